/*
 * Offers the branch point of AP-mode network setup: the back area closes this screen, and the
 * success text opens the hotspot-selection screen. onCreate finds both views before initListener
 * registers this activity as their click handler, and onClick dispatches by view id.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

/**
 * AVUSA
 * vstc.AVUSA.activity
 * Description：Ap配网切换页面
 */
public class ApSwitchActivity extends GlobalActivity implements View.OnClickListener {
    private final String TAG = ApSwitchActivity.class.getSimpleName();
    private Context mContext;

    private RelativeLayout aas_back_relative;
    private TextView aas_success_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_switch);
        mContext = this;
        initViews();
        initListener();
    }

    private void initViews() {
        aas_back_relative = (RelativeLayout) findViewById(R.id.aas_back_relative);
        aas_success_tv = (TextView) findViewById(R.id.aas_success_tv);
    }

    private void initListener() {
        aas_back_relative.setOnClickListener(this);
        aas_success_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aas_back_relative:
                finish();
                break;
            case R.id.aas_success_tv:
                // Started on top of this screen without finishing it, so going back from the
                // selection screen returns here.
                Intent intent = new Intent(mContext, ApSelectWiFiActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
