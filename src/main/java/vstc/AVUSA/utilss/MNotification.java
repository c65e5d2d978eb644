package vstc.AVUSA.utilss;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * 旧式通知: 先填 icon / tickerText / when / flags / defaults, 再 setLatestEventInfo,
 * 然后交给 NotificationManager.notify 显示
 */
public class MNotification extends Notification {

	public MNotification() {
		super();
	}

	public void setLatestEventInfo(Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		extras.putCharSequence(EXTRA_TITLE, contentTitle);
		extras.putCharSequence(EXTRA_TEXT, contentText);
	}
}
