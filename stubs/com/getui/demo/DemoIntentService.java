package com.getui.demo;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for the Getui sample's message service (com.getui, not served here): handed to
 * PushManager.registerPushIntentService; an IntentService that ignores what it is sent.
 */
public class DemoIntentService extends IntentService {

    public DemoIntentService() {
        super("DemoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
