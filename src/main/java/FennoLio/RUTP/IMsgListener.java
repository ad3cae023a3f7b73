/*
 * Called with each fully reassembled message as a byte range.
 */
package FennoLio.RUTP;

public interface IMsgListener {
	void onMsg(byte[] bytes, int offset, int size);
}
