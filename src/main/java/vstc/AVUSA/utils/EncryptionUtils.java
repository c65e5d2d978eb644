/*
 * Computes lowercase hex MD5 digests of UTF-8 text, and request signatures as the MD5 of a
 * millisecond time joined with a random string. A null or failing input is caught and gives "".
 */
package vstc.AVUSA.utils;

import java.security.MessageDigest;

public class EncryptionUtils {

    /** 32 位小写 md5 */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so %02x always gives two hex digits;
                // for example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 请求签名：md5(时间毫秒 + 随机数)，云服务用同样的算法校验 */
    public static String getRequestEncryp(long date, String ran) {
        // The long and the string are joined as text, so 1000 and "42" hash the string "100042".
        return MD5(date + ran);
    }
}
