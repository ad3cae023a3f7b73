/*
 * Builds a selector when the pool finds every existing one busy.
 */
package FennoLio.RUTP.NIO;

public interface IRunnableSelectorFactory {
    IRunnableSelector create();
}
