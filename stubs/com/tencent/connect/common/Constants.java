package com.tencent.connect.common;

/**
 * Stand-in for Tencent's QQ SDK constants (com.tencent, not served here): the two request codes
 * the project compares in onActivityResult (its other activities write the same numbers out).
 */
public class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
}
