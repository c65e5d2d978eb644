/*
 * Shows a full-screen splash and, after two seconds, opens either the guide or the start screen,
 * depending on the "isFirstIn" flag in the "first_pref" preferences. The flag defaults to true and
 * is not written here.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import vstc.AVUSA.client.R;

public class BSplashActivity extends Activity {
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final int GO_START = 1;
    private static final int GO_GUIDE = 2;
    private static final long SPLASH_DELAY_MILLIS = 2000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            if (msg.what == GO_GUIDE) {
                intent = new Intent(BSplashActivity.this, BGuideActivity.class);
            } else {
                intent = new Intent(BSplashActivity.this, BStartActivity.class);
                // Extras from the launching intent are passed on to the start screen only.
                intent.putExtras(getIntent());
            }
            startActivity(intent);
            // The splash is finished so back navigation does not return to it.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        boolean isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
        // The choice is made once, in onCreate, and the delayed message carries it to
        // handleMessage.
        mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_START, SPLASH_DELAY_MILLIS);
    }
}
