/*
 * Rebuilds frames from numbered packets: addPacket files each multi-part packet in a shared array
 * sized by its count, assemble waits until every slot is filled, and deliver hands the parts to
 * the listener as one Frame.
 */
package com.quatano.utils.frame;

public class FragmentAssembler {
    private final FrameListener listener;

    private Packet[] fragments;

    public FragmentAssembler(FrameListener listener) {
        this.listener = listener;
    }

    void assemble() {
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                return;
            }
        }
        Packet[] frag = fragments;
        // Cleared before delivery, so the next packet starts a fresh set instead of landing in the
        // finished one.
        fragments = null;
        deliver(frag);
    }

    public void addPacket(Packet packet) {
        if (packet.getCount() == 1) {
            fragments = null;
            deliver(packet);
        } else {
            final int index = packet.getIndex() - 1;
            // A different count or a repeated index discards the partial set, e.g. index 2 of 3
            // arriving twice.
            if (fragments == null ||
                    fragments.length != packet.getCount() ||
                    fragments[index] != null) {
                fragments = new Packet[packet.getCount()];
            }
            fragments[index] = packet;
            assemble();
        }
    }

    void deliver(Packet... fragments) {
        if (listener != null) {
            listener.onFrame(new Frame(fragments));
        }
    }
}
