package com.example.smartlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 空调温度选择器：字号、颜色由构造参数给定，首尾不相接；长按回调 onLongSelect（长按后松手不再选中）。
 */
public class InfraAirPickerView extends PickerView {

	/**
	 * Fires once the finger stays down for the long-press timeout without moving vertically past
	 * the slop.
	 */
	public interface onLongSelectListener {
		void onLongSelect();
	}

	private onLongSelectListener mLongSelectListener;
	private boolean mLongPressed = false;
	private int mTouchSlop;

	public InfraAirPickerView(Context context) {
		super(context);
		init(context);
	}

	public InfraAirPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** maxTextSize 选中项字号，minTextSize 最远项字号（px），color 字色 */
	public InfraAirPickerView(Context context, float maxTextSize, float minTextSize, int color) {
		super(context);
		init(context);
		mMaxTextSize = maxTextSize;
		mMinTextSize = minTextSize;
		mColorText = color;
		mFixedTextSize = true;
	}

	private void init(Context context) {
		mLoop = false;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLongSelectListener(onLongSelectListener listener) {
		mLongSelectListener = listener;
	}

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			if (mLongSelectListener != null) {
				mLongSelectListener.onLongSelect();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLongPressed = false;
			if (mLongSelectListener != null) {
				// The timer is posted only when a listener is set.
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// mDownY is the down position held by PickerView; only vertical movement cancels the
			// long press.
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void doUp(boolean select) {
		// After a long press has fired, the release does not select.
		super.doUp(select && !mLongPressed);
	}
}
