/*
 * Bottom-anchored dialog that lets the user choose the autoplay mode and records the choice. Each
 * option button writes an int under the "autoplay" preference key, shows the matching label on the
 * TextView handed to showDialog, then closes the dialog; the cancel button closes it without
 * changes.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

public class PlayWayDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "PlayWayDialog";
    private Context mContext;
    private Button dpw_cancel_btn, dpw_wifi_play_btn, dpw_play_btn, dpw_no_play_btn;
    private TextView fmm_play_tv;

    /**
     * The layout is set before initViews looks the buttons up, and initListeners wires the buttons
     * initViews found; the window sits at the bottom at full width, and outside touches do not
     * close it.
     */
    public PlayWayDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_playway);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.calendardialogAnim);/*设置显示动画*/
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f; // 设置本身透明度
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dpw_cancel_btn = (Button) findViewById(R.id.dpw_cancel_btn);
        dpw_wifi_play_btn = (Button) findViewById(R.id.dpw_wifi_play_btn);
        dpw_play_btn = (Button) findViewById(R.id.dpw_play_btn);
        dpw_no_play_btn = (Button) findViewById(R.id.dpw_no_play_btn);
    }

    private void initValues() {

    }

    private void initListeners() {
        dpw_cancel_btn.setOnClickListener(this);
        dpw_wifi_play_btn.setOnClickListener(this);
        dpw_play_btn.setOnClickListener(this);
        dpw_no_play_btn.setOnClickListener(this);
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * Must be used instead of show() before any option is clicked, since onClick writes to
     * fmm_play_tv and a null label would throw.
     */
    public void showDialog(TextView fmm_play_tv) {
        this.fmm_play_tv = fmm_play_tv;
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dpw_cancel_btn://点击取消

                // Cancel leaves both the preference and the label untouched.
                cancelDialog();
                break;
            case R.id.dpw_wifi_play_btn://wifi播放
                // Stored values are 0 for Wi-Fi play, 1 for always and 2 for never; the preference
                // is written before the label changes.
                MySharedPreferenceUtil.putInt(mContext, "autoplay", 0);
                fmm_play_tv.setText(mContext.getResources().getString(R.string.wifi_play));
                cancelDialog();
                break;
            case R.id.dpw_play_btn://总是播放
                MySharedPreferenceUtil.putInt(mContext, "autoplay", 1);
                fmm_play_tv.setText(mContext.getResources().getString(R.string.always_play));
                cancelDialog();
                break;
            case R.id.dpw_no_play_btn://从不播放
                MySharedPreferenceUtil.putInt(mContext, "autoplay", 2);
                fmm_play_tv.setText(mContext.getResources().getString(R.string.no_play));
                cancelDialog();
                break;
            default:
                break;
        }
    }
}
