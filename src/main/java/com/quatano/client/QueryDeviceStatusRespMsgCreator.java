/*
 * Creates an empty QueryDeviceStatusRespMsg on demand; ClientMsgBuilder registers it under that
 * message's type.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;

class QueryDeviceStatusRespMsgCreator implements IMsgCreator {

	final ClientMsgBuilder builder;

	QueryDeviceStatusRespMsgCreator(ClientMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new QueryDeviceStatusRespMsg();
	}
}
