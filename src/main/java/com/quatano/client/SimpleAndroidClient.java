/*
 * Android client that opens a streamed message connection, logs in, and then sends play, PTZ,
 * group and device-status requests tagged with the session id from login. It listens to its own
 * connection: the online, offline and timeout callbacks maintain the connected and loggedIn flags.
 * A successful LoginRespMsg stores the session id and starts the status-polling thread. When a
 * logged-in connection drops, a reconnect thread reopens it and repeats the last login. Every
 * event reaches registered listeners through raiseStatus, and callers must open before login and
 * log in before other requests.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgBuilder;
import FennoLio.JMF2.IMsgClient;
import FennoLio.JMF2.IMsgListener;
import FennoLio.JMF2.IStreamedClient;
import FennoLio.JMF2.SimpleStreamedClient;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PtzMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

import android.app.ActivityManager;
import android.content.Context;

import com.quatano.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleAndroidClient implements IMsgListener, IAndroidClient {

	/**
	 * Set by onClientOnline and cleared by offline, timeout and close; both background tasks read
	 * it.
	 */
	AtomicBoolean connected = new AtomicBoolean(false);

	/**
	 * True only between a successful login response and the next offline, close or failed login;
	 * it gates every session request.
	 */
	AtomicBoolean loggedIn = new AtomicBoolean(false);

	// 是否存活
	private boolean alive;


	private Context context;

	/**
	 * Credentials of the most recent login request, which ReconnectTask replays; close does not
	 * clear them.
	 */
	LoginReqMsg lastLoginMsg;

	final int connectTimeout = 10000;
	/**
	 * Largest number of device ids put into one status query.
	 */
	final int batchSize = 50;

	/**
	 * True from the start of a reconnect thread until close or a successful re-login; it also
	 * makes a login report ReConnectSuccess instead of Connected.
	 */
	private AtomicBoolean reconnecting = new AtomicBoolean(false);
	private List statusListeners = new ArrayList();
	private IMsgBuilder msgBuilder;
	String serverIp;
	int serverPort;
	private IStreamedClient streamedClient;
	String sessionId;
	/**
	 * Guarded by synchronizing on the list itself, as DeviceStatusTask does when it copies the
	 * list.
	 */
	List deviceIds = new ArrayList();

	/**
	 * Identity token for DeviceStatusTask: setting this to null or to another thread makes the
	 * running loop exit.
	 */
	Thread statusThread;

	Thread reconnectThread;

	public SimpleAndroidClient(Context context) {
		this.context = context;
		msgBuilder = new ClientMsgBuilder();
		streamedClient = new SimpleStreamedClient(msgBuilder);
		// Registering this object routes the connection's online, offline, timeout and message
		// callbacks to the methods below.
		streamedClient.addMsgListener(this);
	}

	/**
	 * Starts a poller only when none is recorded; onClientOffline clears the field, so the next
	 * successful login starts a fresh one.
	 */
	private void startStatusThread() {
		if (statusThread == null) {
			statusThread = new Thread(new DeviceStatusTask(this));
			statusThread.setDaemon(true);
			statusThread.start();
		}
	}

	/**
	 * Drops the query silently unless connected, logged in and holding a session id.
	 */
	final void sendStatusQuery(QueryDeviceStatusReqMsg msg) {
		if (connected.get() && loggedIn.get() && !StringUtils.isBlank(sessionId)) {
			streamedClient.send(msg);
		}
	}

	/**
	 * Starts at most one reconnect thread while reconnecting stays true.
	 */
	private void startReconnectThread() {
		if (!reconnecting.get()) {
			reconnecting.compareAndSet(false, true);
			reconnectThread = new Thread(new ReconnectTask(this));
			reconnectThread.setDaemon(true);
			reconnectThread.start();
		}
	}

	@Override
	public boolean GetServers(String serverIp, int serverPort) {
		// Returns true as soon as the request is sent; the server's reply arrives later through
		// onGotMsg as a GotMsg event.
		if (!open(serverIp, serverPort))
			return false;

		streamedClient.send(new GetChildServersMsg());

		return true;
	}

	@Override
	public void addDeviceIds(final List list) {
		synchronized (deviceIds) {
			deviceIds.addAll(list);

			// 去重
			HashSet mHashSet = new HashSet(deviceIds);
			deviceIds.clear();
			deviceIds.addAll(mHashSet);
		}
	}

	@Override
	public void addStatusListener(IClientStatusListener listener) {
		synchronized (statusListeners) {
			statusListeners.add(listener);
		}
	}

	@Override
	public void close() {
		// loggedIn is cleared first, so if disposing triggers onClientOffline, that callback does
		// not start a reconnect thread; nulling reconnectThread makes a running ReconnectTask
		// exit.
		loggedIn.compareAndSet(true, false);
		if (streamedClient != null)
			streamedClient.dispose();


		connected.compareAndSet(true, false);
		reconnecting.compareAndSet(true, false);
		reconnectThread = null;
	}

	@Override
	public boolean getGroupChild(String groupId, boolean showGroup) {
		// Also refuses a blank group id, returning false without sending.
		if (connected.get() && loggedIn.get() && !StringUtils.isBlank(sessionId) && !StringUtils.isBlank(groupId)) {
			GetChildsReqMsg m = new GetChildsReqMsg(groupId, sessionId, showGroup);
			streamedClient.send(m);
			return true;
		}
		return false;
	}

	@Override
	public String getServerIp() {
		return serverIp;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

	public boolean isAppOnForeground() {
		// Looks for a running process named like this package with foreground importance;
		// ReconnectTask only retries while this holds.
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean login(String account, String pwd, boolean showGroup) {
		if (!connected.get()) {
			return false;
		}

		// When already logged in nothing is sent, yet true is still returned; true means the
		// request was sent or not needed, and the outcome arrives in onGotMsg.
		if (!loggedIn.get()) {
			lastLoginMsg = new LoginReqMsg(account, pwd, "ANDROID", showGroup);
			streamedClient.send(lastLoginMsg);
		}
		return true;
	}

	@Override
	public void onClientOffline(IMsgClient client) {
		alive = false;

		connected.compareAndSet(true, false);
		sessionId = "";

		// loggedIn is checked before it is cleared below, so only a drop of a logged-in session
		// raises DisConnected and starts reconnection, and a second drop during reconnection
		// raises nothing.
		if (loggedIn.get()) {
			if (!reconnecting.get()) {
				raiseStatus(StatusType.DisConnected, null);
			}

			startReconnectThread();
		}

		loggedIn.compareAndSet(true, false);

		// Clearing the token stops DeviceStatusTask at its next loop check.
		statusThread = null;
	}

	@Override
	public void onClientOnline(IMsgClient client) {
		connected.compareAndSet(false, true);
	}

	@Override
	public void onGotMsg(IMsgClient client, IMsg msg) {
		if (msg instanceof LoginRespMsg) {
			LoginRespMsg r = (LoginRespMsg) msg;
			if (r != null && r.isSuccess()) {
				// Giving the session id to the builder enables keep-alive messages.
				msgBuilder.setSessionId(r.getSessionId());
				loggedIn.compareAndSet(false, true);

				sessionId = r.getSessionId();

				alive = true;
				if (reconnecting.get()) {
					reconnectThread = null;
					reconnecting.compareAndSet(true, false);
					raiseStatus(StatusType.ReConnectSuccess, null);
				} else {
					raiseStatus(StatusType.Connected, null);
				}
				startStatusThread();
			} else {
				loggedIn.compareAndSet(true, false);
			}
		} else if (msg instanceof KeepAliveMsg) {

		}

		// Every message, including the login response just handled, is also passed to listeners.
		raiseStatus(StatusType.GotMsg, msg);
	}

	@Override
	public void onTimeout(IMsgClient client) {
		// Unlike onClientOffline, this neither clears loggedIn nor starts reconnection.
		connected.compareAndSet(true, false);
		raiseStatus(StatusType.Timeout, null);
	}

	@Override
	public boolean open(String serverIp, int serverPort) {
		if (connected.get()) {
			// Reopening the same address while connected returns true without reconnecting; a
			// different address closes the current connection, and with it the login, first.
			if (StringUtils.equalsNullSafe(serverIp, this.serverIp) && serverPort == this.serverPort) {
				return true;
			} else
				close();
		}

		// The target is stored before opening so that ReconnectTask can reuse it.
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		return streamedClient.open(serverIp, serverPort, connectTimeout, 0);
	}

	@Override
	public boolean play(String deviceId) {
		if (connected.get() && loggedIn.get() && !StringUtils.isBlank(sessionId)) {
			streamedClient.send(new PlayReqMsg(deviceId, sessionId));
			return true;
		}
		return false;
	}

	@Override
	public boolean ptz(String deviceId, String strCommand) {
		if (connected.get() && loggedIn.get() && !StringUtils.isBlank(sessionId)) {
			streamedClient.send(new PtzMsg(deviceId, strCommand, sessionId));
			return true;
		}
		return false;
	}

	public void raiseStatus(final StatusType type, Object object) {
		// Listeners run synchronously on the calling thread, which may be a network callback or a
		// background task, while holding the statusListeners lock.
		synchronized (statusListeners) {
			for (Iterator iterator = statusListeners.iterator(); iterator.hasNext(); ) {
				IClientStatusListener element = (IClientStatusListener) iterator.next();
				element.StateChange(type, object);
			}
		}
	}

	@Override
	public void removeDeviceIds(List deviceIds) {
		synchronized (this.deviceIds) {
			// Removes every occurrence of each given id; ids not present are ignored.
			this.deviceIds.removeAll(deviceIds);
		}
	}

	@Override
	public void removeStatusListener(IClientStatusListener listener) {
		synchronized (statusListeners) {
			statusListeners.remove(listener);
		}
	}
}
