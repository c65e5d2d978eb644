/*
 * Gesture-lock settings screen. It shows an "open" row when no lock password is stored, and
 * "change" and "close" rows plus a divider when one is. Each row opens CGesturePwdOperateActivity
 * with an int "lock" extra. The rows are recomputed in onResume, so the screen reflects what the
 * operate screen did after the user returns.
 */
package vstc.AVUSA.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

public class CGesturePwdActivity extends GlobalActivity implements View.OnClickListener {
	private RelativeLayout rl_open,rl_close,rl_change;
	private ImageView iv_start_pw_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_set);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	public void init() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		// Closes the screen with the slide-to-right animation pair.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CGesturePwdActivity.this.finish();
				CGesturePwdActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});
		rl_open = (RelativeLayout) findViewById(R.id.linearLayout_stopPush_lock);
		rl_close = (RelativeLayout) findViewById(R.id.close_lock);
		rl_change = (RelativeLayout) findViewById(R.id.change_lock);
		iv_start_pw_line = (ImageView) findViewById(R.id.iv_start_pw_line);
		rl_open.setOnClickListener(this);
		rl_close.setOnClickListener(this);
		rl_change.setOnClickListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// A null lock_pwd means no gesture lock is set.
		if (MySharedPreferenceUtil.getString(this, "lock_pwd", null) == null) {
			rl_open.setVisibility(View.VISIBLE);
			rl_change.setVisibility(View.GONE);
			rl_close.setVisibility(View.GONE);
			iv_start_pw_line.setVisibility(View.GONE);
		} else {
			MySharedPreferenceUtil.getString(this, "lock_pwd", null);
			rl_open.setVisibility(View.GONE);
			rl_change.setVisibility(View.VISIBLE);
			rl_close.setVisibility(View.VISIBLE);
			iv_start_pw_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The "lock" extra is 1 for the open row, 2 for the close row and 3 for the change row.
		switch (v.getId()) {
		case R.id.linearLayout_stopPush_lock:
			Intent intentopen = new Intent(this, CGesturePwdOperateActivity.class);
			intentopen.putExtra("lock", 1);
			startActivity(intentopen);
			break;
		case R.id.close_lock:
			Intent intentclose = new Intent(this, CGesturePwdOperateActivity.class);
			intentclose.putExtra("lock", 2);
			startActivity(intentclose);
			break;
		case R.id.change_lock:
			Intent intentchange = new Intent(this, CGesturePwdOperateActivity.class);
			intentchange.putExtra("lock", 3);
			startActivity(intentchange);
			break;
		default:
			break;
		}
	}
}
