/*
 * Pairs a new sensor with a camera. Pressing start marks the screen as coding, shows a 60-second
 * progress dialog and sends the pairing request for the chosen sensor type through NativeCaller.
 * BridgeService passes the camera's reply to CallBackSensorStatus; a matching reply that carries
 * sensorid posts success or failure to mHandler, which clears isCoding and the dialog on the main
 * thread. On success the screen asks the camera for its sensor list, sets result 2000 and closes.
 * The back button and the timeout tell the camera to stop pairing if pairing is still active.
 */
package vstc.AVUSA.client.camerset;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 传感器对码: 摄像机进入对码 (set_sensorstatus.cgi cmd=2), 触发传感器后摄像机回报它的通道
 */
public class SensorStartCodeActivity extends GlobalActivity implements View.OnClickListener,
		BridgeService.CameraSensorStatusInterface, CustomProgressDialog.OnTimeOutListener {

	private static final String TAG = "SensorStartCodeActivity";
	/**
	 * Result code returned when pairing times out; success returns 2000.
	 */
	private static final int TIMEOUT = 107;
	private RelativeLayout ssc_back_relative;
	private TextView ssc_title_tv;
	private Button ssc_start_btn;
	private CustomProgressDialog progressDialog;

	private String did, pwd, type;
	private int num;
	/**
	 * True from the start press until a reply, the back button or a timeout; stopCode sends its
	 * request only while this is true, and replies are ignored while it is false.
	 */
	private boolean isCoding = false;

	private final int CODE_SUCCESS = 1;
	private final int CODE_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_start_code);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		ssc_back_relative = (RelativeLayout) findViewById(R.id.ssc_back_relative);
		ssc_title_tv = (TextView) findViewById(R.id.ssc_title_tv);
		ssc_start_btn = (Button) findViewById(R.id.ssc_start_btn);
	}

	private void initValues() {
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		type = getIntent().getStringExtra("type");
		num = getIntent().getIntExtra("num", 0);
		ssc_title_tv.setText(getSensorName(type));
		// Registers this screen with BridgeService for sensor status callbacks; onDestroy sets the
		// callback back to null.
		BridgeService.setCameraSensorStatusInterface(this);
	}

	private void initListener() {
		ssc_back_relative.setOnClickListener(this);
		ssc_start_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BridgeService.setCameraSensorStatusInterface(null);
	}

	private String getSensorName(String type) {
		// Types not listed below, including null, fall back to the door sensor name.
		int res = R.string.sensor_type_door;
		if ("7".equals(type)) {
			res = R.string.sensor_type_remote;
		} else if ("2".equals(type)) {
			res = R.string.sensor_type_infrared;
		} else if ("3".equals(type)) {
			res = R.string.sensor_type_smoke;
		} else if ("4".equals(type)) {
			res = R.string.sensor_type_gas;
		} else if ("8".equals(type)) {
			res = R.string.sensor_type_siren;
		} else if ("9".equals(type)) {
			res = R.string.sensor_type_shock;
		} else if ("11".equals(type)) {
			res = R.string.sensor_type_curtain;
		}
		return getString(res);
	}

	// 退出对码
	private void stopCode() {
		// Guarded by isCoding, so a second call, or a call before start, sends nothing.
		if (isCoding) {
			isCoding = false;
			NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=3&sensortype=" + type
					+ "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ssc_back_relative:
			// Stops pairing on the camera first if it is still active.
			stopCode();
			finish();
			break;
		case R.id.ssc_start_btn:
			LogTools.d(TAG, "start code did:" + did + ",type:" + type + ",num:" + num);
			// Set before the request is sent, so a fast reply is not discarded by the isCoding
			// check.
			isCoding = true;
			startProgressDialog();
			NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=2&sensortype=" + type
					+ "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void CallBackSensorStatus(String uid, String resultPbuf, int cmd) {
		// Ignores replies for another camera, for another command, after coding has ended, or
		// without "sensorid=".
		if (uid.equals(did) && isCoding && cmd == ContentCommon.CGI_SET_SENSORSTATUS && resultPbuf.contains("sensorid=")) {
			String sensorid = MyStringUtils.spitValue(resultPbuf, "sensorid=");
			// Example: a reply whose sensorid reads as "-1" posts CODE_FAILED; any other value,
			// such as 3, posts CODE_SUCCESS.
			mHandler.sendEmptyMessage(sensorid.equals("-1") ? CODE_FAILED : CODE_SUCCESS);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends coding and dismisses the dialog first, so after a failure the user
			// can press start again.
			isCoding = false;
			stopProgressDialog();
			switch (msg.what) {
			case CODE_SUCCESS:
				// 刷新摄像机的传感器列表
				NativeCaller.TransferMessage(did, "get_sensorlist.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd="
						+ pwd, 1);
				Toast.makeText(SensorStartCodeActivity.this, getString(R.string.sensor_add_sucess), Toast.LENGTH_SHORT)
						.show();
				// Result 2000 goes back to the caller together with the success toast.
				setResult(2000);
				finish();
				break;
			case CODE_FAILED:
				Toast.makeText(SensorStartCodeActivity.this, getString(R.string.sensor_code_failed), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	private void startProgressDialog() {
		if (progressDialog == null) {
			// 60000 ms limit, with this activity as the timeout listener.
			progressDialog = CustomProgressDialog.createDialog(this, 60000, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		// Drops the dialog reference directly instead of calling stopProgressDialog, then stops
		// pairing and returns TIMEOUT.
		progressDialog = null;
		stopCode();
		Toast.makeText(this, getString(R.string.sensor_code_failed), Toast.LENGTH_SHORT).show();
		setResult(TIMEOUT);
		finish();
	}
}
