/*
 * Base screen for controlling one smart bulb, with two modes chosen by whether the launching
 * intent carries a "UID" extra. With a UID, commands are built as JSON and passed to
 * NativeCaller.TransferMessage. Without one, the activity binds SmartHomeService and loads the
 * device record. Once the service connects, a timer queues a state-check packet every two seconds.
 * Replies go to cycleListener, which updates onoff and random and reports state through
 * OnLightStateCallback and OnBulbChangeListener. The send methods build packets through
 * getLightPacket and queue them only while autoBinder is set, so commands issued before binding or
 * after disconnect are dropped.
 */
package vstc.AVUSA.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.syretro.util.Json;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

import vstc2.nativecaller.NativeCaller;

public class BaseBulbControlActivity extends GlobalActivity {
	public final String TAG = "BaseBulbControlActivity";
	public OneDev dev = new OneDev();
	public int connectStatus;
	public InetAddress conip;
	public int conport;
	public String UID;
	public String dev_did;
	public String dev_name;
	public String rf_type;
	public String dev_type;
	public String dev_ver;
	public String NVSDevType;
	public String authkey;
	public int time;	//色温
	public int lux;		//亮度
	public int sleepTime; //休眠时间
	public int red;
	public int blue;
	public int green;
	public int white;
	/**
	 * Set only by cycleListener, from reply bytes 0 and 1; any non-zero byte means true.
	 */
	boolean onoff;
	boolean random;
	public SmartHomeService.AutoBinder autoBinder;
	private OnLightStateCallback callback;
	private String userName;
	private String password;
	private String oemid = Custom.oemid;
	public void setOnLightStateCallback(OnLightStateCallback callback) {
		this.callback = callback;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setUserPwd();
		// A missing extra leaves mac at 0, which is then used both for the database lookup and as
		// the packet target.
		dev.mac = intent.getLongExtra("mac", 0);
		dev.type = intent.getByteExtra("type", (byte) 0x00);
		dev.ver = intent.getByteExtra("ver", (byte) 0);
		this.UID = intent.getStringExtra("UID");
		// The presence of UID selects the remote JSON path, and the dev_* and rf_type fields are
		// filled only on that path. Without UID those fields stay null, so changColorCommand
		// depends on this branch.
		if (UID != null) {
			dev_did = intent.getStringExtra("dev_did");
			dev_name = intent.getStringExtra("dev_name");
			rf_type = intent.getStringExtra("rf_type");
			dev_type = intent.getStringExtra("dev_type");
			dev_ver = intent.getStringExtra("dev_ver");
			setUserPwd();
		} else {
			// A "back" value of 2 shows a loading dialog; cycleListener dismisses it on the first
			// non-null reply.
			int i = intent.getIntExtra("back", 0);
			if (i == 2) {
				dialog = createLoadingDialog(this);
				dialog.show();
			}
			userBindService();

			dev.getFromDatabase(dev.mac, this);
			if (dev.remoteip.toString().contains("255.255.255.255")) {
				try {
					conip = InetAddress.getByName("255.255.255.255");
					conport = 5880;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			} else {
				conip = dev.remoteip;
				conport = dev.remoteport;
			}
			Log.e(TAG, "" + conip + ":" + conport);
		}
	}
	/**
	 * Packs the arguments into a JSON command with code "111" and the field list in fun. It sends
	 * the command under UID with flag 1 and returns the same JSON.
	 */
	protected String changColorCommand(String module_index, String status,
			String R, String G, String B, String W, String T, String L,
			String en_random_color) {
		String cmd_code = "111";
		String fun = "status,rgbwtl,en_random_color";
		String json = Json.getFacilitySetting(cmd_code, rf_type, dev_did,
				dev_type, dev_ver, module_index, fun, status, R, G, B, W, T, L,
				en_random_color);
		NativeCaller.TransferMessage(UID, json, 1);
		return json;
	}

	/**
	 * Falls back through stored names: login name, then qq_name, then sina_name, then "test". For
	 * example, with no login and no qq_name the value becomes "qq", then "sina" if sina_name is
	 * absent, and finally "test". The password gets no fallback.
	 */
	public void setUserPwd() {
		userName = LoginData.getUserInfoPwdShare(this, "username");
		password = LoginData.getUserInfoPwdShare(this, "userpwd");
		if (userName == null) {
			userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		}
		if (userName.equals("qq")) {
			userName = MySharedPreferenceUtil
					.getString(this, "sina_name", "sina");
		}
		if (userName.equals("sina")) {
			userName = "test";
		}
	}
	public interface OnLightStateCallback {
		public void OnLightState(boolean onoff);
		public void OnTimeOut();
	}
	/**
	 * Counts null replies and is only ever incremented. Reply 11 sees reCount 10, so it and every
	 * later null reply fire OnTimeOut, but only when a loading dialog exists.
	 */
	private int reCount;
	private OnRecvListener cycleListener = new OnRecvListener() {
		public void OnRecvData(PacketCheck packetcheck) {
			System.out.println(packetcheck == null);
			if (packetcheck != null) {
				if (dialog != null) {
					dialog.dismiss();
				}
				System.out.println("state" + packetcheck.xdata[0]);
				if (packetcheck.xdata[0] == 0)
					onoff = false;
				else
					onoff = true;
				if (packetcheck.xdata[1] == 0)
					random = false;
				else
					random = true;
				if(mOnBulbChangeListener!=null)
					mOnBulbChangeListener.onBulbFree(random);
				// Bytes 2 to 9 hold red, green, blue and white as byte pairs.
				int r = DataExchange.twoByteToInt(packetcheck.xdata[2],
						packetcheck.xdata[3]);
				int g = DataExchange.twoByteToInt(packetcheck.xdata[4],
						packetcheck.xdata[5]);
				int b = DataExchange.twoByteToInt(packetcheck.xdata[6],
						packetcheck.xdata[7]);
				int w = DataExchange.twoByteToInt(packetcheck.xdata[8],
						packetcheck.xdata[9]);
				
				Log.i(TAG, r+":"+g+":"+b+":"+w);
				
					// Reports off when the device flag is off or all four channels are zero, and
					// on otherwise. For example, onoff true with r=g=b=w=0 logs the message and
					// reports false.
					if((r==0&&g==0&&b==0&&w==0)||!onoff){
						if(onoff){
							Log.i(TAG, "回调设置关灯");
						}
					if(callback!=null)
					 callback.OnLightState(false);
					}else{
						if(callback!=null)
						  callback.OnLightState(true);
					}
				
				 DataExchange.twoByteToInt(packetcheck.xdata[10],
						packetcheck.xdata[11]);

				// Bytes 12 to 13 give brightness and bytes 14 to 15 give sleep time. Brightness
				// arrives in onColorChange's last parameter.
				int l = DataExchange.twoByteToInt(packetcheck.xdata[12],
						packetcheck.xdata[13]);
				 int s = DataExchange.twoByteToInt(packetcheck.xdata[14],
						packetcheck.xdata[15]);
				 System.out.println("statelux"+l);
			
				 if(mOnBulbChangeListener!=null){
					 mOnBulbChangeListener.onSleepTime(s);
					 mOnBulbChangeListener.onColorChange(r, g, b, w, l);
				 }
	
				
			} else {
				if (reCount >= 10) {
					if (dialog != null) {
						dialog.dismiss();
						if(callback!=null)
						callback.OnTimeOut();
					}
				}
				reCount++;
			}
		}
	};

	Timer timer = new Timer();
	/**
	 * Runs on the Timer thread and builds a fresh check packet each tick, so no packet object is
	 * shared between sends.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			LightControlPacket cycle = null;
			cycle =getLightPacket();
			cycle.lightCheck(
					DataExchange.longToEightByte(dev.mac),
					cycleListener);			
			if (autoBinder != null) {
				autoBinder.addPacketToSend(cycle);
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "绑定成功");
			autoBinder = (SmartHomeService.AutoBinder) service;
			// Registers the device with the service's UDP check line before polling starts.
			autoBinder.getUdpCheckLine().addOneDev(dev);
			

			if (timer != null) {
				// The first query runs after 500 ms, then every 2000 ms until onDestroy cancels
				// the timer.
				timer.schedule(task, 500, 2000); // 周期性发送灯泡状态查询包
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing the binder makes every send method skip queueing until the service
			// reconnects.
			autoBinder = null;
		}
	};

	/**
	 * 绑定SmartHomeService
	 */
	private void userBindService() {
		Intent bindIntent = new Intent(this, SmartHomeService.class);
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		
		// The service is bound only when UID is null, so unbinding follows the same condition.
		if (UID == null) {
			unbindService(connection);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (UID == null) {
			timer.cancel();
			userUnbindService();
		}
	}
	public void sendSleep(int time) {
		// Builds its packet inline with the same address, remote flag and importance as
		// getLightPacket, but without logging.
		LightControlPacket packet = new LightControlPacket(dev.getIp(), dev.getPort());
		packet.setPacketRemote(dev.getDevRemote());
		packet.setImportance(2);
		packet.lightSleep(DataExchange.longToEightByte(dev.mac), cycleListener, time);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(packet);
		}
	}
	/**
	 * The parameters shadow the fields of the same names, so the stored color fields are not
	 * updated.
	 */
	public void sendBulbColor(int red,int green,int blue,int white,int lux, int time ){
		LightControlPacket packet =getLightPacket();
		packet.lightColor(DataExchange.longToEightByte(dev.mac), cycleListener,
				red, green, blue, white,lux, time);
		if (autoBinder != null) {
			if(packet!=null)
			autoBinder.addPacketToSend(packet);
		}
	}
	public void sendBulbOpen(){
		
		   LightControlPacket light = 
				   getLightPacket();
				   
		  // Open and close pass a null listener, so their replies do not reach cycleListener.
		  light.lightOpen(DataExchange.longToEightByte(dev.mac), null);
		
		if (autoBinder != null) {
			autoBinder.addPacketToSend(light);
			Log.d(TAG,"灯泡开参数："+",dev.mac :"+ dev.mac+",packet:"+light.toString()+",autoBinder:"+autoBinder.toString());
		}
	}
	public void sendBulbClose(){
	
		   LightControlPacket light =getLightPacket();
		  light.lightClose(DataExchange.longToEightByte(dev.mac), null);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(light);
				Log.d(TAG,"灯泡关参数:"+",dev.mac :"+dev.mac+",packet:"+light.toString()+",autoBinder:"+autoBinder.toString());
		}
	}
	/**
	 * Every control packet uses the device's current address, remote flag and importance 2.
	 */
	protected LightControlPacket getLightPacket(){
		LightControlPacket light = 
		   new LightControlPacket(dev.getIp(), dev.getPort());
		  light.setPacketRemote(dev.getDevRemote());
		  light.setImportance(2);
		  Log.d(TAG,"getLightPacket："+",ip :"+dev.getIp()+",port:"+dev.getPort()+",remote:"+dev.getDevRemote()+",import:"+2);
		  return light;
	}
	public void sendBulbFree(boolean isRandom){
		LightControlPacket packet =getLightPacket();
			packet.lightFree(DataExchange.longToEightByte(dev.mac), cycleListener, isRandom);
			if (autoBinder != null) {
				autoBinder.addPacketToSend(packet);
			}
	}

	/**
	 * Created only in onCreate when "back" is 2, and shared with cycleListener and isShow.
	 */
	private Dialog dialog;
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView view = (TextView) v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// The dialog cannot be dismissed with the back key and is closed only in code.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * Returns false when no dialog was ever created.
	 */
	public boolean isShow() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void setColor(int color) {
		super.applySelectedColor(color);
	}

	public interface OnBulbChangeListener{
		public void onColorChange(int red,int green,int blue,int white,int color);
		public void onBulbFree(boolean random);
		public void onSleepTime(int time);
	}
	private OnBulbChangeListener mOnBulbChangeListener;
	public void setOnBulbChangeListener(OnBulbChangeListener mListener){
		mOnBulbChangeListener=mListener;
	}
}
