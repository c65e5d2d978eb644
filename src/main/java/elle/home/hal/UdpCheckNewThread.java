/*
 * Runs a background loop that sends one search packet every CHECK_TIME milliseconds and keeps the
 * replies whose mac is not yet in the database. Each round replaces newdevs with a fresh list and
 * then calls the listener's onnewdev or onnonew. checkNewOnce is shared with CheckNewDevice: it
 * sends the search packet and collects distinct replies until its wait time runs out. stop clears
 * the run flag and closes the socket. A blocked receive then throws, and the loop ends at its next
 * check.
 */
package elle.home.hal;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

/**
 * 后台每隔 CHECK_TIME 毫秒搜索一次新设备(不在数据库里的), 有无新设备告诉监听者
 */
public class UdpCheckNewThread {

	public static final int CHECK_TIME = 3000;
	public static final int WAIT_TIME = 1000;

	public interface OnNewDevNow {
		public void onnewdev();

		public void onnonew();
	}

	private Context context;
	private OnNewDevNow listener;
	private volatile boolean isrun;
	private DatagramSocket socket;
	public List<OneDev> newdevs = new ArrayList<OneDev>();

	public UdpCheckNewThread(Context context) {
		this.context = context;
	}

	public void setListener(OnNewDevNow listener) {
		this.listener = listener;
	}

	/**
	 * If the socket cannot be created, start returns without starting the thread. Each round
	 * receives for WAIT_TIME and then sleeps for CHECK_TIME, so rounds begin about 4000 ms apart.
	 */
	public void start() {
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}
		isrun = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isrun) {
					List<OneDev> found = new ArrayList<OneDev>();
					for (OneDev dev : checkNewOnce(socket, WAIT_TIME)) {
						if (!OneDev.checkSameDevice(context, "" + dev.mac))
							found.add(dev);
					}
					// Replaced by a new list rather than cleared, so a reader still iterating the
					// previous list is not changed under it.
					newdevs = found;
					// isrun is checked again so that a round finishing after stop does not notify
					// the listener.
					if (listener != null && isrun) {
						if (found.size() > 0)
							listener.onnewdev();
						else
							listener.onnonew();
					}
					try {
						Thread.sleep(CHECK_TIME);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "UdpCheckNewThread");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		isrun = false;
		if (socket != null)
			socket.close();
	}

	/** 发一个搜索包, 收集 waitms 毫秒内回复的设备 */
	public static List<OneDev> checkNewOnce(DatagramSocket socket, int waitms) {
		List<OneDev> devs = new ArrayList<OneDev>();
		BasicPacket packet = new BasicPacket(PublicDefine.getHostAddress(), PublicDefine.getHostPort());
		packet.packCheckNew();
		byte[] data = packet.getData();
		try {
			socket.send(new DatagramPacket(data, data.length, PublicDefine.getHostAddress(), PublicDefine.getHostPort()));
			long end = System.currentTimeMillis() + waitms;
			byte[] buf = new byte[1024];
			while (true) {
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
				// Skips frames that fail the parse or checksum, carry a different sequence number,
				// or answer a different command.
				if (!check.check() || check.seq != packet.seq || check.command != BasicPacket.CMD_CHECK_NEW)
					continue;
				// A device that replies more than once within the window is added only once,
				// matched by mac.
				boolean have = false;
				for (OneDev d : devs) {
					if (d.mac == check.mac)
						have = true;
				}
				if (have)
					continue;
				OneDev dev = new OneDev();
				dev.mac = check.mac;
				dev.type = check.type;
				dev.ver = check.ver;
				dev.connectStatus = OneDev.STATUS_LOCAL;
				devs.add(dev);
			}
		} catch (IOException e) {
			// socket closed
		}
		return devs;
	}
}
