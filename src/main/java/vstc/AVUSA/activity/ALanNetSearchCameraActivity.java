/*
 * Tip screen shown before a LAN search: it plays a voice prompt chosen by language and loops an
 * animated illustration. The bottom button checks Wi-Fi and opens either a no-Wi-Fi tip or the
 * search-duration screen. onCreate calls findView before anything else because _animaition, set
 * there, is used by onResume, onClick and finish. The media player singleton is started only in
 * onCreate and is stopped both by the button and by finish.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.utils.LinkCameraMediaplay;
import vstc.AVUSA.utilss.LanguageUtil;

/**
 * @Description: wifi配置的在局域网搜索提示界面
 */
public class ALanNetSearchCameraActivity extends GlobalActivity implements
        View.OnClickListener {

    private TextView tvTop;
    private ImageView ivCameraTip;
    private Button btnButtom;
    private RelativeLayout rlBack;
    private AnimationDrawable _animaition;

    /**
     * Overriding finish makes every exit that calls it, the back bar and default back handling
     * included, stop the audio prompt and the animation.
     */
    @Override
    public void finish() {
        super.finish();
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lannetsearch_camera);
        findView();
        // The first matching language check wins, starting with isLunarSetting; when none match,
        // the conect_cable_en clip plays.
        if (LanguageUtil.isLunarSetting()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,
                    R.raw.conect_cable);
        } else if (LanguageUtil.isRueeLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,
                    R.raw.conect_cable_ru);
        } else if (LanguageUtil.isKRLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,
                    R.raw.conect_cable_kr);
        } else if (LanguageUtil.isItLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,
                    R.raw.conect_cable_it);
        } else {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,
                    R.raw.conect_cable_en);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start has no effect on a running animation, so it is stopped first; the click handler
        // stops it before leaving, and it restarts here when the user comes back.
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        _animaition.start();
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println(language + ">>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Tests only the language code, so any locale whose language is zh counts as Chinese.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    private void findView() {
        tvTop = (TextView) findViewById(R.id.add_camera_lan_tip);
        btnButtom = (Button) findViewById(R.id.btn_add_camera_main_lan_buttom);
        ivCameraTip = (ImageView) findViewById(R.id.add_camera_gifiv);
        rlBack = (RelativeLayout) findViewById(R.id.back);
        // 特殊文字颜色
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources()
                .getString(R.string.add_camera_sonic_tip));
        // Colours the last four characters of the tip string opaque yellow; the styled text
        // replaces the layout's text only when isZh is true.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffffff00); // 设置前景色
        ssb.setSpan(
                colorSpan,
                getResources().getString(R.string.add_camera_sonic_tip)
                        .toString().length() - 4,
                getResources().getString(R.string.add_camera_sonic_tip)
                        .toString().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isZh()) {
            tvTop.setText(ssb);
        }
        btnButtom.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        // oemid is compared case-insensitively here, unlike the case-sensitive check in
        // AAddNetCameraActivity.
        if (Custom.oemid.equalsIgnoreCase("vstc")) {
            ivCameraTip.setBackgroundResource(R.drawable.camera_lan_tip);
        } else {
            ivCameraTip.setBackgroundResource(R.drawable.camera_lan_tip_oem);
        }
        // The cast requires the background resource to be an AnimationDrawable; setOneShot(false)
        // makes its frames loop.
        _animaition = (AnimationDrawable) ivCameraTip.getBackground();
        _animaition.setOneShot(false);
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        _animaition.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.btn_add_camera_main_lan_buttom:
                // Animation and audio stop before leaving; on return onResume restarts the
                // animation, but the audio is not replayed.
                if (_animaition.isRunning()) {
                    _animaition.stop();
                }
                LinkCameraMediaplay.getInstance().stopPlayerMedia();
                // Without Wi-Fi the user gets a tip screen, and this screen stays in the back
                // stack.
                if (!isWifiConnected(this)) {
                    Intent intentno = new Intent(this,
                            ALanNetSearchCameraNoWifiTipActivity.class);
                    startActivity(intentno);
                    return;
                }

                Intent it = new Intent(this,
                        ALanNetSearchCameraDurationActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the Wi-Fi network's state from ConnectivityManager and returns true only when it
     * reports connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }
}
