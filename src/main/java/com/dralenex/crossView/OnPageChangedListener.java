package com.dralenex.crossView;

/** 翻页：从第 n 页到第 m 页 */
public interface OnPageChangedListener {

	public void onPage2Other(int n, int m);
}
