/*
 * Builds frames for an infrared transmitter, each with TYPE_INFRA and version 0 and with the reply
 * listener stored first. The two send methods pass the code bytes unchanged as the data. Entering
 * and leaving study mode send no data.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.PublicDefine;

/**
 * 红外转发器的控制包; 进入学习后设备回复学到的红外码(xdata)
 */
public class InfraControlPacket extends BasicPacket {

	public InfraControlPacket(InetAddress ip, int port) {
		super(ip, port);
	}

	/** 发送一条红外码 */
	public void sendCommand(byte[] mac, OnRecvListener listener, byte[] code) {
		this.listener = listener;
		// A null code is sent as empty data, because packData replaces null with an empty array.
		packData(mac, PublicDefine.TYPE_INFRA, (byte) 0, CMD_INFRA_SEND, code);
	}

	/** 发送一条学到的红外码 */
	public void sendStudyCommand(byte[] mac, OnRecvListener listener, byte[] code) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_INFRA, (byte) 0, CMD_INFRA_SEND_STUDY, code);
	}

	public void infraEntryStudy(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_INFRA, (byte) 0, CMD_INFRA_ENTRY_STUDY, null);
	}

	public void infraQuitStudy(byte[] mac, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, PublicDefine.TYPE_INFRA, (byte) 0, CMD_INFRA_QUIT_STUDY, null);
	}
}
