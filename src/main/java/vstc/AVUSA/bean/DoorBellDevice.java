/*
 * Mutable record of one doorbell event for a device: its DID, name, login user and password,
 * event, date, zone type, status and link type.
 */
package vstc.AVUSA.bean;

public class DoorBellDevice {

	private String did; // 设备DID
	private String name;
	private String user;
	private String devPwd;
	/**
	 * Unlike status and linktype, the event can be read back through getEvent.
	 */
	private String event; // 门铃事件
	private String date;
	/**
	 * Defaults to 0, while every String field defaults to null until its setter runs.
	 */
	private int typezoom;
	private String status;
	private String linktype;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDevPwd() {
		return devPwd;
	}

	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getTypezoom() {
		return typezoom;
	}

	public void setTypezoom(int typezoom) {
		this.typezoom = typezoom;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}
}
