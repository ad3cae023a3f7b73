/*
 * Holds one reassembled media frame and turns its packed timestamp into milliseconds through
 * DateStamp.
 */
package com.quatano.utils.media;

import com.quatano.utils.DateStamp;

public class Frame {
    public int channel;
    public long timestamp;
    public FrameType type;
    public byte[] data;

    public long getTimestampMillis(){
        // The timestamp packs one field per byte from the top: the year as an offset from 2000,
        // then month, day, hour, minute and second, with milliseconds in the low 16 bits; a byte
        // of 0x0E in bits 32-39 gives hour 14.
        int year = (int)((timestamp&0xff00_0000_0000_0000L)>>56)+2000;
        int month = (int)((timestamp&0x00ff_0000_0000_0000L)>>48);
        int day = (int)((timestamp&0x0000_ff00_0000_0000L)>>40);
        int hour = (int)((timestamp&0x0000_00ff_0000_0000L)>>32);
        int minute = (int)((timestamp&0x0000_0000_ff00_0000L)>>24);
        int second = (int)((timestamp&0x0000_0000_00ff_0000L)>>16);
        int milliSecond = (int)((timestamp&0x0000_0000_0000_ffffL));

        return new DateStamp(year, month, day, hour, minute, second, milliSecond).getTimeMillis();
    }
}
