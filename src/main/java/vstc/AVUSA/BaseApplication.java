/*
 * Application singleton that exposes itself through getInstance once onCreate has run. It sets up
 * the crash handler and the default image loader. It also keeps a list of activities that
 * registered through addActivity, so exit can close them all at once.
 */
package vstc.AVUSA;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        BaseCrash.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // finishes every screen that registered itself
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Entries are removed only here, so every registered activity stays referenced until exit
        // is called.
        activityList.clear();
    }
}
