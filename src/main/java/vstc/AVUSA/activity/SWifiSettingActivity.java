/*
 * Lists the Wi-Fi networks a camera can see and lets the user pick one to set up. onCreate reads
 * the camera id and password from the Intent, binds BridgeService, fills the name field with the
 * phone's own SSID and calls findView, which sends a scan command and shows a progress dialog.
 * Results arrive one network at a time through CallBack_WifiScanResult, and the last one posts
 * SCANPARAMS to mHandler, which shows the list. Tapping a row opens SSetWifiActivity, and a
 * set-params result of 1 reboots the camera and closes this screen.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.SearchWiFiListAdapter;
import vstc.AVUSA.bean.SearchWifi;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SWifiSettingActivity extends GlobalActivity implements
		View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
		AdapterView.OnItemClickListener {

	private EditText et_wifiname;
	private ListView lv_wifi_list;
	private SearchWifi searchWifi;
	private RelativeLayout back;
	private BridgeService mBridgeService;
	private TextView tv_refresh;
	private String did;

	/**
	 * Once bound, keeps the service and asks it for the Wi-Fi parameters of camera did, passing
	 * this activity and the value 4; did is already set because onCreate reads it before calling
	 * bindService.
	 */
	private ServiceConnection mConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = myBinder.getBridgeService();
			mBridgeService.getWifiParams(SWifiSettingActivity.this, did, 4);
		}
	};
	private SearchWiFiListAdapter searchWiFiListAdapter;
	private int result;
	private String strPWD;
	private String ssid;
	private CustomProgressDialog progressDialog;
	/**
	 * What codes for mHandler; WIFIPARAMS is handled as a no-op.
	 */
	private final int WIFIPARAMS = 0x01;
	private final int SCANPARAMS = 0x02;
	private final int OVER = 0x03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);
		searchWifi = new SearchWifi();
		et_wifiname = (EditText) findViewById(R.id.wifi_name);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		lv_wifi_list = (ListView) findViewById(R.id.lv_wifi_list);
		did = this.getIntent().getStringExtra("cameraid");
		strPWD = this.getIntent().getStringExtra("camera_pwd");
		searchWiFiListAdapter = new SearchWiFiListAdapter(this);
		lv_wifi_list.setOnItemClickListener(this);

		Intent intent = new Intent(this, BridgeService.class);
		bindService(intent, mConn, Context.BIND_AUTO_CREATE);

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getSSID often wraps the name in double quotes, so a quoted HomeNet becomes HomeNet after
		// the substring below; the length check over 2 leaves a bare pair of quotes unchanged.
		ssid = wifiInfo.getSSID();
		if (ssid != null) {
			if (ssid.length() > 2 && ssid.charAt(0) == '"'
					&& ssid.charAt(ssid.length() - 1) == '"') {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		} else {
			android.widget.Toast.makeText(
					this,
					getResources().getString(R.string.camerasetwifi_ssid_null),
					1000).show();
		}
		et_wifiname.setText(ssid);
		LogTools.LogWe("set wifi:" + did + ",ssid:" + ssid);

		back = ((RelativeLayout) findViewById(R.id.back));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_refresh.setOnClickListener(this);
		findView();
	}

	/**
	 * Starts a scan: empties the adapter so old rows vanish, sends the wifi_scan.cgi command
	 * through NativeCaller with the admin user and the camera password from the Intent, then shows
	 * the progress dialog.
	 */
	public void findView() {
		searchWiFiListAdapter.clearWifi();
		searchWiFiListAdapter.notifyDataSetChanged();
		NativeCaller.TransferMessage(did, "wifi_scan.cgi?loginuse=admin&loginpas="
				+ strPWD + "&user=admin&pwd=" + strPWD, 1);
		startProgressDialog();
		progressDialog.setActivity(this);
	}

	/**
	 * Calls unbindSetNull only once the connection has set mBridgeService, but always unbinds,
	 * since onCreate always binds.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("SWifiSettingActivity");
		}
		unbindService(mConn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh rescans through the bound service rather than NativeCaller, so it needs
		// onServiceConnected to have set mBridgeService already.
		case R.id.tv_refresh:
			searchWiFiListAdapter.clearWifi();
			searchWiFiListAdapter.notifyDataSetChanged();
			mBridgeService.getScanWifiParams(did, 20);
			startProgressDialog();
			progressDialog.setActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
	}

	public void CallBack_WifiParams(String did, int isEnable, String ssid,
			int channel, int mode, int authtype, int encrypt, int keyformat,
			int defkey, String key1, String key2, String key3, String key4,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits,
			String wpa_psk) {
	}

	/**
	 * Each network is copied into a new SearchWifi and appended to the adapter, which is not yet
	 * attached to the list; bEnd equal to 1 marks the last entry and hands off to mHandler.
	 */
	public void CallBack_WifiScanResult(String did, String ssid, String mac,
			int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		Log.e("CallBack_WifiScanResult", "did*****" + did + "ssid***" + ssid + "bEnd***" + bEnd);
		SearchWifi wifibean = new SearchWifi();
		wifibean.setDid(did);
		wifibean.setSsid(ssid);
		wifibean.setChannel(channel);
		wifibean.setSecurity(security);
		wifibean.setDbm0(dbm0);
		wifibean.setMac(mac);
		wifibean.setMode(mode);
		wifibean.setDbm1(dbm1);
		searchWiFiListAdapter.addWifiScan(wifibean);
		if (bEnd == 1) {
			mHandler.sendEmptyMessage(SCANPARAMS);
		}
	}

	/**
	 * Stores the camera's answer to a parameter change for mHandler; only 1 counts as success.
	 */
	public void CallBack_SetSystemParamsResult(String did, int paramType,
			int result) {
		Log.d("tag", "result:" + result);
		this.result = result;
		mHandler.sendEmptyMessage(OVER);
	}

	/**
	 * Built in a field initializer on the main thread, so its messages run there; the callbacks
	 * post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WIFIPARAMS:
				break;
			case SCANPARAMS:
				stopProgressDialog();
				// The adapter is attached only now, so the list appears once the whole scan is in.
				lv_wifi_list.setAdapter(searchWiFiListAdapter);
				lv_wifi_list.setVisibility(View.VISIBLE);
				break;
			case OVER:
				// Success reboots the camera through NativeCaller, toasts and closes the screen;
				// any other result only toasts.
				if (result == 1) {
					Log.d("tag", "over");
					NativeCaller.PPPPRebootDevice(did);
					showToast(R.string.wifi_set_success);
					finish();
				} else {
					showToast(R.string.wifi_set_failed);
				}
				break;
			default:
				break;
			}
		}
	};

	public void showToast(int res) {
		Toast.makeText(SWifiSettingActivity.this, getResources().getString(res),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Reuses the dialog if one exists; otherwise builds one with the value 30000L and this
	 * activity as its OnTimeOutListener.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 30000L,
					SWifiSettingActivity.this);
		}
		progressDialog.show();
	}

	/**
	 * Dismisses only a showing dialog while the activity is alive, and clears the field so the
	 * next startProgressDialog builds a new one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(SWifiSettingActivity.this,
				getString(R.string.userset_data_getfail), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchWifi searchWifi = searchWiFiListAdapter.getWifiScan(position);
		searchWifi.setSsid(searchWifi.getSsid());
		Intent setwifiIt = new Intent(this, SSetWifiActivity.class);
		setwifiIt.putExtra("cameraid", did);
		setwifiIt.putExtra("ssid", searchWifi.getSsid());
		startActivity(setwifiIt);
	}
}
