/*
 * Login request carrying an account, a password, a client type and a show-group flag. The wire
 * order is account, password, flag byte, client type, so read and toArray must change together.
 * Each string is a one-byte length plus UTF-8 bytes and is read back through
 * MsgUtil.ReadStrFromBuffer, where null means failure. read returns false at the first missing
 * field and leaves the fields read before it set.
 */
package FennoLio.Phone.Common;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.MsgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class LoginReqMsg implements IMsg {
    public static byte MsgType = (byte) 0xbe;
    private String account;
    private String clientType;
    private String pwd;
    private boolean isShowGroup;
    public LoginReqMsg() {}

    /**
     * Takes pwd before clientType. Both are strings, so swapped arguments still compile.
     */
    public LoginReqMsg(String account, String pwd, String clientType,boolean isShowGroup) {
        this.account = account;
        this.clientType = clientType;
        this.pwd = pwd;
        this.isShowGroup = isShowGroup;
    }

    public boolean read(ByteBuffer buffer) {
        boolean result = false;
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //读MsgType
        if (buffer.get() == MsgType) {
            //读acountStr
            account = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(account == null) {
                return result;
            }

            //读pwd
            pwd = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(pwd == null) {
                return result;
            }

            // Guards the flag byte, so a truncated message returns false rather than throwing
            // before clientType is read.
            if(buffer.remaining()<1) {
                return result;
            }
            // Only 0x01 means true.
            isShowGroup = (buffer.get()) == (byte)0x01;

            //读clientType
            clientType = MsgUtil.ReadStrFromBuffer(buffer,false);
            //读失败
            if(clientType == null) {
                return result;
            }

            result = true;
        }
        return result;
    }

    public byte[] toArray() {
        ByteBuffer acBuffer = Charset.forName("UTF-8").encode(account==null ? "" : account);
        ByteBuffer pdBuffer = Charset.forName("UTF-8").encode(pwd ==null ? "" : pwd);
        ByteBuffer ctBuffer = Charset.forName("UTF-8").encode(clientType ==null ? "" : clientType);
        int acLen = acBuffer.limit();
        int pdLen = pdBuffer.limit();
        int ctLen = ctBuffer.limit();
        // The size is one type byte, three length bytes, one flag byte and the three strings.
        // Example: account "a", pwd "bc", client type "d" and flag false give 1+1+1+1+2+1+1+1 = 9
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1+1+acLen+1+pdLen+1+ctLen+1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(MsgType);
        buffer.put((byte)acLen);
        buffer.put(acBuffer);
        buffer.put((byte)pdLen);
        buffer.put(pdBuffer);
        buffer.put(isShowGroup?(byte) 0x01:0x00);
        buffer.put((byte)ctLen);
        buffer.put(ctBuffer);

        return buffer.array();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public boolean isShowGroup() {
        return isShowGroup;
    }

    public void setShowGroup(boolean showGroup) {
        isShowGroup = showGroup;
    }

    @Override
    public String toString() {
        return "LoginReqMsg{" +
                "account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", isShowGroup=" + isShowGroup +
                ", clientType='" + clientType + '\'' +
                '}';
    }
}
