package com.lanvatia.cube.util;

/**
 * This class is responsible to make the conversion from pcm byte array in pcm
 * short array and vice versa
 * 
 */
public class PcmConverter {

	/**
	 * Reads little-endian pairs, low byte first, as shortsToBytes writes them; null or empty input
	 * gives null.
	 */
	public static short[] bytesToShorts(byte[] bytes) {
		short[] sh = null;
		int len = 0, shLen = 0;
		if (null != bytes && (len = bytes.length) > 0) {
			if (len % 2 == 0) {
				// 长度是偶数
				sh = new short[len >> 1];
				for (int i = 0; i < len; i += 2) {
					sh[i >> 1] = (short) ((bytes[i + 1] << 8) + (bytes[i] & 0xff));
				}
			} else {
				// 长度是奇数，前len-1字节转换为short，再补一位0
				shLen = (len >> 1) + 1;
				sh = new short[shLen];
				for (int i = 0; i < len; i += 2) {
					// i=len-1时，只有低位
					sh[i >> 1] = (short) ((bytes[i] & 0xff)
							+ ((i + 1 < len) ? bytes[i + 1] << 8 : 0));
				}
			}
		}
		return sh;
	}

	/**
	 * Writes little-endian pairs, low byte first, the inverse of bytesToShorts.
	 */
	public static byte[] shortsToBytes(short[] shorts) {
		byte[] bs = null;
		int len = 0;
		if (null != shorts && (len = shorts.length) > 0) {
			int bsLen = len << 1;
			bs = new byte[bsLen];
			for (int i = 0; i < len; i++) {
				short sh = shorts[i];
				// high
				byte b1 = (byte) ((sh & 0xff00) >> 8);
				// low
				byte b0 = (byte) (sh & 0xff);
				bs[i << 1] = b0;
				bs[(i << 1) + 1] = b1;
			}
		}
		return bs;
	}

}
