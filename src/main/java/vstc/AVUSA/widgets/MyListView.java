/*
 * ListView that sizes itself to all its rows, for use inside a ScrollView.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 不滚动、按内容撑开高度的 ListView，放在 ScrollView 里用 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured. The shift keeps the size within the
		// 30 bits a MeasureSpec leaves beside its mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
