package FennoLio.RUTP;

import static org.junit.Assert.assertArrayEquals;

import FennoLio.RUTP.NIO.NioRutpServer;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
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

	@Test
	public void clientMessageReachesOioAndNioServers() throws Exception {
		assertReaches(OioRutpServer::new);
		assertReaches(NioRutpServer::new);
	}

	private void assertReaches(BiFunction<IMsgListener, Integer, IRutpServer> factory) throws Exception {
		int port;
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();
		IRutpServer server = factory.apply((bytes, offset, count) -> got.add(Arrays.copyOfRange(bytes, offset, offset + count)), port);
		server.start();
		try {
			byte[] msg = new byte[2500];
			new Random(2).nextBytes(msg);
			new SimpleRutpClient("127.0.0.1", port, 1000).send(msg);
			assertArrayEquals(msg, got.poll(5, TimeUnit.SECONDS));
		} finally {
			server.stop();
		}
	}
}
