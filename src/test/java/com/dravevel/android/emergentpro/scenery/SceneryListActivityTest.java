package com.dravevel.android.emergentpro.scenery;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.reachLastRow;
import static com.dravevel.android.emergentpro.App.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class SceneryListActivityTest extends App.StandIns {
	/** Both stand-ins, and the city, level and banner caches filled as the app fills them: by the launcher. */
	@Before
	public void splash() throws Exception {
		App.splash();
	}

	/** Each kind shows the stand-in's first page (at most 20 rows) through its adapter's fields. */
	@Test
	public void firstPageOfEachKind() throws Exception {
		// Per kind: type extra, title, expected row count, the row's view ids, and their texts in
		// the first data row.
		Object[][] kinds = {
				{"1", "酒店", 20, new int[]{R.id.item_hotel_tv_name, R.id.item_hotel_tv_level, R.id.item_hotel_tv_addr, R.id.item_hotel_tv_contactphone},
						new String[]{"锦江宾馆", "五星级酒店", "锦江区人民南路二段80号", "联系电话：028-85506666"}},
				{"2", "旅行社", 3, new int[]{R.id.item_travel_agency_tv_name, R.id.item_travel_agency_tv_level, R.id.item_travel_agency_tv_contactname,
						R.id.item_travel_agency_tv_team}, new String[]{"锦城国际旅行社", "出境旅行社", "联系人：刘洋", "正在运行团队：1团/32人"}},
				{"3", "景区", 6, new int[]{R.id.item_scenery_tv_name, R.id.item_scenery_tv_level, R.id.item_scenery_tv_addr},
						new String[]{"武侯祠", "5A级旅游景区", "武侯区武侯祠大街231号"}},
				{"4", "导游", 4, new int[]{R.id.item_guide_tv_name, R.id.item_guide_tv_level, R.id.item_guide_tv_code, R.id.item_guide_tv_company,
						R.id.item_guide_leader_tv_team}, new String[]{"张敏", "【高级】", "导游证号：D-5101-001234", "锦城国际旅行社", "成都文化三日游"}},
		};
		for (Object[] kind : kinds) {
			SceneryListActivity list = start(new Intent().putExtra("type", (String) kind[0]));
			final ListView lv = listView(list);
			await(() -> rows(lv) > 0);
			assertEquals((String) kind[1], ((TextView) list.findViewById(R.id.z_main_tv_title)).getText().toString());
			// 20 for hotels is the page size cap; the other kinds have fewer rows in all.
			assertEquals(kind[2], rows(lv));
			// Position 0 is the list's header, so the first data row is position 1.
			View row = lv.getAdapter().getView(1, null, lv);
			int[] ids = (int[]) kind[3];
			for (int i = 0; i < ids.length; i++) {
				assertEquals(((String[]) kind[4])[i], ((TextView) row.findViewById(ids[i])).getText().toString());
			}
		}
	}

	/** Reaching the last row loads the next page while the rows are a multiple of 20 below the total, then toasts the end; a word typed without Enter neither pages nor joins the history. */
	@Test
	public void lastRowLoadsTheNextPageUntilTheEnd() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "1"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 20);
		((TextView) list.findViewById(R.id.include_actv_search)).setText("客栈");
		reachLastRow(list.findViewById(R.id.resource_pull_refresh_list));
		// 24 = 20 + a short page of 4. A page under 20 means the end, so the next reach only
		// toasts.
		await(() -> rows(lv) == 24);
		reachLastRow(list.findViewById(R.id.resource_pull_refresh_list));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(24, rows(lv));
		assertEquals("", SpFile.getString(Constant1.SEARCH4HOTEL));
	}

	/** The city and the level dialogs filter the list by the entry chosen. */
	@Test
	public void cityAndLevelDialogsFilter() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "1"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 20);
		// rowsBefore is passed because opening the dialog reloads the list; the pick waits for
		// that reload.
		choose(list, R.id.choose_ll_city, 1, lv, 20);
		await(() -> rows(lv) == 9);
		assertEquals("锦江区", ((TextView) list.findViewById(R.id.choose_tv_city_name)).getText().toString());
		// Level entry 6 is 五星级; with 锦江区 that leaves one hotel.
		choose(list, R.id.choose_ll_level, 6, lv, 9);
		await(() -> rows(lv) == 1);
		assertEquals("五星级", ((TextView) list.findViewById(R.id.choose_tv_level_name)).getText().toString());
		assertEquals("锦江宾馆", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_hotel_tv_name)).getText().toString());
	}

	/** A filter with no rows shows the no-data tip; its tap clears the filters, the region the map gets too, and lists all again. */
	@Test
	public void noDataTipTapResetsTheFilters() throws Exception {
		// This region with five-star hotels gives no rows, so the no-data tip shows.
		SceneryListActivity list = start(new Intent().putExtra("type", "1").putExtra("identifying", "hotelStarLevel_5")
				.putExtra("level", "五星级").putExtra("region", "510105").putExtra("regionName", "青羊区"));
		final View noData = list.findViewById(R.id.ll_tip_no_data);
		await(() -> noData.getVisibility() == View.VISIBLE);
		noData.performClick();
		final ListView lv = listView(list);
		await(() -> rows(lv) == 20);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals("全部地区", ((TextView) list.findViewById(R.id.choose_tv_city_name)).getText().toString());
		assertEquals("全部级别", ((TextView) list.findViewById(R.id.choose_tv_level_name)).getText().toString());
		list.findViewById(R.id.z_main_btn_top_menu).performClick();
		// The reset also clears the region handed to the map.
		assertEquals("", shadowOf(list).getNextStartedActivity().getStringExtra("regionName"));
	}

	/** A name and Enter search, the word joins this kind's history and drop-down, and clearing the field lists all again. */
	@Test
	public void nameSearchKeepsHistoryAndClearingReloads() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "1"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 20);
		AutoCompleteTextView search = list.findViewById(R.id.include_actv_search);
		search.setText("客栈");
		// Only ACTION_DOWN is sent; that alone must start the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> rows(lv) == 7);
		// Positions 1..7 because of the header row.
		for (int i = 1; i <= 7; i++) {
			assertTrue(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_hotel_tv_name)).getText().toString().contains("客栈"));
		}
		// History is kept per kind; SEARCH4HOTEL is the hotel key.
		assertEquals("客栈", SpFile.getString(Constant1.SEARCH4HOTEL));
		assertEquals("客栈", search.getAdapter().getItem(0));
		View clear = list.findViewById(R.id.include_ib_clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		await(() -> rows(lv) == 20);
		assertEquals(View.GONE, clear.getVisibility());
	}

	/** After a search (the list touched before its answer), an emptied field and Enter list every row again, and the no-data tip's tap lists each row once. */
	@Test
	public void emptiedSearchAndTheNoDataTipListAllRowsOnce() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "3"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 6);
		AutoCompleteTextView search = list.findViewById(R.id.include_actv_search);
		search.setText("武侯");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The list is touched before the search answer arrives.
		lv.onTouchModeChanged(true);
		await(() -> rows(lv) == 1);
		search.setText("");
		// Drains the queued requests so a late reply cannot change the rows after the check.
		answered();
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		answered();
		// 6 means every row once; a doubled list would show 12.
		assertEquals(6, rows(lv));
		search.setText("无此景区");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final View noData = list.findViewById(R.id.ll_tip_no_data);
		await(() -> noData.getVisibility() == View.VISIBLE);
		noData.performClick();
		answered();
		assertEquals(6, rows(lv));
	}

	/** With the stand-in stopped the no-network tip shows. */
	@Test
	public void noNetworkTipWithTheStandInStopped() throws Exception {
		// Stopped before the screen starts so its first request fails. The finally restarts it for
		// later tests.
		BackendServer.stop();
		try {
			SceneryListActivity list = start(new Intent().putExtra("type", "2"));
			final View noNetwork = list.findViewById(R.id.ll_tip_no_network);
			await(() -> noNetwork.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, list.findViewById(R.id.ll_tip_no_data).getVisibility());
		} finally {
			BackendServer.start();
		}
	}

	/** 地图 opens the map with the list's filters and closes the list; guides have no map button. */
	@Test
	public void mapButtonOpensTheMapWithTheFilters() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "3").putExtra("identifying", "5A").putExtra("level", "5A级景区")
				.putExtra("region", "510107").putExtra("regionName", "武侯区"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 1);
		list.findViewById(R.id.z_main_btn_top_menu).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("map_data_type_scenic", map.getStringExtra("map_data_type"));
		assertEquals("5A", map.getStringExtra("identifying"));
		assertEquals("510107", map.getStringExtra("region"));
		assertEquals("武侯区", map.getStringExtra("regionName"));
		assertEquals("5A级景区", map.getStringExtra("levelName"));
		assertTrue(list.isFinishing());
		// Guides (type 4) hide the map button.
		assertEquals(View.GONE, start(new Intent().putExtra("type", "4")).findViewById(R.id.z_main_btn_top_menu).getVisibility());
	}

	/** A scenic row opens its detail when the spot is in the banner list (an entry there without a code aside), otherwise it toasts. */
	@Test
	public void scenicRowOpensTheDetailOfBannerSpotsOnly() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "3"));
		final ListView lv = listView(list);
		await(() -> rows(lv) == 6);
		// List position 1 is row id 0; SC001 is in the banner list.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SceneryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("SC001", detail.getStringExtra("scenicCode"));
		// The row at position 5 is not in the banner list, so nothing starts and a toast shows.
		lv.performItemClick(lv.getAdapter().getView(5, null, lv), 5, 4);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("该景区没有详情信息", ShadowToast.getTextOfLatestToast());
		// An entry without resourcecode must be skipped while the next entry still matches.
		SpFile.putString("indexScenicInfo", "[{\"name\":\"无编码\"},{\"resourcecode\":\"SC001\"}]");
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		assertEquals("SC001", shadowOf(list).getNextStartedActivity().getStringExtra("scenicCode"));
	}

	private static SceneryListActivity start(Intent intent) {
		return Robolectric.buildActivity(SceneryListActivity.class, intent).setup().get();
	}

	private static ListView listView(SceneryListActivity list) {
		PullToRefreshListView slist = list.findViewById(R.id.resource_pull_refresh_slist);
		PullToRefreshListView olist = list.findViewById(R.id.resource_pull_refresh_list);
		// Of the two refresh lists, the visible one holds the rows.
		return (slist.getVisibility() == View.VISIBLE ? slist : olist).getRefreshableView();
	}

	/** Waits until every request sent so far is answered: the app's AsyncTasks run one after another. */
	private static void answered() throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs only after every task queued
		// before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
	}

	/** Opens a filter dialog, waits for the reload it makes, then picks entry index and OK. */
	private static void choose(SceneryListActivity list, int filter, int index, final ListView lv, final int rowsBefore) throws Exception {
		list.findViewById(filter).performClick();
		await(() -> rows(lv) == rowsBefore);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.rg_dialog_rg)).check(101315 + index);
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}

	/** A named region is the one city chosen; a level list with nothing chosen opens, and a dialog without a button reports the key picked. */
	@Test
	public void filterListsAndTheRadioDialogKeepTheChoice() throws Exception {
		SceneryListActivity list = start(new Intent().putExtra("type", "1"));
		// Naming a region makes it the one chosen city; 青羊区 has code 510105.
		assertEquals("510105", InitList.getTypeId(InitList.initCities(list, "青羊区", true)));
		final String[] got = new String[2];
		// 七星级 matches no level entry, so the list opens with nothing chosen. The callback receives
		// the picked id and key.
		ShowDialog.showRadioDialog(list, "", null, InitList.initTypes(list, 1, "七星级", true), (types, id, key) -> { got[0] = id; got[1] = key; });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.rg_dialog_rg)).check(101315 + 5);
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
		// Entry 5 is four-star; entry 6 is five-star (see cityAndLevelDialogsFilter).
		assertArrayEquals(new String[]{"hotelStarLevel_4", "四星级"}, got);
	}
}
