/*
 * Request message carrying a session id, a parent id and a show-group flag. toArray writes the
 * type byte, then the session id and the parent id, each as a one-byte length plus UTF-8 bytes,
 * then one flag byte. read expects the same order, reads both strings through
 * MsgUtil.ReadStrFromBuffer and treats a null return as failure. read also leaves the caller's
 * buffer set to little-endian.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class GetChildsReqMsg implements IMsg {
    public static byte MsgType = (byte) 0xbd;
    private String parentId;
    private String sessionId;
    private boolean isShowGroup;
    public GetChildsReqMsg() {}

    public GetChildsReqMsg(String parentId, String sessionId, boolean isShowGroup) {
        this.parentId = parentId;
        this.sessionId = sessionId;
        this.isShowGroup = isShowGroup;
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

            //读pid
            parentId = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(parentId == null) {
                return result;
            }

            // Guards the flag byte, so a message cut off after the parent id returns false instead
            // of throwing.
            if(buffer.remaining()<1) {
                return result;
            }
            //读isShowGroup
            isShowGroup = buffer.get() == (byte)0x01;
            result = true;
        }
        return result;
    }

    public byte[] toArray() {
        // A null string is sent with length 0. The encoded buffer's limit is its UTF-8 byte count,
        // which gives both the allocation size and the length prefix.
        ByteBuffer siBuffer = Charset.forName("UTF-8").encode(sessionId==null ? "" : sessionId);
        ByteBuffer piBuffer = Charset.forName("UTF-8").encode(parentId ==null ? "" : parentId);
        int siLen = siBuffer.limit();
        int piLen = piBuffer.limit();
        // Example: sessionId "ab", parentId "c" and flag true give 7 bytes: 0xbd, 2, 'a', 'b', 1,
        // 'c', 1.
        ByteBuffer buffer = ByteBuffer.allocate(1+1+siLen+1+piLen+1);//MsgType+siLenByte+siLen+piLenByte+piLen+isShowGroup
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)siLen);
        buffer.put(siBuffer);
        buffer.put((byte)piLen);
        buffer.put(piBuffer);

        buffer.put(isShowGroup?(byte) 0x01:0x00);

        return buffer.array();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isShowGroup() {
        return isShowGroup;
    }

    public void setShowGroup(boolean showGroup) {
        isShowGroup = showGroup;
    }

    @Override
    public String toString() {
        return "GetChildsReqMsg{" +
                "isShowGroup=" + isShowGroup +
                ", sessionId='" + sessionId + '\'' +
                ", parentId='" + parentId + '\'' +
                '}';
    }
}
