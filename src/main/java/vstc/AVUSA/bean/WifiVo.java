/*
 * Serializable holder for one SSID string, with a getter and setter.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

public class WifiVo implements Serializable{
	
	public String SSID;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}
	
}
