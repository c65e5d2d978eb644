/*
 * Gallery whose fling moves the selection by one item at most.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/** 一次滑动只翻一项的 Gallery */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX, a fling to the right, goes to the previous item. Outside the list
		// the selection stays.
		int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		// Always consumes the fling, so Gallery's own fling never runs.
		return true;
	}
}
