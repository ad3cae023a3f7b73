/*
 * Receives each packet StreamParser finishes reading, in stream order.
 */
package com.quatano.utils.frame;

public interface PacketListener {
    void onPacket(Packet packet);
}
