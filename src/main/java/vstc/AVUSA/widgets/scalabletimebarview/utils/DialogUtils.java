/*
 * Shows a confirm/cancel dialog and reports only the confirm press to a DialogAlertListener. The
 * lazily created shared instance holds no state, so any caller can reuse it.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.AVUSA.client.R;

public class DialogUtils {
    public static DialogUtils instances;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DialogUtils getInstances() {
        if (instances == null) {
            synchronized (DialogUtils.class) {
                if (instances == null) {
                    instances = new DialogUtils();
                }
            }
        }
        return instances;
    }

    /**
     * 确定/取消 提示框, 点确定回调 listener.onClick(message, which)
     */
    public void showDialog(Context context, final String message, final DialogAlertListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The listener gets the message back as its option; which is DialogInterface's
                    // positive-button constant, not a list position.
                    listener.onClick(message, which);
                }
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and the listener is never told.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
