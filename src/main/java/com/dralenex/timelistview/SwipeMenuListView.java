/*
 * Adapts the shared swipe-menu list view to this package's menu, creator and click-listener types.
 * Each setter wraps the caller's object in an adapter of the base interface that casts the
 * base-type menu to this package's SwipeMenu before forwarding it; passing null hands null to the
 * base class.
 */
package com.dralenex.timelistview;

import android.content.Context;
import android.util.AttributeSet;

/** 定时列表：沿用 swipemenulistview 的侧滑 ListView，只换成本包的菜单类型 */
public class SwipeMenuListView extends com.dralenex.swipemenulistview.SwipeMenuListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected com.dralenex.swipemenulistview.SwipeMenu newMenu(Context context) {
		return new SwipeMenu(context);
	}

	public void setMenuCreator(final SwipeMenuCreator menuCreator) {
		super.setMenuCreator(menuCreator == null ? null : new com.dralenex.swipemenulistview.SwipeMenuCreator() {
			@Override
			public void create(com.dralenex.swipemenulistview.SwipeMenu menu) {
				menuCreator.create((SwipeMenu) menu);
			}
		});
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		super.setOnMenuItemClickListener(listener == null ? null
				: new com.dralenex.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, com.dralenex.swipemenulistview.SwipeMenu menu, int index) {
						listener.onMenuItemClick(position, (SwipeMenu) menu, index);
					}
				});
	}
}
