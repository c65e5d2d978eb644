/*
 * Makes the status bar a black tint of chosen alpha and lays the window out beneath it. For a
 * drawer layout, it pads the first child down by the status bar height.
 */
package vstc.AVUSA.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** 状态栏工具：让抽屉布局（或整页布局）延伸到状态栏下面 */
public class StatusBarUtil {

	/**
	 * 状态栏透明（statusBarAlpha 为盖在上面的黑色的透明度 0~255），布局铺到状态栏下，
	 * 布局的第一个子 view 让出状态栏的高度。
	 */
	public static void setTranslucentForDrawerLayout(Activity activity, ViewGroup drawerLayout, int statusBarAlpha) {
		Window window = activity.getWindow();
		// The translucent flag is cleared and bar backgrounds enabled, so the colour set below is
		// the one drawn.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Lays the content out under the status bar, which is why the padding below is needed.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// For example an alpha of 112 draws black at about 44% opacity.
		window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
		if (drawerLayout == null) {
			return;
		}
		drawerLayout.setFitsSystemWindows(false);
		View content = drawerLayout.getChildAt(0);
		if (content != null) {
			// Adds the height to the current top padding, so each call adds it again.
			content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + getStatusBarHeight(activity),
					content.getPaddingRight(), content.getPaddingBottom());
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system dimension is not found.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
