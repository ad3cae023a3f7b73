/*
 * An entry that is either a group or a camera. It is encoded as a type byte, then name, id and
 * parent id as one-byte length plus UTF-8 strings, then a node-type byte, online and ptz flag
 * bytes, and last the media URL string. GetChildsRespMsg and LoginRespMsg call Node.read again and
 * again on one buffer, so read must take exactly one node's bytes, in the same field order toArray
 * writes. read stops with false at the first field that is missing or fails. The class is also
 * Serializable.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class Node implements IMsg, Serializable {
    public static byte MsgType = (byte) 0xc0;
    private String id;
    private String mediaUrl;
    private String name;
    /**
     * Instances built with the no-argument or id-only constructor keep these defaults: Camera, and
     * ptz false.
     */
    private NodeType nodeType = NodeType.Camera;
    private String parentId;
    private boolean ptz = false;
    private boolean isOnline;

    public Node() {}

    public Node(String id) {
        this.id = id;
    }

    public Node(String id, String mediaUrl, String name, NodeType nodeType, String parentId, boolean ptz,boolean isOnline) {
        this.id = id;
        this.mediaUrl = mediaUrl;
        this.name = name;
        this.nodeType = nodeType;
        this.parentId = parentId;
        this.ptz = ptz;
        this.isOnline = isOnline;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //读MsgType
        if (buffer.get() == MsgType) {
            //读name
            name = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(name == null) {
                return result;
            }

            //读id
            id = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(id == null) {
                return result;
            }

            //读parentId
            parentId = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(parentId == null) {
                return result;
            }

            //读nodeType
            try {
                // The byte widens to int, so this calls NodeType.valueOf(int), not the enum's
                // valueOf(String). A byte other than 0 or 1 yields null rather than throwing. The
                // catch covers get() on an exhausted buffer, which throws
                // BufferUnderflowException.
                nodeType = NodeType.valueOf(buffer.get());
            } catch(Exception e) {
                return result;

            }

            // Each flag byte is guarded, so a truncated entry returns false instead of throwing;
            // only 0x01 reads as true.
            if(buffer.remaining()<1) {
                return result;
            }
            isOnline = (buffer.get()) == (byte)0x01;

            if(buffer.remaining()<1) {
                return result;
            }
            ptz = (buffer.get()) == (byte)0x01;

            //读mediaUrl
            mediaUrl = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(mediaUrl == null) {
                return result;
            }

            result = true;
        }
        return result;
    }

    public byte[] toArray() {
        // The limit of each encoded buffer is its UTF-8 byte count, which gives both the
        // allocation size and the length prefix; a null field is written with length 0.
        ByteBuffer nBuffer = Charset.forName("UTF-8").encode(name==null ? "" : name);
        ByteBuffer idBuffer = Charset.forName("UTF-8").encode(id ==null ? "" : id);
        ByteBuffer pidBuffer = Charset.forName("UTF-8").encode(parentId ==null ? "" : parentId);
        ByteBuffer muBuffer = Charset.forName("UTF-8").encode(mediaUrl ==null ? "" : mediaUrl);
        int nLen = nBuffer.limit();
        int idLen = idBuffer.limit();
        int pidLen = pidBuffer.limit();
        int muLen = muBuffer.limit();
        // The size is one type byte, four length bytes, three bytes for node type and flags, plus
        // the string bytes. Example: name "n", id "1", parent id "p" and an empty media URL give
        // 8+1+1+1+0 = 11 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1+1+nLen+1+idLen+1+pidLen+1+1+1+1+muLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)nLen);
        buffer.put(nBuffer);
        buffer.put((byte)idLen);
        buffer.put(idBuffer);
        buffer.put((byte)pidLen);
        buffer.put(pidBuffer);

        // Writes 0 for Group and 1 for Camera, the codes that NodeType.valueOf(int) reads back.
        buffer.put((byte) nodeType.value());

        buffer.put(isOnline?(byte) 0x01:0x00);
        buffer.put(ptz?(byte) 0x01:0x00);

        buffer.put((byte)muLen);
        buffer.put(muBuffer);

        return buffer.array();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isPtz() {
        return ptz;
    }

    public void setPtz(boolean ptz) {
        this.ptz = ptz;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public String toString() {
        return "Node{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", parentId='" + parentId + '\'' +
                ", nodeType=" + nodeType +
                ", isOnline=" + isOnline +
                ", ptz=" + ptz +
                ", mediaUrl='" + mediaUrl + '\'' +
                '}';
    }
}
