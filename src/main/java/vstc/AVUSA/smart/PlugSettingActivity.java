/*
 * Shows and toggles one smart plug's on/off state and links to its timing and settings screens.
 * After binding SmartHomeService, the device is registered with the binder's line checker. While
 * the activity is started, a Timer sends a state query every two seconds. Switch commands and
 * queries share one reply listener, which forwards the first reply byte or a timeout to a
 * main-thread Handler that updates plugStatus and the switch image. The device comes from the
 * database by mac, or from the intent extras when it is not stored.
 */
package vstc.AVUSA.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.PlugControlPacket;
import elle.home.publicfun.DataExchange;

import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * Title:插座界面: 开关, 定时, 设置
 */
public class PlugSettingActivity extends GlobalActivity implements View.OnClickListener {
	private static final int PLUG_STATE = 1;
	private static final int PLUG_TIMEOUT = 2;

	private View home;
	private TextView tvtitle;
	private ImageView plug_switch;
	private TextView plug_status;
	private View plug_timing;
	private ImageView setting_iv;

	/**
	 * Filled in initValues; its mac, ip, port and remote settings address every packet.
	 */
	private OneDev dev = new OneDev();
	private long mac;
	private byte type;
	private String devname;
	/**
	 * False until the first reply arrives, so the plug first shows as closed.
	 */
	private boolean plugStatus;
	/**
	 * Limits the timeout toast to the first timeout in this screen's life.
	 */
	private boolean firstShowFlag = true;
	private SmartHomeService.AutoBinder autoBinder;
	/**
	 * A new Timer is made in each onStart because a cancelled Timer cannot schedule again.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plug_setting);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		home = findViewById(R.id.home);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		plug_switch = (ImageView) findViewById(R.id.plug_switch);
		plug_status = (TextView) findViewById(R.id.plug_status);
		plug_timing = findViewById(R.id.plug_timing);
		setting_iv = (ImageView) findViewById(R.id.setting_iv);
	}

	private void initValues() {
		Intent intent = getIntent();
		mac = intent.getLongExtra("mac", 0);
		type = intent.getByteExtra("type", (byte) 0);
		devname = intent.getStringExtra("devname");
		LogTools.d("smart", "PlugSettingActivity -- type:" + type);
		// When the mac is not in the database, the intent's mac, type and name stand in for the
		// stored record.
		if (!dev.getFromDatabase(mac, this)) {
			dev.mac = mac;
			dev.type = type;
			dev.devname = devname;
		}
		tvtitle.setText(devname);
		showState();
		userBindService();
	}

	private void initListener() {
		home.setOnClickListener(this);
		plug_switch.setOnClickListener(this);
		plug_timing.setOnClickListener(this);
		setting_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.plug_switch:
			// The image flips at once, before any reply; the next reply to this command or to a
			// poll sets plugStatus from the plug's reported state.
			plugStatus = !plugStatus;
			showState();
			sendPlugSwitch(plugStatus);
			break;
		case R.id.plug_timing:
			Intent timing = new Intent(this, PulgSettingTimingActivity.class);
			timing.putExtra("mac", dev.mac);
			timing.putExtra("ip", dev.getIp());
			timing.putExtra("port", dev.getPort());
			startActivity(timing);
			break;
		case R.id.setting_iv:
			// Settings receive a fresh OneDev holding only the intent's mac, type and name, not
			// the loaded record.
			Intent setting = new Intent(this, WifiSingleGoodsDetailActivity.class);
			OneDev d = new OneDev();
			d.mac = mac;
			d.type = type;
			d.devname = devname;
			setting.putExtra("dev", d);
			setting.putExtra("devname", devname);
			startActivityForResult(setting, 1007);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1007:
			// RESULT_OK from settings closes this screen too; any other result reloads the record
			// from the database.
			if (RESULT_OK == resultCode) {
				finish();
			} else if (dev.getFromDatabase(mac, this)) {
				// 设置界面里可能改了名称
				devname = dev.devname;
				tvtitle.setText(devname);
			}
			break;
		default:
			break;
		}
	}

	private void showState() {
		if (plugStatus) {
			plug_switch.setBackgroundResource(R.drawable.scoket_open);
			plug_status.setText(R.string.sensor_open);
		} else {
			plug_switch.setBackgroundResource(R.drawable.scoket_colsed);
			plug_status.setText(R.string.sensor_close);
		}
	}

	private PlugControlPacket getPlugPacket() {
		// Each call builds a new packet for the device's current ip, port and remote setting.
		PlugControlPacket packet = new PlugControlPacket(dev.getIp(), dev.getPort());
		packet.setPacketRemote(dev.getDevRemote());
		packet.setImportance(2);
		return packet;
	}

	private void sendPlugSwitch(boolean open) {
		// Commands go through the bound service's send queue; without a binder this returns early.
		if (autoBinder == null) {
			return;
		}
		PlugControlPacket packet = getPlugPacket();
		if (open) {
			packet.plugOn(DataExchange.longToEightByte(dev.mac), recvListener);
		} else {
			packet.plugOff(DataExchange.longToEightByte(dev.mac), recvListener);
		}
		autoBinder.addPacketToSend(packet);
	}

	@Override
	protected void onStart() {
		super.onStart();
		timer = new Timer();
		// The first query goes out 500 ms after start and then every 2000 ms, on the Timer's own
		// thread; replies reach the views only through mHandler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (autoBinder != null) {
					PlugControlPacket packet = getPlugPacket();
					packet.plugCheck(DataExchange.longToEightByte(dev.mac), recvListener);
					autoBinder.addPacketToSend(packet);
				}
			}
		}, 500, 2000);
	}

	@Override
	protected void onStop() {
		// Cancelling here stops polling while the screen is not visible; onStart makes a fresh
		// timer.
		timer.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(connection);
	}

	// 插座回复: 开关, 定时开已设, 定时开剩余秒数, 定时关已设, 定时关剩余秒数
	OnRecvListener recvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			// A reply with data forwards its first byte as arg1; a null check means no reply and
			// becomes a timeout; a non-null reply with no data is ignored.
			if (packetcheck != null && packetcheck.xdatalen > 0) {
				Message msg = Message.obtain();
				msg.what = PLUG_STATE;
				msg.arg1 = packetcheck.xdata[0];
				mHandler.sendMessage(msg);
			} else if (packetcheck == null) {
				mHandler.sendEmptyMessage(PLUG_TIMEOUT);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLUG_STATE:
				// Any non-zero byte counts as on, and the state is also copied into dev.isOpen.
				plugStatus = msg.arg1 != 0;
				dev.isOpen = plugStatus;
				showState();
				break;
			case PLUG_TIMEOUT:
				if (firstShowFlag) {
					ToastUtils.showToast(PlugSettingActivity.this, R.string.login_time_timeout);
					firstShowFlag = false;
				}
				break;
			default:
				break;
			}
		}
	};

	private void userBindService() {
		Intent bindIntent = new Intent(this, SmartHomeService.class);
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (SmartHomeService.AutoBinder) service;
			// The device is registered with the binder's line checker as soon as binding
			// completes.
			autoBinder.getUdpCheckLine().addOneDev(dev);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
	};
}
