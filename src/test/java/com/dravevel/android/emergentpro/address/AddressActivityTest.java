/*
 * Tests the contacts screen against BackendServer, which App.Backend starts before the class and
 * stops after it. The ViewAnimator va_address shows child 0 for the list, 1 for no data and 2 for
 * no network, and displayed reads which one is showing. The tests page through the list, pull down
 * to reload, stop the server to force failures, and point the list URL at a query with no match to
 * get an empty answer.
 */
package com.dravevel.android.emergentpro.address;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.pullDown;
import static com.dravevel.android.emergentpro.App.reachLastRow;
import static com.dravevel.android.emergentpro.App.rows;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends App.Backend {
	/** Ten contacts a page with their four fields; the end loads the next full page and stops at the total; pull down reloads page 1, and ends when it fails. */
	@Test
	public void pagesEndAndPullDown() throws Exception {
		AddressActivity address = start();
		final ListView lv = listView(address);
		await(() -> rows(lv) == 10);
		// Position 1 is the first data row, because the pull-to-refresh list puts a header row at
		// position 0.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("刘建国", text(row, R.id.tv_address_name));
		assertEquals("市旅游局", text(row, R.id.tv_address_unit));
		assertEquals("办公室", text(row, R.id.tv_address_department));
		assertEquals("028-86001001", text(row, R.id.tv_address_tel));
		reachLastRow(address.findViewById(R.id.refresh_list_address));
		await(() -> rows(lv) == 20);
		// Reaching the end again at 20 rows only toasts that all data is loaded. The wait and idle
		// that follow show that no third page arrives.
		reachLastRow(address.findViewById(R.id.refresh_list_address));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, rows(lv));
		assertEquals(0, ((ViewAnimator) address.findViewById(R.id.va_address)).getDisplayedChild());
		final PullToRefreshListView ptr = address.findViewById(R.id.refresh_list_address);
		// The finger moves down 10 px, then 35 px at a time to y = 550, 500 px in all, far enough
		// to start a refresh.
		pullDown(ptr, 50, 60, 95, 130, 165, 200, 235, 270, 305, 340, 375, 410, 445, 480, 515, 550);
		// A reload keeps only page 1, so the list drops from 20 rows to 10.
		await(() -> rows(lv) == 10);
		BackendServer.stop();
		try {
			// With the server down, the same pull starts a refresh that ends in the no-network
			// view and clears the refreshing state.
			pullDown(ptr, 50, 60, 95, 130, 165, 200, 235, 270, 305, 340, 375, 410, 445, 480, 515, 550);
			assertTrue(ptr.isRefreshing());
			await(() -> displayed(address) == 2);
			assertFalse(ptr.isRefreshing());
		} finally {
			// Restarted even if an assertion fails, so the following tests and App.Backend's stop
			// find it running.
			BackendServer.start();
		}
	}

	/** An empty answer shows the no-data view; its tap asks again. */
	@Test
	public void emptyAnswerShowsTheNoDataView() throws Exception {
		String url = Constant1.ADRESSURL;
		// The static URL is changed only while the screen starts, and is restored in finally so
		// other tests use the normal list.
		Constant1.ADRESSURL = url + "?name=无此人";
		final AddressActivity address;
		try {
			address = start();
			await(() -> displayed(address) == 1);
		} finally {
			Constant1.ADRESSURL = url;
		}
		// The retry tap uses the restored URL, so the full first page appears and the list view
		// returns.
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
		// Built with no intent; setup takes the activity through its start-up lifecycle until it
		// is visible.
		return Robolectric.buildActivity(AddressActivity.class).setup().get();
	}

	private static int displayed(AddressActivity address) {
		return ((ViewAnimator) address.findViewById(R.id.va_address)).getDisplayedChild();
	}

	private static ListView listView(AddressActivity address) {
		return ((PullToRefreshListView) address.findViewById(R.id.refresh_list_address)).getRefreshableView();
	}
}
