/*
 * Keeps one loading dialog shared by the whole app in static fields. show and hideDialog hand
 * their work to runOnUi, so they can be called from any thread. show replaces a dialog owned by
 * another activity, then posts TIMEOUT after the given seconds; TIMEOUT hides the progress bar and
 * shows timeoutText. hideDialog cancels the pending TIMEOUT, dismisses the dialog and clears it.
 */
package z.com.basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/** 共用的一个加载框：seconds秒后仍未关闭则显示超时文字 */
public class ShowCountdownDialog {

	/**
	 * Bound to the main looper, so posted work always runs on the UI thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private static Dialog dialog;

	private static String timeoutText;

	/**
	 * A single shared Runnable, so removeCallbacks(TIMEOUT) cancels whichever timeout is pending.
	 */
	private static final Runnable TIMEOUT = new Runnable() {
		@Override
		public void run() {
			if (dialog != null) {
				dialog.findViewById(R.id.z_countdown_dialog_pb).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.z_countdown_dialog_tv)).setText(timeoutText);
			}
		}
	};

	public static void showDialog(Activity activity, String loadingText, String timeoutText, int seconds) {
		show(activity, loadingText, timeoutText, seconds, true);
	}

	/** 背景不变暗 */
	public static void showDialogNoBg(Activity activity, String loadingText, String timeoutText, int seconds) {
		show(activity, loadingText, timeoutText, seconds, false);
	}

	public static void hideDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				HANDLER.removeCallbacks(TIMEOUT);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Cleared so the next show builds a new dialog.
				dialog = null;
			}
		});
	}

	private static void show(final Activity activity, final String loadingText, final String timeout,
			final int seconds, final boolean dim) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// 同一页面已在显示时不重复弹出，也不重新计时
				if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
					// A repeat call for the same activity keeps the timer already running.
					return;
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Cancels the old timeout so it cannot fire early on the new dialog.
				HANDLER.removeCallbacks(TIMEOUT);
				dialog = null;
				// The old dialog is already gone here, so a null or finishing activity ends up
				// with no dialog.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				dialog = new Dialog(activity);
				dialog.setOwnerActivity(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.z_countdown_dialog);
				((TextView) dialog.findViewById(R.id.z_countdown_dialog_tv)).setText(loadingText);
				if (!dim) {
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				dialog.show();
				timeoutText = timeout;
				// For example, 15 seconds posts the timeout after 15000 ms, multiplied as a long.
				HANDLER.postDelayed(TIMEOUT, seconds * 1000L);
			}
		});
	}

	/** 可在JavaBridge等线程调用 */
	private static void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			HANDLER.post(r);
		}
	}
}
