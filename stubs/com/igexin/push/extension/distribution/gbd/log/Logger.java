package com.igexin.push.extension.distribution.gbd.log;

/**
 * Stand-in for the Getui extension's logger (com.igexin, not served here): the one call the
 * project makes, handed on to android.util.Log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
