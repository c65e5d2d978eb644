/*
 * Shows a static doorbell message layout whose only action is a back area that closes the screen;
 * the initValues and onPause hooks currently add nothing beyond the base activity.
 */
package vstc.AVUSA.smart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

public class TakePicDoorBellMessageActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG="TakePicDoorBellSettingActivity";
    private Context mContext;
    private RelativeLayout atd_back_relative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_message);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atd_back_relative = (RelativeLayout) findViewById(R.id.atd_back_relative);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {

    }


    private void initListener() {
        atd_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control is a whole RelativeLayout rather than a button, so a tap anywhere
            // in it finishes the screen.
            case R.id.atd_back_relative:
                finish();
                break;
        }

    }


}
