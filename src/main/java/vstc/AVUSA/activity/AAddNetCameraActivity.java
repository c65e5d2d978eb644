/*
 * Menu screen listing the ways to add a network camera; each row opens its own activity: Wi-Fi
 * configuration, LAN search tip, manual entry, the AP switch screen or the video tutorial. It also
 * acts as an unwind point: when launched with startTask 1 it sets result code 201 and finishes
 * during onCreate. AHandAddCameraActivity relies on this by relaunching it with
 * FLAG_ACTIVITY_CLEAR_TOP after a camera is added.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;

/**
 * @Description: "网络设备"添加
 */
public class AAddNetCameraActivity extends GlobalActivity implements
        View.OnClickListener {
    private final String TAG = "AAddNetCameraActivity";
    private Context mContext;
    private RelativeLayout aac_back_relative;
    private RelativeLayout adc_wificonfig_relative;
    private RelativeLayout adc_search_relative;
    private RelativeLayout adc_scan_relative;
    private RelativeLayout adc_ap_relative;
    private RelativeLayout aac_video_relative;
    /**
     * camera_type read from the launching intent, 0 when absent, and forwarded unchanged to the
     * Wi-Fi configuration screen.
     */
    private int cameratype = 0;
    /**
     * Nonzero only when another screen asks this one to close itself straight away; see
     * initValues.
     */
    private int startTask = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnetcamera);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aac_back_relative = (RelativeLayout) findViewById(R.id.aac_back_relative);
        adc_wificonfig_relative = (RelativeLayout) findViewById(R.id.adc_wificonfig_relative);
        adc_search_relative = (RelativeLayout) findViewById(R.id.adc_search_relative);
        adc_scan_relative = (RelativeLayout) findViewById(R.id.adc_scan_relative);
        adc_ap_relative = (RelativeLayout) findViewById(R.id.adc_ap_relative);
        aac_video_relative = (RelativeLayout) findViewById(R.id.aac_video_relative);
    }

    private void initValues() {
        startTask = getIntent().getIntExtra("startTask", 0);
        cameratype = getIntent().getIntExtra("camera_type", 0);
        // Under CLEAR_TOP with the standard launch mode, an existing instance and everything above
        // it are finished and a new instance is created; this branch then closes that new instance
        // too, returning the user to whatever lay below it.
        if (startTask == 1) {
            setResult(201);
            this.finish();
            return;
        }
    }

    private void initListener() {
        aac_back_relative.setOnClickListener(this);
        adc_wificonfig_relative.setOnClickListener(this);
        adc_search_relative.setOnClickListener(this);
        adc_scan_relative.setOnClickListener(this);
        adc_ap_relative.setOnClickListener(this);
        aac_video_relative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aac_back_relative:
                this.finish();
                break;
            case R.id.adc_wificonfig_relative:
                // Both branches launch the same Wi-Fi configuration screen with the same extra, so
                // the oemid value does not change where this row leads.
                if (Custom.oemid.equals("VSTC")) {
                    Intent intentConfigAdd = new Intent(mContext,
                            AWiFiConfigureCameraActivity.class);
                    intentConfigAdd.putExtra("camera_type", cameratype);
                    startActivity(intentConfigAdd);
                } else {
                    Intent intentConfigAdd = new Intent(mContext,
                            AWiFiConfigureCameraActivity.class);
                    intentConfigAdd.putExtra("camera_type", cameratype);
                    startActivity(intentConfigAdd);
                }
                break;
            // LAN search goes first to a tip screen that checks the Wi-Fi connection before the
            // search itself.
            case R.id.adc_search_relative:
                Intent intentNetAdd = new Intent(mContext,
                        ALanNetSearchCameraActivity.class);
                startActivity(intentNetAdd);
                break;
            // The scan row opens the manual entry form, which in turn offers the QR scanner
            // button.
            case R.id.adc_scan_relative:
                Intent intent = new Intent(this, AHandAddCameraActivity.class);
                startActivity(intent);
                break;
            case R.id.adc_ap_relative:
                Intent intentAp = new Intent(this, ApSwitchActivity.class);
                startActivity(intentAp);
                break;
            case R.id.aac_video_relative:
                Intent videoTeachIntent = new Intent(mContext,
                        AAddCameraVideoTeachActivity.class);
                startActivity(videoTeachIntent);
                break;
        }
    }
}
