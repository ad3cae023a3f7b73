/*
 * Binds forecast rows into item_weather views, where a row's position is its distance in days from
 * today. getDate turns that offset into "今天(month-day)" for row 0 and "周X(month-day)" for the
 * others. Row 0 is drawn in R.color.main and the rest in R.color.text_black. Temperatures come
 * from the "max" and "min" keys, with "/" for missing values.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import z.com.systemutils.HelpUtils;

public class WeatherAdapter extends BaseAdapter {
	private ArrayList<HashMap<String,Object>> mListItem;
	private LayoutInflater inflater;
	private int iTextColor=0;
	private int iTextDefaultColor=0;
	/**
	 * 构造数据及填充视图
	 * 
	 * @param activity
	 * @param listItem
	 */
	public WeatherAdapter(Activity activity, ArrayList<HashMap<String,Object>> listItem) {
		mListItem = listItem;
		inflater = LayoutInflater.from(activity);
		// The two colors are looked up once, when the adapter is built.
		iTextColor=activity.getResources().getColor(R.color.main);
		iTextDefaultColor=activity.getResources().getColor(R.color.text_black);
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.item_weather, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set all three colors, because a recycled view would otherwise keep today's
		// highlight on a later row.
		if(position==0){
			holder.tvDate.setTextColor(iTextColor);
			holder.tvDesc.setTextColor(iTextColor);
			holder.tvTemprature.setTextColor(iTextColor);
		}else{
			holder.tvDate.setTextColor(iTextDefaultColor);
			holder.tvDesc.setTextColor(iTextDefaultColor);
			holder.tvTemprature.setTextColor(iTextDefaultColor);
		}
		holder.tvDate.setText(getDate(position));
		// The description is joined with an empty string, so any value becomes text through its
		// toString.
		holder.tvDesc.setText(mListItem.get(position).get("txt_d") + "");
		String strMax=HelpUtils.isnotNull(mListItem.get(position).get("max"))?(mListItem.get(position).get("max") + "℃"):"/";
		String strMin=HelpUtils.isnotNull(mListItem.get(position).get("min"))?(mListItem.get(position).get("min") + "℃  "):"/";
		// A max of 30 and a min of 20 give "30℃~20℃  ", with two trailing spaces from the min
		// part. A missing side shows "/", e.g. "/~20℃  ".
		holder.tvTemprature.setText(strMax + "~" + strMin);
		return convertView;
	}

	/**
	 * 得到今天之后第position天的日期文字
	 * 
	 * @param position 距今天的天数
	 * @return 如"今天(月-日)"或"周X(月-日)"
	 */
	public String getDate(int position) {
		Calendar c = Calendar.getInstance();
		// The fixed GMT+8 zone makes the day and weekday independent of the device's zone setting.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		c.setTime(new Date());
		// A lenient Calendar carries overflow into the next month, so adding 1 to January 31 gives
		// February 1.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + position);
		// Calendar.MONTH is zero-based, so 1 is added. Neither month nor day is zero-padded.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 月
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 日
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));// 星期
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday maps to "天", so it reads
		// "周天".
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		// Row 0 ignores the weekday: month 3, day 9 gives "今天(3-9)" at position 0, and something
		// like "周二(3-10)" at position 1.
		return position==0?("今天(" + mMonth + "-" + mDay + ")"):("周" + mWay + "(" + mMonth + "-" + mDay + ")");
	}
	static class ViewHolder {
		private TextView tvDate;
		private TextView tvDesc;
		private TextView tvTemprature;

		public ViewHolder(View v) {
			super();
			tvDate = (TextView) v.findViewById(R.id.item_weather_tv_date);
			tvDesc = (TextView) v.findViewById(R.id.item_weather_tv_desc);
			tvTemprature = (TextView) v.findViewById(R.id.item_weather_tv_temprature);
		}
	}
}
