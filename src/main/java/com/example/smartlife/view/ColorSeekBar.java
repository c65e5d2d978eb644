/*
 * Replaces the progress drawable with a bar whose corners are rounded by 4 dp and which is filled
 * by a horizontal gradient through COLORS. The seven colors are spaced evenly because no positions
 * are passed.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** 彩虹色条的 SeekBar：进度从左到右对应红、黄、绿、青、蓝、品红、红 */
public class ColorSeekBar extends SeekBar {

	private static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	public ColorSeekBar(Context context) {
		super(context);
		init();
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float r = 4 * getResources().getDisplayMetrics().density;
		ShapeDrawable bar = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		bar.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// Called for each new drawable size, so the gradient always spans exactly the
				// bar's current width and clamps beyond it.
				return new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.CLAMP);
			}
		});
		setProgressDrawable(bar);
	}
}
