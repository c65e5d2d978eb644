/*
 * Mutable record of one alarm entry for a device: its DID, name, login user and password, event,
 * time, zone type, status and link type.
 */
package vstc.AVUSA.bean;

public class AlarmDevice {

	private String id; // 设备DID
	private String name;
	private String user;
	private String devPwd;
	private String event; // 报警事件
	private String time;
	/**
	 * typezoom is an int and stays 0 until set, while every String field stays null until its
	 * setter runs.
	 */
	private int typezoom;
	private String status;
	private String linktype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setEvent(String event) {
		this.event = event;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
