/*
 * Mutable holder of one alarm-center entry: its id, name, address and country.
 */
package vstc.AVUSA.bean;

public class FieldValue {

	private String alarmcenter_id; // 报警中心id
	private String name;
	private String address;
	private String country;

	public String getAlarmcenter_id() {
		return alarmcenter_id;
	}

	public void setAlarmcenter_id(String alarmcenter_id) {
		this.alarmcenter_id = alarmcenter_id;
	}

	/**
	 * These accessors keep the lower-case field name after get or set, so callers must use
	 * getname, getaddress and getcountry exactly as spelled.
	 */
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getcountry() {
		return country;
	}

	public void setcountry(String country) {
		this.country = country;
	}
}
