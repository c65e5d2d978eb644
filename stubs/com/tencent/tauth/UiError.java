package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ SDK error (com.tencent, not served here): what IUiListener.onError gets.
 */
public class UiError {

    private final int errorCode;
    private final String errorMessage;
    private final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
    }
}
