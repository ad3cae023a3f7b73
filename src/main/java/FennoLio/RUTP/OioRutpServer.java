package FennoLio.RUTP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Blocking UDP server: one daemon thread receives datagrams, parses packets and reassembles
 * messages.
 */
public class OioRutpServer implements IRutpServer {

	private final AtomicBoolean started = new AtomicBoolean(false);
	
	private final int listeningPort;
	private final IPacketListener packetListener = new IPacketListener() {
		@Override
		public void onPacket(RutpPacket packet) {
			msgDecoder.input(packet);
		}
	};
	private final RutpPacketDecoder packetDecoder;
	private final IMsgDecoder msgDecoder;
	
	private DatagramSocket socket;
	private Thread receiveThread;
	private final Runnable ReceiveLoop = new Runnable() {
		@Override
		public void run() {
			// Sized above the largest UDP datagram so no datagram is cut short.
			final byte[] buffer = new byte[256*1024];
			final DatagramPacket datagram = new DatagramPacket(buffer, 0, buffer.length);
			for (;;) {
				try {
					socket.receive(datagram);
				} catch (IOException e) {
					break;
				}
				
				// Checked after each receive so the datagram stop() sends ends the loop instead of
				// being parsed.
				if (!started.get()) {
					socket.close();
					break;
				}
				
				// A datagram cut mid-packet stays buffered and joins the next datagram's bytes.
				packetDecoder.input(datagram.getData(), datagram.getOffset(), datagram.getLength());
			}
		}
	};
	
	
	public OioRutpServer(IMsgListener listener, int listeningPort) {
		this.listeningPort = listeningPort;
		packetDecoder = new RutpPacketDecoder(packetListener);
		msgDecoder = new SimpleMsgDecoder(String.valueOf(listeningPort), listener);
	}
	
	@Override
	public void start() throws SocketException, IOException {
		// Only the first start after a stop opens a socket and thread.
		if (started.compareAndSet(false, true)) {
			socket = new DatagramSocket(new InetSocketAddress(listeningPort));
			socket.setReceiveBufferSize(128*1024);
			
			receiveThread = new Thread(ReceiveLoop);
			receiveThread.setDaemon(true);
			receiveThread.start();
		}
	}
	
	@Override
	public void stop() {
		if (started.compareAndSet(true, false)) {
			// wake the blocking receive so the loop sees the stopped flag and closes the socket
			final byte[] bytes = new byte[] {'S', 'T', 'O', 'P'};
			try {
				final DatagramPacket datagram = new DatagramPacket(bytes, 0, bytes.length, new InetSocketAddress("localhost", socket.getLocalPort()));
				socket.send(datagram);
			} catch (Exception e) {
				Log.w("OioUdpServer.stop", e.toString());
			}
		}
	}
	
	
}
