package com.dravevel.android.emergentpro.weather;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class VenueOptionsActivityTest extends App.Backend {
	/** The city cache, filled as the app fills it: by the splash screen. */
	@Before
	public void splash() throws Exception {
		App.launcher();
	}

	/** Cities, hot spots and an empty history; once fetched, cities and hot spots still show with the stand-in stopped. */
	@Test
	public void citiesAndHotSpotsCached() throws Exception {
		VenueOptionsActivity venue = start();
		// The location label shows the currCity extra that start() passes.
		assertEquals("成都市", text(venue, R.id.venue_options_tv_location));
		assertGrids(venue);
		assertEquals("搜索历史（暂无）", text(venue, R.id.venue_options_tv_history));
		assertEquals(View.GONE, venue.findViewById(R.id.venue_options_btn_clear_history).getVisibility());
		BackendServer.stop();
		try {
			assertGrids(start());
		} finally {
			BackendServer.start();
		}
	}

	/** A name and Enter list the matching spots; the one chosen is returned and joins the history, which the clear button empties. */
	@Test
	public void searchChoiceJoinsHistoryAndClearEmptiesIt() throws Exception {
		VenueOptionsActivity venue = start();
		search(venue, "草堂");
		final ListView result = venue.findViewById(R.id.lv_result);
		await(() -> result.getVisibility() == View.VISIBLE);
		// The search switches views: the result list becomes visible and sv goes to GONE.
		assertEquals(View.GONE, venue.findViewById(R.id.sv).getVisibility());
		assertEquals(1, result.getAdapter().getCount());
		assertEquals("杜甫草堂", row(result, 0));
		// Tapping the only match finishes the screen with RESULT_OK, carrying the spot's code as
		// resourcecode and its name as sname.
		result.performItemClick(null, 0, 0);
		assertTrue(venue.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
		assertEquals("SC003", shadowOf(venue).getResultIntent().getStringExtra("resourcecode"));
		assertEquals("杜甫草堂", shadowOf(venue).getResultIntent().getStringExtra("sname"));

		// A fresh screen reads the history back from SpFile, so the name chosen in the screen
		// before shows up here.
		venue = start();
		GridView history = venue.findViewById(R.id.venue_options_mgv_history);
		assertEquals("搜索历史", text(venue, R.id.venue_options_tv_history));
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("杜甫草堂", cell(history, 0));
		venue.findViewById(R.id.venue_options_btn_clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Clearing leaves an empty string under SEARCH4SENICWEATHER, not a missing key.
		assertEquals("", SpFile.getString(Constant1.SEARCH4SENICWEATHER));
	}

	/** No match after a match lists 未找到结果, whose tap returns nothing; only the word searched joins the history; Enter without a name only asks for one. */
	@Test
	public void searchWithoutMatchOrName() throws Exception {
		VenueOptionsActivity venue = start();
		((TextView) venue.findViewById(R.id.include_actv_search)).setText("草");
		search(venue, "草堂");
		final ListView result = venue.findViewById(R.id.lv_result);
		// The answer arrives asynchronously, so the test waits for the adapter before reading the
		// saved search.
		await(() -> result.getAdapter() != null);
		assertEquals("草堂", SpFile.getString(Constant1.SEARCH4WEATHER));
		search(venue, "无此景区");
		// The second search reuses the same list, so the wait is on its first row's text rather
		// than on the adapter.
		await(() -> "未找到结果".equals(row(result, 0)));
		result.performItemClick(null, 0, 0);
		assertFalse(venue.isFinishing());
		// An empty name only toasts, and sv stays visible.
		search(venue, "");
		assertEquals("请输入景区名称。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, venue.findViewById(R.id.sv).getVisibility());
	}

	/** With the stand-in stopped and nothing cached, a tap on either failure row leaves the screen open. */
	@Test
	public void failureRowsTapped() throws Exception {
		// An empty cities entry leaves no cache to fall back on, so both grids have to show their
		// failure rows.
		SpFile.putString("cities", "");
		BackendServer.stop();
		try {
			VenueOptionsActivity venue = start();
			final GridView cities = venue.findViewById(R.id.venue_options_mgv_city);
			final GridView spots = venue.findViewById(R.id.venue_options_mgv_scenery);
			await(() -> cities.getAdapter() != null && spots.getAdapter() != null);
			// Position 0 of each grid is its failure row; neither tap may finish the screen.
			cities.performItemClick(null, 0, 0);
			spots.performItemClick(null, 0, 0);
			assertFalse(venue.isFinishing());
		} finally {
			BackendServer.start();
		}
	}

	private static VenueOptionsActivity start() {
		return Robolectric.buildActivity(VenueOptionsActivity.class, new Intent().putExtra("currCity", "成都市")).setup().get();
	}

	/**
	 * Both grids fill asynchronously, so it waits for both adapters and then expects 3 cities
	 * starting with 锦江区 and 4 spots running from 武侯祠 at index 0 to 宽窄巷子 at index 3.
	 */
	private static void assertGrids(VenueOptionsActivity venue) throws Exception {
		final GridView cities = venue.findViewById(R.id.venue_options_mgv_city);
		final GridView spots = venue.findViewById(R.id.venue_options_mgv_scenery);
		await(() -> cities.getAdapter() != null && spots.getAdapter() != null);
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals("锦江区", cell(cities, 0));
		assertEquals(4, spots.getAdapter().getCount());
		assertEquals("武侯祠", cell(spots, 0));
		assertEquals("宽窄巷子", cell(spots, 3));
	}

	private static void search(VenueOptionsActivity venue, String name) {
		// Only an ACTION_DOWN Enter is dispatched, and that alone has to start the search.
		AutoCompleteTextView actv = venue.findViewById(R.id.include_actv_search);
		actv.setText(name);
		actv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static String cell(GridView gv, int i) {
		// Each call builds a fresh cell by passing a null convertView, then reads its
		// item_only_text_tv.
		return ((TextView) gv.getAdapter().getView(i, null, gv).findViewById(R.id.item_only_text_tv)).getText().toString();
	}

	private static String row(ListView lv, int i) {
		// Result rows use the platform's android.R.id.text1 layout id, not an app id.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1)).getText().toString();
	}
}
