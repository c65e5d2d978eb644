/*
 * Builds a half-second fade from fully transparent to opaque; each call returns a new animation.
 */
package vstc.AVUSA.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationUtils {

    // fades a view in
    public static Animation getAlphaAnim() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        return anim;
    }
}
