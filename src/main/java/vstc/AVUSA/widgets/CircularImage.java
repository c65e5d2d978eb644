/*
 * ImageView that clips its drawing to the largest circle centred in the view, rebuilt whenever the
 * size changes.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像：只画出内切圆里的部分 */
public class CircularImage extends ImageView {

	private final Path mClipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// For a 200x100 view the circle is centred at (100, 50) with radius 50.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		// Clipping before super.onDraw limits the image to the circle, and restoreToCount drops
		// the clip afterwards.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
