package com.tianditu.android.maps;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's GeoPoint）：一个以百万分之一度存放的经纬度点。
 */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
