/*
 * Callback passing a Wi-Fi state integer along with an Android Message object.
 */
package vstc.AVUSA.able;

import android.os.Message;

/**
 * @description wifi通知回调
 */
public interface WifiNotifyCallBack {

	public abstract void notifyWifiStateChange(int wifiState,
                                               Message msg);

}
