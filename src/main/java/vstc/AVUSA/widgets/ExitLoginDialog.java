/*
 * Shows a centered confirmation dialog, 72% of the screen wide, that asks the user to confirm
 * leaving the login. showDialog stores a mode and a caller listener, then shows the dialog; show()
 * fills in the texts only for EXIT_LOGIN. Confirm closes the dialog and passes the confirm button
 * to the caller's listener, while cancel only closes it.
 */
package vstc.AVUSA.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vstc.AVUSA.client.R;

public class ExitLoginDialog extends Dialog implements View.OnClickListener {
    public static final int EXIT_LOGIN = 1;
    private Context mContext;
    private int mode;
    private View.OnClickListener onClickListener;
    private TextView del_title_tv;
    private Button del_cancel_btn, del_confirm_btn;

    public ExitLoginDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_exit_login);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Requires an Activity context; for example, a 1080-pixel-wide display gives 1080 * 0.72 =
        // 777.6, truncated to 777.
        int width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.72);
        lp.width = width;
        lp.alpha = 1.0f;
        mContext = context;
        del_title_tv = (TextView) findViewById(R.id.del_title_tv);
        del_cancel_btn = (Button) findViewById(R.id.del_cancel_btn);
        del_confirm_btn = (Button) findViewById(R.id.del_confirm_btn);
        del_cancel_btn.setOnClickListener(this);
        del_confirm_btn.setOnClickListener(this);
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    public void showDialog(int mode, View.OnClickListener onClickListener) {
        this.mode = mode;
        this.onClickListener = onClickListener;
        show();
    }

    @Override
    public void show() {
        super.show();
        // Any other mode keeps the texts from the layout.
        if (mode == EXIT_LOGIN) {
            del_title_tv.setText(mContext.getString(R.string.exit_alert));
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.str_ok));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_cancel_btn:
                cancelDialog();
                break;
            case R.id.del_confirm_btn:
                // Without a listener, confirm does nothing and the dialog stays open.
                if (null != onClickListener) {
                    cancelDialog();
                    onClickListener.onClick(del_confirm_btn);
                }
                break;
        }
    }
}
