/*
 * Detects MIUI by reading a system property through reflection, and treats any failure as not
 * MIUI.
 */
package vstc.AVUSA.utilss;

import java.lang.reflect.Method;

public class MIUIUtils {

	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * 是否小米 MIUI 系统 (系统属性 ro.miui.ui.version.name 不为空)
	 */
	public static boolean isMIUI() {
		try {
			// SystemProperties is not part of the public SDK, so it is reached by name. The empty
			// default makes an absent property read as empty.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
