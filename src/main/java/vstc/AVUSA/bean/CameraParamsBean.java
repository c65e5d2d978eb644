/*
 * Mutable holder of a camera's DID, name, login user, password and connection status; only name
 * and password have getters.
 */
package vstc.AVUSA.bean;

public class CameraParamsBean {

	private String did;
	private String name;
	private String user;
	private String pwd;
	/**
	 * Stays 0 until setStatus is called.
	 */
	private int status; // pppp状态

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
