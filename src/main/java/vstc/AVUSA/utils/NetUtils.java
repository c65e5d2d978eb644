/*
 * Answers connectivity questions from ConnectivityManager's active network, and treats a missing
 * manager or no active network as offline. isNetworkAvailable defers to AndroidUtils instead.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import vstc.AVUSA.sdvideo.AndroidUtils;

public class NetUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr == null ? null : connMgr.getActiveNetworkInfo();
    }

    /** 是否连上网络 */
    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkVaild(context);
    }

    /** 网络类型：1 wifi，2 移动网络，3 cmnet，-1 无网络 */
    public static int getAPNType(Context context) {
        // Stays -1 both with no network and with an active network that is neither mobile nor
        // Wi-Fi.
        int netType = -1;
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // For a mobile network the extra info is its APN name. The match ignores case, so
            // "CMNET" also gives 3, and a null extra info gives 2.
            if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
                netType = 3;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }
}
