package com.quatano.utils;

public class ByteUtils {

	/**
	 * Four bytes, most significant first, as an unsigned 32-bit value.
	 */
	public static long bytesToLong(byte b0, byte b1, byte b2, byte b3) {
		// Casting the top byte to long keeps a set high bit from going negative. For example, FF
		// 00 00 00 gives 4278190080.
		return ((long) (b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
	}
}
