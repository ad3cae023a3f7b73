/*
 * Creates an empty GetChildsReqMsg on demand; ClientMsgBuilder registers it under that message's
 * type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildsReqMsg;

class GetChildsReqMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	GetChildsReqMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildsReqMsg();
	}
}
