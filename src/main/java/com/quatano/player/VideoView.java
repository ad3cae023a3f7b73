/*
 * Shows frames pushed by an IDataProvider: it registers itself as the provider's video listener
 * and hands the status listener on. It keeps the latest bitmap, draws it scaled from video size to
 * display size through a matrix, and reports draws per second as Fps statuses. play, stop and ptz
 * pass straight to the provider.
 */
package com.quatano.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

public class VideoView extends Player implements VideoListener
{
	private IDataProvider provider;

	private IPlayerListener listener;

	private Bitmap bitmap;

	private Matrix matrix;

	private int frameCount;

	private long lastFpsTime;

	private int showWidth;

	private int showHeight;

	private int videoWidth;

	private int videoHeight;

	public VideoView(Context context, IDataProvider provider, IPlayerListener listener, final int showWidth,
			final int showHeight)
	{
		super(context);
		this.provider = provider;
		this.listener = listener;

		this.showWidth = showWidth;
		this.showHeight = showHeight;

		if (this.provider != null)
		{
			this.provider.setVideoListener(this);
			this.provider.setPlayerListener(listener);
		}
	}

	/**
	 * Counts draws only when a status listener exists. The first call just starts the one-second
	 * window; the first call at least 1000 ms later reports the draws counted since the last
	 * report, including the current one, and opens a new window.
	 */
	private void countFps()
	{
		if (listener != null)
		{
			this.frameCount++;

			long t = System.currentTimeMillis();
			long s = t - this.lastFpsTime;

			if (this.lastFpsTime == 0)
				this.lastFpsTime = t;
			else if (s >= 1000)
			{
				listener.onStatus(PlayerStatus.Fps, frameCount);
				frameCount = 0;
				this.lastFpsTime = t;
			}
		}
	}

	/**
	 * Scales by vw/pw and vh/ph. Callers pass the display size first and the video size second, so
	 * a 1280x720 video in a 640x360 view gets 0.5 on both axes.
	 */
	private void updateMatrix(int vw, int vh, int pw, int ph)
	{
		this.matrix.reset();
		float sx = (float)vw / (float)pw;
		float sy = (float)vh / (float)ph;
		this.matrix.postScale(sx, sy);
	}

	@Override
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Providers recycle bitmaps they have replaced or torn down, so a recycled one is skipped.
		if (this.bitmap == null || this.bitmap.isRecycled())
			return;

		try
		{
			canvas.drawBitmap(this.bitmap, matrix, null);
			countFps();
		}
		catch (Exception e)
		{
			Log.e("VideoView.onDraw", "ERROR:" + e.toString());
		}
	}

	@Override
	public void onVideo(Bitmap bmp, int w, int h)
	{
		if (this.matrix == null)
			this.matrix = new Matrix();

		// The matrix is recomputed only when the frame size changes.
		if (this.videoWidth != w || this.videoHeight != h)
		{
			this.videoWidth = w;
			this.videoHeight = h;
			updateMatrix(this.showWidth, this.showHeight, videoWidth, videoHeight);
		}

		this.bitmap = bmp;
		// postInvalidate also works off the UI thread, which is where provider frames may arrive.
		this.postInvalidate();
	}

	@Override
	public boolean play(final String url, final int showWidth, final int showHigh, final StreamType streamType)
	{
		return provider == null ? false : provider.start(url, showWidth, showHigh, streamType);
	}

	@Override
	public void stop()
	{
		if (provider != null)
			provider.stop();
	}

	@Override
	public void setShowSize(int width, int height)
	{
		this.showWidth = width;
		this.showHeight = height;
		// the matrix is created with the first frame
		if (this.matrix != null)
			updateMatrix(this.showWidth, this.showHeight, videoWidth, videoHeight);
	}

	@Override
	public void ptz(final String redirect)
	{
		if (provider != null)
			provider.ptz(redirect);
	}

}
