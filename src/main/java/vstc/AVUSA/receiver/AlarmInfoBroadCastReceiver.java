/*
 * Broadcast receiver that reads the "open" flag from the private "startPush" preferences and
 * returns early when it is false; otherwise onReceive does nothing further. The handler only casts
 * each message object to a String.
 */
package vstc.AVUSA.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {

    private Context con;
    private View view;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!getPushStatus(context)) {
            return;
        }
    }

    /**
     * Defaults to true, so push counts as enabled until "open" is stored as false.
     */
    private boolean getPushStatus(Context con) {
        return con.getSharedPreferences("startPush", Context.MODE_PRIVATE)
                .getBoolean("open", true);
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            // 当有消息发送出来的时候就执行Handler的这个方法
            String result = (String) msg.obj;// 获取回退的结果信息

        }

    };

}
