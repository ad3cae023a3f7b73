/*
 * Drives the scenic-spot detail screen under Robolectric. open builds the activity with a
 * scenicCode extra and waits until its figures and camera grid are filled, and the tests then read
 * views by id through App.text. Live visitor figures are compared with a direct read of the
 * details URL. Click tests pop started intents off the activity's shadow, and two tests build the
 * screen with no extras at all.
 */
package com.dravevel.android.emergentpro.scenery;

import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.PicsandcirclePageView;

@RunWith(RobolectricTestRunner.class)
public class SceneryDetailActivityTest extends App.Backend {
	/** The detail of a spot: its city in the title bar, its images, weather and visitor figures, and its cameras. */
	@Test
	public void detailShowsTheSpot() throws Exception {
		SceneryDetailActivity detail = open("SC001");
		// real and allpeople are checked against a fresh request to the same details URL and
		// resourcecode, taken from the reply's data object, rather than against fixed strings.
		InputStream in = new URL(Constant1.SCENERYDETAILSURL + "?resourcecode=SC001").openStream();
		JSONObject spot = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
		in.close();
		assertEquals("武侯祠", text(detail, R.id.z_main_tv_title));
		assertEquals("武侯区", text(detail, R.id.z_main_btn_top_menu));
		// The image pager is child 0 of PicsandcirclePageView, and its adapter count is the number
		// of photos, here 2.
		assertEquals(2, ((ViewPager) ((PicsandcirclePageView) detail.findViewById(R.id.scenery_detail_images)).getChildAt(0)).getAdapter().getCount());
		assertEquals("阴", text(detail, R.id.scenery_detail_tv_weather_desc));
		// The layout is high~low℃, three spaces, then wind direction and force; the
		// reply-without-keys test shows the same layout filled with defaults.
		assertEquals("24~17℃   南风1级", text(detail, R.id.scenery_detail_tv_weather_temprature));
		assertEquals(spot.getString("real"), text(detail, R.id.scenery_detail_tv_current_persons));
		assertEquals("20000", text(detail, R.id.scenery_detail_tv_max_visitor));
		assertEquals(spot.getString("allpeople"), text(detail, R.id.scenery_detail_tv_grand_visitor));
		// The heading puts the camera count in full-width brackets, and the two grid rows checked
		// below match it.
		assertEquals("监控视频（2）", text(detail, R.id.scenery_detail_tv_vedio_total));
		GridView cameras = detail.findViewById(R.id.scenic_detail_mgv);
		assertEquals(View.VISIBLE, cameras.getVisibility());
		assertEquals("东门入口", ((TextView) cameras.getAdapter().getView(0, null, cameras)).getText().toString());
		assertEquals("游客中心", ((TextView) cameras.getAdapter().getView(1, null, cameras)).getText().toString());
	}

	/** The weather row opens the spot's weather; 实时人数 opens scenicreal.html for the spot. */
	@Test
	public void weatherRowAndRealNumberButton() throws Exception {
		SceneryDetailActivity detail = open("SC001");
		detail.findViewById(R.id.scenery_detail_ll_weather).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call gets the web
		// page's intent, not this one again.
		Intent weather = shadowOf(detail).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals("SC001", weather.getStringExtra("resourceCode"));
		assertEquals("武侯祠", weather.getStringExtra("scenryName"));
		detail.findViewById(R.id.scenery_detail_ib_href).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The asset page gets the code and the raw, unencoded spot name as query parameters.
		assertEquals("file:///android_asset/web/scenicreal.html?resourcecode=SC001&sceneryName=武侯祠", page.getStringExtra("url"));
		assertEquals("武侯祠门禁实时人数", page.getStringExtra("title"));
	}

	/** Without a scenic code the screen toasts and closes. */
	@Test
	public void missingCodeToastsAndCloses() {
		// setup runs create, start and resume, so with no scenicCode extra the toast and the
		// finish already happen inside it.
		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class).setup().get();
		assertEquals("抱歉，数据传递有误~", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	/** A reply without the weather, figure or photo keys still shows the figures it has, and defaults for the rest. */
	@Test
	public void replyWithoutOptionalKeys() {
		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class).setup().get();
		// setBaseInfo gets a JSON string directly, with no request. Only name and real are
		// present, so weather falls back to 未知天气, temperatures to 0~0, wind to 未知风向 and the
		// maximum to 0.
		detail.setBaseInfo("{\"name\":\"武侯祠\",\"real\":\"12\"}");
		assertEquals("武侯祠", text(detail, R.id.z_main_tv_title));
		assertEquals("未知天气", text(detail, R.id.scenery_detail_tv_weather_desc));
		assertEquals("0~0℃   未知风向", text(detail, R.id.scenery_detail_tv_weather_temprature));
		assertEquals("12", text(detail, R.id.scenery_detail_tv_current_persons));
		assertEquals("0", text(detail, R.id.scenery_detail_tv_max_visitor));
	}

	/** The detail as the scenic list opens it, once the spot and its cameras have come. */
	private static SceneryDetailActivity open(String code) throws Exception {
		// Both conditions are awaited together; waiting on only one would let the assertions on
		// the other view run before it is filled.
		final SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class, new Intent().putExtra("scenicCode", code)).setup().get();
		App.waitFor(() -> !text(detail, R.id.scenery_detail_tv_current_persons).isEmpty()
				&& detail.findViewById(R.id.scenic_detail_mgv).getVisibility() == View.VISIBLE);
		return detail;
	}
}
