/*
 * Public-field holder of an image resource id, a device name and a MAC, all filled by the
 * constructor.
 */
package vstc.AVUSA.bean;

public class AddSceneBean {

	public int pic; // 图片资源
	public String name; // 设备名
	public String mac;

	public AddSceneBean(int pic, String name, String mac) {
		this.pic = pic;
		this.name = name;
		this.mac = mac;
	}
}
