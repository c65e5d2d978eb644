package elle.home.protocol.zigbee;

import elle.home.protocol.PacketCheck;

/**
 * 解析网关带回的 zigbee 设备回复, 帧格式与 wifi 设备相同
 */
public class ZigbeePacketCheck extends PacketCheck {

	public ZigbeePacketCheck(byte[] data, int len) {
		super(data, len);
	}
}
