package io.vov.vitamio;

import android.content.Context;

/**
 * Vitamio 的替身（stand-in for Vitamio's Vitamio class）：真库要先解出本地解码库；替身不需要本地库，所以总是已初始化。
 */
public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
