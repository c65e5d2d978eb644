package com.ut.mini.log;

/**
 * Stand-in for the UT analytics SDK's logger (com.ut.mini, not served here): the one call the project
 * makes, handed on to android.util.Log.
 */
public class Logger {

    public static void log(int level, String tag, String msg) {
        android.util.Log.println(level, tag, String.valueOf(msg));
    }
}
