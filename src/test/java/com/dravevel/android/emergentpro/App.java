package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.PlatformServer;

/**
 * Starts the app as its host does: both stand-ins, the launcher until it opens the tabs, then the tabs.
 * Robolectric cannot run a TabActivity's child activities (LocalActivityManager fails inside
 * ActivityThread.startActivityNow), so a tab's screen is started with the intent its TabHost uses.
 */
public class App {
	/** A test class against the backend stand-in: started before its tests, stopped after them. */
	public static class Backend {
		@BeforeClass
		public static void startBackend() throws Exception {
			// Started once for all tests of a class that extends Backend.
			BackendServer.start();
		}

		@AfterClass
		public static void stopBackend() {
			BackendServer.stop();
		}
	}

	/** A test class whose tests start both stand-ins: stopped after them. */
	public static class StandIns {
		@AfterClass
		public static void stopStandIns() throws Exception {
			BackendServer.stop();
			PlatformServer.stop();
		}
	}

	/** Runs the launcher until it finishes and gives the intent it started. */
	public static Intent splash() throws Exception {
		BackendServer.start();
		PlatformServer.start();
		// setup runs create, start and resume.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// Returns the intent the launcher started, and consumes it.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Runs the launcher alone until it finishes, as it fills the caches (the backend stand-in must run). */
	public static void launcher() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Uses await, not waitFor, so a launcher that never finishes fails the test.
		await(() -> splash.isFinishing());
	}

	public static TabMainActivity start() throws Exception {
		// The tabs get the launcher's intent, extras included.
		return Robolectric.buildActivity(TabMainActivity.class, splash()).setup().get();
	}

	/** The screen of a tab, started with its TabHost's intent. */
	public static <T extends Activity> T tab(TabMainActivity tabs, Class<T> screen) {
		// The intent carries no extras, just as the TabHost's own intent.
		return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
	}

	/** Lets background work and the main looper run until done (at most 10 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms is at most 10 s. On timeout it returns quietly, so callers check
		// done themselves.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			// Runs what background work posted to the main thread, such as onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** As waitFor, then runs what the main looper has left and fails unless done. */
	public static void await(Callable<Boolean> done) throws Exception {
		waitFor(done);
		// Runs anything posted after the last check before done is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}

	/** Waits until the home's login to the running video platform has toasted 登录成功, so that none of its messages reach a later test. */
	public static void loggedIn() throws Exception {
		// Counts toasts since the last ShadowToast.reset. After a reset, this waits for a new
		// login.
		await(() -> ShadowToast.showedToast("登录成功"));
	}

	/** Data rows (a pull-to-refresh list adds a header and a footer row). */
	public static int rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// For example, 12 adapter items with one header and one footer give 10 rows. No adapter
		// gives 0.
		return adapter == null ? 0 : adapter.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Measures and lays out a screen's views as on a 360x640 display. */
	public static void layOut(View root) {
		// EXACTLY forces the root to 360x640 px whatever it asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
	}

	/** What the ListView reports when it is scrolled to its last row and comes to rest. */
	public static void reachLastRow(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// First visible row count-5, five rows visible, count in total: the last row is on screen.
		ptr.onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger put on the laid-out list at the first y, drawn down through the others and lifted at the last. */
	public static void pullDown(View list, int... y) {
		layOut(list.getRootView());
		long t = SystemClock.uptimeMillis();
		// All events share time t, x = 100 and no meta state. Only y changes.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y[0], 0));
		for (int i = 1; i < y.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y[i], 0));
		}
		// At least one y is required, because y[0] and the last y are both read.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y[y.length - 1], 0));
	}
}
