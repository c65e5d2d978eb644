package com.dralenex.crossView;

/** 页数变化：n 为现在的页数，isAdd 为增加了一页 */
public interface OnAddOrDeletePage {

	public void onAddOrDeletePage(int n, boolean isAdd);
}
