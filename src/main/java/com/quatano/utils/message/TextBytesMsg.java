package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Layout: type byte, 1-byte text length, UTF-8 text, 4-byte little-endian data length, then the
 * data.
 */
public class TextBytesMsg implements IMsg {

    public String text;
    public byte[] data;
    /**
     * As a signed byte, 201 is stored as -55.
     */
    public static byte typeId = -55; //201

    @Override
    public boolean read(ByteBuffer iodata) {
        boolean result = false;
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        do {
            // The type byte is always consumed, even when it does not match.
            if (iodata.get() != typeId || iodata.remaining() < 1)
                break;
            // The length byte is unsigned, as toArray writes lengths up to 255.
            int len = iodata.get() & 0xff;
            if (len <= 0 || iodata.remaining() < len)
                break;
            byte[] textArray = new byte[len];
            iodata.get(textArray);
            text = Charset.forName("UTF-8").decode(ByteBuffer.wrap(textArray)).toString();
            if (iodata.remaining() < 4)
                break;
            len = iodata.getInt();
            // Empty data is accepted, as writing with null data produces a zero length.
            if (len < 0 || iodata.remaining() < len)
                break;
            data = new byte[len];
            iodata.get(data);
            // text must be set here
            result = true;
        } while (false);
        return result;
    }

    @Override
    public byte[] toArray() {
        ByteBuffer textBuffer0 = Charset.forName("UTF-8").encode(text);
        // A length byte holds at most 255, so a longer text is cut to its first 255 bytes.
        textBuffer0.limit(Math.min(textBuffer0.limit(), 255));
        int dataLen = data == null ? 0 : data.length;
        // 1 type byte, 1 text length, the text, 4 length bytes, then the data; e.g. "ab" and 3
        // data bytes give 11.
        int arrLen = 2 + textBuffer0.limit() + 4 + dataLen;
        ByteBuffer iodata = ByteBuffer.allocate(arrLen);
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        iodata.put(typeId);
        iodata.put((byte) textBuffer0.limit());
        iodata.put(textBuffer0);
        iodata.putInt(dataLen);
        if (data != null) {
            iodata.put(data);
        }
        return iodata.array();
    }
}
