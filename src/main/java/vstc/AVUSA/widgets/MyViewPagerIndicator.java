/*
 * Tab bar above a ViewPager, built as a horizontal RadioGroup of TextView tabs. setTabItemTitles
 * creates the tabs and setViewPager links them to the pager. Clicking a tab sets the pager's page.
 * The pager's callbacks recolour the tabs and move an indicator line, then pass the events on to a
 * PageChangeListener. The line is drawn in dispatchDraw one tab wide at mLinePosition, which holds
 * a fractional tab index while scrolling.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager 上方的标签栏：每页一个带图标的标签，点标签翻到那一页；选中的标签换选中的字色和图标，
 * 下面画一条随翻页滑动的指示线。
 */
public class MyViewPagerIndicator extends RadioGroup {

	/** 翻页回调（由本控件转给调用方） */
	public interface PageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private ViewPager mViewPager;
	private PageChangeListener mListener;
	private int mTextNormalColor;
	private int mTextPressedColor;
	private int[] mPressedImages;
	private int[] mNormalImages;
	private Drawable mLine;
	/** 指示线所在位置（页序号加偏移） */
	private float mLinePosition = 0;
	private int mLineHeight;

	public MyViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		// 2dp, used only when the line drawable has no height of its own.
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	/** 按标题建标签，images 为各标签的图标 */
	public void setTabItemTitles(List<String> titles, int[] images) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			// Zero width with weight 1 shares the width equally among tabs, which dispatchDraw
			// relies on when it divides the width by the tab count.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setText(titles.get(i));
			setTabImage(tv, images, i);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
			addView(tv);
		}
	}

	private void setTabImage(TextView tv, int[] images, int i) {
		// Skipped when the array is null, too short or holds 0 for this tab; the tab then keeps
		// the icon it already had.
		if (images != null && i < images.length && images[i] != 0) {
			Drawable d = getResources().getDrawable(images[i]);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			tv.setCompoundDrawables(null, d, null, null);
		}
	}

	/** 指示线先放到第 pos 个标签下 */
	public void initTriangle(int pos) {
		mLinePosition = pos;
		invalidate();
	}

	/**
	 * 绑定 ViewPager 并翻到 pos。选中标签用 textPressedColor、pressedImages，其余用 textNormalColor、
	 * normalImages；指示线用 pressedLine（没有则 normalLine）。
	 */
	public void setViewPager(ViewPager viewPager, int pos, int textNormalColor, int textPressedColor,
			int[] pressedImages, Drawable pressedLine, int[] normalImages, Drawable normalLine) {
		mViewPager = viewPager;
		mTextNormalColor = textNormalColor;
		mTextPressedColor = textPressedColor;
		mPressedImages = pressedImages;
		mNormalImages = normalImages;
		mLine = pressedLine != null ? pressedLine : normalLine;
		// Replaces any listener already set on the pager; events reach the caller only through
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highLightTab(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mLinePosition = position + positionOffset;
				invalidate();
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		// The line and highlight are also set here, since setCurrentItem to the page already shown
		// may not call onPageSelected.
		viewPager.setCurrentItem(pos);
		mLinePosition = pos;
		highLightTab(pos);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		mListener = listener;
	}

	private void highLightTab(int pos) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setTextColor(i == pos ? mTextPressedColor : mTextNormalColor);
				setTabImage(tv, i == pos ? mPressedImages : mNormalImages, i);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		// Nothing is drawn without a line or tabs, which also avoids dividing by zero.
		if (mLine == null || count == 0) {
			return;
		}
		int tabWidth = getWidth() / count;
		int h = mLine.getIntrinsicHeight() > 0 ? mLine.getIntrinsicHeight() : mLineHeight;
		// Width 1080 with 4 tabs gives 270 per tab, and position 1.5 puts the line's left edge at
		// 405.
		int left = (int) (mLinePosition * tabWidth);
		mLine.setBounds(left, getHeight() - h, left + tabWidth, getHeight());
		mLine.draw(canvas);
	}
}
