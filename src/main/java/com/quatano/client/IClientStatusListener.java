/*
 * Receives each client status event; object carries the message for GotMsg, otherwise null.
 */
package com.quatano.client;

public interface IClientStatusListener {

	void StateChange(StatusType type, Object object);
}
