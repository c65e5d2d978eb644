/*
 * ListView that lets a row be dragged to a new place. ACTION_DOWN on an enabled row of an
 * ArrayAdapter starts the drag in onInterceptTouchEvent. onTouchEvent then moves that row's view
 * with the finger and swaps it into the adapter whenever it crosses another enabled row. Lifting
 * or cancelling ends the drag.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表（适配器为 ArrayAdapter）：按住可拖的一行上下拖，经过别的可拖行时两行换位。
 * 适配器 isEnabled 为 false 的行不能拖，也不会被换走。
 */
public class DragView extends ListView {

	/**
	 * INVALID_POSITION means no drag is active, and onTouchEvent then scrolls as a normal list.
	 */
	private int mDragPosition = INVALID_POSITION;
	private View mDragItem;
	private float mDownY;

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			ListAdapter adapter = getAdapter();
			// Only an ArrayAdapter can be reordered, since the move uses remove and insert.
			// Returning true takes the gesture, so later events go to onTouchEvent.
			if (position != INVALID_POSITION && adapter instanceof ArrayAdapter && adapter.isEnabled(position)) {
				startDrag(position, ev.getY());
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startDrag(int position, float y) {
		mDragPosition = position;
		mDownY = y;
		// Children are indexed from the first visible row: position 7 with first visible 5 is
		// child 2.
		mDragItem = getChildAt(position - getFirstVisiblePosition());
		if (mDragItem != null) {
			mDragItem.setAlpha(0.6f);
		}
		// Keeps an enclosing scroll container from taking the gesture mid-drag.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			if (mDragItem != null) {
				mDragItem.setTranslationY(y - mDownY);
			}
			int target = pointToPosition((int) ev.getX(), y);
			ListAdapter adapter = getAdapter();
			// Only enabled rows can be swapped, so disabled rows keep their places.
			if (target != INVALID_POSITION && target != mDragPosition && adapter.isEnabled(target)) {
				ArrayAdapter<Object> arrayAdapter = (ArrayAdapter<Object>) adapter;
				Object item = arrayAdapter.getItem(mDragPosition);
				// Notifying is switched off so that remove and insert do not each refresh the
				// list; one notifyDataSetChanged follows.
				arrayAdapter.setNotifyOnChange(false);
				arrayAdapter.remove(item);
				arrayAdapter.insert(item, target);
				arrayAdapter.notifyDataSetChanged();
				// 换位后拖动的那一行换成新位置上的 view
				resetItem();
				mDragPosition = target;
				// The new row starts its translation again from zero at the current finger
				// position.
				mDownY = y;
				// Laying out now rebinds the rows so that getChildAt finds the view showing the
				// moved item at target.
				layoutChildren();
				mDragItem = getChildAt(target - getFirstVisiblePosition());
				if (mDragItem != null) {
					mDragItem.setAlpha(0.6f);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetItem();
			mDragPosition = INVALID_POSITION;
			return true;
		}
		return true;
	}

	private void resetItem() {
		if (mDragItem != null) {
			mDragItem.setAlpha(1f);
			mDragItem.setTranslationY(0);
			mDragItem = null;
		}
	}
}
