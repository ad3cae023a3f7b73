/*
 * Sends one whole message as bytes to the client's fixed peer.
 */
package FennoLio.RUTP;

import java.io.IOException;
import java.net.SocketException;

public interface IRutpClient {
	
	void send(byte[] bytes) throws IOException, SocketException;
			
}
