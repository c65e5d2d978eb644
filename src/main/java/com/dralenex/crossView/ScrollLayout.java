/*
 * Lays adapter views out as a grid of colCount by rowCount cells per page, with pages side by side
 * horizontally and shown by scrolling the whole group. refreView rebuilds the children from the
 * adapter, recounts pages and tells the listeners; the adapter triggers it through ondataChange
 * once setSaAdapter has registered this view. onInterceptTouchEvent decides whether a gesture
 * stays with the children or comes here, and onTouchEvent then scrolls pages, moves a dragged item
 * or deletes one. The drag state in mDragPos and mDragView is shared by startDrag, endDrag and
 * dragToEdge. Page animations run on mScroller and are stepped each frame by mScrollRunnable.
 */
package com.dralenex.crossView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vstc.AVUSA.bean.CustomInfraAirBean;

/**
 * 分页的宫格：每页 colCount x rowCount 个按键，左右滑动翻页。
 * 长按按键进入编辑模式：拖动按键与落点处的按键交换，拖到左右边缘翻页，点右上角的叉删除。
 */
public class ScrollLayout extends ViewGroup implements OnDataChangeListener {

	/** ScrollLayout 的数据来源 */
	public interface SAdapter {
		View getView(int position);

		int getCount();

		void exchange(int dragPostion, int dropPostion);

		void delete(int position);

		CustomInfraAirBean getMoveItem(int position);

		OnDataChangeListener getOnDataChangeListener();

		void setOnDataChangeListener(OnDataChangeListener dataChangeListener);
	}

	/**
	 * Horizontal release speed in pixels per second (computeCurrentVelocity(1000)) above which the
	 * page flips one step whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Minimum milliseconds between two edge-triggered page flips while dragging, so holding an
	 * item at the edge turns one page per 600 ms.
	 */
	private static final int EDGE_DELAY = 600;

	private SAdapter mAdapter;
	private OnAddOrDeletePage mOnAddPage;
	private OnPageChangedListener mPageListener;
	private OnEditModeListener mEditModeListener;
	/**
	 * Database name used when deleting an item; when it is null, deleteItem skips the database
	 * step.
	 */
	private String devname;

	private int colCount = 3;
	private int rowCount = 2;
	/**
	 * Index of the page shown, kept within 0..mPageCount-1 by snapToScreen and setToScreen; every
	 * change goes through changeScreen so the page listener fires.
	 */
	private int mCurScreen = 0;
	/**
	 * Never below 1, even with no items, because refreView clamps it.
	 */
	private int mPageCount = 1;
	private boolean isEditting = false;
	/**
	 * Non-null views from the adapter in adapter order; an index in this list is the grid position
	 * used by onLayout, pointToPosition and the delete marks.
	 */
	private final List<View> mItems = new ArrayList<View>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	/**
	 * Down point in view coordinates; dragToEdge shifts mDownX by a page width when it flips, and
	 * mLastX is the previous x used for incremental scrolling.
	 */
	private float mDownX, mDownY, mLastX;
	/**
	 * Set once the finger passes the touch slop, which separates a tap from a swipe on release.
	 */
	private boolean mMoved = false;
	/**
	 * Index and view of the item being dragged; -1 and null when no drag is active.
	 */
	private int mDragPos = -1;
	private View mDragView;
	/**
	 * Time of the last edge flip, compared against EDGE_DELAY.
	 */
	private long mLastEdgeTime = 0;
	private Paint mDelPaint;
	private Paint mDelLinePaint;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDelPaint.setColor(Color.RED);
		mDelLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDelLinePaint.setColor(Color.WHITE);
		// Stroke is 3 dp in pixels, e.g. 6 px at density 2.
		mDelLinePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/**
	 * Only registers this view as the adapter's data listener; nothing is built until the adapter
	 * reports a change or refreView is called.
	 */
	public void setSaAdapter(SAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.setOnDataChangeListener(this);
		}
	}

	public void setOnAddPage(OnAddOrDeletePage l) {
		mOnAddPage = l;
	}

	public void setOnPageChangedListener(OnPageChangedListener l) {
		mPageListener = l;
	}

	public void setOnEditModeListener(OnEditModeListener l) {
		mEditModeListener = l;
	}

	/** 删除按键时同时从这个设备的库里删掉 */
	public void setDevname(String devname) {
		this.devname = devname;
	}

	public void setColCount(int colCount) {
		// Clamped to at least 1 so later divisions by colCount never divide by zero; the new count
		// is used from the next measure or refreView.
		this.colCount = Math.max(1, colCount);
	}

	public void setRowCount(int rowCount) {
		this.rowCount = Math.max(1, rowCount);
	}

	@Override
	public void ondataChange() {
		refreView();
	}

	/** 按适配器重新生成所有按键 */
	public void refreView() {
		// The dragged view is removed with the rest, so the drag fields are cleared too.
		removeAllViews();
		mItems.clear();
		mDragView = null;
		mDragPos = -1;
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = mAdapter.getView(i);
			if (v == null) {
				continue;
			}
			mItems.add(v);
			addView(v);
		}
		int perPage = colCount * rowCount;
		// Ceiling division: 7 items at 6 per page gives (7+5)/6 = 2 pages; 0 items still gives 1
		// page.
		int pages = Math.max(1, (mItems.size() + perPage - 1) / perPage);
		// The listener fires only when the count changes, with isAdd true when it grew.
		if (pages != mPageCount) {
			boolean isAdd = pages > mPageCount;
			mPageCount = pages;
			if (mOnAddPage != null) {
				mOnAddPage.onAddOrDeletePage(pages, isAdd);
			}
		}
		// If the current page no longer exists, e.g. deleting the only item on page 3 of 3, jump
		// without animation to the new last page.
		if (mCurScreen >= mPageCount) {
			setToScreen(mPageCount - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * One entry per adapter position in adapter order, whatever getMoveItem returns for it; empty
	 * when no adapter is set.
	 */
	public List<CustomInfraAirBean> getAllMoveItems() {
		List<CustomInfraAirBean> list = new ArrayList<CustomInfraAirBean>();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				list.add(mAdapter.getMoveItem(i));
			}
		}
		return list;
	}

	public boolean isEditting() {
		return isEditting;
	}

	public void showEdit(boolean edit) {
		// Returning early means onEdit fires only on entering edit mode; leaving it drops any drag
		// without a swap through endDrag(-1, -1).
		if (isEditting == edit) {
			return;
		}
		isEditting = edit;
		if (!edit) {
			endDrag(-1, -1);
		} else if (mEditModeListener != null) {
			mEditModeListener.onEdit();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// 没给高度时按正方形格子算
			height = width / colCount * rowCount;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
		// Every child is measured to exactly one cell.
		int cw = MeasureSpec.makeMeasureSpec(width / colCount, MeasureSpec.EXACTLY);
		int ch = MeasureSpec.makeMeasureSpec(height / rowCount, MeasureSpec.EXACTLY);
		for (View v : mItems) {
			v.measure(cw, ch);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int cellW = width / colCount;
		int cellH = (b - t) / rowCount;
		int perPage = colCount * rowCount;
		// Realigns the scroll to the current page after a size change, e.g. rotation, but never in
		// the middle of a page animation.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
		for (int i = 0; i < mItems.size(); i++) {
			View v = mItems.get(i);
			int page = i / perPage;
			int inPage = i % perPage;
			// Example with 3 columns and 2 rows: item 7 is on page 1, in-page index 1, so column
			// 1, row 0, left = width + cellW.
			int left = page * width + (inPage % colCount) * cellW;
			int top = (inPage / colCount) * cellH;
			v.layout(left, top, left + cellW, top + cellH);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!isEditting) {
			return;
		}
		// 编辑模式下每个按键右上角画删除的叉
		float r = delRadius();
		for (View v : mItems) {
			float cx = v.getRight() + v.getTranslationX() - r;
			float cy = v.getTop() + v.getTranslationY() + r;
			canvas.drawCircle(cx, cy, r, mDelPaint);
			float d = r / 2;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mDelLinePaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mDelLinePaint);
		}
	}

	private float delRadius() {
		int cellW = getWidth() / colCount;
		int cellH = getHeight() / Math.max(1, rowCount);
		// One eighth of the smaller cell side, at least 1 px; a 240 by 200 cell gives 25.
		return Math.max(1, Math.min(cellW, cellH) / 8f);
	}

	/** 触点下的按键序号，没有则 -1 */
	private int pointToPosition(float x, float y) {
		// Converts touch x to content x by adding the scroll. Example: width 720, scrollX 720,
		// touch (300, 50), cells 240 by 240 give contentX 1020, page 1, column 1, row 0, position
		// 6 + 0 + 1 = 7.
		int width = getWidth();
		if (width == 0 || getHeight() == 0) {
			return -1;
		}
		int cellW = width / colCount;
		int cellH = getHeight() / rowCount;
		int contentX = (int) x + getScrollX();
		if (contentX < 0 || y < 0 || y >= cellH * rowCount) {
			return -1;
		}
		int page = contentX / width;
		// The column is clamped because leftover pixels when the width does not divide evenly
		// would otherwise give column colCount.
		int col = Math.min(colCount - 1, (contentX % width) / cellW);
		int row = (int) y / cellH;
		int pos = page * colCount * rowCount + row * colCount + col;
		return pos < mItems.size() ? pos : -1;
	}

	/**
	 * The hit area is a circle of twice the drawn radius (squared distance at most 4r²) around the
	 * mark's center, which is moved into touch coordinates by subtracting the scroll.
	 */
	private boolean onDeleteMark(int pos, float x, float y) {
		if (pos < 0 || pos >= mItems.size()) {
			return false;
		}
		View v = mItems.get(pos);
		float r = delRadius();
		float cx = v.getRight() - r - getScrollX();
		float cy = v.getTop() + r;
		float dx = x - cx, dy = y - cy;
		return dx * dx + dy * dy <= 4 * r * r;
	}

	/**
	 * Posted on a down outside edit mode and removed on move past the slop or on release; when it
	 * runs, it enters edit mode and starts dragging the item under the down point, or does nothing
	 * over an empty cell.
	 */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			int pos = pointToPosition(mDownX, mDownY);
			if (pos < 0) {
				return;
			}
			showEdit(true);
			startDrag(pos);
		}
	};

	/**
	 * Lifts the item visually at 70% alpha and 110% scale; its translation is set later by
	 * onTouchEvent.
	 */
	private void startDrag(int pos) {
		mDragPos = pos;
		mDragView = mItems.get(pos);
		mDragView.setPressed(false);
		mDragView.setAlpha(0.7f);
		mDragView.setScaleX(1.1f);
		mDragView.setScaleY(1.1f);
	}

	/** 松手：落到别的按键上就交换 */
	private void endDrag(float x, float y) {
		if (mDragView == null) {
			mDragPos = -1;
			return;
		}
		// The drag fields are cleared and the view restored before the adapter swap, because
		// refreView replaces every view anyway.
		View v = mDragView;
		int from = mDragPos;
		mDragView = null;
		mDragPos = -1;
		v.setTranslationX(0);
		v.setTranslationY(0);
		v.setAlpha(1f);
		v.setScaleX(1f);
		v.setScaleY(1f);
		// A negative x means cancel, used by showEdit(false) and ACTION_CANCEL; a swap happens
		// only when the item is dropped on a different existing item, and otherwise it just
		// returns to its cell.
		int to = x < 0 ? -1 : pointToPosition(x, y);
		if (to >= 0 && to != from && mAdapter != null) {
			mAdapter.exchange(from, to);
			refreView();
		}
		invalidate();
	}

	private void deleteItem(int pos) {
		// The bean is read before delete because afterwards this position refers to another item;
		// the adapter must be set.
		CustomInfraAirBean bean = mAdapter.getMoveItem(pos);
		mAdapter.delete(pos);
		if (devname != null && bean != null) {
			// The bean is also removed through the xUtils DbUtils database named devname; a
			// DbException is printed and the view is still rebuilt.
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(getContext());
			config.setDbName(devname);
			try {
				DbUtils.create(config).deleteAll(Collections.singletonList(bean));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		refreView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mMoved = false;
			// A down during a page animation stops the animation and takes the gesture, so it
			// never becomes a child click.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				return true;
			}
			if (isEditting) {
				// 编辑模式下按键不响应点击，拖动/删除由本控件处理
				int pos = pointToPosition(x, y);
				// In edit mode a down on an item's body starts dragging at once, while a down on
				// its delete mark does not, so the release can delete it.
				if (pos >= 0 && !onDeleteMark(pos, x, y)) {
					startDrag(pos);
				}
				return true;
			}
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDragView != null) {
				return true;
			}
			// A horizontal move past the slop becomes a page swipe; a vertical one only cancels
			// the long press and leaves the gesture to the children.
			if (Math.abs(x - mDownX) > mTouchSlop) {
				removeCallbacks(mLongPress);
				mMoved = true;
				mLastX = x;
				return true;
			}
			if (Math.abs(y - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragView != null) {
				// 长按后原地松手
				endDrag(x, y);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily on the first event here and recycled on release or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			// The dragged view follows the finger by translation from the down point, and
			// dragToEdge may flip the page under it.
			if (mDragView != null) {
				mDragView.setTranslationX(x - mDownX);
				mDragView.setTranslationY(y - mDownY);
				dragToEdge(x);
				invalidate();
			} else if (mMoved) {
				int dx = (int) (mLastX - x);
				int max = (mPageCount - 1) * getWidth();
				// Scroll follows the finger delta but may overshoot the first and last page by a
				// third of the width; width 720 with 2 pages allows -240..960.
				int to = Math.max(-getWidth() / 3, Math.min(max + getWidth() / 3, getScrollX() + dx));
				scrollTo(to, 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mDragView != null) {
				endDrag(x, y);
			} else if (isEditting && !mMoved) {
				int pos = pointToPosition(x, y);
				if (pos >= 0 && onDeleteMark(pos, x, y)) {
					deleteItem(pos);
				} else if (pos < 0) {
					// 点空白处退出编辑
					showEdit(false);
				}
			} else {
				mVelocityTracker.computeCurrentVelocity(1000);
				float vx = mVelocityTracker.getXVelocity();
				// A rightward fling (positive vx) goes to the previous page, a leftward one to the
				// next; otherwise the scroll settles on the nearest page.
				if (vx > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (vx < -SNAP_VELOCITY && mCurScreen < mPageCount - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
			}
			recycleVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			// A cancel drops any drag without a swap and settles on the nearest page.
			endDrag(-1, -1);
			snapToDestination();
			recycleVelocity();
			return true;
		}
		return true;
	}

	/** 拖着按键靠近左右边缘时翻页 */
	private void dragToEdge(float x) {
		long now = System.currentTimeMillis();
		if (now - mLastEdgeTime < EDGE_DELAY) {
			return;
		}
		// The edge zone is a third of a cell width, e.g. 720 / 3 / 3 = 80 px.
		int edge = getWidth() / colCount / 3;
		int old = mCurScreen;
		if (x > getWidth() - edge && mCurScreen < mPageCount - 1) {
			snapToScreen(mCurScreen + 1);
		} else if (x < edge && mCurScreen > 0) {
			snapToScreen(mCurScreen - 1);
		}
		if (old != mCurScreen) {
			mLastEdgeTime = now;
			// 拖动的按键跟着页面走
			int shift = (mCurScreen - old) * getWidth();
			// After a flip, moving mDownX back by the page shift (720 px forward on a 720 px page)
			// grows the translation by the same amount, so the item stays under the finger as the
			// content scrolls.
			mDownX -= shift;
			mDragView.setTranslationX(x - mDownX);
		}
	}

	private void recycleVelocity() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest page: width 720 and scrollX 400 give (400 + 360) / 720 = 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	public void snapToScreen(int whichScreen) {
		// The target is clamped to existing pages; the duration is twice the distance in ms,
		// capped at 600, e.g. a 200 px move takes 400 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, mPageCount - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
			// Removing first keeps two runnables from stepping the same scroller.
			removeCallbacks(mScrollRunnable);
			postOnAnimation(mScrollRunnable);
		}
		// mCurScreen and the listener are updated when the animation starts, not when it ends.
		changeScreen(whichScreen);
		invalidate();
	}

	public void setToScreen(int whichScreen) {
		// Jumps without animation; the aborted scroller makes computeScrollOffset return false, so
		// mScrollRunnable stops on its next frame.
		whichScreen = Math.max(0, Math.min(whichScreen, mPageCount - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(whichScreen * getWidth(), 0);
		changeScreen(whichScreen);
	}

	private void changeScreen(int whichScreen) {
		if (whichScreen != mCurScreen) {
			int old = mCurScreen;
			mCurScreen = whichScreen;
			if (mPageListener != null) {
				mPageListener.onPage2Other(old, whichScreen);
			}
		}
	}

	/** 翻页动画，每帧走一步 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};
}
