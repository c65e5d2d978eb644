/*
 * Owns one UDP socket. send writes each packet to PublicDefine's host and port, not to the
 * packet's own ip and port. A daemon thread receives replies and passes each frame that passes
 * PacketCheck to the ProtocolDataList. setDataList links the list and this thread in both
 * directions. startThread must run before send does anything.
 */
package elle.home.hal;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.ProtocolDataList;
import elle.home.publicfun.PublicDefine;

/**
 * UDP 收发. 每个包发往 PublicDefine 的设置地址(smarthome.host : smarthome.port),
 * 收到的回复解析后交给 ProtocolDataList.
 */
public class UdpThread {

	private static final String TAG = "UdpThread";

	private DatagramSocket socket;
	private ProtocolDataList datalist;
	private Thread recvthread;
	private volatile boolean isrun;

	public void setDataList(ProtocolDataList datalist) {
		this.datalist = datalist;
		datalist.setUdpThread(this);
	}

	public void startThread() {
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}
		isrun = true;
		recvthread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				while (isrun) {
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(dp);
					} catch (IOException e) {
						break;
					}
					// The receive buffer is reused for every packet, so the bytes are cloned
					// before being handed on.
					PacketCheck packetcheck = new PacketCheck(dp.getData().clone(), dp.getLength());
					if (packetcheck.check() && datalist != null)
						datalist.recvPacket(packetcheck);
				}
			}
		}, TAG);
		recvthread.setDaemon(true);
		recvthread.start();
	}

	public void send(BasicPacket packet) {
		// Packets sent before startThread, or after the socket could not be created, are dropped
		// without notice.
		if (socket == null)
			return;
		byte[] data = packet.getData();
		try {
			socket.send(new DatagramPacket(data, data.length, PublicDefine.getHostAddress(), PublicDefine.getHostPort()));
		} catch (IOException e) {
			Log.e(TAG, "send " + e);
		}
	}

	/**
	 * Closing the socket makes the blocked receive throw, which ends the receive loop.
	 */
	public void stopThread() {
		isrun = false;
		if (socket != null)
			socket.close();
	}
}
