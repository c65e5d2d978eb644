package vstc.AVUSA.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // the time now in the pattern given, or in yyyy-MM-dd HH:mm:ss when it is empty
    public static String getDateNow(String pattern) {
        if (pattern == null || pattern.length() == 0) {
            pattern = DEFAULT_PATTERN;
        }
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // a Unix time in seconds as yyyy-MM-dd HH:mm:ss
    public static String getUnixToNormal(String unixTime) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN).format(new Date(Long.parseLong(unixTime.trim()) * 1000));
        } catch (NumberFormatException e) {
            return unixTime;
        }
    }
}
