/*
 * Keeps the last shown toast in a static field and cancels it before showing a new one, so texts
 * replace each other instead of queueing.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 同一时间只显示一个 toast
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        clearToast();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /** 接口返回的错误：状态码和服务器的提示 */
    public static void showRequestLog(Context context, int code, String json) {
        String msg = json;
        try {
            // Falls back to the raw text when it is not JSON or has no "msg". For example, code
            // 401 with {"msg":"expired"} shows "401:expired".
            msg = new JSONObject(json).optString("msg", json);
        } catch (Exception e) {
        }
        showToast(context, code + ":" + msg);
    }

    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
