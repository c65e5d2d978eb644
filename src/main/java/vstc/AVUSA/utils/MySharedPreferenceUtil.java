/*
 * Reads and writes values in the private preference file "vstc_preference", and keeps camera
 * firmware versions in a second file, "system_firm", keyed by DID. Every write uses commit, which
 * saves synchronously, so the value is stored before the call returns. Per-camera and per-user
 * values share the main file by prefixing the key; for example, DID "ABC" gives
 * "ABC_alarm_center". Each getter takes a default, or fixes one, that is returned when the key is
 * absent.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferenceUtil {

    private static final String PRENAME = "vstc_preference";
    // the file that screens also read directly
    private static final String SYSTEM_FIRM = "system_firm";

    private static SharedPreferences getPrefer(Context context) {
        return context.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPrefer(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefer(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefer(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefer(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefer(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefer(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefer(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefer(context).getLong(key, defValue);
    }

    /**
     * Stores the same way as putString, but returns commit's result so the caller can tell whether
     * the value was written.
     */
    public static boolean savePackName(Context context, String key, String value) {
        return getPrefer(context).edit().putString(key, value).commit();
    }

    public static String getPackName(Context context, String key, String defValue) {
        return getPrefer(context).getString(key, defValue);
    }

    // firmware version of a camera, kept under its DID
    public static void saveSystemVer(Context context, String did, String version) {
        context.getSharedPreferences(SYSTEM_FIRM, Context.MODE_PRIVATE).edit().putString(did, version).commit();
    }

    public static String getSystemVer(Context context, String did) {
        // Returns "0" when no version has been saved for this DID.
        return context.getSharedPreferences(SYSTEM_FIRM, Context.MODE_PRIVATE).getString(did, "0");
    }

    // alarm center id of a camera, -1 when its alarm messages are off
    public static void saveAlarmStatue(Context context, String did, int statue) {
        // The same DID under another suffix is a separate key, so alarm status, support and
        // activation time never overwrite each other.
        putInt(context, did + "_alarm_center", statue);
    }

    public static int getAlarmStatue(Context context, String did) {
        return getInt(context, did + "_alarm_center", -1);
    }

    public static void saveAlarmSupport(Context context, String did, String support) {
        putString(context, did + "_alarm_support", support);
    }

    public static String getAlarmSupport(Context context, String did) {
        // Returns "0" when nothing has been saved for this DID.
        return getString(context, did + "_alarm_support", "0");
    }

    public static void saveActivationTime(Context context, String did, String time) {
        putString(context, did + "_activation_time", time);
    }

    public static String getActivationTime(Context context, String did) {
        // Returns "" when no activation time has been saved.
        return getString(context, did + "_activation_time", "");
    }

    public static void saveDeviceMark(Context context, String userid, String mark) {
        // Keyed by user id, not by DID; a later call for the same user replaces the mark.
        putString(context, userid + "_device_mark", mark);
    }

    public static String getDeviceMark(Context context, String userid) {
        return getString(context, userid + "_device_mark", "");
    }

    public static void saveRefreshDeviceTime(Context context, String time) {
        // Fixed key, so each call replaces the previous time.
        putString(context, "refresh_device_time", time);
    }

    public static void saveDoorFirst(Context context, boolean first) {
        putBoolean(context, "door_first", first);
    }

    public static boolean getDoorFirst(Context context) {
        return getBoolean(context, "door_first", false);
    }

    // "0" until the push token has been handed to the cloud
    public static void saveGTToken(Context context, String token) {
        putString(context, "gt_token", token);
    }

    public static String getGTToken(Context context) {
        return getString(context, "gt_token", "0");
    }

    public static String getXGToken(Context context) {
        // Reads the "xg_token" key, with the same "0" default as the GT token.
        return getString(context, "xg_token", "0");
    }

    // the Wi-Fi password last given for a door bell (D1), kept under the SSID
    public static void saveD1Info(Context context, String ssid, String pwd) {
        // One value per SSID; a later call for the same SSID replaces it, and getD1Info returns ""
        // when none is saved.
        putString(context, ssid + "_d1_pwd", pwd);
    }

    public static String getD1Info(Context context, String ssid) {
        return getString(context, ssid + "_d1_pwd", "");
    }
}
