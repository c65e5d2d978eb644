/*
 * Serializable record of one remote-control entry for a device: DID, name, remote type and
 * infrared code string.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

public class RemoteControlBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * did can be set but has no getter here.
	 */
	private String did;
	private String name;
	private String type; // 遥控类型
	private String cmd; // 红外码

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
