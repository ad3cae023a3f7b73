/*
 * Takes decoded packets one at a time for reassembly into messages.
 */
package FennoLio.RUTP;

public interface IMsgDecoder {
	void input(RutpPacket packet);
}
