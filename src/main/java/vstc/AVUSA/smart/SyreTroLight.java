/*
 * Shows up to three switchable lights of one smart device and toggles each with a tap. getData
 * reads the SmartDeviceBean from the intent, hides icons according to its module count, and
 * requests current state with a cmd_code 11 query. Replies arrive in callBackJsonInterface, which
 * hands a cmd_code 11 status list to initLightStatus and turns a cmd_code 110 acknowledgement into
 * a toast; both reach the views only through myHandler. status1 to status3 hold each light's
 * state, 0 for open and 1 for closed, and are shared by onClick and the handler.
 */
package vstc.AVUSA.smart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SyreTroLight extends GlobalActivity implements View.OnClickListener, BridgeService.CallBackJsonInterface {
	private TextView back;
	private ImageView light1, light2, light3;
	private String dev_name, dev_did, dev_type, did;
	private int sum, module_sum;
	private SmartDeviceBean bean;
	private LinearLayout more_layout;
	/**
	 * Set true in onCreate and false in onDestroy; callBackJsonInterface drops replies while it is
	 * false, so a destroyed screen does not post view updates.
	 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_light);
		getNVSSmartDevice();
		isRunning = true;
		BridgeService.setCallBackJsonInterface(this);
		findview();
		getData();
	}

	private void getNVSSmartDevice() {
	}

	private void findview() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		more_layout = (LinearLayout) findViewById(R.id.more_layout);
		light1 = (ImageView) findViewById(R.id.light1);
		light1.setOnClickListener(this);
		light2 = (ImageView) findViewById(R.id.light2);
		light2.setOnClickListener(this);
		light3 = (ImageView) findViewById(R.id.light3);
		light3.setOnClickListener(this);
	}

	private void getData() {
		bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			// Without a bean, sum stays 0, so neither branch below hides anything and all three
			// lights remain visible.
			sum=bean.getModule_sum();
		}
		// One module hides the whole more_layout container and two modules hide only light3;
		// counts of three or more leave every icon shown.
		if (sum == 1) {
			more_layout.setVisibility(View.GONE);
		}
		if (sum == 2) {
			light3.setVisibility(View.GONE);
		}
		if (bean!=null) {
			try {
				queryDeviceStatus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the device for its module states with a request that carries only dev_did; the answer
	 * comes back asynchronously through callBackJsonInterface.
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
		LogTools.LogWe("SyreTroLight setScene 请求 cmd:"+command);
		// The query is sent only when did is set; otherwise the icons keep their initial look and
		// state until tapped.
		if (did!=null) {
			NativeCaller.TransferMessage(did, command, len);
		}
	}

	/**
	 * Per-light state, 0 meaning open and 1 closed; each starts at 0 until a status reply or a tap
	 * changes it.
	 */
	private int status1 = 0;
	private int status2 = 0;
	private int status3 = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// A tap flips the light: a closed light (1) becomes 0, is sent "open" for module index 0
		// and drawn lit; an open light becomes 1 and is sent "close". The icon changes at once,
		// without waiting for the device's reply.
		case R.id.light1:
			if (!JsonCallBack.isFastDoubleClick()) {
				if (status1==1) {
					status1=0;
					try {
						sendControlCommand("open",0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					light1.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status1=1;
					try {
						sendControlCommand("close", 0);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					light1.setBackgroundResource(R.drawable.smart_light_closed);
				}
			}
			break;
		// Same toggle as light1, addressed to module index 1.
		case R.id.light2:
			if (!JsonCallBack.isFastDoubleClick()) {
				if (status2==1) {
					status2=0;
					try {
						sendControlCommand("open",1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					light2.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status2=1;
					try {
						sendControlCommand("close", 1);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					light2.setBackgroundResource(R.drawable.smart_light_closed);
				}
			}
			break;
		// Same toggle as light1, addressed to module index 2.
		case R.id.light3:
			if (!JsonCallBack.isFastDoubleClick()) {
				if (status3==1) {
					status3=0;
					try {
						sendControlCommand("open",2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					light3.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status3=1;
					try {
						sendControlCommand("close", 2);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					light3.setBackgroundResource(R.drawable.smart_light_closed);
				}
			}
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
	 * Same message as the curtain command except that module_index picks the light; for example
	 * tapping an open light3 sends module_index 2 with status "close".
	 */
	private void sendControlCommand(String status,int index) throws JSONException {
		JSONObject sendObj = new JSONObject();
		sendObj.put("cmd_code", 110);
		sendObj.put("result_code", 0);

		JSONObject obj_smart_dev = new JSONObject();
		obj_smart_dev.put("dev_did", bean.getDev_did());
		obj_smart_dev.put("dev_type", bean.getDev_type());
		obj_smart_dev.put("module_index", index);

		JSONObject obj_module_status = new JSONObject();
		obj_module_status.put("status", status);

		obj_smart_dev.put("module_status", obj_module_status);
		sendObj.put("smart_dev", obj_smart_dev);
		String command = "JSON:" + sendObj.toString();
		LogTools.LogWe("SyreTroLight setScene 请求 cmd:"+command);
		NativeCaller.TransferMessage(did, command, len);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
	@Override
	public void finish() {
		super.finish();
		LogTools.logW("---finish--");
		overridePendingTransition(0, R.anim.out_from_top);
	}

	@Override
	public void callBackJsonInterface(String jsonString) {
		// The length check keeps substring(5) from throwing on replies shorter than the
		// five-character prefix.
		if (isRunning && jsonString.length() >= 5) {
			// strip the "JSON:" prefix
			String s = jsonString.substring(5);
			// Views are changed only inside myHandler, which was created on this activity's main
			// thread, so the callback itself never touches them.
			String backcode = JsonCallBack.getCMD_CODE(s);
			if (backcode.equals("11")) {
				initLightStatus(s);
			}
			if (backcode.equals("110")) {
				myHandler.sendEmptyMessage(3);
			}
		}
	}
	/*****************************************************
	 * { "cmd_code": 11, "result_code": 0, "smart_dev": { "dev_did": "7069",
	 * "module_status": [ { "status": "open" }, { "status": "open" } ], } }*****
	 **************************************************/
	Handler myHandler = new Handler() {

		// what 0 to 2 select light1 to light3 and arg1 carries the reported state, 0 open and 1
		// closed, so a status reply both redraws the icon and resets the toggle value the next tap
		// reads; what 3 shows the command-accepted toast.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int arg1 = msg.arg1;
				if (arg1 == 0) {
					status1 = 0;
					light1.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status1=1;
					light1.setBackgroundResource(R.drawable.smart_light_closed);
				}
				break;
			case 1:
				int arg2 = msg.arg1;
				if (arg2 == 0) {
					status2 = 0;
					light2.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status2=1;
					light2.setBackgroundResource(R.drawable.smart_light_closed);
				}
				break;
			case 2:
				int arg3 = msg.arg1;
				if (arg3 == 0) {
					status3 = 0;
					light3.setBackgroundResource(R.drawable.smart_light_open);
				}else {
					status3=1;
					light3.setBackgroundResource(R.drawable.smart_light_closed);
				}
				break;
			case 3:
				String open_status = getString(R.string.syretro_command_ok);
				Toast.makeText(SyreTroLight.this, open_status, 1000).show();
				break;
			}
			
		}
		
	};
	/**
	 * Each module_status entry becomes one message whose what is its array index; for example
	 * [{"status":"open"},{"status":"close"}] posts what 0 with arg1 0 and what 1 with arg1 1. Any
	 * status other than "open" counts as closed, entries past index 2 match no handler case and
	 * are dropped, and a malformed reply is only logged.
	 */
	private void initLightStatus(String jsonString) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject obj = jsonObject.getJSONObject("smart_dev");
			JSONArray array = obj.getJSONArray("module_status");
			for (int i = 0; i < array.length(); i++) {
				String status = ((JSONObject) array.opt(i)).getString("status");
				LogTools.logW("initLightStatus:" + status+",num:"+i);
				Message msg = new Message();
				msg.what=i;
				if (status.equals("open")) {
					msg.arg1=0;
				}else {
					msg.arg1=1;
				}
				myHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
