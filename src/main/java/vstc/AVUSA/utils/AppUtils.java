/*
 * Static app helpers: whether a package is installed, the version name, and device or crash text
 * delegated to BaseCrash.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

import vstc.AVUSA.BaseCrash;

public class AppUtils {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept;
            // NameNotFoundException means absent and gives false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        String[] version = BaseCrash.getAppVersion(context);
        // Element zero of the array is taken as the version name; a null array yields an empty
        // string.
        return version == null ? "" : version[0];
    }

    public static void getDeviceInfo(HashMap<String, String> dInfoMaps) {
        BaseCrash.getDeviceInfo(dInfoMaps);
    }

    public static String handleDeviceInfo(HashMap<String, String> dInfoMaps, String eHint) {
        return BaseCrash.handleDeviceInfo(dInfoMaps, eHint);
    }

    public static String getThrowableNewLinesMsg(String eHint, Throwable ex) {
        return BaseCrash.getThrowableNewLinesMsg(eHint, ex);
    }
}
