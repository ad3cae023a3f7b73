/*
 * Creates an empty GetChildServersMsg on demand; ClientMsgBuilder registers it under that
 * message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildServersMsg;

class GetChildServersMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	GetChildServersMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildServersMsg();
	}
}
