/*
 * ExpandableListView that asks for more data at the end of the list. onLoadMore is called when
 * scrolling stops with the last data row visible, or when a finger lifts after dragging up past
 * the touch slop at the bottom. It shows a loading bar in the footer and sets mLoading. No further
 * call happens until the caller runs setLoadCompleted, which hides the bar.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vstc.AVUSA.client.R;

/**
 * 上拉加载更多的 ExpandableListView：滑到最后一项停下，或在底部再往上拉，回调 onloadMore(本控件 id)，
 * 底部显示“加载中”；调用方加载完调用 setLoadCompleted。加载中不会重复回调。
 */
public class LoadMoreListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onloadMore(int id);
	}

	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoading = false;
	private LinearLayout mFooterBar;
	private float mDownY;
	private int mTouchSlop;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 外层不隐藏，只隐藏里面的条，隐藏时尾部高度为 0
		LinearLayout footer = new LinearLayout(context);
		mFooterBar = new LinearLayout(context);
		mFooterBar.setOrientation(LinearLayout.HORIZONTAL);
		mFooterBar.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterBar.setPadding(pad, pad, pad, pad);
		mFooterBar.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.loading);
		text.setPadding(pad, 0, 0, 0);
		mFooterBar.addView(text);
		mFooterBar.setVisibility(View.GONE);
		footer.addView(mFooterBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added with no data and as not selectable, so the footer cannot be clicked as an item.
		addFooterView(footer, null, false);
		// Registered through super as the only scroll listener. A caller that sets its own scroll
		// listener replaces this one and stops loads when scrolling stops.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setLoadCompleted() {
		mLoading = false;
		mFooterBar.setVisibility(View.GONE);
	}

	private boolean isAtBottom() {
		// getCount includes headers and footers: with 1 header, 10 rows and 1 footer, last =
		// 12-1-1 = 10. With no data rows, last falls below the header count and nothing loads.
		int last = getCount() - 1 - getFooterViewsCount();
		return last >= getHeaderViewsCount() && getLastVisiblePosition() >= last;
	}

	private void loadMore() {
		// Prevents repeated calls while a load is running.
		if (mLoading || mLoadMoreListener == null) {
			return;
		}
		mLoading = true;
		mFooterBar.setVisibility(View.VISIBLE);
		mLoadMoreListener.onloadMore(getId());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isAtBottom()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 内容不满一屏时滚不动，在底部往上拉也加载
			if (mDownY - ev.getY() > mTouchSlop && isAtBottom()) {
				loadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
