/*
 * Shared base for stream providers. It keeps the video and status listeners and forwards frames
 * and statuses to them, holds the pause flag, and remembers the last start parameters.
 * Reconnection is driven by status: DisConnected starts a daemon thread running ReconnectTask,
 * which calls start() again with streamUrl, videoWidth, videoHeight and streamType every 10
 * seconds. Connected clears the reconnecting flag and the thread reference that the task checks,
 * which ends it. Subclasses supply isStop() and the remaining IDataProvider methods.
 */
package com.quatano.player;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDataProvider implements IDataProvider
{
	private VideoListener videoListener;

	private IPlayerListener playerListener;

	/**
	 * Set while a reconnect is under way; ReconnectTask keeps looping only while it stays true.
	 */
	AtomicBoolean reconnecting = new AtomicBoolean(false);

	/**
	 * Thread running the current ReconnectTask; the task ends once this no longer refers to the
	 * thread it read at entry.
	 */
	Thread reconnectThread;

	protected AtomicBoolean paused = new AtomicBoolean(false);

	/**
	 * These start parameters are stored by subclasses so ReconnectTask can call start() again with
	 * the same values.
	 */
	protected String streamUrl;

	protected int videoWidth;

	protected int videoHeight;

	protected StreamType streamType;

	@Override
	public void setVideoListener(VideoListener listener)
	{
		this.videoListener = listener;
	}

	@Override
	public void setPlayerListener(IPlayerListener playerListener)
	{
		this.playerListener = playerListener;
	}

	/**
	 * When no reconnect is under way, sets the flag and launches a daemon ReconnectTask thread, so
	 * further DisConnected statuses during a retry leave the running one in place.
	 */
	private void startReconnect()
	{
		if (!this.reconnecting.get())
		{
			this.reconnecting.compareAndSet(false, true);
			this.reconnectThread = new Thread(new ReconnectTask(this));
			this.reconnectThread.setDaemon(true);
			this.reconnectThread.start();
		}
	}

	protected void sendFrame(Bitmap bitmap, int w, int h)
	{
		if (this.videoListener != null)
			this.videoListener.onVideo(bitmap, w, h);
	}

	/**
	 * Connected clears the flag and thread reference that ReconnectTask checks, DisConnected
	 * starts a retry, and every status is then passed on to the player listener.
	 */
	protected void updateStatus(PlayerStatus status)
	{
		switch (status)
		{
		case Connected:
			this.reconnecting.set(false);
			this.reconnectThread = null;
			break;
		case DisConnected:
			startReconnect();
			break;
		}

		if (status == PlayerStatus.Connected)
		{
			this.reconnecting.compareAndSet(true, false);
		}

		notifyListener(status, null);
	}

	protected void notifyListener(final PlayerStatus status, final Object data)
	{
		if (this.playerListener != null)
			this.playerListener.onStatus(status, data);
	}

	@Override
	public void onPause()
	{
		this.paused.set(true);
	}

	@Override
	public void onResume()
	{
		this.paused.set(false);
	}

	public abstract boolean isStop();
}
