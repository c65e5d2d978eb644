/*
 * Builds outgoing frames of the elle.home protocol. Every pack method, here and in the device
 * subclasses, builds its bytes through packData. packData takes a fresh sequence number, writes
 * the header fields, and appends the checksum. The ip, port, importance, remote flag and listener
 * travel with the packet for ProtocolDataList. setPacketRemote must come before a pack method,
 * because the flag byte is written when the frame is built. PacketCheck parses replies using the
 * same layout and checkSum.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.database.OneDev;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

/**
 * elle.home 协议的数据包
 *
 * 帧格式(多字节数高位在前):
 *   0-1   帧头 0xEB 0x90
 *   2-3   帧总长(含校验)
 *   4     标志 bit0 远程, bit1 设备回复
 *   5-12  设备 mac (8 字节, 搜索新设备时全 0)
 *   13-20 手机标识 (8 字节)
 *   21    设备类型
 *   22    设备版本
 *   23-24 序号, 回复带回同一序号
 *   25    命令
 *   26-   数据 (xdata)
 *   最后  校验: 之前所有字节之和的低 8 位
 */
public class BasicPacket {

	public static final byte HEAD0 = (byte) 0xEB;
	public static final byte HEAD1 = (byte) 0x90;
	/**
	 * Data starts at index 26, so a frame with no data is 27 bytes including the checksum.
	 */
	public static final int HEAD_LEN = 26;

	public static final byte FLAG_REMOTE = 0x01;

	/** 命令 */
	public static final byte CMD_CHECK_NEW = 0x01;
	public static final byte CMD_DEV_CHECK = 0x02;
	public static final byte CMD_WIFI_CONFIG = 0x03;
	public static final byte CMD_RESET = 0x04;
	public static final byte CMD_ZIGBEE_RESET = 0x05;

	public static final byte CMD_PLUG_ON = 0x11;
	public static final byte CMD_PLUG_OFF = 0x12;
	public static final byte CMD_PLUG_CHECK = 0x13;
	public static final byte CMD_PLUG_SET_OPEN = 0x14;
	public static final byte CMD_PLUG_SET_CLOSE = 0x15;
	public static final byte CMD_TASK_LIST = 0x16;
	public static final byte CMD_TASK_EDIT = 0x17;
	public static final byte CMD_TASK_TIMEZONE = 0x18;

	public static final byte CMD_LIGHT_OPEN = 0x21;
	public static final byte CMD_LIGHT_CLOSE = 0x22;
	public static final byte CMD_LIGHT_COLOR = 0x23;
	public static final byte CMD_LIGHT_CHECK = 0x24;
	public static final byte CMD_LIGHT_SLEEP = 0x25;
	public static final byte CMD_LIGHT_FREE = 0x26;

	public static final byte CMD_INFRA_SEND = 0x31;
	public static final byte CMD_INFRA_SEND_STUDY = 0x32;
	public static final byte CMD_INFRA_ENTRY_STUDY = 0x33;
	public static final byte CMD_INFRA_QUIT_STUDY = 0x34;

	public static final byte CMD_CURTAIN_ON = 0x51;
	public static final byte CMD_CURTAIN_OFF = 0x52;
	public static final byte CMD_CURTAIN_STOP = 0x53;
	public static final byte CMD_CURTAIN_PROGRESS = 0x54;
	public static final byte CMD_CURTAIN_REBOOT = 0x55;
	public static final byte CMD_CURTAIN_CHECK = 0x56;

	public static final byte CMD_ENV_CHECK = 0x61;

	/** wifi 配置的子命令: 设置、重启; 设备回复 4 (设置收到)、2 (重启并带回 ssid 和密码) */
	public static final byte WIFI_SET = 0x01;
	public static final byte WIFI_RESTART = 0x03;

	/**
	 * Shared by every packet, and advanced only inside the synchronized nextSeq.
	 */
	private static int seqCount = 0;

	public InetAddress ip;
	public int port;
	/**
	 * Set by packData. Replies are matched to this packet by this number.
	 */
	public int seq;
	protected byte[] data;
	protected boolean remote;
	protected int importance = 1;
	protected OnRecvListener listener;

	/** 发送次数与下次发送时间, 由 ProtocolDataList 使用 */
	int sendcount;
	long nexttime;

	public BasicPacket() {
	}

	public BasicPacket(InetAddress ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	private static synchronized int nextSeq() {
		// Wraps within 16 bits: the first value is 1, and after 65535 the next value is 0.
		seqCount = (seqCount + 1) & 0xffff;
		return seqCount;
	}

	/** 重要程度: 没有回复时最多发送的次数 */
	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getImportance() {
		return importance;
	}

	public void setPacketRemote(boolean remote) {
		this.remote = remote;
	}

	public void setListener(OnRecvListener listener) {
		this.listener = listener;
	}

	public OnRecvListener getListener() {
		return listener;
	}

	public byte[] getData() {
		return data;
	}

	/** 组帧 */
	protected byte[] packData(byte[] mac, byte type, byte ver, byte cmd, byte[] xdata) {
		if (xdata == null)
			xdata = new byte[0];
		// Total length is HEAD_LEN plus the data plus one checksum byte. For example, 2 data bytes
		// give 29, written as 0x00 0x1D in bytes 2-3.
		int len = HEAD_LEN + xdata.length + 1;
		byte[] b = new byte[len];
		// Every call takes a new sequence number, so packing again gives a frame that replies to
		// the earlier one will not match.
		seq = nextSeq();
		b[0] = HEAD0;
		b[1] = HEAD1;
		b[2] = (byte) (len >> 8);
		b[3] = (byte) len;
		b[4] = remote ? FLAG_REMOTE : 0;
		if (mac != null)
			System.arraycopy(mac, 0, b, 5, Math.min(8, mac.length));
		// PublicDefine.getPhoneMac must return at least 8 bytes, or the copy throws.
		System.arraycopy(PublicDefine.getPhoneMac(), 0, b, 13, 8);
		b[21] = type;
		b[22] = ver;
		b[23] = (byte) (seq >> 8);
		b[24] = (byte) seq;
		b[25] = cmd;
		System.arraycopy(xdata, 0, b, HEAD_LEN, xdata.length);
		b[len - 1] = checkSum(b, len - 1);
		data = b;
		return b;
	}

	/**
	 * Adds the bytes as unsigned values and keeps the low 8 bits. For example, 0xEB plus 0x90 is
	 * 0x17B, which gives 0x7B.
	 */
	public static byte checkSum(byte[] b, int len) {
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum += b[i] & 0xff;
		}
		return (byte) sum;
	}

	/** 灯泡调色的数据: 红 绿 蓝 白 时间 亮度, 各两字节 (wifi 与 zigbee 灯泡相同) */
	protected static byte[] colorData(int red, int green, int blue, int white, int lux, int time) {
		// Parameters arrive as lux then time, but the bytes are written time then lux. Each value
		// keeps its low 16 bits, high byte first, so red 300 becomes 0x01 0x2C.
		int[] v = { red, green, blue, white, time, lux };
		byte[] x = new byte[12];
		for (int i = 0; i < v.length; i++) {
			x[i * 2] = (byte) (v[i] >> 8);
			x[i * 2 + 1] = (byte) v[i];
		}
		return x;
	}

	/** 搜索新设备 */
	public void packCheckNew() {
		packData(new byte[8], (byte) 0, (byte) 0, CMD_CHECK_NEW, null);
	}

	/** 设备在线检测 */
	public void packDevCheck(OneDev dev) {
		packData(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, CMD_DEV_CHECK, null);
	}

	/** 设置设备要连接的 wifi */
	public void packWifiConfigSet(OneDev dev, String ssid, String password) {
		// Data is WIFI_SET, the ssid length, the ssid bytes, the password length, then the
		// password bytes. For example, "ab" and "xyz" give 01 02 61 62 03 78 79 7A. Each length
		// keeps only its low 8 bits, and getBytes uses the platform charset.
		byte[] s = ssid.getBytes();
		byte[] p = password.getBytes();
		byte[] x = new byte[3 + s.length + p.length];
		x[0] = WIFI_SET;
		x[1] = (byte) s.length;
		System.arraycopy(s, 0, x, 2, s.length);
		x[2 + s.length] = (byte) p.length;
		System.arraycopy(p, 0, x, 3 + s.length, p.length);
		packData(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, CMD_WIFI_CONFIG, x);
	}

	/** 让设备以新的 wifi 参数重启 */
	public void packWifiConfigRestart(OneDev dev) {
		packData(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, CMD_WIFI_CONFIG, new byte[] { WIFI_RESTART });
	}

	/** 恢复出厂设置 */
	public void packReset(OneDev dev) {
		packData(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, CMD_RESET, null);
	}

	public void packZigbeeReset(OneDev dev) {
		packData(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, CMD_ZIGBEE_RESET, null);
	}

	@Override
	public String toString() {
		return "BasicPacket[" + ip + ":" + port + " seq:" + seq + " remote:" + remote + " data:"
				+ DataExchange.dbBytesToString(data) + "]";
	}
}
