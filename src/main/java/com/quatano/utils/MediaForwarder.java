/*
 * Receives decoded frames from MediaFrameDecoder and passes each frame that has data to the
 * MediaDecoder's listener, as a whole array with its millisecond timestamp. Frames are dropped
 * while that listener is null.
 */
package com.quatano.utils;

import com.quatano.utils.media.Frame;
import com.quatano.utils.media.FrameListener;
import com.quatano.utils.media.MediaFrameDecoder;

class MediaForwarder implements FrameListener {
    final MediaDecoder decoder;

    MediaForwarder(MediaDecoder decoder){
        this.decoder = decoder;
    }

    @Override
    public void onFrame(MediaFrameDecoder sender, Frame frame) {
        if(frame!=null&&frame.data!=null) {
            if (decoder.listener != null) {
                decoder.listener.onMedia(frame.type, frame.data, 0, frame.data.length, frame.getTimestampMillis());
            }
        }
    }
}
