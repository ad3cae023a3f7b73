package com.quatano.utils.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reassembles multi-packet frames from a fixed pool of 25 slots and passes each finished frame to
 * the listeners.
 */
public class MediaFrameDecoder {
    private List listeners = new ArrayList();
    private final PacketSlot[] slots;
    private final int poolSize = 25;


    private void dispatchFrame(Frame frame){
        Iterator it = listeners.iterator();

        while (it.hasNext()){
            FrameListener l = (FrameListener)it.next();
            l.onFrame(this, frame);
        }
    }

    public MediaFrameDecoder() {
        this.slots = new PacketSlot[poolSize];
        for (int i = 0; i < slots.length; ++i){

            slots[i] = new PacketSlot(this);
        }
    }

    public void addListener(FrameListener listener){
        listeners.add(listener);
    }

    public void input(Packet packet){
        // Packet numbers are 1-based, so packetNo must lie in 1..packetTotal.
        if (packet.packetNo <= 0
                || packet.packetTotal <= 0
                || packet.packetNo > packet.packetTotal){
            return;
        }

        if (packet.packetTotal > 1023){
            Log.d("input", "MediaFrameDecoder.input, too many packet " + packet.packetTotal);
            return;
        }

        // A frame in a single packet skips the slots and reuses the payload array directly.
        if (packet.packetNo == 1 && packet.packetTotal == 1){
            //单包帧处理
            Frame frame = new Frame();
            frame.channel = packet.channel;
            frame.type = packet.type;
            frame.timestamp = packet.timestamp;
            frame.data = packet.payload;
            dispatchFrame(frame);
            return;
        }

        PacketSlot oldestSlot = null;
        PacketSlot emptySlot = null;
        long oldestTimestamp = Long.MAX_VALUE;

        // The slots are shared between callers, so matching, completion and reuse happen under one
        // lock.
        synchronized (slots) {

            for (PacketSlot slot : slots) {

                // The slot that holds the packet's frame owns it; an empty slot is kept for it in
                // case none does. A completed slot is cleared before dispatch so it can be reused
                // straight away.
                if (slot.isEmpty()) {
                    if (emptySlot == null) {
                        emptySlot = slot;
                    }
                } else if (slot.offer(packet)) {

                    if (slot.isComplete()) {
                        Frame frame = slot.toFrame();
                        slot.clear();

                        dispatchFrame(frame);

                    }
                    return;
                }

                // Tracks the slot holding the oldest frame (smallest timestamp) as the one to evict
                // when no slot accepts the packet.
                if (oldestSlot == null || slot.timestamp < oldestTimestamp) {
                    oldestTimestamp = slot.timestamp;
                    oldestSlot = slot;
                }

            }

            // No slot holds its frame: it starts in an empty slot if there is one.
            if (emptySlot != null) {
                emptySlot.offer(packet);
                return;
            }

            //重用槽
            Log.d("", "MediaFrameDecoder.input, drop frame " + oldestSlot.timestamp);
            // The evicted slot's partial frame is lost, and the new packet starts a fresh frame in
            // it.
            oldestSlot.clear();
            oldestSlot.offer(packet);
        }

        return;

    }
}
