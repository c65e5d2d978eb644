/*
 * Public-field step of a scene: which device, by type, MAC and name, does which action at which
 * position; time, other and remarks are left null by the constructor.
 */
package vstc.AVUSA.bean;

public class SceneBean {

	public String devType; // socket, bulb, curtain
	public String sceneName;
	public String exeType; // open, close, pause
	public int index; // 场景中的序号
	public String mac;
	public String devName;
	public String time;
	public String other; // 灯的颜色
	public String remarks;

	public SceneBean(String devType, String sceneName, String exeType, int index, String mac, String devName) {
		this.devType = devType;
		this.sceneName = sceneName;
		this.exeType = exeType;
		this.index = index;
		this.mac = mac;
		this.devName = devName;
	}
}
