/*
 * Message record with an id, device uid, date, alarm type, type and picture name; only date and
 * tfcard can change after creation.
 */
package vstc.AVUSA.bean.results;

public class MsgCenterDeatilsBean {

	private int id;
	private String uid;
	private String date;
	private String dz; // 报警类型
	private String type; // D1为门铃
	private String tfcard; // D1图片文件名，下载后为本地路径

	public String getUid() {
		return uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDz() {
		return dz;
	}

	public String getType() {
		return type;
	}

	public String getTfcard() {
		return tfcard;
	}

	/**
	 * Replaces the stored file name with whatever text is passed, such as a local path.
	 */
	public void setTfcard(String tfcard) {
		this.tfcard = tfcard;
	}
}
