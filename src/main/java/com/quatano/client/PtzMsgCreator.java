/*
 * Creates an empty PtzMsg on demand; ClientMsgBuilder registers it under that message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PtzMsg;

class PtzMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	PtzMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PtzMsg();
	}
}
