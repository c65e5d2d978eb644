package com.dralenex.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 行可以左滑的 ListView：左滑露出 SwipeMenuCreator 生成的菜单按钮，点按钮回调
 * OnMenuItemClickListener。同一时间只有一行打开，点别处先收起打开的行。
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the row's adapter position as of its last bind, and index is the button's place
	 * in the menu. The listener is called only after the open row has been closed.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * NONE means the gesture is not classified yet. SWIPE drags a row, SCROLL leaves the gesture
	 * to ListView, and CLOSE swallows the rest of a gesture that only closed a row.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	private static final int TOUCH_CLOSE = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private int mTouchState = TOUCH_NONE;
	private float mDownX, mDownY;
	private int mStartOffset;
	private SwipeMenuLayout mTouchView;
	/**
	 * At most one row is open at a time; null when none is.
	 */
	private SwipeMenuLayout mOpenView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The rows of the previous adapter are discarded, so no open row can survive the switch.
		mOpenView = null;
		// getAdapter returns the wrapper from now on; the caller's adapter is reached through
		// getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		// 已生成的行按新的菜单重建
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof SwipeMenuLayout) {
				((SwipeMenuLayout) v).setMenu(createMenu());
			}
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** 新建一行的菜单，子类可换成自己的 SwipeMenu */
	protected SwipeMenu newMenu(Context context) {
		return new SwipeMenu(context);
	}

	private SwipeMenu createMenu() {
		SwipeMenu menu = newMenu(getContext());
		// Without a creator the menu stays empty, its width is 0, and the row can never be swiped.
		if (mMenuCreator != null) {
			mMenuCreator.create(menu);
		}
		return menu;
	}

	public void closeOpenMenu() {
		if (mOpenView != null) {
			mOpenView.close();
			mOpenView = null;
		}
	}

	private void menuItemClick(SwipeMenuLayout layout, int index) {
		int position = layout.getPosition();
		SwipeMenu menu = layout.getMenu();
		// Both rows are closed before the callback, so the listener sees the list with nothing
		// open.
		closeOpenMenu();
		layout.close();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
	}

	/**
	 * Sends ListView a copy marked ACTION_CANCEL so it drops the press, click and scroll it was
	 * tracking. The caller's event keeps its own action.
	 */
	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mTouchState = TOUCH_NONE;
			int position = pointToPosition((int) x, (int) y);
			// pointToPosition returns an adapter position, but child indexes count from the first
			// visible row.
			View v = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchView = v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
			// A down on the visible menu of the open row passes through so the button can be
			// clicked. Any other down only closes the open row.
			if (mOpenView != null && (mOpenView != mTouchView || !mOpenView.isOnMenu(x))) {
				// 先收起打开的行，这次触摸不再往下传
				closeOpenMenu();
				mTouchState = TOUCH_CLOSE;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_CLOSE) {
				return true;
			}
			if (mTouchState == TOUCH_SWIPE) {
				// The offset grows as the finger moves left: down at x 300, now at 220, start 0
				// gives offset 80, then setOffset clamps it.
				mTouchView.setOffset(mStartOffset + (int) (mDownX - x));
				return true;
			}
			if (mTouchState == TOUCH_NONE) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				// A swipe needs to pass the slop, be more horizontal than vertical, and hit a row
				// with a menu. Once a gesture is marked SCROLL it never becomes a swipe.
				if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.getMenuWidth() > 0) {
					mTouchState = TOUCH_SWIPE;
					mStartOffset = mTouchView.getOffset();
					cancelSuper(ev);
					// Stops parent views from taking over the horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
					mTouchView.setOffset(mStartOffset + (int) (mDownX - x));
					return true;
				} else if (dy > mTouchSlop) {
					mTouchState = TOUCH_SCROLL;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled the same way as a release.
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_CLOSE) {
				mTouchState = TOUCH_NONE;
				return true;
			}
			if (mTouchState == TOUCH_SWIPE) {
				mTouchState = TOUCH_NONE;
				// The row snaps on release. With a 240 px menu, an offset of 121 opens it and 120
				// closes it.
				if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
					mTouchView.open();
					mOpenView = mTouchView;
				} else {
					mTouchView.close();
					mOpenView = null;
				}
				return true;
			}
			mTouchState = TOUCH_NONE;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 一行：左边是内容，右边是菜单，偏移 offset 后菜单露出 */
	class SwipeMenuLayout extends ViewGroup {
		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		private int mOffset;

		SwipeMenuLayout(View contentView, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			setContentView(contentView);
			addView(mMenuView);
			setMenu(menu);
		}

		View getContentView() {
			return mContentView;
		}

		void setContentView(View contentView) {
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = contentView;
			addView(contentView, 0);
		}

		SwipeMenu getMenu() {
			return mMenu;
		}

		void setMenu(SwipeMenu menu) {
			mMenu = menu;
			mMenuView.removeAllViews();
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				mMenuView.addView(createItemView(items.get(i), i));
			}
			// An old offset may exceed the new menu's width, so the row restarts closed.
			close();
			requestLayout();
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			// Item width is in pixels and each button takes the full row height.
			tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER);
			if (item.getBackground() != null) {
				tv.setBackgroundDrawable(item.getBackground());
			}
			if (item.getTitle() != null) {
				tv.setText(item.getTitle());
			}
			if (item.getTitleSize() > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			tv.setTextColor(item.getTitleColor());
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuItemClick(SwipeMenuLayout.this, index);
				}
			});
			return tv;
		}

		int getPosition() {
			return mPosition;
		}

		void setPosition(int position) {
			mPosition = position;
		}

		int getMenuWidth() {
			int w = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				w += item.getWidth();
			}
			return w;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			// Offset is kept within 0 to the menu width.
			mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
			// Both children move by the same amount, so the menu, laid out past the right edge,
			// slides in as the content slides out.
			mContentView.setTranslationX(-mOffset);
			mMenuView.setTranslationX(-mOffset);
		}

		void open() {
			setOffset(getMenuWidth());
		}

		void close() {
			setOffset(0);
		}

		boolean isOnMenu(float x) {
			// True only while the menu shows and x lies in its visible strip. For width 1080 and
			// offset 240, that means x ≥ 840.
			return mOffset > 0 && x >= getWidth() - mOffset;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
			int heightSpec = heightMeasureSpec;
			// A fixed height on the content overrides the list's height spec.
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			mContentView.measure(widthSpec, heightSpec);
			int height = mContentView.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			int h = b - t;
			mContentView.layout(0, 0, w, h);
			// The menu sits entirely past the right edge and shows only through translation.
			mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), h);
		}
	}

	/** 把每行包进 SwipeMenuLayout */
	class SwipeMenuAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				// A recycled row may have been the open one, so it is closed and released first.
				layout.close();
				if (layout == mOpenView) {
					mOpenView = null;
				}
				// The inner content is recycled through the wrapped adapter; it is swapped only if
				// that adapter returns a different view.
				View content = mAdapter.getView(position, layout.getContentView(), parent);
				if (content != layout.getContentView()) {
					layout.setContentView(content);
				}
			} else {
				View content = mAdapter.getView(position, null, parent);
				// Each new row gets its own menu instance.
				layout = new SwipeMenuLayout(content, createMenu());
			}
			// Updated on every bind so clicks report the row's current position.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Every type is wrapped the same way, so recycling matches rows only by the inner
			// content's type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
