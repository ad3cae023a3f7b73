/*
 * dispatchDraw walks a copy of the overlay list, so an overlay may change the list while it draws.
 * Every touch event is consumed, and only ACTION_UP is passed on as a tap.
 */
package com.tianditu.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's MapView）：没有底图瓦片；按加入顺序保存图层，
 * 在 dispatchDraw 里经 Projection 画出各图层，子视图（气泡）按 LayoutParams 的点和对齐方式摆在投影位置上；
 * 手指在地图上点下抬起时，抬起处的经纬度从最上层起交给各图层的 onTap，直到有图层处理。
 */
public class MapView extends ViewGroup {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 返回图层列表本身（不是副本） */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** 这里没有缩放动画，缩放时照常画图层 */
	public void setDrawOverlayWhenZooming(boolean draw) {
	}

	/** 这里不显示缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** 这里没有底图，也就没有卫星图 */
	public void setSatellite(boolean on) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point != null ? mProjection.toPixels(lp.point, null) : new Point();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : p.x;
			int y = (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? p.y - h : p.y;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	/** 子视图的位置：point 为 null 时以视图左上角为准；alignment 是 Gravity 值（这里只分水平居中、底边，其余按左上），表示子视图的哪一点对准位置 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
