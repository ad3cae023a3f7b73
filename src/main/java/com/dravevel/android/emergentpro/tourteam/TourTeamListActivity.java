/*
 * Paged, searchable list of tour teams, filtered by year and month. getData appends the next page
 * for the current search, year and month, advances pageNo and stores total. Scrolling to the last
 * row loads more until the list holds total rows. A changed filter, an Enter search or clearing
 * the search box calls reload, which empties the list and restarts at page 1. Tapping a row
 * fetches that team's schedule and shows it in a dialog.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.TeamDetailAdapter;
import com.dravevel.android.emergentpro.dao.TourTeamAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 旅游团队列表，点击团队查看其行程
 */
public class TourTeamListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private LinearLayout llNoData, llNoNetwork;
	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;
	private Button btnYear, btnMonth;
	private ArrayList<EType> yearList, monthList;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private TourTeamAdapter adapter;
	private String strSearch = "", year = "", month = "";
	/**
	 * pageNo is the next page to request and total is the server's count from the latest reply;
	 * both drive onLastItemVisible.
	 */
	private int pageNo = 1, total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tour_team);
		setBaseInfo("旅游团队", true, "", null);
		initView();
		getData();
	}

	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		btnYear = (Button) findViewById(R.id.tour_team_btn_year);
		btnMonth = (Button) findViewById(R.id.tour_team_btn_month);
		// 第一项为“全部”，默认选中
		yearList = InitList.initJourneyYear(this);
		monthList = InitList.initJourneyMonth(this);
		// The first entry starts as the chosen one, and the buttons show its text.
		yearList.get(0).setSelect(true);
		monthList.get(0).setSelect(true);
		btnYear.setText(yearList.get(0).getKey());
		btnMonth.setText(monthList.get(0).getKey());
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		actvSearch.setHint("请输入团队名称搜索");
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
				// Any non-empty text shows the clear button and is passed to SpFile.dropTextView
				// with the tour team history key.
				if (str.length() >= 1) {
					ibClearKey.setVisibility(View.VISIBLE);
					SpFile.dropTextView(TourTeamListActivity.this, actvSearch, Constant1.SEARCH4TOURTEAM, str);
				} else {
					ibClearKey.setVisibility(View.GONE);
					// 清空搜索框时恢复全部
					if (HelpUtils.isnotNull(strSearch)) {
						strSearch = "";
						reload();
					}
				}
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.tour_team_pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Example: total 45 after two pages of 20 gives 40 rows, so page 3 is requested;
				// at 45 rows the toast shows instead.
				if (listItems.size() < total) {
					getData();
				} else {
					ShowToast.showText("数据加载完毕");
				}
			}
		});
	}

	/**
	 * 获取团队列表
	 */
	private void getData() {
		// year and month go on the url, while getUrlList sends strSearch as name.
		RequestData.getUrlList(this, pageNo, strSearch, Constant1.TOURSLISTURL + "&year=" + year + "&month=" + month,
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnData(String result, int records) {
						total = records;
						// pageNo moves only after a successful page, so after a failed load the
						// next attempt requests the same page.
						pageNo++;
						listItems.addAll(JSONUtils.getListfromJsonStr(result));
						llNoNetwork.setVisibility(View.GONE);
						llNoData.setVisibility(listItems.size() < 1 ? View.VISIBLE : View.GONE);
						// The adapter is created once over listItems, and reload clears that same
						// list, so later pages only need notifyDataSetChanged.
						if (adapter == null) {
							adapter = new TourTeamAdapter(TourTeamListActivity.this, listItems);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void returnFailer(int codeId) {
						// With rows already shown, a failure only shows a toast; code 3 here means
						// there is no further data.
						if (listItems.size() > 0) {
							ShowToast.showText(codeId == 2 ? "暂无网络，无法加载更多信息，请检查网络！" : "数据加载完毕！");
						} else {
							// On an empty list, code 2 shows the no-network tip and any other code
							// shows the no-data tip.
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
		listItems.clear();
		// Notifying right away removes the old rows from the screen before the new first page
		// arrives.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageNo = 1;
		getData();
	}

	/**
	 * 选择年份或月份
	 */
	private void showSelectDialog(final boolean isYear) {
		ShowDialog.showRadioDialog(this, isYear ? "按年份选择" : "按月份选择", isYear ? btnYear : btnMonth,
				isYear ? yearList : monthList, new ShowDialog.DialogInterfaceThree() {
					@Override
					public void returnData(ArrayList<EType> types, String typeId, String groupName) {
						// 打开对话框时也会以当前选择回调一次，条件不变则不重新加载
						if (typeId.equals(isYear ? year : month)) {
							return;
						}
						if (isYear) {
							year = typeId;
						} else {
							month = typeId;
						}
						reload();
					}
				});
	}

	/**
	 * 团队行程，当天的行程以主色显示
	 */
	private void showDetail(final HashMap<String, Object> team) {
		// Uses page 1 with no search; the team id goes on the url.
		RequestData.getUrl(this, 1, "", Constant1.TOURSDETAILURL + "&id=" + team.get("id"), new RequestData.RequestTwoInterface() {
			@Override
			public void returnData(String result, int records) {
				new AlertDialog.Builder(TourTeamListActivity.this).setTitle(team.get("tname") + "")
						.setAdapter(new TeamDetailAdapter(TourTeamListActivity.this,
								JSONUtils.getListfromJsonStr(result)), null)
						.show();
			}

			@Override
			public void returnFailer(int codeId) {
				ShowToast.showText(codeId == 2 ? "暂无网络，请检查网络！" : "该团队暂无行程信息");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉刷新列表的第0行是表头
		showDetail(listItems.get(position - 1));
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tour_team_ll_year:
				showSelectDialog(true);
				break;
			case R.id.tour_team_ll_month:
				showSelectDialog(false);
				break;
			case R.id.include_ib_clear:
				actvSearch.setText("");
				break;
			case R.id.ll_tip_no_data:
				reload();
				break;
			case R.id.ll_tip_no_network:
				// The no-network tip opens the phone settings.
				PhoneUtils.href2Setting();
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 回车搜索并记入搜索历史
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String str = actvSearch.getText().toString().trim();
			if (HelpUtils.isnotNull(str)) {
				Common.hideInputWindow(this);
				// The search is saved to history before the list reloads with it.
				SpFile.saveHistory(str, Constant1.SEARCH4TOURTEAM);
				strSearch = str;
				reload();
			}
		}
		// Returning false lets the Enter key event continue on to the view.
		return false;
	}
}
