/*
 * Creates an empty QueryDeviceStatusReqMsg on demand; ClientMsgBuilder registers it under that
 * message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

class QueryDeviceStatusReqMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	QueryDeviceStatusReqMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new QueryDeviceStatusReqMsg();
	}
}
