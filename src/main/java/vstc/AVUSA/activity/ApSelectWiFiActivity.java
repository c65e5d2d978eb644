/*
 * Shows the hotspot-selection screen reached from the AP switch screen, where the only behaviour
 * is a back button that closes it. onCreate runs initViews, initValues and initListener in that
 * order, so the button is found before its listener is attached.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

/**
 * AVUSA
 * vstc.AVUSA.activity
 * Description：ap热点选择
 */
public class ApSelectWiFiActivity extends GlobalActivity implements View.OnClickListener {
    private final String TAG = ApSelectWiFiActivity.class.getSimpleName();
    private Context mContext;

    /**
     * 回退按钮
     */
    private ImageButton aasw_back_ib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_select_wifi);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aasw_back_ib = (ImageButton) findViewById(R.id.aasw_back_ib);
    }

    private void initValues() {

    }

    private void initListener() {
        // Clicks route to onClick, which matches on the view id.
        aasw_back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aasw_back_ib:
                finish();
                break;
            default:
                break;
        }
    }
}
