/*
 * Registers a receiver for the close-system-dialogs broadcast and turns its reason extra into
 * OnHomePressedListener callbacks; it also offers a static launcher for the gesture-lock screen.
 * setOnHomePressedListener must come first because it creates the receiver; before that,
 * startWatch and stopWatch do nothing. startWatch registers the receiver on the stored context,
 * and stopWatch unregisters it, so the two are meant to be called in pairs.
 */
package vstc.AVUSA.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import vstc.AVUSA.activity.CGesturePwdStartOpenActivity;

// tells a screen when the home key is pressed, and opens the gesture lock
public class HomeWatcher {
    /**
     * The broadcast carries a reason string. Only the two values below trigger a callback; a
     * missing reason or any other value is ignored.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerRecevier mRecevier;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver is created only here, which is why the watch methods check it for null.
        mRecevier = new InnerRecevier();
    }

    public void startWatch() {
        if (mRecevier != null) {
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    public void stopWatch() {
        if (mRecevier != null) {
            mContext.unregisterReceiver(mRecevier);
        }
    }

    // the gesture lock that lets the user back in
    public static void startLockActivity(Context context) {
        Intent intent = new Intent(context, CGesturePwdStartOpenActivity.class);
        // NEW_TASK is needed when the context is not an Activity, such as an application or
        // receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    class InnerRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The listener is read on each broadcast, so setting a new one takes effect for the
            // next event.
            if (reason != null && mListener != null) {
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    mListener.onHomePressed();
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    mListener.onHomeLongPressed();
                }
            }
        }
    }
}
