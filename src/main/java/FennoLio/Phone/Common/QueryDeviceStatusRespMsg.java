/*
 * Encodes and decodes message type 0xC9, the response paired with request type 0xC8, carrying only
 * a list of Node entries. The wire form is the type byte, a little-endian 4-byte count, and each
 * node's toArray bytes in sequence. read rebuilds the list by calling Node.read once per counted
 * entry.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class QueryDeviceStatusRespMsg implements IMsg
{
    public static byte MsgType = (byte)0xC9;//加1代表响应包
    private List<Node> nodes;
    public QueryDeviceStatusRespMsg()
    {

    }

    public QueryDeviceStatusRespMsg(List<Node> nodes)
    {
        this.nodes = nodes;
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
            // Needs four bytes for the count. A negative count fails, and a count of 0 succeeds
            // while leaving nodes unchanged.
            if(buffer.remaining() >= 4)
            {
                int nodeCount = buffer.getInt();
                if(nodeCount >= 0)
                {
                    if(nodeCount > 0)
                    {
                        nodes = new ArrayList<>();
                        for (int i = 0; i < nodeCount; i++)
                        {
                            Node node = new Node();
                            if (!node.read(buffer))
                            {
                                // A node that fails to read ends decoding with false, and nodes
                                // keeps whatever was read before it.
                                return ok;
                            }
                            nodes.add(node);
                        }
                    }
                    ok = true;
                }
            }
        }

        return ok;
    }

    @Override
    public byte[] toArray()
    {
        List<byte[]> nsBuffer = new ArrayList<>();

        int totalLen = 0;
        if(nodes != null)
        {
            for (Node node : nodes)
            {
                byte[] nb = node.toArray();
                totalLen += nb.length;
                nsBuffer.add(nb);
            }
        }


        // Three 6-byte nodes give 1+4+18 = 23 bytes; null nodes give 5 bytes with a count of 0.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + totalLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.putInt(nsBuffer.size());
        for (byte[] bs : nsBuffer)
        {
            buffer.put(bs);
        }

        return buffer.array();
    }
}
