/*
 * Robolectric tests for two static JavaScriptEvent calls. One starts the scenery list from the
 * page activity that was built last. The other finishes every activity in the shared
 * InitMainApplication.allACTIVITY list except the one whose class name it is given. When that name
 * matches nothing, it keeps the first activity in the list instead. The assertions expect each
 * built activity to join that static list, so its contents carry over between the steps of a test.
 */
package com.dravevel.android.emergentpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.picture.PictureActivity;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.systemutils.InitMainApplication;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptEventTest {

	/** 网页页面，如Common.href2WebPage打开的 */
	private static WebActivity web() {
		Intent intent = new Intent().putExtra("url", "file:///android_asset/web/about.html").putExtra("title", "关于");
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static PictureActivity picture() {
		Intent intent = new Intent().putStringArrayListExtra("imgList", new ArrayList<String>(Arrays.asList("media/a.jpg")));
		return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
	}

	@Test
	public void href2HotelOpensTheSceneryListFromTheForegroundPage() {
		WebActivity page = web();
		// href2Hotel takes no context, so the start is expected to be recorded on the page built
		// just before it.
		JavaScriptEvent.href2Hotel();
		assertEquals(SceneryListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearFinishesAllButTheNamedOneOrAllButTheFirst() {
		// Emptying the static list first keeps activities left from earlier tests from counting as
		// the first one.
		InitMainApplication.allACTIVITY.clear();
		WebActivity first = web();
		PictureActivity named = picture();
		WebActivity last = web();
		JavaScriptEvent.clearactivityAllbesidescontents(PictureActivity.class.getName());
		assertTrue(first.isFinishing() && last.isFinishing());
		assertFalse(named.isFinishing());
		assertEquals(Arrays.<Activity>asList(named), InitMainApplication.allACTIVITY);

		WebActivity next = web();
		// At this point the list holds only named, followed by next. The empty name matches
		// nothing, so the first entry (named) survives and next is finished.
		JavaScriptEvent.clearactivityAllbesidescontents("");
		assertTrue(next.isFinishing());
		assertFalse(named.isFinishing());
		assertEquals(Arrays.<Activity>asList(named), InitMainApplication.allACTIVITY);
	}
}
