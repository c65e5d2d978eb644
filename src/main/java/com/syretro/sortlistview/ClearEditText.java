/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Releasing a touch over the icon empties the text. The icon is the right drawable
 * from the layout, or a system icon when none is given. Both focus changes and text changes decide
 * whether the icon is attached.
 */
package com.syretro.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Search box with a clear icon at its right end, shown while it holds text;
 * touching the icon empties it.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Index 2 of getCompoundDrawables is the right drawable. It is kept so it can be removed
		// and put back.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables, used below, needs bounds already set on the drawable.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon area runs from the left edge of the total right padding, which includes the
			// drawable, to the plain right padding, in view coordinates.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	// also called while the super constructor sets the text, before init
	@Override
	protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(s, start, lengthBefore, lengthAfter);
		// mClearDrawable is still null during the early call from the super constructor, so that
		// call is skipped.
		if (hasFocus && mClearDrawable != null) {
			setClearIconVisible(s.length() > 0);
		}
	}
}
