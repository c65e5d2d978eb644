/*
 * Keeps one shared list of packets that are waiting for a reply. A daemon Timer runs checkList
 * every 50 ms to send due packets through the UdpThread and to expire packets whose send budget is
 * used up. A packet leaves the list either when recvPacket matches a reply by sequence number or
 * when it times out. Listener callbacks run outside the lock: timeouts fire on the timer thread,
 * and replies fire on the thread that calls recvPacket.
 */
package elle.home.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elle.home.hal.UdpThread;

/**
 * 待发送和等待回复的包. 没有回复的包每 RESEND_TIME 毫秒重发一次, 最多发 importance 次;
 * 最后一次发出 WAIT_TIME 毫秒后仍无回复, 以 null 通知监听者.
 */
public class ProtocolDataList {

	public static final int RESEND_TIME = 500;
	public static final int WAIT_TIME = 1000;

	private final List<BasicPacket> sendlist = new ArrayList<BasicPacket>();
	private UdpThread udpthread;
	private Timer timer;

	public ProtocolDataList() {
		// The timer thread is a daemon, so it does not keep the process alive; the first check
		// runs 50 ms after construction.
		timer = new Timer("ProtocolDataList", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkList();
			}
		}, 50, 50);
	}

	public void setUdpThread(UdpThread udpthread) {
		this.udpthread = udpthread;
	}

	public void addOnePacketToSend(BasicPacket packet) {
		// A packet with no framed data is dropped without any notice, so packData must run before
		// the packet is added.
		if (packet == null || packet.getData() == null)
			return;
		synchronized (sendlist) {
			// Resetting both counters gives a re-added packet its full send budget and makes it
			// due on the next tick.
			packet.sendcount = 0;
			packet.nexttime = 0;
			sendlist.add(packet);
		}
	}

	/** 收到一个回复: 找出序号相同的包, 交给它的监听者 */
	public void recvPacket(PacketCheck packetcheck) {
		BasicPacket found = null;
		synchronized (sendlist) {
			for (BasicPacket p : sendlist) {
				// The first packet with a matching seq is taken; any other packet with the same
				// seq stays queued.
				if (p.seq == packetcheck.seq) {
					found = p;
					break;
				}
			}
			if (found != null)
				sendlist.remove(found);
		}
		// The listener is called after the lock is released, so it can queue new packets without
		// blocking the timer.
		if (found != null && found.getListener() != null)
			found.getListener().OnRecvData(packetcheck);
	}

	private void checkList() {
		List<BasicPacket> tosend = new ArrayList<BasicPacket>();
		List<BasicPacket> timeout = new ArrayList<BasicPacket>();
		long now = System.currentTimeMillis();
		synchronized (sendlist) {
			for (BasicPacket p : sendlist) {
				if (now < p.nexttime)
					continue;
				// Importance below 1 still gets one send. With importance 2, a packet is sent at
				// t, resent at about t+500, and reported as a timeout with null at about t+1500.
				int max = p.getImportance() < 1 ? 1 : p.getImportance();
				if (p.sendcount < max) {
					p.sendcount++;
					p.nexttime = now + (p.sendcount < max ? RESEND_TIME : WAIT_TIME);
					tosend.add(p);
				} else {
					timeout.add(p);
				}
			}
			// Expired packets are collected during the loop and removed afterwards, because
			// removing them while iterating the list would throw.
			sendlist.removeAll(timeout);
		}
		for (BasicPacket p : tosend) {
			// Without a UdpThread the attempt still counts toward the send budget, so the packet
			// times out as usual.
			if (udpthread != null)
				udpthread.send(p);
		}
		for (BasicPacket p : timeout) {
			if (p.getListener() != null)
				p.getListener().OnRecvData(null);
		}
	}

	public void StopTimer() {
		// A cancelled Timer cannot be restarted, and clearing the list gives pending packets no
		// timeout callback.
		timer.cancel();
		synchronized (sendlist) {
			sendlist.clear();
		}
	}
}
