package com.quatano.player;

/**
 * 视频流类型
 * 
 */
public enum StreamType
{
	/**
	 * MainStream and SubStream pick a stream. Auto keeps the URL's choice.
	 */
	MainStream, // 主码流
	SubStream, //子码流
	/**
	 * Leaves the stream selector in the URL unchanged.
	 */
	Auto;
}
