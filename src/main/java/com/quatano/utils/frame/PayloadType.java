/*
 * Maps the one-byte type code in a packet header to a named kind, with UNKNOWN for any code not
 * listed.
 */
package com.quatano.utils.frame;

public enum PayloadType {
    HEADER((byte)1),
    VIDEO((byte)2),
    AUDIO((byte)3),
    IFRAME((byte)4),
    PFRAME((byte)5),
    BFRAME((byte)6),
    TALK((byte)7),
    UNKNOWN((byte)8);

    private byte code;

    PayloadType(byte code) {
        this.code = code;
    }

    /**
     * Linear search over values(); e.g. code 9 returns UNKNOWN.
     */
    static PayloadType fromCode(int code) {
        PayloadType[] types = values();
        for (PayloadType i: types) {
            if (i.getCode() == code) {
                return i;
            }
        }
        return UNKNOWN;
    }

    byte getCode() {
        return code;
    }
}
