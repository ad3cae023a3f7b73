/*
 * Binds tour-team rows, each a map of string keys to values, into item_tour_team views. Each view
 * shows the team name, guide, head count and a date range. Views are looked up once per inflated
 * layout and kept in the tag. Missing values show "暂无", and dates have their dashes turned into
 * dots for display.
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

public class TourTeamAdapter extends BaseAdapter {
	private ArrayList<HashMap<String,Object>> mListItem;
	private LayoutInflater inflater;

	/**
	 * 构造数据及填充视图
	 * 
	 * @param activity
	 * @param listItem
	 */
	public TourTeamAdapter(Activity activity, ArrayList<HashMap<String,Object>> listItem) {
		mListItem = listItem;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mListItem != null ? mListItem.size() : 0;
	}

	@Override
	public HashMap<String,Object> getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tour_team, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no list or no row, the view is returned unbound, so a recycled view still shows its
		// previous team.
		if(!HelpUtils.isnotNull(mListItem)){
			return convertView;
		}
		// This writes the instance field declared below, not a local. It only holds the row bound
		// most recently.
		item = mListItem.get(position);
		if(!HelpUtils.isnotNull(item)){
			return convertView;
		}
		// 写入数据
		holder.tvTitle.setText(HelpUtils.isnotNull(item.get("tname"))?(item.get("tname")+""):"暂无");//团队名称
		holder.tvGuide.setText(HelpUtils.isnotNull(item.get("name"))?(item.get("name")+""):"暂无");//导游名称
		
		StringBuilder sb =new StringBuilder();
		sb.append("参团人数：");
		// The unit is added only to real values: an amount of 12 shows "参团人数：12人", and a missing
		// one shows "参团人数：暂无".
		sb.append(HelpUtils.isnotNull(item.get("amount"))?(item.get("amount")+"人"):"暂无");//参团人数
		holder.tvPeopleNum.setText(sb.toString());
		//arrivetime
		String startDate = HelpUtils.isnotNull(item.get("arrivetime"))?(item.get("arrivetime")+""):"暂无";
		// replaceAll takes a regex, but a single "-" matches literally, so "yyyy-MM-dd" becomes
		// "yyyy.MM.dd". The "暂无" placeholder passes through unchanged.
		startDate = startDate.replaceAll("-", ".");
		String endDate = HelpUtils.isnotNull(item.get("leavetime"))?(item.get("leavetime")+""):"暂无";
		endDate = endDate.replaceAll("-", ".");
		holder.tvStartDate.setText("旅游时间：" +startDate );
		// The end date goes in its own view with a leading "-", so together the two views read as
		// "旅游时间：start-end".
		holder.tvEndDate.setText("-" +endDate );
		return convertView;
	}
	HashMap<String,Object> item = null;
	static class ViewHolder {
		private TextView tvTitle;
		private TextView tvGuide;
		private TextView tvPeopleNum;
		private TextView tvStartDate;
		private TextView tvEndDate;

		public ViewHolder(View v) {
			super();
			tvTitle = (TextView) v.findViewById(R.id.item_tour_team_tv_title);
			tvGuide = (TextView) v.findViewById(R.id.item_tour_team_tv_guide_name);
			tvPeopleNum = (TextView) v.findViewById(R.id.item_tour_team_tv_people_num);
			tvStartDate = (TextView) v.findViewById(R.id.item_tour_team_tv_start_time);
			tvEndDate = (TextView) v.findViewById(R.id.item_tour_team_tv_end_time);

		}
	}
}
