/*
 * Adds a source to a selector, or removes one from it.
 */
package FennoLio.RUTP.NIO;

public interface ISelector {
    void register(ISelectable source);

    void unregister(ISelectable source);
}
