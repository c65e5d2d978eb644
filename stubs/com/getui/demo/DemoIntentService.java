package com.getui.demo;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import vstc.AVUSA.receiver.MessageReceiver;

/**
 * Stand-in for the Getui sample's message service (com.getui, not served here): handed to
 * PushManager.registerPushIntentService. A transmitted message reaches it as the string extra
 * "payload", a JSON object {event, date, alert, uid[, imgurl]} (the same text Alibaba push carries
 * as its summary); like the app's message service it hands the message to
 * MessageReceiver.getXGPushNotification. Anything else it is sent is ignored.
 */
public class DemoIntentService extends IntentService {

    public static final String EXTRA_PAYLOAD = "payload";

    public DemoIntentService() {
        super("DemoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        if (payload == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(payload);
            MessageReceiver.getXGPushNotification(this, payload, obj.getString("event"),
                    obj.getString("alert"), obj.getString("date"));
        } catch (Exception e) {
            Log.w("DemoIntentService", "payload: " + e);
        }
    }
}
