package vstc.AVUSA.widgets;

import android.app.Activity;

// the status and navigation bar tint of the served SystemBarTint library, under the name the screens import
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
