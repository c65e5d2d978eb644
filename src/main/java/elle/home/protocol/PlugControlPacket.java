/*
 * Builds control frames for a wifi plug. Each public method first stores the caller's listener on
 * this packet and then passes a command code and an optional payload to the inherited packData.
 * The device type is fixed to the plug type and the version to 0. A later call on the same
 * instance replaces the listener set by an earlier one.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

/**
 * wifi 插座的控制包; 插座回复 11 字节状态:
 * 开关, 定时开已设, 定时开剩余秒数(4), 定时关已设, 定时关剩余秒数(4)
 */
public class PlugControlPacket extends BasicPacket {

	public PlugControlPacket(InetAddress ip, int port) {
		super(ip, port);
	}

	public void plugOn(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_PLUG, (byte) 0, CMD_PLUG_ON, null);
	}

	public void plugOff(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_PLUG, (byte) 0, CMD_PLUG_OFF, null);
	}

	public void plugCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_PLUG, (byte) 0, CMD_PLUG_CHECK, null);
	}

	/** count 秒后打开, 0 取消 */
	public void plugSetOpen(byte[] mac, int count, OnRecvListener listener) {
		this.listener = listener;
		// count is written as four bytes, most significant first, so 90 seconds goes out as 00 00
		// 00 5A.
		packData(mac, PublicDefine.TYPE_PLUG, (byte) 0, CMD_PLUG_SET_OPEN, DataExchange.intToFourByte(count));
	}

	/** count 秒后关闭, 0 取消 */
	public void plugSetClose(byte[] mac, int count, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_PLUG, (byte) 0, CMD_PLUG_SET_CLOSE, DataExchange.intToFourByte(count));
	}
}
