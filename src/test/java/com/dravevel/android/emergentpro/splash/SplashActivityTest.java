/*
 * Checks the launch path: App.splash returns the intent the splash screen started, which must open
 * TabMainActivity, and by then each SpFile cache read here holds a JSON array.
 */
package com.dravevel.android.emergentpro.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.TabMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void startFillsTheCachesAndOpensTheTabs() throws Exception {
		assertEquals(TabMainActivity.class.getName(), App.splash().getComponent().getClassName());
		assertEquals(3, new JSONArray(SpFile.getString("cities")).length());
		assertTrue(new JSONArray(SpFile.getString("indexScenicInfo")).getJSONObject(0).has("urlphoto"));
		// Each of the four filter caches must start with an entry carrying slevel, and the key
		// doubles as the failure message.
		for (String key : new String[]{"scenery_filter", "hotel_filter", "agency_filter", "guide_filter"}) {
			assertTrue(key, new JSONArray(SpFile.getString(key)).getJSONObject(0).has("slevel"));
		}
		assertTrue(new JSONArray(SpFile.getString("vedioCity")).getJSONObject(0).has("total"));
		// newsCity must be the exact same string as vedioCity.
		assertEquals(SpFile.getString("vedioCity"), SpFile.getString("newsCity"));
	}
}
