/*
 * Holds user id, auth key, date and uid for an alarm log request; the fields are private with no
 * getters.
 */
package vstc.AVUSA.bean.reqeust;

public class AlamLogRequestBean {

	private String userid;
	private String authkey;
	private String date;
	private String uid;

	public AlamLogRequestBean(String userid, String authkey, String date, String uid) {
		this.userid = userid;
		this.authkey = authkey;
		this.date = date;
		this.uid = uid;
	}
}
