/*
 * Defines the packet prefix and the 14-byte header size.
 */
package FennoLio.RUTP;

public abstract class RutpSettings {
	
	public static final byte[] Prefix = new byte[] {'R', 'U', 'T', 'P'};
	
	public static final int HeaderSize = Prefix.length + 4 + 2 + 2 + 2;
	
}
