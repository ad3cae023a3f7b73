/*
 * Login response carrying a success flag, a user group, a user name, a session id, a VersionConfig
 * and a list of root Node entries. On the wire come the type byte and the success byte, then the
 * three strings as one-byte length plus UTF-8 bytes, then the VersionConfig's own encoding, a
 * one-byte node count and each node's encoding. read parses this in place and calls
 * VersionConfig.read and Node.read on the same buffer, so the position moves through each nested
 * part. It returns false at the first part that fails and leaves the fields read before it set.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LoginRespMsg implements IMsg {
    public static byte MsgType = (byte) 0xbf;
    private boolean isSuccess;
    private List<Node> root;
    private String sessionId;
    private String userGroup;
    private String userName;
    private VersionConfig version;

    public LoginRespMsg() {
    }

    public LoginRespMsg(boolean success, List<Node> root, String sessionId, String userGroup, String userName, VersionConfig version) {
        isSuccess = success;
        this.root = root;
        this.sessionId = sessionId;
        this.userGroup = userGroup;
        this.userName = userName;
        this.version = version;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //读MsgType
        if(buffer.get() == MsgType && buffer.remaining()>=1) {
            //读isSuccess
            isSuccess = buffer.get() == (byte)0x01;
            //读userGroup
            userGroup = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(userGroup == null) {
                return result;
            }

            //读userName
            userName = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(userName == null) {
                return result;
            }

            //读sessionId
            sessionId = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(sessionId == null) {
                return result;
            }

            //读version
            version = new VersionConfig();
            // Whenever the strings parse, read goes on to parse a VersionConfig, so a sender must
            // include one. The remaining-byte check then makes sure the node count byte is there.
            if(!version.read(buffer) || buffer.remaining()<1) {
                return result;
            }

            //读nodeCount
            int nodeCount = buffer.get() & 0xFF;
            // The mask keeps the count in 0 to 255, which matches the single count byte toArray
            // writes. A count of 0 succeeds and leaves root null.
            if(nodeCount == 0) {
                result = true;
            } else if(nodeCount>=0) {
                // A node that fails to parse ends the read with false; nodes parsed before it stay
                // in root.
                root = new ArrayList<>();
                for (int i=0;i<nodeCount;++i) {
                    Node node = new Node();
                    if(node.read(buffer)) {
                        root.add(node);
                    } else {
                        //其中有一个node读失败则认为不成功
                        return result;
                    }
                }

                result = true;
            }
        }
        return result;
    }

    public byte[] toArray() {
        //字符串先编码成字节数组
        ByteBuffer ugBuffer = Charset.forName("UTF-8").encode(userGroup==null ? "" : userGroup);
        ByteBuffer unBuffer = Charset.forName("UTF-8").encode(userName ==null ? "" : userName);
        ByteBuffer sidBuffer = Charset.forName("UTF-8").encode(sessionId ==null ? "" : sessionId);
        // When version is null, an empty VersionConfig is written, as read expects one.
        byte[] vbs;
        if(version != null) {
            vbs = version.toArray();
        } else {
            vbs = new VersionConfig().toArray();
        }
        int ugLen = ugBuffer.limit();
        int unLen = unBuffer.limit();
        int sidLen = sidBuffer.limit();

        List<byte[]> nsBuffer = new ArrayList<>();
        int totalLen = 0;
        if(root != null) {
            for(Node node : root) {
                byte[] data = node.toArray();
                totalLen += data.length;
                nsBuffer.add(data);
            }
        }

        //1+1+1+ugLen+1+unLen+1+sidLen+vbs.length+1+totalLen
        ByteBuffer buffer = ByteBuffer.allocate(3 + ugLen + 1 + unLen + 1 + sidLen + vbs.length + 1 + totalLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        // Success goes out as 0x01 or 0x00, which matches the 0x01 test in read.
        buffer.put((byte)( isSuccess ? 0x01 : 0x00));
        buffer.put((byte)ugLen);
        buffer.put(ugBuffer);
        buffer.put((byte)unLen);
        buffer.put(unBuffer);

        buffer.put((byte)sidLen);
        buffer.put(sidBuffer);

        buffer.put(vbs);

        // The node count goes out as one byte, and read masks it back to 0 to 255.
        buffer.put(((byte)nsBuffer.size()));
        for(byte[] b : nsBuffer) {
            buffer.put(b);
        }

        return buffer.array();
    }


    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * This is null when the message was built without nodes or read with a count of 0; toArray
     * then writes a count of 0.
     */
    public List<Node> getRoot() {
        return root;
    }

    public void setRoot(List<Node> root) {
        this.root = root;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public VersionConfig getVersion() {
        return version;
    }

    public void setVersion(VersionConfig version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "LoginRespMsg{" +
                "isSuccess=" + isSuccess +
                ", userGroup='" + userGroup + '\'' +
                ", userName='" + userName + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", version=" + version +
                ", root=" + (root == null ? 0 : root.size()) +
                '}';
    }
}
