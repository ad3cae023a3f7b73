package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.vedio.VideoActivity;
import com.dravevel.android.emergentpro.vedio.VitamioVideoPlayer;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.IndexTextView;

/**
 * A grid of menu strings. Each string is a comma-separated record, and only the text before its
 * first comma is shown. One click listener is shared by every cell. It reads the tapped cell's
 * index from the IndexTextView and parses that record. Field 3 is the state, field 5 a direct
 * playback address and field 1 a camera address. From these it opens VitamioVideoPlayer, or
 * VideoActivity after logging in through MainActivity, or shows a "not yet open" toast.
 */
public class VedioGvAdapter extends BaseAdapter{
    /**
     * Written on each click from the tapped view's index. It is shared adapter state, not per
     * cell.
     */
    private int index;
	private String[] menus;
	public Activity context;
	public VedioGvAdapter(String[] menus, Activity context) {
		this.menus = menus;
		this.context = context;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public String getItem(int i) {
		return menus[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Created lazily on the first bind and reused for every cell, since the listener tells
		// cells apart only by the index stored on the view.
		if(onclickListener==null){
			onclickListener = new IOnClickListener();
		}
		final Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_only_onetext, null);
			holder.tvText = (IndexTextView) view.findViewById(R.id.item_only_text_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// For a record "A,B,C,1,D,E" the label is "A".
		holder.tvText.setText(menus[i].split(",")[0]);
		holder.tvText.setOnClickListener(onclickListener);
		// The index must be refreshed on every bind, because a recycled view would otherwise open
		// the record it showed before.
		holder.tvText.setIndex(i);
		return view;
	}

	IOnClickListener onclickListener = null;
	class IOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;
		private String item = "";
		@Override
		public void onClick(View view) {
			 index = ((IndexTextView)view) .getIndex();
			 item = menus[index];
			Log.e(item);
			// Without a network, the click returns before parsing and nothing opens.
			if(!InitMainApplication.gethaveNet(context)){
				return;
			}
			String[] fields= item.split(",");
			// Six fields are required because field 5 is read below. String.split drops trailing
			// empty strings, so a record ending in empty fields counts as shorter and gets the
			// toast.
			if(fields.length<6){
				ShowToast.showText("暂未开放，敬请期待！");
				return;
			}
			String state = fields[3];
			if(!HelpUtils.isnotNull(state)){
				ShowToast.showText("暂未开放，敬请期待！");
				return;
			}
			// State "1" plays field 5 directly. If that address is empty, control falls through to
			// the general fallback below.
			if("1".equals(state)){
				String address= fields[5];//得到播放地址
				if(HelpUtils.isnotNull(address)){
					Bundle bundle = new Bundle();
					bundle.putString("videoPath",address);//播放地址
					PhoneUtils.hrefActivity(context, new VitamioVideoPlayer(),bundle,1);
					return;
				}
			}
			// State "2" opens the camera stream. Field 0 becomes the camera name, and only the
			// text of field 1 before any "@" becomes the media URL, so "x@y" gives "x".
			if("2".equals(state)){
				String address=fields[1];
				if(HelpUtils.isnotNull(address)){
					if(!MainActivity.isLogin){//如果没有登陆，系统会自动登录
						MainActivity.login();
					}
					Bundle bundle = new Bundle();
					bundle.putBoolean("isDirect", false);
					bundle.putString("camName", fields[0]);
					bundle.putString("mediaUrl", address.split("@")[0]);//得到播放地址
					PhoneUtils.hrefActivity(context, new VideoActivity(),bundle,1);
					return;
				}
			}
			// 其余情况：先尝试播放地址，标记为"无"时改用摄像头地址
			String address= fields[5];//得到播放地址
			if(HelpUtils.isnotNull(address)&&!"无".equals(address)){
				Bundle bundle = new Bundle();
				bundle.putString("videoPath",address);//播放地址
				PhoneUtils.hrefActivity(context, new VitamioVideoPlayer(),bundle,1);
				return;
			}
			// "无" in field 5 marks a record with no direct address, and the camera address in
			// field 1 is used instead.
			if("无".equals(address)){
				address=fields[1];
				if(HelpUtils.isnotNull(address)){
					if(!MainActivity.isLogin){//如果没有登陆，系统会自动登录
						MainActivity.login();
					}
					Bundle bundle = new Bundle();
					bundle.putBoolean("isDirect", false);
					bundle.putString("camName", fields[0]);
					bundle.putString("mediaUrl", address.split("@")[0]);//得到播放地址
					PhoneUtils.hrefActivity(context, new VideoActivity(),bundle,1);
					return;
				}
			}
			// Reached when neither the direct nor the camera address can be used.
			ShowToast.showText("暂未开放，敬请期待！");
		}
	}
	static class Holder {
		IndexTextView tvText;
	}
}
