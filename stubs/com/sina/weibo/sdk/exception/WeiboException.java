package com.sina.weibo.sdk.exception;

/**
 * Stand-in for Sina Weibo SDK's exception (com.sina, not served here): what the auth and request
 * listeners get on failure.
 */
public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
