/*
 * Exercises CollectActivity's report list against the local BackendServer. Tests build the
 * activity through start(), reach the inner ListView of its pull-to-refresh list and wait with
 * App.await until rows load. save() adds reports by calling the server's save URL directly.
 * media() finds a cell in a report's media grid, which is then clicked to open the picture viewer,
 * the video player or audio playback. restartBackend undoes any server stop or data swap after
 * each test, and the one test that changes the static sceneryChoice property puts it back in
 * finally.
 */
package com.dravevel.android.emergentpro.collect;

import static com.dravevel.android.emergentpro.App.await;
import static com.dravevel.android.emergentpro.App.pullDown;
import static com.dravevel.android.emergentpro.App.reachLastRow;
import static com.dravevel.android.emergentpro.App.rows;
import static com.dravevel.android.emergentpro.App.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.picture.PictureActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends App.Backend {
	/** The stand-in reads its data file again, dropping the reports a test saved. */
	@After
	public void restartBackend() throws Exception {
		// Clearing the property before the restart makes the server load its default data again
		// and drop saved reports.
		System.clearProperty("standin.data");
		BackendServer.stop();
		BackendServer.start();
	}

	/** A report shows its fields, its scenic spot (only when sceneryChoice is 1) and a grid of its images, video and audio. */
	@Test
	public void reportsShowTheirFieldsAndMedia() throws Exception {
		CollectActivity collect = start();
		final ListView lv = listView(collect);
		// The default data holds four reports.
		await(() -> rows(lv) == 4);
		assertEquals("信息采集", ((TextView) collect.findViewById(R.id.z_main_tv_title)).getText().toString());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("游客摔伤", text(row, R.id.item_message_tv_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_scenicName).getVisibility());
		assertEquals("武侯祠", text(row, R.id.tv_scenicName));
		assertEquals("东门台阶处一名游客摔伤，已送医务室处理。", text(row, R.id.item_message_tv_content));
		// The expected upload line is built from LocalDate.now() at run time plus a fixed time of
		// day.
		assertEquals("陈刚(13911112222)于" + LocalDate.now() + " 10:15:00上传成功", text(row, R.id.item_message_tv_otherinfo));
		ListAdapter media = ((GridView) row.findViewById(R.id.item_message_gridview)).getAdapter();
		// Image entries carry the Constant1.URL prefix, while the video and audio entries stay
		// relative paths.
		assertArrayEquals(new Object[]{Constant1.URL + "media/report1.jpg", Constant1.URL + "media/report2.jpg", "media/a.mp4", "media/a.mp3"},
				new Object[]{media.getItem(0), media.getItem(1), media.getItem(2), media.getItem(3)});
		// The report at position 4 has no media, so its grid is hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(4, null, lv).findViewById(R.id.item_message_gridview).getVisibility());
		// a report with images alone shows its grid
		((HashMap<String, Object>) lv.getAdapter().getItem(4)).put("image", "media/report1.jpg");
		assertEquals(View.VISIBLE, lv.getAdapter().getView(4, null, lv).findViewById(R.id.item_message_gridview).getVisibility());

		// propertiesmap is static and shared by all tests, so the value is set back to 1 in
		// finally even if the assertion fails.
		SplashActivity.propertiesmap.put("sceneryChoice", "0");
		try {
			assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_scenicName).getVisibility());
		} finally {
			SplashActivity.propertiesmap.put("sceneryChoice", "1");
		}
	}

	/** Reaching the last row appends the next page until the end is toasted; pulling down loads page 1 again. */
	@Test
	public void lastRowLoadsTheNextPageAndPullDownReloadsPageOne() throws Exception {
		// Eight saved reports plus the four default ones make twelve, more than the first page of
		// ten rows.
		for (int i = 1; i <= 8; i++) {
			save("上报" + i, "无");
		}
		CollectActivity collect = start();
		final ListView lv = listView(collect);
		await(() -> rows(lv) == 10);
		reachLastRow(collect.findViewById(R.id.collect_list));
		// The next page adds the remaining two rows: 10 + 2 = 12.
		await(() -> rows(lv) == 12);
		reachLastRow(collect.findViewById(R.id.collect_list));
		// A further load finds nothing more and toasts the end message instead of adding rows.
		await(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(lv));

		final PullToRefreshListView ptr = collect.findViewById(R.id.collect_list);
		// Drags the pull-to-refresh list down through the given points; the indicator must be
		// running right after the gesture.
		pullDown(ptr, 100, 130, 140, 400);
		assertTrue(ptr.isRefreshing());
		// The reload replaces the twelve rows with page 1 only, ten rows, and then stops the
		// indicator.
		await(() -> rows(lv) == 10 && !ptr.isRefreshing());
	}

	/** A pull-down that fails shows the no-network tip and stops its indicator. */
	@Test
	public void failedPullDownStopsItsIndicator() throws Exception {
		CollectActivity collect = start();
		final ListView lv = listView(collect);
		await(() -> rows(lv) == 4);
		// Stopped after the first load, so only the pull-down request fails.
		BackendServer.stop();
		final PullToRefreshListView ptr = collect.findViewById(R.id.collect_list);
		pullDown(ptr, 100, 130, 140, 400);
		assertTrue(ptr.isRefreshing());
		await(() -> collect.findViewById(R.id.ll_tip_no_network).getVisibility() == View.VISIBLE);
		assertFalse(ptr.isRefreshing());
	}

	/** With no reports the no-data tip shows; once a report is saved, its tap lists it. */
	@Test
	public void noDataTipTapReloads() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()), StandardCharsets.UTF_8));
		File empty = File.createTempFile("backend", ".json");
		// The copy of the default data has an empty emergencies array, so the first load returns
		// no reports.
		Files.write(empty.toPath(), data.put("emergencies", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.data", empty.getPath());
		BackendServer.stop();
		BackendServer.start();

		CollectActivity collect = start();
		final View noData = collect.findViewById(R.id.ll_tip_no_data);
		await(() -> noData.getVisibility() == View.VISIBLE);
		// Saved after the tip appears, so only the tap's reload can list it.
		save("新上报", "无");
		noData.performClick();
		final ListView lv = listView(collect);
		await(() -> rows(lv) == 1);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals("新上报", text(lv.getAdapter().getView(1, null, lv), R.id.item_message_tv_title));
	}

	/** With the stand-in stopped the no-network tip shows, and its tap opens the network settings. */
	@Test
	public void noNetworkTipWithTheStandInStopped() throws Exception {
		BackendServer.stop();
		CollectActivity collect = start();
		final View noNetwork = collect.findViewById(R.id.ll_tip_no_network);
		await(() -> noNetwork.getVisibility() == View.VISIBLE);
		// A failed request shows the no-network tip and leaves the no-data tip hidden.
		assertEquals(View.GONE, collect.findViewById(R.id.ll_tip_no_data).getVisibility());
		noNetwork.performClick();
		// The settings intent is read from the application's shadow, not the activity's.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	/** The broadcast ACTION_REFREASH_COLLECTIONLIST lists the reports again. */
	@Test
	public void refreshBroadcastReloads() throws Exception {
		CollectActivity collect = start();
		final ListView lv = listView(collect);
		await(() -> rows(lv) == 4);
		save("新上报", "无");
		// The action string is matched exactly as spelled; the fifth row is the report saved just
		// before.
		collect.sendBroadcast(new Intent("ACTION_REFREASH_COLLECTIONLIST"));
		await(() -> rows(lv) == 5);
	}

	/** An image opens the viewer on that image of the report, which moves to the others. */
	@Test
	public void imageOpensTheViewerOnIt() throws Exception {
		CollectActivity collect = start();
		// Cell 1 is the report's second image, so the viewer must open on index 1 of the two-image
		// list.
		View cell = media(collect, "游客摔伤", 1);
		cell.findViewById(R.id.iv).performClick();
		Intent intent = shadowOf(collect).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(Constant1.URL + "media/report1.jpg", Constant1.URL + "media/report2.jpg"), intent.getStringArrayListExtra("imgList"));

		PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
		ViewPager pager = picture.findViewById(R.id.picture_vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Idling the main looper lets the pager settle before its current item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
	}

	/** A video opens the player on the stand-in's mp4 with the loading dialog, which closes at the first frame. */
	@Test
	public void videoPlaysWithItsLoadingDialog() throws Exception {
		CollectActivity collect = start();
		media(collect, "游客摔伤", 2).findViewById(R.id.iv).performClick();
		Intent intent = shadowOf(collect).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());

		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		// Idling runs the player's posted work, so the VideoView has its URI and has started.
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = player.findViewById(R.id.play_video);
		String uri = shadowOf(video).getVideoURIString();
		assertEquals(Constant1.URL + "media/a.mp4", uri);
		// Fetching the URI shows the server serves a real MP4: bytes 4 to 7 of an MP4 file hold
		// the box type ftyp.
		try (InputStream in = new URL(uri).openStream()) {
			assertEquals("ftyp", new String(Arrays.copyOfRange(in.readNBytes(8), 4, 8), StandardCharsets.US_ASCII));
		}
		assertTrue(video.isPlaying());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("视频加载中...", text(loading.getWindow().getDecorView(), z.com.dravevel.sample.zskuangjia.R.id.z_countdown_dialog_tv));

		// the host's player reports its first frame
		Field info = VideoView.class.getDeclaredField("mOnInfoListener");
		info.setAccessible(true);
		((android.media.MediaPlayer.OnInfoListener) info.get(video)).onInfo(null, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	/** An audio plays the stand-in's mp3 with the playing icon until it completes; one that cannot be read toasts. */
	@Test
	public void audioPlaysUntilItCompletes() throws Exception {
		// the host's player: the mp3's length, and a file it cannot read
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant1.URL + "media/a.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Setting the lost.mp3 source throws IOException; both sources are full Constant1.URL
		// paths, so the player must be handed prefixed URLs.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Constant1.URL + "media/lost.mp3"), new IOException("unreadable"));
		// A report whose only media is the broken audio, so that audio sits at grid index 0.
		save("录音损坏", "media/lost.mp3");
		CollectActivity collect = start();
		ImageView audio = media(collect, "游客摔伤", 3).findViewById(R.id.iv);
		assertEquals(R.drawable.default_audio, shadowOf(audio.getDrawable()).getCreatedFromResId());
		audio.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The icon switches to the playing drawable as soon as playback starts.
		assertEquals(R.drawable.play_audio, shadowOf(audio.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// At 1000 ms into the 2000 ms track the icon is still the playing one; at 2000 ms playback
		// completes and it returns to the default.
		assertEquals(R.drawable.play_audio, shadowOf(audio.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(R.drawable.default_audio, shadowOf(audio.getDrawable()).getCreatedFromResId());

		media(collect, "录音损坏", 0).findViewById(R.id.iv).performClick();
		assertEquals("\u8be5\u97f3\u9891\u5df2\u635f\u574f\uff0c\u65e0\u6cd5\u64ad\u653e", ShadowToast.getTextOfLatestToast());
	}

	/** Home tile 10 starts it with a plain intent. */
	private static CollectActivity start() {
		// Run through setup from an explicit intent, so the first load starts at once.
		return Robolectric.buildActivity(CollectActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)).setup().get();
	}

	/** A report saved to the stand-in as a reporting client saves it. */
	private static void save(String name, String audio) throws Exception {
		// Sends name and audio as URL-encoded query parameters to SAVEEMERGENCYURL; opening and
		// closing the stream is enough to make the request.
		new URL(Constant1.SAVEEMERGENCYURL + "?name=" + URLEncoder.encode(name, "UTF-8") + "&audio=" + URLEncoder.encode(audio, "UTF-8")).openStream().close();
	}

	/** The cell at index of the media grid of the report with that name. */
	private static View media(CollectActivity collect, String name, int index) throws Exception {
		final ListView lv = listView(collect);
		await(() -> rows(lv) > 0);
		// Position 0 is not a report, so the scan starts at 1 and stops at the first row whose
		// title equals the name.
		for (int i = 1; ; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(row, R.id.item_message_tv_title))) {
				GridView grid = row.findViewById(R.id.item_message_gridview);
				return grid.getAdapter().getView(index, null, grid);
			}
		}
	}

	/**
	 * Adapter positions belong to this inner ListView, not to the pull-to-refresh wrapper.
	 */
	private static ListView listView(CollectActivity collect) {
		return ((PullToRefreshListView) collect.findViewById(R.id.collect_list)).getRefreshableView();
	}
}
