/*
 * Shows the first step of adding a doorbell: a hint animation, a link to the indicator-light help
 * screen, and a confirmation checkbox that must be ticked before Next opens TSelectWiFiActivity.
 * The Wi-Fi screen is started with request code 1003, and its result (device name, mac, type, ver)
 * is copied into this screen's own result before it finishes. The shared-preference flag
 * "add_smart" is cleared whenever the user backs out, and is read when the Wi-Fi screen returns to
 * decide whether this screen also closes.
 */
package vstc.AVUSA.smart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

public class TAddTakePicDoorBellActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG=TAddTakePicDoorBellActivity.class.getSimpleName();
    private Context mContext;
    private TextView aatd_state_tv;
    private CheckBox aatd_cb_next;
    private Button aatd_next_btn;
    private ImageButton aatd_back_ib;
    private ImageView aatd_hint_iv;
    private AnimationDrawable animationDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_takepic_doorbell);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aatd_back_ib = (ImageButton) findViewById(R.id.aatd_back_ib);
        aatd_state_tv = (TextView) findViewById(R.id.aatd_state_tv);
        aatd_cb_next = (CheckBox) findViewById(R.id.aatd_cb_next);
        aatd_next_btn = (Button) findViewById(R.id.aatd_next_btn);

        aatd_hint_iv = (ImageView) findViewById(R.id.aatd_hint_iv);

    }

    private void initValues() {
        // After a 3000 ms delay, the hint image's background is set to the animation drawable and
        // started; the null check guards the cast result before start() is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aatd_hint_iv.setBackgroundResource(R.drawable.takepic_hint_anim);
                        animationDrawable = (AnimationDrawable) aatd_hint_iv.getBackground();
                        if(animationDrawable!=null) {
                            animationDrawable.start();
                        }
                    }
                });
            }
        },3000);

        // Underlines the state text so it looks like a link; tapping it opens
        // TIndicatorLightStatusActivity through onClick.
        aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


    }

    private void initListener() {
        aatd_back_ib.setOnClickListener(this);
        aatd_state_tv.setOnClickListener(this);
        aatd_next_btn.setOnClickListener(this);

        // Only changes the Next button's colour (blue when ticked, gray when not); whether Next
        // actually navigates is checked again in onClick through isChecked.
        aatd_cb_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    aatd_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                }
                else{
                    aatd_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aatd_back_ib:
                // Clears the "add_smart" flag before leaving, so the add flow is marked as
                // abandoned.
                MySharedPreferenceUtil.putBoolean(mContext,"add_smart",false);
                finish();
                break;

            case R.id.aatd_state_tv:
                Intent intent = new Intent(mContext, TIndicatorLightStatusActivity.class);
                startActivity(intent);
                break;

            case R.id.aatd_next_btn:
                if(aatd_cb_next.isChecked()) {
                    Intent wifiIntent = new Intent(mContext, TSelectWiFiActivity.class);
                    // Request code 1003 is the value matched in onActivityResult to pick up the
                    // found device.
                    startActivityForResult(wifiIntent, 1003);
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean result_ok = false;
        // -1 is Activity.RESULT_OK; any other code, including a cancel, leaves result_ok false.
        if(-1 == resultCode)
        {
            result_ok= true;
        }
        switch (requestCode)
        {
            case 1003:
                // When "add_smart" reads false (for example after the user backed out of a later
                // screen), this screen finishes as well; a successful result is still copied
                // below.
                if (false == MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false))
                {
                    finish();
                }

                if( result_ok ){
                    // Copies the four device extras unchanged into a new Intent, using 0 as the
                    // default for mac, type and ver, and passes it up as RESULT_OK.
                    String deviceName =data.getStringExtra("deviceName");
                    long mac = data.getLongExtra("mac",0l);
                    byte type = data.getByteExtra("type",(byte)0);
                    byte ver = data.getByteExtra("ver",(byte)0);

                    Intent it = new Intent();
                    it.putExtra("deviceName",deviceName);
                    it.putExtra("mac", mac);
                    it.putExtra("type", type);
                    it.putExtra("ver", ver);

                    setResult( -1 ,it);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key clears "add_smart" just like the back button; super still handles
        // the key, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }

}
