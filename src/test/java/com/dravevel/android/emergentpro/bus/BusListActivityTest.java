/*
 * Drives the bus list screen under Robolectric against the local BackendServer. Each test builds
 * BusListActivity through start() and reaches the inner ListView of its pull-to-refresh list. It
 * waits with App helpers until the rows load, then checks row text, the count, the clock bar,
 * search history in SpFile, or the empty and offline tips. Two tests change the server's state, by
 * stopping it or restarting it on a rewritten data file, and restore it in finally, so later tests
 * see the default data with the server running.
 */
package com.dravevel.android.emergentpro.bus;

import static com.dravevel.android.emergentpro.App.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import z.com.basic.SpFile;

/** The bus list (issue 7 item 3). */
@RunWith(RobolectricTestRunner.class)
public class BusListActivityTest extends App.Backend {
	/** Home tile 7: the buses with plate, guide, phone, team, passengers and position, the count; a row opens its track. */
	@Test
	public void busesAndCountAndARowOpensItsTrack() throws Exception {
		BusListActivity buses = start();
		final ListView lv = listView(buses);
		final TextView count = buses.findViewById(R.id.bus_tv_total);
		// Loading is asynchronous, so the test waits for both the three rows and a non-empty count
		// before reading either.
		App.waitFor(() -> rows(lv) == 3 && count.getText().length() > 0);
		assertEquals("旅游大巴总数", text(buses.findViewById(R.id.tv_title_total_bus)));
		assertEquals("3", text(count));
		// Adapter position 0 is not a bus: data starts at position 1, as the single search match
		// found at position 1 below shows, so position 1 is the first bus.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("川A12345", text(row.findViewById(R.id.item_bus_tv_plate)));
		assertEquals("导游姓名：张敏", text(row.findViewById(R.id.item_bus_tv_drivername)));
		assertEquals("导游电话：13800001111", text(row.findViewById(R.id.item_bus_tv_driverphone)));
		assertEquals("成都文化三日游", text(row.findViewById(R.id.item_bus_tv_team)));
		assertEquals("【32人】", text(row.findViewById(R.id.item_bus_tv_total)));
		assertEquals("位置详情：经度:104.05；纬度:30.64", text(row.findViewById(R.id.item_bus_tv_current_location)));
		// Clicks the second bus at position 2 with item id 1, one less than the position; the
		// started intent must target BusLocusMapActivity with that bus's plate as the busnum
		// extra.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 1);
		Intent track = shadowOf(buses).getNextStartedActivity();
		assertEquals(BusLocusMapActivity.class.getName(), track.getComponent().getClassName());
		assertEquals("川A67890", track.getStringExtra("busnum"));
	}

	/** The clock shows the time and its bar steps once a second, wrapping to 0 after 15. */
	@Test
	public void clockStepsEachSecondAndWrapsAfter15() throws Exception {
		BusListActivity buses = start();
		SeekBar bar = buses.findViewById(R.id.include_sb_progress);
		assertTrue(text(buses.findViewById(R.id.include_tv_time)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The start value is read rather than assumed, and the expected value is then advanced in
		// step with each simulated second.
		int progress = bar.getProgress();
		for (int second = 0; second < 20; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Mirrors the wrap rule: starting from 13 the expected values run 14, 15, 0, 1, and
			// twenty steps cross the wrap at least once whatever the start.
			progress = progress == 15 ? 0 : progress + 1;
			assertEquals("second " + second, progress, bar.getProgress());
		}
	}

	/** A plate and Enter search (the list touched before its answer) and join the history; clearing the field lists all again; no match shows the no-data tip, whose tap lists each bus once. */
	@Test
	public void plateSearchKeepsHistoryAndClearingReloads() throws Exception {
		BusListActivity buses = start();
		final ListView lv = listView(buses);
		App.waitFor(() -> rows(lv) == 3);
		AutoCompleteTextView search = buses.findViewById(R.id.include_actv_search);
		search.setText("川A6");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Puts the list into touch mode while the search answer is still pending; the answer must
		// still replace the rows.
		lv.onTouchModeChanged(true);
		App.waitFor(() -> rows(lv) == 1);
		assertEquals("川A67890", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_bus_tv_plate)));
		// The searched term is stored in SpFile under SEARCH4BUS.
		assertEquals("川A6", SpFile.getString(Constant1.SEARCH4BUS));
		// Emptying the field, with no Enter, brings back all three buses.
		search.setText("");
		App.waitFor(() -> rows(lv) == 3);
		final View noData = buses.findViewById(R.id.ll_tip_no_data);
		search.setText("京B");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		App.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, noData.getVisibility());
		// History keeps the newest term first, joined by commas: 京B, then the earlier 川A6.
		assertEquals("京B,川A6", SpFile.getString(Constant1.SEARCH4BUS));
		noData.performClick();
		// A task queued on AsyncTask.SERIAL_EXECUTOR after the tap runs only after the tasks
		// queued before it. So once the flag is set, any reload the tap queued there has finished,
		// and the single row count then shows each bus is listed once, not appended twice.
		final AtomicBoolean answered = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
		App.await(answered::get);
		assertEquals(3, rows(lv));
	}

	/** A bus's short last position shows as it is, in its row and in its track, which leaves out a point with no longitude. */
	@Test
	public void shortOrMissingCoordinates() throws Exception {
		// Builds a changed copy of the default backend data: for the third bus, point 3 gets
		// one-decimal coordinates and point 1 an empty longitude.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()), StandardCharsets.UTF_8));
		JSONArray points = data.getJSONArray("buses").getJSONObject(2).getJSONArray("points");
		points.getJSONObject(3).put("coordinate_x", "104.1").put("coordinate_y", "30.6");
		points.getJSONObject(1).put("coordinate_x", "");
		// The copy goes to a temp file named by the standin.data property, and the server is
		// restarted so it reads that file.
		File file = File.createTempFile("backend", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.data", file.getPath());
		BackendServer.stop();
		BackendServer.start();
		try {
			BusListActivity buses = start();
			final ListView lv = listView(buses);
			App.waitFor(() -> rows(lv) == 3);
			// Position 3 is the third bus, the one whose points were changed; its row shows the
			// short coordinates unpadded.
			View row = lv.getAdapter().getView(3, null, lv);
			assertEquals("位置详情：经度:104.1；纬度:30.6", text(row.findViewById(R.id.item_bus_tv_current_location)));
			lv.performItemClick(row, 3, 2);
			// The started intent is fed to a real BusLocusMapActivity so the track screen itself
			// can be checked.
			BusLocusMapActivity track = Robolectric.buildActivity(BusLocusMapActivity.class, shadowOf(buses).getNextStartedActivity()).setup().get();
			final ListView list = track.findViewById(R.id.bus_locus_list);
			App.await(() -> list.getAdapter() != null && "成都市".equals(text(track.findViewById(R.id.tv_pop_city))));
			// Three points are listed because the point with an empty longitude is left out; the
			// last item, position 2, is the point given short coordinates.
			assertEquals(3, list.getAdapter().getCount());
			View last = list.getAdapter().getView(2, null, list);
			assertEquals("经度：104.1; 纬度：30.6", text(last.findViewById(R.id.tv_location)));
			// The popup's time equals the last listed point's time.
			assertEquals(text(last.findViewById(R.id.tv_time)), text(track.findViewById(R.id.tv_pop_time)));
		} finally {
			// Restores the default data and a running server for the tests that follow.
			System.clearProperty("standin.data");
			BackendServer.stop();
			BackendServer.start();
		}
	}

	/** With the stand-in stopped: the no-network tip and an unknown count. */
	@Test
	public void standInStoppedShowsNoNetwork() throws Exception {
		// With the server stopped every request fails; finally restarts it for later tests.
		BackendServer.stop();
		try {
			BusListActivity buses = start();
			final View noNetwork = buses.findViewById(R.id.ll_tip_no_network);
			final TextView count = buses.findViewById(R.id.bus_tv_total);
			App.waitFor(() -> noNetwork.getVisibility() == View.VISIBLE && count.getText().length() > 0);
			assertEquals(View.VISIBLE, noNetwork.getVisibility());
			assertEquals("未知", text(count));
		} finally {
			BackendServer.start();
		}
	}

	/**
	 * Builds the activity from an explicit intent and runs it through setup (create, start,
	 * resume), so its first load starts at once.
	 */
	private static BusListActivity start() {
		return Robolectric.buildActivity(BusListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusListActivity.class)).setup().get();
	}

	/**
	 * The adapter positions the tests use belong to this inner ListView, not to the
	 * pull-to-refresh wrapper.
	 */
	private static ListView listView(BusListActivity buses) {
		return ((PullToRefreshListView) buses.findViewById(R.id.bus_pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
