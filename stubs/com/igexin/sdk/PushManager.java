package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Stand-in for Getui's push SDK entry point (com.igexin, not served here): the calls the project
 * makes, accepted and ignored. No push service runs, so there is no client id: getClientid
 * returns null, which the callers check before uploading it, unless the system property
 * "getui.clientid" gives the id a registered device would have been handed (runs and tests set it).
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentServiceClass) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    public void stopService(Context context) {
    }

    public String getClientid(Context context) {
        return System.getProperty("getui.clientid");
    }
}
