package FennoLio.RUTP;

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
			// The loop keeps the socket it was started for, so it never reads a later start's socket.
			final DatagramSocket socket = OioRutpServer.this.socket;
			for (;;) {
				try {
					socket.receive(datagram);
				} catch (IOException e) {
					break;
				}
				
				// Checked after each receive so a datagram that came in as stop() ran is not parsed.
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
			try {
				socket = new DatagramSocket(new InetSocketAddress(listeningPort));
			} catch (SocketException e) {
				// e.g. the port is in use: let a later start() try again
				started.set(false);
				throw e;
			}
			socket.setReceiveBufferSize(128*1024);
			
			receiveThread = new Thread(ReceiveLoop);
			receiveThread.setDaemon(true);
			receiveThread.start();
		}
	}
	
	@Override
	public void stop() {
		if (started.compareAndSet(true, false)) {
			// closing the socket wakes the blocking receive, which then ends the loop; the port is
			// free once the loop has left the socket, so stop() waits for that
			socket.close();
			if (Thread.currentThread() != receiveThread) {
				try {
					receiveThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	
}
