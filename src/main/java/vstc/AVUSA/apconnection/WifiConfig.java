/*
 * Builds an Android WifiConfiguration for joining a WPA or WPA2 pre-shared-key network from a
 * plain SSID and password.
 */
package vstc.AVUSA.apconnection;

import android.net.wifi.WifiConfiguration;

public class WifiConfig {

    /**
     * WPA/WPA2-PSK 网络的配置
     */
    public static WifiConfiguration createWifiWpaInfo(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // The framework wants the SSID and key wrapped in double quotes; a null argument becomes
        // the quoted text null rather than failing here.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        // Marked hidden so the network is searched for by name even when it does not broadcast its
        // SSID.
        config.hiddenSSID = true;
        config.status = WifiConfiguration.Status.ENABLED;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // Both WPA and RSN, with both TKIP and CCMP ciphers, are allowed so either kind of access
        // point matches.
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        return config;
    }
}
