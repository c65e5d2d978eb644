package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu Android SDK's ResponseInfo (com.qiniu:qiniu-android-sdk, whose uploads go to
 * Qiniu's public servers): the outcome of one form upload, as UploadManager hands it to its handler.
 */
public final class ResponseInfo {

    /** HTTP status of the upload; -1 when the request did not reach a server */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
