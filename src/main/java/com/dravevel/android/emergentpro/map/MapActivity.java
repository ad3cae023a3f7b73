/*
 * Reuses the example map screen and replaces its data with server resources of one category.
 * onCreate picks the category from map_data_type, checks the matching radio button and loads it.
 * getData pages through the list until total rows are collected, and then showOverlays turns the
 * rows into markers and info-window pages. Markers and pages share indexes, so a marker tap moves
 * the ViewPager and a page change recolours and centres its marker. Switching category clears
 * identifying and starts over, and replies for a category that is no longer checked are dropped.
 */
package com.dravevel.android.emergentpro.map;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayItemT;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.CustomViewPager;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 资源地图：沿用示例地图的布局、地图设置与信息窗，标注后台的景区、酒店、旅行社或大巴。
 * extras: map_data_type(map_data_type_scenic/hotel/agency/bus，默认景区), identifying(级别), region(地区)
 */
public class MapActivity extends com.dravevel.android.activity.MapActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private MapView mMapView;
	private CustomViewPager viewPager;
	private RadioGroup rgTop;
	/**
	 * items and models are rebuilt together in showOverlays and stay index-aligned with the
	 * ViewPager pages.
	 */
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private ArrayList<OverlayModel> models = new ArrayList<OverlayModel>();
	private String identifying = "";
	private String region = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = (MapView) findViewById(R.id.main_mapview);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		rgTop = (RadioGroup) findViewById(R.id.top_rg);
		String type = getIntent().getStringExtra("map_data_type");
		if (HelpUtils.isnotNull(getIntent().getStringExtra("identifying"))) {
			identifying = getIntent().getStringExtra("identifying");
		}
		if (HelpUtils.isnotNull(getIntent().getStringExtra("region"))) {
			region = getIntent().getStringExtra("region");
		}
		// A missing or unknown map_data_type falls through to scenic.
		int checkedId = "map_data_type_hotel".equals(type) ? R.id.rb_hotel
				: ("map_data_type_agency".equals(type) ? R.id.rb_agency
						: ("map_data_type_bus".equals(type) ? R.id.rb_bus : R.id.rb_scenic));
		// 换掉示例的监听与示例点
		rgTop.setOnCheckedChangeListener(null);
		// The listener is removed first, so this check triggers neither the example's listener nor
		// this class's onCheckedChanged, which is why getData is called directly below.
		rgTop.check(checkedId);
		rgTop.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		// An empty list clears the example's overlays and leaves an empty info window until data
		// arrives.
		showOverlays(checkedId, new ArrayList<HashMap<String, Object>>());
		getData(checkedId);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 级别只对列表页传来的那一类资源有效
		identifying = "";
		getData(checkedId);
	}

	private void getData(int checkedId) {
		getData(checkedId, 1, new ArrayList<HashMap<String, Object>>());
	}

	/**
	 * 逐页获取所选类别的全部资源（行内带 coordinate_x 经度、coordinate_y 纬度），取满后台的总数 total 后标注
	 */
	private void getData(final int checkedId, final int pageNo, final ArrayList<HashMap<String, Object>> rows) {
		String url = checkedId == R.id.rb_hotel ? Constant1.HOTELLISTURL
				: (checkedId == R.id.rb_agency ? Constant1.TRAVELLISTURL
						: (checkedId == R.id.rb_bus ? Constant1.BUSLISTURL : Constant1.SCENERYLISTURL));
		RequestData.getUrlList(this, pageNo, "", url + "&levels=" + identifying + "&region=" + region,
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnData(String result, int total) {
						ArrayList<HashMap<String, Object>> page = JSONUtils.getListfromJsonStr(result);
						rows.addAll(page);
						// Rows are collected before this check, but a reply for a category the
						// user has already left stops here without drawing.
						if (checkedId != rgTop.getCheckedRadioButtonId()) {
							return;
						}
						// Example: total 45 with 20 per page fetches pages 1 to 3 (20, 40 and then
						// 45 rows) and then draws. An empty parsed page also ends the loop, so a
						// total larger than the real row count cannot cause endless requests.
						if (page.size() > 0 && rows.size() < total) {
							getData(checkedId, pageNo + 1, rows);
						} else {
							showOverlays(checkedId, rows);
						}
					}

					@Override
					public void returnFailer(int codeId) {
						if (checkedId == rgTop.getCheckedRadioButtonId()) {
							// Rows from earlier pages are still drawn, so a failing later page,
							// including an empty data array reported as code 3, keeps what was
							// already loaded.
							showOverlays(checkedId, rows);
						}
						if (codeId == 2) {
							ShowToast.showText("暂无网络，请检查网络！");
						}
					}
				});
	}

	/**
	 * 标注点与下方信息窗，第一个选中
	 */
	private void showOverlays(int checkedId, ArrayList<HashMap<String, Object>> rows) {
		items = new ArrayList<OverlayItem>();
		models = new ArrayList<OverlayModel>();
		for (HashMap<String, Object> row : rows) {
			GeoPoint point;
			try {
				// GeoPoint takes latitude, then longitude, in millionths of a degree: coordinate_y
				// 30.25 becomes 30250000. A missing value becomes the text "null", which throws
				// NumberFormatException, so that row is skipped in both lists.
				point = new GeoPoint((int) (Double.valueOf("" + row.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + row.get("coordinate_x")) * 1E6));
			} catch (NumberFormatException e) {
				continue;
			}
			items.add(new OverlayItem(point, val(row.get("name")), ""));
			if (checkedId == R.id.rb_hotel) {
				models.add(new OverlayModel(val(row.get("name")), levelName(1, row.get("levels")), "暂无", val(row.get("phone")),
						val(row.get("address")), OverlayModel.OVERLAY_TYPE_HOTEL, point));
			} else if (checkedId == R.id.rb_agency) {
				models.add(new OverlayModel(val(row.get("name")), levelName(2, row.get("levels")), val(row.get("contactor")), val(row.get("phone")),
						val(row.get("address")), val(row.get("teamtotal")) + "团/" + val(row.get("amount")) + "人", point));
			} else if (checkedId == R.id.rb_bus) {
				models.add(new OverlayModel(val(row.get("busnum")), val(row.get("tname")), val(row.get("guname")), val(row.get("guphone")),
						row.get("coordinate_x") + "," + row.get("coordinate_y"), OverlayModel.OVERLAY_TYPE_BUS, point));
			} else {
				models.add(new OverlayModel(val(row.get("name")), levelName(3, row.get("levels")), val(row.get("address")), point));
			}
		}
		if (items.size() > 0) {
			MapUtil.addOverlayListToMap(mMapView, MapUtil.convertLayoutToDrawable(this, 1, R.drawable.circle_bg_green), items,
					new OverlayItemT.OnOverlayClickListener() {
						@Override
						public void onOverlayClick(int index) {
							viewPager.setCurrentItem(index);
						}
					}, true);
		} else {
			mMapView.getOverlays().clear();
		}
		// Only bus pages get the tip click, which opens the track map for the current page's bus
		// number.
		viewPager.setAdapter(new OverlayMsgAdapter(models, this, checkedId != R.id.rb_bus ? null : new MapOverlayMsgWindow.TipFillClickListener() {
			@Override
			public void onTipFillClick() {
				// 查看轨迹
				Bundle bundle = new Bundle();
				// A bus model's title is its busnum, and the current page index equals the model
				// index.
				bundle.putString("busnum", models.get(viewPager.getCurrentItem()).title);
				PhoneUtils.hrefActivity(MapActivity.this, new BusLocusMapActivity(), bundle, 0);
			}
		}));
		// With no items, the loop and the centring are skipped and only the map is redrawn.
		setFocusedMarker(0);
	}

	/**
	 * 选中的标注点显示红色并居中，其余显示绿色
	 */
	private void setFocusedMarker(int index) {
		// Every marker's drawable is rebuilt on each focus change.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setMarker(MapUtil.convertLayoutToDrawable(this, i + 1, i == index ? R.drawable.circle_bg_red : R.drawable.circle_bg_green));
		}
		// The bound check covers an empty list, where index 0 has no marker.
		if (index < items.size()) {
			mMapView.getController().animateTo(items.get(index).getPoint());
		}
		mMapView.postInvalidate();
	}

	/**
	 * 级别编码换成字典中的名称，1酒店 2旅行社 3景区
	 */
	private String levelName(int type, Object levels) {
		ArrayList<EType> types = InitList.initTypes(this, type, "", false);
		if (types != null) {
			for (EType t : types) {
				// Example: an entry whose value "5" equals levels "5" returns that entry's key; a
				// levels value that is not an equal String, such as an Integer, falls through to
				// the raw text.
				if (t.getValue().equals(levels)) {
					return t.getKey();
				}
			}
		}
		return val(levels);
	}

	private static String val(Object o) {
		// Any value rejected by HelpUtils.isnotNull shows as "暂无".
		return HelpUtils.isnotNull(o) ? o + "" : "暂无";
	}

	@Override
	public void onPageSelected(int position) {
		// This also runs after a marker tap when the tap changes the page, because the overlay
		// listener calls setCurrentItem.
		setFocusedMarker(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
