/*
 * Holds device type codes and resolves the UDP destination host and port from JVM system
 * properties. It also keeps an 8-byte phone identifier in a static field, which setPhoneMac
 * derives from a uuid string. Small helpers wrap the Android connectivity, wifi and vibrator
 * services.
 */
package elle.home.publicfun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 公共定义: 设备类型, 发送地址的设置, 手机标识, wifi 与振动的小工具
 */
public class PublicDefine {

	/** 设备类型 */
	public static final byte TYPE_PLUG = 0x10;
	public static final byte TYPE_LIGHT = 0x20;
	public static final byte TYPE_INFRA = 0x30;
	public static final byte TYPE_INFRA_AIR = 0x31;
	public static final byte TYPE_CURTAIN = 0x50;
	public static final byte TYPE_ZIGBEE_PLUG = 0x12;
	public static final byte TYPE_ZIGBEE_LIGHT = 0x22;
	public static final byte TYPE_ZIGBEE_ENV = 0x60;

	/**
	 * 所有 UDP 包都发往这个设置给出的地址和端口(系统属性),
	 * 包里写的地址(广播、远程服务器)只作记录。未设置时为本机。
	 */
	public static final String HOST_SETTING = "smarthome.host";
	public static final String PORT_SETTING = "smarthome.port";
	public static final int DEFAULT_PORT = 5880;

	private static byte[] phoneMac = new byte[8];

	public static InetAddress getHostAddress() {
		try {
			return InetAddress.getByName(System.getProperty(HOST_SETTING, "127.0.0.1"));
		} catch (UnknownHostException e) {
			// If the host setting cannot be resolved, loopback is used instead of throwing.
			return InetAddress.getLoopbackAddress();
		}
	}

	public static int getHostPort() {
		// Integer.getInteger returns DEFAULT_PORT when the property is missing or not a decimal
		// number.
		return Integer.getInteger(PORT_SETTING, DEFAULT_PORT);
	}

	/** 由 uuid 的前 16 位十六进制数得到 8 字节的手机标识 */
	public static void setPhoneMac(String uuid) {
		byte[] mac = new byte[8];
		// Removing dashes turns a standard uuid into 32 hex digits; only the first 16 are read.
		String hex = uuid == null ? "" : uuid.replace("-", "");
		// The loop stops when fewer than two digits remain, leaving later bytes untouched: "ab12"
		// fills only the first two bytes, AB and 12. A non-hex pair throws before phoneMac is
		// replaced, so the old value stays.
		for (int i = 0; i < 8 && i * 2 + 2 <= hex.length(); i++) {
			mac[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		phoneMac = mac;
	}

	public static byte[] getPhoneMac() {
		// The stored array itself is returned, so callers share it with this class.
		return phoneMac;
	}

	public static boolean isWiFiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo is treated as not connected.
		return info != null && info.isConnected();
	}

	public static void toggleWiFi(Context context, boolean enable) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(enable);
	}

	public static void vibratorNormal(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms and does nothing when the service is unavailable.
		if (vibrator != null)
			vibrator.vibrate(50);
	}
}
