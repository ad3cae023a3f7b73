/*
 * Creates an empty PlayRespMsg on demand; ClientMsgBuilder registers it under that message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PlayRespMsg;

class PlayRespMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	PlayRespMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PlayRespMsg();
	}
}
