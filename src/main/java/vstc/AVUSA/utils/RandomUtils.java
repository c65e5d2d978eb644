/*
 * Builds random strings by picking characters from a given alphabet with one shared
 * java.util.Random.
 */
package vstc.AVUSA.utils;

import java.util.Random;

public class RandomUtils {

    public static final String NUMBERS = "0123456789";

    private static final Random random = new Random();

    /** 从 source 中随机取 length 个字符 */
    public static String getRandom(String source, int length) {
        StringBuilder sb = new StringBuilder();
        // A length of 0 or less returns "". Each position is picked independently, so characters
        // can repeat.
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(random.nextInt(source.length())));
        }
        return sb.toString();
    }
}
