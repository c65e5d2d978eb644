/*
 * Sends a check_user.cgi request to a camera after a short delay. CheckUserDelay sleeps 800 ms on
 * a background thread, then posts the camera ID and password to a Handler. The Handler builds the
 * request and passes it to NativeCaller.TransferMessage. getInstance keeps the first instance and
 * its context, and the Handler is bound to the looper of the thread that creates the instance.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import vstc.AVUSA.utils.MySharedPreferenceUtil;

import vstc2.nativecaller.NativeCaller;

public class DelayP2PUtil {
    private Context context;
    private static DelayP2PUtil delayP2PUtil = null;

    public DelayP2PUtil(Context context) {

        this.context = context;
    }

    public static synchronized DelayP2PUtil getInstance(Context context) {
        if (delayP2PUtil == null) {
            delayP2PUtil = new DelayP2PUtil(context);
        }

        return delayP2PUtil;
    }

    /**
     * If the sleep is interrupted, the message is never posted and no request is sent.
     */
    public void CheckUserDelay(final String did, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("cameraid", did);
                    bundle.putString("camera_pwd", pwd);
                    message.obj = bundle;
                    message.what = 1;
                    message.sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    String cameraid = bundle.getString("cameraid");
                    String cameraName = bundle.getString("camera_user");
                    String cameraPwd = bundle.getString("camera_pwd");
                    // The name comes from the stored "accountname" preference, which defaults to
                    // "defaultaccount". The user "admin" and the given password fill both login
                    // field pairs.
                    NativeCaller.TransferMessage(cameraid, "check_user.cgi?name="
                            + MySharedPreferenceUtil.getString(context, "accountname", "defaultaccount") + "&loginuse=admin&loginpas="
                            + cameraPwd + "&user=admin&pwd=" + cameraPwd, 1);
                    break;
                default:
                    break;
            }
        }
    };

}
