/*
 * Sends new wifi credentials to one device and, once the device accepts them, tells it to restart.
 * The device arrives as a serialized OneDev in the "dev" extra. Packets are queued through the
 * AutoBinder of the bound SmartHomeService. configRecvListener checks the reply to the set packet:
 * a first data byte of 4 queues the restart packet and reports success, while anything else,
 * including a null timeout, reports failure. The Handler, created with the activity, carries both
 * results to its thread to show the toast and, on success, close the screen.
 */
package elle.home.partactivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.ShowToast;
import vstc.AVUSA.client.R;

/**
 * 给一个设备重新设置要连接的 wifi: 发 wifi 参数, 设备回 4 后让它重启
 */
public class ConfigWifiActivity extends Activity {

	private static final int CONFIG_OK = 1;
	private static final int CONFIG_FAIL = 2;

	private OneDev dev;
	private EditText ssidEdit;
	private EditText pwdEdit;
	private SmartHomeService.AutoBinder autoBinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_wifi);
		dev = (OneDev) getIntent().getSerializableExtra("dev");
		initViews();
		bindService(new Intent(this, SmartHomeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private void initViews() {
		ssidEdit = (EditText) findViewById(R.id.config_wifi_ssid);
		pwdEdit = (EditText) findViewById(R.id.config_wifi_pwd);
		if (PublicDefine.isWiFiConnect(this)) {
			// getSSID can return the name wrapped in double quotes. The first and last characters
			// are then removed, so "Home" with quotes becomes Home.
			String ssid = new WifiAdmin(this).getWifiInfo().getSSID();
			if (ssid != null && ssid.contains("\""))
				ssid = ssid.substring(1, ssid.length() - 1);
			ssidEdit.setText(ssid);
		}
		findViewById(R.id.config_wifi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.config_wifi_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneClick(ssidEdit.getText().toString(), pwdEdit.getText().toString());
			}
		});
	}

	/**
	 * Nothing is sent until the service is bound. Before that, a click with both fields filled
	 * does nothing.
	 */
	private void onDoneClick(String ssid, String password) {
		if (ssid.length() == 0) {
			ShowToast.show(this, R.string.user_name);
		} else if (password.length() == 0) {
			ShowToast.show(this, R.string.password);
		} else if (autoBinder != null) {
			BasicPacket packet = new BasicPacket(dev.getIp(), dev.getPort());
			// Importance 3 allows the set packet up to three sends without a reply. The restart
			// packet below uses 2.
			packet.setImportance(3);
			packet.setPacketRemote(dev.getDevRemote());
			packet.setListener(configRecvListener);
			packet.packWifiConfigSet(dev, ssid, password);
			autoBinder.addPacketToSend(packet);
		}
	}

	OnRecvListener configRecvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			// 4 is the device's reply that it received the settings, as listed with the wifi
			// sub-commands in BasicPacket.
			if (packetcheck != null && packetcheck.xdatalen > 0 && packetcheck.xdata[0] == 4) {
				BasicPacket packet = new BasicPacket(dev.getIp(), dev.getPort());
				packet.setImportance(2);
				packet.setPacketRemote(dev.getDevRemote());
				packet.packWifiConfigRestart(dev);
				autoBinder.addPacketToSend(packet);
				// Success is reported as soon as the restart packet is queued. The restart packet
				// has no listener, so its reply is never checked.
				handler.sendEmptyMessage(CONFIG_OK);
			} else {
				handler.sendEmptyMessage(CONFIG_FAIL);
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONFIG_OK:
				Toast.makeText(ConfigWifiActivity.this, R.string.wifi_set_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case CONFIG_FAIL:
				Toast.makeText(ConfigWifiActivity.this, R.string.wifi_set_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (SmartHomeService.AutoBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds from the service that onCreate bound.
		unbindService(connection);
	}
}
