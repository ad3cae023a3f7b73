/*
 * Creates an empty GetChildsRespMsg on demand; ClientMsgBuilder registers it under that message's
 * type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildsRespMsg;

class GetChildsRespMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	GetChildsRespMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildsRespMsg();
	}
}
