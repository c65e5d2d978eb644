/*
 * Shows the app's version name on the about screen and closes when the back area is tapped.
 */
package vstc.AVUSA.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.AppUtils;

/**
 * 关于：应用名和版本号
 */
public class MAboutEye4Activity extends GlobalActivity implements View.OnClickListener {

	private RelativeLayout aae_back_relative;
	private TextView aae_version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_eye4);
		// Hands this screen to BaseApplication.addActivity on creation, as the other settings
		// screens here do.
		BaseApplication.getInstance().addActivity(this);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		aae_back_relative = (RelativeLayout) findViewById(R.id.aae_back_relative);
		aae_version_tv = (TextView) findViewById(R.id.aae_version_tv);
	}

	private void initValues() {
		// The version name from AppUtils is filled into the about_version format string, so the
		// words around the number come from resources.
		aae_version_tv.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
	}

	private void initListener() {
		aae_back_relative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aae_back_relative:
			finish();
			break;
		default:
			break;
		}
	}
}
