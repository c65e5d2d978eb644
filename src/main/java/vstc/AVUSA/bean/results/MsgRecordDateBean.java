/*
 * Wraps a single day string that callers read and replace through its getter and setter.
 */
package vstc.AVUSA.bean.results;

public class MsgRecordDateBean {

	private int id;
	private String date; // yyyyMMdd

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
