/*
 * Renders hotel records, given as string-keyed maps, into item_hotel rows showing name, star
 * level, address and phone. A raw level code is turned into a display label by an exact match for
 * the unrated code followed by substring tests for one to five stars. Absent fields fall back to a
 * fixed placeholder, and rows are recycled through a ViewHolder stored as each row's tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 酒店信息适配器
 */
public class HotelAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> mListItem;//Listview数据
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call; it only ever holds the row bound last.
     */
    HashMap<String, Object> item = null;//单个数据条目

    public HotelAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hotel, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                holder.tvHotelName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "\u6682\u65e0");
                //判断酒店级别
                String levels = HelpUtils.isnotNull(item.get("levels")) ? item.get("levels") + "" : "\u6682\u65e0";
                // The unrated code needs an exact match. The other tests use contains, so
                // "hotelStarLevel_3" fails the first two and gets the three-star label, while an
                // unmatched code such as "hotelStarLevel_9" is displayed raw.
                if (levels.equals("hotelStarLevel_00")) {
                    levels = "\u672a\u5206\u7ea7\u9152\u5e97";
                } else if (levels.contains("hotelStarLevel_1")) {
                    levels = "\u4e00\u661f\u7ea7\u9152\u5e97";
                } else if (levels.contains("hotelStarLevel_2")) {
                    levels = "\u4e8c\u661f\u7ea7\u9152\u5e97";
                } else if (levels.contains("hotelStarLevel_3")) {
                    levels = "\u4e09\u661f\u7ea7\u9152\u5e97";
                } else if (levels.contains("hotelStarLevel_4")) {
                    levels = "\u56db\u661f\u7ea7\u9152\u5e97";
                } else if (levels.contains("hotelStarLevel_5")) {
                    levels = "\u4e94\u661f\u7ea7\u9152\u5e97";
                }
                holder.tvLevel.setText(levels);
                holder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? item.get("address") + "" : "\u6682\u65e0");
                // Only the phone line gets a prefix. Name and address show the bare value or the
                // placeholder.
                holder.tvPhone.setText("\u8054\u7cfb\u7535\u8bdd\uff1a" + (HelpUtils.isnotNull(item.get("phone")) ? item.get("phone") + "" : "\u6682\u65e0"));
            }
        }
        return convertView;
    }


    /**
     * 内部类，保存item的UI
     */
    static class ViewHolder {
        private TextView tvLevel;//酒店级别
        private TextView tvHotelName;//酒店名称		
        private TextView tvContactName;//酒店负责人
        private TextView tvPhone;//联系方式
        private TextView tvAddr;//酒店地址

        public ViewHolder(View v) {
            tvHotelName = (TextView) v.findViewById(R.id.item_hotel_tv_name);
            tvLevel = (TextView) v.findViewById(R.id.item_hotel_tv_level);
            tvContactName = (TextView) v.findViewById(R.id.item_hotel_tv_contactname);
            tvPhone = (TextView) v.findViewById(R.id.item_hotel_tv_contactphone);
            tvAddr = (TextView) v.findViewById(R.id.item_hotel_tv_addr);
        }
    }

}
