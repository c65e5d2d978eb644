/*
 * Exposes a device uid and a push message body through getters only; nothing in this class assigns
 * either field.
 */
package vstc.AVUSA.bean.results;

public class PushBean {

	private String uid;
	private String alert_body; // 推送内容

	public String getUid() {
		return uid;
	}

	public String getAlert_body() {
		return alert_body;
	}
}
