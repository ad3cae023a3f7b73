/*
 * Called once for each packet parsed from the incoming bytes.
 */
package FennoLio.RUTP;

public interface IPacketListener {
	
	void onPacket(RutpPacket packet);
	
}
