/*
 * Callback that fills the SwipeMenu passed to create.
 */
package com.dravevel.ui.refresh.swipemenulistview;

/**
 * 滑动菜单创建函数
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
