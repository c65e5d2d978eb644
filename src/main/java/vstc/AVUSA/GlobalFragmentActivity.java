/*
 * Same tinting, exit-broadcast and lock-on-resume behaviour as GlobalActivity, without
 * swipe-to-close. dispatchTouchEvent only forwards events, and onTouchEvent goes to a detector
 * whose callbacks here all return false or do nothing. Navigation bar tint is skipped on a shorter
 * list of device models.
 */
package vstc.AVUSA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.widgets.SystemBarTintManager;

public class GlobalFragmentActivity extends FragmentActivity implements GestureDetector.OnGestureListener {
    private int color;
	private SystemBarTintManager mTintManager;
	/**
	 * The listener is this activity, and this detector receives only the events that reach
	 * onTouchEvent.
	 */
	private GestureDetector gt = new GestureDetector(this);
    private GestureDetector mGustureDetector;
    private int MINLEN = 100;
    private int MINHEIGHT = 20;
    private exitAppBroadcast broadcast = null;
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.base_activity_layout);
		// The color is read once from resources; onRestoreInstanceState reapplies it through
		// applySelectedColor.
		this.color = this.getResources().getColor(R.color.color_startcode_bg);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint, except on models listed here
		if(!Build.MODEL.contains("MX4") &&!Build.MODEL.contains("vivo") && !Build.MODEL.contains("MX3") && !Build.MODEL.contains("EVA-AL00") && !Build.MODEL.contains("SM-C7000") && !Build.MODEL.contains("LG-L70")){
			mTintManager.setNavigationBarTintEnabled(true);
		}else{
			// On excluded models only status bar tint is enabled, and setStatusBarTintResource(0)
			// is called instead of enabling navigation tint.
			mTintManager.setStatusBarTintResource(0);
		}
		applySelectedColor();
		MINLEN = getWindowManager().getDefaultDisplay().getWidth() / 3;
        MINHEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 4;
		// The receiver is registered at most once per instance. onDestroy unregisters it and
		// clears the field, so unregisterReceiver runs only once.
		if (broadcast==null){
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return gt.onTouchEvent(event);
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcast!=null){
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class exitAppBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every instance still alive when the exit action is broadcast finishes itself.
			GlobalFragmentActivity.this.finish();
		}

	}
	@Override
	public void onResume(){
		super.onResume();
		// The lock activity opens on each resume only while "start_home" is true and a "lock_pwd"
		// value is stored.
		if (MySharedPreferenceUtil.getBoolean(this,"start_home",false) && MySharedPreferenceUtil.getString(this,"lock_pwd",null)!=null) {
			HomeWatcher.startLockActivity(this);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
	}
}
