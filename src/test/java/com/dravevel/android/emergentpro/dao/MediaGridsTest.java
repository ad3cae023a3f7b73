/*
 * Robolectric tests with native graphics for the grid adapters that show media. The first test
 * binds a recorded row and an add row in VideoAdapter and AudioAdapter. It compares centre pixels
 * to check which icon each tile shows, including when the add tile's view is reused for the
 * recorded row. The second test taps audio tiles of an ImageAdapter and collects every MediaPlayer
 * through a ShadowMediaPlayer create listener. It then checks each player's state after preparing,
 * after a second tap, after playback runs out and after an error.
 */
package com.dravevel.android.emergentpro.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Constant1;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import z.com.systemutils.PhoneUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaGridsTest {

	/** 一条录好的和最后的添加条目(img为"1") */
	private static List<HashMap<String, String>> rows() {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String img : new String[] { "0", "1" }) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("img", img);
			rows.add(row);
		}
		return rows;
	}

	/** Glide加载完后(淡入时为第二层)图片的中心像素；Java 17上Glide需--add-opens java.base/java.io */
	private static int shown(ImageView tile) throws Exception {
		// Glide loads asynchronously, so the loop waits until the tile holds one of the two
		// drawable types a finished load leaves.
		App.waitFor(() -> tile.getDrawable() instanceof TransitionDrawable || tile.getDrawable() instanceof GlideBitmapDrawable);
		Drawable d = tile.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) tile.getDrawable()).getDrawable(1) : tile.getDrawable();
		Bitmap b = ((GlideBitmapDrawable) d).getBitmap();
		// The single centre pixel is taken as a fingerprint of the image, so two drawables that
		// share it cannot be told apart here.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static int pixel(Activity host, int drawable) {
		// The expected value is decoded directly from the resource, with no Glide involved, and
		// the same pixel is read.
		Bitmap b = BitmapFactory.decodeResource(host.getResources(), drawable);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** 添加条目的格子再给录好的一条用(GridView的复用)，显示录好的图标 */
	private static void assertTiles(Activity host, BaseAdapter adapter, int recorded, int add) throws Exception {
		GridView grid = new GridView(host);
		// A null convertView makes the adapter inflate a new tile for position 1, the add row.
		View view = adapter.getView(1, null, grid);
		ImageView tile = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		assertEquals(pixel(host, add), shown(tile));
		// The last constructor argument (64) is expected back as the tile width, converted from dp
		// to pixels.
		assertEquals(PhoneUtils.dip2px(host, 64), tile.getLayoutParams().width);
		// Passing the same view back as convertView reuses the add tile for the recorded row,
		// which is how GridView recycles views.
		adapter.getView(0, view, grid);
		assertEquals(pixel(host, recorded), shown(tile));
	}

	@Test
	public void videoAndAudioGridsShowTheirRecordingsAndTheAddTile() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTiles(host, new VideoAdapter(0, host, rows(), 64), R.drawable.default_video, R.drawable.add_vedio);
		assertTiles(host, new AudioAdapter(0, host, rows(), 64), R.drawable.default_audio, R.drawable.add_audio);
	}

	/** An audio tap prepares without blocking; a second tap stops the first, and each player is released when it ends or fails. */
	@Test
	public void audioTapsReleaseTheirPlayers() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		for (String mp3 : new String[] { "media/a.mp3", "media/b.mp3" }) {
			// MediaInfo sets a 2000 ms duration and a 500 ms preparation delay for each URL. The
			// URL is Constant1.URL plus the relative path, so the adapter must prefix paths the
			// same way or the data source is unknown.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant1.URL + mp3), new ShadowMediaPlayer.MediaInfo(2000, 500));
		}
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Players are added in creation order, so index 0 is the first tap, 1 the second and 2 the
		// third.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ImageAdapter adapter = new ImageAdapter(host, new ArrayList<String>(Arrays.asList("media/a.mp3", "media/b.mp3")), null);
		GridView grid = new GridView(host);
		adapter.getView(0, null, grid).findViewById(R.id.iv).performClick();
		// The looper has not advanced, so the 500 ms preparation is still pending and the first
		// tap must not have blocked.
		assertEquals(State.PREPARING, shadowOf(players.get(0)).getState());
		adapter.getView(1, null, grid).findViewById(R.id.iv).performClick();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		// 3000 ms covers the 500 ms preparation plus the 2000 ms of playback, so the second player
		// completes and should be released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		adapter.getView(1, null, grid).findViewById(R.id.iv).performClick();
		// This triggers an error (what 1, extra 0) on the third player; the assertion expects the
		// error path to release it as well.
		shadowOf(players.get(2)).invokeErrorListener(1, 0);
		assertEquals(State.END, shadowOf(players.get(2)).getState());
	}
}
