/*
 * Encodes and decodes two UTF-8 strings as a type byte, then a length-prefixed first string, then
 * a length-prefixed second string, each length being one unsigned byte. read fills first and then
 * second, and returns true only when both were read; toArray writes them in the same order.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class StringPairMsg implements IMsg {

    public String first;
    public String second;
    public static byte typeId = -54; //202

    @Override
    public boolean read(ByteBuffer iodata) {
        boolean result = false;
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        do {
            // The type byte is consumed before the comparison, so a mismatch still advances the
            // position by one.
            if (iodata.get() != typeId || iodata.remaining() < 1) {
                break;
            }
            // The length byte is unsigned, as toArray writes lengths up to 255.
            int len = iodata.get() & 0xff;
            if (len <= 0 || iodata.remaining() < len) {
                break;
            }
            byte[] arr = new byte[len];
            iodata.get(arr);
            // Set even if the second string then fails, while read still returns false.
            first = Charset.forName("UTF-8").decode(ByteBuffer.wrap(arr)).toString();
            if (iodata.remaining() < 1) {
                break;
            }
            len = iodata.get() & 0xff;
            if (len <= 0 || iodata.remaining() < len) {
                break;
            }
            arr = new byte[len];
            iodata.get(arr);
            second = Charset.forName("UTF-8").decode(ByteBuffer.wrap(arr)).toString();
            // Must be filled in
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
        // One type byte, two length bytes and both strings; first "ab" and second "c" give
        // 1+1+2+1+1 = 6.
        int arrLen = 2 + buffer_1.limit() + 1 + buffer_2.limit();
        ByteBuffer iodata = ByteBuffer.allocate(arrLen);
        iodata.order(ByteOrder.LITTLE_ENDIAN);
        iodata.put(typeId);
        iodata.put((byte) buffer_1.limit());
        iodata.put(buffer_1);
        iodata.put((byte) buffer_2.limit());
        iodata.put(buffer_2);
        return iodata.array();
    }
}
