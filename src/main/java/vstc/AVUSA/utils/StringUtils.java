/*
 * Static helpers for user input: emptiness, length and character rules, email, phone and camera
 * UID patterns, and masking of phone numbers and emails. They also decode backslash-u hex escapes,
 * parse "#"-separated ids, and map a dotted system version to a firmware type code. No method
 * keeps state.
 */
package vstc.AVUSA.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /** null、空白或 "null"(json 中的空值) */
    public static boolean isEmpty(String str) {
        // Only the exact lowercase "null" counts; " null " with spaces does not, because the check
        // uses the untrimmed string.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    /** 不短于 6 位 */
    public static boolean isMatchShortLength(String str) {
        return str != null && str.length() >= 6;
    }

    /** 不长于 32 位 */
    public static boolean isMatchLongLength(String str) {
        return str != null && str.length() <= 32;
    }

    /** 只含字母和数字 */
    public static boolean isCheckPattern(String str) {
        return str != null && str.matches("^[A-Za-z0-9]+$");
    }

    public static boolean isSpecialChar(String str) {
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]");
        // find looks for any one listed character anywhere, so "abc!" gives true.
        return p.matcher(str).find();
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** 11 位手机号 */
    public static boolean telFormat(String tel) {
        return tel != null && tel.matches("^1\\d{10}$");
    }

    /** 摄像机 UID：字母前缀 + 数字 + 5 位校验字母，可带 "-" */
    public static boolean uidFormat(String uid) {
        // For example, "vstc-123456-abcde" becomes "VSTC123456ABCDE": 4 letters, 6 digits, 5
        // letters, so it matches.
        return uid != null && uid.replace("-", "").replace(" ", "").toUpperCase()
                .matches("^[A-Z]{3,7}\\d{6,9}[A-Z]{5}$");
    }

    /** 138****1234 */
    public static String hintPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            // Null, and strings shorter than 7 characters, come back unchanged.
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** a****@mail.com */
    public static String hintEmail(String email) {
        if (email == null || email.length() == 0) {
            return email;
        }
        int at = email.indexOf("@");
        // Without "@", only the first character plus "****" is returned.
        return email.substring(0, 1) + "****" + (at == -1 ? "" : email.substring(at));
    }

    /** 把 \\uXXXX 转成字符 */
    public static String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because a decoded "$" or backslash would otherwise be
            // read as a group reference or escape. For example, the escape with hex 0041 becomes
            // "A".
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** 单品 uid：mac#type#ver */
    public static long convertUidMac(String uid) {
        // For example, "123#4#5" gives mac 123, type 4 and ver 5. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
        return Long.parseLong(uid.split("#")[0]);
    }

    public static int convertUidType(String uid) {
        return Integer.parseInt(uid.split("#")[1]);
    }

    public static int convertUidVer(String uid) {
        return Integer.parseInt(uid.split("#")[2]);
    }

    /**
     * 根据系统版本（如 48.53.64.1）判断固件类型：第二位不小于 3 返回 2，
     * 否则第三位 64 返回 1，0 返回 0，其他 -1
     */
    public static int getIsH264(Context context, String did, String sysver) {
        // A null sysver throws. Fewer than three dotted parts, or a non-number in parts two or
        // three, give -1.
        String[] temp = sysver.split("\\.");
        if (temp.length < 3) {
            return -1;
        }
        try {
            if (Integer.parseInt(temp[1]) >= 3) {
                return 2;
            }
            int last = Integer.parseInt(temp[2]);
            return last == 64 ? 1 : last == 0 ? 0 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
