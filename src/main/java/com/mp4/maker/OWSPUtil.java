package com.mp4.maker;

public class OWSPUtil {
	/** The four bytes of value, most significant first (big-endian). */
	public static byte[] BigEdition(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}
}
