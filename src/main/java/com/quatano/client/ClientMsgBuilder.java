/*
 * Message factory for the client protocol. The constructor registers one creator per message type
 * in the inherited creators table. Once a session id is known, the builder also supplies
 * keep-alive messages.
 */
package com.quatano.client;

import FennoLio.JMF2.AbstractMsgBuilder;
import FennoLio.JMF2.IMsg;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PlayRespMsg;
import FennoLio.Phone.Common.PtzMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;

import com.quatano.utils.StringUtils;

/**
 * 消息创建工厂
 */
public class ClientMsgBuilder extends AbstractMsgBuilder {

	/**
	 * Set by SimpleAndroidClient after a successful login; until then no keep-alive message is
	 * produced.
	 */
	private String sessionId;

	/**
	 * Each entry maps a message class's MsgType to a creator that returns a fresh, empty instance
	 * of that class.
	 */
	public ClientMsgBuilder() {
		// 保活心跳
		creators.put(KeepAliveMsg.MsgType, new KeepAliveMsgCreator(this));
		// 获取分组服务器
		creators.put(GetChildServersMsg.MsgType, new GetChildServersMsgCreator(this));
		// 获取分组请求
		creators.put(GetChildsReqMsg.MsgType, new GetChildsReqMsgCreator(this));
		// 获取分组响应
		creators.put(GetChildsRespMsg.MsgType, new GetChildsRespMsgCreator(this));
		// 状态查询请求
		creators.put(QueryDeviceStatusReqMsg.MsgType, new QueryDeviceStatusReqMsgCreator(this));
		// 状态查询响应
		creators.put(QueryDeviceStatusRespMsg.MsgType, new QueryDeviceStatusRespMsgCreator(this));
		// 登陆
		creators.put(LoginReqMsg.MsgType, new LoginReqMsgCreator(this));
		// 登陆响应
		creators.put(LoginRespMsg.MsgType, new LoginRespMsgCreator(this));
		// 播放
		creators.put(PlayReqMsg.MsgType, new PlayReqMsgCreator(this));
		// 播放响应
		creators.put(PlayRespMsg.MsgType, new PlayRespMsgCreator(this));
		// PTZ
		creators.put(PtzMsg.MsgType, new PtzMsgCreator(this));
	}

	@Override
	public IMsg getKeepAliveMsg() {
		// Returns null while the session id is blank, so no keep-alive is built before login.
		return StringUtils.isBlank(sessionId) ? null : new KeepAliveMsg(sessionId);
	}

	@Override
	public boolean isKeepAliveMsg(IMsg msg) {
		// Matches on simple class name rather than on type, so any class named KeepAliveMsg
		// counts; a null msg throws.
		return KeepAliveMsg.class.getSimpleName().equals(msg.getClass().getSimpleName());
	}

	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
