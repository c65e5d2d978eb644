/*
 * Pairs a device uid and a day string with a record count; the three-argument constructor sets all
 * three, and getters return the uid and the date.
 */
package vstc.AVUSA.bean.results;

public class MsgRecordBean {

	private int id;
	private String uid;
	private String date; // yyyyMMdd
	private int num; // 条数

	public MsgRecordBean() {
	}

	public MsgRecordBean(String uid, String date, int num) {
		this.uid = uid;
		this.date = date;
		this.num = num;
	}

	public String getUid() {
		return uid;
	}

	public String getDate() {
		return date;
	}
}
