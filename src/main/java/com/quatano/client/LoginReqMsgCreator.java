/*
 * Creates an empty LoginReqMsg on demand; ClientMsgBuilder registers it under that message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.LoginReqMsg;

class LoginReqMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	LoginReqMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new LoginReqMsg();
	}
}
