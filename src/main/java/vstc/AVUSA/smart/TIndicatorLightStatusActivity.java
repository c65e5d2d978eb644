/*
 * Shows a static help layout about the doorbell indicator light, opened from the add-doorbell
 * screen; its only action is a back button that closes it.
 */
package vstc.AVUSA.smart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

public class TIndicatorLightStatusActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG=TIndicatorLightStatusActivity.class.getSimpleName();
    private Context mContext;
    private ImageButton ails_back_ib;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator_light_status);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        ails_back_ib = (ImageButton) findViewById(R.id.ails_back_ib);
    }

    private void initValues() {
    }

    private void initListener() {
        ails_back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing returns to the screen that opened it, without setting any result.
            case R.id.ails_back_ib:
                finish();
                break;
        }

    }
}
