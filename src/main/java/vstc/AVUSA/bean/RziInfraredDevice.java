/*
 * Serializable record of one device under a camera, with public fields plus accessors whose names,
 * such as getdeviceMac and setdeviceName, differ from the field names.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

/** 摄像机下的红外遥控或Zigbee设备 */
public class RziInfraredDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mac;
	public String name;
	public String type; // Tv, Air ... Zigbee_Bulb, Zigbee_Socket, Zigbee_Environment
	/**
	 * Set through setMark and, being public, read directly.
	 */
	public String mark; // Zigbee设备标识

	public String getdeviceMac() {
		return mac;
	}

	public void setdeviceMac(String mac) {
		this.mac = mac;
	}

	public void setdeviceName(String name) {
		this.name = name;
	}

	public void setdeviceType(String type) {
		this.type = type;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
