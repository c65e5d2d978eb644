/*
 * Holds one row's menu buttons in the order they were added; getMenuItems returns the live list,
 * so changes to it change the menu.
 */
package com.dralenex.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 一行的侧滑菜单：菜单项按加入顺序从左到右排列 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems;

	/** context 不保存，参数留给调用方和子类 */
	public SwipeMenu(Context context) {
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
