/*
 * Shared helpers: one opens WebActivity with the url and title as intent extras, and the other
 * hides the soft keyboard using the activity window's decor view.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Intent;

import com.dravevel.android.emergentpro.WebActivity;

import z.com.basic.zPhoneBaseInfo;

public class Common {
	/**
	 * 打开网页
	 * @param flag 各调用处都传 true，未使用
	 */
	public static void href2WebPage(Activity activity, String url, String title, boolean flag) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/** 隐藏软键盘 */
	public static void hideInputWindow(Activity activity) {
		zPhoneBaseInfo.hideInputMethod(activity.getWindow().getDecorView());
	}
}
