package com.tianditu.android.maps;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's TGeoAddress）：逆地理编码的结果，只有城市名。
 */
public class TGeoAddress {
	private final String mCity;

	TGeoAddress(String city) {
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
