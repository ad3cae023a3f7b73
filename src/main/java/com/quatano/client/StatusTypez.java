package com.quatano.client;

/**
 * Events passed to IClientStatusListener.StateChange.
 */
public enum StatusTypez {
	Connected,
	Timeout,
	DisConnected,
	ReConnectSuccess,
	ReConnectFailed,
	GotMsg;

}
