/*
 * Draws the view's contentDescription as a label centred over the button's image, after the image
 * itself. The text starts at 12 dp and shrinks to fit the width.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** 只靠图片表示的按钮：在图片上居中写出 contentDescription 的字（白边黑字，任何底色上都看得清） */
public class WordImageButton extends ImageButton {

	/**
	 * One paint is kept and reused on every draw. Only its text size changes per draw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setFocusable(false); // 列表行里的按钮不抢行的点击
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// A white shadow with radius 3 and no offset rings the black letters.
		paint.setShadowLayer(3, 0, 0, Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		// Nothing is drawn without a description, or before layout has given the view a width.
		if (word == null || getWidth() == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
		// Shrinks by 1 dp a step while the text is wider than the width less 2 dp, but stops once
		// it is at 7 dp. At density 2 the size goes 24, 22 and so on down to 14 px at the least.
		while (paint.getTextSize() > 7 * density && paint.measureText(word.toString()) > getWidth() - 2 * density) {
			paint.setTextSize(paint.getTextSize() - density);
		}
		// ascent is negative, so this baseline puts the middle of the glyphs at the view's
		// vertical centre.
		float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
		canvas.drawText(word.toString(), getWidth() / 2f, y, paint);
	}
}
