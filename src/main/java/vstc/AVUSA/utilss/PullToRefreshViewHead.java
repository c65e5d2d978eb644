/*
 * A holder with no fields or methods; listeners receive the instance itself in onHeaderToRefresh.
 */
package vstc.AVUSA.utilss;

/** 只留下拉刷新回调接口 OnHeaderToRefreshListener（MenuMessageFragment 实现它） */
public class PullToRefreshViewHead {

	public interface OnHeaderToRefreshListener {
		void onHeaderToRefresh(PullToRefreshViewHead view);
	}
}
