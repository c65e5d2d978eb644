package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP exception (com.lidroid.xutils, not served here): handed to
 * RequestCallBack.onFailure when a download fails.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
