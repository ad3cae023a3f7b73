/*
 * Joins packet payloads, in argument order, into one byte array, taking the timestamp and type
 * from the first packet; the no-argument constructor leaves every field unset.
 */
package com.quatano.utils.frame;

public class Frame {
    private long timestamp;
    private PayloadType type;
    private byte[] data;

    public Frame() {
    }

    // fragments.length >= 1
    public Frame(Packet... fragments) {
        Packet p0 = fragments[0];
        timestamp = p0.getTimestamp();
        type = p0.getType();
        int len = 0;
        for (Packet p: fragments) {
            len += p.getPayload().length;
        }
        // Two passes: sizes first so data is allocated once, e.g. payloads of 3 and 5 bytes give
        // 8.
        data = new byte[len];
        int offset = 0;
        for (Packet p: fragments) {
            byte[] payload = p.getPayload();
            System.arraycopy(payload, 0, data, offset, payload.length);
            offset += payload.length;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PayloadType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
