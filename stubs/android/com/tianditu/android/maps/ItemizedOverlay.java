/*
 * populate() takes a snapshot of the items, so items a subclass adds later are neither drawn nor
 * tapped until populate() runs again.
 */
package com.tianditu.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's ItemizedOverlay）：populate() 时取出子类给的各标注点，
 * draw 时把每个点的图标（没有时用默认图标）底边中点画在该点的投影位置上；onTap 时按图标所占的范围找出点中的标注。
 * 构造时不调用 size()/createItem()：子类的数据在 super() 之后才初始化。
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** 点在哪个标注的图标上（后画的在上层），就把它的下标交给 onTap(int) */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (marker(mItems.get(i), mapView).getBounds().contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : mItems) {
			marker(item, mapView).draw(canvas);
		}
	}

	/** 标注的图标，边界已摆好 */
	private Drawable marker(Item item, MapView mapView) {
		Drawable marker = item.mMarker != null ? item.mMarker : mDefaultMarker;
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = marker.getIntrinsicWidth();
		marker.setBounds(p.x - w / 2, p.y - marker.getIntrinsicHeight(), p.x + w - w / 2, p.y);
		return marker;
	}
}
