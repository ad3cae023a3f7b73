/*
 * Operations a player uses on a stream source: listeners, start, PTZ, pause and resume, stop, and
 * dropping queued frames.
 */
package com.quatano.player;

public interface IDataProvider
{
	void setVideoListener(final VideoListener listener);

	void setPlayerListener(final IPlayerListener listener);

	boolean start(final String url, final int showWidth, final int showHigh, final StreamType streamType);

	void ptz(final String redirect);

	void onResume();

	void onPause();

	void stop();

	void resetFrames();
}
