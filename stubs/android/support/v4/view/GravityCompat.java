package android.support.v4.view;

import android.view.Gravity;

/**
 * Stand-in for the support library's GravityCompat (android.support.v4, served only in a release
 * that predates it): the START constant, which the framework has had since API 14.
 */
public final class GravityCompat {

    /**
     * Only START here; the library class also has END and getAbsoluteGravity.
     */
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
