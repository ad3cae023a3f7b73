/*
 * Shows a map with numbered markers for one of four hard-coded categories of places, plus a
 * swipeable strip of info cards below it that stays in step with the markers. onCreate finds the
 * views, sets up the map, builds the four lists and shows scenic spots first, then wires the
 * listeners. Choosing a category in the top radio group rebuilds the single marker overlay and a
 * new card adapter from the same list, so card position i and marker index i describe the same
 * item. Swiping a card or tapping a marker turns that marker red and the rest green, and both
 * paths assume the marker overlay sits at index 0 of the map's overlays.
 */
package com.dravevel.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dravevel.android.TMap.dao.DrivingOverlay;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.CustomViewPager;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity {
	private ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>();
	/**
	 * Static so that the static nested OverItemT can reach the pager and the map from onTap; as a
	 * result, both fields refer to whichever instance last ran initView.
	 */
	private static CustomViewPager viewPager;
	private ArrayList<OverlayModel> scenics;//景区数据
	private ArrayList<OverlayModel> agencys;//旅行社
	private ArrayList<OverlayModel> buses;//旅游专线
	private ArrayList<OverlayModel> hotels;//酒店
	private RadioGroup rg_top;
	private DrivingOverlay mDrivingOverlay;// 路线图层
	private static MapView mMapView = null;
	/**
	 * Marker overlay for the current category; each addOverlay call replaces it whole rather than
	 * updating it.
	 */
	private OverItemT mOverlay = null;
	/**
	 * Created in initMap, but only attached to the map by myLocation().
	 */
	private MyLocationOverlay myLocation;
	private GeoPoint myLocationPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fullscreen);
		// initView must run first because initMap, initData and setListener all dereference the
		// views it looks up; setListener runs after initData, so the first adapter is set before
		// any page listener exists.
		initView();
		initMap();
		initData();
		setListener();

	}


	/**
	 * 初始化地图
	 */
	private void initMap() {
		//取消拖移地图的卡顿现象
		mMapView.setDrawOverlayWhenZooming(false);
		//是否显示下面的放大缩小
		mMapView.setBuiltInZoomControls(true);
		myLocation = new MyLocationOverlay(this, mMapView);
		//得到地图控制器，设置缩放等级
		mMapView.getController().setZoom(11);
	}

	/**
	 * 选中的标注点显示红色，其余显示绿色
	 * @param index 当前选中点的下标，从0开始
	 */
	private void setFocusedOverlayMarker(int index){
		// Index 0 holds the marker overlay because addOverlay clears the list before adding it; an
		// overlay inserted ahead of it would make this cast fail.
		OverItemT overlay = (OverItemT)mMapView.getOverlays().get(0);
		for(int i=0;i<overlay.geoList.size();i++){
			if(i==index){
				// MapUtil receives the 1-based number i+1, the same number the OverItemT
				// constructor and the card windowNumber use. For three items with index 1, item 0
				// gets green 1, item 1 gets red 2 and item 2 gets green 3.
				overlay.geoList.get(i).setMarker( MapUtil.convertLayoutToDrawable( MapActivity.this, i+1,R.drawable.circle_bg_red));

			}else{
				overlay.geoList.get(i).setMarker( MapUtil.convertLayoutToDrawable( MapActivity.this, i+1,R.drawable.circle_bg_green));
			}
		}
	}
	/**
	 * 各种监听
	 */
	private void setListener() {
		//顶部任务选择
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
                      // Each branch replaces the markers and the adapter together with the same
                      // list, so page and marker indices line up; hotel and agency cards pass a
                      // null tip listener, while scenic and bus cards pass one that shows a toast.
                      if (checkedId==R.id.rb_scenic){
						  addOverlay(scenics);
						  viewPager.setAdapter(new OverlayMsgAdapter(scenics, MapActivity.this,new MapOverlayMsgWindow.TipFillClickListener() {
							  @Override
							  public void onTipFillClick() {
								  Toast.makeText(MapActivity.this,"查看详情",Toast.LENGTH_LONG).show();
							  }
						  }));
					  }else if (checkedId==R.id.rb_hotel){
						  addOverlay(hotels);
						  viewPager.setAdapter(new OverlayMsgAdapter(hotels, MapActivity.this,null));
					  } else if (checkedId==R.id.rb_agency){
							  addOverlay(agencys);
						viewPager.setAdapter(new OverlayMsgAdapter(agencys, MapActivity.this,null));
					  }else if (checkedId==R.id.rb_bus){
						  addOverlay(buses);
						  viewPager.setAdapter(new OverlayMsgAdapter(buses, MapActivity.this,new MapOverlayMsgWindow.TipFillClickListener() {
							  @Override
							  public void onTipFillClick() {
								  Toast.makeText(MapActivity.this,"查看轨迹",Toast.LENGTH_LONG).show();
							  }
						  }));
					  }
						//归0
						setFocusedOverlayMarker(0);
					}
				});
		//底部轮播图滑动切换任务
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				// position is a card index, which equals the marker index because both come from
				// the same list; the map then pans to that marker's point.
				setFocusedOverlayMarker(position);
				//重新定位
				mMapView.getController().animateTo(((OverItemT) mMapView.getOverlays().get(0)).geoList.get(position).getPoint());
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getPoints returns 12 points, and each index from 0 to 11 is used once below: scenic
		// spots use 0-2, hotels 3-5, agencies 8, 7 and 6 in that order, and buses 9-11.
		ArrayList<GeoPoint> geo = getPoints();
		scenics = new ArrayList<OverlayModel>();
		//添加数据
		OverlayModel m1 = new OverlayModel("圆明园", "AAAA级景区", "北京市朝阳区圆明园路123号", geo.get(0));
		OverlayModel m2 = new OverlayModel("故宫博物院", "AAAAA级景区", "北京市朝阳区广场路100号", geo.get(1));
		OverlayModel m3 = new OverlayModel("颐和园", "AAAAA级景区", "北京市朝阳区颐和园路134号", geo.get(2));
		scenics.add(m1);
		scenics.add(m2);
		scenics.add(m3);
		//酒店
		hotels = new ArrayList<OverlayModel>();
		OverlayModel h1 = new OverlayModel("北京大酒店", "五星级", "张经理", "13000000001", "北京市朝阳区广场路12号",OverlayModel.OVERLAY_TYPE_HOTEL ,geo.get(3));
		OverlayModel h2 = new OverlayModel("故宫博物院酒店", "四星级", "李经理", "13000000002", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_HOTEL,geo.get(4));
		OverlayModel h3= new OverlayModel("颐和园酒店", "四星级", "李经理", "13000000002", "北京市朝阳区广场路12号",OverlayModel.OVERLAY_TYPE_HOTEL, geo.get(5));
		hotels.add(h1);
		hotels.add(h2);
		hotels.add(h3);
		//旅行社
		agencys = new ArrayList<OverlayModel>();
		OverlayModel a1 = new OverlayModel("北京星星旅行社", "境内旅行社", "王经理", "13000000003", "北京市朝阳区广场路12号", "团队44/人数300",geo.get(8));
		OverlayModel a2 = new OverlayModel("故宫博物院旅行社", "境外旅行社", "李经理", "13000000002", "北京市朝阳区广场路12号","团队24/人数310",geo.get(7));
		OverlayModel a3= new OverlayModel("颐和园旅行社", "境外旅行社", "李经理", "13000000002", "北京市朝阳区广场路12号", "团队24/人数310",geo.get(6));
		agencys.add(a1);
		agencys.add(a2);
		agencys.add(a3);
		//旅游专线
		buses = new ArrayList<OverlayModel>();
		OverlayModel b1 = new OverlayModel("京A4458J", "北京星星旅行社", "张司机", "13000000001", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS,geo.get(9));
		OverlayModel b2 = new OverlayModel("京A3348Q", "北京四合院旅行社", "李司机", "13000000002", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS,geo.get(10));
		OverlayModel b3= new OverlayModel("京A2258D", "北京国际旅行社", "李司机", "13000000002", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS, geo.get(11));
		buses.add(b1);
		buses.add(b2);
		buses.add(b3);
		//默认给一个景点列表
		addOverlay(scenics);
		//设置第一个选中
		setFocusedOverlayMarker(0);

		viewPager.setAdapter(new OverlayMsgAdapter(scenics, this, new MapOverlayMsgWindow.TipFillClickListener() {
									@Override
									public void onTipFillClick() {
										Toast.makeText(MapActivity.this,"查看详情",Toast.LENGTH_LONG).show();
									}
								}
				)
		);

	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		//地图
		mMapView = (MapView) findViewById(R.id.main_mapview);
		//顶部菜单
		rg_top = (RadioGroup) findViewById(R.id.top_rg);
		//viewpager
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);

	}
	/**
	 * 添加标注点
	 */
	public void addOverlay(ArrayList<OverlayModel> overlayLists) {
		//将自己要标记的点传进去
		mOverlay = new OverItemT(MapUtil.convertLayoutToDrawable(MapActivity.this, 1, R.drawable.circle_bg_green), this,overlayLists);

		// Clearing removes every overlay, including any route or location overlay, so the new
		// marker overlay lands at index 0, which setFocusedOverlayMarker, onPageSelected and onTap
		// rely on.
		if(mMapView.getOverlays()!=null&&mMapView.getOverlays().size()>0){
			mMapView.getOverlays().clear();
		}

		mMapView.getOverlays().add(mOverlay);

		// The list must be non-empty, because get(0) throws on an empty one; the map pans to the
		// first item, which is also the one focused afterwards.
		mMapView.getController().animateTo(overlayLists.get(0).overlayPoint);
		//显示图层
		mMapView.postInvalidate();
	}

	/**
	 * 地图路线
	 * @param points 途经点
	 */
	private void showRoute(ArrayList<GeoPoint> points) {
		mDrivingOverlay = new DrivingOverlay(this,points);

		if(points!=null&&points.size()>=1){
			// Integer division already rounds down, so floor changes nothing: 5 points give index
			// 2, 4 points give index 2, and 1 point gives index 0.
			int centerPointIndex = (int)Math.floor((points.size())/2);//也就是路线之间的中点序号
			//取中点
			mMapView.getController().animateTo(points.get(centerPointIndex));

			if(mDrivingOverlay!=null){
				mMapView.getOverlays().remove(mDrivingOverlay);
			}

			mMapView.getOverlays().add(mDrivingOverlay);
			mMapView.postInvalidate();
		}

	}

	/**
	 * 初始化数据点
	 */
	private void initPoints(){
        // Builds 100 points along a diagonal, each 0.001 degrees north and east of the one before,
        // starting at the same point as the first point in getPoints.
        double mLat1=39.90923;
		double mLon1=116.397428;
		for (int i = 0; i < 100; i++) {
			// Coordinates are stored as degrees times 1e6 cast to int, which truncates toward
			// zero; a latitude near 39.909 becomes an int near 39909000.
			GeoPoint p = new GeoPoint((int) (mLat1 * 1e6), (int) (mLon1 * 1e6));
			mPoints.add(p);
			mLat1 += 0.001;
			mLon1 += 0.001;
		}
	}
	/**
	 * 得到一系列点
	 */

	private ArrayList<GeoPoint> getPoints(){
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		double mLat1 = 39.90923;
		double mLon1 = 116.397428;
		double mLat2 = 39.9032;
		double mLon2 = 116.3932;
		double mLat3 = 39.967723;
		double mLon3 = 116.4222;
		double mLat4 = 40.007723;
		double mLon4 = 116.4922;
		GeoPoint p1 = new GeoPoint((int) (mLat1 * 1e6), (int) (mLon1 * 1e6));
		GeoPoint p2 = new GeoPoint((int) (mLat2 * 1e6), (int) (mLon2 * 1e6));
		GeoPoint p3 = new GeoPoint((int) (mLat3 * 1e6), (int) (mLon3 * 1e6));
		GeoPoint p4 = new GeoPoint((int) (mLat4 * 1e6), (int) (mLon4 * 1e6));

		// The remaining eight points are offsets from the third point by whole or fractional
		// degrees, so they spread much farther apart than the first four.
		GeoPoint p5 = new GeoPoint((int) ((mLat3+0.5) * 1e6), (int) ((mLon3-0.3) * 1e6));
		GeoPoint p6= new GeoPoint((int) ((mLat3+1) * 1e6), (int) (mLon3* 1e6));
		GeoPoint p7 = new GeoPoint((int) ((mLat3) * 1e6), (int) ((mLon3+2) * 1e6));
		GeoPoint p8= new GeoPoint((int) ((mLat3+0.9) * 1e6), (int) ((mLon3+0.93) * 1e6));

		GeoPoint p9 = new GeoPoint((int) ((mLat3+0.06) * 1e6), (int) ((mLon3-1.2) * 1e6));
		GeoPoint p10= new GeoPoint((int) ((mLat3+1.9) * 1e6), (int) ((mLon3-1.2) * 1e6));
		GeoPoint p11 = new GeoPoint((int) ((mLat3+2) * 1e6), (int) ((mLon3+3) * 1e6));
		GeoPoint p12= new GeoPoint((int) ((mLat3-2) * 1e6), (int) ((mLon3-2) * 1e6));
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);

		points.add(p5);
		points.add(p6);
		points.add(p7);
		points.add(p8);

		points.add(p9);
		points.add(p10);
		points.add(p11);
		points.add(p12);
		return points;
	}

	/**
	 * 自己当前位置
	 */
	private void myLocation() {

		myLocation.enableCompass();
		myLocation.enableMyLocation();
		mMapView.getOverlays().add(myLocation);
		myLocationPoint = myLocation.getMyLocation();

		// The null check covers the case where no location fix is available yet; the map then
		// stays where it is.
		if (myLocationPoint != null) {
			// 将给定的点的经纬度都显示在地图区域的中心
			mMapView.getController().animateTo(myLocationPoint);
		}
	}

	/**
	 * 定义标注点的类
	 *
	 */
	static class OverItemT extends ItemizedOverlay<OverlayItem> implements Overlay.Snappable{
		/**
		 * Public so the activity can recolor markers; index j holds the item for model j, and its
		 * marker number is j+1.
		 */
		public List<OverlayItem> geoList = new ArrayList<OverlayItem>();
		private Context mContext;
		private OverlayItem overlayItem;

		public OverItemT(Drawable marker, Context context,ArrayList<OverlayModel> models) {
			super(marker);
			this.mContext = context;

			//为每个传过来的数据生成带序号的标注点
			int i=1;
			// i counts from 1, so titles and marker numbers run P1, P2 and so on, matching the
			// card numbers.
			for (OverlayModel model : models) {
				overlayItem = new OverlayItem(model.overlayPoint, "P"+i, "point"+i);
				overlayItem.setMarker(MapUtil.convertLayoutToDrawable( mContext, i,R.drawable.circle_bg_green));
				geoList.add(overlayItem);
				i++;
			}

			// 体现在地图上
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return geoList.get(i);
		}

		@Override
		public int size() {
			return geoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			//轮播图选择指定下标的任务条目
			viewPager.setCurrentItem(i);

			//点击某个标注，对应的任务条目变色
			OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
			for(int j=0;j<overlay.geoList.size();j++){
				if(i==j){
					overlay.geoList.get(j).setMarker( MapUtil.convertLayoutToDrawable( mContext, j+1,R.drawable.circle_bg_red));

				}else{
					overlay.geoList.get(j).setMarker( MapUtil.convertLayoutToDrawable( mContext, j+1,R.drawable.circle_bg_green));
				}
			}
			// Returning true marks the tap as handled.
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {

			return super.onTouchEvent(event, mapView);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {

			return super.onKeyUp(keyCode, event, mapView);
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
			return super.onTrackballEvent(event, mapView);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// The shadow flag is always replaced with false, so both draw overrides render the
			// markers without a shadow pass.
			super.draw(canvas, mapView, false);
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			return super.draw(canvas, mapView, false, when);
		}
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			return super.onTap(p, mapView);
		}

	}

	/**
	 * View轮播适配器
	 */
	public class OverlayMsgAdapter extends PagerAdapter {


		private Context context;
		//图层数据
		public List<OverlayModel> modelList = new ArrayList<>();
		//子页面集合
		private List<View> viewList = new ArrayList<>();
		/**
		 * Incremented before each window is built, so the windows are numbered 1, 2, 3 like the
		 * markers.
		 */
		int windowNumber = 0;

		public OverlayMsgAdapter(List<OverlayModel> models, Context context, MapOverlayMsgWindow.TipFillClickListener tipClickListener) {
			this.modelList = models;
			this.context = context;
			// A null or empty list builds no windows.
			if (modelList != null && modelList.size() > 0) {
				for (OverlayModel model : modelList) {
					windowNumber++;
					final MapOverlayMsgWindow window = new MapOverlayMsgWindow(context);

					// The tip listener may be null (as for the hotel and agency lists); the
					// right-side click always shows the same toast.
					window.setModel(model, windowNumber, tipClickListener,
							//窗口右边点击回调
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Toast.makeText(context, "跳转到列表模式", Toast.LENGTH_SHORT).show();
								}
							});
					//添加页面
					viewList.add(window);
				}
			}
		}

		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, because instantiateItem returns the same
			// view it added.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are built once in the constructor and only attached and detached here, so a
			// page keeps its state when it scrolls back into view.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}


		@Override
		public float getPageWidth(int position) {
			// 1f makes each page fill the pager's full width.
			return 1f;
		}
	}
}
