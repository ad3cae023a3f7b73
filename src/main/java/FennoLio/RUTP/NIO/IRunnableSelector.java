/*
 * A selector that runs on a pool thread and reports whether it is busy.
 */
package FennoLio.RUTP.NIO;

public interface IRunnableSelector extends ISelector, Runnable {
    boolean isBusy();
}
