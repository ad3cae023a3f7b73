/*
 * Robolectric tests of BusLocusMapActivity, each started with a "busnum" extra and run on the
 * App.Backend base class. They reach into the map's overlays (the route overlay at index 0, the
 * markers at index 1) and into private fields by reflection. The checks confirm that marker icons,
 * the pop-up view and the list rows agree on one focused point. Other tests cover taps on markers
 * and rows, a geo decoder swapped in before the lifecycle runs, and the toast-and-close path for a
 * bus with no points or an unreachable server.
 */
package com.dravevel.android.emergentpro.map;

import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.dao.DrivingOverlay;
import com.dravevel.android.emergentpro.App;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoDecode;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** A bus's track (issue 7 item 4). */
@RunWith(RobolectricTestRunner.class)
public class BusLocusMapActivityTest extends App.Backend {
	/**
	 * The plate and main_bus_locus as title; the route through all 12 points in time order, by the overlay that draws its
	 * start and end icons; 10 markers, the newest
	 * focused with a pop-up of its time and city; the list with speed and time.
	 */
	@Test
	public void trackOfABus() throws Exception {
		// This plate is expected to have 12 route points on the server.
		BusLocusMapActivity track = start("川A12345");
		final ListView list = track.findViewById(R.id.bus_locus_list);
		// The city in the pop-up comes from a separate lookup after the list is filled, so the
		// wait covers both.
		App.waitFor(() -> list.getAdapter() != null && "成都市".equals(text(track, R.id.tv_pop_city)));
		assertEquals("川A12345行驶轨迹", ((TextView) track.findViewById(R.id.z_main_tv_title)).getText().toString());

		MapView map = track.findViewById(R.id.bus_mapview);
		assertTrue(map.getOverlays().get(0) instanceof DrivingOverlay);
		// mPoints is private to DrivingOverlay, so the field helper reads it by reflection.
		List<GeoPoint> route = field(map.getOverlays().get(0), DrivingOverlay.class, "mPoints");
		assertEquals(12, route.size());
		// The first and last route points bracket the track in time order, and the last equals
		// marker 9, the newest.
		assertPoint(30.657000, 104.081200, route.get(0));
		assertPoint(30.647100, 104.058100, route.get(11));

		// Layer 1 is used because layer 0 is the DrivingOverlay route.
		List<OverlayItem> markers = MapActivityTest.markers(track, R.id.bus_mapview, 1);
		assertEquals(10, markers.size());
		assertPoint(30.647100, 104.058100, markers.get(9).getPoint());
		assertFocus(track, markers, 9);

		assertEquals(10, list.getAdapter().getCount());
		String previous = "";
		for (int i = 0; i < 10; i++) {
			String time = rowText(list, i, R.id.tv_time);
			// The fixed-width, zero-padded pattern makes string comparison match time order, so
			// compareTo > 0 proves the rows strictly rise. The first row passes against the empty
			// string.
			assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && time.compareTo(previous) > 0);
			previous = time;
		}
		assertEquals("时速：32KM", rowText(list, 0, R.id.tv_speed));
		assertEquals("时速：40KM", rowText(list, 9, R.id.tv_speed));
		// Marker 9 lies at 30.6471, 104.0581. The text shows 30.64 and not 30.65, so the digits
		// are expected to be cut after two places rather than rounded.
		assertEquals("经度：104.05; 纬度：30.64", rowText(list, 9, R.id.tv_location));
		// After the loop, previous holds the newest row's time, which must match the pop-up of the
		// focused newest point.
		assertEquals(previous, text(track, R.id.tv_pop_time));
	}

	/** A tap on a marker or on a row focuses that point. */
	@Test
	public void tapFocusesAPoint() throws Exception {
		BusLocusMapActivity track = start("川A67890");
		final ListView list = track.findViewById(R.id.bus_locus_list);
		App.waitFor(() -> list.getAdapter() != null);
		MapView map = track.findViewById(R.id.bus_mapview);
		// zoomed in, as a finger needs it before it can pick one of the track's close points
		map.getController().setZoom(15);
		// This taps marker 1.
		MapActivityTest.tap(map, MapActivityTest.markers(track, R.id.bus_mapview, 1), 1);
		assertEquals("成都市", text(track, R.id.tv_pop_city));
		assertFocus(track, MapActivityTest.markers(track, R.id.bus_mapview, 1), 1);
		assertEquals(rowText(list, 1, R.id.tv_time), text(track, R.id.tv_pop_time));
		// Position and id 3 with a null view select the fourth row, which must move the focus to
		// marker 3.
		list.performItemClick(null, 3, 3);
		assertFocus(track, MapActivityTest.markers(track, R.id.bus_mapview, 1), 3);
	}

	/** City lookups that fail with no address mark their points 获取失败. */
	@Test
	public void failedCityLookupsWithNoAddress() throws Exception {
		// The controller is built without setup, so the private td field can be replaced after
		// construction but before the lifecycle starts any lookup.
		ActivityController<BusLocusMapActivity> started = build("川A67890");
		final BusLocusMapActivity track = started.get();
		Field td = BusLocusMapActivity.class.getDeclaredField("td");
		td.setAccessible(true);
		td.set(track, new TGeoDecode(track) {
			@Override
			public void search(GeoPoint point) {
				// The result is posted to the main looper so it arrives later, as a real lookup
				// would, with a null address and error code 1.
				new Handler(Looper.getMainLooper()).post(() -> track.onGeoDecodeResult(null, 1));
			}
		});
		started.setup();
		final ListView list = track.findViewById(R.id.bus_locus_list);
		App.await(() -> list.getAdapter() != null);
		assertEquals("获取失败", text(track, R.id.tv_pop_city));
	}

	/** A bus with no points, and a failed request, toast and close the screen. */
	@Test
	public void noPointsOrAFailedRequestToastAndClose() throws Exception {
		// This plate is expected to have no points, which drives the same toast-and-finish path as
		// a failed request.
		BusLocusMapActivity none = start("川A00000");
		App.waitFor(() -> none.isFinishing());
		assertEquals("该大巴暂无轨迹信息", ShadowToast.getTextOfLatestToast());
		// The server is stopped only inside the try, and the finally restarts it so later tests
		// still have it.
		BackendServer.stop();
		try {
			// Resetting the toasts ensures the asserted text comes from the second start and not
			// from the first.
			ShadowToast.reset();
			BusLocusMapActivity failed = start("川A12345");
			App.waitFor(() -> failed.isFinishing());
			assertTrue(failed.isFinishing());
			assertEquals("该大巴暂无轨迹信息", ShadowToast.getTextOfLatestToast());
		} finally {
			BackendServer.start();
		}
	}

	/** Started as the bus list starts it. */
	private static BusLocusMapActivity start(String busnum) {
		// setup runs the activity through create, start and resume before it is returned.
		return build(busnum).setup().get();
	}

	private static ActivityController<BusLocusMapActivity> build(String busnum) {
		return Robolectric.buildActivity(BusLocusMapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusLocusMapActivity.class).putExtra("busnum", busnum));
	}

	/** The focused marker shows the bus icon and carries the pop-up, centred; the others show the circle. */
	private static void assertFocus(BusLocusMapActivity track, List<OverlayItem> markers, int index) throws Exception {
		// Drawables loaded from the same resource share one ConstantState, so comparing states
		// identifies which icon a marker uses.
		Drawable.ConstantState bus = track.getResources().getDrawable(R.drawable.bus_map).getConstantState();
		Drawable.ConstantState circle = track.getResources().getDrawable(R.drawable.circle_map).getConstantState();
		for (int i = 0; i < markers.size(); i++) {
			Drawable marker = field(markers.get(i), OverlayItem.class, "mMarker");
			assertEquals("marker " + i, i == index ? bus : circle, marker.getConstantState());
		}
		MapView map = track.findViewById(R.id.bus_mapview);
		View pop = (View) track.findViewById(R.id.tv_pop_time).getParent();
		assertEquals(View.VISIBLE, pop.getVisibility());
		// The pop-up must be anchored at the focused marker's geographic point through
		// MapView.LayoutParams.
		assertEquals(markers.get(index).getPoint(), ((MapView.LayoutParams) pop.getLayoutParams()).point);
		assertEquals(markers.get(index).getTitle(), text(track, R.id.tv_pop_time));
		// Only the horizontal position is checked for centring.
		assertEquals(map.getWidth() / 2, map.getProjection().toPixels(markers.get(index).getPoint(), null).x);
		ListView list = track.findViewById(R.id.bus_locus_list);
		for (int i = 0; i < markers.size(); i++) {
			// A null convertView makes each row freshly bound, so the bus icon's visibility
			// reflects the current focus.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("row " + i, i == index ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_locus_icon_bus).getVisibility());
		}
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, Class<?> declaring, String name) throws Exception {
		// getDeclaredField finds only fields declared in that exact class, so callers pass the
		// class that declares the field rather than o's runtime class.
		Field f = declaring.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static void assertPoint(double lat, double lon, GeoPoint p) {
		// GeoPoint stores integer microdegrees, so the expected value is scaled by 1E6 and
		// truncated by the cast.
		assertEquals((int) (lat * 1E6), p.getLatitudeE6());
		assertEquals((int) (lon * 1E6), p.getLongitudeE6());
	}
}
