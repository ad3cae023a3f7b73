package com.tianditu.android.maps;

import android.graphics.Point;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's Projection）：一个平面（等距圆柱）投影，
 * 地图中心在视图中央，每度 256·2^zoom/360 像素。
 */
public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		MapController c = mMapView.getController();
		double pixelsPerE6 = pixelsPerE6();
		if (out == null) {
			out = new Point();
		}
		out.x = mMapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - c.mCenter.getLongitudeE6()) * pixelsPerE6);
		out.y = mMapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - c.mCenter.getLatitudeE6()) * pixelsPerE6);
		return out;
	}

	/** toPixels 的逆运算：视图上的点对应的经纬度 */
	public GeoPoint fromPixels(int x, int y) {
		MapController c = mMapView.getController();
		double pixelsPerE6 = pixelsPerE6();
		return new GeoPoint(c.mCenter.getLatitudeE6() + (int) Math.round((mMapView.getHeight() / 2 - y) / pixelsPerE6),
				c.mCenter.getLongitudeE6() + (int) Math.round((x - mMapView.getWidth() / 2) / pixelsPerE6));
	}

	private double pixelsPerE6() {
		return 256.0 * (1 << mMapView.getController().mZoom) / 360 / 1E6;
	}
}
