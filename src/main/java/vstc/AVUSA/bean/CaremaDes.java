/*
 * Fixed pair of a feature name and its icon Drawable, set by the constructor and exposed
 * read-only.
 */
package vstc.AVUSA.bean;

import android.graphics.drawable.Drawable;

public class CaremaDes {

	private String name; // 功能名
	private Drawable bg; // 图标

	public CaremaDes(String name, Drawable bg) {
		this.name = name;
		this.bg = bg;
	}

	public String getName() {
		return name;
	}

	public Drawable getBg() {
		return bg;
	}
}
