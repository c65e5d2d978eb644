/*
 * Mutable record of one camera: its DID, name, device password, int status and a push setting held
 * as text.
 */
package vstc.AVUSA.bean;

public class Device {

	private String id; // 设备DID
	private String name;
	private String devPwd;
	private int status;
	/**
	 * Kept as a String rather than a boolean, so an unset value is null and callers compare text.
	 */
	private String push; // 推送开关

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

	public String getDevPwd() {
		return devPwd;
	}

	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}
}
