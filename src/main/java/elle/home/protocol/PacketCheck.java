package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.DataExchange;

/**
 * 解析收到的帧(格式见 BasicPacket)
 */
public class PacketCheck {

	public byte[] data;
	public int datalen;
	public boolean isok;
	public boolean remote;
	public boolean reply;
	public long mac;
	public long phonemac;
	public byte type;
	public byte ver;
	public int seq;
	public byte command;
	public byte[] xdata = new byte[0];
	public int xdatalen;
	public InetAddress ip;
	public int port;

	public PacketCheck(byte[] data, int len) {
		this.data = data;
		this.datalen = len;
		isok = parse();
	}

	public PacketCheck(byte[] data, int len, InetAddress ip, int port) {
		this(data, len);
		this.ip = ip;
		this.port = port;
	}

	private boolean parse() {
		if (data == null || datalen < BasicPacket.HEAD_LEN + 1 || datalen > data.length)
			return false;
		if (data[0] != BasicPacket.HEAD0 || data[1] != BasicPacket.HEAD1)
			return false;
		int len = DataExchange.twoByteToInt(data[2], data[3]);
		if (len > datalen || len < BasicPacket.HEAD_LEN + 1)
			return false;
		if (BasicPacket.checkSum(data, len - 1) != data[len - 1])
			return false;
		remote = (data[4] & BasicPacket.FLAG_REMOTE) != 0;
		reply = (data[4] & BasicPacket.FLAG_REPLY) != 0;
		mac = DataExchange.eightByteToLong(data, 5);
		phonemac = DataExchange.eightByteToLong(data, 13);
		type = data[21];
		ver = data[22];
		seq = DataExchange.twoByteToInt(data[23], data[24]);
		command = data[25];
		xdatalen = len - 1 - BasicPacket.HEAD_LEN;
		xdata = new byte[xdatalen];
		System.arraycopy(data, BasicPacket.HEAD_LEN, xdata, 0, xdatalen);
		return true;
	}

	/** 帧头、长度与校验是否正确 */
	public boolean check() {
		return isok;
	}

	@Override
	public String toString() {
		return "PacketCheck[mac:" + mac + " type:" + type + " ver:" + ver + " seq:" + seq + " cmd:" + command
				+ " xdata:" + DataExchange.dbBytesToString(xdata) + "]";
	}
}
