/*
 * Base activity that tints the status and navigation bars with one color from resources and, on
 * each resume, can send the user to a lock activity. onCreate builds the tint manager and applies
 * the color, and onRestoreInstanceState applies it again.
 */
package vstc.AVUSA;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.widgets.SystemBarTintManager;

public class BaseActivity extends Activity {
    private int color;
	private SystemBarTintManager mTintManager;

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);
		this.color = this.getResources().getColor(R.color.color_startcode_bg);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		mTintManager.setNavigationBarTintEnabled(true);
		applySelectedColor();
	}

	private void applySelectedColor() {
		mTintManager.setTintColor(color);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		applySelectedColor();
	}

	@Override
	public void onResume(){
		super.onResume();
		// The lock activity opens on every resume, but only while the "start_home" flag is true
		// and some "lock_pwd" value is stored; a null default means no value is stored.
		if (MySharedPreferenceUtil.getBoolean(this,"start_home",false) && MySharedPreferenceUtil.getString(this,"lock_pwd",null)!=null) {
			HomeWatcher.startLockActivity(this);
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
    }
    public void showToast(String s){
    	// Duration 0 is Toast.LENGTH_SHORT; the int overload below resolves the string resource
    	// and uses 1, LENGTH_LONG.
    	Toast.makeText(BaseActivity.this, s, 0).show();
    }
    
    public void showToast(int rid){
    	Toast.makeText(BaseActivity.this, getResources().getString(rid), 1).show();
    }
}
