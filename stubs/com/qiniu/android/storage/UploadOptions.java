package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu Android SDK's UploadOptions (see UploadManager): the project always passes
 * null, so it carries nothing.
 */
public final class UploadOptions {
}
