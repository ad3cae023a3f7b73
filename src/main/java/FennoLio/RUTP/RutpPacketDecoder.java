/*
 * Accumulates incoming bytes in a FastBuffer and scans them for packets that start with the RUTP
 * prefix. Each packet's little-endian header is parsed, and each complete packet is handed to the
 * listener. Bytes that cannot start a header are dropped one at a time until the prefix lines up.
 * A packet whose payload has not fully arrived stays buffered until later input completes it.
 */
package FennoLio.RUTP;

import android.util.Log;

public class RutpPacketDecoder {
	
	private final FastBuffer buffer;
	private final IPacketListener listener;
	
	private final byte[] headers = new byte[RutpSettings.HeaderSize];
	
	public RutpPacketDecoder(IPacketListener listener, int bufferSize) {
		this.listener = listener;
		this.buffer = new FastBuffer(bufferSize);
	}
	
	public RutpPacketDecoder(IPacketListener listener) {
		this(listener, 256*1024);
	}
	
	
	public void input(byte[] bytes) {
		buffer.addRange(bytes);
		tryMatch();
	}
	
	public void input(byte[] bytes, int offset, int count) {
		buffer.addRange(bytes, offset, count);
		tryMatch();
	}
	
	private void tryMatch() {
		for (; ;) {
			// Discards bytes until the first prefix byte is at the front, so garbage between
			// packets is skipped.
			while (buffer.size() > 0 && buffer.peek() != RutpSettings.Prefix[0])
				buffer.poll();
			
			if (buffer.size() < headers.length)
				break;
			
			buffer.peek(headers);
			
			// Starts at 1 because the skip loop already matched the first prefix byte; on a
			// mismatch, dropping one byte lets the scan resume just past it.
			int i = 1;
			for (; i < RutpSettings.Prefix.length; ++i) {
				if (headers[i] != RutpSettings.Prefix[i]) {
					buffer.poll();
					break;
				}
			}
			
			if (i != RutpSettings.Prefix.length)
				continue;
			
			final MatchState state = tryPacket();
			switch (state) {
			case True:
				break;
			// The header is valid but the payload is incomplete; bytes are kept and parsing
			// resumes on the next input.
			case More:
				return;
			// Drops only the first prefix byte so a real packet starting inside this false header
			// can still be found.
			case False:
				Log.d("RutpPacketDecoder.tryMatch, %s", state.toString());
				buffer.poll();
				break;
			}
		}
	}
	
	private MatchState tryPacket() {
		int i = RutpSettings.Prefix.length;
		int frameNo = this.getInt(i);
		i += 4;
		int packetNo = this.getUShort(i);
		i += 2;
		int packetCount = this.getUShort(i);
		if (packetNo > packetCount) {
			Log.d("RutpPacketDecoder.tryPacket, packet_no > packet_total", "");
			return MatchState.False;
		}
		i += 2;
		int payloadLength = this.getUShort(i);
		
		// Nothing is consumed until header and payload are both buffered, so a More result leaves
		// the buffer unchanged.
		if (buffer.size() < headers.length + payloadLength)
			return MatchState.More;
		
		buffer.poll(headers.length);
		
		final RutpPacket packet = new RutpPacket();
		packet.setFrameNo(frameNo);
		packet.setPacketNo((short) packetNo);
		packet.setPacketCount((short) packetCount);
		
		byte[] payload = buffer.poll(payloadLength);
		packet.setPayload(payload);
		
		if (listener != null)
			listener.onPacket(packet);
		
		return MatchState.True;
	}
	
	/**
	 * Reads four header bytes as a little-endian int, the order RutpPacketEncoder writes.
	 */
	private int getInt(int i) {
		int a = headers[i + 3] & 0xff;
		int b = headers[i + 2] & 0xff;
		int c = headers[i + 1] & 0xff;
		int d = headers[i] & 0xff;
		return (a << 24) | (b << 16) | (c << 8) | d;
	}
	
	private int getUShort(int i) {
		int h = headers[i + 1] & 0xff;
		int l = headers[i] & 0xff;
		return (h << 8) | l;
	}
	
	
	private static enum MatchState {
		True,
		False,
		More,
	}
		
	
	
}
