/*
 * Base FragmentActivity that tints the system bars and closes itself on a left-to-right swipe. It
 * also finishes when the app's exit broadcast arrives, and on resume opens the lock activity under
 * the same stored-preference conditions as BaseActivity. Every touch goes to the swipe detector in
 * dispatchTouchEvent before normal dispatch. The receiver registered in onCreate is removed in
 * onDestroy.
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

public class GlobalActivity extends FragmentActivity implements GestureDetector.OnGestureListener {
    private int color;
	private SystemBarTintManager mTintManager;
	/**
	 * This detector's listener is this activity, and the callbacks below all return false or do
	 * nothing.
	 */
	private GestureDetector gt = new GestureDetector(this);
    /**
     * Initial thresholds only; onCreate replaces them with a third of the screen width and a
     * quarter of the screen height.
     */
    private int MINLEN = 100;
    private int MINHEIGHT = 20;
    private exitAppBroadcast broadcast = null;
    private MyGestureDetector mydetector;
    private GestureDetector mGustureDetector;
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.base_activity_layout);
		this.color = this.getResources().getColor(R.color.color_startcode_bg);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint, except on models listed here
		if(!Build.MODEL.contains("MX4") &&!Build.MODEL.contains("vivo") && !Build.MODEL.contains("MX3") && !Build.MODEL.contains("M355") && !Build.MODEL.contains("EVA-AL00") && !Build.MODEL.contains("TIT-AL00") && !Build.MODEL.contains("SM-C7000") && !Build.MODEL.contains("LG-L70") && !Build.MODEL.contains("VKY-AL0") && !Build.MODEL.contains("AL00")){
			mTintManager.setNavigationBarTintEnabled(true);
		}else{
			mTintManager.setStatusBarTintResource(0);
		}
		applySelectedColor(color);
		// On a 1080×1920 display this gives MINLEN 360 and MINHEIGHT 480 pixels.
		MINLEN = getWindowManager().getDefaultDisplay().getWidth() / 3;
        MINHEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 4;

		mydetector = new MyGestureDetector();
		mGustureDetector = new GestureDetector(this, mydetector);


		// The null check keeps one receiver per instance. onDestroy unregisters it and clears the
		// field, so unregisterReceiver runs once.
		if (broadcast==null){
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe detector sees each event even when a child view consumes the touch. Its result
		// is ignored, so normal dispatch is unchanged.
		mGustureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gt.onTouchEvent(event);
    }

	public  void applySelectedColor(int color) {
		mTintManager.setTintColor(color);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		applySelectedColor(color);
	}

	@Override
	public void onResume(){
		super.onResume();
		if (MySharedPreferenceUtil.getBoolean(this,"start_home",false) && (MySharedPreferenceUtil.getString(this,"lock_pwd",null))!=null) {
			HomeWatcher.startLockActivity(this);
		}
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

    class exitAppBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each live instance that registered finishes when the exit action is broadcast.
			GlobalActivity.this.finish();
		}
    	
    }
    // closes the activity on a mostly horizontal left-to-right fling
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            float    x     =    0;
            float    y     =     0;
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();
            // x and y become the absolute horizontal and vertical distances between the fling's
            // start and end points.
            if ((x1-x2)>0) {
               x = x1-x2;
            }else {
               x = x2-x1;
            }
            if ((y1-y2)>0)
               y = y1-y2;
            else {
                y = y2-y1;
            }
            // With MINLEN 360 and MINHEIGHT 480, a fling from (100,500) to (600,550) gives x 500
            // and y 50, so the screen closes. A fling from 600 to 100 fails the x1<x2 test.
            if (x1<x2 && x>MINLEN&&y<MINHEIGHT) {
            	GlobalActivity.this.finish();
				// Called right after finish so that the close uses this slide animation pair
				// instead of the default transition.
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
