/*
 * A vertical LinearLayout that moves its children by changing only the header's top margin. The
 * header starts hidden above the top, at minus its own height. Pulling down raises the margin
 * toward 0 to reveal it, and pulling up lowers it further, pushing the content up until the footer
 * shows at the bottom. onInterceptTouchEvent takes over a drag once it passes the touch slop in a
 * direction where the content cannot scroll further. onTouchEvent then moves the margin and
 * decides on release whether to refresh. While either side is refreshing, no new pull starts until
 * the matching complete method runs.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import vstc.AVUSA.client.R;

/**
 * 下拉刷新、上拉加载的容器（竖直 LinearLayout，里面放一个 AdapterView 或 ScrollView）。
 * 内容在顶部时下拉超过头部高度松手回调 onHeaderRefresh，在底部时上拉超过尾部高度松手回调
 * onFooterRefresh；刷新完调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The direction of the drag being handled; it is reset to PULL_NONE on each down and on each
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * State for each side; STATE_REFRESHING blocks new pulls in both touch handlers.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;

	private LinearLayout mHeaderView;
	private LinearLayout mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mPullState = PULL_NONE;
	private int mTouchSlop;
	/**
	 * The raw screen Y at the down event, used for the slop test; mLastY holds the previous move's
	 * Y for step-by-step motion.
	 */
	private float mDownY;
	private float mLastY;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// The distance a finger must travel before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = createBar();
		mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
		mHeaderText = (TextView) mHeaderView.getChildAt(1);
		mHeaderText.setText(R.string.message_refresh);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the header height hides the header above the top edge; index
		// 0 keeps it before any inflated children.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	/** 一条进度圈 + 文字 */
	private LinearLayout createBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		TextView text = new TextView(getContext());
		text.setPadding(pad, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	private int measureHeight(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after inflation so it comes after the children from XML. A view
		// built in code without inflation never gets a footer, and pulling up stays off.
		addFooterView();
	}

	private void addFooterView() {
		if (mFooterView != null) {
			// Prevents a second footer from being added.
			return;
		}
		mFooterView = createBar();
		mFooterProgress = (ProgressBar) mFooterView.getChildAt(0);
		mFooterText = (TextView) mFooterView.getChildAt(1);
		mFooterText.setText(R.string.loading);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 内容视图（头尾之间的第一个子 view），没有则为 null */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != mHeaderView && v != mFooterView) {
				return v;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			// An adapter view with no children counts as at the top. Otherwise the first item must
			// be position 0 and must not be scrolled above the top padding.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		// Any other content type, or no content at all, always counts as at the top.
		return true;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getCount();
			View last = list.getChildAt(list.getChildCount() - 1);
			return last == null || (list.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			// Example: a 1500 px child in a 600 px ScrollView is at the bottom once scrollY
			// reaches 900.
			return child == null || content.getScrollY() + content.getHeight() >= child.getMeasuredHeight();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded but never intercepted, so children still receive it and can
			// scroll or click.
			mDownY = y;
			mLastY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
				break;
			}
			// dy is measured from the down point, so a slow drag is caught once its total passes
			// the slop.
			float dy = y - mDownY;
			if (dy > mTouchSlop && isContentAtTop()) {
				mPullState = PULL_DOWN;
				mLastY = y;
				// Returning true sends the rest of the gesture to onTouchEvent with the direction
				// already chosen.
				return true;
			}
			if (dy < -mTouchSlop && mFooterView != null && isContentAtBottom()) {
				mPullState = PULL_UP;
				mLastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			// The down is claimed so that moves keep arriving when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE && mHeaderState != STATE_REFRESHING && mFooterState != STATE_REFRESHING) {
				// 没有内容接收触摸时直接到这里
				float dy = y - mDownY;
				if (dy > mTouchSlop && isContentAtTop()) {
					mPullState = PULL_DOWN;
				} else if (dy < -mTouchSlop && mFooterView != null && isContentAtBottom()) {
					mPullState = PULL_UP;
				}
				// The move that chooses the direction only updates mLastY; the margin starts
				// moving with the next event.
				mLastY = y;
				return true;
			}
			int deltaY = (int) (y - mLastY);
			mLastY = y;
			if (mPullState == PULL_DOWN) {
				// Half the finger movement is applied; for example, a 40 px drag moves the header
				// 20 px.
				int top = changeHeaderTopMargin(deltaY / 2);
				mHeaderState = STATE_PULLING;
				// The text switches to the release prompt once the header is fully shown, meaning
				// a margin of 0 or more.
				mHeaderText.setText(top >= 0 ? R.string.again_refresh : R.string.message_refresh);
			} else if (mPullState == PULL_UP) {
				// Pulling up also changes the header margin: lowering it below minus the header
				// height pushes the content up and reveals the footer.
				changeHeaderTopMargin(deltaY / 2);
				mFooterState = STATE_PULLING;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				if (top >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					mHeaderState = STATE_IDLE;
				}
			} else if (mPullState == PULL_UP) {
				// The footer counts as fully shown here; with a 60 px header and a 50 px footer,
				// the margin must reach -110.
				if (Math.abs(top) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					mFooterState = STATE_IDLE;
				}
			}
			// The pull state is cleared for both outcomes, so the next gesture starts fresh.
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTop = params.topMargin + deltaY;
		if (mPullState == PULL_DOWN) {
			// Clamping keeps each direction on its own side of the resting margin: a down pull
			// cannot hide the header further, and an up pull cannot bring it back into view.
			newTop = Math.max(-mHeaderViewHeight, newTop);
		} else if (mPullState == PULL_UP) {
			newTop = Math.min(-mHeaderViewHeight, newTop);
		}
		params.topMargin = (int) newTop;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** 头部停在露出的位置并回调 */
	public void headerRefreshing() {
		// Public, so a caller can show the refreshing header without a gesture. The listener runs
		// synchronously, and until onHeaderRefreshComplete is called the state stays REFRESHING
		// and no new pull starts.
		mHeaderState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.loading);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = STATE_REFRESHING;
		// Holds the margin at the point where the footer is fully visible.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		// Returns to the resting position, with the header just hidden.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.message_refresh);
		mHeaderState = STATE_IDLE;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		// mFooterProgress is null when the footer was never created because the view was not
		// inflated.
		if (mFooterProgress != null) {
			mFooterProgress.setVisibility(View.GONE);
		}
		mFooterState = STATE_IDLE;
	}
}
