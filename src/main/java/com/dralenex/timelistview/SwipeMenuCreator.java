/*
 * Callback that fills each timer-list row's menu with items.
 */
package com.dralenex.timelistview;

/** 为定时列表的每一行生成侧滑菜单 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
