/*
 * Sniffs the first non-empty chunk as UTF-8 text to choose a pipeline, then routes every chunk
 * that way. StdMedia chunks go to a PacketDecoder; ChunkForwarder passes its packets to a
 * MediaFrameDecoder, whose frames MediaForwarder hands to the listener. CSMedia chunks go to a
 * StreamParser and a FragmentAssembler, both built with this object as their listener argument;
 * onPacket and onFrame are the entry points back into this class.
 */
package com.quatano.utils;

import android.util.Log;

import com.quatano.utils.frame.Frame;
import com.quatano.utils.frame.FragmentAssembler;
import com.quatano.utils.frame.FrameListener;
import com.quatano.utils.frame.Packet;
import com.quatano.utils.frame.PacketListener;
import com.quatano.utils.frame.StreamParser;
import com.quatano.utils.media.FrameType;
import com.quatano.utils.media.MediaFrameDecoder;
import com.quatano.utils.media.PacketDecoder;

public class MediaDecoder implements FrameListener, PacketListener {

	MediaListener listener;
	public MediaDecoder(MediaListener listener) {
		this.listener = listener;
        // Field initializers run before this body, so both decoders already exist when the
        // forwarders are attached.
        frameDecoder.addListener(new MediaForwarder(this));
        stdMediaDecoder.addListener(new ChunkForwarder(this));
	}

	private MediaType mediaType;
	private StreamParser headerParser = new StreamParser(this);
	private FragmentAssembler fragmentAssembler = new FragmentAssembler(this);
	private PacketDecoder stdMediaDecoder = new PacketDecoder();
	MediaFrameDecoder frameDecoder = new MediaFrameDecoder();

	boolean firstPacket = true;

	@Override
	public void onFrame(Frame frame) {
		FrameType ft = FrameType.UNKNOWN;
		switch (frame.getType()) {
			case HEADER:
				ft = FrameType.HEAD;
				break;
			case PFRAME:
			case BFRAME:
				ft = FrameType.VIDEO_PFRAME;
				break;
			case VIDEO:
			case IFRAME:
				ft = FrameType.VIDEO_IFRAME;
				break;
            case AUDIO:
			case TALK:
                ft = FrameType.AUDIO;
				break;
			default:
				break;
		}

		byte[] data = frame.getData();
		if(frame==null||data==null){
			return;
		}

		if (this.listener != null) {
			// The whole frame array is delivered with offset 0 and the frame's own timestamp.
			this.listener.onMedia(ft, data, 0, data.length,
					frame.getTimestamp());
		}
	}

	@Override
	public void onPacket(Packet packet) {
		fragmentAssembler.addPacket(packet);
	}

	public void decodeChunk(byte[] bytes) {
		// A null or empty first chunk leaves firstPacket set, so detection waits for the next
		// non-empty chunk.
		if(firstPacket && bytes != null && bytes.length != 0){
            firstPacket = false;
			String str = TextDecoder.UTF8.decode(bytes);
            if (str.contains("dt=") && str.contains("vc=")) {
              mediaType = MediaType.StdMedia;
            } else if (str.contains("type=") && str.contains("video=")) {
              mediaType = MediaType.CSMedia;
            }else if(listener!=null){
                Log.e("MediaDecoder", "Got raw data:"+str);
                listener.onMedia(FrameType.HEAD, bytes, 0, bytes.length,
                        System.currentTimeMillis());
            }
            if (this.mediaType != null) {
                Log.e("MediaDecoder", "Use decoder type:"+this.mediaType.toString());
            }
		}

		// mediaType never changes after the first chunk, so an undetected stream stays in
		// pass-through for its whole lifetime, stamped with wall-clock time.
		if(mediaType==null){
			// unknown format: pass the data through directly
            if (this.listener != null) {
                this.listener.onMedia(FrameType.VIDEO_IFRAME, bytes, 0, bytes == null ? 0 : bytes.length,
                        System.currentTimeMillis());
            }
		}else {
            switch (mediaType) {
                case StdMedia:
                    stdMediaDecoder.feed(bytes);
                    break;
                case CSMedia:
                    headerParser.feed(bytes);
                    break;
                default:
                    break;
            }
        }
	}
}
