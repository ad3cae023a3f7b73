/*
 * Checks zPhoneBaseInfo against Robolectric shadows: the device ID once READ_PHONE_STATE is
 * granted, the MAC format, Wi-Fi only when a connected Wi-Fi network is set, and traditional
 * characters for Locale.TAIWAN but not Locale.CHINA. It also checks that Common.hideInputWindow
 * hides a keyboard that showInputMethod opened. The last two tests upload files to the local
 * backend and wait, with App.waitFor, for the stored file or the result code.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.common.Common;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BackendServer;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPostFiles;

@RunWith(RobolectricTestRunner.class)
public class zPhoneBaseInfoTest extends App.Backend {
	@Test
	public void readsTheDeviceAndNetworkFacts() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864394010000001");
		assertEquals("864394010000001", zPhoneBaseInfo.getDeviceID());
		// The empty first alternative lets an empty string match as well as six colon-separated
		// hex pairs.
		assertTrue(zPhoneBaseInfo.getMac().matches("|([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
		assertFalse(zPhoneBaseInfo.isWifi(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(zPhoneBaseInfo.isWifi(app));
		// Locale.setDefault changes the whole JVM, so the old default is put back at the end.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.TAIWAN);
		assertTrue(zPhoneBaseInfo.isFanti_zi());
		Locale.setDefault(Locale.CHINA);
		assertFalse(zPhoneBaseInfo.isFanti_zi());
		Locale.setDefault(locale);
	}

	@Test
	public void hideInputWindowHidesTheKeyboard() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		EditText input = new EditText(screen);
		screen.setContentView(input);
		zPhoneBaseInfo.showInputMethod(input);
		InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		Common.hideInputWindow(screen);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void uploadErrorLogStoresTheLogOnTheBackend() throws Exception {
		File log = new File(StoreHelper.getSDDir() + "/errorLog/error.txt");
		log.getParentFile().mkdirs();
		// The nanoTime suffix makes each run's text unique, so a file left by an earlier run
		// cannot satisfy the wait.
		String text = "java.lang.NullPointerException " + System.nanoTime();
		Files.write(log.toPath(), text.getBytes("UTF-8"));
		zPhoneBaseInfo.uploadErrorLog();
		File stored = new File(System.getProperty("java.io.tmpdir"), "backend-uploads/error.txt");
		// The upload is asynchronous, so this polls until the backend has written the file with
		// exactly this text.
		App.waitFor(() -> stored.isFile() && text.equals(new String(Files.readAllBytes(stored.toPath()), "UTF-8")));
		assertEquals(text, new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
	}

	/** 上传出错：没有文件为"3"，后台停了为"2" */
	@Test
	public void aMissingFileGives3AndAStoppedBackendGives2() throws Exception {
		File log = new File(StoreHelper.getSDDir() + "/errorLog/error.txt");
		log.getParentFile().mkdirs();
		// The log file exists, so the "2" below comes from the stopped backend and not from a
		// missing file.
		Files.write(log.toPath(), "x".getBytes("UTF-8"));
		assertEquals("3", upload(new File(StoreHelper.getSDDir(), "none.txt")));
		BackendServer.stop();
		try {
			assertEquals("2", upload(log));
		} finally {
			// Restarts the backend even when the assertion fails, so later tests still have it.
			BackendServer.start();
		}
	}

	/**
	 * Posts one file to the versionserver address with AsynPostFiles and returns the string passed
	 * to its callback. The one-element array lets the lambda store the result, and waitFor blocks
	 * until it is set.
	 */
	private static String upload(File file) throws Exception {
		String[] result = new String[1];
		new AsynPostFiles(InitMainApplication.getValbyKey("versionserver") + "appserives/Services.aspx", file,
				r -> result[0] = r, 11, InitMainApplication.getContext(), null, "content", "Method=UploadBug&AppId=emergent", "").execute();
		App.waitFor(() -> result[0] != null);
		return result[0];
	}
}
