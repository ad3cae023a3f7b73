/*
 * Feeds a list of bus rows, each built from one HashMap: guide name and phone, team, headcount, a
 * shortened position and the plate number. A missing value is replaced by a placeholder such as
 * 暂无, 未知 or 【0人】. Row views are recycled through a ViewHolder stored in the tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class BusAdapter extends BaseAdapter{
	private  ArrayList<HashMap<String, Object>> mListItem;
	private LayoutInflater inflater;
	private Activity mActivity;
	
	public BusAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem){
		this.mListItem = listItem;
		mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	/**
	 * Without a list, getCount is 0 and getView binds nothing.
	 */
	public BusAdapter(Activity activity){
		mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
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
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Inflated against the parent without attaching to it, so the row's layout parameters
			// apply; a recycled row reuses its holder.
			convertView = inflater.inflate(R.layout.item_bus, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// With no list or a null entry, the text views are left as the recycled row had them.
		if (mListItem != null){
			HashMap<String, Object> item = mListItem.get(position);

			if (item != null) {
				// Values are trimmed, and the label prefix is kept even when the value is missing,
				// as in 导游姓名：暂无.
				holder.tvDriverName.setText(HelpUtils.isnotNull(item.get("guname")) ? "导游姓名：" + item.get("guname").toString().trim()
						: "导游姓名：暂无");//导游姓名
				holder.tvDriverPhone.setText(HelpUtils.isnotNull(item.get("guphone")) ? "导游电话：" + item.get("guphone").toString().trim()
						: "导游电话：暂无");//导游电话
				holder.tvTeam.setText(HelpUtils.isnotNull(item.get("tname")) ? item.get("tname").toString().trim() : "暂无");//所属团队
				// Example: amount 12 shows 【12人】; this value is not trimmed.
				holder.tvTotal.setText(HelpUtils.isnotNull(item.get("amount")) ? "【" + item.get("amount").toString() + "人】" : "【0人】");//在行人数

				String longitude;
				// coordinate_x is cut to its first 6 characters and coordinate_y below to 5, for
				// example "104.065735" becomes "104.06". A shorter string is shown as it is.
				if (HelpUtils.isnotNull(item.get("coordinate_x"))) longitude = "经度:" + item.get("coordinate_x").toString().substring(0, Math.min(6, item.get("coordinate_x").toString().length()));
				else longitude = "经度:未知";

				String latitude;
				if (HelpUtils.isnotNull(item.get("coordinate_y"))) latitude = "纬度:" + item.get("coordinate_y").toString().substring(0, Math.min(5, item.get("coordinate_y").toString().length()));
				else latitude= "纬度:未知";

				// Example: 104.065735 and 30.657 give 位置详情：经度:104.06；纬度:30.65.
				holder.tvCurrentLoc.setText("位置详情：" + longitude + "；" + latitude);//当前位置
				holder.tvBusPlate.setText(HelpUtils.isnotNull(item.get("busnum")) ? item.get("busnum").toString().trim() : "未知");//车辆车牌号

			}
		}

		return convertView;
	}
	
	/**
	 * Holds the row's views so that getView looks them up only once for each inflated row.
	 */
	static class  ViewHolder{
		TextView tvBusPlate,tvDriverName,tvDriverPhone,
				 tvTeam,tvTotal,tvCurrentLoc,tvLatLng;
		Button btnLocus;
		public ViewHolder(View v) {
			tvBusPlate = (TextView) v.findViewById(R.id.item_bus_tv_plate);
			tvDriverName = (TextView) v.findViewById(R.id.item_bus_tv_drivername);
			tvDriverPhone = (TextView) v.findViewById(R.id.item_bus_tv_driverphone);
			tvTeam = (TextView) v.findViewById(R.id.item_bus_tv_team);
			tvTotal = (TextView) v.findViewById(R.id.item_bus_tv_total);
			tvCurrentLoc = (TextView) v.findViewById(R.id.item_bus_tv_current_location);
			tvLatLng = (TextView) v.findViewById(R.id.item_bus_tv_latlng);
			btnLocus = (Button) v.findViewById(R.id.item_bus_btn_locus);
		}
	}
}
