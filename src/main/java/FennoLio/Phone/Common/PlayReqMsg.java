/*
 * Request naming a device, sent together with a session id. On the wire come a type byte, then the
 * session id, then the device id, each as a one-byte length plus UTF-8 bytes. That is the reverse
 * of the two-argument constructor's order. read takes both strings through
 * MsgUtil.ReadStrFromBuffer and fails on a null return.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PlayReqMsg implements IMsg {
    public static byte MsgType = (byte) 0xc1;
    private String deviceId;
    private String sessionId;
    public PlayReqMsg() {}

    public PlayReqMsg(String deviceId) {
        // Leaves sessionId null, which toArray sends as a zero-length string.
        this(deviceId, null);
    }

    public PlayReqMsg(String deviceId, String sessionId) {
        this.deviceId = deviceId;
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

            //读deviceId
            deviceId = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(deviceId == null) {
                return result;
            }

            result = true;
        }
        return result;
    }

    public byte[] toArray() {
        ByteBuffer siBuffer = Charset.forName("UTF-8").encode(sessionId==null ? "" : sessionId);
        ByteBuffer piBuffer = Charset.forName("UTF-8").encode(deviceId ==null ? "" : deviceId);
        int siLen = siBuffer.limit();
        int piLen = piBuffer.limit();
        // Example: sessionId "s1" and deviceId "d" give 1+1+2+1+1 = 6 bytes: 0xc1, 2, 's', '1', 1,
        // 'd'.
        ByteBuffer buffer = ByteBuffer.allocate(1+1+siLen+1+piLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)siLen);
        buffer.put(siBuffer);
        buffer.put((byte)piLen);
        buffer.put(piBuffer);


        return buffer.array();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "PlayReqMsg{" +
                "deviceId='" + deviceId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
