/*
 * Callback that receives each complete Frame along with the MediaFrameDecoder that assembled it.
 */
package com.quatano.utils.media;

public interface FrameListener {
    void onFrame(MediaFrameDecoder sender, Frame frame);
}
