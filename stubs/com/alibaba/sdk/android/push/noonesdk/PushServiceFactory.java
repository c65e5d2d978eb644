package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for Alibaba Cloud push's factory (com.alibaba, not served here): hands out a service
 * that never registered with the push servers, so its device id is null (the callers check).
 */
public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public String getDeviceId() {
            return null;
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
