package com.tianditu.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's TGeoDecode, reverse geocoding）：这里没有天地图的
 * 逆地理编码服务，只按下表粗略查城市：点离哪个直辖市或省会的中心最近且不过半度，就答那个城市（错误码 0）；
 * 否则答错误码 1，城市为 ""。结果都经主线程 Handler 异步回调。
 */
public class TGeoDecode {
	/** 错误码：查不到该点所在的城市 */
	private static final int ERROR_NO_RESULT = 1;
	/** 直辖市与省会：名称,中心经度,中心纬度 */
	private static final String[] CITIES = ("北京市,116.407,39.904;天津市,117.201,39.085;上海市,121.474,31.230;重庆市,106.551,29.563;"
			+ "石家庄市,114.515,38.042;太原市,112.549,37.871;呼和浩特市,111.749,40.842;沈阳市,123.431,41.806;长春市,125.324,43.817;"
			+ "哈尔滨市,126.535,45.803;南京市,118.797,32.060;杭州市,120.155,30.274;合肥市,117.227,31.821;福州市,119.296,26.074;"
			+ "南昌市,115.858,28.683;济南市,117.000,36.675;郑州市,113.625,34.747;武汉市,114.305,30.593;长沙市,112.939,28.228;"
			+ "广州市,113.264,23.129;南宁市,108.366,22.817;海口市,110.199,20.044;成都市,104.066,30.573;贵阳市,106.630,26.647;"
			+ "昆明市,102.833,24.880;拉萨市,91.117,29.647;西安市,108.940,34.341;兰州市,103.834,36.061;西宁市,101.778,36.617;"
			+ "银川市,106.231,38.487;乌鲁木齐市,87.617,43.826").split(";");

	private final OnGeoResultListener mListener;

	public TGeoDecode(OnGeoResultListener listener) {
		mListener = listener;
	}

	public void search(GeoPoint point) {
		String city = "";
		double nearest = 0.5;
		for (String c : CITIES) {
			String[] f = c.split(",");
			double d = Math.hypot(point.getLongitudeE6() / 1E6 - Double.parseDouble(f[1]), point.getLatitudeE6() / 1E6 - Double.parseDouble(f[2]));
			if (d <= nearest) {
				nearest = d;
				city = f[0];
			}
		}
		final String found = city;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onGeoDecodeResult(new TGeoAddress(found), found.length() > 0 ? 0 : ERROR_NO_RESULT);
			}
		});
	}

	public interface OnGeoResultListener {
		void onGeoDecodeResult(TGeoAddress address, int errCode);
	}
}
