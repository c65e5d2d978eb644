/*
 * Public-field shape of a scene list reply: a command code and entries of scene id, name and icon.
 */
package vstc.AVUSA.bean;

public class SceneListBean {

	public String cmd_code;

	public Scenes[] scene;

	public static class Scenes {
		public String scene_id;

		public String scene_name;

		public String scene_icon;

	}

}
