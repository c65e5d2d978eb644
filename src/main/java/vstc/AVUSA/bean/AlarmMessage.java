/*
 * Mutable holder for a single alarm time kept as a String.
 */
package vstc.AVUSA.bean;

public class AlarmMessage {

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
