/*
 * Collects the packets of one frame, identified by channel and timestamp, for MediaFrameDecoder.
 * offer stores each packet at index packetNo - 1, and isComplete reports when every index is
 * filled. toFrame joins the payloads in packet order. clear empties the slot, so the next offer
 * starts a new frame.
 */
package com.quatano.utils.media;

import java.nio.ByteBuffer;

public class PacketSlot {
    public long timestamp;
    public int channel;
    final MediaFrameDecoder owner;
    private Packet[] packets;

    public PacketSlot(MediaFrameDecoder owner){
        this.owner = owner;
    }

    public  boolean isComplete(){
        if (packets != null){
            for (int i = 0; i < packets.length; ++i){
                if (packets[i] == null){
                    return false;
                }
            }
            Packet packet = packets[0];
            if (packets.length == packet.packetTotal){
                return true;
            }
        }
        return false;
    }

    public boolean offer(Packet packet){
        if (packets == null){
            // The first packet decides the array size and the channel and timestamp this slot
            // matches later packets against.
            packets = new Packet[packet.packetTotal];
            // Index packetNo - 1 turns 1-based packet numbers into array positions;
            // MediaFrameDecoder passes only packets with 1 <= packetNo <= packetTotal.
            packets[packet.packetNo - 1] = packet;
            channel = packet.channel;
            timestamp = packet.timestamp;
            return true;
        }

        // Packets of another frame (channel or timestamp) or total go to another slot, and a
        // repeated packetNo is refused.
        if (channel != packet.channel || timestamp != packet.timestamp){
            return false;
        }

        if (packets.length != packet.packetTotal){
            return false;
        }

        if (packets[packet.packetNo - 1] != null){//已收到包
            return false;
        }

        packets[packet.packetNo - 1] = packet;
        return true;
    }

    //生成帧
    public Frame toFrame(){

        int size = 0;
        for (Packet p : packets){
            size += p.payload.length;
        }

        // The buffer is at least 131072 bytes long, and data is its whole backing array. For
        // example, three 1000-byte payloads give a 131072-byte array whose first 3000 bytes hold
        // the frame and whose remaining bytes are zero.
        ByteBuffer frame = ByteBuffer.allocate(Math.max(1024 * 128, size));

        for (Packet p : packets){
            frame.put(p.payload);
        }

        // Channel, type and timestamp come from the first packet; offer has already ensured that
        // every stored packet shares its channel and timestamp.
        Packet packet = packets[0];
        Frame f = new Frame();
        f.channel = packet.channel;
        f.type = packet.type;
        f.timestamp = packet.timestamp;
        f.data = frame.array();

        return f;
    }

    public boolean isEmpty(){
        return packets == null;
    }

    public void clear(){
        packets = null;
    }
}
