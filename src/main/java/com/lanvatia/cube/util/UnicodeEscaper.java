/*
 * Turns a non-empty string into '\U' followed by two lowercase hex digits for each byte of its
 * byte-order-marked UTF-16 form, with the mark itself dropped. Null or empty input gives null.
 */
package com.lanvatia.cube.util;

import java.nio.charset.Charset;

public class UnicodeEscaper {

	public static String toUnicodeEscape(String str) {
		if (null != str && !"".equals(str)) {
			byte[] b = str.getBytes(Charset.forName("Unicode"));
			StringBuilder sb = new StringBuilder("\\U");
			// Without a leading FF FE or FE FF mark, only '\U' is returned.
			if (b.length >= 2) {
				// FF FE
				if (b[0] == -1 && b[1] == -2) {
					// Walking back to index 2 emits little-endian bytes high byte first. For
					// example, 'A' as FF FE 41 00 gives '\U0041'.
					for (int i = b.length - 1; i > 1; i--) {
						// Rebuilds the high nibble from bits 4-6 plus 8 when the sign bit is set.
						byte high = (byte) ((byte) ((b[i] & 0x70) >> 4) + (byte) (b[i] >= 0 ? 0
								: 8));
						byte low = (byte) (b[i] & 0xf);
						sb.append(Integer.toHexString(high));
						sb.append(Integer.toHexString(low));
					}
				} else if (b[0] == -2 && b[1] == -1) {
					// FE FF
					for (int i = 2; i < b.length; i++) {
						byte high = (byte) ((byte) ((b[i] & 0x70) >> 4) + (byte) (b[i] >= 0 ? 0
								: 8));
						byte low = (byte) (b[i] & 0xf);
						sb.append(Integer.toHexString(high));
						sb.append(Integer.toHexString(low));
					}
				}
			}
			return sb.toString();
		}
		return null;
	}

}
