/*
 * Static device and environment helpers, most of them using the application context from
 * InitMainApplication. They read a MAC address from sysfs and the telephony device id, check for a
 * Traditional Chinese locale, control the soft keyboard and test for Wi-Fi. They also post a
 * stored error log to a configured server and pull the path out of a URL. The methods share no
 * state, and each fetches the system service it needs on every call.
 */
package z.com.basic;

import static z.com.systemutils.HelpUtils.isnotNull;
import static z.com.systemutils.InitMainApplication.getContext;
import static z.com.systemutils.InitMainApplication.getValbyKey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.UploadImageListener;

public class zPhoneBaseInfo {

	/** 手机MAC地址 **/
	public static String getMac() {
		String line = "";
		String macSerial = "";
		try {
			// Runs cat in a subprocess and keeps the first line it prints, trimmed. On any failure
			// macSerial stays empty.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != line;) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();// 去空格
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if ((macSerial == null) || ("".equals(macSerial))) {
			try {
				// Used only when wlan0 yields nothing. Keeping the first 17 characters leaves the
				// six colon-separated byte pairs and drops the trailing newline. A shorter file
				// throws, the exception is caught, and the result stays empty.
				macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}

	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads up to 4096 characters per call and stops when read returns -1, at end of stream.
		for (int readLength = reader.read(buffer); readLength >= 0; readLength = reader.read(buffer))
			builder.append(buffer, 0, readLength);
		return builder.toString();
	}

	/**
	 * 手机设备号
	 * @return
	 */
	public static String getDeviceID() {
		// 取得设备ID
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns empty text when the telephony service is unavailable.
		return tm != null ? tm.getDeviceId() : "";
	}

	/************
	 * 
	 * 判断是否为繁体
	 * 
	 ************/
	public static boolean isFanti_zi() {

		Locale locale = Locale.getDefault();
		boolean fanti = false;// 是否为繁体，true为繁体,false为简体
		// Only language zh with country TW counts, so zh-HK returns false.
		if (locale != null && locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")) {
			fanti = true;
		} else {
			fanti = false;
		}
		return fanti;
	}

	/********************
	 * 
	 * 显示隐藏键盘
	 * 
	 ********************/

	/**
	 * 显示隐藏键盘
	 */
	public static void showOrHideInputMethod() {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles: it shows the keyboard if hidden and hides it if shown.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 判断是否显示输入法
	 */
	public static boolean isShowInputMethod() {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();// 若返回true，则表示输入法打开
	}

	/**
	 * 显示输入法
	 * 
	 * @param v
	 */
	public static void showInputMethod(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param v
	 */
	public static void hideInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/*************************
	 * 判断是否是wifi网络
	 * 
	 * @return
	 **************************/
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks only the Wi-Fi network's own state, whichever network is the active one.
		return wifiNetInfo.isConnected();
	}

	/**
	 * 上传错误日志
	 */
	public static void uploadErrorLog() {
		try {
			File file = new File(StoreHelper.getSDDir() + "/errorLog/error.txt");
			if (file != null) {
				String s = "";
				// Uses the configured app id, or a default id when none is set.
				if (isnotNull(getValbyKey("versionappid"))) {
					s = getValbyKey("versionappid");
				} else
					s = "YOUR_APP_ID";
				// Posts the file to the configured server base plus the services endpoint with
				// Method=UploadBug and the app id. The server's reply is only logged.
				new AsynPostFiles(getValbyKey("versionserver") + "appserives/Services.aspx", file,
						new UploadImageListener() {

							@Override
							public void uploadImageSuccess(String result) {

								Log.e(result);
							}
						}, 11, getContext(), null, "content", "Method=UploadBug&" + "AppId=" + s, "")
								.execute();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据链接获取方法名
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlMethod(String url) {
		String method = "";
		String fristspl = "//";
		int webSplit = url.indexOf("/", url.indexOf(fristspl) + 2);
		method = webSplit < 0 ? "" : url.substring(webSplit);
		if (isnotNull(method)) {
			// Drops the query string, so the example becomes "/api/Get".
			method = method.split("\\?")[0];
		}
		Log.e(isnotNull(method) ? method : "");
		return isnotNull(method) ? method : "";
	}
}
