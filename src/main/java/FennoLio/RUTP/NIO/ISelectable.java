/*
 * A datagram channel source that receives each datagram read by a selector.
 */
package FennoLio.RUTP.NIO;

import java.nio.channels.DatagramChannel;

public interface ISelectable extends IAlive {
    DatagramChannel getChannel();

    void onData(byte[] buffer, int offset, int length);
}
