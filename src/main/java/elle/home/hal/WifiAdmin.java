/*
 * Wraps the system WifiManager, taken from the application context, to read the current connection
 * and to scan.
 */
package elle.home.hal;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WifiManager 的简单包装
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/** 扫描并返回看到的 wifi */
	public List<ScanResult> getWifiList() {
		// startScan only asks the system for a scan, so the list may hold results from an earlier
		// scan. A null result is returned as an empty list.
		mWifiManager.startScan();
		List<ScanResult> list = mWifiManager.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}
}
