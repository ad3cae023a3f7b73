/*
 * Static helpers that tie app data to a Tianditu MapView. They render a numbered marker layout
 * into a Drawable, read the device location, and reverse-geocode a point after a connectivity
 * check. They also add marker or route overlays. The overlay helpers change the map's overlay
 * list, move the camera, then call postInvalidate so the map redraws with the new layers. Each
 * call to addRouteToMap that has points leaves exactly one DrivingOverlay on the map.
 */
package com.dravevel.android.TMap.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevel.android.TMap.entity.OverlayItemT;
import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

	public static MapView mapView;
	
	/**
	 * 将View转换成Drawable
	 * @param context
	 * @param index
	 * @param bgDrwableId
	 * @return Drawable
	 */
	public static Drawable convertLayoutToDrawable (Context context,int index,int bgDrwableId) {
		
			
			//定义布局
			View view = View.inflate(context, R.layout.overlay, null);
			// Writes the index into the layout's TextView and uses the given drawable resource as
			// its background, so each marker shows its own number.
			TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
			tv_index.setText(""+index);
			tv_index.setBackgroundResource(bgDrwableId);
			//将View大小进行测量
			int widthSize = 0;
			int heightSize = 0;
			// UNSPECIFIED specs let the view measure to the natural size of its content; without
			// measure and layout the detached view would have zero size.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			//将View与大小绑定
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// The drawing cache renders the laid-out view into a Bitmap, which is then wrapped as
			// the marker Drawable.
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * 获取地理位置点
	 * @param _mapView
	 * @param context
	 * @return
	 */
	public static GeoPoint getMyLocation(MapView _mapView,Context context){
		//定义我的位置，
		MyLocationOverlay mlo = new MyLocationOverlay(context, _mapView);
		//获得我的位置
		//我的位置传回我的经纬度
		return mlo.getMyLocation();
	}
	/**
	 * GeoPoint转换为城市名
	 * @param gp
	 * @param onGeoResultListener
	 * @param context
	 */
	public static void getPointOfCity(GeoPoint gp,TGeoDecode.OnGeoResultListener onGeoResultListener, Context context){
		//通过监听获得地址
		TGeoDecode td = new TGeoDecode(onGeoResultListener);
		//查看网络情况
		if(gethaveNet(context)){
			// The address arrives later through the listener, not as a return value; with neither
			// Wi-Fi nor mobile connected, search is skipped and only a toast is shown.
			td.search(gp);
		}else {
			Toast.makeText(context, "网络连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 将所有的数据添加到地图之上
	 * @param _mapView
	 * @param marker
	 * @param overlayItemList
	 */
	public static void addOverlayListToMap(MapView _mapView,Drawable marker,List<OverlayItem> overlayItemList,OverlayItemT.OnOverlayClickListener onOverlayClickListener,boolean isClear){
		// A single OverlayItemT carries all the items and the click listener as one layer.
		OverlayItemT otT = new OverlayItemT(marker,overlayItemList,onOverlayClickListener);
		// 清空图层
		if(isClear&&_mapView.getOverlays() != null && _mapView.getOverlays().size()>0){
			// With isClear set, every existing overlay, routes included, is removed first;
			// otherwise the new layer is stacked on top of the others.
			_mapView.getOverlays().clear();
		}
		// 将图层添加到最后
		_mapView.getOverlays().add(otT);

		// The camera centers on the first item, so the list must hold at least one item or get(0)
		// throws.
		_mapView.getController().animateTo(overlayItemList.get(0).getPoint());
		// 地图刷新
		_mapView.postInvalidate();
	}
	/**
	 * 将路线数据添加到已经加载的图层上
	 * @param _mapView
	 * @param context
	 * @param points
	 */
	public static void addRouteToMap(MapView _mapView,Context context,ArrayList<GeoPoint> points){
		//定义路线图层
		DrivingOverlay mDrivingOverlay = new DrivingOverlay(context, points);
		// A null or empty route leaves the map's overlays unchanged and only shows a toast.
		if (points == null || points.size()<1) {
		  Toast.makeText(context, "对不起，暂无路线数据。", Toast.LENGTH_SHORT).show();
		  return;
		}
		// Integer division already rounds down: 5 points give index 2 and 4 points also give index
		// 2, so the camera moves to the middle of the route.
		int centerPointIndex = (int) Math.floor(points.size() / 2);
		_mapView.getController().animateTo(
		   points.get(centerPointIndex));
		if (mDrivingOverlay != null) {
			// 移除之前添加的路线图层，新路线替换旧路线
			for (int i = _mapView.getOverlays().size() - 1; i >= 0; i--) {
				// The loop runs backward so that removing an overlay does not shift the indices of
				// overlays not yet visited.
				if (_mapView.getOverlays().get(i) instanceof DrivingOverlay) {
					_mapView.getOverlays().remove(i);
				}
			}
		     }
		_mapView.getOverlays().add(mDrivingOverlay);
		_mapView.postInvalidate();
	}
	/**
	 * 查看网络连接情况
	 * @return
	 */

		public static boolean gethaveNet(Context context) {
	        // Returns true if either the Wi-Fi or the mobile network reports CONNECTED, so a
	        // device with only one of them still counts as online.
	        boolean isAvailable=false;
	        ConnectivityManager connManager = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 设备可能没有对应的网络类型，此时返回null
			NetworkInfo info = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			// getNetworkInfo returns null for a network type the device lacks; mapping that to a
			// null state makes the comparison false instead of throwing.
			NetworkInfo.State state = info != null ? info.getState() : null;
			if (NetworkInfo.State.CONNECTED == state) {
				isAvailable = true;
			}
			info = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			state = info != null ? info.getState() : null;
			if (NetworkInfo.State.CONNECTED == state) {
				isAvailable = true;
			}
	        return isAvailable;
	    }
	
}
