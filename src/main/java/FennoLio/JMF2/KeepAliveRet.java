/*
 * A keep-alive message whose wire form is the type byte, then a one-byte length and the UTF-8
 * MsgId, then a one-byte length and the UTF-8 Time. With a 36-byte id and a 19-byte time, toArray
 * allocates 1 + 1 + 36 + 1 + 19 = 58 bytes. Only single bytes are read and written, so the
 * little-endian order set on the buffers changes nothing in this format.
 */
package FennoLio.JMF2;

import java.nio.ByteOrder;

public class KeepAliveRet implements IMsg
{
    /**
     * Type byte that AbstractMsgBuilder uses to route incoming bytes to this class.
     */
    public static byte MsgType = (byte)153;

    public String MsgId;

    public String Time;
    
    @Override
	public boolean read(java.nio.ByteBuffer buffer)
    {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The type byte is consumed here, so the buffer must be positioned at the start of the
        // message.
        if (buffer.get() != MsgType) return false;
        if (buffer.remaining() < MsgUtil.getByteLen()) return false;

        // The length byte is read unsigned, as toArray writes it.
        int len = buffer.get() & 0xFF;
        if (buffer.remaining() < len) return false;

        byte[] bs = new byte[len];
        buffer.get(bs);
        // Each length check comes before its get, so a truncated message returns false and never
        // throws BufferUnderflowException.
        this.MsgId = Encoding.UTF8.get_charset().decode(java.nio.ByteBuffer.wrap(bs)).toString();

        if (buffer.remaining() < MsgUtil.getByteLen()) return false;
        len = buffer.get() & 0xFF;
        if (buffer.remaining() < len) return false;
        bs = new byte[len];
        buffer.get(bs);
        this.Time = Encoding.UTF8.get_charset().decode(java.nio.ByteBuffer.wrap(bs)).toString();

        return true;
    }

    @Override
    public byte[] toArray()
    {
        // Each encode yields a buffer whose limit is the encoded byte count, and that count sizes
        // the allocation.
        java.nio.ByteBuffer bMsgId = Encoding.UTF8.get_charset().encode(MsgId);
        java.nio.ByteBuffer bTime = Encoding.UTF8.get_charset().encode(Time);

        java.nio.ByteBuffer buffer =
            java.nio.ByteBuffer.allocate(
                MsgUtil.getByteLen() +
                MsgUtil.getByteLen() +
                bMsgId.limit() +
                MsgUtil.getByteLen() +
                bTime.limit()
                );
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MsgType);
        // The length is cut to one byte, so each string must encode to at most 255 bytes to read
        // back correctly.
        buffer.put((byte)bMsgId.limit());
        buffer.put(bMsgId);
        buffer.put((byte)bTime.limit());
        buffer.put(bTime);
        
        return buffer.array();
    }
}
