package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for Alibaba Cloud push's factory (com.alibaba, not served here): hands out a service
 * that never registered with the push servers, so its device id is null (the callers check),
 * unless the system property "alipush.deviceid" gives the id a registered device would have
 * (runs and tests set it).
 */
public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public String getDeviceId() {
            return System.getProperty("alipush.deviceid");
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
