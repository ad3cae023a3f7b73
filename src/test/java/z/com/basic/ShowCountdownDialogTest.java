/*
 * Shows the countdown dialog with a 30-second limit and calls showDialog again 20 seconds in. Ten
 * seconds later the same dialog must show the timeout text, so the second call neither made a new
 * dialog nor restarted the count. hideDialog then dismisses it.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import z.com.dravevel.sample.zskuangjia.R;

@RunWith(RobolectricTestRunner.class)
public class ShowCountdownDialogTest {

	@Test
	public void turnsToTimeoutTextAfterItsSecondsThoughShownAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShowCountdownDialog.showDialog(activity, "视频加载中...", "视频加载出错，请稍后重试！", 30);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView tv = (TextView) dialog.findViewById(R.id.z_countdown_dialog_tv);
		assertEquals("视频加载中...", tv.getText().toString());

		// idleFor advances the main looper's clock and runs the delayed tasks that fall due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		ShowCountdownDialog.showDialog(activity, "视频加载中...", "视频加载出错，请稍后重试！", 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("视频加载出错，请稍后重试！", tv.getText().toString());

		ShowCountdownDialog.hideDialog();
		assertFalse(dialog.isShowing());
	}
}
