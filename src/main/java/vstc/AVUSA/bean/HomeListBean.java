/*
 * Public-field shape of a home list reply: a version, a command code, and homes that each list
 * device DIDs.
 */
package vstc.AVUSA.bean;

public class HomeListBean {

	public String version;
	public String cmd_code;

	public Home[] home;

	public static class Home {
		public String id;

		public String name;

		public Devs[] dev_list;

	}

	public static class Devs {
		public String dev_did;

	}

}
