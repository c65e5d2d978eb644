package vstc.AVUSA.utilss;

import android.content.Context;
import android.util.AttributeSet;

/** 只有下拉刷新的 PullToRefreshView：下拉松手回调 onHeaderToRefresh */
public class PullToRefreshViewHead extends PullToRefreshView {

	public interface OnHeaderToRefreshListener {
		void onHeaderToRefresh(PullToRefreshViewHead view);
	}

	private OnHeaderToRefreshListener mOnHeaderToRefreshListener;

	public PullToRefreshViewHead(Context context) {
		super(context);
		mFooterEnabled = false;
	}

	public PullToRefreshViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterEnabled = false;
	}

	public void setOnHeaderToRefreshListener(OnHeaderToRefreshListener listener) {
		mOnHeaderToRefreshListener = listener;
	}

	@Override
	protected void notifyHeaderRefresh() {
		super.notifyHeaderRefresh();
		if (mOnHeaderToRefreshListener != null) {
			mOnHeaderToRefreshListener.onHeaderToRefresh(this);
		}
	}
}
