/*
 * Encodes and decodes message type 0xC8, which carries a session id and a list of Node entries.
 * The wire form is the type byte, the session id as a one-byte length plus its UTF-8 bytes, a
 * little-endian 4-byte count, and then each node's own toArray bytes back to back. read reverses
 * this by handing the buffer to Node.read once per counted entry, so each node must consume
 * exactly its own bytes.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusReqMsg implements IMsg
{
    public static byte MsgType = (byte)0xC8;//加1代表响应包
    private List<Node> nodes;
    private String sessionId;
    public QueryDeviceStatusReqMsg()
    {

    }

    public QueryDeviceStatusReqMsg(List<Node> nodes, String sessionId)
    {
        this.nodes = nodes;
        this.sessionId = sessionId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public List<Node> getNodes()
    {
        return nodes;
    }

    public void setNodes(List<Node> nodes)
    {
        this.nodes = nodes;
    }


    @Override
    public boolean read(ByteBuffer buffer)
    {
        boolean ok = false;

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte msgType = buffer.get();
        if(msgType == MsgType)
        {
            sessionId = MsgUtil.ReadStrFromBuffer(buffer, false);
            if (sessionId != null)
            {
                // At least four bytes must remain for the count, and a negative count is rejected.
                if(buffer.remaining() >= 4)
                {
                    int nodeCount = buffer.getInt();
                    if(nodeCount >= 0)
                    {
                        // A count of 0 succeeds without touching nodes, so a fresh instance keeps
                        // nodes null.
                        if(nodeCount > 0)
                        {
                            nodes = new ArrayList<>();
                            for (int i = 0; i < nodeCount; i++)
                            {
                                Node node = new Node();
                                if (!node.read(buffer))
                                {
                                    // When a node fails to read, the method returns false, and
                                    // nodes keeps the entries already added.
                                    return ok;
                                }
                                nodes.add(node);
                            }
                        }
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

        List<byte[]> nsBuffer = new ArrayList<>();

        int slen = sessionIdBuffer.limit();
        int totalLen = 0;
        // Null nodes are sent as a count of 0.
        if(nodes != null)
        {
            for (Node node : nodes)
            {
                byte[] nb = node.toArray();
                totalLen += nb.length;
                nsBuffer.add(nb);
            }
        }


        // A 2-byte session id and two 5-byte nodes give 1+1+2+4+10 = 18 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + slen +
                                                4 + totalLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.put((byte)slen);
        buffer.put(sessionIdBuffer);

        buffer.putInt(nsBuffer.size());
        for (byte[] bs : nsBuffer)
        {
            buffer.put(bs);
        }

        return buffer.array();
    }
}
