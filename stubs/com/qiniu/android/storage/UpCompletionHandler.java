package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Stand-in for the Qiniu Android SDK's UpCompletionHandler (see UploadManager): told on the main
 * thread how an upload ended, with the server's JSON answer (null when there is none).
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
