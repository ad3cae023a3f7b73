/*
 * Shows reported messages as rows with a title, content, a line built from contact, phone and
 * time, and an optional strip of images drawn in a WebView. The "photo" field holds
 * comma-separated paths, and each becomes an absolute URL. setImages turns that list into escaped
 * img tags, loads item_message.html into the row's WebView and registers a jsMain bridge whose
 * getData("data1") returns this row's markup. getView ignores convertView and inflates a new row
 * on every call, so each bound row gets its own WebView and bridge.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.jsfun.JsMain;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 消息适配器
 */

public class MessageAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> mListItem;//Listview数据
    private LayoutInflater inflater;
    /**
     * Reset at the start of each setImages call, so it holds only the latest row's markup; the
     * pages read the per-call copy instead.
     */
    private String htmls = "";//拼接图片

    public MessageAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mListItem != null ? mListItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Every call inflates the layout and looks up its views again.
        convertView = inflater.inflate(R.layout.item_message, parent, false);
        ViewHolder holder = new ViewHolder(convertView);

        if (HelpUtils.isnotNull(mListItem)) {
            HashMap<String, Object> item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                holder.tvTitle.setText(HelpUtils.isnotNull(item.get("title")) ? item.get("title") + "" : "\u6682\u65e0");
                holder.tvContent.setText(HelpUtils.isnotNull(item.get("content")) ? item.get("content") + "" : "\u6682\u65e0");
                //时间
                String time = "";
                // Contact, phone and time each fall back to fixed text when absent, so the joined
                // sentence is always complete.
                if (HelpUtils.isnotNull(item.get("time"))) {
                    time = item.get("time") + "";
                } else {
                    time = "\u672a\u77e5";
                }                //联系人
                String contactName = "";
                if (HelpUtils.isnotNull(item.get("contact"))) {
                    contactName = item.get("contact") + "";
                } else {
                    contactName = "\u672a\u547d\u540d";
                }                //联系方式
                String contactPhone = "";
                if (HelpUtils.isnotNull(item.get("phone"))) {
                    contactPhone = item.get("phone") + "";
                } else {
                    contactPhone = "\u672a\u77e5";
                }
                holder.tvOtherInfo.setText(contactName + "\uff08" + contactPhone + "\uff09\u4e8e  " + time + " \u4e0a\u62a5\u6210\u529f");
                List<String> imageList = new ArrayList<>();        //保存图片或者视频
                //图片
                if (HelpUtils.isnotNull(item.get("photo"))&&!item.get("photo").toString().equals("\u65e0")) {
                    holder.llContainer.setVisibility(View.VISIBLE);
                    String[] split = item.get("photo").toString().split(",");
                    int size = split.length;
                    for (int i = 0; i < size; i++) {
                        if (split[i].startsWith("http://")) {
                            imageList.add(split[i]);
                        } else {
                            imageList.add(Constant1.URL + split[i]);
                        }
                    }

                    setImages(imageList, holder.wvImages);
                } else {
                    holder.llContainer.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 动态显示图片
     *
     * @param imageList 图片们
     * @param mWebView  显示图片的WebView
     */
    private void setImages(List<String> imageList, WebView mWebView) {
        htmls = "";
        // An empty or null list leaves htmls empty, and the page still loads with no images.
        if (imageList != null && imageList.size() >= 1) {
            int size = imageList.size();
            for (int i = 0; i < size; i++) {
                // 转义地址，防止拼接进HTML时被注入
                htmls += "<img src='" + TextUtils.htmlEncode(imageList.get(i)) + "' style='width:80px;height:80px;margin:5px;' ></img>";
            }
        }
        // The HTML also goes into the shared "data1" slot, but a later bind overwrites it before
        // this page loads, so the page's jsMain below answers with this row's HTML.
        PhoneUtils.putDataToHtml("data1", htmls);
        final String rowHtmls = htmls;
        // Not focusable, so the embedded WebView does not pull focus away from the list row.
        mWebView.setFocusable(false);
        JsMain.loadPage(mWebView, "item_message.html");
        // The anonymous subclass answers key "data1" from the captured copy and passes every other
        // key to JsMain's own getData.
        mWebView.addJavascriptInterface(new JsMain() {
            @JavascriptInterface
            @Override
            public String getData(String key) {
                return "data1".equals(key) ? rowHtmls : super.getData(key);
            }
        }, "jsMain");
    }

    /**
     * 内部类，保存item的UI
     */
    static class ViewHolder {
        private TextView tvTitle;//标题
        private TextView tvContent;//内容
        private TextView tvOtherInfo;//联系人信息+时间
        private WebView wvImages;//图片
        private LinearLayout llContainer;//图片容器

        public ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.item_message_tv_title);
            tvContent = (TextView) v.findViewById(R.id.item_message_tv_content);
            tvOtherInfo = (TextView) v.findViewById(R.id.item_message_tv_otherinfo);
            wvImages = (WebView) v.findViewById(R.id.item_message_wv_images);
            llContainer = (LinearLayout) v.findViewById(R.id.item_message_ll_images);
        }
    }
}
