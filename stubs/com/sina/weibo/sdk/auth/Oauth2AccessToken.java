package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for Sina Weibo SDK's access token (com.sina, not served here): a token string and its
 * expiry (given in seconds from now), valid while both are there and the time has not passed.
 * It holds only what the app passes in.
 */
public class Oauth2AccessToken {

    private final String token;
    private final long expiresAt;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        long at = 0;
        try {
            at = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            // no usable expiry: the token is not valid
        }
        this.expiresAt = at;
    }

    /** Reads "access_token" and "expires_in" from a sign-in result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }
}
