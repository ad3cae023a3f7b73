package com.dravevel.android.emergentpro.weather;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.time.LocalTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest extends App.Backend {
	/** The city cache, filled as the app fills it: by the splash screen. */
	@Before
	public void splash() throws Exception {
		App.launcher();
	}

	/** Without extras: the first cached city's seven days, today in the main colour, and today's figures and icon on top. */
	@Test
	public void firstCachedCity() throws Exception {
		// Without extras the first cached city is shown, 锦江区, the first cell of the chooser's city
		// grid.
		final WeatherActivity weather = start(new Intent());
		final ListView lv = weather.findViewById(R.id.protecting_lv);
		await(() -> lv.getAdapter() != null);
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("锦江区", text(weather, R.id.protecting_tv_location));
		// Hours 6 to 18 inclusive show the day high, 22℃, and others the low, 15℃. So 18:59 counts
		// as day and 19:00 as night.
		int hour = LocalTime.now().getHour();
		assertEquals(hour >= 6 && hour <= 18 ? "22℃" : "15℃", text(weather, R.id.protecting_tv_current_temperature));
		assertEquals("晴", text(weather, R.id.protecting_tv_weather));
		assertEquals("22℃~15℃ 北风1级", text(weather, R.id.protecting_tv_temperature));
		View today = lv.getAdapter().getView(0, null, lv);
		TextView date = today.findViewById(R.id.item_weather_tv_date);
		assertTrue(date.getText().toString().startsWith("今天("));
		assertEquals(weather.getResources().getColor(R.color.main), date.getCurrentTextColor());
		View next = lv.getAdapter().getView(1, null, lv);
		assertEquals("多云", ((TextView) next.findViewById(R.id.item_weather_tv_desc)).getText().toString());
		// The two trailing spaces are part of the row text.
		assertEquals("25℃~19℃  ", ((TextView) next.findViewById(R.id.item_weather_tv_temprature)).getText().toString());
		final ImageView icon = weather.findViewById(R.id.protecting_iv_weather_icon);
		// The icon arrives after the forecast, so it is awaited separately.
		await(() -> icon.getDrawable() != null);
	}

	/** With weatherCheck 1 the label is cityName and the stand-in answers its default city. */
	@Test
	public void weatherCheckShowsCityName() throws Exception {
		// propertiesmap is static and shared by all tests, so finally puts back "0" even when the
		// test fails.
		SplashActivity.propertiesmap.put("weatherCheck", "1");
		try {
			final WeatherActivity weather = start(new Intent());
			await(() -> "晴".equals(text(weather, R.id.protecting_tv_weather)));
			assertEquals("全部地区", text(weather, R.id.protecting_tv_location));
		} finally {
			SplashActivity.propertiesmap.put("weatherCheck", "0");
		}
	}

	/** From the scenic detail: the spot's forecast under 〈name〉天气详情, without the location. */
	@Test
	public void scenicSpot() throws Exception {
		// These keys, resourceCode and scenryName, differ from the chooser's result extras
		// resourcecode and sname. SC001 is 武侯祠.
		final WeatherActivity weather = start(new Intent().putExtra("resourceCode", "SC001").putExtra("scenryName", "武侯祠"));
		await(() -> "阴".equals(text(weather, R.id.protecting_tv_weather)));
		assertEquals("24℃~17℃ 南风1级", text(weather, R.id.protecting_tv_temperature));
		assertEquals("武侯祠天气详情", text(weather, R.id.z_main_tv_title));
		assertEquals(View.GONE, weather.findViewById(R.id.protecting_tv_location).getVisibility());
	}

	/** A tap on the location opens the chooser; the city, then the spot chosen there, shows on return with its forecast. */
	@Test
	public void chosenCityOrSpotShowsOnReturn() throws Exception {
		final WeatherActivity weather = start(new Intent());
		await(() -> "晴".equals(text(weather, R.id.protecting_tv_weather)));
		// There are 3 cities and entry 1 is 青羊区.
		choose(weather, R.id.venue_options_mgv_city, 3, 1);
		assertEquals("青羊区", text(weather, R.id.protecting_tv_location));
		await(() -> "多云".equals(text(weather, R.id.protecting_tv_weather)));
		// There are 4 spots and entry 0 is 武侯祠, whose forecast is 阴 as in scenicSpot.
		choose(weather, R.id.venue_options_mgv_scenery, 4, 0);
		assertEquals("武侯祠", text(weather, R.id.protecting_tv_location));
		await(() -> "阴".equals(text(weather, R.id.protecting_tv_weather)));
	}

	/** An empty city cache asks for the default city; an icon address that answers no image is let be. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emptyCityCacheAndNoImageIcon() throws Exception {
		// "[]" is an empty list, unlike the blank cache in the other tests.
		SpFile.putString("cities", "[]");
		final WeatherActivity weather = start(new Intent());
		await(() -> "晴".equals(text(weather, R.id.protecting_tv_weather)));
		// The forecast address answers no image. With no assertion, the test passes as long as
		// nothing throws once the work runs.
		weather.changeIconColor(Constant1.WEATHERSEVENURL);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No answer: the location says the query failed. */
	@Test
	public void failedQuery() throws Exception {
		BackendServer.stop();
		try {
			final WeatherActivity weather = start(new Intent());
			await(() -> "查询失败".equals(text(weather, R.id.protecting_tv_location)));
			assertEquals("查询天气失败", ShadowToast.getTextOfLatestToast());
		} finally {
			BackendServer.start();
		}
	}

	private static WeatherActivity start(Intent intent) {
		return Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
	}

	/** Taps the location, picks entry index of a chooser grid of rows entries, and hands the chooser's result back. */
	private static void choose(WeatherActivity weather, int grid, final int rows, int index) throws Exception {
		weather.findViewById(R.id.protecting_ll_location).performClick();
		ShadowActivity.IntentForResult request = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(VenueOptionsActivity.class.getName(), request.intent.getComponent().getClassName());
		// The chooser is started for a result with code 2.
		assertEquals(2, request.requestCode);
		VenueOptionsActivity venue = Robolectric.buildActivity(VenueOptionsActivity.class, request.intent).setup().get();
		final GridView gv = venue.findViewById(grid);
		// The wait is for exactly rows entries, so a failure row cannot be tapped by mistake.
		await(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == rows);
		// A real cell view is passed, unlike the null view in VenueOptionsActivityTest.
		gv.performItemClick(gv.getAdapter().getView(index, null, gv), index, index);
		assertTrue(venue.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
		// This hands the chooser's code and intent back to the weather screen as its answer to the
		// request above.
		shadowOf(weather).receiveResult(request.intent, shadowOf(venue).getResultCode(), shadowOf(venue).getResultIntent());
	}
}
