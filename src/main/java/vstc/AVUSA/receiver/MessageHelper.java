/*
 * Static helpers that build MNotification objects and look up a camera name. The one-argument
 * getMNotification builds an auto-cancelling notification whose tap opens the splash activity in a
 * new task. The PushBean overload fills in only the icon, lights, ticker text and time, and sets
 * no content intent. getDeviceNameForUid scans the stored camera table for a row whose UID
 * matches.
 */
package vstc.AVUSA.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import vstc.AVUSA.bean.results.PushBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MNotification;

public class MessageHelper {

	public static MNotification getMNotification(Context context) {
		MNotification noti = new MNotification();
		noti.icon = R.drawable.eye4;
		noti.tickerText = context.getString(R.string.app_name)
				+ context.getString(R.string.message_notify_offlinenotify);
		long when = System.currentTimeMillis();
		noti.when = when;
		// FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		// Each assignment replaces the one before it, so only DEFAULT_ALL remains, and that
		// already includes sound and vibration.
		noti.defaults = Notification.DEFAULT_SOUND;
		noti.defaults = Notification.DEFAULT_VIBRATE;
		noti.defaults = Notification.DEFAULT_ALL;
		CharSequence contentTitle = "Eye4";
		CharSequence contentText = context
		.getString(R.string.message_notify_other_login);
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The class is resolved by name at runtime. If it cannot be found, the trace is printed
		// and the intent keeps no target class.
		try {
			notificationIntent.setClass(context,
					Class.forName("vstc.AVUSA.activity.BSplashActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// With request code 0 and FLAG_CANCEL_CURRENT, any existing matching PendingIntent is
		// cancelled and replaced by this one.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		noti.setLatestEventInfo(context, contentTitle, contentText, contentItent);
		return noti;
	}
	
	public static MNotification getMNotification(Context context, PushBean customContent) {
		MNotification noti = new MNotification();
		LogTools.print("====1=======");
		CharSequence tickerText = customContent.getAlert_body();
		long when = System.currentTimeMillis();
		noti.icon = R.drawable.eye4;
		noti.defaults |= Notification.DEFAULT_LIGHTS;
		// The ticker is the UID, a space, then the alert body; for example, UID "A1" and alert
		// "Motion" give "A1 Motion".
		noti.tickerText = customContent.getUid() + " " + tickerText;
		noti.when = when;
		// The "isexit" flag is read and logged but not applied to the notification.
		boolean isshanshuo  = MySharedPreferenceUtil.getBoolean(context, "isexit", false); 
		LogTools.LogWe("====ISEXIT======" + isshanshuo);
        return noti;
	}
	
	public static String getDeviceNameForUid(Context context, String uid){
	      // This default name is returned when uid is null or empty, or when no row matches.
	      String cameraname="您的摄像机设备";
		  if (null != uid && !uid.equals("")) {
		  	  DatabaseUtil mAOSDBSAdapter = new DatabaseUtil(context);
		  	  mAOSDBSAdapter.open();
		  	  Cursor cursor = mAOSDBSAdapter.fetchAllCameras(); 
		  	  if(cursor != null){
		  		  // Columns are read by index. Only the name (1) and the UID (2) decide the
		  		  // result; the ID and password are read but not used.
		  		  while (cursor.moveToNext()) {
			  	        //NAME  
			  	        cameraname=cursor.getString(1);
			  			//UID  
			  	        String cameraUid=cursor.getString(2);
			  	        //ID  
			  	        String cameraId=cursor.getString(3);
			  	        //PASS  
			  	        String cameraPass=cursor.getString(4);
			  	        // Rows with a null or empty UID never match.
			  	        if(cameraUid!=null&&!cameraUid.isEmpty()){
			  	        	if(uid.equals(cameraUid)){	   
			  	        		// The cursor and the database are both closed before the early
			  	        		// return.
			  	        		cursor.close();
			  	        		mAOSDBSAdapter.close();
			  					return cameraname;
			  	        	}
			  	        }
		  		  }
		  		  cursor.close();
		  	  }
		  	  mAOSDBSAdapter.close();
		  	  // The loop leaves the last row's name in cameraname. Without this reset, an
		  	  // unmatched UID would return that camera's name instead of the default.
		  	  cameraname="您的摄像机设备";
		  }
		  return cameraname;
	}
}
