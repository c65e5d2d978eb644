/*
 * Mutable holder for one reading of five environmental values: temperature, humidity, light, noise
 * and PM2.5, each a whole int with a plain getter and setter.
 */
package vstc.AVUSA.bean;

public class AirMonitorBean {

	/**
	 * Every field defaults to 0 until set, so an unset reading cannot be told apart from a real
	 * zero.
	 */
	private int current_temp; // 温度
	private int current_humidity; // 湿度
	private int current_lux; // 光照
	private int current_db; // 噪音
	private int current_pm; // PM2.5

	public int getCurrent_temp() {
		return current_temp;
	}

	public void setCurrent_temp(int current_temp) {
		this.current_temp = current_temp;
	}

	public int getCurrent_humidity() {
		return current_humidity;
	}

	public void setCurrent_humidity(int current_humidity) {
		this.current_humidity = current_humidity;
	}

	public int getCurrent_lux() {
		return current_lux;
	}

	public void setCurrent_lux(int current_lux) {
		this.current_lux = current_lux;
	}

	public int getCurrent_db() {
		return current_db;
	}

	public void setCurrent_db(int current_db) {
		this.current_db = current_db;
	}

	public int getCurrent_pm() {
		return current_pm;
	}

	public void setCurrent_pm(int current_pm) {
		this.current_pm = current_pm;
	}
}
