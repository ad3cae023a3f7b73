/*
 * Lists the kinds of packet payload together with the integer codes carried in the header's type
 * byte. fromValue maps codes 0 to 4 to their constants and every other code to UNKNOWN.
 */
package com.quatano.utils.media;

public enum FrameType {
    DESC(0),
    HEAD(1),
    VIDEO_IFRAME(2),
    VIDEO_PFRAME(3),
    AUDIO(4),
    UNKNOWN(5);

    /**
     * This is the code as read from the packet header; PacketDecoder compares against it to reject
     * types of 5 and above.
     */
    private int value;

    private FrameType(int value) {
        this.value = value;
    }

    public static FrameType fromValue(int value){
        FrameType t = UNKNOWN;

        switch (value){
            case 0:
                t = DESC;
                break;
            case 1:
                t = HEAD;
                break;
            case 2:
                t = VIDEO_IFRAME;
                break;
            case 3:
                t = VIDEO_PFRAME;
                break;
            case 4:
                t = AUDIO;
                break;
            default:
                t = UNKNOWN;
                break;
        }

        return t;
    }

    public int getValue(){
        return value;
    }
}
