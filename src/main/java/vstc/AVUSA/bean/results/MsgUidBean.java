/*
 * Wraps a device uid that is set once through the constructor and read back by its getter.
 */
package vstc.AVUSA.bean.results;

public class MsgUidBean {

	private int id;
	private String uid;

	public MsgUidBean() {
	}

	public MsgUidBean(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
