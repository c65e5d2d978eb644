/*
 * Holds one camera's arm status under a scene mode, with public fields plus helpers to test and
 * flip the status.
 */
package vstc.AVUSA.bean;

/** 情景模式下一台摄像机的布防状态 */
public class SceneModeBean {

	public int _sId; // 数据库id
	public String did;
	public int status; // 1布防 0撤防
	public int mode; // 0在家 1离家 2睡眠
	public String cameraName;
	public String user;

	public void setDid(String did) {
		this.did = did;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isStatus(int status) {
		return this.status == status;
	}

	public void toggleStatus() {
		// Any value other than 1 becomes 1, so an unexpected 5 turns into 1, while 1 turns into 0.
		status = status == 1 ? 0 : 1;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
