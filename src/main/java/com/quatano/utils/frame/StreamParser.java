/*
 * Turns a byte stream that arrives in arbitrary chunks into packets: feed appends bytes to a
 * shared queue under a lock, parseBuffer skips ahead to a possible magic start and lifts out a
 * 17-byte header, and parseHeader validates that header and reads the payload. A bad header puts
 * all but its first byte back, so scanning resumes one byte later. A header whose payload has not
 * fully arrived is put back whole until the next feed.
 */
package com.quatano.utils.frame;

import com.quatano.utils.ByteUtils;

import java.util.LinkedList;

public class StreamParser {
    private final LinkedList buffer = new LinkedList();
    /**
     * Scratch space for the header: 4 magic, 1 type, 2 index, 2 count, 4 timestamp and 4 length
     * bytes.
     */
    private final byte[] header = new byte[17];
    private final PacketListener listener;

    public StreamParser(PacketListener listener) {
        this.listener = listener;
    }

    private void parseBuffer() {
        for (;;) {
            // Drop bytes until one could begin the magic.
            while (buffer.size() > 0 && (byte)buffer.peek() != Packet.MAGIC[0]) {
                buffer.poll();
            }
            if (buffer.size() < header.length) {
                break;
            }
            for (int i = 0; i < header.length; i++) {
                header[i] = (byte)buffer.poll();
            }
            switch (parseHeader()) {
            case True: break;
            case False:
                // header emitted, the rest not
                for (int i = header.length - 1; i >= 1; i--) {
                    buffer.addFirst(header[i]);
                }
                break;
            case More:
                // nothing emitted from the header
                for (int i = header.length - 1; i >= 0; i--) {
                    buffer.addFirst(header[i]);
                }
                return;
            }
        }
    }

    private ParseResult parseHeader() {
        // The first 4 bytes, check if magic
        for (int i = 0; i < Packet.MAGIC.length; i++) {
            if (header[i] != Packet.MAGIC[i]) {
                return ParseResult.False;
            }
        }
        // 5th byte must be in the valid range
        byte type = header[4];
        // Accepts codes 1 to 7, so fromCode below never yields UNKNOWN.
        if (type < PayloadType.HEADER.getCode() || type >= PayloadType.UNKNOWN.getCode()) {
            return ParseResult.False;
        }
        // index and count
        int index = ((header[5] & 0xFF) << 8) | (header[6] & 0xFF);
        if (index == 0) {
            // index is 1-based
            return ParseResult.False;
        }
        int count = ((header[7] & 0xFF) << 8) | (header[8] & 0xFF);
        if (count == 0) {
            return ParseResult.False;
        }
        else if (index > count) {
            return ParseResult.False;
        }
        // timestamp
        long timestamp = ByteUtils.bytesToLong(header[9], header[10], header[11], header[12]);
        // payload length
        long len = ByteUtils.bytesToLong(header[13], header[14], header[15], header[16]);
        // A sanity check
        if (len < 0 || len > 0x40000) {
            return ParseResult.False;
        }
        // The header is already out of the queue, so size counts only the bytes after it.
        if (buffer.size() < len) {
            // undetermined yet
            return ParseResult.More;
        }
        Packet packet = new Packet();
        packet.setTimestamp(timestamp);
        packet.setType(PayloadType.fromCode(type));
        packet.setIndex(index);
        packet.setCount(count);
        byte[] payload = new byte[(int)len];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte)buffer.poll();
        }
        packet.setPayload(payload);
        if (listener != null) {
            listener.onPacket(packet);
        }
        return ParseResult.True;
    }

    public void feed(byte[] data) {
        // Listener callbacks run inside this lock, since parsing finishes before the lock is
        // released.
        synchronized (buffer) {
            for (byte b : data) {
                buffer.add(b);
            }
            parseBuffer();
        }
    }
}
