/*
 * Serializable alarm event carrying a device uid, login user and password, date, link name and
 * event text, all set once by the constructor and only read afterwards.
 */
package vstc.AVUSA.bean.affair;

import java.io.Serializable;

public class AlarmAffiar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String user;
	private String pwd;
	private String date;
	private String linkname;
	private String event;

	/**
	 * All six arguments are Strings in the order uid, user, pwd, date, linkname, event, so a
	 * swapped pair still compiles.
	 */
	public AlarmAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
		this.uid = uid;
		this.user = user;
		this.pwd = pwd;
		this.date = date;
		this.linkname = linkname;
		this.event = event;
	}

	public String getUid() {
		return uid;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	public String getDate() {
		return date;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getEvent() {
		return event;
	}
}
