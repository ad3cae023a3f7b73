/*
 * Holds one piece of a frame: the frame number, its 1-based position, the total piece count and
 * its payload bytes. split cuts a byte range into such pieces, and they are rejoined in
 * packet-number order.
 */
package FennoLio.RUTP;

public class RutpPacket {

	private int frameNo;
	public int getFrameNo() {
		return frameNo;
	}
	public void setFrameNo(int frameNo) {
		this.frameNo = frameNo;
	}
	
	private short packetNo;
	public short getPacketNo() {
		return packetNo;
	}
	public void setPacketNo(short packetNo) {
		this.packetNo = packetNo;
	}
	
	private short packetCount;
	public short getPacketCount() {
		return packetCount;
	}
	public void setPacketCount(short packetCount) {
		this.packetCount = packetCount;
	}
	
	private byte[] payload;
	public byte[] getPayload() {
		return payload;
	}
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	
	public static RutpPacket[] split(int frameNo, byte[] data, int packetSize) {
		return split(frameNo, data, 0, data.length, packetSize);
	}
	
	/**
	 * Makes ceil(count/packetSize) packets that all carry the same count, with only the last one
	 * possibly shorter. E.g. count 10, packetSize 4: 10/4 = 2 with remainder 2, so 3 packets of 4,
	 * 4 and 2 bytes. A count of 0 gives an empty array.
	 */
	public static RutpPacket[] split(int frameNo, byte[] data, int offset, int count, int packetSize) {
		int n = count / packetSize;
		if (count % packetSize > 0)
			n += 1;
		
		final RutpPacket[] packets = new RutpPacket[n];
		for (int i = 0; i < packets.length; ++i) {
			final RutpPacket packet = new RutpPacket();
			packets[i] = packet;
						
			packet.setFrameNo(frameNo);
			packet.setPacketNo((short) (i + 1));
			packet.setPacketCount((short) packets.length);
			
			int size = Math.min(count, packetSize);
			byte[] payload = new byte[size];
			System.arraycopy(data, offset, payload, 0, size);
			packet.setPayload(payload);
			
			offset += size;
			count -= size;
		}
		
		return packets;
	}
	
}
