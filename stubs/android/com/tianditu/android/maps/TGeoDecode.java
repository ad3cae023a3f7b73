package com.tianditu.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's TGeoDecode, reverse geocoding）：这里没有天地图的
 * 逆地理编码服务，所以每次查询都经主线程 Handler 异步回调一次“失败”：错误码非 0，地址对象不为 null、城市为 ""。
 */
public class TGeoDecode {
	/** 错误码：没有可用的逆地理编码服务 */
	private static final int ERROR_NO_SERVICE = 1;

	private final OnGeoResultListener mListener;

	public TGeoDecode(OnGeoResultListener listener) {
		mListener = listener;
	}

	public void search(GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onGeoDecodeResult(new TGeoAddress(""), ERROR_NO_SERVICE);
			}
		});
	}

	public interface OnGeoResultListener {
		void onGeoDecodeResult(TGeoAddress address, int errCode);
	}
}
