/*
 * Encodes and decodes a message carrying a list of ServerInfo entries: a type byte, a one-byte
 * entry count, then each entry's own encoding back to back. read walks that layout and calls
 * ServerInfo.read on the same buffer, so the buffer position moves forward entry by entry. toArray
 * encodes every entry first, so it knows the total size before it allocates.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GetChildServersMsg implements IMsg {
    /**
     * read checks this byte first and rejects a buffer that starts with any other byte.
     */
    public static byte MsgType = (byte) 0xbc;
    private List<ServerInfo> serverInfos;
    public GetChildServersMsg() {}

    public GetChildServersMsg(List<ServerInfo> serverInfos) {
        this.serverInfos = serverInfos;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        //读MsgType
        if (buffer.get() == MsgType && buffer.remaining() >= 1) {
            //读si长度
            int count = buffer.get();
            //有0个子服务器
            if (count == 0) {
                result = true;
            } else if (count >= 0) {
                // The count byte is signed, so a value above 127 reads as negative and neither
                // branch runs, leaving result false. A count of 0 succeeds and leaves serverInfos
                // null.
                serverInfos = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ServerInfo si = new ServerInfo();
                    if (!si.read(buffer)) {
                        // One failed entry fails the whole message; entries parsed before it stay
                        // in serverInfos.
                        return result;
                    } else {
                        serverInfos.add(si);
                    }
                }
                result = true;
            }
        }

        return result;
    }

    public byte[] toArray() {
        List<byte[]> sisBuffer = new ArrayList<>();
        int totalLen = 0;
        if(serverInfos != null) {
            for(ServerInfo si : serverInfos) {
                byte[] data = si.toArray();
                totalLen += data.length;
                sisBuffer.add(data);
            }
        }

        // The two extra bytes hold the type and the count, so an empty list encodes as just 0xbc
        // followed by 0.
        ByteBuffer buffer = ByteBuffer.allocate(totalLen+2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)sisBuffer.size());
        for(byte[] ds : sisBuffer) {
            buffer.put(ds);
        }
        return buffer.array();
    }

    public List<ServerInfo> getServerInfos() {
        return serverInfos;
    }

    public void setServerInfos(List<ServerInfo> serverInfos) {
        this.serverInfos = serverInfos;
    }

    @Override
    public String toString() {
        return "GetChildServersMsg{" +
                "serverInfos=" + (serverInfos == null ? 0 : serverInfos.size()) +
                '}';
    }
}
