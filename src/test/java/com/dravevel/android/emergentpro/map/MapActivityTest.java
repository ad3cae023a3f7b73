package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The resource map (issue 7 item 1) and the sample map screen it extends (item 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest extends App.StandIns {
	/**
	 * The focused marker's colour and that of all others, as read by assertFocus.
	 */
	private static final int RED = 0xFFE53935, GREEN = 0xFF2E9E44;

	/** Both stand-ins, and the level dictionaries the splash screen caches. */
	@Before
	public void splash() throws Exception {
		App.splash();
	}

	/** Home tile 9: the scenic spots as numbered markers at their coordinates, the first red, with the cards below. */
	@Test
	public void homeTileShowsTheScenicSpotsWithCards() throws Exception {
		MapActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
		App.waitFor(() -> markers(map).size() > 0);
		List<OverlayItem> markers = markers(map);
		assertEquals(6, markers.size());
		assertPoint(30.646231, 104.047889, markers.get(0));
		assertPoint(30.649071, 104.084218, markers.get(5));
		assertFocus(map, markers, 0);
		ViewPager pager = map.findViewById(R.id.viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("1.武侯祠", card(pager, 0, R.id.tv_title));
		assertEquals("5A级景区", card(pager, 0, R.id.tv_tip_sec));
		assertEquals("武侯区武侯祠大街231号", card(pager, 0, R.id.tv_addr));
		assertEquals("6.合江亭", card(pager, 5, R.id.tv_title));
	}

	/** Another kind at the top replaces the markers and the cards by all that kind's rows, over the list's pages of 20. */
	@Test
	public void anotherKindReplacesMarkersAndCards() throws Exception {
		MapActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
		// Waiting for all 6 markers first, so the click replaces a finished load.
		App.waitFor(() -> markers(map).size() == 6);
		ViewPager pager = map.findViewById(R.id.viewpager);
		map.findViewById(R.id.rb_agency).performClick();
		App.waitFor(() -> markers(map).size() == 3);
		// One overlay after switching, so the old marker layer is replaced, not stacked.
		assertEquals(1, mapView(map).getOverlays().size());
		assertPoint(30.657237, 104.080815, markers(map).get(0));
		assertFocus(map, markers(map), 0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1.锦城国际旅行社", card(pager, 0, R.id.tv_title));
		assertEquals("出境旅行社", card(pager, 0, R.id.tv_tip));
		assertEquals("联系人：刘洋", card(pager, 0, R.id.tv_name));
		map.findViewById(R.id.rb_hotel).performClick();
		// 24 hotels span two list pages of 20, 20 + 4, so all pages must be fetched to reach the
		// last card.
		App.waitFor(() -> markers(map).size() == 24);
		assertEquals(24, pager.getAdapter().getCount());
		assertEquals("1.锦江宾馆", card(pager, 0, R.id.tv_title));
		assertEquals("五星级", card(pager, 0, R.id.tv_tip));
		assertEquals("24.红星路酒店", card(pager, 23, R.id.tv_title));
	}

	/** Paging the cards moves the red marker and centres the map on it; a tap on a marker selects its card. */
	@Test
	public void pagingMovesTheRedMarkerAndATapSelectsTheCard() throws Exception {
		MapActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
		App.waitFor(() -> markers(map).size() == 6);
		ViewPager pager = map.findViewById(R.id.viewpager);
		// Paging alone moves the red marker and the centre, with no tap.
		pager.setCurrentItem(2);
		assertFocus(map, markers(map), 2);
		tap(mapView(map), markers(map), 4);
		assertEquals(4, pager.getCurrentItem());
		assertFocus(map, markers(map), 4);
	}

	/** The bus list's 地图 button: the buses at their latest points; a card's 查看轨迹 opens that bus's track. */
	@Test
	public void busListMapButtonShowsTheBusesAndACardOpensTheTrack() throws Exception {
		BusListActivity list = Robolectric.buildActivity(BusListActivity.class).setup().get();
		list.findViewById(R.id.z_main_btn_top_menu).performClick();
		// Started from the intent the bus list's button produced, so its extras are used exactly
		// as sent.
		MapActivity map = start(shadowOf(list).getNextStartedActivity());
		App.waitFor(() -> markers(map).size() > 0);
		assertEquals(3, markers(map).size());
		assertPoint(30.647100, 104.058100, markers(map).get(0));
		ViewPager pager = map.findViewById(R.id.viewpager);
		assertEquals("1.川A12345", card(pager, 0, R.id.tv_title));
		assertEquals("司机姓名：张敏", card(pager, 0, R.id.tv_name));
		// Card index 1 is the second bus; its track button must pass that bus's plate.
		cardView(pager, 1).findViewById(R.id.tv_tip_fill).performClick();
		Intent track = shadowOf(map).getNextStartedActivity();
		assertEquals(BusLocusMapActivity.class.getName(), track.getComponent().getClassName());
		assertEquals("川A67890", track.getStringExtra("busnum"));
	}

	/** The list's filters narrow the rows; a kind with none shows no markers and no card, and another kind shows its own again. */
	@Test
	public void filtersNarrowTheRowsAndNoRowsShowNoMarkers() throws Exception {
		MapActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("map_data_type", "map_data_type_agency")
				.putExtra("identifying", "travelLevel_2").putExtra("region", "510107"));
		ViewPager pager = map.findViewById(R.id.viewpager);
		// With no rows there is no marker to wait for, so the loading dialog going away marks the
		// end of the load.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// No overlay at all, not an empty marker layer.
		assertEquals(0, mapView(map).getOverlays().size());
		assertEquals(0, pager.getAdapter().getCount());
		map.findViewById(R.id.rb_scenic).performClick();
		App.waitFor(() -> markers(map).size() > 0);
		// The filters still hold after switching kind: 2 spots instead of the 6 seen unfiltered.
		assertEquals(2, markers(map).size());
		assertEquals("1.武侯祠", card(pager, 0, R.id.tv_title));
	}

	/** With the stand-in stopped: a toast and no markers. */
	@Test
	public void standInStoppedToastsAndShowsNoMarkers() throws Exception {
		BackendServer.stop();
		try {
			MapActivity map = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
			// A failed load changes no overlay, so the toast is what is waited for.
			App.waitFor(() -> ShadowToast.showedToast("暂无网络，请检查网络！"));
			assertTrue(ShadowToast.showedToast("暂无网络，请检查网络！"));
			assertEquals(0, mapView(map).getOverlays().size());
		} finally {
			BackendServer.start();
		}
	}

	/** Item 2: the sample map shows its own places the same way and switches kinds with the top buttons. */
	@Test
	public void sampleMapShowsItsPlacesAndSwitchesKinds() throws Exception {
		// The sample's places are there right after setup, so nothing is waited for.
		com.dravevel.android.activity.MapActivity map = Robolectric.buildActivity(com.dravevel.android.activity.MapActivity.class).setup().get();
		ViewPager pager = map.findViewById(R.id.viewpager);
		assertEquals(3, markers(map).size());
		assertPoint(39.90923, 116.397428, markers(map).get(0));
		assertFocus(map, markers(map), 0);
		assertEquals("1.圆明园", card(pager, 0, R.id.tv_title));
		map.findViewById(R.id.rb_bus).performClick();
		assertEquals("1.京A4458J", card(pager, 0, R.id.tv_title));
		// The sample's bus at index 1 sits 2 degrees north and 3 east of 39.967723, 116.4222.
		assertPoint(39.967723 + 2, 116.4222 + 3, markers(map).get(1));
		pager.setCurrentItem(1);
		assertFocus(map, markers(map), 1);
		tap(mapView(map), markers(map), 2);
		assertEquals(2, pager.getCurrentItem());
		assertFocus(map, markers(map), 2);
	}

	private static MapActivity start(Intent intent) {
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	private static MapView mapView(Activity map) {
		return map.findViewById(R.id.main_mapview);
	}

	/** MapUtil's second route replaces its first on the map. */
	@Test
	public void aSecondRouteReplacesTheFirst() {
		MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 2; i++) {
			ArrayList<GeoPoint> route = new ArrayList<GeoPoint>();
			// The two routes differ by one millionth of a degree in latitude; still only one
			// overlay remains.
			route.add(new GeoPoint(30657000 + i, 104081200));
			MapUtil.addRouteToMap(view, RuntimeEnvironment.getApplication(), route);
		}
		assertEquals(1, view.getOverlays().size());
	}

	private static List<OverlayItem> markers(Activity map) throws Exception {
		return markers(map, R.id.main_mapview, 0);
	}

	/** The items of the marker layer at that index of the map view's overlays (none while it has no such layer). */
	@SuppressWarnings("unchecked")
	static List<OverlayItem> markers(Activity screen, int mapViewId, int layer) throws Exception {
		MapView view = screen.findViewById(mapViewId);
		// Before any load, or after an empty one, there is no such layer, and an empty list is
		// returned instead of failing on the index.
		if (view.getOverlays().size() <= layer) {
			return new ArrayList<OverlayItem>();
		}
		// Reads the private mItems of the map library's ItemizedOverlay; the tests depend on that
		// field name.
		Field items = ItemizedOverlay.class.getDeclaredField("mItems");
		items.setAccessible(true);
		return (List<OverlayItem>) items.get(view.getOverlays().get(layer));
	}

	/** A finger put down and lifted on the middle of the icon of the marker at index, on the laid-out map view. */
	static void tap(MapView view, List<OverlayItem> markers, int index) throws Exception {
		// The projection needs real view sizes, so the whole hierarchy is laid out first.
		App.layOut(view.getRootView());
		Field marker = OverlayItem.class.getDeclaredField("mMarker");
		marker.setAccessible(true);
		Point p = view.getProjection().toPixels(markers.get(index).getPoint(), null);
		// The icon is drawn above its point, so moving up half its height puts the finger on the
		// icon's middle.
		int y = p.y - ((Drawable) marker.get(markers.get(index))).getIntrinsicHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same instant and spot, so the map reads a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, y, 0));
	}

	/** The marker at index is red and the map centred on it; all others are green. */
	private static void assertFocus(Activity map, List<OverlayItem> markers, int index) throws Exception {
		Field marker = OverlayItem.class.getDeclaredField("mMarker");
		marker.setAccessible(true);
		for (int i = 0; i < markers.size(); i++) {
			Bitmap b = ((BitmapDrawable) marker.get(markers.get(i))).getBitmap();
			// Sampled at row 3 of the middle column of the marker bitmap, where the focused and
			// unfocused icons differ in colour.
			assertEquals("marker " + i, i == index ? RED : GREEN, b.getPixel(b.getWidth() / 2, 3));
		}
		MapView view = mapView(map);
		Point p = view.getProjection().toPixels(markers.get(index).getPoint(), null);
		// Centred on both axes, unlike the bus track's check.
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), p);
	}

	private static void assertPoint(double lat, double lon, OverlayItem item) {
		GeoPoint p = item.getPoint();
		assertEquals((int) (lat * 1E6), p.getLatitudeE6());
		assertEquals((int) (lon * 1E6), p.getLongitudeE6());
	}

	/** The text of a view of the card numbered index+1, after paging to it as a swipe does. */
	private static String card(ViewPager pager, int index, int id) {
		return ((TextView) cardView(pager, index).findViewById(id)).getText().toString();
	}

	private static View cardView(ViewPager pager, int index) {
		// Without smooth scrolling the page changes at once, and the layout that follows creates
		// its card.
		pager.setCurrentItem(index, false);
		View root = pager.getRootView();
		App.layOut(root);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View card = pager.getChildAt(i);
			// The prefix includes the dot, so card "1." never matches "10." to "19."; the pager
			// keeps only some cards as children, so the match is by title, not by child index.
			if (((TextView) card.findViewById(R.id.tv_title)).getText().toString().startsWith((index + 1) + ".")) {
				return card;
			}
		}
		throw new AssertionError("no card " + (index + 1));
	}
}
