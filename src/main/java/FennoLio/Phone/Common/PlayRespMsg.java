/*
 * Encodes and decodes message type 0xC2, which carries a play id and a play URL as UTF-8 strings.
 * toArray writes the type byte and then each string behind a one-byte length. read checks the type
 * byte and reads the two strings back in that same order.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PlayRespMsg implements IMsg, Serializable
{
    private static final long serialVersionUID = 6846635108124953793L;
    public static byte MsgType = (byte)0xC2;
    private String deviceId;
    private String playId;
    private String playUrl;

    public PlayRespMsg()
    {

    }

    public PlayRespMsg(String deviceId, String playId, String playUrl)
    {
        this.playId = playId;
        this.playUrl = playUrl;
    }

    /**
     * Switches the buffer to little-endian and consumes bytes from its current position. A wrong
     * type byte or a null string read returns false, and any field read before that point stays
     * set.
     */
    @Override
    public boolean read(ByteBuffer buffer)
    {
        boolean ok = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte msgType = buffer.get();
        if (msgType == MsgType)
        {
            playId = MsgUtil.ReadStrFromBuffer(buffer, false);
            if (playId != null)
            {
                playUrl = MsgUtil.ReadStrFromBuffer(buffer, false);
                if (playUrl != null)
                {
                    ok = true;
                }
            }
        }

        return ok;
    }

    @Override
    public byte[] toArray()
    {

        ByteBuffer playIdBuffer = Charset.forName("UTF-8").encode(playId == null ? "" : playId);
        ByteBuffer playUrlBuffer = Charset.forName("UTF-8").encode(playUrl == null ? "" : playUrl);

        // limit() gives the UTF-8 byte count; the encoder's backing array can be longer, so its
        // length is not used.
        int plen = playIdBuffer.limit();
        int ulen = playUrlBuffer.limit();

        // A 2-byte playId and a 10-byte playUrl give 1+1+2+1+10 = 15 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + plen + 1 + ulen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.put((byte)plen);
        buffer.put(playIdBuffer);
        buffer.put((byte)ulen);
        buffer.put(playUrlBuffer);
        return buffer.array();
    }

    public String getPlayId()
    {
        return playId;
    }

    public void setPlayId(String playId)
    {
        this.playId = playId;
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    public void setPlayUrl(String playUrl)
    {
        this.playUrl = playUrl;
    }

    @Override
    public String toString()
    {
        return "PlayRespMsg{" +
                "playId='" + playId + '\'' +
                ", playUrl='" + playUrl + '\'' +
                '}';
    }
}
