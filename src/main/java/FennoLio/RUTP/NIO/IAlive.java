/*
 * A single liveness query, which the server answers with its started flag.
 */
package FennoLio.RUTP.NIO;

public interface IAlive {
    boolean isAlive();
}
