/*
 * Mutable holder for one Wi-Fi network name as a String.
 */
package vstc.AVUSA.bean;

public class BindSmartBean {

	private String SSID;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}
}
