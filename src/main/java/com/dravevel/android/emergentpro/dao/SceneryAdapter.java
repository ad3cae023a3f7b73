/*
 * Binds a list of scenic-area rows, each a map of string keys to values, into recycled
 * item_scenery views holding name, level and address. Each row's views are found once and kept in
 * the view's tag, so a recycled view skips the lookups. Any missing value is shown as "暂无".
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

public class SceneryAdapter extends BaseAdapter {
	// 此类管理风景区列表item的ListView的适配器
	private ArrayList<HashMap<String,Object>> mListItem;
	private LayoutInflater inflater;

	/**
	 * 构造数据及填充视图
	 * 
	 * @param activity
	 * @param listItem
	 */
	public SceneryAdapter(Activity activity, ArrayList<HashMap<String,Object>> listItem) {
		mListItem = listItem;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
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
			// Passing the parent with false lets the layout's size rules apply without adding the
			// view twice, since the list adds it itself.
			convertView = inflater.inflate(R.layout.item_scenery, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the list or the row is empty, the view comes back as it is, so a recycled view keeps
		// whatever it showed before.
		if(!HelpUtils.isnotNull(mListItem)){
			return convertView;
		}
		HashMap<String,Object> item = mListItem.get(position);
		if(!HelpUtils.isnotNull(item)){
			return convertView;
		}
		holder.tvSceneryName.setText(HelpUtils.isnotNull(item.get("name"))?(item.get("name")+""):"暂无");
		// A graded level gets a suffix: "4A" becomes "4A级旅游景区". "非A级景区" and the "暂无" placeholder
		// are shown unchanged.
		String level = HelpUtils.isnotNull(item.get("levels"))?(item.get("levels")+""):"暂无";
		if(!"非A级景区".equals(level) && !"暂无".equals(level)){
			level=level+"级旅游景区";
		}
		holder.tvLevel.setText(level);
		holder.tvAddr.setText(HelpUtils.isnotNull(item.get("address"))?(item.get("address")+""):"暂无");
		return convertView;
	}
	static class ViewHolder {
		private TextView tvSceneryName;
		private TextView tvLevel;
		private TextView tvAddr;

		public ViewHolder(View v) {
			super();
			tvSceneryName = (TextView) v.findViewById(R.id.item_scenery_tv_name);
			tvLevel = (TextView) v.findViewById(R.id.item_scenery_tv_level);
			tvAddr = (TextView) v.findViewById(R.id.item_scenery_tv_addr);
		}
	}
}
