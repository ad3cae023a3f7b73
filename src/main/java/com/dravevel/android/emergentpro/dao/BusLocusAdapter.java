/*
 * Feeds a vertical track of located bus points, one BusLocusModel per row, showing time, speed and
 * shortened coordinates. The connecting line is hidden on the last row. The point whose isChecked
 * is set gets the bus icon and the main text color, and the others get a circle and gray text.
 */
package com.dravevel.android.emergentpro.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.List;

public class BusLocusAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusLocusModel> models;
	public BusLocusAdapter(Context context, List<BusLocusModel> models) {
		super();
		mContext = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models!=null ? models.size() : 0;
	}

	@Override
	public BusLocusModel getItem(int position) {
		return models!=null ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared holder field: getView sets it before calling setTextColor, which colors the views of
	 * whichever row was bound last.
	 */
	ViewHolder holder;
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows look up their views once and keep them in the tag; recycled rows read them back
		// from there.
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bus_locus_detail, null);
			
			holder = new ViewHolder();
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_time     = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_speed    = (TextView) convertView.findViewById(R.id.tv_speed);
			holder.iv_icon_circle = (ImageView) convertView.findViewById(R.id.iv_locus_icon_circle);
			holder.iv_icon_bus    = (ImageView) convertView.findViewById(R.id.iv_locus_icon_bus);
			holder.line = convertView.findViewById(R.id.item_bus_locus_line);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row hides its line, which ends the track. The others set it visible again
		// because a recycled row may have come from the end.
		if(position==getCount()-1) {
			holder.line.setVisibility(View.GONE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		holder.tv_time.setText(models.get(position).time);
		// Example: speed 60 shows 时速：60KM.
		holder.tv_speed.setText("时速：" + models.get(position).speed + "KM");
		// Like BusAdapter, this cuts the coordinates to 6 and 5 characters; shorter strings are shown as they are.
		holder.tv_location.setText("经度：" + models.get(position).coordinate_x.substring(0, Math.min(6, models.get(position).coordinate_x.length())) + 
				"; 纬度：" + models.get(position).coordinate_y.substring(0, Math.min(5, models.get(position).coordinate_y.length())));
		
		// Visibility and color are set in both branches, so a recycled row drops the styling of
		// the point it showed before.
		if(models.get(position).isChecked) {
			holder.iv_icon_circle.setVisibility(View.GONE);
			holder.iv_icon_bus.setVisibility(View.VISIBLE);
			setTextColor(R.color.main);
		}else {
			holder.iv_icon_circle.setVisibility(View.VISIBLE);
			holder.iv_icon_bus.setVisibility(View.GONE);
			setTextColor(R.color.gray_addr);
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_location,tv_time,tv_speed;
		public ImageView iv_icon_circle,iv_icon_bus;
		public View      line;
	}

	/**
	 * Applies one color resource to the three text views of the current holder.
	 */
	private void setTextColor(int colorId) {
		holder.tv_time.setTextColor(mContext.getResources().getColor(colorId));
		holder.tv_speed.setTextColor(mContext.getResources().getColor(colorId));
		holder.tv_location.setTextColor(mContext.getResources().getColor(colorId));
	}
}
