/*
 * Animates a group of pop-out buttons between a gather point near the container's bottom-left
 * corner and their own layout places. startAnimationsIn shows the children and makes them
 * clickable. startAnimationsOut disables them and schedules each to go GONE once its animation
 * ends. sPendingHide links the two, so opening again cancels a hide still waiting.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 弹出式按钮组的动画：按钮平时收在容器左下角（主按钮处），startAnimationsIn 从那里飞到各自的位置并可点，
 * startAnimationsOut 飞回去后隐藏。
 */
public class MyAnimations {

	/**
	 * Pixel offsets of the gather point; initOffset replaces them with values scaled by density.
	 */
	private static int xOffset = 15;
	private static int yOffset = -13;
	/** 收起后待隐藏的按钮 */
	private static final Map<View, Runnable> sPendingHide = new WeakHashMap<View, Runnable>();

	/** 按屏幕密度算收拢点相对容器左下角的偏移 */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 3 this gives xOffset 32 and yOffset -26.
		xOffset = (int) (10.667 * density);
		yOffset = -(int) (8.667 * density);
	}

	/** 子按钮到收拢点的位移 */
	private static int[] toOrigin(ViewGroup viewgroup, View child) {
		int dx = xOffset - child.getLeft();
		// The gather point is xOffset from the left and yOffset above the bottom edge: with
		// xOffset 32, a child whose left is 200 moves dx = -168.
		int dy = viewgroup.getHeight() + yOffset - child.getBottom();
		return new int[] { dx, dy };
	}

	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);
			// Cancels a hide from an earlier close that has not run yet, so a reopened button is
			// not hidden under the user.
			Runnable hide = sPendingHide.remove(child);
			if (hide != null) {
				child.removeCallbacks(hide);
			}
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.setFocusable(true);
			int[] d = toOrigin(viewgroup, child);
			// false keeps each animation's own interpolator, so only the movement overshoots.
			AnimationSet set = new AnimationSet(false);
			Animation move = new TranslateAnimation(d[0], 0, d[1], 0);
			move.setInterpolator(new OvershootInterpolator(2f));
			set.addAnimation(move);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(durationMillis);
			// Start delays are spread from 0 to 100 ms: 5 children start at 0, 25, 50, 75 and 100
			// ms. The max(1, ...) stops a single child dividing by zero.
			set.setStartOffset((i * 100) / Math.max(1, count - 1));
			child.startAnimation(set);
		}
	}

	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);
			child.setClickable(false);
			child.setFocusable(false);
			int[] d = toOrigin(viewgroup, child);
			AnimationSet set = new AnimationSet(false);
			Animation move = new TranslateAnimation(0, d[0], 0, d[1]);
			move.setInterpolator(new AnticipateInterpolator(2f));
			set.addAnimation(move);
			set.addAnimation(new AlphaAnimation(1f, 0f));
			set.setDuration(durationMillis);
			// Closing runs in reverse: 5 children get 100, 80, 60, 40 and 20 ms, so the last child
			// leaves first.
			long offset = ((count - i) * 100) / Math.max(1, count);
			set.setStartOffset(offset);
			child.startAnimation(set);
			// 动画放完后隐藏
			Runnable hide = new Runnable() {
				@Override
				public void run() {
					sPendingHide.remove(child);
					child.clearAnimation();
					child.setVisibility(View.GONE);
				}
			};
			// An earlier hide still waiting for the same child is replaced and its callback
			// removed, so only the latest one runs.
			Runnable old = sPendingHide.put(child, hide);
			if (old != null) {
				child.removeCallbacks(old);
			}
			// Runs when that child's own animation ends, its duration plus its offset.
			child.postDelayed(hide, durationMillis + offset);
		}
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// The pivot is the view's centre, and fillAfter keeps the final angle after the animation
		// ends.
		rotate.setFillAfter(true);
		return rotate;
	}
}
