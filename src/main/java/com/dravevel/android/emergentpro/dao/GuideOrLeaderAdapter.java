package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/** 
 * 导游信息适配器
 */
public class GuideOrLeaderAdapter extends BaseAdapter {
	
	private ArrayList<HashMap<String,Object>> mListItem;//Listview数据
	private LayoutInflater inflater;
	private RequestManager glideRequest;//图片加载
	/**
	 * This is a shared field that each getView call overwrites, so it holds only the row bound
	 * most recently.
	 */
	HashMap<String, Object> item = null;//单个数据条目
	
	public GuideOrLeaderAdapter(Activity activity,ArrayList<HashMap<String, Object>> listItem) {
		// Delegates inflater and Glide setup to the one-argument constructor; used alone, that
		// constructor leaves mListItem null, so getCount returns zero.
		this(activity);
		mListItem = listItem;
	}

	public GuideOrLeaderAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
		// Glide.with(activity) ties the image requests to the activity's lifecycle.
		this.glideRequest = Glide.with(activity);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_guide, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (HelpUtils.isnotNull(mListItem)) {	
			item = mListItem.get(position);
			if(HelpUtils.isnotNull(item)){				
				// A null photo becomes the text "null", which fails both prefix tests and takes
				// the relative-path branch.
				String imgUrl = item.get("photo")+"";
				if(imgUrl.startsWith("https://") || imgUrl.startsWith("http://")){
					// logo_default shows while the image loads and also replaces it if loading
					// fails.
					glideRequest.load(item.get("photo")).placeholder(R.drawable.logo_default).error(R.drawable.logo_default).into(holder.nivPortrait);								
				}else{
					// No separator is added, so a root value followed by "img/a.jpg" must already
					// end in a slash to form a valid URL.
					glideRequest.load(SplashActivity.propertiesmap.get("rootRUL")+item.get("photo")).placeholder(R.drawable.logo_default).error(R.drawable.logo_default).into(holder.nivPortrait);															
				}
				// The card number and phone lines carry a fixed prefix, and an absent value shows
				// a placeholder after that prefix.
				holder.tvCode.setText("\u5bfc\u6e38\u8bc1\u53f7\uff1a"+(HelpUtils.isnotNull(item.get("tourcard"))?item.get("tourcard")+"":"\u6682\u65e0"));
				//判断导游级别，转换数据
				String level = "";
				// Only guideLevel_1 to guideLevel_4 map to labels. Any other value that is present
				// leaves level empty, so the row shows no level, while an absent value gets its
				// own label.
				if(HelpUtils.isnotNull(item.get("levels"))){	
					String code= item.get("levels")+"";
					if("guideLevel_1".equals(code)){
						level = "\u3010\u521d\u7ea7\u3011";
					}else if("guideLevel_2".equals(code)){
						level = "\u3010\u4e2d\u7ea7\u3011";
					}else if("guideLevel_3".equals(code)){
						level = "\u3010\u9ad8\u7ea7\u3011";
					}else if("guideLevel_4".equals(code)){
						level = "\u3010\u7279\u7ea7\u3011";
					}

				}else{				
					level = "\u3010\u672a\u77e5\u3011";
				}
				holder.tvLevel.setText(level);						
				//判断是否有公司数据，重新设置公司
				String strCompany = "";
				if(HelpUtils.isnotNull(item.get("travel"))){
					strCompany = item.get("travel")+"";
				}else{
					strCompany = "\u6682\u65e0";
				}
				if(strCompany.endsWith("\u516c")){
					strCompany += "\u53f8";
				}
				holder.tvCompany.setText(strCompany);				
				holder.tvPhone.setText("\u8054\u7cfb\u7535\u8bdd\uff1a"+(HelpUtils.isnotNull(item.get("phone"))?item.get("phone")+"":"\u6682\u65e0"));			
				// Name and team show the bare value, with no prefix.
				holder.tvName.setText(HelpUtils.isnotNull(item.get("name"))?item.get("name")+"":"\u6682\u65e0");			
				holder.tvTeam.setText(HelpUtils.isnotNull(item.get("tname"))?item.get("tname")+"":"\u6682\u65e0");		
			}
		}
		return convertView;
	}
	
	
	/**
	 * 内部类，保存item的UI
	 * 
	 */
	static class ViewHolder {
		private ImageView nivPortrait;//头像
		private TextView tvCode;//导游证号
		private TextView tvLevel;//导游级别
		private TextView tvCompany;//所属旅行社	
		private TextView tvPhone;//联系方式
		private TextView tvName;//姓名	
		private TextView tvTeam;//所领导的团队
		
		public ViewHolder(View v) {
			nivPortrait = (ImageView) v.findViewById(R.id.item_guide_niv_portrait);
			tvName = (TextView) v.findViewById(R.id.item_guide_tv_name);
			tvLevel = (TextView) v.findViewById(R.id.item_guide_tv_level);
			tvCode = (TextView) v.findViewById(R.id.item_guide_tv_code);
			tvPhone = (TextView) v.findViewById(R.id.item_guide_tv_phone);
			tvCompany = (TextView) v.findViewById(R.id.item_guide_tv_company);	
			tvTeam = (TextView) v.findViewById(R.id.item_guide_leader_tv_team);
		}
	}

}
