/*
 * Binds a list of string-keyed maps to one-line rows in one of three modes, fixed at construction.
 * City rows show the "cityname" value, while scenic and history rows show "sname". History mode
 * inflates a separate row layout. clearData empties the caller's list in place, switches to scenic
 * mode and redraws.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.ui.extend.IndexTextView;

public class CityAdapter extends BaseAdapter {
	
	public static final int TYPE_CITY = 1;//城市列表
	public static final int TYPE_SCENIC = 2;//搜索更多 景点列表
	public static final int TYPE_HISTORY = 3;//搜索历史
	private ArrayList<HashMap<String, Object>> mListItem;//Listview数据
	private LayoutInflater inflater;
	/**
	 * The mode decides both which layout getView inflates and which map key it reads. It is
	 * TYPE_CITY unless the constructor passes another value.
	 */
	private int type = TYPE_CITY;//默认数据为城市
	
	public CityAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem,int type) {
		// The caller's list is kept by reference, so later changes to it show up here only after
		// notifyDataSetChanged is called.
		mListItem = listItem;
		this.type = type;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never reaches getItem or getView.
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
	
	/**
	 * Clears the caller's own list object, so every holder of that reference sees it empty, then
	 * switches to scenic mode and redraws; mListItem must not be null here.
	 */
	public void clearData(){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("sname", "\u65e0\u5386\u53f2\u8bb0\u5f55");
		mListItem.clear();
		mListItem.addAll(list);
		// From now on getView reads "sname", and rows inflated after this use the plain one-text
		// layout.
		type = TYPE_SCENIC;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is chosen only when a row is first inflated, so a recycled view keeps
		// whichever layout it was created with even after type changes.
		if (convertView == null) {			
			if(type == TYPE_HISTORY){//搜索历史
				convertView = inflater.inflate(R.layout.item_only_onetext_for_weather_history, parent, false);				
			}else{//城市列表或 更多 的列表
				convertView = inflater.inflate(R.layout.item_only_onetext, parent, false);							
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mListItem != null && mListItem.size() >0) {
			
			if(type == TYPE_CITY){//城市列表
				// Concatenating with "" turns a missing key into the text "null" rather than
				// throwing.
				holder.tvCityName.setText(""+mListItem.get(position).get("cityname"));//市名
			}else if(type == TYPE_SCENIC || type == TYPE_HISTORY){//景点列表或搜索历史
				holder.tvCityName.setText(""+mListItem.get(position).get("sname"));//景点名			
			}
			
		}
		return convertView;
	}

	/**
	 * 内部类，保存item的UI
	 * 
	 */
	static class ViewHolder {
		private  IndexTextView tvCityName;
		
		public ViewHolder(View v) {
			// The text view is looked up once per inflated row; the holder then rides on the row
			// through setTag.
			tvCityName = (IndexTextView) v.findViewById(R.id.item_only_text_tv);
		}
	}


}
