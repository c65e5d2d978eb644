/*
 * Builds frames for a wifi bulb with TYPE_LIGHT and version 0. Each method stores the reply
 * listener and then packs one command. Colour data comes from the shared BasicPacket.colorData.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

/**
 * wifi 灯泡的控制包; 灯泡回复 16 字节状态:
 * 开关, 随机变色, 红(2), 绿(2), 蓝(2), 白(2), 时间(2), 亮度(2), 休眠(2)
 */
public class LightControlPacket extends BasicPacket {

	public LightControlPacket(InetAddress ip, int port) {
		super(ip, port);
	}

	public void lightOpen(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_OPEN, null);
	}

	public void lightClose(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_CLOSE, null);
	}

	public void lightCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_CHECK, null);
	}

	/** 休眠: time 秒后关灯 (900 = 15 分钟), 0 取消 */
	public void lightSleep(byte[] mac, OnRecvListener listener, int time) {
		this.listener = listener;
		// time goes through DataExchange.intToTwoByte, so it must fit in two bytes. 900 fits;
		// values above 65535 do not.
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_SLEEP, DataExchange.intToTwoByte(time));
	}

	public void lightColor(byte[] mac, OnRecvListener listener, int red, int green, int blue, int white, int lux,
			int time) {
		this.listener = listener;
		// Takes lux before time, the same order as colorData, while the frame carries time before
		// lux.
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_COLOR, colorData(red, green, blue, white, lux, time));
	}

	/** 随机变色 */
	public void lightFree(byte[] mac, OnRecvListener listener, boolean isRandom) {
		this.listener = listener;
		// One data byte: 1 when isRandom is true, otherwise 0.
		packData(mac, PublicDefine.TYPE_LIGHT, (byte) 0, CMD_LIGHT_FREE, new byte[] { (byte) (isRandom ? 1 : 0) });
	}
}
