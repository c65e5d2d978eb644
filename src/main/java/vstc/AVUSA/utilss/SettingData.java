/*
 * Loads the ringtone path, ringtone name and alert way from a SharedPreferences file into static
 * fields. The constructor must run before appInit or any static is used. The ALERT_* values are
 * the type codes that RingtonePlayUtil.playRingtone checks, and ALERT_ONE_MINUTE also indexes
 * alert_way_array_name.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.content.SharedPreferences;

import vstc.AVUSA.client.R;

public class SettingData {
	
	public static Context mContext;
	public static SharedPreferences settings;
	
	public static String ringtonePath;
	public static String ringToneName;
	public static String alertWay;
	public String ALERT_WAY = "alert_way";
	public static String[] alertWayArrayName;
	
	
	public static final int ALERT_ONE_MINUTE = 0;
	public static final int ALERT_HAND_TO_STOP = 1;
	public static final int ALERT_ONCE = 2;
	
	public static final String SETTING_RINGTONE_NAME = "ringtone_name";
	public static final String SETTING_RINGTONE_PATH = "ringtone_path";
	
	public static final String PREFS_NAME = "MyPrefsFileSetting";
	
	
	public SettingData(Context c) {
		mContext = c;
		settings = mContext.getSharedPreferences(PREFS_NAME, 0);
		alertWayArrayName = c.getResources().getStringArray(R.array.alert_way_array_name);
		appInit();
	}
	
	
	public static void appInit() {
		// Missing keys fall back as follows: the path to null, the name to a single space, and the
		// alert way to the array entry at index 0.
		ringtonePath = settings.getString(SETTING_RINGTONE_PATH, null);
		ringToneName = settings.getString(SETTING_RINGTONE_NAME, " ");
		alertWay = settings.getString("alert_way", alertWayArrayName[ALERT_ONE_MINUTE]);
	}
	
	
	public SharedPreferences getSharedPref() {
		
		// Reloading from mContext needs the constructor to have set it.
		if (settings == null) {
			settings = mContext.getSharedPreferences(PREFS_NAME, 0);
		}
		return settings;
	}
	
	public SharedPreferences.Editor getEdit() {
		
		return getSharedPref().edit();
	}
	
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = getEdit();
		editor.putString(key, value);
		// commit writes the change before it returns.
		editor.commit();
	}
	
	
}
