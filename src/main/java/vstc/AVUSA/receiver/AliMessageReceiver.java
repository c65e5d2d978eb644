/*
 * Receives callbacks from the Alibaba cloud push SDK and logs each one; only notifications lead to
 * further work. onNotification parses the summary as a JSON object with event, date and alert keys
 * and builds an AlarmMessage holding the date. It then hands the raw summary and the three values
 * to MessageReceiver.getXGPushNotification. The message, removal, click and in-app callbacks only
 * write to the log. The opened callback also fetches the cloud push service.
 */
package vstc.AVUSA.receiver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import org.json.JSONObject;

import vstc.AVUSA.bean.AlarmMessage;
import vstc.AVUSA.push.PushMessage;
import vstc.AVUSA.utilss.LogTools;

public class AliMessageReceiver extends com.alibaba.sdk.android.push.MessageReceiver {
    private static final String TAG = "AliMessageReceiver";

    /**
     *  推送通知的回调方法
     *  @param context 上下文
     *  @param title 标题
     *  @param summary 内容
     *  @param extraMap 额外参数
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "收到一条推送通知 ：" + "onNotification -- title:" + title + ",summary:" + summary +
                ",extraMap:" + extraMap);
        LogTools.d("api ali", "summary" + summary);
        // A null or empty summary skips parsing, and nothing is forwarded; the inner test repeats
        // the same condition.
        if (null != summary && summary.length() != 0) {
            if (null != summary && summary.length() != 0) {
                try {
                    // The summary must be a JSON object with all three keys. For example,
                    // {"event":"a","date":"b"} has no alert, so getString("alert") throws a
                    // JSONException and the notification ends in the catch block.
                    JSONObject obj=new JSONObject(summary);
                    // The event value is what gets passed on as the device ID.
                    String strDeviceID = obj.getString("event");
                    String strTime = obj.getString("date");
                    String strBody=obj.getString("alert");
                    // Only the time is set on the AlarmMessage, so PushMessage.Compare can only
                    // base its result on the date.
                    AlarmMessage mAlarmMessage = new AlarmMessage();
                    mAlarmMessage.setTime(strTime);
                    // Both branches call getXGPushNotification with the same arguments. The result
                    // of Compare only changes which log line is printed and whether it comes
                    // before or after the call.
                    if (PushMessage.Compare(mAlarmMessage)) {
                        LogTools.print("MessageReceiver.getXGPushNotification");
                        MessageReceiver.getXGPushNotification(context, summary,strDeviceID,strBody,strTime);
                    } else {
                        MessageReceiver.getXGPushNotification(context, summary,strDeviceID,strBody,strTime);
                        LogTools.print("MessageReceiver.getXGPushNotificationXXXX");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 推送消息的回调方法
     *
     * @param context
     * @param cPushMessage
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Only the title is logged; the message body is never read.
        Log.i(TAG, "收到一条推送消息 onMessage -- cPushMessage:"+cPushMessage.getTitle());
        try {
            String title = cPushMessage.getTitle();
            Log.i(TAG, "收到一条推送消息 ： " + title);
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }
    }

    /**
     * 从通知栏打开通知的扩展处理
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationOpened -- title:" + title + ",summary:" + summary + ",extraMap:" + extraMap);
        // The returned service object is discarded.
        PushServiceFactory.getCloudPushService();

    }

    /**
     * 通知删除回调
     * @param context
     * @param messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(TAG, "onNotificationRemoved -- messageId:" + messageId);
    }

    /**
     * should open activity by developer
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Only logged; no activity is started for a click that has no action.
        Log.i(TAG, "onNotificationClickedWithNoAction -- title:" + title + ",summary:" + summary + ",extraMap:" + extraMap);
    }

    /**
     * app在前台运行时收到消息
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Notifications that arrive while the app is in the foreground are only logged. Unlike
        // onNotification, they are not forwarded to getXGPushNotification.
        Log.i(TAG, "onNotificationReceivedInApp -- title:" + title + ",summary:" + summary + ",extraMap:" + extraMap + ",openType:"
        + openType + ",openActivity:" +openActivity + ",openUrl:" +openUrl);
    }

}
