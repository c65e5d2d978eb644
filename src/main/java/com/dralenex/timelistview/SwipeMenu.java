/*
 * Adds nothing, so timer-list code can use this package's menu type.
 */
package com.dralenex.timelistview;

import android.content.Context;

/** 定时列表行的侧滑菜单，与 swipemenulistview 的相同 */
public class SwipeMenu extends com.dralenex.swipemenulistview.SwipeMenu {

	public SwipeMenu(Context context) {
		super(context);
	}
}
