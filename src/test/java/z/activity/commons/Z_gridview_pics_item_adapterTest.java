/*
 * Drives Z_gridview_pics_item_adapter the way its callers do. Setup fills the shared STATICMAP
 * with grid settings under keys ending in the request number TNO, and the tests then change one of
 * them and check the views the adapter builds. Tapping the add tile must start an
 * ACTION_GET_CONTENT picker for a result with TNO as its request code. The add tile hides once the
 * maximum count is reached and shows again after a delete. Tapping a picture opens
 * PictureActivity, and deleting the picture there removes it from the grid and calls the
 * completion function.
 */
package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z.com.systemutils.InitMainApplication.STATICMAP;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dravevel.android.emergentpro.picture.PictureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.CompleteFuncData;

@RunWith(RobolectricTestRunner.class)
public class Z_gridview_pics_item_adapterTest {
	/**
	 * This value is both the suffix of the STATICMAP keys and the request code the picker must be
	 * started with.
	 */
	private static final int TNO = 7;
	private Activity host;
	private GridView grid;
	private Z_gridview_pics_item_adapter adapter;
	/**
	 * Set by the completion function registered under GRID_VIEW_COMPLETEFUN.
	 */
	private String kept;

	private static HashMap<String, Object> pic(String path) {
		HashMap<String, Object> pic = new HashMap<String, Object>();
		pic.put("ItemImage", path);
		return pic;
	}

	/** 调用方的做法：两张图片加最后的添加条目，网格的设置放进STATICMAP */
	@Before
	public void grid() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		grid = new GridView(host);
		host.setContentView(grid);
		// pics holds only the two pictures and goes into STATICMAP. items adds an empty map as the
		// last entry, the add tile, which has no ItemImage.
		List<HashMap<String, Object>> pics = new ArrayList<HashMap<String, Object>>(Arrays.asList(pic("media/a.jpg"), pic("media/b.jpg")));
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>(pics);
		items.add(new HashMap<String, Object>());
		adapter = new Z_gridview_pics_item_adapter(10, host, items, TNO);
		STATICMAP.put("GRID_VIEW_WIDTH_IS" + TNO, 80);
		STATICMAP.put("GRID_VIEW_ACTIVITY" + TNO, host);
		STATICMAP.put("GRID_VIEW_SETTINGIS" + TNO, grid);
		STATICMAP.put("GRID_VIEW_DO_OF_LOOK" + TNO, true);
		STATICMAP.put("GRID_VIEW_DO_OF_DELETE" + TNO, true);
		STATICMAP.put("GRID_VIEW_COMPLETEFUN" + TNO, (CompleteFuncData) r -> kept = r);
		STATICMAP.put("Z_Z_Z_LOOKS_PICS_ALL" + TNO, pics);
		STATICMAP.put("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + TNO, adapter);
		// This key has no TNO suffix, so the maximum is shared by every grid; 9 leaves room for
		// more pictures.
		STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 9);
		grid.setAdapter(adapter);
	}

	private View tile(int position) {
		// Builds a fresh view, with no convertView, for the position and returns its image view.
		return adapter.getView(position, null, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv);
	}

	@Test
	public void theAddTileOpensThePickerUntilTheMaximumIsReached() {
		// Position 2 is the empty map, the add tile.
		tile(2).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(TNO, picker.requestCode);
		// With the maximum at 2, which equals the two pictures, the add tile's image view must be
		// GONE.
		STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 2);
		View full = adapter.getView(2, null, grid);
		assertEquals(View.GONE, full.findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());
		// a picture deleted: the recycled view shows the add tile again
		adapter.deleteOneitem(0);
		// After deleting position 0, position 1 is the add tile. Passing the hidden view as
		// convertView checks that a recycled view is made visible again.
		assertEquals(View.VISIBLE, adapter.getView(1, full, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());
	}

	@Test
	public void aPictureDeletedInTheViewerLeavesTheGrid() {
		// Position 1 is b.jpg, but the intent must carry both paths, not only the tapped one.
		tile(1).performClick();
		Intent look = shadowOf(host).getNextStartedActivity();
		assertEquals(Arrays.asList("media/a.jpg", "media/b.jpg"), look.getStringArrayListExtra("imgList"));
		PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, look).setup().get();
		View delete = viewer.findViewById(R.id.z_main_btn_top_menu);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Runs the work posted to the main looper, so the viewer's finish and the completion call
		// happen before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
		// One picture remains, plus the add tile.
		assertEquals(2, adapter.getCount());
		assertEquals("media/a.jpg", kept);
	}
}
