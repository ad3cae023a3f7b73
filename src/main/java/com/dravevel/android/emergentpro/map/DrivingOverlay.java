/*
 * Draws a route as a green polyline, 10 pixels wide, through a list of geographic points, with a
 * start icon standing on the first point. The constructor loads the icons and sets up the paint;
 * each draw call turns every point into screen pixels again, since panning and zooming change the
 * projection, and then strokes the path.
 */
package com.dravevel.android.emergentpro.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.android.dravevel.emergent.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.Projection;

import java.util.ArrayList;

public class DrivingOverlay extends Overlay {


    private Drawable mDrawableStart = null;
    private Drawable mDrawableEnd = null;
    private Drawable mDrawableMid = null;
    private ArrayList<GeoPoint> mPoints = null;
    Paint paint = new Paint();
    private Path path = new Path();
    private Point[] pointScrs;
    int j = 0;

    public DrivingOverlay(Context con, ArrayList<GeoPoint> points) {

        if (mDrawableStart == null) {
            mDrawableStart = con.getResources().getDrawable(R.drawable.icon_route_start);
        }

        if (mDrawableEnd == null) {
            mDrawableEnd = con.getResources().getDrawable(R.drawable.icon_route_end);
        }

        if (mDrawableMid == null) {
            mDrawableMid = con.getResources().getDrawable(R.drawable.icon_route_mid);
        }

        mPoints = points;

        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#059445"));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public  void draw(Canvas canvas, MapView mapView, boolean shadow)
   {
        super.draw(canvas, mapView, shadow);
        // An empty or null point list draws nothing, which also keeps the pointScrs[0] accesses
        // below in bounds.
        if (mPoints == null || mPoints.size() < 1) {
            return;
        }
        Projection projection = mapView.getProjection();
        // 将地理坐标转换为用自己屏幕像素表示的坐标
        pointScrs = convertPoints(projection, mPoints);
        // 画路线
        path.moveTo(pointScrs[0].x, pointScrs[0].y);
        for (int i = 1; i < pointScrs.length; i++) {
            path.lineTo(pointScrs[i].x, pointScrs[i].y);
        }
        canvas.drawPath(path, paint);
        // The shared path is cleared after stroking so the next frame starts fresh instead of
        // appending to this one.
        path.reset();

        // 绘制起始点
        int wid = mDrawableStart.getIntrinsicWidth();
        int height = mDrawableStart.getIntrinsicHeight();
        // Centred horizontally with its bottom edge on the start point, so the icon's base marks
        // the spot; e.g. width 40 at x=100 spans 80 to 120.
        mDrawableStart.setBounds(pointScrs[0].x - wid / 2, pointScrs[0].y - height, pointScrs[0].x + wid / 2, pointScrs[0].y);
        mDrawableStart.draw(canvas);

        Point point = pointScrs[pointScrs.length - 1];
        wid = mDrawableEnd.getIntrinsicWidth();
        height = mDrawableEnd.getIntrinsicHeight();
    }

    /**
     * 将地理坐标转换为用自己屏幕像素表示的坐标
     *
     * @param points,地理坐标序列
     * @return Point[] ,用自己屏幕像素表示的坐标序列
     */
    private Point[] convertPoints(Projection prj, ArrayList<GeoPoint> points) {
        Point[] ptsRet = new Point[points.size()];
        for (int i = 0; i < ptsRet.length; i++) {
            // Output keeps the input order, so index 0 is the start and the last index the end of
            // the route.
            ptsRet[i] = prj.toPixels(points.get(i), null);
        }
        return ptsRet;
    }

}
