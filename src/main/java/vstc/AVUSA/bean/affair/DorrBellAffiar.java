/*
 * Doorbell event with exactly the fields and constructor of AlarmAffiar; only its type tells the
 * two apart.
 */
package vstc.AVUSA.bean.affair;

public class DorrBellAffiar extends AlarmAffiar {

	private static final long serialVersionUID = 1L;

	public DorrBellAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
		super(uid, user, pwd, date, linkname, event);
	}
}
