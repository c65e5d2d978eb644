/*
 * Builds a random 16-character lowercase string whose first character is always a letter, using a
 * fresh Random on each call.
 */
package vstc.AVUSA.utilss;

import java.util.Random;

public class CharacterUtils {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String CHARS = LETTERS + "0123456789";

	/**
	 * 随机字符串 (字母开头, 16 位小写字母和数字), 用作账号的数据库名
	 */
	public static String getRandomString() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// The first character comes from letters only, so the result never starts with a digit.
		sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		for (int i = 1; i < 16; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
