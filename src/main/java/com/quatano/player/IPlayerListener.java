/*
 * Receives each player status with optional extra data, such as a frame count for Fps or a message
 * for Msg.
 */
package com.quatano.player;

public interface IPlayerListener
{
	void onStatus(final PlayerStatus status, final Object status_desc);
}
