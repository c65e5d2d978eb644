/*
 * Controls a single smart socket: one image toggles it between open and closed while a text label
 * mirrors the state. getData reads the SmartDeviceBean passed under "bean" and, when present,
 * sends a cmd_code 11 status query. callBackJsonInterface routes the cmd_code 11 reply to
 * initDeviceStatus and the cmd_code 110 acknowledgement to a toast, both through myHandler. The
 * status field, 1 for open and 0 for closed, is shared by the click handler, the message handler
 * and the toast text.
 */
package vstc.AVUSA.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.SmartDeviceBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.JsonCallBack;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SyreTroScoketControlActivity extends GlobalActivity implements
		View.OnClickListener, BridgeService.CallBackJsonInterface {
	private TextView back;
	private ImageView scoket_img;
	private TextView scoket_status;
	/**
	 * Starts at 1 (open), so a tap made before any status reply arrives sends "close".
	 */
	private int status = 1;
	private String did;
	private int module_sum;
	private String dev_did;
	private String dev_name;
	private String dev_type;
	private SmartDeviceBean bean;
	/**
	 * Set true in onCreate and false in onDestroy; while false, callBackJsonInterface ignores all
	 * replies.
	 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syretro_scoket_layout);
		isRunning = true;
		BridgeService.setCallBackJsonInterface(this);
		getNVSSmartDevice();
		findview();
		getData();
	}

	private void getNVSSmartDevice() {
	}

	private void getData() {
		bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");
		if (bean!=null) {
			try {
				queryDeviceStatus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void findview() {
		scoket_img = (ImageView) findViewById(R.id.scoket_bg);
		scoket_img.setOnClickListener(this);
		scoket_status = (TextView) findViewById(R.id.scoket_text);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Sends a cmd_code 11 query carrying only dev_did; the answer arrives later through
	 * callBackJsonInterface and is applied by initDeviceStatus.
	 */
	private void queryDeviceStatus() throws JSONException {
		// send command query status
		/**********
		 * { "cmd_code": 11, "result_code": 0, "smart_dev": { "dev_did": "10b" }
		 * }
		 **************/
		JSONObject sendObj = new JSONObject();
		sendObj.put("cmd_code", 11);
		sendObj.put("result_code", 0);

		JSONObject obj_smart_dev = new JSONObject();
		obj_smart_dev.put("dev_did", bean.getDev_did());

		sendObj.put("smart_dev", obj_smart_dev);
		String command = "JSON:" + sendObj.toString();
		LogTools.LogWe("setScene 请求 cmd:"+command);
		NativeCaller.TransferMessage(did, command, len);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.scoket_bg:
			if (!JsonCallBack.isFastDoubleClick()) {
				// The image and label switch before the command is built, so the screen shows the
				// requested state even when a JSONException stops the send. Here 1 means open, the
				// reverse of the light screen's encoding.
				if (status == 1) {
					status = 0;
					scoket_img.setBackgroundResource(R.drawable.scoket_colsed);
					scoket_status.setText(getString(R.string.sensor_close));
					try {
						sendControlCommand("close");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					status = 1;
					scoket_img.setBackgroundResource(R.drawable.scoket_open);
					scoket_status.setText(getString(R.string.sensor_open));
					try {
						sendControlCommand("open");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/*************************************
	 * * { "cmd_code": 110, "result_code": 0, "smart_dev": { "dev_did": "7069",
	 * "dev_type": 4, "module_index": 0, "module_status": { "status":
	 * "open" } } }
	 ************************************/

	int len = 1;

	/**
	 * Always targets module_index 0, treating the socket as a single module, and otherwise builds
	 * the same message as the other screens.
	 */
	private void sendControlCommand(String status) throws JSONException {
		JSONObject sendObj = new JSONObject();
		sendObj.put("cmd_code", 110);
		sendObj.put("result_code", 0);

		JSONObject obj_smart_dev = new JSONObject();
		obj_smart_dev.put("dev_did", bean.getDev_did());
		obj_smart_dev.put("dev_type", bean.getDev_type());
		obj_smart_dev.put("module_index", 0);

		JSONObject obj_module_status = new JSONObject();
		obj_module_status.put("status", status);

		obj_smart_dev.put("module_status", obj_module_status);
		sendObj.put("smart_dev", obj_smart_dev);
		String command = "JSON:" + sendObj.toString();
		LogTools.LogWe("setScene 请求 cmd:"+command);
		NativeCaller.TransferMessage(did, command, len);
	}

	@Override
	public void finish() {
		super.finish();		LogTools.logW("---finish--");

		overridePendingTransition(0, R.anim.out_from_top);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	@Override
	public void callBackJsonInterface(String jsonString) {
		// The length check keeps substring(5) from throwing on replies shorter than the
		// five-character prefix.
		if (isRunning && jsonString.length() >= 5) {
			// strip the "JSON:" prefix
			String s = jsonString.substring(5);
			String backcode = JsonCallBack.getCMD_CODE(s);
			if (backcode.equals("11")) {
				initDeviceStatus(s);
			}
			if (backcode.equals("110")) {
				myHandler.sendEmptyMessage(2);
			}
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 and 1 set the open and closed look and status; what 2 chooses the toast text
			// from status, which by then holds the state the last tap requested. For example, a
			// tap that closed the socket makes the acknowledgement show the closed-success text.
			switch (msg.what) {
			case 0:
				status = 1;
				scoket_img.setBackgroundResource(R.drawable.scoket_open);
				scoket_status.setText(getString(R.string.sensor_open));
				break;
			case 1:
				status = 0;
				scoket_img.setBackgroundResource(R.drawable.scoket_colsed);
				scoket_status.setText(getString(R.string.sensor_close));
				break;
			case 2:
				String open_status;
				if (status == 1) {
					open_status = getString(R.string.syretro_command_opensucess);
				} else {
					open_status = getString(R.string.syretro_command_closedsucess);
				}
				Toast.makeText(SyreTroScoketControlActivity.this,
						open_status, 1000).show();
				break;
			}
		}
	};

	/**
	 * Each module_status entry posts its own message, so with several entries the last one decides
	 * the shown state; "open" maps to what 0 and any other value to what 1. A malformed reply is
	 * only logged and leaves the screen unchanged.
	 */
	private void initDeviceStatus(String jsonString) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject obj = jsonObject.getJSONObject("smart_dev");
			JSONArray array = obj.getJSONArray("module_status");
			for (int i = 0; i < array.length(); i++) {
				String status = ((JSONObject) array.opt(i)).getString("status");
				LogTools.logW("initDeviceStatus:" + status);
				if (status.equals("open")) {
					myHandler.sendEmptyMessage(0);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
