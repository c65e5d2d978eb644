/*
 * Static helpers for login and device details. getAPNType sorts the active connection into a
 * number and caches it in netType. Three methods build device labels from android.os.Build and the
 * telephony service. The login type and saved user name and password go through SharedPreferences,
 * opened by name on every call and committed synchronously, so nothing needs setting up beyond a
 * Context.
 */
package vstc.AVUSA.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Random;

import vstc.AVUSA.utilss.LogTools;

public class LoginData {
	public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";
	public static String LOGIN_SUCESS_USERNAME = "-1";
	/**
	 * Last result of getAPNType: 0 no active network, 1 Wi-Fi, 2 mobile, 3 mobile on the cmnet
	 * access point.
	 */
	public static int netType = 0;
	public static final String LOGIN_TYPE = "login_type";
	// 网络类型：1 wifi，2 移动网络，3 cmnet
	public static int getAPNType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			netType = 0;
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo() == null) {
				return netType;
			}
			if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
				netType = 3;
			} else {
				netType = 2;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		LogTools.LogWe("net:" + netType);
		return netType;
	}
	public static  String getDeviceInfo(Context con) {

		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
		String brand = Build.BRAND; // 厂名
		String model = Build.MODEL; // 型号
		// A blank brand becomes "Android", so an empty brand with model "X1" yields "Android X1".
		if (brand == null || brand.equals("") || brand.trim().length() == 0) {
			brand = "Android";
		}
		return brand + " " + model;

	}
	public static  String getDeviceModel(Context con) {

		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
		String model = Build.MODEL; // 型号
		// nextInt(10000) gives 0 to 9999, so a blank model becomes something like "Android4821",
		// different on each call.
		int random =new Random().nextInt(10000);
		if ( model == null ||model.equals("")|| model.trim().length() == 0) {
			model ="Android" + random ;
		}
		return model;

	}

	public static String getDeviceUUID(Context con) {
		TelephonyManager mTm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

		String szImei = mTm.getDeviceId();

		if (szImei == null || szImei.equals("")) {
			// Used when there is no device id: "35" followed by 13 digits, each a Build field's
			// length mod 10. The left operand is a String, so the digits are joined, not summed,
			// giving 15 characters; a BRAND of "google" adds the digit 6.
			szImei = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
			+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
			+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
			+ Build.USER.length() % 10;
		}
		return szImei;
	}

	public static String insatllPath(Context ctxt) {
		File fileDir = ctxt.getFilesDir();
		// Rebuilds the files directory path from its parent plus its own name.
		return fileDir.getParent() + File.separator + fileDir.getName();
	}
	public static final String LOGIN_DATA = "userinfo";
	public static void saveLoginType(String type, Context con){
		// LOGIN_TYPE names both the preferences file and the key inside it.
		SharedPreferences shared = con.getSharedPreferences(LoginData.LOGIN_TYPE, 0);
		shared.edit().putString(LoginData.LOGIN_TYPE, type).commit();

	}
	public static String getLoginType(Context con){
		SharedPreferences sp = con.getSharedPreferences(LoginData.LOGIN_TYPE, 0);
		String back = "";
		if (!sp.equals("")) {
			back = sp.getString(LoginData.LOGIN_TYPE, "");
		}
		return back;
	}
	public static void addUserInfoPwdShare(Context con,
			String username ,String userpwd) {
		SharedPreferences sp = con.getSharedPreferences(
				LOGIN_DATA, 0);
		// Two separate edits, each committed on its own.
		sp.edit().putString("username", username).commit();
		sp.edit().putString("userpwd", userpwd).commit();
	}
	public static String getUserInfoPwdShare(Context con,
			String condition) {

		SharedPreferences sp = con.getSharedPreferences(
				LOGIN_DATA, 0);
		// condition is the key, "username" or "userpwd"; null when nothing was saved under it.
		return  sp.getString(condition, null);
	}
	public static boolean getIsLogin(Context con, String type){
		return false;
	}



}
