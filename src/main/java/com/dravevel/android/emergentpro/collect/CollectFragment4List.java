/*
 * Shows a paged list of uploaded reports fetched through RequestData.getMessageList, with
 * pull-down to reload and loading of the next page when the last row appears. Parsed rows
 * accumulate in dataSource, which the CommonAdapter built on the first successful response binds
 * into each row: title, optional scenic name, content, a reporter line and a grid of image, video
 * and audio links. Failure codes switch between the no-data and no-network tips. A receiver
 * registered in onResume for "ACTION_REFREASH_COLLECTIONLIST" reloads from page 1 whenever that
 * action is broadcast.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.ImageAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 信息
 */
public class CollectFragment4List extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mListView;
    private LinearLayout llNoData, llNoNet;
    private CommonAdapter<HashMap<String, Object>> mAdapter;
    private ArrayList<HashMap<String, Object>> dataSource;
    /**
     * Page to request next; it starts at 1, is reset to 1 on each refresh and is advanced after
     * every successful response.
     */
    private int pageNo = 1;
    private String htmls = "";
    /**
     * Rebuilt for every row in convert; imgList holds images, then video, then audio, while
     * imgShowList holds images only.
     */
    private ArrayList<String> imgList = null;
    private ArrayList<String> imgShowList = null;
    private RelativeLayout.LayoutParams lp = null;
    private ImageAdapter adapter;
    private MyReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the returned view is attached
        // by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_listpage, null);
        doInit(view);
        setListener();
        return view;
    }

    private void setListener() {
        // Reaching the bottom row requests the current pageNo without resetting it, so the next
        // page is appended.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getData(false);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                getData(true);
            }

            // Pull-up is left empty; further pages come only from the last-item listener.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

            }
        });
        // Tapping the no-data tip reloads from page 1 through onClick.
        llNoData.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void doInit(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
        // The first request starts while the view is still being built; setListener runs right
        // after doInit returns.
        getData(true);
    }

    /**
     * 请求数据
     */
    private void getData(final boolean isFreash) {
        if (isFreash) {
            pageNo = 1;
        }
        RequestData.getMessageList(pageNo, getActivity(), new RequestData.RequestInterface() {
            @Override
            public void returnData(String json) {
                // Incremented before the rows are checked, so a refresh requests page 1 and leaves
                // pageNo at 2 for the next scroll.
                pageNo++;
                // Stops the pull-down indicator, whether rows existed before or not.
                mListView.onRefreshComplete();
                // When rows already exist, the same list object is filled in place so the adapter
                // built over it sees the change: appended for a next page, cleared and refilled
                // for a refresh.
                if (dataSource != null && dataSource.size() >= 1) {
                    if (!isFreash) {
                        dataSource.addAll(JSONUtils.getListfromJsonStr(json));
                    } else {
                        dataSource.clear();
                        dataSource.addAll(JSONUtils.getListfromJsonStr(json));
                    }
                } else {
                    // With no rows yet, the parsed list itself becomes dataSource.
                    dataSource = JSONUtils.getListfromJsonStr(json);
                }
                // Any successful response hides both tips.
                llNoData.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                // The adapter is built once over dataSource; later responses only notify it.
                if (mAdapter == null) {
                    mAdapter = new CommonAdapter<HashMap<String, Object>>(getActivity(), dataSource, R.layout.item_message) {
                        @Override
                        public void convert(ViewHolder holder, HashMap<String, Object> t) {
                            holder.setText(R.id.item_message_tv_title, HelpUtils.isnotNull(t.get("name")) ? t.get("name") + "" : "无标题");
                            //景区
                            if ("1".equals(SplashActivity.propertiesmap.get("sceneryChoice"))) {
                                holder.getView(R.id.tv_scenicName).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_scenicName, HelpUtils.isnotNull(t.get("scencyName")) ? t.get("scencyName") + "" : "未知景区");
                            } else {
                                holder.getView(R.id.tv_scenicName).setVisibility(View.GONE);
                            }
                            holder.setText(R.id.item_message_tv_content, HelpUtils.isnotNull(t.get("content")) ? t.get("content") + "" : "无内容");
                            String reportyeo;
                            if (HelpUtils.isnotNull(t.get("reportyeo"))) {
                                reportyeo = t.get("reportyeo") + "";
                            } else {
                                reportyeo = "无名氏";
                            }
                            String reporttime;
                            if (HelpUtils.isnotNull(t.get("reporttime"))) {
                                reporttime = t.get("reporttime") + "";
                            } else {
                                reporttime = "未知日期";
                            }
                            String phone;
                            if (HelpUtils.isnotNull(t.get("phone"))) {
                                phone = t.get("phone") + "";
                            } else {
                                phone = "未知电话";
                            }
                            StringBuffer sbBuffer = new StringBuffer();
                            // For example, reporter "R", phone "P" and time "T" give "R(P)于T上传成功";
                            // each missing field falls back to its own placeholder text.
                            sbBuffer.append(reportyeo).append("(").append(phone).append(")").append("于").append(reporttime).append("上传成功");
                            holder.setText(R.id.item_message_tv_otherinfo, sbBuffer.toString());
                            // These fields are replaced with new lists for every row, so the
                            // ImageAdapter made for a row keeps only that row's lists.
                            imgList = new ArrayList<>();
                            imgShowList = new ArrayList<>();
                            GridView gridView = (GridView) holder.getView(R.id.item_message_gridview);
                            // Rows are reused, so the grid is made visible again before deciding,
                            // undoing a GONE left by an earlier row.
                            gridView.setVisibility(View.VISIBLE);

                            //控制九宫格
                            //图片
                            if (HelpUtils.isnotNull(t.get("image")) && !t.get("image").toString().equals("无")) {
                                String[] strings = (t.get("image").toString()).split(",");
                                int length = strings.length;
                                for (int i = 0; i < length; i++) {
                                    if (strings[i].startsWith("https://")) {
                                        imgList.add(strings[i]);
                                        imgShowList.add(strings[i]);
                                    } else {
                                        imgList.add(Constant1.URL + strings[i]);
                                        imgShowList.add(Constant1.URL + strings[i]);
                                    }

                                }
                            }
                            //视频
                            if (HelpUtils.isnotNull(t.get("video")) && !t.get("video").toString().equals("无")) {
                                // Video and audio values go into imgList only, without the URL
                                // prefix and after the images, so imgShowList stays image-only.
                                imgList.add(t.get("video") + "");
                            }
                            //音频
                            if (HelpUtils.isnotNull(t.get("audio")) && !t.get("audio").toString().equals("无")) {
                                imgList.add(t.get("audio") + "");
                            }

                            // The grid is hidden only when none of video, audio or image holds a
                            // value other than "无".
                            if (!(HelpUtils.isnotNull(t.get("video")) && !t.get("video").toString().equals("无"))
                                    && !(HelpUtils.isnotNull(t.get("audio")) && !t.get("audio").toString().equals("无"))
                                    && !(HelpUtils.isnotNull(t.get("image")) && !t.get("image").toString().equals("无"))) {
                                gridView.setVisibility(View.GONE);
                            } else {
                                // A new ImageAdapter is set on each bind, using the lists built
                                // just above.
                                adapter = new ImageAdapter(getActivity(), imgList, imgShowList);
                                gridView.setAdapter(adapter);
                            }

                        }
                    };
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void returnFailer(int failerCode) {
                // Code 2 shows the no-network tip. Code 3 means no more data: a toast if rows
                // exist, otherwise the no-data tip. Any other code leaves the tips as they are. The
                // pull-down indicator stops in every case.
                mListView.onRefreshComplete();
                switch (failerCode) {
                    case 2:
                        llNoData.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (dataSource != null && dataSource.size() >= 1) {
                            llNoData.setVisibility(View.GONE);
                            ShowToast.showText("数据加载完毕");
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                        llNoNet.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered by the last onResume, if there is one.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_no_data:
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The previous registration is dropped first, so resuming several times leaves only one
        // receiver registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        //广播的创建
        receiver = new MyReceiver();
        //广播的注册
        getActivity().registerReceiver(receiver, new IntentFilter("ACTION_REFREASH_COLLECTIONLIST"));
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_REFREASH_COLLECTIONLIST")) {
                //刷新
                getData(true);
            }
        }
    }
}
