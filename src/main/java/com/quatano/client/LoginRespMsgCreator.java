/*
 * Creates an empty LoginRespMsg on demand; ClientMsgBuilder registers it under that message's
 * type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.LoginRespMsg;

class LoginRespMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	LoginRespMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new LoginRespMsg();
	}
}
