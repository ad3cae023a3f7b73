/*
 * Creates an empty PlayReqMsg on demand; ClientMsgBuilder registers it under that message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PlayReqMsg;

class PlayReqMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	PlayReqMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PlayReqMsg();
	}
}
