/*
 * Holds one parsed unit of the stream: its type, its 1-based index within a frame of count parts,
 * its timestamp and its payload, all filled in through setters.
 */
package com.quatano.utils.frame;

public class Packet {
    /**
     * The four bytes a packet header must start with.
     */
    public static final byte[] MAGIC = new byte[] {'S', 'S', 'A', 'V'};
    private PayloadType type;
    /**
     * Defaults of index 1 and count 1 make a packet whose index and count were never set a whole
     * frame on its own.
     */
    private int index = 1;
    private int count = 1;
    private long timestamp;
    private byte[] payload;

    public long getTimestamp() {
        return timestamp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(PayloadType type) {
        this.type = type;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getPayload() {
        return payload;
    }

    public PayloadType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
