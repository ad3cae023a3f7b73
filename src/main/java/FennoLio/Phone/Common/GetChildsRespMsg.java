/*
 * Response message carrying a list of Node entries. Unlike the other list messages here, its count
 * is a four-byte int, so the little-endian order set in read and toArray decides the byte layout.
 * Each node then follows in Node's own encoding and is parsed by Node.read on the same buffer.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GetChildsRespMsg implements IMsg {
    public static byte MsgType = (byte) 0xc7;
    private List<Node> nodes;
    public GetChildsRespMsg() {}

    public GetChildsRespMsg(List<Node> nodes) {
        this.nodes = nodes;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        //读MsgType
        if(buffer.get() == MsgType && buffer.remaining()>=4) {
            // With 2 nodes the header bytes are 0xc7, 02, 00, 00, 00. A negative count returns
            // false. A count of 0 succeeds and leaves nodes null.
            int nodeCount = buffer.getInt();
            if(nodeCount>=0) {
                if(nodeCount>0) {
                    // A node that fails to parse ends the read with false; nodes parsed before it
                    // stay in the list.
                    nodes = new ArrayList<>();
                    for (int i=0;i<nodeCount;++i) {
                        Node node = new Node();
                        if(node.read(buffer)) {
                            nodes.add(node);
                        } else {
                            //其中有一个node读失败则认为不成功
                            return result;
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    public byte[] toArray() {
        List<byte[]> nsBuffer = new ArrayList<>();
        int totalLen = 0;
        if(nodes != null) {
            for(Node node : nodes) {
                byte[] data = node.toArray();
                totalLen += data.length;
                nsBuffer.add(data);
            }
        }

        // The size is one type byte, four count bytes, then the node encodings measured in the
        // loop above.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + totalLen);

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        buffer.putInt(nsBuffer.size());

        for (byte[] bs : nsBuffer) {
            buffer.put(bs);
        }

        return buffer.array();
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    @Override
    public String toString() {
        return "GetChildsReqMsg{" +
                "nodes=" + (nodes==null ? 0 : nodes.size()) +
                '}';
    }
}
