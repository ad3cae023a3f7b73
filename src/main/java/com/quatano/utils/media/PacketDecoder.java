/*
 * Parses a byte stream into Packet objects. feed appends incoming bytes to a queue, then resync
 * scans it. resync skips to the first magic byte, and matchPacket peeks a 25-byte header and
 * checks it. Once the whole payload has arrived, it consumes header and payload and notifies every
 * PacketListener. Invalid data is skipped one byte at a time, and incomplete data stays queued
 * until the next feed, so a packet split across feed calls is still read.
 */
package com.quatano.utils.media;

import android.util.Log;

import com.quatano.utils.ByteQueue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacketDecoder {
    private final ByteQueue buffer = new ByteQueue(1024 * 512);
    /**
     * Header layout, little-endian: magic at bytes 0-3, type at 4, channel at 5-8, packetNo at
     * 9-10, packetTotal at 11-12, timestamp at 13-20, payload size at 21-24, 25 bytes in all.
     */
    private final byte[] header = new byte[25];
    private final CopyOnWriteArrayList listeners;

    /**
     * The readers copy from header, not from the queue, so matchPacket must fill header with
     * peekBytes before calling them.
     */
    private int readShort(int offset){
        ByteBuffer short_buf = ByteBuffer.allocate(2);
        short_buf.order(ByteOrder.LITTLE_ENDIAN);
        short_buf.put(header, offset, 2);
        ((Buffer) short_buf).flip();

        // Read as unsigned, so packet numbers and totals read as 0..65535.
        return  short_buf.getShort() & 0xffff;
    }

    private long readInt(int offset){
        ByteBuffer int_buf = ByteBuffer.allocate(4);
        int_buf.order(ByteOrder.LITTLE_ENDIAN);
        int_buf.put(header, offset, 4);
        ((Buffer) int_buf).flip();

        // The mask keeps the 32-bit value unsigned: bytes FF FF FF FF read as 4294967295, not -1.
        return int_buf.getInt() & 0xffff_ffffL;
    }

    private long readLong(int offset){
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(header, offset, 8);
        ((Buffer) buf).flip();

        return buf.getLong() & 0xffff_ffff_ffff_ffffL;
    }

    private void resync(){
        do {
            // Bytes before a possible magic start are dropped without being parsed.
            while (buffer.available() > 0 && buffer.peekByte() != Packet.MAGIC[0]) {
                buffer.readByte();
            }

            if (buffer.available() <= 0){
                break;
            }

            MatchResult r = matchPacket();
            // On True the loop goes on to parse the next packet. On False one byte is dropped, so
            // the scan restarts one position later. On More the queue is left untouched until more
            // data is fed.
            switch (r){
                case False:
                    buffer.readByte();
                    break;
                case More:
                    return;
                case True:
                    break;
            }

        }while (true);
    }

    private void notifyPacket(Packet packet){
        // Listeners run synchronously while feed holds the buffer lock; the copy-on-write list
        // lets addListener run during this iteration.
        for (Object listener: listeners){

            PacketListener L = (PacketListener)listener;
            if (L != null){
                L.onPacket(this, packet);
            }
        }
    }

    private MatchResult matchPacket(){
        // Everything up to the full-size check only peeks, so a False or More outcome consumes
        // nothing from the queue.
        if (buffer.available() < header.length) return MatchResult.More;
        buffer.peekBytes(header);
        if (header[0] != Packet.MAGIC[0]
                || header[1] != Packet.MAGIC[1]
                || header[2] != Packet.MAGIC[2]
                || header[3] != Packet.MAGIC[3]
        ) {
            Log.d("", "MediaPacketDecoder._match, invalid header");
            return MatchResult.False;
        }

        int offset = Packet.MAGIC.length;
        // Only type codes 0 to 4 pass; code 5 (UNKNOWN) and above fail the match.
        int type = header[offset] & 0xff;

        if (type < FrameType.DESC.getValue()
                || type >=  FrameType.UNKNOWN.getValue()) {
            Log.d("", "MediaPacketDecoder._match, invalid type");
            return MatchResult.False;
        }

        // offset steps through 5, 9, 11, 13, 21 and then 25, because each increment or compound
        // assignment happens before its read.
        long channel = readInt(++offset);
        long packet_no = readShort(offset += 4);
        if (packet_no <= 0){
            Log.d("", "MediaPacketDecoder._match, packet_no <= 0");
            return MatchResult.False;
        }

        long packet_total = readShort(offset += 2);
        if (packet_total <= 0){
            Log.d("", "MediaPacketDecoder._match, packet_total <= 0");
            return MatchResult.False;
        }

        if (packet_no > packet_total){
            Log.d("", "MediaPacketDecoder._match, packet_no > packet_total");
            return MatchResult.False;
        }

        long timestamp = readLong((offset += 2));

        // A size of 2^31 or more turns negative in the cast and fails the range check, as does any
        // size above 262144.
        int payloadSize = (int)readInt(offset += 8);

        if (payloadSize < 0 || payloadSize > 1024 * 256 ){
            Log.d("", "MediaPacketDecoder._match, invalid size");
            return MatchResult.False;
        }

        offset += 4;

        // For example, a 1000-byte payload needs 1025 queued bytes before anything is consumed.
        if (buffer.available() < payloadSize + header.length){
            return MatchResult.More;
        }

        Packet packet = new Packet();
        packet.timestamp = timestamp;
        packet.type = FrameType.fromValue(type);
        packet.channel = (int)channel;
        // Numbers above 32767 become negative in the short cast.
        packet.packetNo = (short) packet_no;
        packet.packetTotal = (short) packet_total;

        // Drops the header already peeked, then takes exactly payloadSize bytes.
        buffer.readBytes(header.length);
        packet.payload = buffer.readBytes(payloadSize);

        notifyPacket(packet);

        return MatchResult.True;
    }

    public PacketDecoder() {
        this.listeners = new CopyOnWriteArrayList();
    }

    public void addListener(PacketListener listener){
        listeners.add(listener);
    }

    public void feed(byte[] data){

        // The lock keeps concurrent feed calls from interleaving their writes and parses.
        synchronized (buffer) {
            buffer.write(data);
            resync();
        }
    }
}
