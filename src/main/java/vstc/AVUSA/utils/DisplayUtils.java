/*
 * Thin wrapper that forwards the dp-to-pixel conversion to the sdvideo AndroidUtils helper.
 */
package vstc.AVUSA.utils;

import android.content.Context;

import vstc.AVUSA.sdvideo.AndroidUtils;

public class DisplayUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return AndroidUtils.dip2px(context, dpValue);
    }
}
