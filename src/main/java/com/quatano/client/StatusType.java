/*
 * Status events the client raises to its status listeners.
 */
package com.quatano.client;

public enum StatusType {
	Connected,
	Timeout,
	DisConnected,
	ReConnectSuccess,
	ReConnectFailed,
	GotMsg;

}
