/*
 * Exercises the UDP servers and the NIO selector pool with real sockets on 127.0.0.1. Every
 * received message lands in the blocking queue got, and each check polls it with a 5-second limit,
 * so a lost message fails instead of hanging. assertGets sends a 2500-byte random message through
 * SimpleRutpClient. The tests run it against both server types, again after a busy port is
 * released, and after an OIO server restart. They also check that the pool still delivers after
 * one selector's loop has ended.
 */
package FennoLio.RUTP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import FennoLio.RUTP.NIO.ISelectable;
import FennoLio.RUTP.NIO.NioRutpServer;
import FennoLio.RUTP.NIO.NioSelectorPool;
import FennoLio.RUTP.NIO.SimpleSelector;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The UDP transports: a message sent by SimpleRutpClient reaches the server's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpTransportTest {
	private final BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();
	/**
	 * Copies the range, because only bytes offset..offset+count belong to the message.
	 */
	private final IMsgListener listener = (bytes, offset, count) -> got.add(Arrays.copyOfRange(bytes, offset, offset + count));

	@Test
	public void clientMessageReachesOioAndNioServers() throws Exception {
		assertReaches(OioRutpServer::new);
		assertReaches(NioRutpServer::new);
	}

	@Test
	public void serversStartOnceTheirPortIsFreeAndOioRestartsAtOnce() throws Exception {
		// For both server kinds, start must throw while another socket holds the port, then
		// succeed once that socket is closed.
		for (BiFunction<IMsgListener, Integer, IRutpServer> factory : Arrays.<BiFunction<IMsgListener, Integer, IRutpServer>>asList(OioRutpServer::new, NioRutpServer::new)) {
			// Port 0 lets the system pick a free port, and the server is then pointed at that same
			// number.
			DatagramSocket taken = new DatagramSocket(0);
			int port = taken.getLocalPort();
			IRutpServer server = factory.apply(listener, port);
			try {
				server.start();
				fail("the port is taken");
			} catch (IOException expected) {
			}
			taken.close();
			server.start();
			assertGets(port);
			server.stop();
		}
		// OIO only: a stop followed at once by a start on the same port must still deliver
		// messages.
		int port = freePort();
		IRutpServer oio = new OioRutpServer(listener, port);
		oio.start();
		oio.stop();
		oio.start();
		assertGets(port);
		oio.stop();
	}

	@Test
	public void poolPassesOverASelectorWhoseLoopEnded() throws Exception {
		// Daemon threads keep the pool's selector loops from holding the JVM open once the test
		// ends.
		NioSelectorPool pool = new NioSelectorPool(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}), SimpleSelector.Factory);
		// a datagram to a closed port comes back refused, and that receive error ends the selector's loop
		DatagramChannel refused = DatagramChannel.open();
		refused.configureBlocking(false);
		refused.connect(new InetSocketAddress("127.0.0.1", freePort()));
		pool.register(source(refused));
		refused.write(ByteBuffer.wrap(new byte[1]));
		// Gives the refused receive time to end the first selector's loop before the next
		// registration.
		Thread.sleep(500);
		DatagramChannel live = DatagramChannel.open();
		live.configureBlocking(false);
		live.bind(new InetSocketAddress("127.0.0.1", 0));
		pool.register(source(live));
		byte[] msg = { 1, 2, 3 };
		// Sent from a fresh channel, so delivery shows the live channel was placed on a selector
		// that is still running.
		DatagramChannel.open().send(ByteBuffer.wrap(msg), live.getLocalAddress());
		assertArrayEquals(msg, got.poll(5, TimeUnit.SECONDS));
	}

	private ISelectable source(final DatagramChannel channel) {
		return new ISelectable() {
			public DatagramChannel getChannel() {
				return channel;
			}

			public void onData(byte[] buffer, int offset, int length) {
				listener.onMsg(buffer, offset, length);
			}

			public boolean isAlive() {
				return true;
			}
		};
	}

	private static int freePort() throws IOException {
		// Binds a loopback socket to any free port, reads the number, then closes the socket so
		// the caller can bind that port.
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			return free.getLocalPort();
		}
	}

	private void assertReaches(BiFunction<IMsgListener, Integer, IRutpServer> factory) throws Exception {
		int port = freePort();
		IRutpServer server = factory.apply(listener, port);
		server.start();
		try {
			assertGets(port);
		} finally {
			server.stop();
		}
	}

	private void assertGets(int port) throws Exception {
		byte[] msg = new byte[2500];
		new Random(2).nextBytes(msg);
		// The random seed is fixed, so the bytes are the same on every run. The queue must give
		// them back unchanged within 5 seconds.
		new SimpleRutpClient("127.0.0.1", port, 1000).send(msg);
		assertArrayEquals(msg, got.poll(5, TimeUnit.SECONDS));
	}
}
