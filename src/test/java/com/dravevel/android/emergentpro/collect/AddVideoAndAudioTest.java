/*
 * Checks AddVideoAndAudio's file helpers on a Robolectric device with mounted external storage.
 * initVideoPath and initAudioPath create files under the save folder, keep them in the static
 * videoFile and audioFile fields and return their Uris. createVideoThumbnail reads a frame through
 * MediaMetadataRetriever and writes a picture under Pictures.
 */
package com.dravevel.android.emergentpro.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class AddVideoAndAudioTest {
	private Activity host;

	/** 手机上：外部存储已挂载，有Pictures目录 */
	@Before
	public void phone() {
		// Each test starts with mounted storage and an existing Pictures folder, which the
		// thumbnail test writes into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void newVideoAndAudioFilesGoUnderTheSaveFolder() {
		// The expected folder is the external storage root joined by plain concatenation to the
		// saveFile property in SplashActivity.propertiesmap.
		File folder = new File(Environment.getExternalStorageDirectory() + SplashActivity.propertiesmap.get("saveFile"));
		Uri video = AddVideoAndAudio.initVideoPath(host, ".mp4");
		Uri audio = AddVideoAndAudio.initAudioPath(host, ".mp3");
		assertEquals(Uri.fromFile(AddVideoAndAudio.videoFile), video);
		assertEquals(Uri.fromFile(AddVideoAndAudio.audioFile), audio);
		// isFile shows that initVideoPath creates the file itself, not only its name.
		assertTrue(AddVideoAndAudio.videoFile.isFile() && AddVideoAndAudio.videoFile.getName().endsWith(".mp4"));
		assertEquals(folder, AddVideoAndAudio.videoFile.getParentFile());
		assertEquals(folder, AddVideoAndAudio.audioFile.getParentFile());
	}

	@Test
	public void aVideosThumbnailIsItsFrameAtOneSecond() {
		AddVideoAndAudio.initVideoPath(host, ".mp4");
		String path = AddVideoAndAudio.videoFile.getPath();
		Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// The retriever shadow gets a 5000 ms duration and a red 32x24 frame at 1000000
		// microseconds, i.e. one second; the thumbnail must equal that frame pixel for pixel, and
		// Pictures/1.jpg must be non-empty.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
		assertTrue(frame.sameAs(AddVideoAndAudio.createVideoThumbnail(path)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/1.jpg").length() > 0);
	}
}
