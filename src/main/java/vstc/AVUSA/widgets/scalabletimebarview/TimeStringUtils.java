/*
 * Converts between the time strings used for cloud recordings and millisecond values: the segment
 * string "yyyyMMddHHmmss_yyyyMMddHHmmss", the cached file name "startMillis-endMillis",
 * time-of-day strings and display formats. Every method that formats or parses dates builds its
 * own SimpleDateFormat with Locale.US, so calls share no formatter state, and parsing uses the
 * device's default time zone. time2string, getDownLoadKey and getFileName form the round trip
 * between a segment key and a cache file name.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.widgets.scalabletimebarview.bean.RecordTimeBean;

/**
 * 时间字符串的换算
 * 云录像列表 (D004/map/show) 每个录像片段: "yyyyMMddHHmmss_yyyyMMddHHmmss" (开始_结束, 本地时间);
 * 同一字符串也是请求下载地址 (D004/file/url) 的 key, 见 getDownLoadKey
 */
public class TimeStringUtils {

    public static final String RECORD_FORMAT = "yyyyMMddHHmmss";
    /**
     * Sentinel that isRecord returns when no segment contains the given time.
     */
    public static final int NO_RECORD = 10000;

    /** yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss */
    public static String getDateString2Sceond(String date) {
        try {
            Date d = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(date);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
        } catch (ParseException e) {
            // Input that does not parse is returned unchanged rather than raising an error.
            return date;
        }
    }

    /** 秒时间戳 -> yyyy-MM-dd HH:mm:ss */
    public static String TimeStamp2Date(String timestamp) {
        // A non-numeric string throws NumberFormatException; the seconds are multiplied by 1000
        // before formatting as local time.
        long seconds = Long.parseLong(timestamp.trim());
        return getDateFormat(seconds * 1000L);
    }

    /** json 对象的所有 key */
    public static List<String> getJSONObjectKey(String json) {
        List<String> keys = new ArrayList<String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
        } catch (JSONException e) {
            // Invalid JSON is only printed, so the caller gets an empty list rather than an
            // exception.
            e.printStackTrace();
        }
        return keys;
    }

    /** 毫秒 -> yyyy-MM-dd HH:mm:ss */
    public static String getDateFormat(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * 录像片段字符串转开始/结束毫秒
     * @param uid    摄像机 uid (片段所属, 换算不用)
     * @param record yyyyMMddHHmmss_yyyyMMddHHmmss
     */
    public static RecordTimeBean time2string(String uid, String record) {
        // The string must hold both halves around "_"; uid is not used in the conversion.
        String[] se = record.trim().split("_");
        SimpleDateFormat sf = new SimpleDateFormat(RECORD_FORMAT, Locale.US);
        try {
            long start = sf.parse(se[0]).getTime();
            long end = sf.parse(se[1]).getTime();
            return new RecordTimeBean(start, end);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure yields start and end of 0, which callers cannot tell apart from the
            // epoch.
            return new RecordTimeBean(0, 0);
        }
    }

    /**
     * 时间所在的录像片段
     * @return 片段的位置, 不在任何片段里返回 NO_RECORD (10000)
     */
    public static int isRecord(List<RecordAlarmTimeSegment> list, long millis) {
        if (list == null) {
            return NO_RECORD;
        }
        for (int i = 0; i < list.size(); i++) {
            RecordAlarmTimeSegment seg = list.get(i);
            // Segments are half-open and the first match wins: for a segment [1000, 2000), 1999
            // returns its index but 2000 does not.
            if (millis >= seg.getStartTimeInMillisecond() && millis < seg.getEndTimeInMillisecond()) {
                return i;
            }
        }
        return NO_RECORD;
    }

    /** 从 0 点起的毫秒 -> HH:mm:ss */
    public static String getHMS_String(long millis) {
        long seconds = millis / 1000;
        // Hours wrap at 24: 3723000 ms gives 3723 s, so "01:02:03", and 90000000 ms gives 25 h,
        // shown as "01".
        long h = (seconds / 3600) % 24;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    /** HH:mm:ss -> 从 0 点起的毫秒, 不是这个格式时为 0 */
    public static long getHMS_long(String hms) {
        if (hms == null) {
            return 0;
        }
        String[] s = hms.trim().split(":");
        if (s.length != 3) {
            return 0;
        }
        try {
            // Reverses getHMS_String: "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000.
            return (Long.parseLong(s[0]) * 3600 + Long.parseLong(s[1]) * 60 + Long.parseLong(s[2])) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 本地录像文件名 (开始毫秒-结束毫秒) -> 下载 key (yyyyMMddHHmmss_yyyyMMddHHmmss)
     */
    public static String getDownLoadKey(String fileName) {
        // "1000-2000.H264" loses its suffix, splits on "-", and each millisecond value is
        // formatted to local seconds, joined by "_".
        String[] se = fileName.replace(".H264", "").split("-");
        SimpleDateFormat sf = new SimpleDateFormat(RECORD_FORMAT, Locale.US);
        return sf.format(new Date(Long.parseLong(se[0]))) + "_" + sf.format(new Date(Long.parseLong(se[1])));
    }

    /** 下载 key -> 本地录像文件名 (开始毫秒-结束毫秒), getDownLoadKey 的逆 */
    public static String getFileName(String downLoadKey) {
        // The round trip is exact only for whole seconds: a start of 1500 ms becomes a key at
        // second 1 and comes back as 1000.
        RecordTimeBean bean = time2string(null, downLoadKey);
        return bean.getStartTime() + "-" + bean.getEndTime();
    }

    /** 毫秒 -> 当天的 HH:mm:ss */
    public static String getlong2StringTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** yyyyMMdd -> yyyy-MM-dd */
    public static String getDateString(String date) {
        // Expects at least eight characters; shorter input throws StringIndexOutOfBoundsException.
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** yyyyMM -> 上一个月 yyyyMM */
    public static String getlastMonth(String month) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM", Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sf.parse(month));
        } catch (ParseException e) {
            return month;
        }
        // Calendar carries the year, so January goes back to December of the year before;
        // unparseable input is returned unchanged.
        c.add(Calendar.MONTH, -1);
        return sf.format(c.getTime());
    }

    /** 是否全是数字 */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, while signs and decimal
            // points fail.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** yyyyMMdd -> 消息记录里的日期 yyyy-MM-dd */
    public static String get6FormDate(String date) {
        return getDateString(date);
    }
}
