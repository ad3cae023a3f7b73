/*
 * Robolectric tests of the home tab. App.start runs the launcher and the tab host, and App.tab
 * builds MainActivity from the tab's intent. The tests check that the banner pager has one page
 * per entry in the indexScenicInfo preference and opens that spot's detail screen. They check that
 * the grid shows the tiles listed in the "show" property, in order, and that each opens its
 * screen. They also check that the home logs in to the video platform, including after it is
 * recreated.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.address.AddressActivity;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.Global;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;
import com.quatano.client.IAndroidClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Returns the next activity intent recorded on the application, to see what a click started;
	 * each call consumes one recorded intent.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void bannerShowsTheStandInImagesAndOpensTheSpot() throws Exception {
		MainActivity main = App.tab(App.start(), MainActivity.class);
		App.layOut(main.getWindow().getDecorView());
		View banner = main.findViewById(R.id.index_top_images);
		// The banner's first child is taken to be its pager.
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		JSONArray spots = new JSONArray(SpFile.getString("indexScenicInfo"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(spots.length(), pager.getAdapter().getCount());

		// Clicking the first page's view should start the detail screen, with that spot's
		// resourcecode as the scenicCode extra.
		pager.getChildAt(0).performClick();
		Intent intent = nextStarted();
		assertEquals(SceneryDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(spots.getJSONObject(0).getString("resourcecode"), intent.getStringExtra("scenicCode"));
	}

	@Test
	public void gridShowsTheTilesOfShowInOrderAndEachOpensItsScreen() throws Exception {
		// by index in index_name: the web page's URL, or the activity that the tile opens
		Object[] tiles = {Constant1.HTMLREALPERSONURL, VedioListActivity.class, Constant1.HTMLSURVEYBUSINESSURL,
				Constant1.HTMLSCENERYURL, Constant1.HTMLHOTELURL, Constant1.HTMLAGENCYURL, TourTeamListActivity.class,
				BusListActivity.class, Constant1.HTMLGUIDEURL, MapActivity.class, CollectActivity.class,
				WeatherActivity.class, Constant1.HTMLPROTECTURL, AddressActivity.class};
		MainActivity main = App.tab(App.start(), MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.index_gridview);
		String[] names = main.getResources().getStringArray(R.array.index_name);
		// show holds indices into index_name. For example, "0,1,9" makes three tiles, names[0],
		// names[1] and names[9], in that order.
		String[] show = SplashActivity.propertiesmap.get("show").split(",");
		assertEquals(show.length, grid.getAdapter().getCount());
		for (int i = 0; i < show.length; i++) {
			int tile = Integer.parseInt(show[i]);
			assertEquals(names[tile], grid.getAdapter().getItem(i));
			grid.performItemClick(null, i, i);
			Intent intent = nextStarted();
			// A Class entry must open that activity directly. A String entry opens WebActivity
			// with the string as its url extra.
			if (tiles[tile] instanceof Class) {
				assertEquals(((Class<?>) tiles[tile]).getName(), intent.getComponent().getClassName());
			} else {
				assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(tiles[tile], intent.getStringExtra("url"));
			}
		}
	}

	@Test
	public void homeLogsInToTheVideoPlatform() throws Exception {
		App.tab(App.start(), MainActivity.class);
		App.loggedIn();
		assertTrue(MainActivity.isLogin);
	}

	/** A home made again closes the client of the former one, then logs in with its own. */
	@Test
	public void recreatedHomeClosesTheFormerClient() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(App.start(), MainActivity.class)).setup();
		App.loggedIn();
		IAndroidClient former = Global.androidClient;
		assertTrue(former.isAlive());
		// Clears earlier toasts, so the next loggedIn waits for the new home's own login instead
		// of matching the first one.
		ShadowToast.reset();
		home.recreate();
		// Recreating must have stopped the client that the first home created.
		assertFalse(former.isAlive());
		App.loggedIn();
	}

	@After
	public void loginEnded() throws Exception {
		// Waiting for the login toast after every test keeps its messages out of the next test.
		App.loggedIn();
	}
}
