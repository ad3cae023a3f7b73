package com.quatano.utils;

/**
 * Runs one task on a background daemon thread. It holds the thread rather than extending Thread,
 * so stop() may be called from anywhere, the running task included.
 */
public class ProxyThread {

	private volatile Thread thread;

	/**
	 * Starting again replaces the held thread without stopping the earlier one.
	 */
	public void start(Runnable task) {
		Thread t = new Thread(task, "ProxyThread");
		// A daemon thread never keeps the process alive.
		t.setDaemon(true);
		thread = t;
		t.start();
	}

	/**
	 * Interrupts the thread without waiting for it, so the task itself may call it.
	 */
	public void stop() {
		Thread t = thread;
		// The field is cleared first, so a repeated stop() does nothing. A task stopping itself is
		// not interrupted.
		thread = null;
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
		}
	}
}
