/*
 * Contract for decoding messages from bytes, making keep-alive messages and holding a session id.
 */
package FennoLio.JMF2;

public interface IMsgBuilder
{
	IMsg read(byte[] buffer, int offset, int count);
	
	IMsg getKeepAliveMsg();

    boolean isKeepAliveMsg(IMsg msg);

    void setSessionId(String sessionId);
}
