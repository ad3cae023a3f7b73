package com.tianditu.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's Overlay）：MapView 在 dispatchDraw 里按顺序调用各图层的 draw；
 * 基类自身不画，也不处理事件。
 */
public abstract class Overlay {

	public interface Snappable {
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** @return 是否需要继续重画（这里没有动画，总是 false） */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
