/*
 * Turns a range of message bytes into an ordered array of packets.
 */
package FennoLio.RUTP;

public interface IMsgEncoder {
	RutpPacket[] encode(byte[] bytes, int offset, int size);
}
