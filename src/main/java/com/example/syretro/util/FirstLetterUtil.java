package com.example.syretro.util;

/**
 * First letters of Chinese characters for sorting: the first level of GB2312 is in
 * pinyin order, so the code of a character tells its initial. Other characters stay.
 */
public class FirstLetterUtil {

	// first character of each initial in GB2312, and the initials
	private static final String ANCHORS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	// last character of the first level
	private static final int LEVEL1_END = 0xD7F9;
	private static int[] bounds;

	private static synchronized int[] bounds() {
		if (bounds == null) {
			int[] b = new int[ANCHORS.length()];
			for (int i = 0; i < b.length; i++) {
				b[i] = gbCode(ANCHORS.charAt(i));
			}
			bounds = b;
		}
		return bounds;
	}

	private static int gbCode(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return -1;
			}
			return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		} catch (java.io.UnsupportedEncodingException e) {
			return -1;
		}
	}

	// initial of a Chinese character, the character itself otherwise
	public static char firstLetter(char c) {
		if (c < 0x4E00 || c > 0x9FA5) {
			return c;
		}
		int code = gbCode(c);
		int[] b = bounds();
		if (code < b[0] || code > LEVEL1_END) {
			return c;
		}
		for (int i = b.length - 1; i >= 0; i--) {
			if (code >= b[i]) {
				return LETTERS.charAt(i);
			}
		}
		return c;
	}

	// initials of the Chinese characters of the text, other characters as they are
	public static String cn2py(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(firstLetter(text.charAt(i)));
		}
		return sb.toString();
	}
}
