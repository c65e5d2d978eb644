/*
 * Bound service that creates and owns the networking parts. onCreate first stores the UserData
 * identifier in PublicDefine, then links ProtocolDataList with UdpThread and starts its receive
 * thread, then starts UdpCheckDevLine and UdpCheckNewThread. Clients reach these parts through
 * AutoBinder. onDestroy stops the list's timer and then stops each part.
 */
package elle.home.hal.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import elle.home.database.AllDevInfo;
import elle.home.hal.UdpCheckNewThread;
import elle.home.hal.UdpThread;
import elle.home.hal.UserData;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.ProtocolDataList;
import elle.home.publicfun.PublicDefine;

/**
 * 智能家居 wifi 设备的服务: 收发包、在线检测、搜索新设备
 */
public class SmartHomeService extends Service {

	private ProtocolDataList datalist;
	private UdpThread udpthread;
	private UdpCheckDevLine udpcheckline;
	private UdpCheckNewThread udpchecknew;
	private AutoBinder binder = new AutoBinder();

	public class AutoBinder extends Binder {

		/**
		 * Goes through ProtocolDataList rather than UdpThread, so the packet's importance and
		 * listener are handled there.
		 */
		public void addPacketToSend(BasicPacket packet) {
			datalist.addOnePacketToSend(packet);
		}

		public UdpCheckDevLine getUdpCheckLine() {
			return udpcheckline;
		}

		public UdpCheckNewThread getUdpCheckNew() {
			return udpchecknew;
		}

		/** 按位置分组的全部设备, 每次从数据库读 */
		public AllDevInfo getAllInfo() {
			return new AllDevInfo(SmartHomeService.this);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any packet is built, because packData copies PublicDefine.getPhoneMac
		// into bytes 13-20 of every frame.
		PublicDefine.setPhoneMac(new UserData(this).getUuid());
		datalist = new ProtocolDataList();
		udpthread = new UdpThread();
		udpthread.setDataList(datalist);
		udpthread.startThread();
		udpcheckline = new UdpCheckDevLine(this);
		udpcheckline.start();
		udpchecknew = new UdpCheckNewThread(this);
		udpchecknew.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		datalist.StopTimer();
		udpthread.stopThread();
		udpcheckline.stop();
		udpchecknew.stop();
		super.onDestroy();
	}
}
