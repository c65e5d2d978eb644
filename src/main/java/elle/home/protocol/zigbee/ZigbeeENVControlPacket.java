package elle.home.protocol.zigbee;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.publicfun.PublicDefine;

/**
 * zigbee 环境检测器的查询包. 回复 22 字节:
 * 0-10 保留, 11 温度整数, 12 温度小数(0.1), 13 湿度整数, 14 湿度小数,
 * 15-17 光照(3 字节), 18-19 PM2.5, 20-21 噪声分贝
 */
public class ZigbeeENVControlPacket extends BasicPacket {

	public ZigbeeENVControlPacket() {
	}

	public byte[] lightCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		return packData(mac, PublicDefine.TYPE_ZIGBEE_ENV, (byte) 0, CMD_ENV_CHECK, null);
	}
}
