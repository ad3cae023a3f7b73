/*
 * Shows a paged contact list with pull-to-refresh and a three-state view for data, no data and no
 * network. onCreate builds the views and then loads page 1. getData requests the current page. On
 * success, showList appends the rows, or replaces them on a refresh, and advances the page
 * counter. Failure codes switch the ViewAnimator to its no-data or no-network child. The page and
 * total fields are shared between the request callback and the last-item listener, which uses them
 * to decide whether another page exists.
 */
package com.dravevel.android.emergentpro.address;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.RequestData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;

/**
 * 通讯录页面
 */
public class AddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {


    /**
     * Row count reported by the server's "total" field, compared with the loaded count to stop
     * paging.
     */
    private int total = 0;
    /**
     * One-based page to request next; it is reset to 1 on a refresh and only advanced in showList
     * after rows are stored, so a failed request retries the same page.
     */
    private int page = 1;
    private PullToRefreshListView mListView;
    //列表适配器
    private CommonAdapter<Map<String, Object>> commonAdapter = null;
    //数据源
    private List<Map<String, Object>> dataSource = new ArrayList<>();
    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    //数据、无数据、无网络状态切换
    private ViewAnimator viewAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_address);
        initView();
        getData(true);
    }


    public void initView() {
        setBaseInfo("通讯录", true, "", null);
        mListView = (PullToRefreshListView) findViewById(R.id.refresh_list_address);
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        viewAnimator = (ViewAnimator) findViewById(R.id.va_address);
        mListView.setOnRefreshListener(this);
        llNoData.setOnClickListener(this);
        llNoNetwork.setOnClickListener(this);
        //最后一项监听
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int size = dataSource.size();
                // Page size is taken as 10: a count equal to total means all rows are loaded, and a
                // count under 10 or not a multiple of 10 means the last page was short, so no
                // further request is made.
                if (size < 10 || size == total || size % 10 != 0) {
                    ShowToast.showText("数据加载完毕");
                } else {
                    getData(false);
                }
            }
        });

    }


    /**
     * 获取接口数据
     *
     * @param isfresh 是否更新数据源
     */
    public void getData(final boolean isfresh) {
        if (isfresh) {
            page = 1;
        }

        RequestData.getAddressData(this, page, new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {
                // Stops the pull indicator first, so it ends on success as well as on failure.
                mListView.onRefreshComplete();
                Map<String, Object> map = JsonParseUtil.json2Map(result);
                // Concatenating with "" turns the parsed value, whatever its type, into text
                // before parsing it as an int.
                total = Integer.parseInt("" + map.get("total"));
                List<Map<String, Object>> tempList = (List<Map<String, Object>>) map.get("rows");
                // An empty list prints as "[]", so an empty page switches to child 1, the no-data
                // view, without touching dataSource.
                if ("[]".equals(tempList.toString())) {
                    viewAnimator.setDisplayedChild(1);
                } else {
                    //显示数据区
                    viewAnimator.setDisplayedChild(0);
                    showList(tempList, isfresh);
                }
            }

            @Override
            public void returnFailer(int codeId) {
                // Codes other than 2 and 3 leave whichever child is already displayed.
                mListView.onRefreshComplete();
                //无数据
                if (3 == codeId) {
                    viewAnimator.setDisplayedChild(1);
                } else if (2 == codeId) {
                    //无网络
                    viewAnimator.setDisplayedChild(2);
                }
            }
        });
    }

    /**
     * 创建适配器
     */
    public void showList(List<Map<String, Object>> datas, boolean isfresh) {
        if (isfresh) {
            dataSource.clear();
        }
        // On a load-more the new rows are appended after the ones already shown.
        dataSource.addAll(datas);
        // Advancing here makes the next getData(false) ask for the following page; after a
        // refresh, page was reset to 1 and becomes 2.
        page++;
        // The adapter is built once over dataSource itself, so later calls only need
        // notifyDataSetChanged after the list is cleared or extended.
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter<Map<String, Object>>(AddressActivity.this, dataSource, R.layout.item_list_address) {

                @Override
                public void convert(ViewHolder holder, Map<String, Object> m) {
                    // Each field shows its text form, or "暂无" when HelpUtils.isnotNull rejects the
                    // value.
                    holder.setText(R.id.tv_address_name, HelpUtils.isnotNull(m.get("name")) ? "" + m.get("name") : "暂无");

                    holder.setText(R.id.tv_address_unit, HelpUtils.isnotNull(m.get("unit")) ? "" + m.get("unit") : "暂无");
                    holder.setText(R.id.tv_address_department, HelpUtils.isnotNull(m.get("department")) ? "" + m.get("department") : "暂无");

                    holder.setText(R.id.tv_address_tel, HelpUtils.isnotNull(m.get("phone")) ? "" + m.get("phone") : "暂无");
                }
            };
            mListView.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // getData(true) also sets page to 1, so both resets agree.
        page = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the current page directly, without the size check used by the last-item
        // listener.
        getData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_no_data:
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();//跳转到系统-设置界面
                break;
        }
    }

}
