/*
 * Plays a stream as a series of images read over HTTP. start() asks the IAndroidClient to play a
 * request URL. A GotMsg status carrying a PlayRespMsg then gives a play id and play URL, from
 * which StateChange builds httpUrl and starts a daemon UniversalTask thread. getImage reads frames
 * from httpUrl, decodes each with BitmapFactory and sends it to the video listener, keeping a few
 * recent bitmaps to recycle. running marks an accepted play request and loopActive the image loop;
 * stop() clears both when a play is active, closes the connection and recycles held bitmaps.
 */
package com.quatano.player;

import FennoLio.Phone.Common.PlayRespMsg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quatano.client.IAndroidClient;
import com.quatano.client.IClientStatusListener;
import com.quatano.client.StatusType;
import com.quatano.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class UniversalDataProvider extends BaseDataProvider implements IClientStatusListener
{
	private final String contentLengthHeader = "Content-Length"; // 参数Content-Length

	private final int connectTimeout = 10000; // 连接超时时间

	private final int readTimeout = 10000; // 读取超时时间

	/**
	 * Fixed number of header bytes before each image; parseContentLength reads the body length
	 * from them.
	 */
	private final int headerSize = 58; // 图片图片头长度

	/**
	 * Id from the platform's play reply; ptz needs it, and closeConnection clears it.
	 */
	private String playId;

	private String httpUrl;

	private String mediaUrl;

	private StreamType selectedStreamType;

	/**
	 * Set once the client accepts the play request; while it is set, start() returns true without
	 * sending a new request.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);

	/**
	 * Set while the image loop should run; isStop() returns its inverse.
	 */
	private AtomicBoolean loopActive = new AtomicBoolean(false);

	private IAndroidClient client; // 用于获取播放URL地址

	private Thread imageThread;

	/*
	 * 数据流
	 */
	private InputStream inputStream = null;

	private HttpURLConnection connection = null;

	/*
	 * 图像队列
	 */
	private Queue bitmapQueue = new ConcurrentLinkedQueue<Bitmap>();

	/*
	 * 构造函数
	 */
	public UniversalDataProvider(IAndroidClient client)
	{
		this.client = client;
		if (this.client != null)
			this.client.addStatusListener(this);
	}

	/*
	 * 计算图像缓存与显示的缩小比例
	 */
	private int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		// lowerBound is the smallest factor that keeps w*h/factor² within maxNumOfPixels, and
		// upperBound the largest that keeps both sides at least minSideLength; -1 disables either
		// bound. With a 640x480 frame, minSideLength -1 and maxNumOfPixels 76800, lowerBound =
		// ceil(sqrt(4)) = 2 and the result is 2.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		if (upperBound < lowerBound)
		{
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1))
			return 1;
		else if (minSideLength == -1)
			return lowerBound;
		else
			return upperBound;
	}

	/**
	 * Rounds the raw factor up to a power of two when it is at most 8 (3 becomes 4) and up to a
	 * multiple of 8 above that (9 becomes 16).
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		int initialSize = calcSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		}
		else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/*
	 * 从流中解析长度
	 */
	private int parseContentLength(byte[] data) throws IOException
	{
		// Reads the header bytes as a properties list, so a line such as "Content-Length: 1234"
		// yields 1234; if the key is missing, Integer.parseInt throws NumberFormatException.
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		Properties headerParams = new Properties();
		headerParams.load(stream);
		return Integer.parseInt(headerParams.getProperty(contentLengthHeader));
	}

	/*
	 * 构建请求URL
	 */
	private String buildMediaUrl(int startIndex, final String[] splits)
	{
		// Joins splits from startIndex with colons, replacing the element at index 8 - startIndex
		// with "0" for MainStream or "1" otherwise. start() passes 0, so "a:b:c:d:e:f:g:h:i" with
		// MainStream gives "a:b:c:d:e:f:g:h:0"; shorter URLs come back unchanged.
		String url = "";

		if (splits == null || splits.length == 0)
			return url;

		int segLen = 8;
		for (int i = startIndex; i < splits.length; i++)
			if (i == segLen - startIndex)
				url += (selectedStreamType == StreamType.MainStream ? "0" : "1") + ":";
			else
				url += splits[i] + ":";

		if (!StringUtils.isBlank(url))
			url = url.substring(0, url.lastIndexOf(":"));
		return url;
	}

	/*
	 * 关闭连接
	 */
	private void closeConnection()
	{
		// Each close is tried on its own so that a failure in one does not skip the other;
		// clearing playId stops ptz from sending until the next reply.
		try
		{
			if (this.connection != null)
			{
				this.connection.disconnect();
				this.connection = null;
			}
		}
		catch (Exception ex)
		{
		}
		try
		{
			if (this.inputStream != null)
			{
				this.inputStream.close();
				this.inputStream = null;
			}
		}
		catch (Exception ex)
		{
		}

		this.playId = "";
		this.httpUrl = "";
	}

	@Override
	public boolean isStop()
	{
		return !this.loopActive.get();
	}

	@Override
	public void ptz(final String redirect)
	{
		// PTZ goes through the client and needs the play id from an accepted reply.
		if (this.client != null)
			if (!StringUtils.isBlank(playId))
			{
				this.client.ptz(redirect, playId);
			}
	}

	/**
	 * Decoded bitmaps are sent as soon as they are read, so there is no pending frame queue to
	 * clear.
	 */
	@Override
	public void resetFrames()
	{
	}

	@Override
	public void StateChange(StatusType type, Object data)
	{
		switch (type)
		{
		case GotMsg:
			if (data instanceof PlayRespMsg)
			{
				PlayRespMsg msg = (PlayRespMsg)data;
				if (msg == null || StringUtils.isBlank(msg.getPlayId()) || StringUtils.isBlank(msg.getPlayUrl()))
					updateStatus(PlayerStatus.ReqFailed);
				else
				{
					this.playId = msg.getPlayId();
					this.httpUrl = "http://" + client.getServerIp() + ":" + msg.getPlayUrl();
					updateStatus(PlayerStatus.ReqSuccessed);
					startImageThread();
				}
			}
			break;
		}
	}

	private void startImageThread()
	{
		// Another accepted reply while the loop is running does not start a second thread.
		if (this.loopActive.get())
			return;

		this.loopActive.set(true);
		this.imageThread = new Thread(new UniversalTask(this));
		this.imageThread.setDaemon(true);
		this.imageThread.start();
	}

	public boolean start(final String url, final int showWidth, final int showHigh, final StreamType streamType)
	{
		// already playing
		if (running.get())
			return true;
		if (url == null)
			return false;

		// Stores the parameters for reconnects and uses the raw URL when the type is Auto; running
		// is set only when the client accepts the play request.
		this.streamUrl = url;
		this.videoWidth = showWidth;
		this.videoHeight = showHigh;
		this.streamType = this.selectedStreamType = streamType;
		String requestUrl = this.selectedStreamType != StreamType.Auto ? buildMediaUrl(0, url.split(":")) : url;

		if (StringUtils.isBlank(requestUrl))
			return false;

		if (this.client == null)
			return false;
		// stop() 注销了监听，重新播放时再注册（先注销以免重复）
		this.client.removeStatusListener(this);
		this.client.addStatusListener(this);

		// Reqing is reported before the request, so when play() returns false, Reqing remains the
		// last status.
		this.updateStatus(PlayerStatus.Reqing);
		if (!this.client.play(requestUrl))
			return false;

		running.set(true);

		this.mediaUrl = requestUrl;
		return true;
	}

	/*
	 * 停止
	 */
	public void stop()
	{
		// 不再接收平台的播放回复
		if (this.client != null)
			this.client.removeStatusListener(this);
		// Teardown runs only for an accepted play; the listener is removed above in either case.
		if (this.running.get())
		{
			this.running.set(false);
			// loopActive is cleared before the connection closes, so the exception that the closed
			// stream raises in getImage ends it without a report.
			this.loopActive.set(false);
			closeConnection();

			// Every bitmap still held is recycled; VideoView skips drawing a recycled bitmap.
			for (Iterator it = this.bitmapQueue.iterator(); it.hasNext();)
			{
				Bitmap item = (Bitmap)it.next();
				item.recycle();
			}
			this.bitmapQueue.clear();

			if (this.imageThread != null)
				try
				{
					// The interrupt wakes the image thread from the short sleeps in readFully.
					this.imageThread.interrupt();
				}
				catch (Exception ex1)
				{
				}
				finally
				{
					this.imageThread = null;
				}

			System.gc();
		}
	}

	/*
	 * 读取指定长度的数据
	 */
	private byte[] readFully(int size, InputStream din) throws IOException, InterruptedException
	{
		// Reads exactly size bytes in chunks of at most 8192, pausing 3 ms between partial reads.
		// Size 0 returns an empty array, a negative size throws IOException and an early end of
		// stream throws EOFException.
		if (size < 0)
			throw new IOException("Invalid length: " + size);
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream imgBuffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int read = 0, ret;
		while (read != size)
		{
			ret = din.read(chunk, 0, Math.min(chunk.length, size - read));
			if (ret < 0)
				throw new EOFException();
			imgBuffer.write(chunk, 0, ret);
			read += ret;
			if (read != size)
	            Thread.sleep(3);
		}
		return imgBuffer.toByteArray();
	}

	/*
	 * 获取图像
	 */
	public void getImage()
	{
		// Fetches frames until running clears. Each frame is a 58-byte header, a body of
		// Content-Length bytes and 2 trailing bytes; the body is decoded into a Bitmap, held in
		// bitmapQueue and sent to the video listener.
		try
		{
			URL url = null;
			try
			{
				url = new URL(this.httpUrl);
			}
			catch (MalformedURLException e)
			{
				notifyListener(PlayerStatus.Msg, "连接到[" + this.httpUrl + "]出现错误:" + e.getMessage());
				url = null;
			}

			this.connection = (HttpURLConnection)url.openConnection();
			this.connection.setDoInput(true);

			this.connection.setConnectTimeout(this.connectTimeout);
			this.connection.setReadTimeout(this.readTimeout);

			this.connection.connect();

			this.inputStream = this.connection.getInputStream();
			updateStatus(PlayerStatus.Connected);

			BitmapFactory.Options options = null;
			Bitmap bmp = null;
			byte[] imgBytes = null;

			while (this.running.get())
			{
				// 先读取头并解析Content-Length，再读取图像数据及其后的两个字节
				imgBytes = readFully(parseContentLength(readFully(this.headerSize, this.inputStream)), this.inputStream);
				// The 2 bytes after each body are consumed so the next read starts at a header.
				readFully(2, this.inputStream);

				// Paused frames are still read and then discarded, so the stream stays aligned.
				if (this.paused.get())
				{
					Log.e("UniversalDataProvider", "Pause...");
					continue;
				}

				// With more than 5 bitmaps held, the oldest is recycled first, so at most 6 stay
				// alive after the offer below.
				Bitmap t = (bitmapQueue.size() > 5 ? (Bitmap)bitmapQueue.peek() : null);

				if (t != null && !t.isRecycled())
				{
					t = (Bitmap)bitmapQueue.poll();
					t.recycle();
				}

				// Options are worked out from the first frame's bounds and reused; an error during
				// decoding resets them so the next frame recomputes them.
				if (options == null)
				{
					// 加载图片头的相关信息
					options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					options.inPurgeable = true;
					options.inInputShareable = true;
					BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
					// maxNumOfPixels equals the frame's own pixel count, so for a 640x480 frame
					// lowerBound is ceil(sqrt(307200/307200)) = 1 and frames decode at full size.
					options.inSampleSize = computeSampleSize(options, -1, (int)(options.outHeight * options.outWidth * 1.0));
					options.inJustDecodeBounds = false;
				}

				// 将字节流转为图片
				try
				{
					bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
				}
				catch (Exception e)
				{
					options = null;
					bmp = null;
				}
				catch (OutOfMemoryError e)
				{
					// Running out of memory skips this frame after a collection instead of ending
					// playback.
					options = null;
					System.gc();
					continue;
				}
				// 判断图像是否正确
				if (bmp == null)
				{
					// A frame that fails to decode ends playback with a message instead of a
					// retry.
					notifyListener(PlayerStatus.Msg, "解码图像失败!");
					stop();
					return;
				}

				// 如果系统退出，则释放

				if (this.loopActive.get())
				{
					bitmapQueue.offer(bmp);
					sendFrame(bmp, bmp.getWidth(), bmp.getHeight());
				}
				else if (!this.loopActive.get())
					stop();
			}
		}
		catch (Throwable e)
		{
			// Errors after stop() cleared loopActive come from the closed connection and are
			// ignored. Otherwise a timeout message maps to Timeout and anything else to a Msg with
			// the error, and the DisConnected that follows starts the base class's reconnect.
			if (this.loopActive.get())
			{
				if ("Connection timed out".equals(e.getMessage()))
				{
					updateStatus(PlayerStatus.Timeout);
				}
				else
				{
					notifyListener(PlayerStatus.Msg, "获取图像出现错误:" + e.getMessage());
				}
				stop();
				updateStatus(PlayerStatus.DisConnected);
			}
		}
	}

}
