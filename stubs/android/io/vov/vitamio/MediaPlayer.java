package io.vov.vitamio;

/**
 * Vitamio 的替身（stand-in for Vitamio's MediaPlayer）：传给 VideoView 各监听器的播放器，带监听接口和 info 常量。
 */
public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	/** 替身不解码画面，没有可调的播放速度 */
	public void setPlaybackSpeed(float speed) {
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
