package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class Utilyan {

	/**
	 * 提示框：确定时向handler发送1，buttons为2时另有取消按钮，发送0
	 */
	public static void showDialog(Activity activity, String title, String msg, int buttons, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(1);
					}
				});
		if (buttons == 2) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.sendEmptyMessage(0);
				}
			});
		}
		builder.show();
	}
}
