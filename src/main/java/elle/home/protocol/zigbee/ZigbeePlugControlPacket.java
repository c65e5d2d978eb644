/*
 * Frames zigbee plug commands and returns the frame bytes from packData instead of queuing them;
 * the listener passed in is stored on this packet to receive the reply.
 */
package elle.home.protocol.zigbee;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.publicfun.PublicDefine;

/**
 * zigbee 插座的控制包, 帧与 wifi 插座相同(见 PlugControlPacket), 返回帧字节由网关转发
 */
public class ZigbeePlugControlPacket extends BasicPacket {

	public ZigbeePlugControlPacket() {
	}

	public byte[] plugCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		return packData(mac, PublicDefine.TYPE_ZIGBEE_PLUG, (byte) 0, CMD_PLUG_CHECK, null);
	}

	/** true 打开, false 关闭 */
	public byte[] plugSetSwitch(byte[] mac, OnRecvListener listener, boolean on) {
		this.listener = listener;
		// One method covers both states by choosing between the on and off command codes; neither
		// carries a payload.
		return packData(mac, PublicDefine.TYPE_ZIGBEE_PLUG, (byte) 0, on ? CMD_PLUG_ON : CMD_PLUG_OFF, null);
	}
}
