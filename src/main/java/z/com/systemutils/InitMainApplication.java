/*
 * Holds the application context and global state shared by all pages: the open activities, the
 * foreground page and a static key-value map. It also checks network connectivity and reads config
 * values that SplashActivity loaded.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 应用入口，保存全局状态
 */
public class InitMainApplication extends Application {
	private static Context context;
	/** 当前在前台的页面 */
	public static Context RUNNINGContext;
	/** 已打开的页面 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	/** 当前页面的类名 */
	public static String nowactivity = "";
	/** 全局共享数据 */
	public static Map<String, Object> STATICMAP = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getContext and the network checks that depend on it have no context.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean gethaveNet() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only a network that exists and is connected counts as available.
		return info != null && info.isConnected();
	}

	/**
	 * 是否有可用网络，没有时提示
	 */
	public static boolean gethaveNet(Context ctx) {
		boolean have = gethaveNet();
		if (!have) {
			// Shows the toast on the caller's context and still returns the result.
			Toast.makeText(ctx, R.string.tip_for_no_net, Toast.LENGTH_SHORT).show();
		}
		return have;
	}

	/**
	 * 取配置文件(config.properties)中的值，没有时为null
	 */
	public static String getValbyKey(String key) {
		// Returns null for an unknown key or before SplashActivity has filled the map.
		return SplashActivity.propertiesmap.get(key);
	}

	/**
	 * 取临时共享数据
	 */
	public static Object getTmpMap(String key) {
		return STATICMAP.get(key);
	}
}
