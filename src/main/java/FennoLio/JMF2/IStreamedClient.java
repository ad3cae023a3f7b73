/*
 * A message client that opens a socket to a host and port, with a connect timeout and a read
 * timeout.
 */
package FennoLio.JMF2;

public interface IStreamedClient extends IMsgClient{

    public boolean open(String host, int port, int timeout, int soTimeout);
}
