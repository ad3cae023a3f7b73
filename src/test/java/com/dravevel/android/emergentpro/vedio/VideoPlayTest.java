package com.dravevel.android.emergentpro.vedio;

import static com.dravevel.android.emergentpro.App.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatano.player.Player;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends App.StandIns {
	private TabMainActivity tabs;

	/** The launcher fills the caches and starts both stand-ins; the home has not logged in yet, as in a fresh process. */
	@Before
	public void start() throws Exception {
		tabs = App.start();
		// isLogin is static and keeps its value beyond one activity. It is cleared so each test
		// begins logged out.
		MainActivity.isLogin = false;
	}

	/** The home started while the platform is down, so it could not log in. */
	private void homeWithPlatformDown() throws Exception {
		// The platform is down only while the home starts. finally brings it back even if the
		// toast never comes, so later steps find it up.
		PlatformServer.stop();
		try {
			App.tab(tabs, MainActivity.class);
			await(() -> ShadowToast.showedToast("连接服务器失败!"));
		} finally {
			PlatformServer.start();
		}
	}

	/** The home's status: the platform down toasts 连接服务器失败!, up 连接成功 and 登录成功. */
	@Test
	public void homeShowsThePlatformStatus() throws Exception {
		homeWithPlatformDown();
		assertFalse(MainActivity.isLogin);
		// The second opening of the home, with the platform up, is what logs in.
		App.tab(tabs, MainActivity.class);
		await(() -> ShadowToast.showedToast("登录成功"));
		assertTrue(ShadowToast.showedToast("连接成功"));
		assertTrue(MainActivity.isLogin);
	}

	/**
	 * A platform camera of the list while the home could not log in: the tap logs in and opens the
	 * player, which asks the platform to play, draws the stand-in's frames and hides its loading view.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void platformCameraLogsInFirstAndDrawsTheStream() throws Exception {
		homeWithPlatformDown();
		// Row 0, cell 1 is 游客中心, a platform camera with id 1001.
		Intent intent = tapCamera(0, 1);
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("游客中心", intent.getStringExtra("camName"));
		assertEquals("1001", intent.getStringExtra("mediaUrl"));
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		final Player player = player(video);
		await(() -> player.getBitmap() != null);
		assertTrue(MainActivity.isLogin);
		// This runs the main-looper work due within one second, which includes hiding the loading
		// view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, video.findViewById(R.id.ll_loading).getVisibility());
		assertEquals(View.VISIBLE, player.getVisibility());
		// the frame's top right corner is plain background, the same in every frame
		Bitmap shown = Bitmap.createBitmap(player.getWidth(), player.getHeight(), Bitmap.Config.ARGB_8888);
		player.draw(new Canvas(shown));
		Bitmap frame = player.getBitmap();
		// The point is 10 px from the right and 5 px from the top. Pixel 0 would be fully
		// transparent, meaning nothing was drawn there.
		int pixel = shown.getPixel(shown.getWidth() - 10, 5);
		assertNotEquals(0, pixel);
		// The view point is scaled to the frame, assuming the frame fills the view. For a 1000 px
		// view and a 500 px frame, x = 500 - 10*500/1000 = 495. The division is integer.
		assertEquals(frame.getPixel(frame.getWidth() - 10 * frame.getWidth() / shown.getWidth(), 5 * frame.getHeight() / shown.getHeight()), pixel);
	}

	/**
	 * Leaving the player stops the stream, and its provider no longer hears the platform: another
	 * camera's failed play leaves the left screen as it was.
	 */
	@Test
	public void leavingStopsTheStreamAndLetsGoOfTheClient() throws Exception {
		App.tab(tabs, MainActivity.class);
		await(() -> ShadowToast.showedToast("登录成功"));
		ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class, camera("游客中心", "1001")).setup();
		final Player player = player(first.get());
		await(() -> player.getBitmap() != null);
		// This is the full teardown a user leaving the screen causes.
		first.pause().stop().destroy();
		Bitmap last = player.getBitmap();
		assertTrue(last.isRecycled());
		// A frame still arriving would replace the bitmap within 600 ms, so the same object means
		// the stream has stopped.
		Thread.sleep(600);
		assertSame(last, player.getBitmap());

		TextView firstMsg = first.get().findViewById(R.id.tv_loadMsg);
		String before = firstMsg.getText().toString();
		VideoActivity second = Robolectric.buildActivity(VideoActivity.class, camera("观景台", "1003")).setup().get();
		final TextView secondMsg = second.findViewById(R.id.tv_loadMsg);
		await(() -> "请求播放出错，自动重连中...".equals(secondMsg.getText().toString()));
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		// The left screen's message is unchanged, so its provider no longer hears the platform's
		// failure answers.
		assertEquals(before, firstMsg.getText().toString());
		assertSame(last, player.getBitmap());
		assertNull(player(second).getBitmap());
	}

	/** Closing the player while its play keeps failing, the home not logged in, ends its retries. */
	@Test
	public void closingEndsTheRetries() throws Exception {
		homeWithPlatformDown();
		ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, camera("游客中心", "1001")).setup();
		// This gives the failing play time to start retrying before the screen is closed.
		Thread.sleep(300);
		video.pause().stop().destroy();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		TextView msg = video.get().findViewById(R.id.tv_loadMsg);
		// When not logged in the message is 播放出错…, unlike 请求播放出错… when logged in but refused.
		assertEquals("播放出错，自动重连中...", msg.getText().toString());
		// The message is blanked so a retry still running after destroy would show by rewriting
		// it.
		msg.setText("");
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", msg.getText().toString());
	}

	/** A camera of the list played by URL: the stand-in's media answers, the loading view hides and the timeout no longer closes the screen. */
	@Test
	public void urlCameraPlaysTheMedia() throws Exception {
		// Row 0, cell 0 is a camera played by URL.
		Intent intent = tapCamera(0, 0);
		assertEquals(VitamioVideoPlayer.class.getName(), intent.getComponent().getClassName());
		// The path carries no scheme.
		assertEquals("127.0.0.1:8090/media/a.mp4", intent.getStringExtra("videoPath"));
		VitamioVideoPlayer player = Robolectric.buildActivity(VitamioVideoPlayer.class, intent).setup().get();
		final View loading = player.findViewById(R.id.iv_video_loading);
		await(() -> loading.getVisibility() == View.GONE);
		// Ten seconds of main-looper time, letting any due timeout run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(player.isFinishing());
	}

	/** An address that does not answer: the error toast, and the screen closes. */
	@Test
	public void urlThatDoesNotAnswerToastsAndCloses() throws Exception {
		// With the backend down the media does not answer. finally restarts it for later tests.
		BackendServer.stop();
		try {
			final VitamioVideoPlayer player = Robolectric.buildActivity(VitamioVideoPlayer.class,
					new Intent().putExtra("videoPath", "127.0.0.1:8090/media/a.mp4")).setup().get();
			await(() -> player.isFinishing());
			assertEquals("对不起，该监控暂时无法播放", ShadowToast.getTextOfLatestToast());
		} finally {
			BackendServer.start();
		}
	}

	/** The back key and the screen's back button close the player. */
	@Test
	public void backClosesThePlayer() throws Exception {
		Intent intent = new Intent().putExtra("videoPath", "127.0.0.1:8090/media/a.mp4");
		VitamioVideoPlayer player = Robolectric.buildActivity(VitamioVideoPlayer.class, intent).setup().get();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// A new player is needed, because the first is already finishing.
		player = Robolectric.buildActivity(VitamioVideoPlayer.class, intent).setup().get();
		player.findViewById(R.id.back_btn).performClick();
		assertTrue(player.isFinishing());
	}

	/** Taps a camera cell of a row of the video list and gives the intent it starts. */
	private static Intent tapCamera(int row, int camera) throws Exception {
		VedioListActivity list = Robolectric.buildActivity(VedioListActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.vedio_pull_refresh_list)).getRefreshableView();
		// More than two adapter positions, so row + 1 exists for rows 0 and 1.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		GridView cameras = lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.item_vedio_gv);
		cameras.getAdapter().getView(camera, null, cameras).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	/** The extras VedioGvAdapter gives a platform camera. */
	private static Intent camera(String name, String id) {
		// isDirect false marks a platform camera, and mediaUrl holds its id.
		return new Intent().putExtra("isDirect", false).putExtra("camName", name).putExtra("mediaUrl", id);
	}

	private static Player player(VideoActivity video) {
		// The player must stay the first child of ll, or this cast fails.
		return (Player) ((ViewGroup) video.findViewById(R.id.ll)).getChildAt(0);
	}
}
