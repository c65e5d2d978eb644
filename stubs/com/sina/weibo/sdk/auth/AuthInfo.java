package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for Sina Weibo SDK's app credentials (com.sina, not served here): only handed to
 * SsoHandler, which reaches no server in this build, so it keeps nothing.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
