/*
 * Lets the user drive a curtain device with open, stop and close buttons. onCreate registers this
 * activity as the bridge's JSON callback, wires the views, then reads the SmartDeviceBean passed
 * in the intent under "bean". Each debounced button press builds a cmd_code 110 message for module
 * 0 and passes it, with a "JSON:" prefix, to NativeCaller.TransferMessage. Replies reaching
 * callBackJsonInterface are not processed, so the screen never shows the device's actual state.
 */
package vstc.AVUSA.smart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.SmartDeviceBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.JsonCallBack;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SyreTroCurtainsControlActivity extends GlobalActivity implements
		View.OnClickListener, BridgeService.CallBackJsonInterface {
	private TextView back;
	private ImageView open, close, pause;
	private SmartDeviceBean bean;
	private String did;
	private LinearLayout top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BridgeService.setCallBackJsonInterface(this);
		setContentView(R.layout.syretro_curtains_layout);
		findview();
		getNVSSmartDevice();
		getData();
	}

	private void getNVSSmartDevice() {
	}

	private void getData() {
		// sendControlCommand reads bean on every button press, so the caller must supply a
		// SmartDeviceBean under the "bean" extra.
		bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");

	}

	private void findview() {
		top_view = (LinearLayout) findViewById(R.id.top_view);
		// The top panel is sized to a third of the display height; for example a 1920 px tall
		// display gives a 640 px panel, and integer division drops any remainder.
		int hight = this.getWindowManager().getDefaultDisplay().getHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, hight / 3);
		top_view.setLayoutParams(params);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		open = (ImageView) findViewById(R.id.iv_open);
		open.setOnClickListener(this);
		close = (ImageView) findViewById(R.id.iv_close);
		close.setOnClickListener(this);
		pause = (ImageView) findViewById(R.id.iv_pause);
		pause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_open:
			// isFastDoubleClick filters rapid repeat taps so one press sends one command; the
			// three button cases differ only in the status word they send.
			if (!JsonCallBack.isFastDoubleClick()) {

				try {
					sendControlCommand("open");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_pause:
			if (!JsonCallBack.isFastDoubleClick()) {

				try {
					sendControlCommand("stop");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_close:
			if (!JsonCallBack.isFastDoubleClick()) {

				try {
					sendControlCommand("close");
				} catch (JSONException e) {

					e.printStackTrace();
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
	 * Builds the request in the shape of the sample above: fixed cmd_code 110 and result_code 0,
	 * the bean's dev_did and dev_type, module_index 0, and the status word nested inside
	 * module_status.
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
		// The native call receives the text with a "JSON:" prefix, the same five characters that
		// the sibling screens strip from incoming replies.
		String command = "JSON:" + sendObj.toString();
		LogTools.LogWe("setScene 请求 cmd:"+command);
		NativeCaller.TransferMessage(did, command, len);

	}

	@Override
	public void finish() {
		super.finish();
		LogTools.logW("---finish--");
		// Runs after super.finish so the closing screen slides out with out_from_top and no enter
		// animation is applied.
		overridePendingTransition(0, R.anim.out_from_top);
	}

	/**
	 * Replies are accepted here but discarded, so no confirmation is shown for curtain commands.
	 */
	@Override
	public void callBackJsonInterface(String jsonString) {
	}
}
