/*
 * Computes 32-character lowercase hex MD5 digests of a UTF-8 string or of a file's bytes. Both
 * overloads return an empty string on any exception. The request signature is the MD5 of the
 * millisecond time followed by the random string.
 */
package vstc.AVUSA.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class EncryptionUtils {

    /** 32 位小写 md5 */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 文件内容的 32 位小写 md5 */
    public static String MD5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(file);
            // The file is read in 1 MiB chunks, and only the ch bytes actually read are fed to the
            // digest.
            byte[] buf = new byte[1024 * 1024];
            int ch;
            while ((ch = is.read(buf)) != -1) {
                md.update(buf, 0, ch);
            }
            is.close();
            return hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps a negative byte from sign-extending, so -1 prints "ff". Two digits
            // per byte turn the 16-byte digest into 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 请求签名：md5(时间毫秒 + 随机数)，云服务用同样的算法校验 */
    public static String getRequestEncryp(long date, String ran) {
        // The long is concatenated as decimal text, so date 1000 with ran "ab" hashes "1000ab".
        return MD5(date + ran);
    }
}
