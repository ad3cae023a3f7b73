package com.tianditu.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's MyLocationOverlay）：我的位置取自系统 LocationManager
 * 已知的最近位置；不画定位点，没有指南针。
 */
public class MyLocationOverlay extends Overlay {
	private final Context mContext;
	private GeoPoint mLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
	}

	/** 这里没有指南针 */
	public boolean enableCompass() {
		return false;
	}

	/** @return 是否从某个已开启的定位源得到了位置 */
	public boolean enableMyLocation() {
		// Takes one cached fix and requests no updates, unlike the SDK overlay, which keeps
		// tracking the location.
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null) {
				mLocation = new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
				return true;
			}
		}
		return false;
	}

	/** @return 位置，未定位时为 null */
	public GeoPoint getMyLocation() {
		return mLocation;
	}
}
