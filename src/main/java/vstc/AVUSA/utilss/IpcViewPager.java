/*
 * ViewPager whose swiping can be switched off; while scrollble is false, touches neither scroll
 * pages nor are intercepted from child views.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IpcViewPager extends ViewPager {
	
	public IpcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public IpcViewPager(Context context) {
		super(context);
	}
	
	/**
	 * 设置是否可滑动
	 */
	private boolean scrollble = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed, so the pager ignores the swipe.
		if (!scrollble) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets child views keep receiving the gesture.
		if (!scrollble) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	public boolean isScrollble() {
		return scrollble;
	}
	
	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
	
}
