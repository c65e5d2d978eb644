/*
 * Mutable record of one Wi-Fi network entry tied to a device DID: SSID, MAC, security type, two
 * signal values, mode and channel.
 */
package vstc.AVUSA.bean;

public class SearchWifi {

	private String did;
	private String ssid;
	private String mac;
	private int security; // 加密方式
	/**
	 * Only ssid and dbm0 have getters; the other values can be set but not read back through this
	 * class.
	 */
	private int dbm0; // 信号强度
	private int dbm1;
	private int mode;
	private int channel;

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public int getDbm0() {
		return dbm0;
	}

	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}

	public void setDbm1(int dbm1) {
		this.dbm1 = dbm1;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
