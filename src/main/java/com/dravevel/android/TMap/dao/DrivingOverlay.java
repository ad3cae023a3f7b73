/*
 * Draws a driving route on a Tianditu map as an overlay. The constructor loads the marker icons
 * and sets up a 10-pixel green stroke paint. Each draw call projects the stored GeoPoints to
 * screen pixels, strokes one polyline through them, and places the start icon at the first point
 * and the end icon at the last. The point list is projected again on every draw, so the line
 * follows panning and zooming.
 */
package com.dravevel.android.TMap.dao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.Projection;
import com.tianditu.android.maps.TDrivingRouteResult;

import java.util.ArrayList;

/**
 * 
 * 路线标注，用于画线、定义读线的标注，还有起点、重点的标注
 */
public class DrivingOverlay extends Overlay{
	private TDrivingRouteResult mResult = null;
	private Drawable mDrawableStart = null;
	private Drawable mDrawableEnd = null;
	private Drawable mDrawableMid = null;
	private ArrayList<GeoPoint> mPoints = null;
	Paint paint = new Paint();
	private Path path = new Path();
	private Point[] pointScrs;
	int j = 0;

	// 设置路线结果
	void setDrivingResult(TDrivingRouteResult result) {
		mResult = result;
	}

	// 路线覆盖标注的构造函数
	public DrivingOverlay(Context con,ArrayList<GeoPoint> points) {
		// 读取指定图片资源(id)作为起点、终点图标,修改这里可以重新定义起点、终点图标
		if (mDrawableStart == null)
			mDrawableStart = con.getResources().getDrawable(
					R.drawable.icon_route_start);
		if (mDrawableEnd == null)
			mDrawableEnd = con.getResources().getDrawable(
					R.drawable.icon_route_end);
		if (mDrawableMid == null)
			mDrawableMid = con.getResources().getDrawable(
					R.drawable.icon_route_mid);
		// The list reference is kept as is; a null or empty list is allowed and makes draw return
		// without painting anything.
		mPoints = points;
		
		// 设置画笔属性
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		paint.setColor(Color.parseColor("#059445"));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		if(mPoints == null || mPoints.size()<1){
			return;
		}
		
		// 获得投影对象，用于经纬度与屏幕坐标的转换
		pointScrs=convertPoints(mapView.getProjection(), mPoints);
		// Screen positions are recomputed on every draw because the projection changes whenever
		// the map moves or zooms.
		path.moveTo(pointScrs[0].x, pointScrs[0].y);
		for(int  i = 1 ;i <pointScrs.length;i++){
			path.lineTo(pointScrs[i].x, pointScrs[i].y);
		}
		// The path is reset right after it is drawn; without the reset, each redraw would append
		// its segments to those of the previous frame.
		canvas.drawPath(path, paint);
		//清路程
		path.reset();
		
		//起点
		int wid = mDrawableStart.getIntrinsicWidth();
		int height = mDrawableStart.getIntrinsicHeight();
		// The icon is anchored bottom-center on the point: a 40x60 icon at (100,200) gets the
		// bounds (80,140,120,200), so its tip sits on the route's first point.
		mDrawableStart
				.setBounds(pointScrs[0].x - wid / 2, pointScrs[0].y - height, pointScrs[0].x + wid / 2,
						pointScrs[0].y);
		mDrawableStart.draw(canvas);
		
		//终点
		Point endPoint = pointScrs[pointScrs.length-1];
		wid = mDrawableEnd.getIntrinsicWidth();
		height = mDrawableEnd.getIntrinsicHeight();
		mDrawableEnd.setBounds(endPoint.x - wid / 2, endPoint.y - height,
				endPoint.x + wid / 2, endPoint.y);
		mDrawableEnd.draw(canvas);
		
	}

	
	private Point[] convertPoints(	Projection prj, ArrayList<GeoPoint> points) {
		Point[] ptsRet = new Point[points.size()];
		
		for(int j = 0; j < ptsRet.length; j++){
			ptsRet[j] = prj.toPixels(points.get(j), null);	
		}
		
		return ptsRet;
	}
}
