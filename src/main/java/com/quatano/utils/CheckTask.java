/*
 * Polls a done flag in 100 ms steps until it is set or the budget runs out. It then stops the
 * proxy thread and runs exactly one of two callbacks.
 */
package com.quatano.utils;

import java.util.concurrent.atomic.AtomicBoolean;

class CheckTask implements Runnable {
    final TimeoutChecker checker;
    final int remainingMillis;
    final AtomicBoolean done;
    final ProxyThread proxyThread;
    final Runnable onTimeout;
    final Runnable onFinish;

    CheckTask(TimeoutChecker checker, int remainingMillis, AtomicBoolean done, ProxyThread proxyThread, Runnable onTimeout, Runnable onFinish) {
        this.checker = checker;
        this.remainingMillis = remainingMillis;
        this.done = done;
        this.proxyThread = proxyThread;
        this.onTimeout = onTimeout;
        this.onFinish = onFinish;
    }

    @Override
    public void run() {
        // With remainingMillis 350, tick goes 250, 150, 50 over three sleeps, then reaches -50 and
        // breaks, so about 300 ms pass.
        int tick = remainingMillis;
        while (true) {
            // Each 100 ms sleep deducts 100, so the wait lasts about remainingMillis.
            tick -= 100;
            if (tick <= 0 || done.get()) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        proxyThread.stop();

        // Winning the swap means nobody set done first, so this is a timeout; if done was already
        // true, the work finished in time.
        if (done.compareAndSet(false, true)) {
            onTimeout.run();
        } else {
            onFinish.run();
        }
    }
}
