/*
 * Wraps a native decoder handle. init opens the handle. decode feeds one compressed chunk and,
 * when a picture is ready, readFrame copies it into a reusable ByteBuffer at two bytes per pixel.
 * release frees the handle. The closed flag and nativeHandle gate every native call, and each
 * native sequence holds the nativeLib monitor, so release cannot free the handle in the middle of
 * a call.
 */
package com.quatano.player;

import android.util.Log;

import com.obmetra.libffmpeg.NativeLib;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FfmpegVideoDecoder {

	NativeLib nativeLib = new NativeLib();
	long nativeHandle = 0;
	AtomicBoolean closed = new AtomicBoolean(true);

	/**
	 * Probes a 4-byte direct buffer. Only if that buffer exposes a backing array is the real
	 * buffer allocated direct; otherwise a heap buffer of the requested size is returned.
	 */
	private ByteBuffer allocateBuffer(int size) {
		boolean ok = true;
		ByteBuffer buf = ByteBuffer.allocateDirect(4);
		if (!buf.hasArray()) {
			ok = false;
		} else if (buf.array() == null) {
			ok = false;
		}

		return ok ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
	}

	public FfmpegVideoDecoder() {

	}

	/**
	 * Reused across frames, so the buffer that decode returns is overwritten by the next
	 * successful decode.
	 */
	ByteBuffer frameBuffer = null;
	public int width;
	public int height;

	private ByteBuffer readFrame() {
		int w, h;

		// 1. get size
		synchronized (nativeLib) {
			if (closed.get() || nativeHandle <= 0) {
				return null;
			}

			if (!nativeLib.isFrameReady(nativeHandle)) {
				Log.e("FfmpegLib.getFrame",
						String.format("frame is unready!"));
				return null;
			}

			w = nativeLib.getDecodedFrameWidth(nativeHandle);
			h = nativeLib.getDecodedFrameHeight(nativeHandle);
		}

		// 2. alloc buffer
		if (frameBuffer != null) {
			// The needed size is w*2*h: a 640x480 frame needs 614400 bytes. A smaller buffer is
			// dropped and reallocated, while a larger one is reused.
			if (frameBuffer.capacity() < w * 2 * h) {
				((Buffer) frameBuffer).clear();
				frameBuffer = null;
			}
		}

		if (frameBuffer == null) {
			frameBuffer = allocateBuffer(w * 2 * h);
		} else {
			((Buffer) frameBuffer).clear();
			((Buffer) frameBuffer).position(0);
		}

		// 3. get frame
		synchronized (nativeLib) {
			// The lock was let go during allocation, so release may have run in between; this
			// check repeats before the handle is touched.
			if (closed.get() || nativeHandle <= 0) {
				return null;
			}

			if (frameBuffer.isDirect()) {
				int ret = nativeLib.getDecodedFrameRGBDirect(nativeHandle,
						frameBuffer);
				if (ret <= 0) {
					Log.e("FfmpegLib.getFrame", "getDecodedFrameRGBDirect failed,"
							+ ret);
					return null;
				}
			} else {
				byte[] tmp = frameBuffer.array();
				int ret = nativeLib
						.getDecodedFrameRGB(nativeHandle, tmp, tmp.length);
				if (ret <= 0) {
					Log.e("FfmpegLib.getFrame", "getDecodedFrameRGB failed," + ret);
					return null;
				}

				frameBuffer.put(tmp);
			}
		}

		((Buffer) frameBuffer).position(0);
		width = w;
		height = h;
		return frameBuffer;
	}

	public ByteBuffer decode(byte[] data, int offset, int size) {
		try {
			int ret;
			synchronized (nativeLib) {
				if (nativeHandle <= 0 || closed.get())
					return null;

				if (data == null || data.length == 0)
					return null;

				if (offset >= data.length || size == 0)
					return null;

				ret = nativeLib.decodeFrame(nativeHandle, data, offset,
						size);
			}
			// A positive decodeFrame result means a picture is ready. Any exception on this path
			// is swallowed and yields null.
			if (ret > 0) {
				return readFrame();
			}
		} catch (Exception ex) {
			// decoding errors yield no frame
		}

		return null;
	}

	public void release() {
		// compareAndSet lets only the first call since init free the handle; later calls do
		// nothing.
		if (closed.compareAndSet(false, true)) {
			synchronized (nativeLib) {
				if (nativeHandle != 0) {
					nativeLib.deallocVideoDecoder(nativeHandle);
					Log.e("FfmpegLib.dispose",
							"Dispose dealloc Video Decoder," + nativeHandle);

					nativeHandle = 0;
				}

				if (frameBuffer != null) {
					((Buffer) frameBuffer).clear();
				}
			}

			System.gc();
		}
	}

	public boolean init(VideoCodec codec, int initW, int initH,
			byte[] extra, int extraSize) {
		boolean ret = false;

		// Any earlier handle is freed first and closed is then flipped to false. If another thread
		// flipped it in between, init returns false.
		release();

		if (!closed.compareAndSet(true, false))
			return ret;

		int codecId = 0;
		// MP4 becomes native id 1; H264 and every other codec, H263 included, become 0.
		switch (codec) {
		case H264:
			codecId = 0;
			break;
		case MP4:
			codecId = 1;
			break;
		default:
			codecId = 0;
			break;
		}

		synchronized (nativeLib) {
			nativeHandle = nativeLib.initVideoDecoder(codecId, 0, initW, initH,
					extra, extraSize);
			if (nativeHandle != 0
					&& nativeLib.getInitVideoResult(nativeHandle) >= 0) {
				Log.e("FfmpegLib.initLib", String.format(
						"init video decoder success!", 0));

				// destination color space; frames are read as 2 bytes per pixel
				int color_space = 3;

				nativeLib.setDestVideoColorSpace(nativeHandle, color_space);
				Log.e("FfmpegLib.initLib",
						String.format("set dest video color space end!"));
				ret = true;
			} else {
				Log.e("FfmpegLib.initLib", String.format(
						"init video decoder failed!", 0));
			}
		}

		return ret;
	}
}
