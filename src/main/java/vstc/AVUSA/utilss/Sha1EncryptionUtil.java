/*
 * Supplies the time in seconds and the SHA-1 signature over time plus random string that a push
 * request sends.
 */
package vstc.AVUSA.utilss;

import java.security.MessageDigest;

public class Sha1EncryptionUtil {

    /** 设备当前时间（秒） */
    public static String getCurrentDeviceTime() {
        // Whole seconds since the epoch, truncated, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 推送接口签名：sha1(明文时间 + 明文随机数)，小写十六进制 */
    public static String VSSignature(String time, String random) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest((time + random).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending, so each byte gives
                // exactly two hex digits and a SHA-1 result is 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure prints the stack trace and returns an empty string rather than throwing.
            return "";
        }
    }
}
