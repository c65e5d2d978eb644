/*
 * Turns P2P connection status codes into display text, and starts a P2P connection chosen by the
 * device ID's prefix. Every connection call logs in as "admin" and passes the stored "userid"
 * preference, or "" when none is saved.
 */
package vstc.AVUSA.utilss;

import android.content.Context;

import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

import vstc2.nativecaller.NativeCaller;

public class DisplayStatusUtil {

    /**
     * Codes 0 to 7 each map to one status string. Any other value, including negative ones, shows
     * the unknown-status text.
     */
    public static String displayStatus(int status, Context context) {
        int result = 0;
        switch (status) {
            case 0:
                result = R.string.pppp_status_connecting;
                break;
            case 1:
                result = R.string.pppp_status_initialing;
                break;
            case 2:
                result = R.string.pppp_status_online;
                break;
            case 3:
                result = R.string.pppp_status_connect_failed;
                break;
            case 4:
                result = R.string.pppp_status_disconnect;
                break;
            case 5:
                result = R.string.pppp_status_invalid_id;
                break;
            case 6:
                result = R.string.device_not_on_line;
                break;
            case 7:
                result = R.string.pppp_status_connect_timeout;
                break;
            default:
                result = R.string.pppp_status_unknown;
                break;
        }
        return (context.getResources().getString(result));
    }

    public static void connectByService(String scanResult, String pwd, Context context) {
        // The ID is lowercased before matching, and the branches are tried in order, so the first
        // matching prefix wins. IDs starting with vsta, elso or vste use the extended call with
        // their own service value.
        if (scanResult.toLowerCase().startsWith(Custom.vsta)) {
            NativeCaller.StartPPPPExt(scanResult, "admin", pwd, 1,
                    MySharedPreferenceUtil.getString(context, "userid", ""),
                    Custom.vstaservice);
        } else if (scanResult.toLowerCase().startsWith(Custom.elso)) {
            // For elso IDs the extended call is used only when LanguageUtil.isRueeLanguage is
            // true. Otherwise the plain StartPPPP call is made without a service value.
            if (LanguageUtil.isRueeLanguage()) {
                NativeCaller.StartPPPPExt(scanResult, "admin", pwd, 1,
                        MySharedPreferenceUtil.getString(context, "userid", ""),
                        Custom.elsoservice);
            } else {
                NativeCaller.StartPPPP(scanResult, "admin", pwd, 1,
                        MySharedPreferenceUtil.getString(context, "userid", ""));
            }
        } else if (scanResult.toLowerCase().startsWith(Custom.vste)) {
            NativeCaller.StartPPPPExt(scanResult, "admin", pwd, 1,
                    MySharedPreferenceUtil.getString(context, "userid", ""),
                    Custom.vsteservice);
        } else {
            // IDs with none of the three prefixes use the plain call.
            NativeCaller.StartPPPP(scanResult, "admin", pwd, 1,
                    MySharedPreferenceUtil.getString(context, "userid", ""));
        }
    }
}
