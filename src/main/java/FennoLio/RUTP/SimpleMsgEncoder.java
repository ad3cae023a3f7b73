/*
 * Splits a message into packets of at most packetSize bytes, the same way RutpPacket.split does.
 * The frame number comes from a counter shared by all calls.
 */
package FennoLio.RUTP;

import java.util.concurrent.atomic.AtomicInteger;

public class SimpleMsgEncoder implements IMsgEncoder {

	private final AtomicInteger frameNo = new AtomicInteger(0);
	
	private final int packetSize;
	
	
	public SimpleMsgEncoder(int packetSize) {
		this.packetSize = packetSize;
	}
	
	
	@Override
	public RutpPacket[] encode(byte[] msg, int offset, int count) {
		int n = count / packetSize;
		if (count % packetSize > 0)
			n += 1;
		
		// The first encode uses frame 1, and each later call uses the next number; the atomic
		// counter keeps concurrent calls distinct.
		int fno = frameNo.incrementAndGet();
		
		final RutpPacket[] packets = new RutpPacket[n];
		for (short i = 0; i < packets.length; ++i) {
			final RutpPacket packet = new RutpPacket();
			packets[i] = packet;
						
			packet.setFrameNo(fno);
			packet.setPacketNo((short) (i + 1));
			packet.setPacketCount((short) packets.length);
			
			int size = Math.min(count, packetSize);
			byte[] payload = new byte[size];
			System.arraycopy(msg, offset, payload, 0, size);
			packet.setPayload(payload);
			
			offset += size;
			count -= size;
		}
		
		return packets;
	}

	
}
