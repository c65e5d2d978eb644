/*
 * Keeps a broadcast receiver for Wi-Fi network and Wi-Fi state changes alive for as long as this
 * service exists: onCreate registers it and onDestroy unregisters the same instance.
 */
package vstc.AVUSA.utilss;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 
 * 重写一个Service 是为了在这个Service里面注册广播监听接受当网络变了进行操作。
 *
 */

public class DownServic extends Service {

	private NetWorkChangeBroadcastReceiver ncBroadcastReceiver;
	public DownServic() {
		Log.e("vst", "=>IntentServiceSub");
	}
	/**
	 * 启动广播接收器，监听网络状态
	 */
	@Override
	public void onCreate() {
		Log.e("vst", "=>onCreate");
		super.onCreate();
		ncBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		// The receiver must stay in the field so onDestroy can unregister this exact instance.
		registerReceiver(ncBroadcastReceiver, filter);
	}
	@Override
	public void onDestroy() {
		Log.e("vst", "=>onDestroy");
		super.onDestroy();
		unregisterReceiver(ncBroadcastReceiver);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

}
