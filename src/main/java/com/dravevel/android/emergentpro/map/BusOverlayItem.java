package com.dravevel.android.emergentpro.map;

import android.graphics.drawable.Drawable;

import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.OverlayItem;

import java.util.List;

/**
 * 大巴轨迹点图层，点击轨迹点时回调其下标
 */
public class BusOverlayItem extends ItemizedOverlay<OverlayItem> {
    public List<OverlayItem> geoList;
    private OnOverlayItemClickListener listener;

    public BusOverlayItem(Drawable marker, List<OverlayItem> geoList, OnOverlayItemClickListener listener) {
        super(marker);
        this.geoList = geoList;
        this.listener = listener;
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return geoList.get(i);
    }

    @Override
    public int size() {
        return geoList.size();
    }

    @Override
    protected boolean onTap(int i) {
        listener.onItemClick(i);
        return true;
    }

    public interface OnOverlayItemClickListener {
        void onItemClick(int i);
    }
}
