/*
 * Reassembles messages from packets. Single-packet frames go straight to the listener.
 * Multi-packet frames are gathered in a fixed pool of FrameCache slots, one frame per slot. When a
 * slot's frame completes, its payloads are joined in packet-number order and the slot is freed
 * before the listener runs. If no slot holds a packet's frame, the packet starts its frame in the
 * first empty slot. When no slot is empty, the slot with the lowest frame number is evicted,
 * losing its partial frame.
 */
package FennoLio.RUTP;

import android.util.Log;

public class SimpleMsgDecoder implements IMsgDecoder {
	
	/**
	 * Bounds how many partial frames are held at once; a 26th concurrent frame forces an eviction.
	 */
	private static final int MAX_CACHED_FRAMES = 25;

	
	private final String name;
	private final IMsgListener listener;
	
	private final FrameCache[] cachedFrames;		
	
	public SimpleMsgDecoder(IMsgListener listener) {
		this(null, listener);
	}
	
	public SimpleMsgDecoder(String name, IMsgListener listener) {
		this.name = name;
		this.listener = listener;
		
		cachedFrames = new FrameCache[MAX_CACHED_FRAMES];
		for (int i = 0; i < cachedFrames.length; ++i)
			cachedFrames[i] = new FrameCache();
	}
				
	public String getName() {
		return this.name;
	}
	
	@Override
	public void input(RutpPacket packet) {
		// Rejects packet numbers outside 1..count and counts above 1279. Because the fields are
		// short, header values of 32768 or more read as negative and are rejected too.
		if (packet.getPacketNo() <= 0 || packet.getPacketCount() <= 0 || packet.getPacketNo() > packet.getPacketCount() || packet.getPacketCount() > 1279)
			return;
		
		// A one-packet frame needs no slot and is delivered at once.
		if (packet.getPacketNo() == 1 && packet.getPacketCount() == 1) {
			onGotFrame(packet.getPayload());
			return;
		}
		
		FrameCache minFrameCache = null;
		FrameCache emptyCache = null;
		int minFrameNo = Integer.MAX_VALUE;
		// Each slot is checked in order, while remembering the first empty slot and the occupied
		// slot with the lowest frame number.
		for (FrameCache cache : cachedFrames) {
			// A packet is taken by the slot that holds its frame; an empty slot is kept for it in case
			// no slot does.
			if (cache.isEmpty()) {
				if (emptyCache == null)
					emptyCache = cache;
			} else if (cache.input(packet)) {
				if (cache.isComplete()) {
					byte[] frame = cache.toFrame();
					cache.clear();
					onGotFrame(frame);
				}
				return;
			}
			
			if (minFrameCache == null || cache.FrameNo < minFrameNo) {
				minFrameCache = cache;
				minFrameNo = cache.FrameNo;
			}
		}
		
		// no cache held its frame: start it in an empty slot if there is one
		if (emptyCache != null) {
			// An empty slot always accepts, adopting this packet's frame number and count.
			emptyCache.input(packet);
			return;
		}
		
		// no slot is free: evict the oldest frame and start over with this packet
		Log.i("SimpleMsgDecoder.input", String.format(" %s, drop frame %d", name, minFrameCache.FrameNo));
		minFrameCache.clear();
		minFrameCache.input(packet);
	}
	
	private void onGotFrame(byte[] msg) {
		listener.onMsg(msg, 0, msg.length);
	}
	
	
	
	/**
	 * Collects one frame's packets in an array indexed by packet number minus 1; a null array
	 * means the slot is free.
	 */
	private static class FrameCache {
		
		public int FrameNo;		
		private RutpPacket[] packets;
				
		public boolean isEmpty() {
			return this.packets == null;
		}
		
		/**
		 * True only when every position is filled and the array length equals the count carried by
		 * the first packet.
		 */
		public boolean isComplete() {
			if (this.packets == null)
				return false;
			
			for (int i = 0; i < this.packets.length; ++i)
				if (this.packets[i] == null)
					return false;
			
			RutpPacket p = this.packets[0];
			return this.packets.length == p.getPacketCount();
		}
		
		public byte[] toFrame() {
			int n = 0;
			for (RutpPacket packet : this.packets)
				n += packet.getPayload().length;
			
			final byte[] bytes = new byte[n];
			int offset = 0;
			for (RutpPacket packet : this.packets) {
				byte[] buf = packet.getPayload();
				System.arraycopy(buf, 0, bytes, offset, buf.length);
				offset += buf.length;
			}
			
			return bytes;
		}
		
		public void clear() {
			this.packets = null;
		}
				
		/**
		 * An empty slot adopts the packet's frame and count and stores it. A filled slot accepts
		 * the packet only if the frame and count match and its position is still empty, so a
		 * duplicate returns false.
		 */
		public boolean input(RutpPacket packet) {
			int index = packet.getPacketNo() - 1;
			
			if (packets == null) {
				this.packets = new RutpPacket[packet.getPacketCount()];
				this.packets[index] = packet;
				
				this.FrameNo = packet.getFrameNo();
				return true;
			}

			if (this.FrameNo != packet.getFrameNo())
				return false;

			if (this.packets.length != packet.getPacketCount())
				return false;
			
			if (this.packets[index] != null)
				return false;
			
			this.packets[index] = packet;
			return true;
		}
		
	}
	
}
