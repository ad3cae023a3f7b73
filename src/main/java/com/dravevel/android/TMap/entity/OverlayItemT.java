/*
 * Adapts a list of OverlayItem points to the map library's itemized overlay. The list is read by
 * index through createItem and size, and a tap on a marker is passed as that index to the listener
 * given at construction.
 */
package com.dravevel.android.TMap.entity;

import android.graphics.drawable.Drawable;

import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.OverlayItem;

import java.util.List;

/**
 *  Des : 标注点图层，点击标注时回调其下标
 */
public class OverlayItemT extends ItemizedOverlay<OverlayItem> {
    public List<OverlayItem> geoList;
    private OnOverlayClickListener onOverlayClickListener;

    public OverlayItemT(Drawable marker, List<OverlayItem> overlayItemList, OnOverlayClickListener onOverlayClickListener) {
        super(marker);
        this.geoList = overlayItemList;
        this.onOverlayClickListener = onOverlayClickListener;
        // populate reads size and createItem, so it must run after geoList is assigned.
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
        onOverlayClickListener.onOverlayClick(i);
        // Returning true marks the tap as handled.
        return true;
    }

    /**
     *  Des : 标注点点击事件监听器
     */
    public interface OnOverlayClickListener {
        void onOverlayClick(int index);
    }
}
