package com.tencent.connect.auth;

/**
 * Stand-in for Tencent's QQ SDK session token (com.tencent, not served here): only passed from
 * Tencent.getQQToken to UserInfo, which makes no request in this build, so it carries nothing.
 */
public class QQToken {
}
