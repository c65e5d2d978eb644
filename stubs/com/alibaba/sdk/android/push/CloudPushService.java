package com.alibaba.sdk.android.push;

/**
 * Stand-in for Alibaba Cloud push's service interface (com.alibaba, not served here): the one
 * call the project makes.
 */
public interface CloudPushService {

    /** The device's push id, or null when the device is not registered. */
    String getDeviceId();
}
