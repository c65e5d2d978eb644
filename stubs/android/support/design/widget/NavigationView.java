package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the design library's NavigationView (android.support.design, not served here): a
 * plain FrameLayout that the app fills with its own menu layout and places as a DrawerLayout drawer.
 */
public class NavigationView extends FrameLayout {

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
