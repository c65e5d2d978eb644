/*
 * Drives a curtain device through a bound SmartHomeService. onCreate reads the device identity
 * from the launching Intent, binds the service, loads the rest of the record from the database and
 * picks the UDP target address. When the service connects, the device is registered with the
 * service's line checker and a timer starts sending a status-check packet every two seconds. Each
 * send method builds a packet through getCurtainPacket, fills it with the 8-byte mac and the
 * shared cycleListener, and queues it only while autoBinder is set, so commands issued before
 * binding or after a disconnect are dropped. cycleListener counts empty replies and reports a
 * timeout through the registered callback.
 */
package vstc.AVUSA.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;

/*
 * Title:窗帘activtiy
 * 
 */
public class CurtainControlActivity extends GlobalActivity {
	protected static final String TAG = "CurtainControlActivity";
	private OneDev dev;
	/**
	 * Derived once in onCreate from dev.mac by longToEightByte; every command and status packet is
	 * built with it.
	 */
	private byte[] mac;//8个字节
	private OnCurtainStateCallback callback;
	public int connectStatus;
	public SmartHomeService.AutoBinder autoBinder;
	//udp的ip地址
	public InetAddress conip;
	public int conport;
	
	/**
	 * Android delivers both callbacks on the main thread; autoBinder stays null until
	 * onServiceConnected runs, and every send path checks it before queueing.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		// 在建立起与Service的连接时会调用该方法
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "绑定成功");
			autoBinder = (SmartHomeService.AutoBinder) service;
			
			autoBinder.getUdpCheckLine().addOneDev(dev);
			// The first status check fires 500 ms after binding and then every 2000 ms; timer is
			// null only after onDestroy, so a connection that arrives after teardown schedules
			// nothing.
			if(timer!=null) timer.schedule(task, 500,2000);//同步状态用
		}

		// 当与Service之间的连接丢失的时候会调用该方法
		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
	};

	public void setOnCurtainStateCallback(OnCurtainStateCallback callback) {
		this.callback = callback;
	}

	public interface OnCurtainStateCallback{
		void OnTimeOut();
	}

	private void userBindService() {
	       Intent bindIntent = new Intent(this, SmartHomeService.class);
	       bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	   }
	
	   private void userUnbindService() {
	       unbindService(connection);
	   }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBindService();//绑定服务
		dev = new OneDev();
		Intent intent = getIntent();
		// Missing extras default to 0, and the database lookup below then runs with mac 0.
		dev.mac = intent.getLongExtra("mac",0);
		dev.type = intent.getByteExtra("type",(byte) 0);
		dev.ver = intent.getByteExtra("ver",(byte)0);
		
		int back = intent.getIntExtra("back", 0);

		userBindService();//绑定服务

		// Must run before the address choice below, because remoteip and remoteport come from the
		// stored record.
		dev.getFromDatabase(dev.mac, this);//从数据库获取数据

		//连接对象
		if (dev.remoteip.toString().contains("255.255.255.255")) {
			try {
				conip = InetAddress.getByName("255.255.255.255");
				conport = 5880;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			conip =dev.remoteip;
			conport =dev.remoteport;
		}
		Log.e(TAG, conip + ":" + conport);

		mac = DataExchange.longToEightByte(dev.mac);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the periodic status check, so no packets are queued for an activity
		// that is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		userUnbindService();
	}
	/**
	 * Each call builds a new packet addressed to dev.getIp() and dev.getPort(), not to conip and
	 * conport, and sets the remote target and priority 2.
	 */
	protected CurtainControlPacket getCurtainPacket() {
		CurtainControlPacket co = new CurtainControlPacket(dev.getIp(), dev.getPort());
		co.setPacketRemote(dev.getDevRemote());
		co.setImportance(2);//设置优先级

		return co;
	}

	public void sendCurtainOn() {
		CurtainControlPacket curtainPacket = getCurtainPacket();
		curtainPacket.curtainOn(mac,cycleListener);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(curtainPacket);
		}
	}

	public void sendCurtainOff() {
		CurtainControlPacket curtainPacket = getCurtainPacket();
		curtainPacket.curtainOff(mac,cycleListener);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(curtainPacket);
		}
	}

	public void sendCurtainStop() {
		CurtainControlPacket curtainPacket = getCurtainPacket();
		curtainPacket.curtainStop(mac,cycleListener);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(curtainPacket);
		}
	}

	public void sendCurtainProgress(int progress) {
		CurtainControlPacket curtainPacket = getCurtainPacket();
		curtainPacket.curtainProgress(mac,progress,cycleListener);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(curtainPacket);
		}
	}

	public void sendCurtainReboot() {
		CurtainControlPacket curtainPacket = getCurtainPacket();
		curtainPacket.curtainReboot(mac,cycleListener);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(curtainPacket);
		}
	}

	/**
	 * Counts replies that arrive with no data (null) on cycleListener.
	 */
	private int reCount;// 计数循环次数
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			CurtainControlPacket light = getCurtainPacket();
			light.packetCheck(mac,cycleListener);//状态同步UDP
			if (autoBinder != null) {
				autoBinder.addPacketToSend(light);
			}
		}
	};
	
	private OnRecvListener cycleListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			if(packetcheck!=null){
				System.out.println(packetcheck);
			}else{
		
				//判断是否在线
				if (reCount >= 10) {
					if(callback!=null)callback.OnTimeOut();
				}
				reCount++;
			}
		}
	};

}
