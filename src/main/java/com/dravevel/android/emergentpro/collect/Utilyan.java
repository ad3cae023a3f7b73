/*
 * Shows a confirm dialog whose positive button sends an empty message with what 1 to the given
 * handler; the negative button has no listener and only closes the dialog.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class Utilyan {

	/**
	 * 确定、取消两个按钮的提示框：确定时向handler发送1；buttons(按钮数)唯一调用处为2，未用到
	 */
	public static void showDialog(Activity activity, String title, String msg, int buttons, final Handler handler) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(1);
					}
				}).setNegativeButton("取消", null).show();
	}
}
