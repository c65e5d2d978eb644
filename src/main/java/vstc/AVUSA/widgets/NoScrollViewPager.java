/*
 * ViewPager that ignores swipes and changes page only through setCurrentItem, without the scroll
 * animation.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 不能用手指左右滑的 ViewPager，只由代码 setCurrentItem 切页（直接切，不滚动） */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Never intercepting, together with onTouchEvent returning false, leaves every touch to
		// the children and parents.
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// The one-argument call always jumps; the two-argument setCurrentItem still runs
		// unchanged.
		super.setCurrentItem(item, false);
	}
}
