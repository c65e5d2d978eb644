/*
 * Full-screen hint dialog before Wi-Fi binding, whose illustration depends on
 * LanguageUtil.isLunarSetting. Its confirm button and cancel icon have no actions until
 * setOnSelectListenner wires both of them to one listener. That listener receives true from
 * confirm and false from cancel. Neither button closes the dialog itself, so the listener or
 * caller must call cancelDialog.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.bean.BindSmartBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;

/**
 * 绑定wifi提示Dialog
 */
public class BindWifiDialog extends Dialog implements View.OnClickListener {
    private static final String TAG="BindWifiDialog";
    private Context mContext;
    private LinearLayout idbs_index_container;
    private ImageView iv_dialog_cancle;
    private Button btn_onselect;
    private TextView textView4;
    private ImageView imageView1;
    private ArrayList<BindSmartBean> doorBellLists;

    public BindWifiDialog(Context context) {

        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_bind_wifi);
        this.mContext=context;
        initViews();
        initValues();
        initListener();


    }

    private void initViews() {
        iv_dialog_cancle= (ImageView) findViewById(R.id.iv_dialog_cancle);
        btn_onselect= (Button) findViewById(R.id.btn_onselect);
        textView4= (TextView) findViewById(R.id.textView4);
        imageView1= (ImageView) findViewById(R.id.imageView1);
    }

    private void initValues() {

        // Picks one of two illustration drawables at construction time, so changing the setting
        // later does not affect a dialog that is already built.
        if(LanguageUtil.isLunarSetting()){
            imageView1.setBackgroundResource(R.drawable.dev_check_img_d1);
        }else {
            imageView1.setBackgroundResource(R.drawable.dev_check_img_en_d1);
        }

    }
    private void initListener() {

    }
    public void cancelDialog() {
        if(isShowing())
            cancel();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 设置回调
     */
    public void setOnSelectListenner(final onSelectListennner listenner) {
        // Each call replaces both click handlers. With a null listener, both buttons do nothing.
        btn_onselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenner != null)
                    listenner.onFinsh(true);
            }
        });
        iv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenner != null)
                    listenner.onFinsh(false);
            }
        });
    }

    public interface onSelectListennner {
        void onFinsh(boolean isFinsh);
    }

}
