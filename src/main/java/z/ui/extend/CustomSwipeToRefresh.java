/*
 * Adds no behaviour to SwipeRefreshLayout and offers only the two-argument constructor that layout
 * inflation uses.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** 下拉刷新（support-v4 SwipeRefreshLayout），供布局使用 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
