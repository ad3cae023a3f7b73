/*
 * Shows a paged list of scenic spots that have cameras, filtered by city, level and a search term,
 * with each row holding a grid of its cameras. onCreate builds the views and loads page 1, and
 * scrolling to the last row loads the next page until listItems reaches the server's total. A new
 * choice in the dialog, a search entered with Enter, or a cleared search box calls reload, which
 * empties the list, resets pageNo to 1 and fetches again. Every request sends pageNo and the three
 * filter strings. Each response appends to listItems, which the adapter shows.
 */
package com.dravevel.android.emergentpro.vedio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.VedioGvAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 视频监控列表：有摄像头的景区，每个景区下列出其摄像头
 */
public class VedioListActivity extends BaseActivity implements View.OnKeyListener {
	private PullToRefreshListView mListView;
	private LinearLayout llNoData, llNoNetwork;
	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;
	private Button btnCity, btnLevel;
	private ArrayList<EType> cityList, levelList;
	/**
	 * The adapter holds this same list instance, so it is changed only with addAll and clear and
	 * never reassigned.
	 */
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private CommonAdapter<HashMap<String, Object>> adapter;
	/**
	 * These start empty and are sent unchanged with every page request until the dialog or the
	 * search box sets them.
	 */
	private String strSearch = "", region = "", levels = "";
	/**
	 * pageNo is the next page to ask for; total comes from the response's "total" field and limits
	 * paging.
	 */
	private int pageNo = 1, total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_vedio_list);
		setBaseInfo("视频监控", true, "", null);
		initView();
		// Runs after initView because the response callback uses the tip layouts and mListView
		// assigned there.
		getData();
	}

	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		btnCity = (Button) findViewById(R.id.choose_tv_city_name);
		btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
		// 地市（含各地市摄像头数）与景区级别
		cityList = InitList.initCityState();
		levelList = InitList.initScenicType();
		// Shows the first city's key, or the configured "cityName" when the city list is null.
		btnCity.setText(cityList != null ? cityList.get(0).getKey() : SplashActivity.propertiesmap.get("cityName"));
		btnLevel.setText(SplashActivity.propertiesmap.get("searchLevel"));
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		actvSearch.setHint("请输入景区名称搜索");
		actvSearch.setOnKeyListener(this);
		actvSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = actvSearch.getText().toString().trim();
				if (str.length() >= 1) {
					ibClearKey.setVisibility(View.VISIBLE);
					// Fills the dropdown from saved search history, filtered by the text typed so
					// far.
					SpFile.dropTextView(VedioListActivity.this, actvSearch, Constant1.SEARCH4VEDIO, str);
				} else {
					ibClearKey.setVisibility(View.GONE);
					// 清空搜索框时恢复全部
					if (HelpUtils.isnotNull(strSearch)) {
						// Reloads only when a search was active, so clearing an already empty box
						// does not refetch.
						strSearch = "";
						reload();
					}
				}
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.vedio_pull_refresh_list);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// For example, with total 45 and 40 rows loaded this fetches the next page; at 45
				// it only shows the toast.
				if (listItems.size() < total) {
					getData();
				} else {
					ShowToast.showText("数据加载完毕");
				}
			}
		});
	}

	/**
	 * 获取视频列表，每页20条
	 */
	private void getData() {
		// Requests page pageNo with 20 items per page and the current region, level and search
		// filters.
		RequestData.getVedioList(true, this, "" + pageNo, "20", region, levels, strSearch, "", new RequestData.RequestInterface() {
			@Override
			public void returnData(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					total = obj.getInt("total");
					listItems.addAll(JSONUtils.getListfromJsonStr(obj.getString("data")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Moves to the next page after each successful response, so the next scroll asks
				// for the following page.
				pageNo++;
				llNoNetwork.setVisibility(View.GONE);
				llNoData.setVisibility(listItems.size() < 1 ? View.VISIBLE : View.GONE);
				// The adapter is created on the first response and bound to listItems, and later
				// responses only notify it.
				if (adapter == null) {
					adapter = new CommonAdapter<HashMap<String, Object>>(VedioListActivity.this, listItems, R.layout.item_vedio_list) {
						@Override
						public void convert(ViewHolder holder, HashMap<String, Object> item) {
							holder.setText(R.id.item_vedio_tv_name, item.get("name") + "");
							// mname：摄像头以&分隔
							((GridView) holder.getView(R.id.item_vedio_gv)).setAdapter(new VedioGvAdapter((item.get("mname") + "").split("\\&"), VedioListActivity.this));
						}
					};
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void returnFailer(int codeId) {
				// Once rows are shown, a failure only shows a toast: code 2 means no network and
				// any other code means no more data.
				if (listItems.size() > 0) {
					ShowToast.showText(codeId == 2 ? "暂无网络，无法加载更多信息，请检查网络！" : "数据加载完毕！");
				} else {
					// With nothing loaded, exactly one tip is visible: the no-network tip for code
					// 2 and the no-data tip otherwise.
					llNoData.setVisibility(codeId == 2 ? View.GONE : View.VISIBLE);
					llNoNetwork.setVisibility(codeId == 2 ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * 条件改变后从第一页重新加载
	 */
	private void reload() {
		// The list is cleared and the adapter notified before the refetch, so old rows disappear
		// at once.
		listItems.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageNo = 1;
		getData();
	}

	/**
	 * 选择地区或级别
	 */
	private void showSelectDialog(final boolean isCity) {
		ArrayList<EType> list = isCity ? cityList : levelList;
		if (list == null || list.size() < 1) {
			ShowToast.showText(R.string.tip_for_no_type);
			return;
		}
		ShowDialog.showRadioDialog(this, isCity ? SplashActivity.propertiesmap.get("searchCity") : "按景区等级选择",
				isCity ? btnCity : btnLevel, list, new ShowDialog.DialogInterfaceThree() {
					@Override
					public void returnData(ArrayList<EType> types, String typeId, String groupName) {
						// 打开对话框时也会以当前选择回调一次，条件不变则不重新加载
						if (typeId.equals(isCity ? region : levels)) {
							return;
						}
						if (isCity) {
							region = typeId;
						} else {
							levels = typeId;
						}
						reload();
					}
				});
	}

	/**
	 * Routes clicks by view id. The clear button empties the box, and its watcher then reloads
	 * only if a search was active.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_ll_city:
				showSelectDialog(true);
				break;
			case R.id.choose_ll_level:
				showSelectDialog(false);
				break;
			case R.id.include_ib_clear:
				actvSearch.setText("");
				break;
			case R.id.ll_tip_no_data:
				reload();
				break;
			case R.id.ll_tip_no_network:
				PhoneUtils.href2Setting();
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 回车搜索并记入搜索历史
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String str = actvSearch.getText().toString().trim();
			// Blank input is ignored, so Enter on an empty box neither saves history nor reloads.
			if (HelpUtils.isnotNull(str)) {
				Common.hideInputWindow(this);
				SpFile.saveHistory(str, Constant1.SEARCH4VEDIO);
				strSearch = str;
				reload();
			}
		}
		// Returns false so the key event still reaches the text view's own handling.
		return false;
	}
}
