/*
 * Places a source on some selector and returns that selector.
 */
package FennoLio.RUTP.NIO;

public interface ISelectorPool {
    ISelector register(ISelectable source);
}
