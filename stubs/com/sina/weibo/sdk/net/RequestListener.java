package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for Sina Weibo SDK's API request listener (com.sina, not served here): the callbacks
 * the project's listener overrides. Nothing in this build makes such a request.
 */
public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
