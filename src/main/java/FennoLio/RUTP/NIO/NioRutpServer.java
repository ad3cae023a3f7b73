/*
 * Listens for UDP datagrams on one port and turns them into decoded messages for an IMsgListener.
 * start() opens and binds a non-blocking DatagramChannel and hands the selectable wrapper to a
 * selector pool shared by the whole process. The selector thread then passes each datagram through
 * onData into the packet decoder, whose packet listener forwards packets to the message decoder,
 * which reports to the listener. The started flag lets start and stop each take effect once per
 * cycle, and it also serves as the selectable's liveness. stop() unregisters a wrapper holding the
 * current channel, and the selector thread then closes that channel.
 */
package FennoLio.RUTP.NIO;

import FennoLio.RUTP.IMsgDecoder;
import FennoLio.RUTP.IMsgListener;
import FennoLio.RUTP.IPacketListener;
import FennoLio.RUTP.IRutpServer;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.SimpleMsgDecoder;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NioRutpServer implements IRutpServer {
    /**
     * Names selector threads with a running counter and makes them daemon threads, so they do not
     * keep the JVM running.
     */
    private static final ThreadFactory SELECTOR_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger();

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName(String.format("rutp-nio-selector-%d", threadCount.getAndIncrement()));
            t.setDaemon(true);
            return t;
        }
    };


    /**
     * Static, so every server instance shares the same selectors and threads; the cached pool
     * starts a thread for each newly submitted selector loop.
     */
    private static final ISelectorPool SELECTOR_POOL = new NioSelectorPool(
            Executors.newCachedThreadPool(SELECTOR_THREAD_FACTORY),
            SimpleSelector.Factory
    );

    private final AtomicBoolean started = new AtomicBoolean(false);
    private final int listeningPort;

    private DatagramChannel channel;
    private ISelector selector;
    /**
     * msgDecoder is read when a packet arrives, not when this field is initialised, so the
     * assignment made later in the constructor is seen.
     */
    private final IPacketListener packetListener = new IPacketListener() {
        @Override
        public void onPacket(RutpPacket packet) {
            msgDecoder.input(packet);
        }
    };
    /**
     * getChannel reads the channel field at call time, and isAlive follows started.
     */
    private final ISelectable selectable = new ISelectable() {
        @Override
        public DatagramChannel getChannel() {
            return channel;
        }

        @Override
        public void onData(byte[] buffer, int offset, int length) {
            packetDecoder.input(buffer, offset, length);
        }

        @Override
        public boolean isAlive() {
            return started.get();
        }
    };
    private final RutpPacketDecoder packetDecoder;
    private final IMsgDecoder msgDecoder;

    public NioRutpServer(final IMsgListener listener, final int listeningPort) {
        this.listeningPort = listeningPort;
        packetDecoder = new RutpPacketDecoder(packetListener);
        msgDecoder = new SimpleMsgDecoder(String.valueOf(listeningPort), listener);
    }

    @Override
    public void start() throws SocketException, IOException {
        Log.d("NioRutpServer.start", String.valueOf(listeningPort));
        // Only the caller that flips the flag opens a channel; any later or concurrent start()
        // does nothing until stop() resets the flag.
        if (started.compareAndSet(false, true)) {
            // 256 KiB is requested for the socket receive buffer, which the operating system may
            // adjust.
            final int receiveBufferSize = 256 * 1024;
            channel = DatagramChannel.open();
            try {
                // A channel must be non-blocking before it can be registered with a Selector.
                channel.configureBlocking(false);
                channel.socket().setReceiveBufferSize(receiveBufferSize);
                // Binds the wildcard address on listeningPort.
                channel.socket().bind(new InetSocketAddress(listeningPort));
            } catch (IOException e) {
                // e.g. the port is in use: close the channel and let a later start() try again
                channel.close();
                started.set(false);
                throw e;
            }
            // Registration is only queued; the selector thread registers the channel for reads on
            // its next pass.
            selector = SELECTOR_POOL.register(selectable);
            Log.d("NioRutpServer.start", " ok, port: " + String.valueOf(listeningPort));
        }
    }

    @Override
    public void stop() {
        // Only one stop() call unregisters. The channel itself is closed later by the selector
        // thread, not here; it is handed over as it is now, so a start() before then keeps its
        // new channel.
        if (started.compareAndSet(true, false)) {
            try {
                Log.d("NioRutpServer.stop", String.valueOf(listeningPort));
                final DatagramChannel stopped = channel;
                // The selector thread uses only getChannel of this wrapper, and it closes the
                // channel returned.
                selector.unregister(new ISelectable() {
                    @Override
                    public DatagramChannel getChannel() {
                        return stopped;
                    }

                    @Override
                    public void onData(byte[] buffer, int offset, int length) {
                    }

                    @Override
                    public boolean isAlive() {
                        return false;
                    }
                });
            } catch (Exception e) {
                // The error is only logged; started is already false, so a later start() can still
                // run.
                Log.e("NioUdpServer.stop", e.toString());
            }
        }
    }
}
