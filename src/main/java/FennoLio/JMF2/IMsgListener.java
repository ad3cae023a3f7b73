/*
 * Callbacks a client raises on a connect timeout, on going online or offline, and for each
 * received message.
 */
package FennoLio.JMF2;

public interface IMsgListener{
    void onTimeout(IMsgClient client);

    void onClientOnline(IMsgClient client);

    void onClientOffline(IMsgClient client);

    void onGotMsg(IMsgClient socketClient, IMsg msg);
}
