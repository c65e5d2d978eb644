/*
 * Public-field schedule entry for one device MAC with start and end hour and minute plus a day,
 * all Strings; id is not set by the constructor and stays null.
 */
package vstc.AVUSA.bean;

public class PulgTimeBean {

	public String id;
	public String mac;
	public String startHour;
	public String startmin;
	public String endHour;
	public String endMin;
	public String day; // 星期

	public PulgTimeBean(String mac, String startHour, String startmin, String endHour, String endMin, String day) {
		this.mac = mac;
		this.startHour = startHour;
		this.startmin = startmin;
		this.endHour = endHour;
		this.endMin = endMin;
		this.day = day;
	}
}
