package com.dravevel.android.emergentpro.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	@AfterClass
	public static void stopBackend() {
		BackendServer.stop();
	}

	/** Ten contacts a page with their four fields; the end loads the next full page and stops at the total; pull down reloads page 1. */
	@Test
	public void pagesEndAndPullDown() throws Exception {
		AddressActivity address = start();
		final ListView lv = listView(address);
		await(() -> rows(lv) == 10);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("刘建国", text(row, R.id.tv_address_name));
		assertEquals("市旅游局", text(row, R.id.tv_address_unit));
		assertEquals("办公室", text(row, R.id.tv_address_department));
		assertEquals("028-86001001", text(row, R.id.tv_address_tel));
		reachLastRow(address);
		await(() -> rows(lv) == 20);
		reachLastRow(address);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, rows(lv));
		assertEquals(0, ((ViewAnimator) address.findViewById(R.id.va_address)).getDisplayedChild());
		pullDown(address);
		await(() -> rows(lv) == 10);
	}

	/** An empty answer shows the no-data view; its tap asks again. */
	@Test
	public void emptyAnswerShowsTheNoDataView() throws Exception {
		String url = Constant1.ADRESSURL;
		Constant1.ADRESSURL = url + "?name=无此人";
		final AddressActivity address;
		try {
			address = start();
			await(() -> displayed(address) == 1);
		} finally {
			Constant1.ADRESSURL = url;
		}
		address.findViewById(R.id.ll_tip_no_data).performClick();
		final ListView lv = listView(address);
		await(() -> rows(lv) == 10);
		assertEquals(0, displayed(address));
	}

	/** With the stand-in stopped the no-network view shows; its tap opens the system settings. */
	@Test
	public void noNetworkViewOpensSettings() throws Exception {
		BackendServer.stop();
		try {
			final AddressActivity address = start();
			await(() -> displayed(address) == 2);
			address.findViewById(R.id.ll_tip_no_network).performClick();
			Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		} finally {
			BackendServer.start();
		}
	}

	private static AddressActivity start() {
		return Robolectric.buildActivity(AddressActivity.class).setup().get();
	}

	private static int displayed(AddressActivity address) {
		return ((ViewAnimator) address.findViewById(R.id.va_address)).getDisplayedChild();
	}

	private static ListView listView(AddressActivity address) {
		return ((PullToRefreshListView) address.findViewById(R.id.refresh_list_address)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Data rows (the list adds a header and a footer row). */
	private static int rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** What the ListView reports when it is scrolled to its last row and comes to rest. */
	private static void reachLastRow(AddressActivity address) {
		PullToRefreshListView ptr = address.findViewById(R.id.refresh_list_address);
		ListView lv = ptr.getRefreshableView();
		ptr.onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drawn down the laid-out list from its top. */
	private static void pullDown(AddressActivity address) {
		View decor = address.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 360, 640);
		PullToRefreshListView ptr = address.findViewById(R.id.refresh_list_address);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 550; y += 35) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 550, 0));
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}
}
