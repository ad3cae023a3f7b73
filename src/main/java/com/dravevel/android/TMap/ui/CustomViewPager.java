/*
 * A ViewPager with only the two-argument constructor, so it is created by inflating a layout.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 *  Des : 地图下方信息窗的轮播控件
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
