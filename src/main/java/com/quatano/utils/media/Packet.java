/*
 * One decoded wire packet: slice packetNo of packetTotal, counting from 1, of a frame's payload,
 * plus its header fields.
 */
package com.quatano.utils.media;

public class Packet {
    public final static byte[] MAGIC = {0x53, 0x53, 0x41, 0x56};

    public long timestamp;
    public int channel;
    public FrameType type;
    public short packetNo;
    public short packetTotal;
    public byte[] payload;
}
