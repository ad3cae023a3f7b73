package com.dravevel.ui.refresh.swipemenulistview;

/**
 * 滑动菜单
 */
public class SwipeMenu {
}
