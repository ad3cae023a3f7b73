/*
 * Shows a paged, searchable bus list with a live clock, a looping progress bar and the bus total.
 * getData appends each page to listItems and advances pageNo. emptySearch restarts paging from
 * page 1 with a filter, and the last-item listener fetches further pages with the same filter. A
 * Handler posts a Runnable every second to update the time and step the SeekBar; onResume starts
 * it, and onPause and onDestroy remove it. Tapping a row opens the track map for that bus number,
 * and the top menu button opens the map screen.
 */
package com.dravevel.android.emergentpro.bus;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.BusAdapter;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 大巴列表
 */
public class BusListActivity extends BaseActivity implements View.OnKeyListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshListView mListView;
    /**
     * One-based page to request next; it is advanced on each successful response and reset to 1 by
     * emptySearch.
     */
    private int pageNo = 1;
    /**
     * Rows from every loaded page in display order, used both by the adapter and for item-click
     * lookup.
     */
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
    private BusAdapter adapter = null;
    private int total;
    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    private TextView tvTime;
    private SeekBar sbProgress;
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private TextView tvTitleNum;
    /**
     * Current trimmed search text, reused by the last-item listener so extra pages stay filtered.
     */
    private String strSearch = "";
    private TextView tvTotal;
    private String strTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus);
        setBaseInfo("旅游大巴", true, "地图", this);
        initView();
        getBusCountData();
        getData("");
    }

    /**
     * 获取列表数据
     */
    private void getData(String str) {
        RequestData.getUrlList(this, pageNo, str, Constant1.BUSLISTURL, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int records) {
                // pageNo moves on before the rows are parsed, so any successful response, even an
                // empty one, advances paging.
                pageNo++;
                ArrayList<HashMap<String, Object>> data =
                        JSONUtils.getListfromJsonStr(result);
                // Rows are appended before the emptiness check; when nothing has been loaded, the
                // tip views keep their current state and no adapter is created.
                listItems.addAll(data);
                if (null == listItems || listItems.size() < 1) return;
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
                // The first non-empty response creates the adapter and attaches it; later ones
                // only notify it.
                if (adapter == null) {
                    adapter = new BusAdapter(BusListActivity.this, listItems);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void returnFailer(int codeId) {
                // Both codes show a full-page tip only while no rows are loaded; otherwise a toast
                // is shown and the loaded rows stay visible. Other codes are ignored.
                switch (codeId) {
                    case 2://无网络
                        if (listItems.size() == 0) {
                            llNoData.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.VISIBLE);
                        } else {
                            ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
                        }
                        break;

                    case 3://无数据
                        if (listItems.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            llNoNetwork.setVisibility(View.GONE);
                        } else {
                            ShowToast.showText("数据加载完毕！");
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取大巴车总数
     */
    private void getBusCountData() {
        RequestData.getBusNum(this, Constant1.BUSNUMURL, new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {
                // The returned string is shown as is; any failure shows "未知" instead.
                tvTotal.setText(result);
            }

            @Override
            public void returnFailer(int codeId) {
                tvTotal.setText("未知");
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Removing pending posts keeps the per-second tick from touching views after the activity
        // is destroyed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Pausing stops the tick; onResume posts it again with a one-second delay.
        if (!isFinishing() && handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    /**
     * 启动
     */
    @Override
    protected void onResume() {
        if (!isFinishing() && handler != null && runnable != null) {
            // Starts the once-per-second tick, or restarts it after onPause removed it.
            handler.postDelayed(runnable, 1000);
        }
        super.onResume();
    }

    /**
     * 控制进度条
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself one second after each run while sbProgress exists; if showTime throws, the
     * exception is printed and the repost is skipped, so the tick stops.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null != sbProgress) {
                    showTime();
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置时间及进度条显示
     */
    private void showTime() {
        strTime = DateUtil.getNowDateTime();
        tvTime.setText(strTime);
        // Steps the bar by one per tick and wraps to 0 once it reaches 15, giving 0, 1, …, 15, 0,
        // a sixteen-tick cycle when the bar's maximum is at least 15.
        int currentProgress = sbProgress.getProgress();
        if (currentProgress >= 15) {
            sbProgress.setProgress(0);
        } else {
            sbProgress.setProgress(currentProgress + 1);
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tvTitleNum = (TextView) findViewById(R.id.tv_title_total_bus);
        // Title text comes from the "busListTitle" entry of SplashActivity.propertiesmap.
        tvTitleNum.setText(SplashActivity.propertiesmap.get("busListTitle"));
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        actvSearch.setHint("请输入大巴车牌号搜索");
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only refreshes the suggestion dropdown for SEARCH4BUS. The search itself
                // runs on Enter in onKey. Emptying the field reloads the unfiltered list through
                // emptySearch("").
                strSearch = actvSearch.getText().toString().trim();
                if (strSearch.length() >= 1) {
                    SpFile.dropTextView(BusListActivity.this, actvSearch, Constant1.SEARCH4BUS, strSearch);
                    return;
                }
                emptySearch("");
            }
        });
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.setOnKeyListener(this);
        tvTime = (TextView) findViewById(R.id.include_tv_time);
        sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);
        tvTotal = (TextView) findViewById(R.id.bus_tv_total);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        mListView = (PullToRefreshListView) findViewById(R.id.bus_pull_refresh_list);
        mListView.setOnItemClickListener(this);

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, 40 loaded rows is a multiple of 20, so after two successful pages
                // pageNo is 3 and page 3 is requested; 35 rows means the last page was short, so
                // only the toast appears.
                int size = listItems.size();
                //加载更多时数据长度不变并且接口返回数据条数与本地数据条数相等时，不请求接口加载更多。
                if (size < 20 || size == total || size % 20 != 0) {
                    ShowToast.showText("数据加载完毕");
                } else {
                    if (HelpUtils.isnotNull(strSearch)) {
                        getData(strSearch);
                    } else {
                        getData("");
                    }
                }
            }
        });
        llNoData.setOnClickListener(this);
        // Fills the clock and bar once so they show before the first tick.
        showTime();
    }

    /**
     * 控件点击事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_no_data:// 点击重新加载数据
                // Reloads the unfiltered list from page 1: clearing the search text below fires
                // afterTextChanged, which calls emptySearch("") once.
                break;
            case R.id.z_main_btn_top_menu:// 点击跳转地图界面
                Bundle bundle = new Bundle();
                bundle.putString("map_data_type", "map_data_type_bus");
                PhoneUtils.hrefActivity(this, new MapActivity(), bundle, 1);
                break;

            default:
                break;
        }
        // Every click, including the map button, clears the search text and hides the clear
        // button. Clearing the text fires afterTextChanged, which calls emptySearch("").
        actvSearch.setText("");
        strSearch = "";
        ibClearKey.setVisibility(View.GONE);
    }

    /**
     * 按键监听事件
     *
     * @param v       控件
     * @param keyCode 键盘点击的键
     * @param event   事件
     * @return false
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The text is read on every key event, but only an Enter key-down with non-empty text
        // hides the keyboard, saves the term to the SEARCH4BUS history, refreshes the suggestions
        // and restarts the list with that filter. Returning false lets the view still handle the
        // key.
        strSearch = actvSearch.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (HelpUtils.isnotNull(strSearch)) {
                Common.hideInputWindow(this);
                SpFile.saveHistory(strSearch, Constant1.SEARCH4BUS);
                SpFile.dropTextView(this, actvSearch, Constant1.SEARCH4BUS, strSearch);
                emptySearch(strSearch);
            }
        }
        return false;
    }

    /**
     * 搜索填充数据
     *
     * @param str 搜索字符串
     */
    private void emptySearch(String str) {
        // The list is cleared in place (the list view is told) and the adapter dropped, so the
        // next result builds a new adapter from page 1.
        listItems.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        adapter = null;
        pageNo = 1;
        getData(str);
    }

    /**
     * 返回各item项点击事件
     *
     * @param parent   适配
     * @param view     View
     * @param position item位置
     * @param id       item的ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == listItems) return;
        // The pull-to-refresh list counts its header as position 0, so row i of listItems sits at
        // position i + 1.
        HashMap<String, Object> map = listItems.get(position - 1);
        if (null == map) return;
        Bundle bundle = new Bundle();
        // Concatenation passes the bus number as text; a missing key yields "null".
        bundle.putString("busnum", map.get("busnum") + "");
        PhoneUtils.hrefActivity(this, new BusLocusMapActivity(), bundle, 0);
    }
}
