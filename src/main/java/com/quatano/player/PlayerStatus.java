/*
 * Statuses passed to IPlayerListener.onStatus, covering connection, request outcome, text messages
 * and frame-rate reports.
 */
package com.quatano.player;

public enum PlayerStatus
{
	Connected,
	Timeout,
	Reqing,
	ReqSuccessed, // 请求成功
	ReqFailed,
	DisConnected,
	Msg, //普通字符串
	Fps
}
