package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for Alibaba Cloud push's message (com.alibaba, not served here): what
 * MessageReceiver.onMessage is given, built from the delivered broadcast.
 */
public class CPushMessage {

    private final String title;

    public CPushMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
