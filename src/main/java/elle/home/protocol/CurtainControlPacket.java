/*
 * Builds frames for a wifi curtain. Each method stores the reply listener and then packs one
 * curtain command with TYPE_CURTAIN and version 0, addressed by the mac bytes passed in. The
 * listener is set before packData, so it goes with the frame into ProtocolDataList.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.PublicDefine;

/**
 * wifi 窗帘的控制包; 窗帘回复 2 字节状态: 动作(0 停, 1 打开中, 2 关闭中), 位置(0 全关 - 100 全开)
 */
public class CurtainControlPacket extends BasicPacket {

	public CurtainControlPacket(InetAddress ip, int port) {
		super(ip, port);
	}

	public void curtainOn(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_ON, null);
	}

	public void curtainOff(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_OFF, null);
	}

	public void curtainStop(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_STOP, null);
	}

	/** 走到 progress (0-100) 的位置 */
	public void curtainProgress(byte[] mac, int progress, OnRecvListener listener) {
		this.listener = listener;
		// Only the low 8 bits of progress are sent, which is enough for 0-100. Values outside that
		// range are not limited here.
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_PROGRESS, new byte[] { (byte) progress });
	}

	/** 重新校准行程: 先全关 */
	public void curtainReboot(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_REBOOT, null);
	}

	/** 查询状态 */
	public void packetCheck(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_CURTAIN, (byte) 0, CMD_CURTAIN_CHECK, null);
	}
}
