/*
 * Sends each message to one fixed host and port over UDP. SimpleMsgEncoder cuts the message into
 * packets, and RutpPacketEncoder adds the RUTP header to each. Every packet goes out in a single
 * reused datagram, with a pause of about 30 ms between packets. The constructor blocks until a
 * socket opens.
 */
package FennoLio.RUTP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class SimpleRutpClient implements IRutpClient {

	private static final byte[] EmptyArray = new byte[0];


	private final IMsgEncoder msgEncoder;
	private final RutpPacketEncoder packetEncoder = new RutpPacketEncoder();

	private final SocketAddress targetAddress;
	
	private DatagramSocket socket;
	private DatagramPacket datagram;
	
			
	public SimpleRutpClient(String host, int port, int packetSize) {
		this.msgEncoder = new SimpleMsgEncoder(packetSize);
		this.targetAddress = new InetSocketAddress(host, port);
		
		// keep retrying until a socket can be opened
		for (;;) {
			try {
				this.socket = new DatagramSocket();
				// Sized to one packet's payload plus room for the header.
				this.socket.setSendBufferSize(packetSize + 64);
				
				// The target address is fixed here; sendPacket only swaps the data.
				this.datagram = new DatagramPacket(EmptyArray, 0, this.targetAddress);
			} catch (SocketException e) {
				Log.w("SimpleUdpClient()", e.toString());
				// pause(10) sleeps 300 ms before the next attempt to open a socket.
				pause(10);
				continue;
			}
			break;
		}
	}

	
	
	@Override
	public void send(byte[] msg) throws IOException, SocketException {
		// Null or empty messages send nothing and use no frame number.
		if (msg == null || msg.length == 0)
			return;

		for (RutpPacket packet : msgEncoder.encode(msg, 0, msg.length)) {
			this.sendPacket(packet);
			pause(1);
		}
	}

	/**
	 * Sleeps n*30 ms; an interrupt only cuts the wait short and is logged.
	 */
	private void pause(int n) {
		try {
			Thread.sleep(n * 30);
		} catch (InterruptedException e) {
			Log.w("SimpleUdpClient.pause", e.toString());
		}
	}

	private void sendPacket(RutpPacket packet) throws IOException, SocketException {
		if (packet == null || packet.getPayload() == null)
			return;
		
		datagram.setData(packetEncoder.encode(packet));
		socket.send(datagram);
	}
	
	
}
