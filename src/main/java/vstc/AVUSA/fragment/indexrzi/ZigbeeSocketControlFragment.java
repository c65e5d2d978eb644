/*
 * Shows an on/off control for one Zigbee plug behind a bridge device, and its extra button only
 * reports that the function is unsupported. Visibility starts a plug-check query and a 30-second
 * progress dialog. Replies reach ZigbeeCallback, are matched to this bridge and plug MAC, and are
 * decoded into an on or off message for mHandler, which sets status and the switch image. A "-1"
 * result schedules another query. A tap sends a switch packet whose direction depends on the last
 * reported state.
 */
package vstc.AVUSA.fragment.indexrzi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import elle.home.protocol.zigbee.ZigbeePacketCheck;
import elle.home.protocol.zigbee.ZigbeePlugControlPacket;
import elle.home.publicfun.DataExchange;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 智能插座控制
 */
public class ZigbeeSocketControlFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {
	private ImageView iv_socket_more , iv_socket_switch;
	private View view;
	/**
	 * 1 after a reply reporting the plug on, 0 after one reporting it off. Taps read it but never
	 * set it.
	 */
	private int status = 0;
	private String name, did ,pwd ;
	private RziInfraredDevice mRziInfraredDevice ;
	private CustomProgressDialog progressDialog;
	private Activity mAcitivty;
	/**
	 * on_msg and off_msg apply a decoded state, and num_msg sends a plug-check query.
	 */
	private static final int on_msg = 1, off_msg = 2,  num_msg = 3;

	public ZigbeeSocketControlFragment(String name, String did, String pwd, RziInfraredDevice dev, DeviceControlDetailsActivity acitivty) {
		super();
		this.name = name;
		this.did = did;
		this.pwd = pwd;
		this.mRziInfraredDevice = dev;
		// Makes this fragment the current Zigbee reply receiver; it registers again whenever it
		// becomes visible.
		BridgeService.setZigbeeInterface(this);
		this.mAcitivty = acitivty;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs when the fragment is destroyed, not when only its view is torn down.
		if (progressDialog != null)
			stopProgressDialog();
	}

	@Override
	public View getRootView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_socket_control_details, null);
		// Buttons are found in view inside init, so view has to be set first.
		init();
		return view;
	}

	public void init() {
		iv_socket_more = (ImageView) view.findViewById(R.id.iv_more_socket);
		iv_socket_more.setOnClickListener(this);
		iv_socket_switch = (ImageView) view.findViewById(R.id.iv_socket_on);
		iv_socket_switch.setOnClickListener(this);
	}

	/**
	 * Sends a plug-check packet addressed by the spaced MAC; the result comes back through
	 * ZigbeeCallback.
	 */
	private void getRzi_zigbeeStatus() {
		ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String result = changMac(mRziInfraredDevice.mac);

		byte[] plugmac = DataExchange.dbStringToBytes(result);
		// The null second argument matches the one passed to plugSetSwitch in onClick.
		String plugcheck = DataExchange.dbBytesToString(packet.plugCheck(plugmac, null));
		Log.e("vst", "result plug check" + plugcheck);
		controlRZI(plugcheck);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more_socket:
			Toast.makeText(getActivity(), R.string.camera_function_notsupport, Toast.LENGTH_SHORT).show();
			break;

		case R.id.iv_socket_on:
			// The image is not changed here. It changes only when the plug's reply arrives, so the
			// switch shows the confirmed state.
			if(status == 1){
				ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
				packet.setPacketRemote(false);
				packet.setImportance(2);
				String result = changMac(mRziInfraredDevice.mac);
				
				byte[] plugmac = DataExchange.dbStringToBytes(result);
				// false asks the plug to switch off, because the last reply said it was on; the
				// else branch passes true.
				String open = DataExchange.dbBytesToString(packet.plugSetSwitch(plugmac, null, false));
				Log.e("vst", "result plug close" + open);
				controlRZI(open);
			}else{
				ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
				packet.setPacketRemote(false);
				packet.setImportance(2);
				String result = changMac(mRziInfraredDevice.mac);
				
				byte[] plugmac = DataExchange.dbStringToBytes(result);
				String open = DataExchange.dbBytesToString(packet.plugSetSwitch(plugmac, null, true));
				Log.e("vst", "result plug open" + open);
				controlRZI(open);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void ZigbeeCallback(String did, String snapshot_status, String oid, String result, String data) {
		Log.e("vst", "call json" + data + "*socket**" + mRziInfraredDevice.mac);
		// Skips replies from other bridges or for other devices. The data is stripped of spaces
		// and lowercased before searching for the lowercased MAC.
		if (this.did.equals(did) && data.trim().replace(" ", "").toLowerCase().contains(mRziInfraredDevice.mac.toLowerCase())) {
			if (snapshot_status.equals("2") && oid.equals("2") && result.equals("0")) {
				mHandler.removeMessages(num_msg);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject != null) {
					String cmd = jsonObject.optString("cmd");
					Log.e("vst", "result 2005 sock*" + cmd);

					// Drops the final character of cmd, converts the rest to bytes and validates
					// it as a Zigbee packet. After a valid check, xdata[0] equal to 0 means off
					// and any other value means on.
					byte[] zigbeebyte = DataExchange.dbStringToBytes(cmd.substring(0, cmd.length()-1));
					ZigbeePacketCheck packetcheck = new ZigbeePacketCheck(zigbeebyte, zigbeebyte.length);

					Log.e("vst", "result 2005 sock* packetcheck.check()" + packetcheck.check());
					if(packetcheck.check()){
						if(packetcheck.xdata[0] == 0){
							Log.e("vst", "sock result 2005* off" );
							mHandler.sendEmptyMessage(off_msg);
						}else{
							Log.e("vst", "sock result 2005* on" );
							mHandler.sendEmptyMessage(on_msg);
						}
					}
				}
			} else if (this.did.equals(did) && snapshot_status.equals("2") && oid.equals("2") && result.equals("-1")) {
				// A failed reply retries the status query through the handler.
				mHandler.sendEmptyMessage(num_msg);
			}
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Log.e("vst", "sock timeout"+"getUserVisibleHint()" + getUserVisibleHint());
		// On timeout, only the visible fragment closes the hosting activity.
		if (getUserVisibleHint() && getActivity() != null)
			getActivity().finish();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			// Reuses an existing dialog, giving it a 30000 ms timeout on first creation.
			progressDialog = CustomProgressDialog.createDialog(mAcitivty, 30000L, this);
		}
		progressDialog.setActivity(getActivity());
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulled only after dismissing a showing dialog.
			progressDialog = null;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case on_msg:
				// Clears pending status queries, because a state reply has just arrived.
				mHandler.removeMessages(num_msg);
				stopProgressDialog();
				status = 1;
				// The plug switch reuses the bulb on and off images.
				iv_socket_switch.setBackgroundResource(R.drawable.rzi_z_bulb_on);
				break;

			case off_msg:
				mHandler.removeMessages(num_msg);
				stopProgressDialog();
				status = 0;
				iv_socket_switch.setBackgroundResource(R.drawable.rzi_z_bulb_off);
				break;

			case num_msg:
				getRzi_zigbeeStatus();
				break;

			default:
				break;
			}
		}
	};
	
	
	private void controlRZI(String cmdJson) {
		String devid = did;
		// The packet text becomes the value of cmd in a one-key JSON object, and that object is
		// appended to the CGI query with the bridge password.
		cmdJson = "{\"cmd\":\"" + cmdJson + "\"}";
		LogTools.e(cmdJson);
		NativeCaller.TransferMessage(devid, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json=" + cmdJson
				+ "&loginuse=admin&loginpas="+pwd, 1);
	}
	
	// 每两个字符之间插入一个空格
	private String changMac(String mac) {
		String result = mac;
		String regex = "(.{2})";
		result = result.replaceAll(regex, "$1 ");
		// Removes the trailing space left after the last pair, so "A1B2" gives "A1 B2". An empty
		// mac would make substring fail.
		return result.substring(0, result.length()-1) ;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Visible: query the state, take the callback slot and show the dialog. Hidden: close
			// the dialog.
			mHandler.sendEmptyMessage(num_msg);
			BridgeService.setZigbeeInterface(this);
			startProgressDialog();
		} else {
			stopProgressDialog();
		}
	}
}
