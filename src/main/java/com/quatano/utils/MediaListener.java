/*
 * Callback for typed media byte slices; MediaDecoder passes a timestamp as extra.
 */
package com.quatano.utils;

import com.quatano.utils.media.FrameType;

public interface MediaListener {
    void onMedia(FrameType frameType, byte[] buffer, int offset, int length, long extra);
}
