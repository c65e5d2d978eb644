/*
 * Caches one SharedPreferences file named after the account name stored in the global preferences,
 * and reads and writes values through that file.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.content.SharedPreferences;

import vstc.AVUSA.utils.MySharedPreferenceUtil;

/**
 * 按登录帐号分开保存的配置（文件名为帐号名）
 */
public class MyAccountNameSharedPreferenceUtil {

    private static SharedPreferences prefer;

    public static SharedPreferences getInstance(Context context) {
        // The account name is read on every call, so calling getInstance after the account changes
        // switches the cached file to the new account.
        String accountName = MySharedPreferenceUtil.getString(context, "accountname", "");
        prefer = context.getSharedPreferences("account_" + accountName, Context.MODE_PRIVATE);
        return prefer;
    }

    private static SharedPreferences getPrefer(Context context) {
        // This uses the cached file if there is one. It keeps pointing at the account from the
        // last getInstance call, even after the stored account name changes.
        return prefer == null ? getInstance(context) : prefer;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefer(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefer(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes synchronously on the calling thread.
        getPrefer(context).edit().putInt(key, value).commit();
    }
}
