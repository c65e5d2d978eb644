/*
 * Property holder for one swipe-menu button: title, background drawable, title color and size, and
 * width. Nothing is checked or computed here; unset int properties stay 0, and title and
 * background stay null until set. The context argument is ignored, and getters return exactly what
 * the setters stored.
 */
package com.dralenex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 侧滑菜单的一个按钮 */
public class SwipeMenuItem {

	private String title;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	private int width;

	/** context 不保存，参数留给调用方和子类 */
	public SwipeMenuItem(Context context) {
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
