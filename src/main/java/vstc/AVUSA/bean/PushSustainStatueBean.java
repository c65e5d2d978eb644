/*
 * Serializable record of a camera's push state: DID, name, password, status, push support and push
 * switch, plus whether the switch may be toggled.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

public class PushSustainStatueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String did;
	private String name;
	private String pwd;
	private String statu; // 摄像机状态
	/**
	 * push1 and push2 hold String codes, so checks must compare text such as "0" or "-2", not
	 * ints.
	 */
	private String push1; // 是否支持推送 0不支持
	private String push2; // 推送开关 1开 0关 -2未知
	/**
	 * Defaults to false until setCanChange is called.
	 */
	private boolean canChange; // 能否切换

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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getPush1() {
		return push1;
	}

	public void setPush1(String push1) {
		this.push1 = push1;
	}

	public String getPush2() {
		return push2;
	}

	public void setPush2(String push2) {
		this.push2 = push2;
	}

	public boolean isCanChange() {
		return canChange;
	}

	public void setCanChange(boolean canChange) {
		this.canChange = canChange;
	}
}
