/*
 * Reads and writes string values in one app-private SharedPreferences file; a missing key reads as
 * an empty string.
 */
package elle.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存 wifi 名称、密码等简单数据
 */
public class SaveDataPreferences {

	private static final String NAME = "elle_home_data";

	public static void save(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the caller waits until the value is stored.
		sp.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
