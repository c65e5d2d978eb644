/*
 * ScrollLayout calls onEdit only on the switch from normal to edit mode, not on leaving it.
 */
package com.dralenex.crossView;

/** 长按进入编辑模式 */
public interface OnEditModeListener {

	public void onEdit();
}
