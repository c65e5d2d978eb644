package vstc.AVUSA.bean;

import java.io.Serializable;

/** 空调遥控面板上的一个按键，按设备名存在 DbUtils 库里 */
public class CustomInfraAirBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private long mac; // 红外设备mac

	public String type; // key, c, speed, custom ...
	public String action; // cold, hot, 温度, 风速 ...
	public String data; // 红外码
	public String other; // 设备名

	private int orderId; // 排列顺序

	public CustomInfraAirBean() {
	}

	public CustomInfraAirBean(long mac, String type, String action, String data, int orderId) {
		this.mac = mac;
		this.type = type;
		this.action = action;
		this.data = data;
		this.orderId = orderId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
