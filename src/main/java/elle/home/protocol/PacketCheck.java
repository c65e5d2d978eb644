/*
 * Parses one received frame once, in the constructor, and exposes the fields as public values.
 * check returns the result of that parse. When a test fails, mac, type, ver, seq and command keep
 * their defaults and xdata stays empty, so callers test check before reading them.
 */
package elle.home.protocol;

import elle.home.publicfun.DataExchange;

/**
 * 解析收到的帧(格式见 BasicPacket)
 */
public class PacketCheck {

	public byte[] data;
	public int datalen;
	public boolean isok;
	public long mac;
	public byte type;
	public byte ver;
	public int seq;
	public byte command;
	public byte[] xdata = new byte[0];
	public int xdatalen;

	public PacketCheck(byte[] data, int len) {
		this.data = data;
		this.datalen = len;
		isok = parse();
	}

	private boolean parse() {
		// Rejects a buffer shorter than the 27-byte minimum frame, or a stated length longer than
		// the array.
		if (data == null || datalen < BasicPacket.HEAD_LEN + 1 || datalen > data.length)
			return false;
		if (data[0] != BasicPacket.HEAD0 || data[1] != BasicPacket.HEAD1)
			return false;
		int len = DataExchange.twoByteToInt(data[2], data[3]);
		// The length in bytes 2-3 may be less than the datagram size. Only that many bytes are
		// checksummed and copied, and any bytes after them are ignored.
		if (len > datalen || len < BasicPacket.HEAD_LEN + 1)
			return false;
		if (BasicPacket.checkSum(data, len - 1) != data[len - 1])
			return false;
		mac = DataExchange.eightByteToLong(data, 5);
		type = data[21];
		ver = data[22];
		seq = DataExchange.twoByteToInt(data[23], data[24]);
		command = data[25];
		// For example, a length of 29 gives 29 - 1 - 26 = 2 data bytes.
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
