/*
 * Reacts to Wi-Fi broadcasts. When a network-state change reaches CONNECTED, it may start a
 * pending update download and post a notification, and it starts a LAN camera search that
 * stopHandler ends five seconds later. A Wi-Fi enable or disable change only updates the wifiable
 * flag. The notification manager and notification live in static fields that BeginDownNotification
 * fills.
 */
package vstc.AVUSA.utilss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.push.PushFileMessage;
import vstc.AVUSA.push.PushMessage;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

	private boolean wifiable = false;
	private static NotificationManager newsMessageMgr;
	private static MNotification notification;

	@Override
	public void onReceive(Context con, Intent intent) {

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION
				.equals(intent.getAction())) {
			Log.e("vst", "网络状态改变");
			NetworkInfo info = intent.getParcelableExtra(
					WifiManager.EXTRA_NETWORK_INFO); 
			// Only the CONNECTED branch does any work; DISCONNECTED is just logged.
			if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				Log.e("vst", "wifi网络连接断开");
			} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
				WifiManager wifiManager = (WifiManager) con
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				Log.e("vst",
						"连接到网络 " + wifiInfo.getSSID());
				// The conditions run left to right, so the null and size checks guard each get(0).
				// The update starts only when there is exactly one entry, compareVersions puts it
				// above the installed version, and it is not already downloading.
				if (PushMessage.mPushFileMessage != null
						&& PushMessage.mPushFileMessage.size() == 1
						&& PushFileMessage.compareVersions(PushMessage.mPushFileMessage.get(0).getVersion(),
								PushFileMessage.getVersionName(con)) > 0
						&& !PushMessage.mPushFileMessage.get(0).getisDowning()) {
					Log.e("vst",
							"连接到网络 downLoad"
									+ PushMessage.mPushFileMessage.get(0).getVersion());
					// The notification is posted before downLoad is called on the same entry.
					BeginDownNotification(con);
					PushMessage.mPushFileMessage.get(0).downLoad(
							PushMessage.mPushFileMessage.get(0).getDownload());

				}
			}
			
			// The same extra is read again with a null check, so any CONNECTED state starts a
			// search, whether or not the update branch ran.
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);  
	        if (null != parcelableExtra)   
	        {  
	            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;  
	            NetworkInfo.State state = networkInfo.getState();  
	            boolean isConnected = state == NetworkInfo.State.CONNECTED;
	            if (isConnected)   
	            {  
	                
	            	LogTools.LogWe("切换wifi开启搜索");
		            LANCamera.startSearchLANCamera();  
	            	 // Every connect event queues its own stop message, so each search lasts about
	            	 // 5000 ms.
	            	 stopHandler.sendEmptyMessageDelayed(0,5000);
	            }   
	        }  
	        
		} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// A missing extra defaults to DISABLED and so clears wifiable; states such as ENABLING
			// leave it unchanged.
			int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
				wifiable = false;
				Log.e("vst", "系统关闭wifi");
			} else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
				wifiable = true;
				Log.e("vst", "系统开启wifi");
			}
		}
	}

	/**
	 * Uses the app_name resource id as the notification id, so each call replaces the previous
	 * notification rather than adding another.
	 */
	public static void BeginDownNotification(Context context){
		
		
		newsMessageMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = "检测到Eye4有新版面，现在为您下载";
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Each assignment overwrites the one before, so DEFAULT_ALL is the value in effect.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_ALL;

		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = "检测到Eye4有新版面，现在为您下载";
		Intent notificationIntent = new Intent();

		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);

		newsMessageMgr.notify(R.string.app_name, notification);		
	}
	
	/**
	 * Whatever message arrives here, the handler ends the LAN search started in onReceive.
	 */
	private Handler stopHandler = new Handler()
	{@Override
	public void handleMessage(Message msg) {
		LogTools.LogWe("切换wifi停止搜索");
		LANCamera.stopSearchLanCamera();
	};
	};
}
