/*
 * Callback that DialogUtils.showDialog runs only when the confirm button is pressed.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

/**
 * 提示框确定按钮的回调
 */
public interface DialogAlertListener {
    void onClick(String option, int index);
}
