package elle.home.hal.sdk;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

/**
 * 设备在线检测: 每 CHECK_TIME 毫秒给每个设备发一个检测包, 回复了的设为在线(本地),
 * 连续 MISS_MAX 次没回复的设为离线. 回复里的第一个字节是开关状态.
 */
public class UdpCheckDevLine {

	public static final int CHECK_TIME = 2000;
	public static final int WAIT_TIME = 1000;
	public static final int MISS_MAX = 3;

	private Context context;
	private final List<OneDev> devs = new ArrayList<OneDev>();
	/**
	 * Counts consecutive missed rounds per device and resets to 0 on a reply. It is used only by
	 * the check thread.
	 */
	private final Map<OneDev, Integer> miss = new HashMap<OneDev, Integer>();
	private DatagramSocket socket;
	private volatile boolean isrun;

	public UdpCheckDevLine(Context context) {
		this.context = context;
	}

	/** 加入一个要检测的设备(同 mac 的旧对象换成这个) */
	public void addOneDev(OneDev dev) {
		synchronized (devs) {
			for (int i = 0; i < devs.size(); i++) {
				if (devs.get(i).mac == dev.mac) {
					devs.remove(i);
					break;
				}
			}
			devs.add(dev);
		}
	}

	/**
	 * Returns a copy so a round can iterate while addOneDev changes the list.
	 */
	public List<OneDev> getDevs() {
		synchronized (devs) {
			return new ArrayList<OneDev>(devs);
		}
	}

	public void start() {
		for (OneDev dev : DevLocationInfo.getAllDev(context)) {
			addOneDev(dev);
		}
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			// If the socket cannot open, no thread starts and isrun stays false.
			return;
		}
		isrun = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isrun) {
					checkOnce();
					try {
						Thread.sleep(CHECK_TIME);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "UdpCheckDevLine");
		// A daemon thread, so it does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		isrun = false;
		// Closing the socket makes a blocked receive throw, which ends the round; the loop then
		// stops on isrun.
		if (socket != null)
			socket.close();
	}

	private void checkOnce() {
		List<OneDev> list = getDevs();
		Map<Integer, OneDev> sent = new HashMap<Integer, OneDev>();
		try {
			for (OneDev dev : list) {
				BasicPacket packet = new BasicPacket(dev.getIp(), dev.getPort());
				packet.packDevCheck(dev);
				byte[] data = packet.getData();
				sent.put(packet.seq, dev);
				try {
					// Every packet goes to the one host address; the device's address is written
					// into the packet itself.
					socket.send(new DatagramPacket(data, data.length, PublicDefine.getHostAddress(),
							PublicDefine.getHostPort()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			long end = System.currentTimeMillis() + WAIT_TIME;
			byte[] buf = new byte[1024];
			while (!sent.isEmpty()) {
				// All replies share one window of WAIT_TIME, and the wait ends early once every
				// device has answered.
				int left = (int) (end - System.currentTimeMillis());
				if (left <= 0)
					break;
				socket.setSoTimeout(left);
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(dp);
				} catch (SocketTimeoutException e) {
					break;
				}
				PacketCheck check = new PacketCheck(dp.getData(), dp.getLength());
				// Replies that fail the check, carry an unknown seq, or repeat an answered seq are
				// ignored.
				OneDev dev = check.check() ? sent.remove(check.seq) : null;
				if (dev == null)
					continue;
				dev.connectStatus = OneDev.STATUS_LOCAL;
				if (check.xdatalen > 0)
					dev.isOpen = check.xdata[0] != 0;
				miss.put(dev, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Devices still in sent count as missed, including those whose send failed. Each round
		// lasts up to WAIT_TIME plus CHECK_TIME, so three misses span about 9 s.
		for (OneDev dev : sent.values()) {
			Integer n = miss.get(dev);
			n = n == null ? 1 : n + 1;
			miss.put(dev, n);
			if (n >= MISS_MAX)
				dev.connectStatus = OneDev.STATUS_OFFLINE;
		}
	}
}
