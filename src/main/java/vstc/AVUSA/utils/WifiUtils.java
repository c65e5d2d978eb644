/*
 * Wi-Fi helpers: a static lookup of the connected network's SSID, and an instance wrapper that
 * starts a scan through the system WifiManager.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

public final class WifiUtils {

    protected WifiManager mWifiManager;

    public WifiUtils(Context mContext) {
        mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns "" when Wi-Fi is not connected, after calling toggleWiFi with true. When connected
     * it returns the SSID, which is null if WifiInfo gives none.
     */
    public static String getCurrentSSID(final Context mContext) {
        WifiAdmin wifiadmin = new WifiAdmin(mContext);
        String conssid = "";


        if (PublicDefine.isWiFiConnect(mContext)) {
            String concurssid = wifiadmin.getWifiInfo().getSSID();
            // strip the surrounding quotes
            if (concurssid != null && concurssid.contains("\"")) {
                concurssid = concurssid.substring(1, concurssid.length() - 1);
            }
            conssid = concurssid;
        } else {
            PublicDefine.toggleWiFi(mContext, true);
        }

        return conssid;
    }

    public boolean startScan() {
        return mWifiManager.startScan();
    }


}
