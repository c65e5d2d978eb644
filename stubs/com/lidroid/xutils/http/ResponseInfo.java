package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's response holder (com.lidroid.xutils, not served here): carries the result
 * of a finished request (for a download, the saved file).
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
