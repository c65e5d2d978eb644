package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ SDK result listener (com.tencent, not served here): the callbacks the
 * project's listeners implement.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
