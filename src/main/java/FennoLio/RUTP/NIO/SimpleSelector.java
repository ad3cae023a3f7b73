/*
 * Runs one NIO selector loop on its own thread, reading datagrams from registered channels and
 * handing each to the source attached to it. Other threads call register and unregister, which
 * only count the source, queue it and wake the selector. The loop thread itself registers queued
 * channels and closes unregistered ones after each select. After each pass it records the share of
 * the pass spent dispatching in a BusyCounter, and isBusy combines that average with the channel
 * count so the pool can spread sources across selectors. Any exception that escapes a pass stops
 * the loop for good.
 */
package FennoLio.RUTP.NIO;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleSelector implements IRunnableSelector {
    /**
     * Keeps trying to open a Selector, waiting 500 ms after each failure, so it never returns
     * null; an interrupt during the wait is logged and the retries go on.
     */
    public static final IRunnableSelectorFactory Factory = new IRunnableSelectorFactory() {
        @Override
        public IRunnableSelector create() {
            while (true) {
                try {
                    Log.i("NioSelectorPool.Factory", "create");
                    return new SimpleSelector(java.nio.channels.Selector.open());
                } catch (IOException e) {
                    Log.e("NioSelectorPool.get", e.toString());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e("NioSelectorPool.get", e.toString());
                }
            }
        }
    };

    private final Selector selector;
    /**
     * Volatile because the loop thread polls it while other threads read it in register,
     * unregister and isBusy.
     */
    private volatile boolean stopped = false;
    private final BusyCounter busyCounter = new BusyCounter(10);
    /**
     * The last average taken from busyCounter; the loop updates it only after a long pass.
     */
    private float busyLevel;

    /**
     * Counts register calls minus unregister calls as the callers make them, not the channels the
     * loop has actually registered.
     */
    private final AtomicInteger channelCount = new AtomicInteger(0);

    private final Object regLock = new Object();
    private final ConcurrentLinkedQueue<ISelectable> regQueue = new ConcurrentLinkedQueue<ISelectable>();
    private final ConcurrentLinkedQueue<ISelectable> unregQueue = new ConcurrentLinkedQueue<ISelectable>();

    SimpleSelector(Selector selector) {
        this.selector = selector;
    }

    @Override
    public void register(ISelectable src) {
        if (stopped) {
            Log.w("NioSelector.register", "selector already stopped");
            return;
        }
        synchronized (regLock) {
            try {
                channelCount.incrementAndGet();
                regQueue.add(src);
                // wakeup makes a blocked select() return, so the queued source is registered
                // without waiting for traffic.
                selector.wakeup();
            } catch (Exception e) {
                Log.e("NioSelector.register", e.toString());
            }
        }
    }

    @Override
    public void unregister(ISelectable src) {
        if (stopped) {
            Log.w("NioSelector.unregister", "selector already stopped");
            return;
        }
        synchronized (regLock) {
            try {
                channelCount.decrementAndGet();
                unregQueue.add(src);
                selector.wakeup();
            } catch (Exception e) {
                Log.e("NioSelector.register", e.toString());
            }
        }
    }

    @Override
    public void run() {
        // A single 64 KiB buffer is reused for every receive and is large enough for any UDP
        // datagram.
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        while (!stopped) {
            try {
                long t0 = System.currentTimeMillis();
                // Blocks until a registered channel is readable or wakeup() is called; the span
                // from t0 to t1 is idle time.
                selector.select();
                long t1 = System.currentTimeMillis();
                Set<SelectionKey> keys = selector.selectedKeys();
                Iterator<SelectionKey> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    SelectionKey sk = iterator.next();
                    // The selector never removes a key from the selected set by itself, so without
                    // this the key would come back on the next pass.
                    iterator.remove();
                    if (sk.isReadable()) {
                        DatagramChannel channel = (DatagramChannel) sk.channel();
                        buffer.clear();
                        // In non-blocking mode, receive reads nothing and returns null when no
                        // datagram is waiting; flip then leaves zero bytes and onData gets a
                        // length of 0.
                        channel.receive(buffer);
                        buffer.flip();
                        dispatch(sk, buffer);
                    }
                }
                long t2 = System.currentTimeMillis();
                // Only passes whose dispatch took more than 10 ms feed busyLevel. For example, 40
                // ms waiting and 60 ms dispatching give f = 60 / 100 = 0.6; t2 - t0 is above 10
                // here, so the division cannot be by zero.
                if (t2 > t1 + 10) {
                    float f = 1.0f * (t2 - t1) / (t2 - t0);
                    busyCounter.put(f);
                    busyLevel = busyCounter.get();
                } else {
                    // A short pass pushes a neutral 0.5 into the window but leaves busyLevel
                    // unchanged until the next long pass.
                    busyCounter.put(0.5f);
                }

                // register new channel
                while (regQueue.size() > 0) {
                    ISelectable source = regQueue.poll();
                    if (source != null) {
                        try {
                            // The source is attached to the key so dispatch can find it; a
                            // failure, such as a closed channel, is logged and that source is
                            // skipped.
                            source.getChannel().register(selector, SelectionKey.OP_READ, source);
                        } catch (Exception e) {
                            Log.e("SimpleSelector.run.register", e.toString());
                        }
                    }
                }

                // unregister channel
                while (unregQueue.size() > 0) {
                    ISelectable source = unregQueue.poll();
                    if (source != null) {
                        try {
                            // Closing the channel also cancels its key, and the selector drops the
                            // key during a later select.
                            source.getChannel().close();
                        } catch (Exception e) {
                            Log.e("SimpleSelector.run.unregister", e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                // Any error escaping the pass ends the loop; a stopped selector ignores register
                // calls and reports busy.
                Log.e("NioSelector.run", e.toString());
                stopped = true;
            }
        }
    }


    private void dispatch(SelectionKey key, ByteBuffer buffer) {
        try {
            ISelectable src = (ISelectable) key.attachment();
            // Passes the buffer's backing array with its position and remaining count; the next
            // receive overwrites that array, so onData has to copy anything it keeps.
            src.onData(buffer.array(), buffer.position(), buffer.remaining());
        } catch (Exception e) {
            // An exception from a source is logged and does not end the loop.
            Log.e("SimpleSelector.dispatch", e.toString());
        }
    }

    void stop() {
        // Only sets the flag; a loop blocked in select() sees it after the next wakeup or readable
        // datagram.
        stopped = true;
    }

    @Override
    public boolean isBusy() {
        // Busy once stopped, at 8 counted channels or at an average dispatch share of 0.75 or more;
        // a stopped selector thus gets no new sources.
        return stopped || channelCount.get() >= 8 || busyLevel >= 0.75f;
    }
}
