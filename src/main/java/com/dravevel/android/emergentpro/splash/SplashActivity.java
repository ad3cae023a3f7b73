/*
 * Fills the local cache before showing the main tabs. The static block copies
 * assets/config.properties into propertiesmap when the class loads. onCreate sends seven list
 * requests at once, saves each reply under the key at the same index, and counts down waiting. The
 * last reply to arrive opens TabMainActivity and finishes the splash screen.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 启动页：取得首页、筛选框要用的缓存数据后进入TabMainActivity
 */
public class SplashActivity extends Activity {
	/** assets/config.properties 中的配置，类加载时读入 */
	public static Map<String, String> propertiesmap = new HashMap<String, String>();

	static {
		try {
			InputStream in = InitMainApplication.getContext().getAssets().open("config.properties");
			Properties properties = new Properties();
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			for (String key : properties.stringPropertyNames()) {
				propertiesmap.put(key, properties.getProperty(key));
			}
		} catch (IOException e) {
			// A read failure leaves propertiesmap empty, because copying starts only after the
			// load succeeds.
			e.printStackTrace();
		}
	}

	private int waiting;//尚未返回的请求数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// keys and urls are paired by index and must keep the same length, since the loop runs
		// over urls and reads keys[i].
		String[] keys = {"indexScenicInfo", "cities", Constant1.FILTER4SCENERY, Constant1.FILTER4HOTEL,
				Constant1.FILTER4AGENCY, Constant1.FILTER4GUIDE, "vedioCity"};
		String[] urls = {Constant1.ALLSECENICSURL, Constant1.REGIONLISTURL, Constant1.VIEWTYPEURL, Constant1.HOTELTYPEURL,
				Constant1.TRAVELTYPEURL, Constant1.GUIDETYPEURL, Constant1.VIDEOCOUNTBYCITYURL};
		waiting = urls.length;
		for (int i = 0; i < urls.length; i++) {
			final String key = keys[i];
			// postForData reports both success and failure through returnData, so each request
			// counts down exactly once.
			RequestData.getWeatherCityOrScenicList(this, "", urls[i], new RequestData.RequestOneInterface() {
				@Override
				public void returnData(String json) {
					if (HelpUtils.isnotNull(json)) {//失败时保留原有缓存
						SpFile.putString(key, json);
						if ("vedioCity".equals(key)) {
							// The video city list is also stored under newsCity.
							SpFile.putString("newsCity", json);
						}
					}
					if (--waiting == 0) {
						startActivity(new Intent(SplashActivity.this, TabMainActivity.class));
						finish();
					}
				}
			});
		}
	}
}
