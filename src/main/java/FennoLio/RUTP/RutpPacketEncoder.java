/*
 * Serializes a packet as the prefix, then frame number, packet number, packet count and payload
 * length in little-endian order, then the payload. A null payload is written with length 0.
 */
package FennoLio.RUTP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RutpPacketEncoder {

	
	public byte[] encode(RutpPacket packet) {
		final byte[] payload = packet.getPayload();
		int n = payload == null ? 0 : payload.length;
		
		final ByteBuffer buffer = ByteBuffer.allocate(RutpSettings.HeaderSize + n);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
				
		buffer.put(RutpSettings.Prefix);
		buffer.putInt(packet.getFrameNo());
		buffer.putShort(packet.getPacketNo());
		buffer.putShort(packet.getPacketCount());
		buffer.putShort((short) n);
		if (n > 0)
			buffer.put(payload);
		
		return buffer.array();
	}
	
	

	
}
