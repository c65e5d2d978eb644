package vstc.AVUSA.utilss;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * 旧式通知: 先填 icon / tickerText / when / flags / defaults, 再 setLatestEventInfo,
 * 然后交给 NotificationManager.notify 显示
 */
public class MNotification extends Notification {

	public static final String CHANNEL_ID = "vstc_message";

	public MNotification() {
		super();
	}

	public void setLatestEventInfo(Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		extras.putCharSequence(EXTRA_TITLE, contentTitle);
		extras.putCharSequence(EXTRA_TEXT, contentText);
		if (Build.VERSION.SDK_INT >= 26) {
			// 8.0 以后通知必须属于一个渠道
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getApplicationInfo().loadLabel(context.getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			try {
				Field f = Notification.class.getDeclaredField("mChannelId");
				f.setAccessible(true);
				f.set(this, CHANNEL_ID);
			} catch (Exception e) {
				LogTools.print("MNotification channel: " + e);
			}
		}
	}
}
