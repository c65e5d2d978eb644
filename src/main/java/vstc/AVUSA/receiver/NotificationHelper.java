/*
 * Posts a status-bar notification whose tap opens the caller's intent. Access goes through a
 * lazily created shared instance. Each post uses the id R.string.app_name, so it replaces the
 * previous notification with that id, including those posted by MessageReceiver.
 */
package vstc.AVUSA.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import vstc.AVUSA.client.R;

public class NotificationHelper {
	/**
	 * Created on the first getInstances call; the field is public, so other code can also replace
	 * it.
	 */
	public static NotificationHelper instances;

	public NotificationHelper() {
	}

	public static NotificationHelper getInstances() {

		if (instances == null) {
			synchronized (NotificationHelper.class) {
				if (instances == null) {
					instances = new NotificationHelper();
				}
			}
		}
		return instances;
	}

	public void showNotification(Context context, String title,
			String contents, Intent intent) {
		int icon = R.drawable.eye4;
		long when = System.currentTimeMillis();
		Notification mNotification = new Notification(icon, title, when);
		// The notification built just above is discarded and replaced by this empty one, which is
		// filled in field by field.
		mNotification = new Notification();
		mNotification.icon = R.drawable.eye4;
		mNotification.tickerText = contents;
		mNotification.when = System.currentTimeMillis();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Only the last assignment takes effect, so defaults becomes DEFAULT_ALL.
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.defaults = Notification.DEFAULT_VIBRATE;
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.defaults = Notification.DEFAULT_ALL;
		// Request code 0 with flags 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		mNotification.setLatestEventInfo(context, title, contents,
				contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(R.string.app_name, mNotification);
	}
}
