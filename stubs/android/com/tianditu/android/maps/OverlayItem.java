package com.tianditu.android.maps;

import android.graphics.drawable.Drawable;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's OverlayItem）：一个标注点，带标题、说明和可选的图标。
 */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
