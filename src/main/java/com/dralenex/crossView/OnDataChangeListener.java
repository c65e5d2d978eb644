/*
 * Implemented by ScrollLayout, whose ondataChange calls refreView to rebuild every item view.
 */
package com.dralenex.crossView;

/** 适配器数据变化，ScrollLayout 收到后重排 */
public interface OnDataChangeListener {

	public void ondataChange();
}
