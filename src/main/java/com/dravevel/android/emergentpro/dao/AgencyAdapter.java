/*
 * Feeds a list of travel-agency rows, each drawn from one HashMap by fixed keys. Missing values
 * are shown as 暂无, and team counts default to 0. Rows reuse recycled views through a ViewHolder
 * kept in the view's tag.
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

public class AgencyAdapter extends BaseAdapter{

	private  ArrayList<HashMap<String, Object>> mListItem;
	private LayoutInflater inflater;
	/**
	 * Scratch slot for the entry being bound, reassigned on every getView call.
	 */
	HashMap<String, Object> item = null;
	public AgencyAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem){
		this.mListItem = listItem;
		this.inflater = LayoutInflater.from(activity);
	}
	/**
	 * Without a list, getCount is 0 and no rows are drawn.
	 */
	public AgencyAdapter(Activity activity){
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
		// A new row is inflated and its holder stored in the tag; a recycled row reuses the stored
		// holder instead of looking its views up again.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_travel_agency, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// item is assigned inside the condition. When either check fails, the row's text views are
		// not touched and keep whatever a recycled view held.
		if (HelpUtils.isnotNull(mListItem) && HelpUtils.isnotNull(item = mListItem.get(position))) {
			holder.tvAgencyName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
			holder.tvLevel.setText(HelpUtils.isnotNull(item.get("levels")) ? item.get("levels") + "" : "暂无");
			holder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? item.get("address") + "" : "暂无");
			holder.tvContactName.setText("联系人：" + (HelpUtils.isnotNull(item.get("contactor")) ? item.get("contactor") + "" : "暂无"));
			holder.tvPhone.setText("联系电话：" + (HelpUtils.isnotNull(item.get("phone")) ? item.get("phone") + "" : "暂无"));

			// Example: teamtotal 3 and amount 45 give 正在运行团队：3团/45人; a missing value reads as 0.
			String strTeamInfo = (HelpUtils.isnotNull(item.get("teamtotal")) ? item.get("teamtotal") + "团/" : "0团/");
			strTeamInfo += HelpUtils.isnotNull(item.get("amount")) ? item.get("amount") + "人" : "0人";
			holder.tvTeam.setText("正在运行团队：" + strTeamInfo);
		}
		return convertView;
	}
	
	static class  ViewHolder{
		TextView tvAgencyName,tvLevel,tvContactName,tvPhone,tvAddr,tvTeam;
		public ViewHolder(View v) {
			tvAgencyName = (TextView) v.findViewById(R.id.item_travel_agency_tv_name);
			tvLevel = (TextView) v.findViewById(R.id.item_travel_agency_tv_level);
			tvContactName = (TextView) v.findViewById(R.id.item_travel_agency_tv_contactname);
			tvPhone = (TextView) v.findViewById(R.id.item_travel_agency_tv_contactphone);
			tvAddr = (TextView) v.findViewById(R.id.item_travel_agency_tv_addr);
			tvTeam = (TextView) v.findViewById(R.id.item_travel_agency_tv_team);

		}
	}
}
