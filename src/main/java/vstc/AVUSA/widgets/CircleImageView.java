/*
 * Circular avatar whose picture is scaled with CENTER_CROP so it fills the circle.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像（侧边栏、用户设置），图片按中心裁剪铺满 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
