/*
 * Builds zigbee bulb frames and returns the bytes from packData so the caller can forward them.
 * Only lightCheck, lightColor and lightFree store a listener; open, close and sleep leave any
 * listener set by an earlier call on the same instance.
 */
package elle.home.protocol.zigbee;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

/**
 * zigbee 灯泡的控制包. 帧与 wifi 灯泡相同(见 BasicPacket, LightControlPacket),
 * 由摄像机网关转发, 所以只组帧并返回帧字节, 回复用 ZigbeePacketCheck 解析.
 */
public class zigbeeLightControlPacket extends BasicPacket {

	public zigbeeLightControlPacket() {
	}

	public byte[] lightOpen(byte[] mac) {
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_OPEN, null);
	}

	public byte[] lightClose(byte[] mac) {
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_CLOSE, null);
	}

	public byte[] lightCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_CHECK, null);
	}

	public byte[] lightSleep(byte[] mac, int time) {
		// Only the low two bytes of time are sent, high byte first: 300 becomes 01 2C, and values
		// above 65535 wrap.
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_SLEEP, DataExchange.intToTwoByte(time));
	}

	public byte[] lightColor(byte[] mac, OnRecvListener listener, int red, int green, int blue, int white, int lux,
			int time) {
		this.listener = listener;
		// The payload layout for the six colour values comes from the inherited colorData.
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_COLOR,
				colorData(red, green, blue, white, lux, time));
	}

	public byte[] lightFree(byte[] mac, OnRecvListener listener, boolean isRandom) {
		this.listener = listener;
		// The payload is a single byte: 1 for random mode, 0 otherwise.
		return packData(mac, PublicDefine.TYPE_ZIGBEE_LIGHT, (byte) 0, CMD_LIGHT_FREE,
				new byte[] { (byte) (isRandom ? 1 : 0) });
	}
}
