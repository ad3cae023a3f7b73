package com.dravevel.android.emergentpro.vedio;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.rows;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.dao.VedioGvAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class VedioListActivityTest extends App.StandIns {
	private VedioListActivity list;
	private ListView lv;

	/** The city and level caches filled by the launcher, then the list as the home tile opens it. */
	@Before
	public void start() throws Exception {
		// This comes first so the caches exist before the list is created.
		App.splash();
		list = Robolectric.buildActivity(VedioListActivity.class).setup().get();
		lv = ((PullToRefreshListView) list.findViewById(R.id.vedio_pull_refresh_list)).getRefreshableView();
		// Three spots have cameras. That count holds only while the caches above are filled.
		await(() -> rows(lv) == 3);
	}

	/** The stand-in's scenic spots that have cameras, each with its cameras; the city button counts the cameras. */
	@Test
	public void listsTheSpotsWithTheirCameras() {
		String[][] spots = {{"武侯祠", "东门入口", "游客中心"}, {"锦里古街", "北门广场", "古戏台"}, {"宽窄巷子", "观景台"}};
		for (int i = 0; i < spots.length; i++) {
			// i + 1 skips adapter position 0, which is not a spot row.
			View row = lv.getAdapter().getView(i + 1, null, lv);
			assertEquals(spots[i][0], ((TextView) row.findViewById(R.id.item_vedio_tv_name)).getText().toString());
			GridView cameras = row.findViewById(R.id.item_vedio_gv);
			// The first name in each array is the spot and the rest are its cameras, so the grid
			// holds length - 1 cells.
			assertEquals(spots[i].length - 1, cameras.getAdapter().getCount());
			for (int j = 1; j < spots[i].length; j++) {
				assertEquals(spots[i][j], ((TextView) cameras.getAdapter().getView(j - 1, null, cameras)).getText().toString());
			}
		}
		// 5 is the camera total of the spots listed: 2 + 2 + 1.
		assertEquals("全部地区（5个）", text(list, R.id.choose_tv_city_name));
	}

	/** The city and the level dialogs filter the list; a choice without rows shows the no-data tip. */
	@Test
	public void cityAndLevelFilterAndNoRowsShowTheTip() throws Exception {
		// Entry 3 is 武侯区, with 武侯祠 and 锦里古街, which have 2 + 2 = 4 cameras.
		choose(R.id.choose_ll_city, 3);
		await(() -> rows(lv) == 2);
		assertEquals("武侯区（4个）", text(list, R.id.choose_tv_city_name));
		// Level entry 1 is 5A, which of those two keeps only 武侯祠.
		choose(R.id.choose_ll_level, 1);
		await(() -> rows(lv) == 1);
		assertEquals("5A级景区", text(list, R.id.choose_tv_level_name));
		assertEquals("武侯祠", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_vedio_tv_name)).getText().toString());
		final View noData = list.findViewById(R.id.ll_tip_no_data);
		// City entry 2 yields no rows.
		choose(R.id.choose_ll_city, 2);
		await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(lv));
	}

	/** A name and Enter search and join the video search history; clearing the field lists all again. */
	@Test
	public void nameSearchKeepsHistoryAndClearingReloads() throws Exception {
		AutoCompleteTextView search = list.findViewById(R.id.include_actv_search);
		search.setText("锦里");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> rows(lv) == 1);
		assertEquals("锦里古街", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_vedio_tv_name)).getText().toString());
		// The video search word has its own key, SEARCH4VEDIO.
		assertEquals("锦里", SpFile.getString(Constant1.SEARCH4VEDIO));
		list.findViewById(R.id.include_ib_clear).performClick();
		await(() -> rows(lv) == 3);
	}

	/**
	 * A camera entry with fewer than six fields or without a state is not open yet; an entry of
	 * another state with the play address 无 plays through the platform by its camera address up to "@".
	 */
	@Test
	public void cameraEntriesNotOpenAndThePlatformFallback() throws Exception {
		// the home, which makes the platform client that the fallback logs in with
		Robolectric.buildActivity(MainActivity.class).setup();
		App.loggedIn();
		GridView cameras = new GridView(list);
		// Fields are comma separated. The first entry has 4 fields, and the second has 6 but an
		// empty state at index 3, so both are not open. The third has state 3 and play address 无.
		cameras.setAdapter(new VedioGvAdapter(new String[]{"门口,1001,,2", "广场,1002,,,,无", "停车场,1001@192.0.2.1,,3,,无"}, list));
		// This counts from here, since setup may already have shown toasts.
		int toasts = ShadowToast.shownToastCount();
		cameras.getAdapter().getView(0, null, cameras).performClick();
		cameras.getAdapter().getView(1, null, cameras).performClick();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("暂未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
		// Neither closed entry starts a screen.
		assertNull(shadowOf(list).getNextStartedActivity());
		cameras.getAdapter().getView(2, null, cameras).performClick();
		Intent video = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("停车场", video.getStringExtra("camName"));
		// The camera address is cut at "@": "1001@…" gives "1001".
		assertEquals("1001", video.getStringExtra("mediaUrl"));
	}

	/** Opens a filter dialog and picks entry index and OK. */
	private void choose(int filter, int index) {
		// The dialog is taken as the latest one shown, so it must be the one this click opened.
		list.findViewById(filter).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.rg_dialog_rg)).check(101315 + index);
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}
}
