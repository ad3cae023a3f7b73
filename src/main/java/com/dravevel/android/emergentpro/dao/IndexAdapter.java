/*
 * Builds the home grid from a caller-chosen subset of menu entries. The shows array holds indexes
 * into two parallel tables, the R.array.index_name strings and the images drawables. The
 * constructor copies the picked name and icon into nameList and imageList in the order given, and
 * getView only reads those two lists by position.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;

/**
 * item_index_gridview
 */
public class IndexAdapter extends BaseAdapter {

    private Activity mActivity;

    private String[] names = null;
    private Integer[] mShows = null;//待显示图标的数据
    /**
     * The order must match R.array.index_name entry for entry, because one index selects from both
     * tables.
     */
    private Integer[] images = {
            R.drawable.index_people,
            R.drawable.index_vedio,
            R.drawable.index_business,
            R.drawable.index_scenery,
            R.drawable.index_hotel,
            R.drawable.index_travel,
            R.drawable.index_team,
            R.drawable.index_bus,
            R.drawable.index_guide,
            R.drawable.index_map,
            R.drawable.index_collect,
            R.drawable.index_weather,
            R.drawable.index_protecting,
            R.drawable.index_address
    };
    private ArrayList<String> nameList = new ArrayList<String>();//待显示的数据
    private ArrayList<Integer> imageList = new ArrayList<Integer>();//待显示的图片

    private LayoutInflater inflater;

    public IndexAdapter(Activity activity, Integer[] shows) {
        mShows = shows;
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        names = mActivity.getResources().getStringArray(R.array.index_name);
        int size = mShows.length;
        // For example, shows {0, 4} gives two tiles: the first name with index_people and the
        // fifth name with index_hotel. A repeated index gives a repeated tile, and an index
        // outside either table throws ArrayIndexOutOfBoundsException here. A null shows array
        // fails at mShows.length.
        for (int i = 0; i < size; i++) {
            nameList.add(names[mShows[i]]);
            imageList.add(images[mShows[i]]);
        }
    }

    @Override
    public int getCount() {
        // Both lists are created when the fields are initialised, so this null check never returns
        // zero through the null branch.
        return nameList != null ? nameList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return nameList != null ? nameList.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_gridview, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled tile is always given fresh text and icon, so no stale values carry over.
        holder.tvName.setText(nameList.get(position));
        holder.ivIcon.setImageResource(imageList.get(position));
        return convertView;
    }

    /**
     * 内部类，保存item的UI
     */
    public class ViewHolder {
        //上到下，左到右
        private TextView tvName;   //名
        private ImageView ivIcon;//图标

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.index_tv_item_name);
            ivIcon = (ImageView) v.findViewById(R.id.index_iv_item_icon);
        }
    }
}
