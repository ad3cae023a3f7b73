/*
 * Drives the tour-team list under Robolectric. start builds the activity with no extras, listView
 * unwraps the pull-to-refresh list, and choose picks a filter dialog entry by its shown text.
 * Expected dates are derived from LocalDate.now(), because the first tour is checked as starting
 * yesterday and ending tomorrow, so today falls inside it.
 */
package com.dravevel.android.emergentpro.tourteam;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.rows;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class TourTeamListActivityTest extends App.Backend {
	/** The tours with team, guide, people and dates; a tap shows the day plan with today in the main colour. */
	@Test
	public void toursAndDayPlan() throws Exception {
		TourTeamListActivity tours = start();
		final ListView lv = listView(tours);
		await(() -> rows(lv) == 2);
		// Position 1 is the first tour; position 0 is the list's header row.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("成都文化三日游", text(row, R.id.item_tour_team_tv_title));
		assertEquals("张敏", text(row, R.id.item_tour_team_tv_guide_name));
		assertEquals("参团人数：32人", text(row, R.id.item_tour_team_tv_people_num));
		LocalDate today = LocalDate.now();
		// LocalDate prints yyyy-MM-dd, and the list shows the same date with dots, with the start
		// and the end split across two views.
		assertEquals("旅游时间：" + today.minusDays(1).toString().replace('-', '.'), text(row, R.id.item_tour_team_tv_start_time));
		assertEquals("-" + today.plusDays(1).toString().replace('-', '.'), text(row, R.id.item_tour_team_tv_end_time));
		lv.performItemClick(row, 1, 0);
		// The plan dialog is not there at once after the click, so the test waits for it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ListView plan = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Three days run from yesterday to tomorrow. Index 1 is today, so it alone should be in
		// R.color.main, while day 1 stays text_black.
		assertEquals(3, plan.getAdapter().getCount());
		TextView day1 = plan.getAdapter().getView(0, null, plan).findViewById(R.id.tv_time);
		TextView day2 = plan.getAdapter().getView(1, null, plan).findViewById(R.id.tv_time);
		// Unlike the list, the plan keeps the dashed ISO form.
		assertEquals(today.toString(), day2.getText().toString());
		assertEquals(tours.getResources().getColor(R.color.main), day2.getCurrentTextColor());
		assertEquals(tours.getResources().getColor(R.color.text_black), day1.getCurrentTextColor());
		assertEquals("行程安排：武侯祠、锦里古街", text(plan.getAdapter().getView(1, null, plan), R.id.tv_journey));
	}

	/** The year and month filters list the tours that arrive then; no rows shows the no-data tip. */
	@Test
	public void yearAndMonthFilter() throws Exception {
		TourTeamListActivity tours = start();
		final ListView lv = listView(tours);
		await(() -> rows(lv) == 2);
		// 2016 lists nothing, since the tour checked arrives yesterday.
		choose(tours, R.id.tour_team_ll_year, "2016");
		final View noData = tours.findViewById(R.id.ll_tip_no_data);
		await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(lv));
		LocalDate arrival = LocalDate.now().minusDays(1);
		choose(tours, R.id.tour_team_ll_year, "" + arrival.getYear());
		await(() -> rows(lv) > 0);
		assertEquals(View.GONE, noData.getVisibility());
		// This is the month after arrival, with December wrapping to 1 (12 % 12 + 1); for example,
		// arrival in month 3 gives 4. The year filter stays on the arrival year, so no tour
		// arrives then.
		String later = "" + (arrival.getMonthValue() % 12 + 1);
		choose(tours, R.id.tour_team_ll_month, later);
		await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(later, ((Button) tours.findViewById(R.id.tour_team_btn_month)).getText().toString());
	}

	/** A name and Enter search and join the history, which the field offers later; clearing the field lists all again. */
	@Test
	public void nameSearchWithHistory() throws Exception {
		TourTeamListActivity tours = start();
		final ListView lv = listView(tours);
		await(() -> rows(lv) == 2);
		AutoCompleteTextView search = tours.findViewById(R.id.include_actv_search);
		search.setText("熊猫");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> rows(lv) == 1);
		assertEquals("熊猫故乡两日游", text(lv.getAdapter().getView(1, null, lv), R.id.item_tour_team_tv_title));
		// The search word is stored under SEARCH4TOURTEAM, and a single search leaves exactly that
		// word there.
		assertEquals("熊猫", SpFile.getString(Constant1.SEARCH4TOURTEAM));
		tours.findViewById(R.id.include_ib_clear).performClick();
		await(() -> rows(lv) == 2);
		// Typing a prefix makes the drop-down offer the stored word first.
		search.setText("熊");
		assertEquals("熊猫", search.getAdapter().getItem(0));
	}

	private static TourTeamListActivity start() {
		return Robolectric.buildActivity(TourTeamListActivity.class).setup().get();
	}

	private static ListView listView(TourTeamListActivity tours) {
		return ((PullToRefreshListView) tours.findViewById(R.id.tour_team_pull_refresh_list)).getRefreshableView();
	}

	/** Opens a filter dialog, checks the entry shown as key and presses OK. */
	private static void choose(TourTeamListActivity tours, int filter, String key) {
		// Every radio whose text equals key is checked; if none matches, OK is pressed with
		// nothing checked. Matching by text avoids relying on the numbered ids that the scenic
		// list test computes.
		tours.findViewById(filter).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup rg = dialog.findViewById(R.id.rg_dialog_rg);
		for (int i = 0; i < rg.getChildCount(); i++) {
			if (key.equals(((TextView) rg.getChildAt(i)).getText().toString())) {
				rg.check(rg.getChildAt(i).getId());
			}
		}
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}
}
