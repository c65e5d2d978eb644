/*
 * Makes the GridView measure its full content height, so it can sit inside a scrolling parent.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 不滚动、按内容撑开高度的 GridView，放在可滚动的布局里用 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
		// store the mode. With AT_MOST, the grid measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
