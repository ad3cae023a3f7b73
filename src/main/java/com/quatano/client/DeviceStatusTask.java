/*
 * Background loop that keeps asking the server for the status of every registered device id. Each
 * round sleeps 10 s, then copies the client's id list under its lock. It sends the ids through the
 * client in QueryDeviceStatusReqMsg batches. It stops once the client disconnects or its
 * statusThread no longer refers to this thread.
 */
package com.quatano.client;

import FennoLio.Phone.Common.Node;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

import com.quatano.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class DeviceStatusTask implements Runnable {
	final static int checkIntervalMills = 10000;

	final SimpleAndroidClient client;

	DeviceStatusTask(SimpleAndroidClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Thread currentThread = client.statusThread;

		List list = new ArrayList();
		while (client.connected.get() && currentThread != null && currentThread.equals(client.statusThread)) {
			ThreadUtils.sleepMillis(checkIntervalMills);

			String[] arr;
			synchronized (client.deviceIds) {
				arr = (String[]) client.deviceIds.toArray(new String[0]);
			}

			// With 120 ids and batchSize 50, batches of 50, 50 and 20 go out, each followed by a
			// 500 ms pause.
			for (int i = 0; (arr != null) && (i < arr.length); i++) {
				list.add(new Node(arr[i]));
				// A batch is sent once it holds batchSize nodes, or after the last id is added.
				if (list.size() >= client.batchSize || i >= arr.length - 1) {
					// A copy is sent because list is cleared and reused right after.
					List targs = new ArrayList();
					targs.addAll(list);

					client.sendStatusQuery(new QueryDeviceStatusReqMsg(targs, client.sessionId));
					list.clear();

					// 发送间隔时间
					ThreadUtils.sleepMillis(500);
				}
			}
		}
	}

}
