/*
 * Welcome screen for the payment flow, filled in through BaseActivity's hooks. It sets the layout
 * and forces landscape when the device is in portrait. Its choose button opens PayOptionActivity.
 */
package vstc.AVUSA.activity.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import vstc.AVUSA.base.BaseActivity;
import vstc.AVUSA.client.R;

public class PayWelcomeActivity extends BaseActivity{

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay_welcome);
	}

	@Override
	public void initView() {
		// Same portrait check as PayOptionActivity; requesting landscape can recreate the
		// activity.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.i("info", "竖屏切换");  
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } 
	}

	@Override
	public void setListenner() {
		findViewById(R.id.pw_choose_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PayWelcomeActivity.this, PayOptionActivity.class));
			}
		});
	}

	@Override
	public void initData() {
		
	}

	/**
	 * The request result hooks are left empty because this screen sends no requests.
	 */
	@Override
	public void onSuccess(int requestCode, String result) {
	}

	@Override
	public void onFailed(int requestCode, String result) {
	}

}
