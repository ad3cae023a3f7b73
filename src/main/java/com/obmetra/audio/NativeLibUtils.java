/*
 * Loads the ndk_audio native library once, when the class initializes, logging failures instead of
 * throwing them.
 */
package com.obmetra.audio;

import android.util.Log;

import com.obmetra.libffmpeg.NativeLibListener;

public class NativeLibUtils
{
	/**
	 * Set before dispatching, so it stays true even if NativeLibListener.dispatch throws.
	 */
	public static boolean nativeLoaded = false;
	
	static {
    	try {
	    	System.loadLibrary("ndk_audio");
	    	nativeLoaded = true;
    		NativeLibListener.dispatch("audio");

    		Log.e("audio", "audio lib load success!");
    	}
    	catch (UnsatisfiedLinkError e) {
    		Log.e("audio", "audio no native", e);
        } catch (Throwable t) {
    		Log.e("audio", "audio loadLibrary failed: " + t, t);
        }    	
	}
}
