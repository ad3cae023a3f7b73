/*
 * Keep-alive message holding only a session id: a type byte, a one-byte length and the UTF-8
 * bytes. read checks the type byte, then reads the string through MsgUtil.ReadStrFromBuffer and
 * fails if it returns null.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class KeepAliveMsg implements IMsg {
    public static byte MsgType = (byte) 0xc6;
    private String sessionId;
    public KeepAliveMsg() {}

    public KeepAliveMsg(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //读MsgType
        if (buffer.get() == MsgType) {
            //读sid
            sessionId = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(sessionId == null) {
                return result;
            }

            result = true;
        }
        return result;
    }

    public byte[] toArray() {
        // A null session id is sent with length 0. For example, "xy" gives 4 bytes: 0xc6, 2, 'x',
        // 'y', while null gives 0xc6, 0.
        ByteBuffer siBuffer = Charset.forName("UTF-8").encode(sessionId==null ? "" : sessionId);
        int siLen = siBuffer.limit();
        ByteBuffer buffer = ByteBuffer.allocate(1+1+siLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)siLen);
        buffer.put(siBuffer);

        return buffer.array();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "KeepAliveMsg{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
