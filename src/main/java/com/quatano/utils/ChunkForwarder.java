/*
 * Relays each packet from the StdMedia PacketDecoder into the owning MediaDecoder's frameDecoder,
 * linking the two stages of that path.
 */
package com.quatano.utils;

import com.quatano.utils.media.Packet;
import com.quatano.utils.media.PacketDecoder;
import com.quatano.utils.media.PacketListener;

class ChunkForwarder implements PacketListener {

    final MediaDecoder decoder;

    ChunkForwarder(MediaDecoder decoder){
        this.decoder = decoder;
    }
    @Override
    public void onPacket(PacketDecoder packetDecoder, Packet packet) {
        decoder.frameDecoder.input(packet);
    }
}
