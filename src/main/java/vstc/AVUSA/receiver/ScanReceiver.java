/*
 * Relays Wi-Fi scan-finished broadcasts to two listeners. First, the Handler given to the
 * constructor gets an empty WIFI_SCAN_FINISH message. Then the static callback, if one is set, is
 * told the same code with null data. Any exception thrown during delivery is caught and printed.
 */
package vstc.AVUSA.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;

import vstc.AVUSA.able.WifiNotifyCallBack;

public class ScanReceiver extends BroadcastReceiver {
	private Handler wifiNewsSend;
	public final static int WIFI_SCAN_FINISH=10;
	private final String TAG="WifiReceiver";
	/**
	 * This field is static, so every instance shares it. Calling setWifiCallBack() with no
	 * argument clears it, after which sendGlobalMsg does nothing.
	 */
	public static WifiNotifyCallBack wifiCallBack=null;
	
	public ScanReceiver(){
		
	}
	
	public ScanReceiver(Handler mHandler){
		super();
		this.wifiNewsSend = mHandler;
	}
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		try{
			String iAction=intent.getAction();
		    if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(iAction)){
		    	wifiNewsSend.sendEmptyMessage(WIFI_SCAN_FINISH);
		    	sendGlobalMsg(WIFI_SCAN_FINISH);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void setWifiCallBack(WifiNotifyCallBack w){
		wifiCallBack=w;
	}
	public static void setWifiCallBack(){
		wifiCallBack=null;
	}
	public void sendGlobalMsg(int what){
		if(wifiCallBack!=null){
			wifiCallBack.notifyWifiStateChange(what, null);
		}
	}
}
