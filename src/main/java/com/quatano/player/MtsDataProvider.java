/*
 * Plays a stream served over a message connection. start() takes host and port from a
 * colon-separated URL, opens an IStreamedClient, starts a decode thread and sends a PairMsg with a
 * fresh id and the media path; the reply PairMsg sets sessionId and running. TextBytesMsg chunks
 * then go to a MediaDecoder built with this provider as its MediaListener, and onMedia sets up the
 * decoder from the stream header and queues video frames. decodeLoop drains frameQueue, decodes
 * each frame to RGB and sends it through one reused Bitmap. ptz() tags commands with sessionId,
 * and stop() tears everything down.
 */
package com.quatano.player;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgClient;
import FennoLio.JMF2.IMsgListener;
import FennoLio.JMF2.IStreamedClient;
import FennoLio.JMF2.SimpleStreamedClient;

import android.graphics.Bitmap;
import android.util.Log;

import com.quatano.utils.MediaDecoder;
import com.quatano.utils.MediaListener;
import com.quatano.utils.StringUtils;
import com.quatano.utils.media.FrameType;
import com.quatano.utils.message.MsgBuilder;
import com.quatano.utils.message.PairMsg;
import com.quatano.utils.message.StringPairMsg;
import com.quatano.utils.message.TextBytesMsg;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class MtsDataProvider extends BaseDataProvider implements IMsgListener, MediaListener
{
	FfmpegVideoDecoder decoder;

	MediaDecoder msgHandler;

	Runnable decodeTask;

	/**
	 * Set by start() while a request is outstanding, so another start() returns false until the
	 * reply arrives, the open fails or stop() runs.
	 */
	AtomicBoolean startRequested = new AtomicBoolean(false);

	/**
	 * True from an accepted server reply until closeClient(), a refused reply or stop(); isStop()
	 * returns its inverse.
	 */
	AtomicBoolean running = new AtomicBoolean(false);

	IStreamedClient client;

	Thread reserveThread;

	Thread decodeThread;

	/**
	 * Session id from the server reply; ptz commands carry it.
	 */
	String sessionId;

	Bitmap frameBitmap;

	/**
	 * Encoded video frames as byte arrays, filled by onMedia and drained by decodeLoop; polls and
	 * clears take its lock.
	 */
	Queue frameQueue = new ConcurrentLinkedQueue();

	public MtsDataProvider()
	{
		this.msgHandler = new MediaDecoder(this);
		this.decoder = new FfmpegVideoDecoder();
		this.decodeTask = new MtsTask(this);
	}

	/**
	 * Joins splits from startIndex back into a colon-separated path, replacing the element at
	 * startIndex + 6 with "0" for MainStream or "1" for SubStream unless the type is Auto. For
	 * "h:9000:a:b:c:d:e:f:g:z", start() passes index 2, so "g" at position 8 is replaced and
	 * MainStream gives "a:b:c:d:e:f:0:z"; shorter lists come back unchanged.
	 */
	private String buildMediaUrl(int startIndex, final String[] splits)
	{
		String url = "";

		if (splits == null || splits.length == 0)
			return url;

		int segLen = 8;
		for (int i = startIndex; i < splits.length; i++)
			if (i == (startIndex + segLen) - 2 && selectedStreamType != StreamType.Auto)
				url += (selectedStreamType == StreamType.MainStream ? "0" : "1") + ":";
			else
				url += splits[i] + ":";

		// Drops the separator appended after the last element.
		if (!StringUtils.isBlank(url))
			url = url.substring(0, url.lastIndexOf(":"));

		return url;
	}

	/**
	 * Tears down the session: it marks the provider not running, detaches and
	 * disposes the client and empties the frame queue. It does nothing when there is no client.
	 */
	private void closeClient()
	{
		if (this.client != null)
		{
			this.running.compareAndSet(true, false);
			try
			{
				this.client.removeMsgListener(this);
				this.client.dispose();
				this.client = null;
			}
			catch (Exception ex)
			{
				Log.e("MtsDataProvider.closeClient,client dispose,", ex.toString());
			}
			// Cleared under the same queue lock that decodeLoop polls under.
			synchronized (this.frameQueue)
			{
				this.frameQueue.clear();
			}
		}
	}

	@Override
	public boolean isStop()
	{
		return !this.running.get();
	}

	/**
	 * Waits m milliseconds; non-positive values return at once and an interrupt just ends the wait
	 * early.
	 */
	private void sleepMillis(final int m)
	{
		try
		{
			if (m > 0)
				Thread.sleep(m);
		}
		catch (InterruptedException e)
		{
		}
	}

	@Override
	public void ptz(final String redirect)
	{
		// Commands are sent only after the server has accepted the session; otherwise they are
		// dropped.
		if (this.running.get())
		{
			// For example "left_bnd" becomes "left end" before it is sent with the session id.
			String op = redirect.replace("bnd", "end").replace("_", " ");
			StringPairMsg msg = new StringPairMsg();
			msg.first = this.sessionId;
			msg.second = op;
			this.client.send(msg);
		}
	}

	@Override
	public void resetFrames()
	{
		synchronized (this.frameQueue)
		{
			this.frameQueue.clear();
		}
	}

	int showWidth;

	int showHeight;

	StreamType selectedStreamType;

	public boolean start(final String url, final int showWidth, final int showHigh, final StreamType streamType)
	{
		String mediaUrl = url;
		// Both device names become "MHik" in the request, while streamUrl keeps the caller's
		// original text for reconnects.
		if (mediaUrl.contains("StdHik") || mediaUrl.contains("DS8000"))
		{
			mediaUrl = mediaUrl.replace("StdHik", "MHik");
			mediaUrl = mediaUrl.replace("DS8000", "MHik");
		}

		// The first two fields are host and port; index ends up pointing at the first field of the
		// media path.
		String[] splits = mediaUrl.split(":");

		int index = 0;
		String host = null;
		String port = null;
		int nport = 0;

		if (splits.length > 0)
			host = splits[index++];

		if (splits.length > index)
			port = splits[index++];

		// A missing or non-numeric port leaves nport at 0, which the check below rejects.
		try
		{
			nport = Integer.parseInt(port);
		}
		catch (Exception e)
		{
		}

		// Only one start may be pending; the flag is cleared by the reply in onGotMsg, a failed
		// open or stop().
		if (!this.startRequested.compareAndSet(false, true))
			return false;

		if (StringUtils.isBlank(mediaUrl) || StringUtils.isBlank(host) || nport == 0)
			return false;

		this.streamUrl = url;
		this.videoWidth = this.showWidth = showWidth;
		this.videoHeight = this.showHeight = showHigh;
		this.streamType = this.selectedStreamType = streamType;

		// A session still open from an earlier start is closed first.
		closeClient();
		this.client = new SimpleStreamedClient(new MsgBuilder());
		this.client.addMsgListener(this);

		// If the connection cannot be opened, the pending flag is cleared so start() can be tried
		// again.
		if (!this.client.open(host, nport, 10000, 6000))
		{
			this.startRequested.compareAndSet(true, false);
			return false;
		}

		if (this.decodeThread != null)
			this.decodeThread = null;

		// A new thread object replaces decodeThread, so a decodeLoop still bound to the previous
		// one sees the mismatch and exits.
		this.decodeThread = new Thread(this.decodeTask);
		this.decodeThread.setName("MtsPlayerDecodeThread");
		this.decodeThread.setDaemon(true);
		this.decodeThread.start();

		// The request pairs a fresh random id with the media path; the answer comes back as a
		// PairMsg in onGotMsg.
		PairMsg msg = new PairMsg();
		msg.second = buildMediaUrl(index, splits);
		msg.first = UUID.randomUUID().toString();
		this.client.send(msg);
		updateStatus(PlayerStatus.Reqing);

		Log.e("MtsDataProvider", "Use meida url:" + msg.second);
		return true;
	}

	public void stop()
	{
		// Teardown runs when either a session is running or a request is pending.
		if (this.running.compareAndSet(true, false) || this.startRequested.compareAndSet(true, false))
		{
			// Clearing decodeThread makes decodeLoop leave its loop at its next check.
			this.decodeThread = null;
			this.reserveThread = null;

			// close client and decoder
			closeClient();
			try
			{
				// The decoder is kept: once released, a decode still running returns null and the
				// next stream header opens it again.
				decoder.release();
			}
			catch (Exception e)
			{
				Log.e("MtsDataProvider.close,decode lib dispose,", e.toString());

			}
			this.sessionId = "";

			synchronized (this)
			{
				if (this.frameBitmap != null)
				{
					this.frameBitmap.recycle();
					this.frameBitmap = null;
				}
			}
			System.gc();
		}
	}

	@Override
	public void onGotMsg(IMsgClient client, IMsg msg)
	{
		// A PairMsg answers start(): a blank first field means the request was refused; otherwise
		// that field is the session id.
		if (msg instanceof PairMsg)
		{
			PairMsg p = (PairMsg)msg;
			if (StringUtils.isBlank(p.first))
			{
				this.running.compareAndSet(true, false);
				this.sessionId = "";
				updateStatus(PlayerStatus.ReqFailed);
			}
			else
			{
				this.sessionId = (p.first);
				this.running.compareAndSet(false, true);

				updateStatus(PlayerStatus.ReqSuccessed);
			}
			this.startRequested.compareAndSet(true, false);
		}
		else if (msg instanceof TextBytesMsg)
		{
			// While paused, incoming chunks are discarded before parsing.
			if (paused.get())
				return;

			TextBytesMsg m = (TextBytesMsg)msg;
			// msgHandler was built with this provider as its MediaListener.
			this.msgHandler.decodeChunk(m.data);
		}
	}

	@Override
	public void onClientOnline(IMsgClient client)
	{
		updateStatus(PlayerStatus.Connected);
	}

	@Override
	public void onClientOffline(IMsgClient client)
	{
		// The client is closed before DisConnected is reported, and that status starts the
		// reconnect thread in the base class.
		closeClient();
		updateStatus(PlayerStatus.DisConnected);
	}

	@Override
	public void onTimeout(IMsgClient client)
	{
		updateStatus(PlayerStatus.Timeout);
	}

	@Override
	public void onMedia(FrameType t, byte[] data, int offset, int len, long timestamp)
	{
		switch (t)
		{
		case VIDEO_IFRAME:
		case VIDEO_PFRAME:
			if (this.running.get())
			{
				if (paused.get())
				{
					Log.e("UniversalDataProvider", "Pause...");
					return;
				}

				// Once more than 10 frames are waiting, P-frames are dropped while I-frames are
				// still queued.
				if (t != FrameType.VIDEO_IFRAME && frameQueue.size() > 10)
				{
					Log.e("UniversalDataProvider", "Drop frame..." + len);
					return;
				}

				// A whole array is queued as is, and a slice is copied into exactly len bytes; a
				// slice that runs past the end of the array is ignored.
				if (offset == 0 && len == data.length)
					frameQueue.offer(data);
				else if ((offset + len) <= data.length)
				{
					byte[] tempData = new byte[len];
					System.arraycopy(data, offset, tempData, 0, len);
					frameQueue.offer(tempData);

				}
			}
			break;
		// H264 is the default and is also chosen when the header text contains H264; MP4, MJPEG,
		// MJPG or JPEG select MP4 instead. The text is uppercased, so matching ignores case.
		case HEAD:
			VideoCodec vc = VideoCodec.H264;
			String ds = "";
			if (data != null)
			{
				ByteBuffer buffer = ByteBuffer.wrap(data);
				Charset charset = Charset.forName("UTF8");
				ds = charset.decode(buffer).toString();
				ds = ds.toUpperCase();
				if (ds.contains("H264"))
					vc = VideoCodec.H264;
				else if (ds.contains("MP4") || ds.contains("MJPEG") || ds.contains("MJPG") || ds.contains("JPEG"))
					vc = VideoCodec.MP4;
			}
			// The decoder is set up with the requested display size and the raw header bytes.
			decoder.init(vc, this.showWidth, this.showHeight, data, data.length);
			Log.e("MtsDataProvider", String.format("Got head:%s;Use decode type:%s", ds, vc));
			break;
		}
	}

	/**
	 * Reads decodeThread once and keeps going while that field still refers to the same thread, so
	 * both start() and stop() can end it.
	 */
	final void decodeLoop()
	{
		Thread t = this.decodeThread;
		byte[] data = null;
		while (t != null && t.equals(this.decodeThread))
		{
			synchronized (this.frameQueue)
			{
				data = this.frameQueue.size() > 0 ? (byte[])this.frameQueue.poll() : null;
			}

			if (data == null)
			{
				// An empty queue is checked again after 5 ms.
				sleepMillis(5);
				continue;
			}

			if (data == null || data.length == 0)
				continue;

			// The 10 ms pause before each decode keeps output below 100 frames per second.
			sleepMillis(10);

			// A null result yields no picture, and the frame is skipped.
			ByteBuffer rgbData = decoder.decode(data, 0, data.length);

			if (rgbData != null)
			{
				// The bitmap is created from the first decoded size and reused for every later
				// frame of that size; stop() recycles it only between frames.
				synchronized (this)
				{
					if (frameBitmap == null || frameBitmap.getWidth() != decoder.width || frameBitmap.getHeight() != decoder.height)
						recreateFrameBitmap(decoder.width, decoder.height);
					frameBitmap.copyPixelsFromBuffer(rgbData);
					sendFrame(frameBitmap, decoder.width, decoder.height);
				}
			}

		}
		Log.e("MtsDataProvider.decodeLoop", "decodeLoop end...");
	}

	/**
	 * Replaces the frame bitmap with one of the new size. RGB_565 uses 2 bytes per pixel, so a
	 * 640x480 frame needs 614400 bytes in rgbData.
	 */
	private void recreateFrameBitmap(int w, int h)
	{
		if (frameBitmap != null)
		{
			frameBitmap.recycle();
			frameBitmap = null;
		}
		this.frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	}
}
