/*
 * Mutable holder of one device's latest readings, keyed by uid: temperature, humidity, battery
 * level and charging state.
 */
package vstc.AVUSA.bean;

public class BabyValueBean {

	private String uid;
	/**
	 * Every reading is a String, so any numeric use needs parsing, and an unset value is null
	 * rather than 0.
	 */
	private String current_temp; // 温度
	private String current_rh; // 湿度
	private String current_power; // 电量
	private String current_charge; // 充电状态

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCurrent_temp() {
		return current_temp;
	}

	public void setCurrent_temp(String current_temp) {
		this.current_temp = current_temp;
	}

	public String getCurrent_rh() {
		return current_rh;
	}

	public void setCurrent_rh(String current_rh) {
		this.current_rh = current_rh;
	}

	public String getCurrent_power() {
		return current_power;
	}

	public void setCurrent_power(String current_power) {
		this.current_power = current_power;
	}

	public String getCurrent_charge() {
		return current_charge;
	}

	public void setCurrent_charge(String current_charge) {
		this.current_charge = current_charge;
	}
}
