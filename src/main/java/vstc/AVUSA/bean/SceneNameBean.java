/*
 * Public-field scene header whose name, creation time, device and user come from the constructor;
 * picAddress stays null until assigned.
 */
package vstc.AVUSA.bean;

public class SceneNameBean {

	public String sceneName;
	public String createTime;
	public String dev;
	public String username;
	public String picAddress;

	public SceneNameBean(String sceneName, String createTime, String dev, String username) {
		this.sceneName = sceneName;
		this.createTime = createTime;
		this.dev = dev;
		this.username = username;
	}
}
