/*
 * Shows the Wi-Fi setup hint layout and closes itself when the back area or the success text is
 * tapped.
 */
package vstc.AVUSA.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

public class AWiFiConfigureCameraHintActivity extends GlobalActivity implements View.OnClickListener {

	private RelativeLayout aach_back_relative;
	private TextView awch_success_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wificonfigure_hint);
		initViews();
		initListener();
	}

	private void initViews() {
		aach_back_relative = (RelativeLayout)findViewById(R.id.aach_back_relative);
		awch_success_tv = (TextView) findViewById(R.id.awch_success_tv);
	}
	
	private void initListener() {
		aach_back_relative.setOnClickListener(this);
		awch_success_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to finish(), so either tap returns to the screen that opened this
		// one, which the Wi-Fi setup screen does from its hint text.
		case R.id.aach_back_relative:
		case R.id.awch_success_tv:
			finish();
			break;
		default:
			break;
		}
	}

}
