/*
 * Adds nothing, giving the timer-list package its own button type.
 */
package com.dralenex.timelistview;

import android.content.Context;

/** 定时列表侧滑菜单的按钮，与 swipemenulistview 的相同 */
public class SwipeMenuItem extends com.dralenex.swipemenulistview.SwipeMenuItem {

	public SwipeMenuItem(Context context) {
		super(context);
	}
}
