/*
 * Tests the two video capture paths. RecordVideoActivity records preview frames from a camera
 * registered with ShadowCamera. The recorded() helper drives it through start, one fed frame and
 * finish, after which tests finish or cancel and check the file in folder(). VideoActivity instead
 * asks the camera app for a video at launch and plays what comes back, which the tests answer with
 * receiveResult.
 */
package com.dravevel.android.emergentpro.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.dravevel.emergent.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
	/** Start shows the timer and records the camera's frames to a file; finish returns code 1 with its path. */
	@Test
	public void recordsToAFileAndFinishReturnsItsPath() throws Exception {
		RecordVideoActivity record = recorded();
		record.findViewById(R.id.recorder_finish).performClick();
		assertTrue(record.isFinishing());
		// Finish returns result code 1, not RESULT_OK, with the file path in the path extra.
		assertEquals(1, shadowOf(record).getResultCode());
		File file = new File(shadowOf(record).getResultIntent().getStringExtra("path"));
		// The folder holds exactly this one file.
		assertArrayEquals(new File[]{file}, folder().listFiles());
		// An 11-character header plus one 320x240 frame at one byte per pixel: 11 + 76800 = 76811
		// bytes, so exactly the one fed frame was written.
		assertEquals("Y8 320x240\n".length() + 320 * 240, file.length());
	}

	/** Cancel, once confirmed, deletes the recorded file and closes without a result. */
	@Test
	public void cancelDeletesTheFile() throws Exception {
		RecordVideoActivity record = recorded();
		// Checked first, so the later empty folder shows that the cancel removed the file.
		assertEquals(1, folder().listFiles().length);
		record.findViewById(R.id.recorder_cancele).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要放弃本次拍摄吗？", shadowOf(dialog).getMessage().toString());
		// Confirming deletes the file; idling runs the posted work before the folder is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, folder().listFiles().length);
		assertTrue(record.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
	}

	/** With no camera it toasts and closes. */
	@Test
	public void noCameraToastsAndCloses() {
		// No camera info is registered in this test, so opening the camera fails.
		RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
		assertEquals("打开相机失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(record.isFinishing());
	}

	/** It asks the camera app for a video into a new .mp4 file and plays the video the camera app returns. */
	@Test
	public void capturesWithTheCameraAppAndPlaysIt() throws Exception {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		// The capture request is started at launch, with no click.
		ShadowActivity.IntentForResult capture = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		assertTrue(file.getName().endsWith(".mp4"));
		// The output file exists before the capture but is empty.
		assertEquals(0, file.length());

		// the camera app records into the file and returns it
		Files.copy(new File("stubs/data/media/a.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(video).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(output));
		VideoView view = video.findViewById(R.id.videoView);
		assertEquals(output.toString(), shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
		assertEquals(View.GONE, video.findViewById(R.id.btnRecord).getVisibility());
	}

	/** Cancelled, nothing plays; a camera app that returns no Uri leaves the video in the output file, which plays. */
	@Test
	public void captureWithoutADataUriPlaysTheOutputFile() {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(video).getNextStartedActivityForResult();
		VideoView view = video.findViewById(R.id.videoView);
		// A cancelled result with null data sets no video path.
		shadowOf(video).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(view).getVideoPath());
		// An OK result whose intent has no data Uri falls back to the EXTRA_OUTPUT Uri.
		shadowOf(video).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), shadowOf(view).getVideoPath());
	}

	/** With an SD card and a back camera: started, fed one preview frame, stopped. */
	private static RecordVideoActivity recorded() {
		// Recording needs mounted storage and a back-facing camera at id 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
		record.findViewById(R.id.button_start).performClick();
		// 300 ms of main-looper time lets the start take effect before the state text and
		// chronometer are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("你的视屏正在拍摄中...", ((TextView) record.findViewById(R.id.recorder_surface_state)).getText().toString());
		assertEquals(View.VISIBLE, record.findViewById(R.id.chronometer).getVisibility());

		Camera camera = ((CameraPreviewView) record.findViewById(R.id.camera_preview)).getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One preview frame of width × height × 3 / 2 bytes; for a 320x240 preview that is 115200
		// bytes.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		record.findViewById(R.id.button_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("拍摄完成", ((TextView) record.findViewById(R.id.recorder_surface_state)).getText().toString());
		assertEquals(View.VISIBLE, record.findViewById(R.id.recorder_finish).getVisibility());
		return record;
	}

	private static File folder() {
		// The leading slash still names a folder inside the external storage root, because File
		// joins parent and child.
		return new File(Environment.getExternalStorageDirectory(), "/cn.itguy.recordvideodemo/Media");
	}
}
