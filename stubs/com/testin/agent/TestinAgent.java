package com.testin.agent;

/**
 * Stand-in for the Testin crash-report agent (com.testin, not served here): the one call the
 * project makes, ignored; nothing is collected or sent.
 */
public class TestinAgent {

    public static void setUserInfo(String userInfo) {
    }
}
