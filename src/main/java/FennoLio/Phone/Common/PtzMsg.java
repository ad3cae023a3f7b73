/*
 * Encodes and decodes message type 0xC3, which carries a session id, a play id and a command as
 * three UTF-8 strings. On the wire the order is session id, play id, command, which differs from
 * the constructor argument order, so toArray and read must keep that order in step. Each string is
 * written as a one-byte byte length followed by its bytes, and read takes the strings back through
 * MsgUtil.ReadStrFromBuffer.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PtzMsg implements IMsg
{
    public static byte MsgType = (byte)0xC3;
    private String cmd;                 //操作指令 cmd
    private String sessionId;
    private String playId;

    public PtzMsg()
    {

    }

    /**
     * Leaves sessionId null, which toArray sends as an empty string.
     */
    public PtzMsg(String cmd, String playId)
    {
        this(cmd, playId, null);
    }

    public PtzMsg(String cmd, String playId, String sessionId)
    {
        this.cmd = cmd;
        this.playId = playId;
        this.sessionId = sessionId;
    }

    /**
     * Checks the type byte, then reads the three strings in wire order. The first null result
     * stops decoding and returns false, and fields read before it are already overwritten.
     */
    @Override
    public boolean read(ByteBuffer buffer)
    {
        boolean ok = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte msgType = buffer.get();
        if (msgType == MsgType)
        {
            sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
            if (sessionId != null)
            {
                playId = MsgUtil.ReadStrFromBuffer(buffer, false);
                if (playId != null)
                {
                    cmd = MsgUtil.ReadStrFromBuffer(buffer, false);
                    if (cmd != null)
                    {
                        ok = true;
                    }
                }
            }
        }

        return ok;
    }

    @Override
    public byte[] toArray()
    {
        ByteBuffer sessionIdBuffer = Charset.forName("UTF-8").encode(sessionId == null ? "" : sessionId);
        ByteBuffer playIdBuffer = Charset.forName("UTF-8").encode(playId == null ? "" : playId);
        ByteBuffer cmdBuffer = Charset.forName("UTF-8").encode(cmd == null ? "" : cmd);

        // Lengths come from limit(), the encoded byte count, so a multi-byte character counts once
        // per byte.
        int slen = sessionIdBuffer.limit();
        int plen = playIdBuffer.limit();
        int clen = cmdBuffer.limit();

        // An empty sessionId, a 4-byte playId and a 3-byte cmd give 1+1+0+1+4+1+3 = 11 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + slen +
                                                1 + plen +
                                                1 + clen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.put((byte)slen);
        buffer.put(sessionIdBuffer);
        buffer.put((byte)plen);
        buffer.put(playIdBuffer);
        buffer.put((byte)clen);
        buffer.put(cmdBuffer);
        return buffer.array();
    }

    public String getCmd()
    {
        return cmd;
    }

    public void setCmd(String cmd)
    {
        this.cmd = cmd;
    }

    public String getPlayId()
    {
        return playId;
    }

    public void setPlayId(String playId)
    {
        this.playId = playId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    @Override
    public String toString()
    {
        return "PtzMsg{" +
                "cmd='" + cmd + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", playId='" + playId + '\'' +
                '}';
    }
}
