/*
 * Shows and changes a camera's armed or disarmed state, and opens the timed-arming screen. On view
 * creation it registers itself as the service's sensor-status listener and sends
 * get_sensorstatus.cgi. The toggle sends set_sensorstatus.cgi and updates the label at once.
 * Replies to either request come back through CallBackSensorStatus on whatever thread the service
 * calls it from. From there they are handed to mHandler, which sets the toggle and the label. The
 * did and pwd fields must be set through the three-argument constructor before the view is
 * created, because both requests are built from them.
 */
package vstc.AVUSA.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.STimingDefenseActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 报警设置: 布防/撤防, 定时布防
 */
public class SAlarmFragment extends BaseMenuFragment implements View.OnClickListener,
		BridgeService.CameraSensorStatusInterface {

	private static final String TAG = "SAlarmFragment";
	private Context mContext;
	private String did;
	private String pwd;
	private String name;

	private ToggleButton csva_arming_tb;
	private TextView csva_arming_tv;
	private RelativeLayout csva_timing_relative;

	/**
	 * Message code that mHandler switches on; only CallBackSensorStatus sends it.
	 */
	private final int SENSOR_STATUS = 1;

	public SAlarmFragment() {
	}

	public SAlarmFragment(String did, String pwd, String name) {
		this.did = did;
		this.pwd = pwd;
		this.name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camerasetting_viewpager_alarm, null);
		mContext = view.getContext();
		initViews(view);
		// The views must exist before initValues sends the request, because the reply ends up in
		// mHandler, which touches csva_arming_tb and csva_arming_tv.
		initValues();
		initListener();
		return view;
	}

	private void initViews(View view) {
		csva_arming_tb = (ToggleButton) view.findViewById(R.id.csva_arming_tb);
		csva_arming_tv = (TextView) view.findViewById(R.id.csva_arming_tv);
		csva_timing_relative = (RelativeLayout) view.findViewById(R.id.csva_timing_relative);
	}

	@Override
	public void initValues() {
		// Registering before the request goes out makes sure the reply finds this fragment. The
		// service keeps a single listener in this slot, so this call replaces any earlier one.
		BridgeService.setCameraSensorStatusInterface(this);
		// 读取布防状态
		NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd="
				+ pwd, 1);
	}

	@Override
	public void initListener() {
		csva_arming_tb.setOnClickListener(this);
		csva_timing_relative.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Takes the single listener slot back on return to this screen, in case another screen set
		// a different listener while this one was paused.
		BridgeService.setCameraSensorStatusInterface(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csva_arming_tb:
			// cmd 1 布防, 0 撤防
			int cmd = csva_arming_tb.isChecked() ? 1 : 0;
			NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=" + cmd + "&loginuse=admin&loginpas=" + pwd
					+ "&user=admin&pwd=" + pwd, 1);
			// The label changes before the camera answers. The later set_sensorstatus reply goes
			// through CallBackSensorStatus and overwrites both the toggle and the label with what
			// the camera reports.
			setArmingText(csva_arming_tb.isChecked());
			break;
		case R.id.csva_timing_relative:
			Intent intent = new Intent(mContext, STimingDefenseActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			intent.putExtra("camera_name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setArmingText(boolean armed) {
		csva_arming_tv.setText(armed ? R.string.sensor_list_Arming : R.string.sensor_list_disArming);
	}

	@Override
	public void CallBackSensorStatus(String uid, String resultPbuf, int cmd) {
		LogTools.d(TAG, "CallBackSensorStatus did:" + uid + ",cmd:" + cmd);
		// The service forwards sensor-status replies for every camera, so the did check keeps
		// other cameras' replies off this screen.
		if (uid.equals(did) && (cmd == ContentCommon.CGI_GET_SENSORSTATUS || cmd == ContentCommon.CGI_SET_SENSORSTATUS)) {
			// Takes the value after "armsetstatus=" from the reply text. A result of "-1" is
			// treated as no value, and nothing is posted.
			String armed = MyStringUtils.spitValue(resultPbuf, "armsetstatus=");
			if (!armed.equals("-1")) {
				// The callback does not touch views itself; it posts the value so the toggle is
				// changed on the handler's thread.
				Message msg = mHandler.obtainMessage(SENSOR_STATUS);
				msg.obj = armed;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_STATUS:
				// Only the exact string "1" counts as armed; any other value, such as "0", shows
				// disarmed.
				boolean armed = "1".equals(msg.obj);
				csva_arming_tb.setChecked(armed);
				setArmingText(armed);
				break;
			default:
				break;
			}
		}
	};
}
