/*
 * Encodes and decodes message type 0xC5, which carries a version, a remark and a download URL as
 * three UTF-8 strings. On the wire they appear as version, remark, download URL, each behind a
 * one-byte length. This differs from the field and constructor order, so toArray and read must use
 * the same sequence. The class is also Serializable, with a fixed serialVersionUID.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class VersionConfig implements IMsg, Serializable
{
    private static final long serialVersionUID = 358386159143553657L;
    public static byte MsgType = (byte)0xC5;
    private String downLoadUrl;
    private String version;
    private String remark;

    public VersionConfig()
    {

    }

    /**
     * All three arguments are Strings, so passing them in wire order instead of this order
     * compiles but swaps the fields.
     */
    public VersionConfig(String downLoadUrl, String remark, String version)
    {
        this.downLoadUrl = downLoadUrl;
        this.remark = remark;
        this.version = version;
    }

    @Override
    public boolean read(ByteBuffer buffer)
    {
        // Reads the type byte and then the three strings through MsgUtil.ReadStrFromBuffer. The
        // first null result ends decoding with false and keeps the fields read before it.
        boolean ok = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte msgType = buffer.get();
        if(msgType == MsgType)
        {
            version = MsgUtil.ReadStrFromBuffer(buffer, false);
            if (version != null)
            {
                remark = MsgUtil.ReadStrFromBuffer(buffer, false);
                if (remark != null)
                {
                    downLoadUrl = MsgUtil.ReadStrFromBuffer(buffer, false);
                    if (downLoadUrl != null)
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

        // Null fields are encoded as empty strings and so carry a length byte of 0.
        ByteBuffer versionBuffer = Charset.forName("UTF-8").encode(version == null ? "" : version);
        ByteBuffer remarkBuffer = Charset.forName("UTF-8").encode(remark == null ? "" : remark);
        ByteBuffer downLoadUrlBuffer = Charset.forName("UTF-8").encode(downLoadUrl == null ? "" : downLoadUrl);

        int vlen = versionBuffer.limit();
        int rlen = remarkBuffer.limit();
        int dlen = downLoadUrlBuffer.limit();

        // A 5-byte version, an empty remark and a 20-byte URL give 1+1+5+1+0+1+20 = 29 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + vlen +
                                                1 + rlen +
                                                1 + dlen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.put((byte)vlen);
        buffer.put(versionBuffer);
        buffer.put((byte)rlen);
        buffer.put(remarkBuffer);
        buffer.put((byte)dlen);
        buffer.put(downLoadUrlBuffer);
        return buffer.array();
    }

    public String getDownLoadUrl()
    {
        return downLoadUrl;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getVersion()
    {
        return version;
    }

    public void setDownLoadUrl(String downLoadUrl)
    {
        this.downLoadUrl = downLoadUrl;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        return "VersionConfig{" +
                "downLoadUrl='" + downLoadUrl + '\'' +
                ", version='" + version + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
