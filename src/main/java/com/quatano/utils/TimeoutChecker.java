/*
 * Offers two separate timers. run, on this daemon thread, counts down timeout and throws the
 * supplied exception unless setCanceled(true) came first. startCheck instead launches a CheckTask
 * on a new ProxyThread with its own millisecond budget, and starts nothing when stopFlag is null.
 */
package com.quatano.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutChecker extends Thread {

	private TimeoutException timeoutException;
	private long timeout;
	private volatile boolean isCanceled = false;

	public TimeoutChecker(long timeout, TimeoutException timeoutException) {
		this.timeout = timeout;
		this.timeoutException = timeoutException;
		this.setDaemon(true);
	}


	public void startCheck(final Runnable onFinish, final Runnable onTimeout,
			final AtomicBoolean stopFlag, final int timeoutMillis) {

		final ProxyThread proxyThread = new ProxyThread();

		Runnable checkTask =new CheckTask(this, timeoutMillis, stopFlag, proxyThread, onTimeout, onFinish);

		if (stopFlag != null)
			proxyThread.start(checkTask);
	}

	@Override
	public void run() {
		try {
			long tick = timeout;
			// Counting in 100 ms steps rounds up: a timeout of 250 sleeps three times, about 300
			// ms.
			while (!isCanceled && tick > 0) {
				Thread.sleep(100);
				tick -= 100;
			}

			if (!isCanceled) {
				// Thrown on this thread, so it reaches the thread's uncaught-exception handler,
				// not a caller.
				throw this.timeoutException;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public synchronized void setCanceled(boolean canceled) {
		this.isCanceled = canceled;
	}
}
