/*
 * Backs a GridView of image thumbnails in which every row but the last shows a picture loaded by
 * Glide from its "ItemImage" value, and the last row shows an add icon. The cell size, hosting
 * activity, grid, flags and callbacks come from the shared STATICMAP under keys ending in tno, so
 * those entries must be stored before the grid is drawn. When mType is 10, tapping the add row
 * opens the multi-picture picker and tapping a picture opens a viewer. A deletion in that viewer
 * removes the row from the adapter stored in STATICMAP, refreshes the grid and passes the
 * remaining paths, comma-joined, to the stored completion callback.
 */
package z.activity.commons;

import static z.com.systemutils.HelpUtils.isnotNull;
import static z.com.systemutils.InitMainApplication.STATICMAP;
import static z.com.systemutils.InitMainApplication.getTmpMap;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 *自定义的图片adapter
 */
public class Z_gridview_pics_item_adapter extends BaseAdapter {
	/**
	 * The caller's list is held as is, not copied, and its last element is always drawn as the add
	 * row, so it needs a placeholder entry there.
	 */
	List<HashMap<String, Object>> listItem;
	private Context context;
	/**
	 * Suffix added to every per-grid STATICMAP key, which lets several grids share the map.
	 */
	private int tno;
	/**
	 * Click handling does anything only when this is 10.
	 */
	private int mType;

    public Z_gridview_pics_item_adapter(int type, Context context, List<HashMap<String, Object>> listItem, int tno) {
        this.context = context;
        this.listItem = listItem;
		this.tno = tno;
		mType = type;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("数据集合数量："+listItem.size()+" 当前position："+position);
        final ViewHolder holder;
        final View view;
        // Standard recycling: inflate only when no view is reused, and keep the ViewHolder in the
        // view's tag so findViewById runs once per view.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
    	//设置布局宽度
    	int twidth= (Integer) STATICMAP.get("GRID_VIEW_WIDTH_IS"+tno);//当前item的宽度

		// The width entry for this tno must exist, because unboxing a missing entry above happens
		// outside this try. The value is in dp and is converted to pixels for both sides, so cells
		// are square.
		try {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(context, twidth), PhoneUtils.dip2px(context, twidth));
			lp.setMargins(0, 0, 0,0);
			lp.height=PhoneUtils.dip2px(context, twidth);
			lp.width=PhoneUtils.dip2px(context, twidth);
			// A recycled view may have been hidden while it served as the add row, so it is shown
			// again first.
			holder.img.setVisibility(View.VISIBLE);//复用的条目先恢复显示
			// With three pictures plus the add row, size is 4 and only position 3 gets the add
			// icon.
			if(position==listItem.size()-1){//最后一个条目为添加图标条目
                Glide.with(context)
                        .load(R.drawable.z_add_pic)
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.img);
				holder.img.setLayoutParams(lp);
				//是否达到最大图片，达到就隐藏该条目
				if(isnotNull(STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS")) && isnotNull(STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+tno))){
					int cansetMaxCount =(Integer) STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
					Z_gridview_pics_item_adapter zpicadapternow=(Z_gridview_pics_item_adapter) STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+tno);
					// The count includes the add row, so with a maximum of 9 the icon hides when
					// the count reaches 10. The maximum key has no tno suffix and is shared by all
					// grids.
					if(cansetMaxCount==zpicadapternow.getCount()-1){
						holder.img.setVisibility(View.GONE);
					}
				}

			}else if(position!=listItem.size()-1){//非最后一个条目为图片条目
				// Appending "" turns a missing value into the text "null" rather than failing.
				String pathurlpic = listItem.get(position).get("ItemImage") + "";
                Glide.with(context)
                        .load(pathurlpic)
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.img);
				holder.img.setLayoutParams(lp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

        // The listener captures the same list object, so tlist.size() reflects any later additions
        // or removals.
        final int p=position;
        final List<HashMap<String, Object>> tlist = listItem;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if(mType == 10){
					if (p == tlist.size()-1) {
						PhoneUtils.openOfselectMulpicsfunc(mType, (Activity) STATICMAP.get("GRID_VIEW_ACTIVITY"+tno), (GridView) STATICMAP.get("GRID_VIEW_SETTINGIS"+tno),tno);
					} else {
						// Both flags must be stored for this tno, since unboxing a missing entry
						// fails here.
						boolean dolook = (Boolean) STATICMAP.get("GRID_VIEW_DO_OF_LOOK"+tno);
						boolean dodelete = (Boolean) STATICMAP.get("GRID_VIEW_DO_OF_DELETE"+tno);
						if (dolook) {
							// Runs when the viewer reports a deletion, and reads the deleted index
							// from the temporary map.
							ZHandler handler=new ZHandler(new LookMulPicsdeleteListener(){//不为这个map塞值，会报空指针
								@Override
								public void lookdeleteMulpicsuccess() {
									int deleteposition=(Integer)getTmpMap("LOOK_PICS_DELETE_OF_POSITION");
									if(isnotNull(STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+tno))){
										Z_gridview_pics_item_adapter zpicadapter=(Z_gridview_pics_item_adapter) STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+tno);
										zpicadapter.deleteOneitem(deleteposition);
										zpicadapter.notifyDataSetChanged();
										CompleteFuncData delefunsuccess=(CompleteFuncData) STATICMAP.get("GRID_VIEW_COMPLETEFUN"+tno);
										List<HashMap<String, Object>> listOlds= zpicadapter.getItemAll();
										STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", zpicadapter.getCount());//获取当前条目数
										String result = "";//组装后存储已存在的图片字段
										// Stops before the last entry to skip the add row: entries
										// a, b and the add row give "a,b," and then "a,b" after
										// trimming.
										for (int m = 0; m < listOlds.size() - 1; m++) {
											result = result + listOlds.get(m).get("ItemImage") + ",";
										}
										// When only the add row remains, the result stays empty
										// and is passed on without trimming.
										if (isnotNull(result)) {
											result = result.substring(0, result.length() - 1);
										}
										delefunsuccess.success(result);
									}
								}
							});
							// The delete handler is passed only when deletion is allowed, and the
							// viewer opens at the tapped position p.
							PhoneUtils.openOfLookMulpics((Activity) STATICMAP.get("GRID_VIEW_ACTIVITY"+tno), (List<HashMap<String, Object>>) STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL"+tno), dodelete?handler:null, dodelete, true, true, 4, p);
						}
					}
				}
            }
        });
        return view;
    }

	/**
	 * 给集合追加数据
	 * @param list
	 */
	public void addItem(List<HashMap<String, Object>> list){
		// Nothing here triggers a redraw, so the caller must call notifyDataSetChanged.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}
	/**
	 * 清空集合数据
	 */
	public void emptyItem(){
		if (listItem!=null) {
			listItem.clear();
		}
	}
	/**
	 * 获取已存储的集合信息
	 * @return
	 */
	public List<HashMap<String, Object>> getItemAll(){
		return listItem;
	}

	/**
	 * 删除指定item
	 * @param position
	 */
	public void deleteOneitem(int position){
		// Removes by index, so an index outside the list throws IndexOutOfBoundsException.
		listItem.remove(position);
	}

    static class ViewHolder {
        private ImageView img;

        private ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
        }
    }
}
