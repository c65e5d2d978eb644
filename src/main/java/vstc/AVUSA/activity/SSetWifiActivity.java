/*
 * 输入WiFi密码并下发给摄像头：onCreate reads the cameraid and ssid extras and registers this activity as
 * BridgeService's WiFi callback. Tapping tv_fulfill with a non-empty password asks for
 * confirmation, then calls PPPPWifiSetting. The device's answer arrives in SetWifiCallBack, which
 * stores result and posts message 1. On the main thread, mHandler reboots the camera, shows
 * success, finishes and drops did from LANCamera.localCameraset when result is 1. Any other result
 * shows a failure toast.
 */
package vstc.AVUSA.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.service.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * 输入指定WiFi的密码并发送给摄像头设定，设定成功后重启摄像头
 */
public class SSetWifiActivity extends GlobalActivity implements View.OnClickListener,BridgeService.SetWifiInterface{

	private RelativeLayout rl_setwifiback;
	private String did,ssid,pwd;
	private TextView tv_fulfill;
	private EditText et_setwifipwd;
	/**
	 * Holds the last value delivered by SetWifiCallBack; only 1 is treated as success.
	 */
	private int result = 0;
		
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (result == 1) {
					Log.d("tag", "over");
					NativeCaller.PPPPRebootDevice(did);
					showToast(R.string.wifi_set_success);
					finish();
					// Removing the device from the local LAN set happens after the reboot is
					// requested.
					LANCamera.localCameraset.remove(did);
				}else{
					showToast(R.string.wifi_set_failed);
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sset_wifi);
		did = getIntent().getStringExtra("cameraid");
		ssid = getIntent().getStringExtra("ssid");
		findView();
		Listener();
	}

	public void findView() {
		rl_setwifiback = (RelativeLayout) findViewById(R.id.rl_setwifiback);
		tv_fulfill = (TextView) findViewById(R.id.tv_fulfill);
		et_setwifipwd = (EditText) findViewById(R.id.et_setwifipwd);
	}

	public void Listener() {
		// Registering here, from onCreate, ensures the WiFi result is delivered to this instance.
		BridgeService.setSetWifiInterface(this);
		rl_setwifiback.setOnClickListener(this);
		tv_fulfill.setOnClickListener(this);
		
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.rl_setwifiback:
			finish();
			break;
		
			case R.id.tv_fulfill:
				pwd = et_setwifipwd.getText().toString().trim();
				// A password that is empty after trimming stops here with a toast and no dialog.
				if(pwd.length()==0){
					Toast.makeText(this,getResources().getString(R.string.login_password_emput), 500).show();
					return;
				}
				new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.configuration_camera_wifi))
				.setPositiveButton(
						getResources().getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only did, ssid and the typed password vary; every other argument
								// is a fixed constant.
								NativeCaller.PPPPWifiSetting(did, 1, ssid, 0, 0, 4, 0, 0, 0, "",
										"", "", "", 0, 0, 0, 0, pwd);
							}
						}).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						break;
		}
	}
	
	@Override
	public void SetWifiCallBack(String did, int paramType, int result) {
		Log.e("SSWresult", "*****"+result);
		// Stored before posting so the handler reads this call's result.
		this.result = result;
		mHandler.sendEmptyMessage(1);
	}
	/**
	 * 显示提示信息
	 * @param rid
	 */
	public void showToast(int rid){
		Toast.makeText(this,getResources().getString(rid), Toast.LENGTH_LONG).show();
	}
}
