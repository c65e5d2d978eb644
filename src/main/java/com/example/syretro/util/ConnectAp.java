/*
 * Joins a named Wi-Fi network through WifiManager. getCipherType reads a network's security from
 * the last scan results. ConnectionHot turns Wi-Fi on if needed, builds a WifiConfiguration for
 * the given cipher type, adds it and enables it. Both methods share the WifiManager that the
 * constructor fetches once from the application context.
 */
package com.example.syretro.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 连接指定的 wifi 热点
 */
public class ConnectAp {

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private WifiManager wifiManager;

	public ConnectAp(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 热点的加密方式: "wpa", "wep" 或 "no"; 扫描里没有时按 "wpa" */
	public String getCipherType(Context context, String ssid) {
		List<ScanResult> list = wifiManager.getScanResults();
		if (list != null) {
			for (ScanResult r : list) {
				if (r.SSID != null && r.SSID.equals(ssid)) {
					// WPA is tested before WEP, so a network that reports both counts as wpa. The
					// first scan entry with an equal SSID decides.
					if (r.capabilities.contains("WPA"))
						return "wpa";
					else if (r.capabilities.contains("WEP"))
						return "wep";
					else
						return "no";
				}
			}
		}
		return "wpa";
	}

	/** 加入并连接热点 */
	public boolean ConnectionHot(String ssid, String password, WifiCipherType type) {
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID in double quotes, as it does the keys below; for
		// example, home becomes "home".
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == WifiCipherType.WIFICIPHER_WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			return false;
		}
		// addNetwork returns -1 when the configuration is refused. enableNetwork with true also
		// disables the other configured networks.
		int id = wifiManager.addNetwork(config);
		if (id == -1)
			return false;
		return wifiManager.enableNetwork(id, true);
	}
}
