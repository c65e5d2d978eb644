/*
 * Draws mDataList as text rows stacked above and below the center row, spaced MARGIN_ALPHA times
 * the small text size. mMoveLen is the shared vertical offset: dragging adds the finger's
 * movement, and each time it passes half a row the selection steps by one while the offset shifts
 * by a row, so the text moves smoothly. On release performSelect fires at once and mBackTask then
 * eases the offset back to zero on a main-thread handler. With mLoop the indices wrap around the
 * list; without it the drag stops half a row past either end.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的选择器：中间一项为选中项，越远字越小越淡。手指上下拖动换项，松手后回到正中并回调 onSelect。
 * setSelected 只改选中项，不回调。
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 行距与小字号之比 */
	public static final float MARGIN_ALPHA = 2.8f;
	/**
	 * Alpha of the center row and of rows a quarter of the height or more away.
	 */
	private static final float MAX_ALPHA = 255;
	private static final float MIN_ALPHA = 120;

	protected List<String> mDataList = new ArrayList<String>();
	protected int mCurrentSelected = 0;
	protected Paint mPaint;
	/**
	 * Sizes in pixels, replaced from the height in onSizeChanged unless mFixedTextSize is set.
	 */
	protected float mMaxTextSize = 80;
	protected float mMinTextSize = 40;
	protected int mColorText = 0x333333;
	/** 字号由构造参数给定，不随高度变 */
	protected boolean mFixedTextSize = false;
	/** 首尾相接 */
	protected boolean mLoop = true;

	private int mViewHeight;
	private int mViewWidth;
	private float mLastDownY;
	protected float mDownY;
	/** 滑动的距离 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		// The given list is stored as it is, and null becomes an empty list; the selection and
		// offset reset to the first item.
		mDataList = datas == null ? new ArrayList<String>() : datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		// An out-of-range index is ignored; neither overload fires the listener.
		if (selected < 0 || selected >= mDataList.size()) {
			return;
		}
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(String mSelectItem) {
		// The first equal item is selected; an absent item leaves the selection unchanged.
		int i = mDataList.indexOf(mSelectItem);
		if (i >= 0) {
			setSelected(i);
		}
	}

	protected void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Without an exact height the view asks for 160 dp, capped by an AT_MOST limit.
			int want = (int) (160 * getResources().getDisplayMetrics().density);
			h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(want, h) : want;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h;
		mViewWidth = w;
		if (!mFixedTextSize) {
			// E.g. height 400 gives sizes 100 and 50, so rows are 2.8 * 50 = 140 px apart.
			mMaxTextSize = mViewHeight / 4.0f;
			mMinTextSize = mMaxTextSize / 2f;
		}
	}

	private float spacing() {
		return MARGIN_ALPHA * mMinTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mDataList.size();
		if (n == 0 || mViewHeight == 0) {
			return;
		}
		// Rows drawn on each side: height 400 and spacing 140 give 200 / 140 = 1, plus 1, so 2.
		int side = (int) (mViewHeight / 2 / spacing()) + 1;
		for (int i = -side; i <= side; i++) {
			int index = mCurrentSelected + i;
			if (mLoop) {
				// Wraps negative indices too: -1 with 5 items gives 4.
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			// When looping, rows more than n / 2 away are skipped so an item is not drawn twice;
			// with 3 items only offsets -1..1 remain.
			if (mLoop && Math.abs(i) > n / 2 && i != 0) {
				continue;
			}
			drawText(canvas, mDataList.get(index), spacing() * i + mMoveLen);
		}
	}

	/** 在离中线 offset 处画一项 */
	private void drawText(Canvas canvas, String text, float offset) {
		// Scale is 1 on the center line and 0 at a quarter of the height away. Height 400 and
		// offset 50 give 1 - (50 / 100)² = 0.75, size 50 + 50 * 0.75 = 87.5 and alpha 120 + 135 *
		// 0.75 = 221.
		float scale = parabola(mViewHeight / 4.0f, offset);
		float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(size);
		mPaint.setColor(mColorText);
		mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
		float x = mViewWidth / 2.0f;
		float y = mViewHeight / 2.0f + offset;
		FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Moves the baseline so the glyphs are centered on y, using the midpoint of the font's top
		// and bottom.
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(text, x, baseline, mPaint);
	}

	/** 抛物线：离中线越远越小，0~1 */
	private float parabola(float zero, float x) {
		float f = 1 - (float) Math.pow(x / zero, 2);
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data, touches go to View's default handling.
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pending settle is stopped so the new drag continues from the current offset.
			mHandler.removeCallbacks(mBackTask);
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastDownY = event.getY();
			mDownY = mLastDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += (event.getY() - mLastDownY);
			float sp = spacing();
			int n = mDataList.size();
			// With spacing 140, an offset of 80 exceeds 70, so the previous item becomes selected
			// and the offset becomes -60.
			while (mMoveLen > sp / 2) {
				// 往下滑，上一项到中间
				if (!mLoop && mCurrentSelected == 0) {
					// Without looping, the offset is capped at half a row at the first item, so
					// the list cannot be pulled past its end; the same holds at the last item
					// below.
					mMoveLen = Math.min(mMoveLen, sp / 2);
					break;
				}
				mCurrentSelected = (mCurrentSelected - 1 + n) % n;
				mMoveLen -= sp;
			}
			while (mMoveLen < -sp / 2) {
				if (!mLoop && mCurrentSelected == n - 1) {
					mMoveLen = Math.max(mMoveLen, -sp / 2);
					break;
				}
				mCurrentSelected = (mCurrentSelected + 1) % n;
				mMoveLen += sp;
			}
			mLastDownY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			doUp(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			doUp(false);
			break;
		}
		return true;
	}

	protected void doUp(boolean select) {
		// On release the listener fires before the settle animation ends; a cancel settles without
		// calling it.
		mHandler.post(mBackTask);
		if (select) {
			performSelect();
		}
	}

	/** 松手后回到正中 */
	private final Runnable mBackTask = new Runnable() {
		@Override
		public void run() {
			// Each 10 ms step removes a quarter of the offset, at least 2 px, toward zero, and it
			// snaps to zero under 2: 40 becomes 30, then 22.5, and so on.
			if (Math.abs(mMoveLen) < 2) {
				mMoveLen = 0;
			} else {
				mMoveLen -= mMoveLen / Math.abs(mMoveLen) * Math.max(2, Math.abs(mMoveLen) / 4);
				mHandler.postDelayed(this, 10);
			}
			invalidate();
		}
	};
}
