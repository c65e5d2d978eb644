/*
 * Shows a clear icon at the right end of the field while it has focus and text, and empties the
 * text when a touch ends over that icon. Both the text watcher and focus changes recompute
 * visibility. The icon is swapped in and out of the right compound slot rather than hidden.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 右边带清除按钮的输入框：有焦点且有内容时显示，点一下清空 */
public class DelEditText extends EditText {

	private Drawable mClearDrawable;

	public DelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Index 2 is the right-hand compound drawable. One set in the layout is reused; otherwise
		// the platform delete icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// Bounds must be set here because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws with the drawable's existing bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept, and only the right slot is swapped.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right drawable means the icon is showing. Only the horizontal position is
		// checked: with width 400, right padding 20 and icon width 40, any x from 340 to 400
		// clears the text.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= getWidth()) {
				setText("");
			}
		}
		// The event is always passed on, so normal cursor and focus handling still happens.
		return super.onTouchEvent(event);
	}
}
