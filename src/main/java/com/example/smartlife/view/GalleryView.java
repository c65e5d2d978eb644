/*
 * Gallery that shrinks and fades each child by its distance from the center.
 * setStaticTransformationsEnabled(true) makes the framework call getChildStaticTransformation,
 * which sets scale and alpha together.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/** 中间一项最大、两边渐小渐淡的 Gallery */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	private static final float MIN_SCALE = 0.7f;
	private static final float MIN_ALPHA = 0.5f;

	public GalleryView(Context context) {
		super(context);
		init();
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStaticTransformationsEnabled(true);
		setSpacing(0);
	}

	/**
	 * d is the distance from center in child widths, capped at 1: half a width gives scale 0.85
	 * and alpha 0.75, and a full width or more gives 0.7 and 0.5. The scale is around the child's
	 * center.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int range = Math.max(1, child.getWidth());
		float d = Math.min(1f, Math.abs(childCenter - center) / (float) range);
		float scale = 1f - (1f - MIN_SCALE) * d;
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - MIN_ALPHA) * d);
		Matrix m = t.getMatrix();
		m.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
