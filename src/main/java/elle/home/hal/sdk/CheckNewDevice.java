/*
 * Searches for devices not yet in the database, using its own daemon thread and socket. It runs up
 * to CHECK_TIMES rounds of UdpCheckNewThread.checkNewOnce, each taking WAIT_TIME, so about one
 * minute, until isneedcheck is cleared. Unlike UdpCheckNewThread, it builds up newdevs across
 * rounds and skips macs it has already found.
 */
package elle.home.hal.sdk;

import android.content.Context;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;

/**
 * 搜索新设备(不在数据库里的): 每秒一轮, 直到 isneedcheck 为 false 或搜满 CHECK_TIMES 轮.
 * 每找到一个新设备调 onOneDeviceFound, 每轮有新设备时调 onDeviceFound.
 */
public class CheckNewDevice {

	public static final int CHECK_TIMES = 60;
	public static final int WAIT_TIME = 1000;

	public interface OnDeviceListener {
		public void onDeviceFound(List<OneDev> newdevs);

		public void onOneDeviceFound(OneDev newdev);
	}

	private Context context;
	private OnDeviceListener listener;
	/**
	 * May be cleared from any thread. It is checked before each round and before each device is
	 * reported.
	 */
	public volatile boolean isneedcheck;
	public List<OneDev> newdevs = new ArrayList<OneDev>();

	public CheckNewDevice(Context context, OnDeviceListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startCheck() {
		isneedcheck = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket;
				try {
					socket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
					return;
				}
				for (int i = 0; i < CHECK_TIMES && isneedcheck; i++) {
					boolean found = false;
					for (OneDev dev : UdpCheckNewThread.checkNewOnce(socket, WAIT_TIME)) {
						if (!isneedcheck || OneDev.checkSameDevice(context, "" + dev.mac) || has(dev.mac))
							continue;
						synchronized (newdevs) {
							newdevs.add(dev);
						}
						found = true;
						listener.onOneDeviceFound(dev);
					}
					if (found && isneedcheck)
						listener.onDeviceFound(newdevs);
				}
				socket.close();
			}
		}, "CheckNewDevice");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Locks newdevs like the add in the search loop, so this check never reads a list that is
	 * being changed.
	 */
	private boolean has(long mac) {
		synchronized (newdevs) {
			for (OneDev d : newdevs) {
				if (d.mac == mac)
					return true;
			}
		}
		return false;
	}
}
