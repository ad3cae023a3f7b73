package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.vov.vitamio.MediaPlayer;

/**
 * Vitamio 的替身（stand-in for Vitamio's widget.VideoView）：不解码画面。setVideoPath 在后台线程打开 http 流：
 * 服务器以 2xx 应答即回调 prepared 并进入播放状态，随即开始缓冲（info 701）；收到第一段数据时缓冲结束（info 702）
 * 并回调 info 704（已开始播放），之后一直读到流结束
 * 或 stopPlayback（流读完即不再播放）；连不上或非 2xx 则回调 error。回调都在主线程。
 */
public class VideoView extends SurfaceView {
	/** 已开始播放（收到第一段数据） */
	private static final int INFO_PLAYING = 704;
	/** 打不开流 */
	private static final int ERROR_UNKNOWN = 1;

	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private volatile boolean mPlaying;
	private volatile boolean mStopped;
	private volatile HttpURLConnection mConnection;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 替身不画画面，没有画面可缩放 */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setVideoPath(final String path) {
		mStopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				play(path);
			}
		}).start();
	}

	private void play(String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
			mConnection = connection;
			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code);
			}
			postToMain(new Runnable() {
				@Override
				public void run() {
					mPlaying = true;
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(mMediaPlayer);
					}
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
					}
				}
			});
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			if (in.read(buffer) > 0) {
				postToMain(new Runnable() {
					@Override
					public void run() {
						if (mOnInfoListener != null) {
							mOnInfoListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
							mOnInfoListener.onInfo(mMediaPlayer, INFO_PLAYING, 0);
						}
					}
				});
				while (!mStopped && in.read(buffer) > 0) {
				}
			}
			in.close();
			postToMain(new Runnable() {
				@Override
				public void run() {
					mPlaying = false;
				}
			});
		} catch (IOException e) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(mMediaPlayer, ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	/** 在主线程执行，停止播放后不再执行 */
	private void postToMain(final Runnable r) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStopped) {
					r.run();
				}
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * This only clears the flag; the reading thread keeps draining the stream, whereas Vitamio's
	 * VideoView pauses its player.
	 */
	public void pause() {
		mPlaying = false;
	}

	/**
	 * This only sets the flag; it neither resumes a player nor reopens a stream that has ended or
	 * been stopped, whereas Vitamio's VideoView starts its player.
	 */
	public void start() {
		mPlaying = true;
	}

	/** 可在任意线程调用：断开流，不再回调 */
	public void stopPlayback() {
		mStopped = true;
		mPlaying = false;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}
}
