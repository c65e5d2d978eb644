/*
 * Callback that fills a new SwipeMenu with items for each row.
 */
package com.dralenex.swipemenulistview;

/** 为每一行生成侧滑菜单 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
