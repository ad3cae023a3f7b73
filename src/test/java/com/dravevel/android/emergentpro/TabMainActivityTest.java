/*
 * Checks the tab host. Tapping the mine button switches to tab TAB02, whose screen, built from its
 * tab intent, shows the title 我的 and loads the about page URL in its WebView. The back key needs
 * two presses to close the app, and the first press only shows a toast.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {
	@Test
	public void mineTabShowsTheAboutPage() throws Exception {
		TabMainActivity tabs = App.start();
		tabs.findViewById(R.id.rb_mainf_menu_mine).performClick();
		assertEquals("TAB02", tabs.getTabHost().getCurrentTabTag());
		MineActivity mine = App.tab(tabs, MineActivity.class);
		// Runs posted main-thread work, so the title and the web load are in place before they are
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("我的", ((TextView) mine.findViewById(R.id.z_main_tv_title)).getText().toString());
		WebView web = (WebView) mine.findViewById(R.id.fragment_webpage_webview);
		assertEquals(Constant1.HTMLABOUTURL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backOnceShowsTheToastAndTwiceClosesTheApp() throws Exception {
		TabMainActivity tabs = App.start();
		// The same key-up event is sent twice in a row: the first press must leave the host
		// running, and the second must finish it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue(tabs.isFinishing());
	}
}
