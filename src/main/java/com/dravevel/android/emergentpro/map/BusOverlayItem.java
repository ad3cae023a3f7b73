/*
 * Wraps OverlayItemT so map screens can listen through OnOverlayItemClickListener; the inner
 * adapter passes the tapped marker's index straight to onItemClick.
 */
package com.dravevel.android.emergentpro.map;

import android.graphics.drawable.Drawable;

import com.dravevel.android.TMap.entity.OverlayItemT;
import com.tianditu.android.maps.OverlayItem;

import java.util.List;

/**
 * 大巴轨迹点图层，点击轨迹点时回调其下标
 */
public class BusOverlayItem extends OverlayItemT {

    public BusOverlayItem(Drawable marker, List<OverlayItem> geoList, final OnOverlayItemClickListener listener) {
        super(marker, geoList, new OnOverlayClickListener() {
            @Override
            public void onOverlayClick(int index) {
                // listener is final so that the anonymous adapter can capture it.
                listener.onItemClick(index);
            }
        });
    }

    public interface OnOverlayItemClickListener {
        void onItemClick(int i);
    }
}
