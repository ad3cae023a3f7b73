/*
 * Shows short toasts with the application context, so it works only after the application's
 * onCreate has stored that context.
 */
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/** 全局提示 */
public class ShowToast {

	public static void showText(String text) {
		Toast.makeText(InitMainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showText(int resId) {
		Toast.makeText(InitMainApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
