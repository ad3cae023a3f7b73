/*
 * Binds a tour team's daily itinerary into item_tour_team_detail views. Each view shows a 1-based
 * day number, hotel, plan and time. Rows whose time text exactly equals the date captured when the
 * adapter was built are colored with R.color.main, and the rest with R.color.text_black. The
 * connector line is hidden under the last row only.
 */
package com.dravevel.android.emergentpro.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;

public class TeamDetailAdapter extends BaseAdapter {
	private ArrayList<HashMap<String,Object>> lists;
	private Activity mActivity;
	/**
	 * Set once in the constructor. An adapter kept past midnight still compares rows with the day
	 * it was created. The match is plain string equality, so the "time" values must use the same
	 * format as zDataUtil.getDate.
	 */
	private String strDate = "";
	private int iTextColor = 0;
	private int iTextDefaultColor = 0;

	/**
	 * 构造数据及填充视图
	 * 
	 * @param activity
	 */
	public TeamDetailAdapter(Activity activity, ArrayList<HashMap<String,Object>> listItem) {
		lists = listItem;
		mActivity = activity;
		this.strDate=zDataUtil.getDate(new Date());
		// Both colors are resolved once here, so getView only passes ints around.
		this.iTextColor = mActivity.getResources().getColor(R.color.main);
		this.iTextDefaultColor = mActivity.getResources().getColor(R.color.text_black);
	}

	@Override
	public int getCount() {
		return lists!=null?lists.size():0;
	}

	@Override
	public HashMap<String,Object> getItem(int position) {
		return lists!=null?lists.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// View.inflate with a null root gives the item no parent layout params, so the list
			// falls back to its defaults.
			convertView = View.inflate(mActivity, R.layout.item_tour_team_detail, null);
			holder = new ViewHolder();
			holder.tv_hotel = (TextView) convertView.findViewById(R.id.tv_hotel);
			holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tv_journey = (TextView) convertView.findViewById(R.id.tv_journey);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.line = convertView.findViewById(R.id.item_dtour_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number is set before the data checks, so a null list or row still shows its position
		// plus one, e.g. position 0 shows "1".
		holder.tv_index.setText((position+1)+"");
		// Both branches are needed because recycled views keep their earlier visibility. Without
		// the else, a view once used as the last row would lose its line elsewhere.
		if(position==(getCount()-1)){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		if(lists==null){
			return convertView;
		}
		HashMap<String,Object> item = lists.get(position);
		if(item==null){
			return convertView;
		}
		// Missing values get the fallback text "未知酒店", "未知行程" or "未知时间". A fallback time never
		// equals strDate, so such rows keep the default color.
		String hotel = HelpUtils.isnotNull(item.get("hotel"))?(item.get("hotel")+""):"未知酒店";
		holder.tv_hotel.setText("入住酒店："+hotel );
		
		String journey = HelpUtils.isnotNull(item.get("journey"))?(item.get("journey")+""):"未知行程";
		holder.tv_journey.setText("行程安排："+journey );
		
		String time =HelpUtils.isnotNull(item.get("time"))?(item.get("time")+""):"未知时间";
		holder.tv_time.setText(time);
			// Each branch sets all three colors, because a recycled view would otherwise keep the
			// highlight from an earlier row.
			if(strDate.equals(time)){//如果是当天的行程
				holder.tv_hotel.setTextColor(iTextColor);
				holder.tv_journey.setTextColor(iTextColor);
				holder.tv_time.setTextColor(iTextColor);
			}else{
				holder.tv_hotel.setTextColor(iTextDefaultColor);
				holder.tv_journey.setTextColor(iTextDefaultColor);
				holder.tv_time.setTextColor(iTextDefaultColor);
			}
		return convertView;
	}
	public class ViewHolder {
		TextView tv_index;
		TextView tv_hotel;
		TextView tv_journey;
		TextView tv_time;
		View line;
	}
}
