/*
 * Loads the ffmpeg and ndk_ffmpeg native libraries once, when the class is initialized, and
 * declares JNI methods for video decoding. initVideoDecoder returns a long state handle, and the
 * caller passes it to each other native method. libraryLoaded tells callers whether both loads
 * succeeded.
 */
package com.obmetra.libffmpeg;

import android.util.Log;

import java.nio.ByteBuffer;

public class NativeLib {

	static public boolean libraryLoaded = false;
	
	static
	{
	// Load the native library
	try {
		 // libraryLoaded is set and the listener is notified only after both loads succeed. A
		 // failure skips both steps and is only logged.
		 System.loadLibrary("ffmpeg");
	     System.loadLibrary("ndk_ffmpeg");      
	     libraryLoaded = true;
	     NativeLibListener.dispatch("ffmpeg");
	    } 
	    catch (UnsatisfiedLinkError e) 
	    {
	      Log.e("ffmpeg", "ffmpeg no native", e);      
	    } 
		catch (Throwable e) 
	    { 					
	    	Log.e("ffmpeg", "ffmpeg loadLibrary failed: " + e, e);	    	
	    }	
	}
	
	public native long initVideoDecoder(int demuxerID, int sourceColorSpace, int width, int height, byte[] filename, int numChannels);
	public native void deallocVideoDecoder(long ffmpegVideoDecoderState);
	public native int getInitVideoResult(long ffmpegVideoDecoderState);
	public native boolean isFrameReady(long ffmpegVideoDecoderState);
	public native int decodeFrame(long ffmpegVideoDecoderState, byte[] frameData, long frameTime, long streamTime);
	public native void setDestVideoColorSpace(long ffmpegVideoDecoderState, int newDestColorSpace);
	public native int getDecodedFrameRGBDirect(long ffmpegVideoDecoderState, ByteBuffer pixels);
	public native int getDecodedFrameRGB(long ffmpegVideoDecoderState, byte[] pixels, int num_channels);
	public native int getDecodedFrameWidth(long ffmpegVideoDecoderState);
	public native int getDecodedFrameHeight(long ffmpegVideoDecoderState);
	
}
