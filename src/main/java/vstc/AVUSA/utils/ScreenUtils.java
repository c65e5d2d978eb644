/*
 * Converts dp to pixels and reports the screen size from the context's display metrics.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * dp 转 px (负值同样换算)
     */
    public static int dipConvertPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.0, 1.3 gives 2.6 + 0.5, which truncates to 3,
        // and -1.3 gives -2.6 - 0.5, which truncates to -3.
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
