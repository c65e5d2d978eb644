/*
 * Stores one camera DID in its own preference file, "alarm_start". putAlarmDID commits
 * synchronously, returns whether the write succeeded, and replaces any earlier DID.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记住报警推送要打开的摄像机 did, 首页在该摄像机上线后打开它 ("0" 表示没有)
 */
public class AlarmStartSharedPreferenceUtil {

	private static final String PRENAME = "alarm_start";
	private static final String KEY_DID = "alarm_did";

	public static boolean putAlarmDID(Context context, String did) {
		SharedPreferences prefer = context.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
		return prefer.edit().putString(KEY_DID, did).commit();
	}

	public static String getAlarmDID(Context context) {
		SharedPreferences prefer = context.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
		return prefer.getString(KEY_DID, "0");
	}
}
