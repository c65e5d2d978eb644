/*
 * Listens for Wi-Fi broadcasts and forwards scan, connection and Wi-Fi-enabled events to one
 * registered WifiBroadcastDao, and wraps WifiManager for reading the current SSID, listing scan
 * results, starting a scan and joining a network. The listener is static, so every WifiReceiver
 * instance notifies the same one, including instances made with the no-argument constructor.
 * Listeners register with setWifiBroadcastListenner and remove themselves with setUnbindReceiver.
 * The WifiManager calls need an instance built from a Context, normally through getInstance.
 */
package vstc.AVUSA.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiReceiver extends BroadcastReceiver {

	
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static WifiReceiver 	instance;
    private WifiManager 			mWifiManager;
    private static final String 	TAG = "WifiReceiver";
    /**
     * Static, so a listener set through any instance is seen by all instances. A newer call
     * replaces the previous listener.
     */
    private static WifiBroadcastDao wifiBroadcastListenner;

    public void setWifiBroadcastListenner(WifiBroadcastDao listen){
    	wifiBroadcastListenner = listen;
    }
    /**
     * Clears the listener only when its fully qualified class name equals ActivityName, so a
     * screen cannot remove a listener that a different class registered.
     */
    public void setUnbindReceiver(String ActivityName){
    	if(wifiBroadcastListenner!= null && wifiBroadcastListenner.getClass().getName().equals(ActivityName)){
    		wifiBroadcastListenner = null;
    	}
    }
	/**
	 * Synchronized on the class so only one instance is built. The first caller's Context supplies
	 * the WifiManager, and later contexts are ignored.
	 */
	public static synchronized WifiReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new WifiReceiver(context);
		}
		return instance;
	}

    /**
     * Leaves mWifiManager null, so getSSID, getWifilist, scanWifi and addNewNetWork need an
     * instance built with a Context. onReceive does not use the manager.
     */
    public WifiReceiver() {

    }

    public WifiReceiver(Context conext) {
        try {
            mWifiManager = (WifiManager) conext.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
        	// Read before the action is checked. Only the NETWORK_STATE_CHANGED_ACTION branch uses
        	// it, and a missing extra there fails on info.getState() and ends in the catch below.
        	NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                Log.i(TAG, ">>>WIFI连接状态-SCAN_RESULTS_AVAILABLE_ACTION--");
                if (wifiBroadcastListenner!=null) {
                	wifiBroadcastListenner.scanResultAvailable();
				}
            }

            if (intent.getAction().equals(
                    WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Log.i(TAG, "WIFI连接状态-SUPPLICANT_STATE_CHANGED_ACTION---");
                // WifiManager.ERROR_AUTHENTICATING is 1, which the log treats as a wrong password.
                // When the extra is absent the value defaults to 0 and nothing is logged.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if(error ==1){
                    Log.i(TAG, "WIFI连接状态-SUPPLICANT_STATE_CHANGED_ACTION---> 密码错误");
                }
            }

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Log.i(TAG, ">>>WIFI连接状态->NETWORK_STATE_CHANGED_ACTION");

                State wifiState = info.getState();
                Log.i(TAG, ">>>WIFI连接状态->" + wifiState);

            	String name=info.getExtraInfo();
            	
                Log.i(TAG, ">>>WIFI连接状态-name--->" + name);
                // Only CONNECTING, CONNECTED and DISCONNECTED reach the listener, each with the
                // extra info as the network name. SUSPENDED and UNKNOWN are only logged.
                if (wifiState == State.CONNECTING) {
                    Log.d(TAG, "WIFI连接状态-CONNECTING");
                    if (wifiBroadcastListenner!=null) {
                    	wifiBroadcastListenner.networkConnecting(name);
					}
                } else if (wifiState == State.CONNECTED) {
                    Log.d(TAG, ">>>WIFI连接状态-CONNECTED");

                    if (wifiBroadcastListenner!=null) {
                    	wifiBroadcastListenner.networkConnected(name);
					}
                } else if (wifiState == State.DISCONNECTED) {
                    Log.d(TAG, ">>>WIFI连接状态-DISCONNECTED");
                    if (wifiBroadcastListenner!=null) {
                    	wifiBroadcastListenner.networkDisconnected(name);
					}
                } else if (wifiState == State.SUSPENDED) {
                    Log.d(TAG, ">>>WIFI连接状态SUSPENDED");
                } else if (wifiState == State.UNKNOWN) {
                    Log.d(TAG, ">>>WIFI连接状态UNKNOWN");
                }
            }

            //监听wifi连接的无线路由的信号强度
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                Log.d(TAG, ">>>WIFI连接状态RSSI_CHANGED_ACTION");
            }
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                Log.d(TAG, ">>>WIFI连接状态WIFI_STATE_CHANGED_ACTION");
                // The default 0 equals WIFI_STATE_DISABLING, so an intent without the extra is
                // logged as disabling.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.d(TAG, ">>>WIFI连接状态-wifi正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.d(TAG, ">>>WIFI连接状态-wifi已关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.d(TAG, ">>>WIFI连接状态-wifi正在连接");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.d(TAG, ">>>WIFI连接状态-wifi连接成功");
                        // Turning Wi-Fi on reuses scanResultAvailable, so listeners refresh their
                        // list as they do after a scan.
                        if (wifiBroadcastListenner!=null) {
    						wifiBroadcastListenner.scanResultAvailable();
    					}
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.d(TAG, ">>>WIFI连接状态-wifi未知状态");
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a malformed broadcast does not crash the
            // receiver.
            e.printStackTrace();
        }

    }

    /**
     * 获取当前连接wifi名称
     */
    public String getSSID(Context context) {
        // WifiInfo usually returns the SSID inside double quotes when it decodes as UTF-8, so
        // compare it with that in mind.
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    // 查看扫描结果
    public List<String> getWifilist() {
        // Keeps scan order and adds every result's SSID without removing duplicates or empty
        // names.
        List<String> ssidList = new ArrayList<String>();
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        int count = mWifiList.size();
        for (int i = 0; i < count; i++) {

            ScanResult sResult = mWifiList.get(i);
            /* 将扫描到的SSID放到ssidList中 */
            ssidList.add(sResult.SSID);
        }
        return ssidList;
    }
  //开始扫描WIFI 
    public void scanWifi(){
        // Results are not returned here. They arrive later as SCAN_RESULTS_AVAILABLE_ACTION and
        // then reach scanResultAvailable.
        mWifiManager.startScan();
    }
    /**
     * addNetwork returns -1 on failure. enableNetwork(id, true) also disables the other saved
     * networks so that this one is joined.
     */
    public void addNewNetWork(WifiConfiguration wifiConfig){
    	try{
	        int wcgID = mWifiManager.addNetwork(wifiConfig);
			if (wcgID != -1) {
				mWifiManager.enableNetwork(wcgID, true);
			} else {
				// Retries with the SSID wrapped in quotes, e.g. MyCam becomes "MyCam". This
				// changes the caller's WifiConfiguration object itself.
				wifiConfig.SSID = String.format("\"%s\"", wifiConfig.SSID);
                wcgID = mWifiManager.addNetwork(wifiConfig);
				if (wcgID != -1) {
					mWifiManager.enableNetwork(wcgID, true);
				} else {
					// As a last resort, enables each saved network whose SSID equals the quoted
					// form, for a network that is already configured.
					List<WifiConfiguration> configuration = mWifiManager.getConfiguredNetworks();
					if(configuration != null){
						for (WifiConfiguration config : configuration) {
							if (config.SSID != null && config.SSID.equals(wifiConfig.SSID)) {
								mWifiManager.enableNetwork(config.networkId, true);
							}
						}
					}
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }


    /**
     * Callbacks run on the thread that delivers onReceive. Name is the value of
     * NetworkInfo.getExtraInfo().
     */
    public interface WifiBroadcastDao{
    	public void networkConnecting(String Name);
    	public void networkConnected(String Name);
    	public void networkDisconnected(String Name);
    	public void scanResultAvailable();
    }
    

}
