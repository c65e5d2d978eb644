/*
 * Mutable record of one zone entry: a camera DID and name, where it comes from, an enable flag,
 * connection status and arm state.
 */
package vstc.AVUSA.bean;

/** 防区：一台可联动布防的摄像机 */
public class SmartZoneBean {

	private String id; // 摄像机DID
	private String name;
	private int source; // 0本地摄像机 1报警主机
	private int enFlag;
	private int status; // pppp状态
	/**
	 * Public as well as wrapped by getisFlagstatus and setisFlagstatus, so it can change without
	 * going through the setter.
	 */
	public int isFlagstatus; // 1布防 0撤防 -1切换中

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

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setEnFlag(int enFlag) {
		this.enFlag = enFlag;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getisFlagstatus() {
		return isFlagstatus;
	}

	public void setisFlagstatus(int isFlagstatus) {
		this.isFlagstatus = isFlagstatus;
	}
}
