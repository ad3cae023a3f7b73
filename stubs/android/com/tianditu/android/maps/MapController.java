package com.tianditu.android.maps;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's MapController）：保存地图的中心点和缩放级别，
 * MapView 的投影按它们换算像素。
 */
public class MapController {
	private final MapView mMapView;
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 10;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
		mMapView.requestLayout();
		mMapView.invalidate();
	}

	/** 不做动画，直接把中心移到该点 */
	public void animateTo(GeoPoint point) {
		mCenter = point;
		mMapView.requestLayout();
		mMapView.invalidate();
	}
}
