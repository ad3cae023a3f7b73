/*
 * Contract for a message client: queue messages to send, close it, and manage its listeners.
 */
package FennoLio.JMF2;

public interface IMsgClient{

    void send(IMsg msg);
    
    void dispose();
    
    void addMsgListener(IMsgListener msgListener);
    
    void removeMsgListener(IMsgListener msgListener);
}
