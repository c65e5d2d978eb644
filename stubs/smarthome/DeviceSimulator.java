/*
 * Stand-in for the smart-home devices that speak the elle.home protocol: Wi-Fi bulbs, plugs (with
 * countdowns and weekly timers), curtains, door bells and infrared senders, reached over UDP, plus the
 * Zigbee bulbs, plugs and environment sensors that the camera gateway passes frames to.
 *
 * Where it listens: UDP on 127.0.0.1 only, at the port given to start(port) (0 picks a free one; start
 * returns the port). The app sends every packet to System.getProperty("smarthome.host") :
 * Integer.getInteger("smarthome.port"), so runs and tests set smarthome.host=127.0.0.1 and
 * smarthome.port to this port.
 *
 * Frame (big-endian; the same layout both ways, written here from the app's callers):
 *   0-1 EB 90 | 2-3 total length | 4 flags (1 remote, 2 reply) | 5-12 device mac | 13-20 phone id |
 *   21 type | 22 ver | 23-24 seq | 25 command | 26.. data | last: sum of all earlier bytes & 0xFF
 * A device answers a frame carrying its mac (discovery: mac all zero, every Wi-Fi device answers)
 * with the same seq and command, flag "reply", its own mac/type/ver and the data described at each
 * command below.
 *
 * Tests: DeviceSimulator.start(0); addDevice(mac, type, ver); ... getDevice(mac).on / .position ...;
 * clear(). The gateway stand-in for Zigbee frames calls answer(frame, length).
 */
package smarthome;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class DeviceSimulator {

	/** device types */
	public static final int PLUG = 0x10, LIGHT = 0x20, INFRA = 0x30, INFRA_AIR = 0x31, DOORBELL = 0x43,
			CURTAIN = 0x50, ZIGBEE_PLUG = 0x12, ZIGBEE_LIGHT = 0x22, ZIGBEE_ENV = 0x60;

	/** commands */
	static final int CHECK_NEW = 0x01, DEV_CHECK = 0x02, WIFI_CONFIG = 0x03, RESET = 0x04, ZIGBEE_RESET = 0x05;
	static final int PLUG_ON = 0x11, PLUG_OFF = 0x12, PLUG_CHECK = 0x13, PLUG_SET_OPEN = 0x14,
			PLUG_SET_CLOSE = 0x15, TASK_LIST = 0x16, TASK_EDIT = 0x17, TASK_TIMEZONE = 0x18;
	static final int LIGHT_OPEN = 0x21, LIGHT_CLOSE = 0x22, LIGHT_COLOR = 0x23, LIGHT_CHECK = 0x24,
			LIGHT_SLEEP = 0x25, LIGHT_FREE = 0x26;
	static final int INFRA_SEND = 0x31, INFRA_SEND_STUDY = 0x32, INFRA_ENTRY_STUDY = 0x33, INFRA_QUIT_STUDY = 0x34;
	static final int CURTAIN_ON = 0x51, CURTAIN_OFF = 0x52, CURTAIN_STOP = 0x53, CURTAIN_PROGRESS = 0x54,
			CURTAIN_REBOOT = 0x55, CURTAIN_CHECK = 0x56;
	static final int ENV_CHECK = 0x61;

	static final int HEAD_LEN = 26;
	public static final int TASK_NUM = 5;
	public static final int TZ_BASE = 112;

	/** curtain travel, percent per second */
	public static int curtainSpeed = 20;

	/** One device and all the state it keeps. Read it after getDevice(mac). */
	public static class Device {
		public final long mac;
		public final int type;
		public final int ver;
		/** false: the device answers nothing */
		public boolean online = true;
		public int packets;

		/** bulb and plug: switched on */
		public boolean on;
		/** bulb */
		public boolean random;
		public int red, green, blue, white = 255, time, lux = 100;
		/** bulb: seconds until it switches itself off, as set (the app's 900 is its "15 min"), 0 none */
		public int sleep;
		long sleepAt;

		/** plug countdowns (absolute ms, 0 none) */
		long openAt, closeAt;
		/** plug weekly tasks: TASK_NUM rows of day-bits, hour, min, second, fun (1 on, 2 off); day 0 = empty */
		public final byte[][] tasks = new byte[TASK_NUM][];
		/** 112 + time-zone hours, 0 until the app sets it */
		public int tzCode;
		final long[] taskRan = new long[TASK_NUM];

		/** curtain: 0 stopped, 1 opening, 2 closing; position 0 closed .. 100 open */
		public int action;
		public int position;
		double pos;
		int target;
		long moveStamp;

		/** Wi-Fi config (door bell and every Wi-Fi device) */
		public String ssid, password;
		public boolean configured;
		public int resets;

		/** infrared: last code sent through it; code it "learns" when asked to study (null: waits) */
		public byte[] lastCode;
		public byte[] studyCode;
		public boolean studying;

		/** environment sensor */
		public double temperature = 23.5, humidity = 45.0;
		public int envLux = 300, pm = 35, noise = 40;

		Device(long mac, int type, int ver) {
			this.mac = mac;
			this.type = type;
			this.ver = ver;
			clearTasks();
		}

		void clearTasks() {
			for (int i = 0; i < TASK_NUM; i++) {
				tasks[i] = new byte[] { 0, -1, -1, -1, 0 };
				taskRan[i] = 0;
			}
		}

		boolean isZigbee() {
			return type == ZIGBEE_PLUG || type == ZIGBEE_LIGHT || type == ZIGBEE_ENV;
		}

		public int openRemain() {
			return openAt == 0 ? 0 : (int) Math.max(0, (openAt - System.currentTimeMillis() + 999) / 1000);
		}

		public int sleepRemain() {
			return sleepAt == 0 ? 0 : (int) Math.max(0, (sleepAt - System.currentTimeMillis() + 999) / 1000);
		}

		public int closeRemain() {
			return closeAt == 0 ? 0 : (int) Math.max(0, (closeAt - System.currentTimeMillis() + 999) / 1000);
		}
	}

	private static final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
	private static DatagramSocket socket;
	private static volatile boolean running;

	/** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
	public static synchronized int start(int port) {
		if (running)
			return socket.getLocalPort();
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) {
			throw new IllegalStateException("DeviceSimulator can't listen on 127.0.0.1:" + port, e);
		}
		running = true;
		Thread recvThread = new Thread(new Runnable() {
			public void run() {
				receiveLoop();
			}
		}, "DeviceSimulator");
		recvThread.setDaemon(true);
		recvThread.start();
		Thread tickThread = new Thread(new Runnable() {
			public void run() {
				while (running) {
					tickAll();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "DeviceSimulator-clock");
		tickThread.setDaemon(true);
		tickThread.start();
		return socket.getLocalPort();
	}

	public static synchronized Device addDevice(long mac, int type, int ver) {
		Device d = new Device(mac, type, ver);
		devices.put(mac, d);
		return d;
	}

	public static synchronized Device getDevice(long mac) {
		Device d = devices.get(mac);
		if (d != null)
			tick(d);
		return d;
	}

	public static synchronized void clear() {
		devices.clear();
	}

	private static void receiveLoop() {
		byte[] buf = new byte[2048];
		DatagramSocket s = socket;
		while (running) {
			DatagramPacket dp = new DatagramPacket(buf, buf.length);
			try {
				s.receive(dp);
			} catch (IOException e) {
				return;
			}
			for (byte[] reply : answerAll(dp.getData(), dp.getLength(), false)) {
				try {
					s.send(new DatagramPacket(reply, reply.length, dp.getAddress(), dp.getPort()));
				} catch (IOException e) {
					return;
				}
			}
		}
	}

	/**
	 * For the camera gateway stand-in: the reply of the Zigbee device a frame is for, or null.
	 */
	public static synchronized byte[] answer(byte[] frame, int len) {
		java.util.List<byte[]> replies = answerAll(frame, len, true);
		return replies.isEmpty() ? null : replies.get(0);
	}

	private static synchronized java.util.List<byte[]> answerAll(byte[] f, int len, boolean zigbee) {
		java.util.List<byte[]> out = new java.util.ArrayList<byte[]>();
		if (len < HEAD_LEN + 1 || (f[0] & 0xff) != 0xEB || (f[1] & 0xff) != 0x90)
			return out;
		int flen = ((f[2] & 0xff) << 8) | (f[3] & 0xff);
		if (flen > len || flen < HEAD_LEN + 1 || sum(f, flen - 1) != f[flen - 1])
			return out;
		long mac = 0;
		for (int i = 0; i < 8; i++)
			mac = (mac << 8) | (f[5 + i] & 0xff);
		int cmd = f[25] & 0xff;
		byte[] x = new byte[flen - 1 - HEAD_LEN];
		System.arraycopy(f, HEAD_LEN, x, 0, x.length);
		if (cmd == CHECK_NEW && mac == 0) {
			for (Device d : devices.values()) {
				if (d.online && d.isZigbee() == zigbee)
					out.add(reply(f, d, cmd, new byte[0]));
			}
			return out;
		}
		Device d = devices.get(mac);
		if (d == null || !d.online || d.isZigbee() != zigbee)
			return out;
		d.packets++;
		tick(d);
		byte[] data = handle(d, cmd, x);
		if (data != null)
			out.add(reply(f, d, cmd, data));
		return out;
	}

	/** Acts on one command; returns the reply's data, or null for no reply. */
	private static byte[] handle(Device d, int cmd, byte[] x) {
		long now = System.currentTimeMillis();
		switch (cmd) {
		case DEV_CHECK:
			return new byte[] { (byte) (d.type == CURTAIN ? (d.position > 0 ? 1 : 0) : (d.on ? 1 : 0)) };
		case WIFI_CONFIG:
			if (x.length > 0 && x[0] == 0x01) {
				int sl = x[1] & 0xff;
				d.ssid = new String(x, 2, sl);
				int pl = x[2 + sl] & 0xff;
				d.password = new String(x, 3 + sl, pl);
				return new byte[] { 4 };
			} else if (x.length > 0 && x[0] == 0x03) {
				d.configured = d.ssid != null;
				byte[] s = d.ssid == null ? new byte[0] : d.ssid.getBytes();
				byte[] p = d.password == null ? new byte[0] : d.password.getBytes();
				byte[] r = new byte[3 + s.length + p.length];
				r[0] = 2;
				r[1] = (byte) s.length;
				System.arraycopy(s, 0, r, 2, s.length);
				r[2 + s.length] = (byte) p.length;
				System.arraycopy(p, 0, r, 3 + s.length, p.length);
				return r;
			}
			return null;
		case RESET:
		case ZIGBEE_RESET:
			d.resets++;
			d.ssid = null;
			d.password = null;
			d.configured = false;
			d.clearTasks();
			d.tzCode = 0;
			d.openAt = 0;
			d.closeAt = 0;
			d.sleep = 0;
			d.sleepAt = 0;
			return new byte[] { 0 };

		case LIGHT_OPEN:
			d.on = true;
			return lightState(d);
		case LIGHT_CLOSE:
			d.on = false;
			return lightState(d);
		case LIGHT_COLOR:
			if (x.length >= 12) {
				d.red = two(x, 0);
				d.green = two(x, 2);
				d.blue = two(x, 4);
				d.white = two(x, 6);
				d.time = two(x, 8);
				d.lux = two(x, 10);
				d.on = d.red + d.green + d.blue + d.white > 0;
				d.random = false;
			}
			return lightState(d);
		case LIGHT_CHECK:
			return lightState(d);
		case LIGHT_SLEEP:
			if (x.length >= 2) {
				d.sleep = two(x, 0);
				d.sleepAt = d.sleep == 0 ? 0 : now + d.sleep * 1000L;
			}
			return lightState(d);
		case LIGHT_FREE:
			if (x.length >= 1)
				d.random = x[0] != 0;
			return lightState(d);

		case PLUG_ON:
			d.on = true;
			return plugState(d);
		case PLUG_OFF:
			d.on = false;
			return plugState(d);
		case PLUG_CHECK:
			return plugState(d);
		case PLUG_SET_OPEN:
			if (x.length >= 4) {
				int n = four(x, 0);
				d.openAt = n <= 0 ? 0 : now + n * 1000L;
			}
			return plugState(d);
		case PLUG_SET_CLOSE:
			if (x.length >= 4) {
				int n = four(x, 0);
				d.closeAt = n <= 0 ? 0 : now + n * 1000L;
			}
			return plugState(d);
		case TASK_TIMEZONE:
			if (x.length >= 1)
				d.tzCode = x[0] & 0xff;
			return taskList(d);
		case TASK_EDIT:
			if (x.length >= 6 && x[0] >= 0 && x[0] < TASK_NUM) {
				d.tasks[x[0]] = new byte[] { x[1], x[2], x[3], x[4], x[5] };
				d.taskRan[x[0]] = 0;
			}
			return taskList(d);
		case TASK_LIST:
			return taskList(d);

		case CURTAIN_ON:
			moveTo(d, 100);
			return curtainState(d);
		case CURTAIN_OFF:
		case CURTAIN_REBOOT:
			moveTo(d, 0);
			return curtainState(d);
		case CURTAIN_STOP:
			d.action = 0;
			return curtainState(d);
		case CURTAIN_PROGRESS:
			if (x.length >= 1)
				moveTo(d, Math.max(0, Math.min(100, x[0] & 0xff)));
			return curtainState(d);
		case CURTAIN_CHECK:
			return curtainState(d);

		case INFRA_SEND:
		case INFRA_SEND_STUDY:
			d.lastCode = x;
			return new byte[] { 0 };
		case INFRA_ENTRY_STUDY:
			d.studying = true;
			if (d.studyCode == null)
				return null;
			d.studying = false;
			return d.studyCode;
		case INFRA_QUIT_STUDY:
			d.studying = false;
			return new byte[] { 0 };

		case ENV_CHECK: {
			byte[] r = new byte[22];
			r[11] = (byte) (int) d.temperature;
			r[12] = (byte) Math.round((d.temperature - (int) d.temperature) * 10);
			r[13] = (byte) (int) d.humidity;
			r[14] = (byte) Math.round((d.humidity - (int) d.humidity) * 10);
			r[15] = (byte) (d.envLux >> 16);
			r[16] = (byte) (d.envLux >> 8);
			r[17] = (byte) d.envLux;
			r[18] = (byte) (d.pm >> 8);
			r[19] = (byte) d.pm;
			r[20] = (byte) (d.noise >> 8);
			r[21] = (byte) d.noise;
			return r;
		}
		}
		return null;
	}

	/** on, random, red, green, blue, white, time, lux, sleep (two bytes each after the first two) */
	private static byte[] lightState(Device d) {
		int[] v = { d.red, d.green, d.blue, d.white, d.time, d.lux, d.sleep };
		byte[] r = new byte[16];
		r[0] = (byte) (d.on ? 1 : 0);
		r[1] = (byte) (d.random ? 1 : 0);
		for (int i = 0; i < v.length; i++) {
			r[2 + i * 2] = (byte) (v[i] >> 8);
			r[3 + i * 2] = (byte) v[i];
		}
		return r;
	}

	/** on, open set, open seconds left (4), close set, close seconds left (4) */
	private static byte[] plugState(Device d) {
		byte[] r = new byte[11];
		r[0] = (byte) (d.on ? 1 : 0);
		r[1] = (byte) (d.openAt != 0 ? 1 : 0);
		putFour(r, 2, d.openRemain());
		r[6] = (byte) (d.closeAt != 0 ? 1 : 0);
		putFour(r, 7, d.closeRemain());
		return r;
	}

	/** tz code, device clock hour minute second, weekday bit, then TASK_NUM x 5 bytes */
	private static byte[] taskList(Device d) {
		Calendar cal = deviceClock(d);
		byte[] r = new byte[5 + TASK_NUM * 5];
		r[0] = (byte) d.tzCode;
		r[1] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		r[2] = (byte) cal.get(Calendar.MINUTE);
		r[3] = (byte) cal.get(Calendar.SECOND);
		r[4] = (byte) dayBit(cal);
		for (int i = 0; i < TASK_NUM; i++)
			System.arraycopy(d.tasks[i], 0, r, 5 + i * 5, 5);
		return r;
	}

	/** action, position */
	private static byte[] curtainState(Device d) {
		return new byte[] { (byte) d.action, (byte) d.position };
	}

	private static void moveTo(Device d, int target) {
		d.target = target;
		d.moveStamp = System.currentTimeMillis();
		d.action = target > d.pos ? 1 : (target < d.pos ? 2 : 0);
	}

	private static synchronized void tickAll() {
		for (Device d : devices.values())
			tick(d);
	}

	/** Lets time pass for a device: curtain travel, sleep, countdowns, weekly tasks. */
	private static void tick(Device d) {
		long now = System.currentTimeMillis();
		if (d.action != 0) {
			double step = (now - d.moveStamp) / 1000.0 * curtainSpeed;
			d.pos = d.action == 1 ? Math.min(d.target, d.pos + step) : Math.max(d.target, d.pos - step);
			if (d.pos == d.target)
				d.action = 0;
		}
		d.moveStamp = now;
		d.position = (int) Math.round(d.pos);
		if (d.sleepAt != 0 && now >= d.sleepAt) {
			d.on = false;
			d.sleep = 0;
			d.sleepAt = 0;
		}
		if (d.openAt != 0 && now >= d.openAt) {
			d.on = true;
			d.openAt = 0;
		}
		if (d.closeAt != 0 && now >= d.closeAt) {
			d.on = false;
			d.closeAt = 0;
		}
		if (d.type == PLUG || d.type == ZIGBEE_PLUG) {
			Calendar cal = deviceClock(d);
			int bit = dayBit(cal);
			long minute = now / 60000;
			for (int i = 0; i < TASK_NUM; i++) {
				byte[] t = d.tasks[i];
				int day = t[0] & 0xff;
				if (day == 0 || t[1] == -1)
					continue;
				boolean today = (day & bit) != 0 || (bit == 64 && (day & 128) != 0);
				if (today && t[1] == cal.get(Calendar.HOUR_OF_DAY) && t[2] == cal.get(Calendar.MINUTE)
						&& d.taskRan[i] != minute) {
					d.taskRan[i] = minute;
					if (t[4] == 1)
						d.on = true;
					else if (t[4] == 2)
						d.on = false;
				}
			}
		}
	}

	private static Calendar deviceClock(Device d) {
		int tz = d.tzCode >= 101 && d.tzCode <= 124 ? d.tzCode - TZ_BASE : 0;
		return Calendar.getInstance(TimeZone.getTimeZone(String.format("GMT%+03d:00", tz)));
	}

	/** Monday 1, Tuesday 2 ... Saturday 32, Sunday 64 */
	private static int dayBit(Calendar cal) {
		int w = cal.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SUNDAY ? 64 : 1 << (w - Calendar.MONDAY);
	}

	private static byte[] reply(byte[] req, Device d, int cmd, byte[] data) {
		int len = HEAD_LEN + data.length + 1;
		byte[] r = new byte[len];
		r[0] = (byte) 0xEB;
		r[1] = (byte) 0x90;
		r[2] = (byte) (len >> 8);
		r[3] = (byte) len;
		r[4] = (byte) ((req[4] & 1) | 2);
		for (int i = 0; i < 8; i++)
			r[5 + i] = (byte) (d.mac >> (56 - i * 8));
		System.arraycopy(req, 13, r, 13, 8);
		r[21] = (byte) d.type;
		r[22] = (byte) d.ver;
		r[23] = req[23];
		r[24] = req[24];
		r[25] = (byte) cmd;
		System.arraycopy(data, 0, r, HEAD_LEN, data.length);
		r[len - 1] = sum(r, len - 1);
		return r;
	}

	private static byte sum(byte[] b, int len) {
		int s = 0;
		for (int i = 0; i < len; i++)
			s += b[i] & 0xff;
		return (byte) s;
	}

	private static int two(byte[] b, int i) {
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	private static int four(byte[] b, int i) {
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	private static void putFour(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 24);
		b[i + 1] = (byte) (v >> 16);
		b[i + 2] = (byte) (v >> 8);
		b[i + 3] = (byte) v;
	}
}
