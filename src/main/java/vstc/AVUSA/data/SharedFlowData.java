/*
 * Keeps traffic totals for mobile and Wi-Fi, a month number and per-device remarks in
 * SharedPreferences. Each counter has its own preferences file, named by a constant, under the
 * same key "flow". Because the files differ, the current and monthly figures for each network
 * never overwrite one another. Setters narrow the double to float and commit synchronously.
 * Getters return 0, or "" for remarks, until something has been stored.
 */
package vstc.AVUSA.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 流量存储
 *
 */
public class SharedFlowData {
    public final static String KEY_INFO = "info";
    public final static String KEY_ID = "did";
    public final static String KEY_FLOW = "flow";
    public final static String KEY_MONTH = "month";

    public static final String CURRENT3GFLOWDATA = "current3gFlowData";
    public static final String CURRENTWIFIFLOWDATA = "currentwifiFlowData";
    public static final String MONTH3GFLOWDATA = "Month3gFlowData";
    public static final String MONTHWIFIFLOWDATA = "MonthwifiFlowData";
    public static final String CAMERA_REMARK = "camera_remarkinfo";

    public static final String MONTH = "month_data";

    /**
     * Stored in the file named by MONTH under the key "month"; reads back as 0 until first set.
     */
    public static void setSharedPreferenceMonthDateData(int data, Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                MONTH, 0);
        sp.edit().putInt("month", data).commit();
    }

    public static int getSharedPreferenceMonthDateData(Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                MONTH, 0);
        int data = sp.getInt("month", 0);
        return data;
    }
    //TODO 3g的
    public static void setSharedPreference3gFlowData(double data, Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                CURRENT3GFLOWDATA, 0);
        // The float cast keeps about seven significant digits, so 123456789.0 is stored as
        // 123456792.
        sp.edit().putFloat("flow", (float) data).commit();
    }

    public static float getSharedPreference3gFlowData(Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                CURRENT3GFLOWDATA, 0);
        float data = sp.getFloat("flow", 0);
        return data;
    }

    //wifi
    public static void setSharedPreferencewifiFlowData(double data, Context con) {
        //wifi
        SharedPreferences sp = con.getSharedPreferences(
                CURRENTWIFIFLOWDATA, 0);
        // Same key "flow" as the other counters; only the file name CURRENTWIFIFLOWDATA keeps it
        // apart.
        sp.edit().putFloat("flow", (float) data).commit();
    }

    public static float getSharedPreferencewifiFlowData(Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                CURRENTWIFIFLOWDATA, 0);
        float data = sp.getFloat("flow", 0);
        return data;
    }
    //    TODO 月流量 3g /wifi
    //    3g
    public static void setSharedPreference3gMonthFlowData(double data, Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                MONTH3GFLOWDATA, 0);
        sp.edit().putFloat("flow", (float) data).commit();
    }

    public static float getSharedPreference3gMonthFlowData(Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                MONTH3GFLOWDATA, 0);
        float data = sp.getFloat("flow", 0);
        return data;
    }


    //wifi
    public static void setSharedPreferencewifiMonthFlowData(double data, Context con) {
        //wifi
        SharedPreferences sp = con.getSharedPreferences(
                MONTHWIFIFLOWDATA, 0);
        sp.edit().putFloat("flow", (float) data).commit();
    }

    public static float getSharedPreferencewifiMonthFlowData(Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                MONTHWIFIFLOWDATA, 0);
        float data = sp.getFloat("flow", 0);
        return data;
    }

    // 按设备did保存备注信息
    public static void setCameraRemarkInfo(String did, String info, Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                CAMERA_REMARK, 0);
        sp.edit().putString(did,info).commit();
    }

    public static String getCameraRemarkInfo(String did,Context con) {
        SharedPreferences sp = con.getSharedPreferences(
                CAMERA_REMARK, 0);
        // An unknown did yields an empty string, never null.
        String info = sp.getString(did,"");
        return  info;
    }
}
