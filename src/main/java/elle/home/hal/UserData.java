/*
 * Gives the phone a stable identifier. getUuid creates a random UUID on the first call, commits it
 * to private shared preferences, and returns the stored value on every later call.
 */
package elle.home.hal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机用户数据: 第一次用时生成并保存的 uuid, 作为手机在协议里的标识
 */
public class UserData {

	private SharedPreferences sp;

	public UserData(Context context) {
		sp = context.getSharedPreferences("elle_home_user", Context.MODE_PRIVATE);
	}

	public String getUuid() {
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
