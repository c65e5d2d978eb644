/*
 * Returns the name of the current Wi-Fi network without surrounding quotes, or an empty string
 * when no Wi-Fi info is available.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtil {

    /** 当前连接的 wifi 名称，没有时返回 "" */
    public static String getWifissid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // getSSID wraps a UTF-8 name in double quotes, so removing every quote character leaves
        // the bare name.
        return info.getSSID().replace("\"", "");
    }
}
