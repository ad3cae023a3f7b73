/*
 * Creates an empty KeepAliveMsg on demand; ClientMsgBuilder registers it under that message's
 * type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.KeepAliveMsg;

class KeepAliveMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	KeepAliveMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new KeepAliveMsg();
	}
}
