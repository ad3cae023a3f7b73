/*
 * Callback that receives each Packet parsed by a PacketDecoder, with the decoder passed as owner.
 */
package com.quatano.utils.media;

public interface PacketListener {
    void onPacket(PacketDecoder owner, Packet packet);
}
