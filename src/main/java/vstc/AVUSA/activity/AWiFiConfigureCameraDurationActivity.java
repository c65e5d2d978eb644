/*
 * Runs a 90-second sound-wave WiFi setup. startSend starts the sound transmission and the LAN
 * search, then posts MSG_TICK once per second to the main-thread handler. Every third tick, newly
 * seen cameras are probed over HTTP on a three-thread pool, and each probe posts MSG_CHECKED back
 * to the handler. Results collect in listItems, and MSG_FOUND, fired one second after the latest
 * result, stops everything and opens CardSonicActivity. When the countdown reaches zero, the retry
 * button appears; PwdDialog then restarts the cycle with the entered password.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.smart.CardSonicActivity;
import vstc.AVUSA.utils.LinkCameraSound;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * 声波配置: 把WiFi名称和密码用声波发给摄像机, 同时在局域网里找连上WiFi的新摄像机,
 * 找到后交给 CardSonicActivity 添加; 超时则可以改密码重发
 */
public class AWiFiConfigureCameraDurationActivity extends GlobalActivity implements View.OnClickListener {

	private final static String TAG = "AWiFiConfigureCameraDurationActivity";
	private static final int SEND_TIME = 90;// 秒
	/**
	 * With remain counting down from 89, checks run at 87, 84, … 3; at 0 the timeout branch runs
	 * first and no check happens.
	 */
	private static final int SEARCH_PERIOD = 3;// 每3秒搜一次局域网
	/**
	 * The password tried on each camera's admin account during the probe.
	 */
	private static final String DEFAULT_PWD = "888888";

	private static final int MSG_TICK = 1;
	private static final int MSG_CHECKED = 2;
	private static final int MSG_FOUND = 3;

	private Context context;
	private RelativeLayout back;
	private TextView awcd_wifiname_tv, awcd_time_tv, awcd_tip_tv;
	private Button awcd_retry_btn;
	private PwdDialog pwdDialog;

	private String wifiName;
	private String currentBssid;
	private String sendMac;
	private String pwd;

	private int remain = SEND_TIME;
	private boolean isSending = false;
	/** 已经在检查或检查过的摄像机 */
	private Set<String> checkedDids = Collections.synchronizedSet(new HashSet<String>());
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * At most three probes run at once; the rest wait in the queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TICK:
				// A tick still queued after stopSend is dropped here.
				if (!isSending) {
					break;
				}
				// remain is decremented before it is shown, so the first tick displays 89s.
				remain--;
				awcd_time_tv.setText(remain + "s");
				if (remain <= 0) {
					stopSend();
					awcd_tip_tv.setText(R.string.wifi_config_fail);
					awcd_retry_btn.setVisibility(View.VISIBLE);
					break;
				}
				// The results of the current search are read first, then the search is restarted
				// for the next period.
				if (remain % SEARCH_PERIOD == 0) {
					checkLanCameras();
					LANCamera.stopSearchLanCamera();
					LANCamera.startSearchLANCamera();
				}
				// Only this line posts the next tick, so the chain ends at timeout or when sending
				// stops.
				handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
				break;
			case MSG_CHECKED:
				// 摄像机的 web 服务已应答
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				listItems.add(map);
				// Each new result pushes MSG_FOUND back by one second, so cameras found close
				// together are sent in one list.
				handler.removeMessages(MSG_FOUND);
				handler.sendEmptyMessageDelayed(MSG_FOUND, 1000);
				break;
			case MSG_FOUND:
				// Results that arrive after sending has stopped are kept but trigger nothing.
				if (!isSending || listItems.size() == 0 || CardSonicActivity.isFinish) {
					break;
				}
				stopSend();
				awcd_tip_tv.setText(R.string.wifi_config_found);
				Intent i = new Intent(AWiFiConfigureCameraDurationActivity.this, CardSonicActivity.class);
				// A new ArrayList is passed because the extra must be Serializable and listItems
				// keeps changing.
				i.putExtra("listobj", (Serializable) new ArrayList<Map<String, Object>>(listItems));
				i.putExtra("background", 0);
				// A result code of 20 from this request also closes this screen, as
				// onActivityResult shows.
				startActivityForResult(i, 100);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wificonfigure_camera_duration);
		context = this;
		getDataFormat();
		initViews();
		initListener();
		startSend();
	}

	private void getDataFormat() {
		Intent intent = getIntent();
		wifiName = intent.getStringExtra("wifiName");
		currentBssid = intent.getStringExtra("currentBssid");
		sendMac = intent.getStringExtra("sendMac");
		pwd = intent.getStringExtra("pwd");
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back);
		awcd_wifiname_tv = (TextView) findViewById(R.id.awcd_wifiname_tv);
		awcd_time_tv = (TextView) findViewById(R.id.awcd_time_tv);
		awcd_tip_tv = (TextView) findViewById(R.id.awcd_tip_tv);
		awcd_retry_btn = (Button) findViewById(R.id.awcd_retry_btn);
		awcd_wifiname_tv.setText(wifiName);
		pwdDialog = new PwdDialog(context, R.style.MyDialog);
	}

	private void initListener() {
		back.setOnClickListener(this);
		awcd_retry_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.awcd_retry_btn:
			if (!pwdDialog.isShowing()) {
				pwdDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始发声波, 开始计时和搜索
	 */
	private void startSend() {
		isSending = true;
		// A restart resets the countdown and forgets earlier results and probed ids, so every
		// camera can be probed again.
		remain = SEND_TIME;
		listItems.clear();
		checkedDids.clear();
		awcd_time_tv.setText(remain + "s");
		awcd_tip_tv.setText(R.string.wifi_config_sending);
		awcd_retry_btn.setVisibility(View.GONE);
		LogTools.d(TAG, "声波发送 wifi:" + wifiName + ",mac:" + sendMac + ",bssid:" + currentBssid);
		LinkCameraSound.getInstance().startSendWifi(wifiName, pwd);
		LANCamera.cleanIp();
		LANCamera.startSearchLANCamera();
		// Pending ticks are removed so a retry does not leave two tick chains running.
		handler.removeMessages(MSG_TICK);
		handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
	}

	private void stopSend() {
		isSending = false;
		handler.removeMessages(MSG_TICK);
		LinkCameraSound.getInstance().stopSendWifi();
		LANCamera.stopSearchLanCamera();
	}

	/**
	 * 局域网里还没添加的摄像机: 问它的 web 服务是否在线、默认密码是否可用、固件版本
	 */
	private void checkLanCameras() {
		for (Map<String, Object> map : LANCamera.localCameraIp) {
			String did = (String) map.get("cameraid");
			// The synchronized set's add returns false for an id already present, so each camera
			// is probed once per cycle unless a probe fails and removes it. The map is copied so
			// the worker writes only into its own map.
			if (did != null && LocalCameraData.CheckCameraInfo(did) && checkedDids.add(did)) {
				executorService.execute(new CheckCamera(new HashMap<String, Object>(map)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 20) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Stopping and clearing the handler here means no tick or MSG_FOUND fires after the screen
		// starts closing.
		stopSend();
		handler.removeCallbacksAndMessages(null);
		LANCamera.cleanIp();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSend();
		executorService.shutdownNow();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Each request waits at most 3 s to connect and 3 s between reads before throwing.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		try {
			// A non-200 reply returns null, which the caller treats as not ready.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return ALanNetSearchCameraDurationActivity.readData(conn.getInputStream(), "ascii");
		} finally {
			// The connection is closed on success, on null and on exceptions.
			conn.disconnect();
		}
	}

	/**
	 * camera_type: 2 默认密码可用, 8 密码错误(添加时要输入); camera_version: 固件版本
	 */
	class CheckCamera implements Runnable {
		private Map<String, Object> map;

		CheckCamera(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public void run() {
			String did = (String) map.get("cameraid");
			String base = "http://" + map.get("camera_addr") + ":" + map.get("camera_port");
			try {
				// This first request decides whether the default password is accepted.
				String params = get(base + "/get_camera_params.cgi/?user=admin&pwd=" + DEFAULT_PWD);
				if (params == null) {
					// Removing the id lets a later period probe this camera again.
					checkedDids.remove(did);
					return;
				}
				// Any body containing "Auth Failed" marks the camera as type 8; every other body
				// marks it as type 2.
				int type = params.contains("Auth Failed") ? 8 : 2;
				// The version stays "0" when authentication failed or the status request returns
				// null.
				String ver = "0";
				if (type == 2) {
					String status = get(base + "/get_status.cgi?user=admin&pwd=" + DEFAULT_PWD);
					if (status != null) {
						ver = MyStringUtils.spitValue(status, "sys_ver=");
					}
				}
				map.put("camera_type", type);
				map.put("camera_new", 10);
				map.put("camera_version", ver);
				// The map goes to the main thread, so listItems is only changed there.
				Message msg = handler.obtainMessage(MSG_CHECKED, map);
				msg.sendToTarget();
			} catch (Exception e) {
				LogTools.d(TAG, "check " + did + ":" + e);
				// 下一次搜索再试
				checkedDids.remove(did);
			}
		}
	}

	/**
	 * 重新输入WiFi密码后再发
	 */
	public class PwdDialog extends Dialog {
		private Button ok_Buttoon;
		private Button cancel_Button;
		private EditText pwdText;
		private TextView name_view;
		private TextView wifi_hint_tv;

		public PwdDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sonic_wifilist);
			name_view = (TextView) findViewById(R.id.sonic_wifiname);
			name_view.setText(wifiName);
			pwdText = (EditText) findViewById(R.id.editWifiPwd);
			pwdText.setText(pwd);
			wifi_hint_tv = (TextView) findViewById(R.id.wifi_hint_tv);
			wifi_hint_tv.setVisibility(View.GONE);
			cancel_Button = (Button) findViewById(R.id.pwd_button_cance);
			cancel_Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			ok_Buttoon = (Button) findViewById(R.id.pwd_button);
			ok_Buttoon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = pwdText.getText().toString().trim();
					// The trimmed password must be 8 to 64 characters long; for example, 7
					// characters shows the second toast and keeps the dialog open.
					if (text.length() > 64) {
						Toast.makeText(context, getString(R.string.sonic_pwd_toolongsixf), Toast.LENGTH_SHORT).show();
					} else if (text.length() < 8) {
						Toast.makeText(context, getString(R.string.apmode_reset_wifipw), Toast.LENGTH_LONG).show();
					} else {
						// The new password replaces the activity field, so the sound transmission
						// and the next time the dialog opens both use it.
						pwd = text;
						dismiss();
						startSend();
					}
				}
			});
		}
	}
}
