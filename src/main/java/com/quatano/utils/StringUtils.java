/*
 * Null-tolerant string checks: blank means null or only whitespace once trimmed. Two nulls count
 * as equal, while a single null never equals a string.
 */
package com.quatano.utils;

public final class StringUtils {
    private static final byte[] SIGNATURE_TABLE = new byte[16];

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        boolean result = true;
        // null == null
        if (s1 == null && s2 == null) {
            result = true;
        } else if (s1 != null && s2 != null) {
            result = s1.equals(s2);
        } else {
            result = false;
        }

        return result;
    }
}
