/*
 * Drives one step of camera Wi-Fi setup: it plays a voice prompt chosen by language and loops a
 * frame animation while the screen is shown. onCreate reads the network name, BSSID, MAC, password
 * and camera type from the launching Intent, then finds the views and starts the animation.
 * onResume restarts the animation, onStop halts it, and onDestroy stops both the shared media
 * player and the animation. Tapping the bottom button stops the prompt; with Wi-Fi connected it
 * forwards the same five extras to the duration screen, otherwise it opens the no-Wi-Fi tip
 * screen.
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
 * AVUSA_L1
 * vstc.AVUSA.activity
 * Description：发送wifi信息中
 */
public class AWiFiConfigureCameraSendActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Filled from the "sendMac" extra in getDataFormat; it stays null if the launching Intent
     * lacks that extra and is forwarded unchanged.
     */
    private String sendMac = null;

    private String wifiName;
    private ImageView ivIcon;
    private TextView tvTop;
    private Button btnButtom;
    private String currentBssid;
    private String pwd;
    private RelativeLayout rlBack;
    private Context context;
    /**
     * Defaults to 0 when the "camera_type" extra is missing.
     */
    private int cameratype = 0;

    /**
     * Frame animation taken from the icon background in findView; onResume, onStop and onDestroy
     * dereference it, so findView must have run first.
     */
    private AnimationDrawable _animaition;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the prompt started in onCreate through the shared player instance.
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificonfigure_camera_send);
        context = this;
        // getDataFormat runs before findView; the extras it stores are only used later, when the
        // bottom button is tapped.
        getDataFormat();
        findView();

        // The first matching language check picks the prompt clip; the English clip is the
        // fallback for every other setting.
        if (LanguageUtil.isLunarSetting()) {
            // 农历设置
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera);
        } else if (LanguageUtil.isRueeLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_ru);
        } else if (LanguageUtil.isKRLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_kr);
        } else if (LanguageUtil.isItLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_it);
        } else {
            // 其它设置
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_en);
        }
    }

    private void getDataFormat() {
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        currentBssid = intent.getStringExtra("currentBssid");
        sendMac = intent.getStringExtra("sendMac");
        pwd = intent.getStringExtra("pwd");
        cameratype = intent.getIntExtra("camera_type", 0);
    }

    private void findView() {
        btnButtom = (Button) findViewById(R.id.btn_add_camera_main_tip3_buttom);
        tvTop = (TextView) findViewById(R.id.add_camera_wifi_tip3);
        rlBack = (RelativeLayout) findViewById(R.id.back);
        ivIcon = (ImageView) findViewById(R.id.iv_add_camera_tip3_icon);

        btnButtom.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        // For Chinese, two four-character ranges counted from the end of the tip text are tinted
        // opaque yellow: with a 40-character string, indexes 24 to 27 and 36 to 39. The string
        // must be at least 16 characters long, or setSpan rejects the range.
        if (isZh()) {
            SpannableStringBuilder style = new SpannableStringBuilder(ToDBC(getResources().getString(R.string.add_camera_wifi_tip3)));
            String text = ToDBC(getResources().getString(R.string.add_camera_wifi_tip3)).toString();
            style.setSpan(new ForegroundColorSpan(0xFFFFFF00), text.length() - 16, text.length() - 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(0xFFFFFF00), text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTop.setText(style);
        }

        //设置AnimationDrawable
        if(Custom.oemid.equalsIgnoreCase("vstc")) {
            ivIcon.setBackgroundResource(R.drawable.send_sonic_icon);
        } else {
            ivIcon.setBackgroundResource(R.drawable.send_sonic_icon_oem);
        }

        // The background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        _animaition = (AnimationDrawable) ivIcon.getBackground();
        //循环播放
        _animaition.setOneShot(false);
        // Stopping first makes start begin again from the first frame, because start does nothing
        // on an animation that is already running.
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        //开始
        _animaition.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on each return to the foreground because onStop halts it.
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        _animaition.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();

                break;
            case R.id.btn_add_camera_main_tip3_buttom: {
                // Both branches stop the voice prompt before leaving; only the connected branch
                // carries the setup data forward.
                if (!isWifiConnected(context)) {
                    LinkCameraMediaplay.getInstance().stopPlayerMedia();
                    Intent intentno = new Intent(context, ALanNetSearchCameraNoWifiTipActivity.class);
                    startActivity(intentno);
                } else {
                    LinkCameraMediaplay.getInstance().stopPlayerMedia();
                    Intent intent = new Intent(context, AWiFiConfigureCameraDurationActivity.class);
                    // These keys match the ones read in getDataFormat, so the next screen can read
                    // the extras the same way.
                    intent.putExtra("wifiName", wifiName);
                    intent.putExtra("currentBssid", currentBssid);
                    intent.putExtra("sendMac", sendMac);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("camera_type", cameratype);
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 判断wifi是否连接
     *
     * @param mContext
     * @return
     */
    public static boolean isWifiConnected(Context mContext) {
        // Reports only whether the Wi-Fi network type is connected; a mobile data connection does
        // not count.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * 全角转半角
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        // Works on a copied char array: U+3000 ideographic space becomes an ASCII space, and
        // U+FF01 to U+FF5E shift down by 65248 to their ASCII forms, e.g. full-width 'Ａ' (65313)
        // becomes 'A' (65). All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 判断语言是否中文
     *
     * @return
     */
    private boolean isZh() {
        // Returns true when the locale's language code ends with "zh", as for any Chinese locale;
        // the country part is ignored.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println(language + ">>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

}
