package com.lanvatia.cube.util;

/**
 * 中文文本规范化：去掉空白和标点，使剩下的每个汉字对应评分结果中的一个 detail
 */
public class CnTextNormalizer {

	private static final String ASCII_PUNCTUATION = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

	private CnTextNormalizer() {
	}

	/**
	 * 严格模式关闭：Key 与 Native 只在严格模式下检查
	 */
	public static boolean isStrict() {
		return false;
	}

	/**
	 * 文本规范化开启
	 */
	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Drops white space (including the ideographic space) and punctuation: ASCII, its full-width
	 * forms, and every character Unicode classes as punctuation (CJK marks such as 。，、《》「」).
	 * Other characters are kept in order. Null gives null.
	 */
	public static String normalize(String text) {
		if (null == text) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// The loop steps by code point, so a surrogate pair, such as an extension-B Han character,
		// is kept or dropped whole.
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			// isSpaceChar adds the no-break spaces that isWhitespace leaves out.
			if (Character.isWhitespace(cp) || Character.isSpaceChar(cp) || isPunctuation(cp)) {
				continue;
			}
			sb.appendCodePoint(cp);
		}
		return sb.toString();
	}

	/**
	 * One per Han character, plus one per other word: a run of letters or digits outside the Han
	 * script, where an apostrophe between letters (don't) stays inside the word.
	 */
	public static int getWordCount(String text) {
		if (null == text) {
			return 0;
		}
		int count = 0;
		boolean inWord = false;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			if (isHan(cp)) {
				count++;
				inWord = false;
			} else if (Character.isLetterOrDigit(cp)) {
				if (!inWord) {
					count++;
					inWord = true;
				}
			} else if (inWord && (cp == '\'' || cp == '\u2019') && i < text.length()
					&& Character.isLetterOrDigit(text.codePointAt(i))
					&& !isHan(text.codePointAt(i))) {
				// the word goes on after the apostrophe
			} else {
				// Spaces, punctuation and symbols end a word. So "a-b" is 2 words.
				inWord = false;
			}
		}
		return count;
	}

	/**
	 * Han ideographs by code point range (Character.UnicodeScript needs Android API 24): the
	 * unified ideographs and their extensions, the compatibility ideographs, and 〇.
	 */
	private static boolean isHan(int cp) {
		return (cp >= 0x4E00 && cp <= 0x9FFF)
				|| (cp >= 0x3400 && cp <= 0x4DBF)
				|| (cp >= 0xF900 && cp <= 0xFAFF)
				|| (cp >= 0x20000 && cp <= 0x323AF)
				|| cp == 0x3007;
	}

	private static boolean isPunctuation(int cp) {
		// Below 0x80 only the listed characters count as punctuation, so control characters are
		// kept.
		if (cp < 0x80) {
			return ASCII_PUNCTUATION.indexOf(cp) >= 0;
		}
		// Full-width forms of the ASCII punctuation: U+FF01..U+FF5E mirror U+0021..U+007E.
		if (cp >= 0xFF01 && cp <= 0xFF5E && ASCII_PUNCTUATION.indexOf(cp - 0xFEE0) >= 0) {
			return true;
		}
		// Symbol categories are not listed here, so currency and math signs such as ￥ are kept.
		switch (Character.getType(cp)) {
			case Character.CONNECTOR_PUNCTUATION:
			case Character.DASH_PUNCTUATION:
			case Character.START_PUNCTUATION:
			case Character.END_PUNCTUATION:
			case Character.INITIAL_QUOTE_PUNCTUATION:
			case Character.FINAL_QUOTE_PUNCTUATION:
			case Character.OTHER_PUNCTUATION:
				return true;
			default:
				return false;
		}
	}
}
