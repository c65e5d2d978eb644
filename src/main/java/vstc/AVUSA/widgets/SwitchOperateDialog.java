/*
 * Full-screen, centred dialog with a title and one button whose texts are chosen by a mode code.
 * Callers use showDialog to store the mode and a click listener before show() fills in the texts;
 * tapping the button cancels the dialog and then forwards the tap to that listener. Touches
 * outside the dialog do not dismiss it.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vstc.AVUSA.client.R;

public class SwitchOperateDialog extends Dialog implements View.OnClickListener {

    /**
     * Mode codes read by show(); any other value, including the default 0, leaves the texts from
     * the layout or from the previous showing.
     */
    public static final int LOGIN_AGAIN = 1;
    public static final int MODIFY_WEAK_PWD = 2;
    public static final int SEARCH_FAILURE = 3;
    private TextView dso_title;
    private TextView dso_operate_tv;
    private Context mContext;
    private int mode;
    private View.OnClickListener onClickListener;

    public SwitchOperateDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_switch_operate);

        // 设置style的属性
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f;

        setCanceledOnTouchOutside(false);

        mContext = context;

        dso_title = (TextView) findViewById(R.id.dso_title);
        dso_operate_tv = (TextView) findViewById(R.id.dso_operate_tv);
        dso_operate_tv.setOnClickListener(this);
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    public void showDialog(int mode, View.OnClickListener l) {
        this.mode = mode;
        this.onClickListener = l;
        show();
    }

    @Override
    public void show() {
        // Texts are set after super.show(); calling show() directly rather than through showDialog
        // reuses whatever mode and listener were last stored.
        super.show();
        if (mode == LOGIN_AGAIN) {
            dso_title.setText(mContext.getString(R.string.login_again));
            dso_operate_tv.setText(mContext.getString(R.string.str_ok));
        } else if (mode == MODIFY_WEAK_PWD) {
            dso_title.setText(mContext.getString(R.string.tip_pwd));
            dso_operate_tv.setText(mContext.getString(R.string.str_ok));
        } else if (mode == SEARCH_FAILURE) {
            dso_title.setText(mContext.getString(R.string.add_search_no));
            dso_operate_tv.setText(mContext.getString(R.string.str_ok));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener stored the tap does nothing, not even closing the dialog; otherwise the
        // dialog is cancelled first and the listener receives the button view.
        if (onClickListener != null) {
            cancelDialog();
            onClickListener.onClick(dso_operate_tv);
        }
    }
}
