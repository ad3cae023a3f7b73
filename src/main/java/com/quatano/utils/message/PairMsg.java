package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Layout: type byte, then second and first, each as a 1-byte length followed by UTF-8 bytes.
 */
public class PairMsg implements IMsg {

    public String first;
    public String second;
    /**
     * As a signed byte, 200 is stored as -56.
     */
    public static byte typeId = -56; //200

    @Override
    public boolean read(ByteBuffer iodata) {
        boolean result = false;
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        do {
            // type
            if (iodata.get() != typeId || iodata.remaining() < 1)
                break;
            // The length byte is unsigned, as toArray writes lengths up to 255.
            int len = iodata.get() & 0xff;
            if (len <= 0 || iodata.remaining() < len)
                break;
            byte[] arr = new byte[len];
            iodata.get(arr);
            // Second is written to the wire before first, so it is read first.
            second = Charset.forName("UTF-8").decode(ByteBuffer.wrap(arr)).toString();
            if (iodata.remaining() < 1) {
                break;
            }
            len = iodata.get() & 0xff;
            // A zero second length still succeeds, leaving first as it was.
            if (len <= 0) {
                // success, the first is missing
                result = true;
                break;
            }
            if (iodata.remaining() < len) {
                // success, the first is truncated and left unset
                result = true;
                break;
            }
            arr = new byte[len];
            iodata.get(arr);
            first = Charset.forName("UTF-8").decode(ByteBuffer.wrap(arr)).toString();
            // first must be filled in
            result = true;
        } while (false);
        return result;
    }

    @Override
    public byte[] toArray() {
        ByteBuffer buffer_1 = Charset.forName("UTF-8").encode(first);
        ByteBuffer buffer_2 = Charset.forName("UTF-8").encode(second);
        // A length byte holds at most 255, so longer strings are cut to their first 255 bytes.
        buffer_1.limit(Math.min(buffer_1.limit(), 255));
        buffer_2.limit(Math.min(buffer_2.limit(), 255));
        // 1 type byte, 1 length and the bytes of each string; e.g. "a" and "bc" give 6.
        int arrLen = 2 + buffer_1.limit() + 1 + buffer_2.limit();
        ByteBuffer iodata = ByteBuffer.allocate(arrLen);
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        iodata.put(typeId);
        // The order here matches read(): second goes before first.
        iodata.put((byte) buffer_2.limit());
        iodata.put(buffer_2);
        iodata.put((byte) buffer_1.limit());
        iodata.put(buffer_1);
        return iodata.array();
    }
}
