/*
 * Feeds a grid of fixed-size picture cells from a list of string maps. Each bind builds layout
 * params of mWidth dp converted to pixels and asks Glide for one of two local drawables, with a
 * shared placeholder used both while loading and on error. Sizing and loading sit in one try
 * block, so a failure there is printed and the cell is still returned.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import z.com.basic.Log;
import z.com.systemutils.PhoneUtils;

/**
 * Grid of picture cells sized to mWidth dp on each side. A row whose "img" is "1" shows the
 * add-video image, the others the recorded-video image.
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private int mWidth;
    private int mType;
    List<HashMap<String, String>> listItem;

    public VideoAdapter(int type, Context context, List<HashMap<String, String>> list,int width ) {
        this.context = context;
        listItem=list;
        mWidth=width;
        mType=type;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells. getItem and getItemId below also return null and 0 in that
        // case.
        return listItem!=null?listItem.size():0;
    }

    @Override
    public Object getItem(int position) {
        return listItem!=null?listItem.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return listItem!=null?position:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the cell's size comes only from the params set on the
            // image below.
            view = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // The pixel size is recomputed on every bind from mWidth and the context, so every
            // cell gets the same square.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(context, mWidth), PhoneUtils.dip2px(context, mWidth));
            lp.setMargins(0, 0, 0, 0);
            lp.height = PhoneUtils.dip2px(context, mWidth);
            lp.width = PhoneUtils.dip2px(context, mWidth);
            // A row whose "img" is "1" is the add entry; the others are recorded videos.
            Glide.with(context).load(listItem.get(position).get("img").equals("1") ? R.drawable.add_vedio : R.drawable.default_video).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(holder.img);
            holder.img.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is attached on every bind, replacing the old one, and it only logs the
        // tap.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("点击");
            }
        });
        return view;
    }

    static class ViewHolder {
        private ImageView img;

        private ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
        }
    }

}
