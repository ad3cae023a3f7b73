/*
 * Feeds a grid of square image tiles, one per map in the list, picking the add-audio or
 * recorded-audio picture from each entry's img value. The tile size comes from a width in dp given
 * to the constructor, and views are recycled through a ViewHolder.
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

public class AudioAdapter extends BaseAdapter {
	private Context context;
	List<HashMap<String, String>> listItem;
	private int mType;
	/**
	 * Tile edge in dp; it is converted to pixels on each getView call.
	 */
	private int mWidth;

	public AudioAdapter(int type,Context context,
			List<HashMap<String, String>> listItem, int width) {
		this.context = context;
		this.listItem = listItem;
		this.mWidth = width;
		this.mType = type;
		Log.e("111111");

	}

	@Override
	public int getCount() {
		Log.e("111112");
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Log.e("111113");
		return listItem != null ? listItem.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Log.e("111114");
		// Returns the position, or 0 when there is no list.
		return listItem != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// New tiles are inflated with no parent; recycled ones reuse the holder kept in their tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.z_gridview_pics_apapteritem, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try{
			// Width and height are both mWidth dp converted by PhoneUtils.dip2px, so each tile is
			// square; the height and width assignments that follow set the same values again.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					PhoneUtils.dip2px(context, mWidth),
					PhoneUtils.dip2px(context, mWidth));
			lp.setMargins(0, 0, 0, 0);
			lp.height = PhoneUtils.dip2px(context, mWidth);
			lp.width = PhoneUtils.dip2px(context, mWidth);
			// Entries whose "img" is "1" get the add-audio image, the others the recorded-audio
			// image. A missing "img" key throws, and the catch below absorbs it.
			Glide.with(context).load(this.listItem.get(position).get("img").equals("1") ? R.drawable.add_audio : R.drawable.default_audio).placeholder(R.drawable.tip_no_data_pic)
			.error(R.drawable.tip_no_data_pic).into(holder.img);
			holder.img.setLayoutParams(lp);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	
		// The listener is replaced on every bind, and a tap only writes a log line.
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
			img = (ImageView) view
					.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		}
	}
}
