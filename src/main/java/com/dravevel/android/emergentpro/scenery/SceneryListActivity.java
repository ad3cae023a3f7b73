/*
 * Shows a paged, searchable list of one resource type (hotel, travel agency, scenic spot or guide,
 * picked by the "type" intent extra), filtered by region and level. onCreate reads the filters
 * from the intent, initView binds views and requests page 1, and initDiffData fills in the title,
 * search-history key and filter lists. Every load goes through getData, whose callback appends
 * results to listItems and binds or refreshes the adapter for the current type. pageNo, listItems,
 * strPreSearchKey and the filter fields are shared by the search box, the filter dialogs and the
 * scroll-to-end pager. Emptying the search box is the common way to reset and reload from page 1.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.AgencyAdapter;
import com.dravevel.android.emergentpro.dao.GuideOrLeaderAdapter;
import com.dravevel.android.emergentpro.dao.HotelAdapter;
import com.dravevel.android.emergentpro.dao.SceneryAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class SceneryListActivity extends BaseActivity implements
		View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private AutoCompleteTextView actvSearch;

	/**
	 * One adapter field per type; only the one matching type is ever created, and it keeps a
	 * reference to listItems, so later pages only need a notify.
	 */
	private HotelAdapter hAdapter;
	private GuideOrLeaderAdapter adapter;
	private AgencyAdapter aAdapter;
	private SceneryAdapter sAdapter;

	private LinearLayout llNoData, llNoNetwork;
	private ImageButton ibClearKey;
	private Button btnLevel, btnCity;
	private TextView tv_include_tip_no_data;

	/**
	 * mListView is the one actually used; it points at msListView for scenic spots and at
	 * moListView otherwise.
	 */
	private PullToRefreshListView mListView, moListView, msListView;

	/**
	 * strSearchKey follows the text box on every edit, while strPreSearchKey is only set on Enter
	 * and is the key sent when loading further pages.
	 */
	private String strSearchKey = "", strPreSearchKey = "";
	private int pageNo = 1;// 页码
	/**
	 * Static, so the total from the latest response is shared by all instances of this activity.
	 */
	private static int listTotal;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * strLeftFilter is sent as the region parameter; the level parameter comes from identifying
	 * instead, and strRightFilter only seeds the level list and button text.
	 */
	private String strLeftFilter = "", strRightFilter = "";
	// strLeftFilterTitle,strRightFilterTitle为titledialog显示的左右类型（级别与区域）
	private ArrayList<EType> leftFilterList, rightFilterList;
	private String strLeftFilterTitle = SplashActivity.propertiesmap
			.get("searchCity");
	private String strRightFilterTitle = "";

	/**
	 * Any value other than 1, 2 or 3 is treated as a guide list.
	 */
	private int type = 1; // 1：酒店2：旅行社3；景区4：导游
	private String historyKey = "";// 保存搜索值
	private StringBuffer sBuffer;
	private String identifying = "";
	private String regionName = "";
	private String levelName = "";

	/**
	 * 监听只有回车后才进行搜索-监听右侧清空与搜索提示条目
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			strSearchKey = actvSearch.getText().toString().trim();
			// A non-empty key only shows the matching history as suggestions; it is saved to the
			// history and becomes the key used for paging on Enter.
			if (strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);

				// SpFile.dropTextView is given the history key for this type, so the suggestions
				// come from that type's own history.
				if (HelpUtils.isnotNull(strSearchKey)) {
					SpFile.dropTextView(SceneryListActivity.this, actvSearch,
							historyKey, strSearchKey);
				}
			} else {
				// 增量加载时，清空搜索框时strPreSearchKey也清空为""
				strPreSearchKey = "";
				ibClearKey.setVisibility(View.GONE);
				listItems.clear();
				notifyAdapter();
				adapter = null;
				pageNo = 1;
				// Passing an empty key reloads page 1 with only the region and level filters, so
				// clearing the box also undoes an earlier search.
				getData("", true);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_resource);
		setMenuIcon(R.drawable.btn_earth_selector);

		try {
			// These extras use the same keys the map button puts in its Bundle, so filters chosen
			// here can come back with the user.
			strRightFilter = getIntent().getStringExtra("level");
			String typeStr = getIntent().getStringExtra("type");
			identifying = getIntent().getStringExtra("identifying");
			strLeftFilter = getIntent().getStringExtra("region");
			regionName = getIntent().getStringExtra("regionName");
			levelName = getIntent().getStringExtra("levelName");
			Log.e("type=" + typeStr + ",identifying=" + identifying
					+ ",strLeftFilter=" + strLeftFilter + ",regionName="
					+ regionName + ",levelName=" + levelName);
			if (HelpUtils.isnotNull(typeStr)) {
				// A missing or empty type leaves the default of 1; a type that fails to parse
				// falls to the catch and becomes 3.
				type = Integer.parseInt(typeStr);
			}
		} catch (Exception e) {
			type = 3;
		}

		// initView must run first because initDiffData writes to btnLevel and btnCity; initView
		// also sends the first request, which already uses the filters read above.
		initView();
		initDiffData();
	}

	/**
	 * 根据不同类型更改对应值<br>
	 * initList根据不同类型加载筛选条件
	 */
	private void initDiffData() {
		String title = "";
		if (type == 1) {
			title = "酒店";
		} else if (type == 2) {
			title = "旅行社";
		} else if (type == 3) {
			title = "景区";
		} else {
			title = "导游";
		}

		// Only hotels, agencies and scenic spots get the map button and its click listener; guides
		// get neither.
		setBaseInfo(title, true,
				(type == 1 || type == 2 || type == 3 ? "地图" : ""),
				(type == 1 || type == 2 || type == 3 ? this : null));
		strRightFilterTitle = new StringBuffer().append("按").append(title)
				.append("等级选择").toString();

		// historyKey picks the history store for this type, so searches of different types keep
		// separate histories.
		historyKey = (type == 1 ? Constant1.SEARCH4HOTEL
				: (type == 2 ? Constant1.SEARCH4AGENCY
						: (type == 3 ? Constant1.SEARCH4SCENERY
								: Constant1.SEARCH4GUIDE)));

		// The level list is built from strRightFilter here and rebuilt from levelName below when
		// that is present, so levelName wins.
		rightFilterList = InitList.initTypes(this, type, strRightFilter, true);
		btnLevel.setText(HelpUtils.isnotNull(strRightFilter) ? strRightFilter
				: SplashActivity.propertiesmap.get("searchLevel"));

		if (HelpUtils.isnotNull(regionName)) {
			btnCity.setText(regionName);
		}

		// The city list is built with regionName as the selected entry.
		leftFilterList = InitList.initCities(this, regionName, true);

		if (HelpUtils.isnotNull(levelName)) {
			rightFilterList = InitList.initTypes(this, type, levelName, true);
			btnLevel.setText(levelName);
		}
	}

	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);
		tv_include_tip_no_data.setText("暂无相关数据");

		btnCity = (Button) findViewById(R.id.choose_tv_city_name);
		btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
		btnCity.setText(SplashActivity.propertiesmap.get("cityName"));

		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);

		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);

		msListView = ((PullToRefreshListView) findViewById(R.id.resource_pull_refresh_slist));
		moListView = ((PullToRefreshListView) findViewById(R.id.resource_pull_refresh_list));
		// Scenic spots use a separate list view from the other three types; the two are shown or
		// hidden so only one is visible.
		if (type == 3) {
			mListView = msListView;
			msListView.setVisibility(View.VISIBLE);
			moListView.setVisibility(View.GONE);
		} else {
			mListView = moListView;
			moListView.setVisibility(View.VISIBLE);
			msListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(this);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// More is requested only when the count is a non-zero multiple of 20 and
						// differs from the server total. For example, 40 items with a total of 57
						// loads the next page; 57 items, or 40 with a total of 40, shows the
						// finished toast.
						int itemCount = listItems.size();
						if (itemCount >= 20 && itemCount != listTotal
								&& itemCount % 20 == 0) {
							// 搜索时增量加载
							if (!TextUtils.isEmpty(strPreSearchKey)) {
								getData(strPreSearchKey, true);
							} else {
								getData("", true);
							}
						} else {
							ShowToast.showText("数据加载完毕");
						}
					}
				});

		getData("", true);
	}

	/**
	 * 获取资源列表
	 */
	private void getData(String search, boolean isShowPb) {
		// The URL is rebuilt on every call from the current type, level (identifying) and region,
		// so a filter change takes effect on the next request.
		sBuffer = new StringBuffer();

		String rootUrl = "";
		if (type == 1) {
			rootUrl = Constant1.HOTELLISTURL;
		} else if (type == 2) {
			rootUrl = Constant1.TRAVELLISTURL;
		} else if (type == 3) {
			rootUrl = Constant1.SCENERYLISTURL;
		} else {
			rootUrl = Constant1.GUIDELISTURL;
		}
		sBuffer.append(rootUrl);
		sBuffer.append("&levels=").append(identifying).append("&region=")
				.append(HelpUtils.isnotNull(strLeftFilter) ? strLeftFilter : "");

		// The progress flag is appended to the same string after a comma rather than passed as its
		// own argument.
		if (isShowPb) {
			sBuffer.append(",true");
		} else {
			sBuffer.append(",false");
		}
		RequestData.getUrlList(this, pageNo, search, sBuffer.toString(),
				new RequestData.RequestTwoInterface() {

					@Override
					public void returnData(String str, int total) {
						// Page 1 replaces the list and later pages append; pageNo is only advanced
						// after a successful response, so a failed request repeats the same page
						// next time.
						if (pageNo == 1) {
							listItems.clear();
						}
						listTotal = total;
						pageNo++;// 页码自增
						ArrayList<HashMap<String, Object>> list = JSONUtils
								.getListfromJsonStr(str);

						listItems.addAll(list);

						// With no items at all, the tips stay as they are and no adapter is
						// created or refreshed.
						if (listItems == null || listItems.size() < 1) {
							return;
						} else {
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
						}
						// The first non-empty response for the type creates its adapter and
						// attaches it to mListView; later responses only notify it. For guides,
						// adapter is set to null on every reset, so the next response binds a
						// fresh one.
						switch (type) {
						case 1:
							if (hAdapter == null) {
								hAdapter = new HotelAdapter(
										SceneryListActivity.this, listItems);
								mListView.setAdapter(hAdapter);
							} else {
								hAdapter.notifyDataSetChanged();
							}
							break;
						case 2:
							if (aAdapter == null) {
								aAdapter = new AgencyAdapter(
										SceneryListActivity.this, listItems);
								mListView.setAdapter(aAdapter);
							} else {
								aAdapter.notifyDataSetChanged();
							}
							break;
						case 3:
							if (sAdapter == null) {
								sAdapter = new SceneryAdapter(
										SceneryListActivity.this, listItems);
								mListView.setAdapter(sAdapter);
							} else {
								sAdapter.notifyDataSetChanged();
							}
							break;
						case 4:
							if (adapter == null) {
								adapter = new GuideOrLeaderAdapter(
										SceneryListActivity.this, listItems);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							break;

						}

					}

					@Override
					public void returnFailer(int codeId) {
						// Code 2 is handled as no network and code 3 as no more data; the
						// full-page tip is used only when nothing is listed yet, otherwise a
						// toast. Other codes are ignored.
						switch (codeId) {
						case 2:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case 3:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							break;
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_ll_city:// 城市
			// 设置选择区域
			showSelectDialog(1);
			break;
		case R.id.choose_ll_level:// level
			// 设置选择级别
			showSelectDialog(0);
			break;
		case R.id.include_ib_clear:// X
			actvSearch.setText("");
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
			break;
		// Tapping the no-data tip resets region, level and page, and marks the first entry of each
		// filter list as selected.
		case R.id.ll_tip_no_data:// 没数据时点击刷新
			btnCity.setText(SplashActivity.propertiesmap.get("cityName"));
			btnLevel.setText(SplashActivity.propertiesmap.get("searchLevel"));
			strRightFilter = "";
			strLeftFilter = "";
			identifying = "";
			regionName = "";
			pageNo = 1;
			for (int i = 0; i < leftFilterList.size(); i++) {
				if (i == 0) {
					leftFilterList.get(i).setSelect(true);
				} else {
					leftFilterList.get(i).setSelect(false);
				}
			}
			for (int i = 0; i < rightFilterList.size(); i++) {
				if (i == 0) {
					rightFilterList.get(i).setSelect(true);
				} else {
					rightFilterList.get(i).setSelect(false);
				}
			}
			// 清空搜索框，由监听以重置后的条件重新加载
			actvSearch.setText("");
			break;
		case R.id.ll_tip_no_network:
			PhoneUtils.href2Setting();
			break;
		case R.id.z_main_btn_top_menu:
			Bundle bd;
			// The inner switch tests the same id as the outer case, so it always reaches the map
			// branch.
			switch (v.getId()) {
			case R.id.z_main_btn_top_menu: // 地图
				bd = new Bundle();

				// levelName is refreshed from the button so the map receives the label currently
				// shown.
				levelName = btnLevel.getText().toString();

				// Type 2 also maps to the agency data type; type 4 never gets here because no
				// listener is set for it.
				bd.putString(
						"map_data_type",
						type == 3 ? "map_data_type_scenic"
								: (type == 1 ? "map_data_type_hotel"
										: "map_data_type_agency"));
				bd.putString("identifying", identifying);
				bd.putString("region", strLeftFilter);
				bd.putString("regionName", regionName);
				bd.putString("levelName", levelName);
				Log.e("景区---->" + identifying + "---" + strLeftFilter + "---"
						+ regionName + "---" + levelName);
				// The bundle carries identifying, region, regionName and levelName, the keys
				// onCreate reads; this activity then finishes.
				PhoneUtils.hrefActivity(this, new MapActivity(), bd, 1);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * 选择级别
	 * 
	 * @param filterKind
	 *            1城市,0级别
	 */
	private void showSelectDialog(final int filterKind) {
		// filterKind 1 works on the region list and city button, any other value on the level list
		// and level button.
		final ArrayList<EType> list = (filterKind == 1) ? leftFilterList
				: rightFilterList;
		final Button tv = (filterKind == 1) ? btnCity : btnLevel;
		if (list != null && list.size() > 0) {
			ShowDialog
					.showRadioDialog(
							this,
							(filterKind == 1 ? strLeftFilterTitle
									: strRightFilterTitle),
							tv,
							list,
							new ShowDialog.DialogInterfaceThree() {

								// 记录之前选择
								@Override
								public void returnData(
										ArrayList<EType> listString,
										String name, String id) {
									Log.e(name);
									// For a region the dialog's name becomes the region parameter
									// and its id the region label; for a level the name becomes
									// both strRightFilter and identifying and the id becomes
									// levelName.
									if (filterKind == 1) {
										leftFilterList = listString;
										strLeftFilter = name;
										regionName = id;
									} else {
										rightFilterList = listString;
										strRightFilter = name;
										identifying = name;
										levelName = id;
									}
									// Page and list are reset before the box is emptied, so the
									// reload triggered by the text watcher starts again from page
									// 1.
									pageNo = 1;
									listItems.clear();
									// 重置搜索框
									actvSearch.setText("");
								}
							});
		} else {
			// Shown when the chosen filter list is null or empty, so no dialog opens.
			ShowToast.showText(R.string.tip_for_no_type);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter acts, so one press sends one request.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 搜索键搜索资源
			Common.hideInputWindow(this);
			// 回车时搜索词才记入历史，并作为分页的搜索词
			strPreSearchKey = strSearchKey;
			if (HelpUtils.isnotNull(strSearchKey)) {
				SpFile.saveHistory(strSearchKey, historyKey);
				SpFile.dropTextView(this, actvSearch, historyKey, strSearchKey);
			}
			// 数据重置
			listItems.clear();
			notifyAdapter();
			adapter = null;
			pageNo = 1;
			// The progress flag is false for searches, unlike the other loads, which pass true.
			getData(strPreSearchKey, false);
		}
		// Returning false lets the key event continue to the view's normal handling.
		return false;
	}

	/**
	 * 清空listItems后通知本类型的适配器，列表不再显示已清除的条目
	 */
	private void notifyAdapter() {
		// Only the adapter of the current type can exist; it is null before the first successful
		// response.
		BaseAdapter shown = (type == 1 ? hAdapter : (type == 2 ? aAdapter
				: (type == 3 ? sAdapter : adapter)));
		if (shown != null) {
			shown.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only scenic-spot rows open a detail page; clicks on other types do nothing.
		if (type == 3) {
			// 如果该景区有详情信息,则展示
			String code = hasScenicDetail(position - 1);

			if (HelpUtils.isnotNull(code)) {
				Bundle b = new Bundle();
				b.putString("scenicCode", code);
				PhoneUtils.hrefActivity(SceneryListActivity.this,
						new SceneryDetailActivity(), b, 0);
			} else {
				ShowToast.showText("该景区没有详情信息");
			}
		}
	}

	/**
	 * Looks up the row's resourcecode among the entries of the JSON array stored under
	 * "indexScenicInfo" and returns it when found. It returns null when the array is empty,
	 * nothing matches, or the stored text fails to parse as JSON.
	 */
	private String hasScenicDetail(int position) {
		JSONArray arr = null;
		try {
			arr = new JSONArray(SpFile.getString("indexScenicInfo"));

			if (arr != null) {
				int length = arr.length();
				if (length >= 1) {
					String[] scenicCodes = new String[length];
					for (int i = 0; i < length; i++) {
						JSONObject obj = arr.getJSONObject(i);
						// An entry with no resourcecode is recorded as "0".
						scenicCodes[i] = HelpUtils.isnotNull(obj
								.opt("resourcecode")) ? obj
								.getString("resourcecode") : "0";
					}
					for (int j = 0; j < scenicCodes.length; j++) {
						if (listItems.get(position).get("resourcecode")
								.equals(scenicCodes[j])) {
							return scenicCodes[j];
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
