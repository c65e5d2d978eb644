/*
 * On each touch-down asks its parent chain not to intercept the rest of the gesture, then
 * dispatches normally, so an enclosing scrolling container leaves the moves to the picker inside.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** 放选择器的 RelativeLayout：按下后外层滚动控件不再截走滑动 */
public class CustomRelativeLayout extends RelativeLayout {

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down sets the flag; later events of the same gesture are dispatched unchanged.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
