/*
 * Encodes and decodes message type 0xC4, which carries a server name and an IP address as UTF-8
 * strings plus two int port numbers. The wire order is name, IP, androidPort, iphonePort, which
 * differs from both the field order and the constructor order, and toArray and read must agree on
 * it. Strings go out behind a one-byte length and the ports as little-endian 4-byte ints. The
 * class is also Serializable, and the static MsgType is not part of the serialized state.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ServerInfo implements IMsg, Serializable
{
    private static final long serialVersionUID = -4948268943512637728L;
    public static byte MsgType = (byte)0xC4;
    private int androidPort;
    private String serverName;
    private String serverIp;
    private int iphonePort;

    public ServerInfo()
    {
    }

    /**
     * Arguments come ports first, then IP, then name; the two ports share a type, so swapping them
     * compiles without error.
     */
    public ServerInfo(int androidPort, int iphonePort, String serverIp, String serverName)
    {
        this.androidPort = androidPort;
        this.iphonePort = iphonePort;
        this.serverIp = serverIp;
        this.serverName = serverName;
    }

    @Override
    public boolean read(ByteBuffer buffer)
    {
         // Each step needs its input to be present: a null string, or fewer than four bytes for a
         // port, returns false. androidPort stays overwritten if iphonePort is missing.
         boolean ok = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte msgType = buffer.get();
        if(msgType == MsgType)
        {
            serverName = MsgUtil.ReadStrFromBuffer(buffer, false);
            if (serverName != null)
            {
                serverIp = MsgUtil.ReadStrFromBuffer(buffer, false);
                if (serverIp != null)
                {
                    if(buffer.remaining() >= 4)
                    {
                        androidPort = buffer.getInt();
                        if(buffer.remaining() >= 4 )
                        {
                            iphonePort = buffer.getInt();
                            ok = true;
                        }
                    }

                }
            }
        }

        return ok;
    }

    @Override
    public byte[] toArray()
    {
        ByteBuffer serverNameBuffer = Charset.forName("UTF-8").encode(serverName == null ? "" : serverName);
        ByteBuffer serverIpBuffer = Charset.forName("UTF-8").encode(serverIp == null ? "" : serverIp);

        int slen = serverNameBuffer.limit();
        int ilen = serverIpBuffer.limit();

        // A 3-byte name and an 8-byte IP give 1+1+3+1+8+4+4 = 22 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + slen +
                                                1 + ilen +
                                                4 + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.put((byte)slen);
        buffer.put(serverNameBuffer);
        buffer.put((byte)ilen);
        buffer.put(serverIpBuffer);
        // Ports are written as full ints in little-endian order, matching the getInt calls in
        // read.
        buffer.putInt(androidPort);
        buffer.putInt(iphonePort);
        return buffer.array();
    }

    public int getAndroidPort()
    {
        return androidPort;
    }

    public void setAndroidPort(int androidPort)
    {
        this.androidPort = androidPort;
    }

    public int getIphonePort()
    {
        return iphonePort;
    }

    public void setIphonePort(int iphonePort)
    {
        this.iphonePort = iphonePort;
    }

    public String getServerIp()
    {
        return serverIp;
    }

    public void setServerIp(String serverIp)
    {
        this.serverIp = serverIp;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    @Override
    public String toString()
    {
        return "ServerInfo{" +
                "androidPort=" + androidPort +
                ", serverName='" + serverName + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", iphonePort=" + iphonePort +
                '}';
    }
}
