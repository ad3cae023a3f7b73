/*
 * Tests MessageAdapter.getView with two message rows. One has a comma-separated photo field that
 * mixes a relative path and an absolute URL, and the other has no photo field. The test reads the
 * title and info texts and checks whether the image block is shown. It then follows the pictures
 * into the row's WebView, where the JsMain interface registered as "jsMain" returns HTML for the
 * key "data1". The final step checks that binding another row later leaves an already bound page's
 * data unchanged.
 */
package com.dravevel.android.emergentpro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.jsfun.JsMain;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

	@Test
	public void aMessageShowsItsTextAndItsPicturesThroughItsPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("title", "莫高窟游客滞留");
		row.put("content", "入口排队过长");
		row.put("time", "2024-05-01 10:20");
		row.put("contact", "张敏");
		row.put("phone", "13900000001");
		row.put("photo", "media/a.jpg,http://127.0.0.1:8090/media/b.jpg");
		rows.add(row);
		// The copy constructor makes a separate map, so removing photo from the second row leaves
		// the first row intact.
		rows.add(new HashMap<String, Object>(row));
		rows.get(1).remove("photo");
		MessageAdapter adapter = new MessageAdapter(host, rows);
		ListView list = new ListView(host);

		View item = adapter.getView(0, null, list);
		assertEquals("莫高窟游客滞留", ((TextView) item.findViewById(R.id.item_message_tv_title)).getText().toString());
		String other = ((TextView) item.findViewById(R.id.item_message_tv_otherinfo)).getText().toString();
		assertTrue(other.contains("张敏") && other.contains("13900000001") && other.contains("2024-05-01 10:20"));
		assertEquals(View.VISIBLE, item.findViewById(R.id.item_message_ll_images).getVisibility());
		// The pictures are rendered in this WebView instead of in image views, so the test
		// inspects its loaded asset and its bridge.
		WebView page = (WebView) item.findViewById(R.id.item_message_wv_images);
		assertEquals("file:///android_asset/web/item_message.html", shadowOf(page).getLastLoadedUrl());
		String html = ((JsMain) shadowOf(page).getJavascriptInterface("jsMain")).getData("data1");
		// The relative path is expected to gain the Constant1.URL prefix, while the absolute URL
		// passes through unchanged.
		assertTrue(html.contains("src='" + Constant1.URL + "media/a.jpg'") && html.contains("src='http://127.0.0.1:8090/media/b.jpg'"));

		// A row with no photo key must hide the whole image block.
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.item_message_ll_images).getVisibility());
		// 页面加载前又绑定了带别的图片的一行：先绑定的页面仍读到自己的图片
		rows.get(1).put("photo", "media/c.jpg");
		adapter.getView(1, null, list);
		// This compares against the HTML captured before row 1 was rebound with media/c.jpg. It
		// fails if the later binding changes what row 0's interface returns.
		assertEquals(html, ((JsMain) shadowOf(page).getJavascriptInterface("jsMain")).getData("data1"));
	}
}
