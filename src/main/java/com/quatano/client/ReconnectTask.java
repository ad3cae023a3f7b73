/*
 * Background loop that retries the connection every 10 s after a logged-in session drops. While
 * the app is in the foreground, it reopens the last server address. If open succeeds and the
 * client is not logged in, it repeats the last login; if open fails, it raises ReConnectFailed. It
 * exits once the client is connected or its reconnectThread no longer refers to this thread, which
 * close and a successful re-login cause by setting that field to null.
 */
package com.quatano.client;

class ReconnectTask implements Runnable {
	final static long checkIntervalMills = 10000;

	final SimpleAndroidClient client;

	ReconnectTask(SimpleAndroidClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Thread currentThread = client.reconnectThread;
		while (true) {
			try {
				// 等待
				Thread.sleep(checkIntervalMills);
			} catch (InterruptedException e) {
			}

			// An interrupt only shortens the wait; leaving the loop depends on this identity
			// check.
			if (!currentThread.equals(client.reconnectThread))
				break;

			if (client.isAppOnForeground()) {
				if (!client.open(client.serverIp, client.serverPort)) {
					if (!currentThread.equals(client.reconnectThread))
						break;
					client.raiseStatus(StatusType.ReConnectFailed, null);
				} else {
					if (!currentThread.equals(client.reconnectThread))
						break;

					if (client.lastLoginMsg != null && !client.loggedIn.get()) {
						client.login(client.lastLoginMsg.getAccount(), client.lastLoginMsg.getPwd(), client.lastLoginMsg.isShowGroup());
					}
				}
			}
			if (client.connected.get() || currentThread == null || !currentThread.equals(client.reconnectThread))
				break;
		}

	}

}
