/*
 * FfmpegVideoDecoder.init sends MP4 as native id 1 and every other codec as 0.
 */
package com.quatano.player;

public enum VideoCodec
{
    H264,
    H263,
    MP4
}
