/*
 * Shows an on/off control for one Zigbee bulb reached through a bridge device, plus a button that
 * opens the colour screen. When the fragment becomes visible it posts a status query and shows a
 * 30-second progress dialog. Each query or switch command is a packet turned into text, wrapped in
 * JSON and sent through NativeCaller. Replies arrive in ZigbeeCallback, are filtered by bridge id
 * and bulb MAC, decoded, and handed to mHandler, which sets status, updates the switch icon and
 * closes the dialog. A failed reply queues another query.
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

import elle.home.protocol.zigbee.ZigbeePacketCheck;
import elle.home.protocol.zigbee.zigbeeLightControlPacket;
import elle.home.publicfun.DataExchange;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.rzi.ZigbeeBulbColorSelectActivity;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;

import vstc2.nativecaller.NativeCaller;

/**
 * 智能灯泡控制
 */
public class ZigbeeBulbControlFragment extends DeviceDetailsBaseFragment implements View.OnClickListener, ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {
	private ImageView iv_bulb_more , iv_bulb_switch;
	private View view;
	/**
	 * 1 means the last device reply reported the bulb on, 0 means off. Only mHandler changes it,
	 * so a tap chooses between close and open from the last confirmed state, not from the icon.
	 */
	private int status = 0;
	private String name, did ,pwd ;
	private RziInfraredDevice mRziInfraredDevice ;
	private CustomProgressDialog progressDialog;
	/**
	 * Message codes for mHandler: on_msg and off_msg carry a decoded reply, and num_msg triggers a
	 * status query.
	 */
	private static final int on_msg = 1, off_msg = 2,  num_msg = 3;
	private Activity mAcitivty;

	public ZigbeeBulbControlFragment(String name, String did, String pwd, RziInfraredDevice dev, DeviceControlDetailsActivity acitivty) {
		super();
		this.name = name;
		this.did = did;
		this.pwd = pwd;
		this.mRziInfraredDevice = dev;
		// Registers this fragment as the receiver of Zigbee replies; setUserVisibleHint registers
		// it again each time the fragment is shown.
		BridgeService.setZigbeeInterface(this);
		mAcitivty = acitivty;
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
	public void onDestroyView() {
		super.onDestroyView();
		// Closes a dialog still open from a status query so it does not outlive the view.
		if (progressDialog != null)
			stopProgressDialog();
	}

	@Override
	public View getRootView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_bulb_control_details, null);
		// init looks controls up in view, so it must run after view is assigned.
		init();
		return view;
	}

	public void init() {
		iv_bulb_more = (ImageView) view.findViewById(R.id.iv_more_setting);
		iv_bulb_more.setOnClickListener(this);
		iv_bulb_switch = (ImageView) view.findViewById(R.id.bulb_switch);
		iv_bulb_switch.setOnClickListener(this);
		// Starts with the off image until the first reply reports the real state.
		iv_bulb_switch.setBackgroundResource(R.drawable.rzi_z_bulb_off);
	}

	/**
	 * Builds a light-check packet for this bulb and sends it. The answer is not a return value; it
	 * arrives later in ZigbeeCallback.
	 */
	private void getRzi_zigbeeStatus() {
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		// The MAC is passed to the byte conversion as space-separated pairs produced by changMac.
		String result = changMac(mRziInfraredDevice.mac);
		
		byte[] bulbmac = DataExchange.dbStringToBytes(result);
		String bulbcheck = DataExchange.dbBytesToString(packet.lightCheck(bulbmac, null));
		controlRZI(bulbcheck);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more_setting:
			// Opens the colour screen with the device object and the bridge id and password it
			// needs to send its own commands.
			Intent intent = new Intent(getActivity(), ZigbeeBulbColorSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dev", mRziInfraredDevice);
			intent.putExtras(bundle);
			intent.putExtra("did", did);
			intent.putExtra("pwd", pwd);
			startActivity(intent);
			break;
		case R.id.bulb_switch:
			if(status == 1){
				zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
				packet.setPacketRemote(false);
				packet.setImportance(2);
				Log.e("vst", "result mac" + mRziInfraredDevice.mac);
				String result = changMac(mRziInfraredDevice.mac);
				Log.e("vst", "result mac***" + result);
				byte[] bulbmac = DataExchange.dbStringToBytes(result);
				String close = DataExchange.dbBytesToString(packet.lightClose(bulbmac));
				// The icon flips at once, but status stays unchanged until the device reply
				// reaches mHandler.
				iv_bulb_switch.setBackgroundResource(R.drawable.rzi_z_bulb_off);
				controlRZI(close);
			}else{
				zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
				packet.setPacketRemote(false);
				packet.setImportance(2);
				String result = changMac(mRziInfraredDevice.mac);
				
				byte[] bulbmac = DataExchange.dbStringToBytes(result);
				String open = DataExchange.dbBytesToString(packet.lightOpen(bulbmac));
				iv_bulb_switch.setBackgroundResource(R.drawable.rzi_z_bulb_on);
				controlRZI(open);
			}
			break;
		default:
			break;
		}
	}

	// 发送action
	private void controlRZI(String cmdJson) {
		String devid = did;
		// Wraps the packet text in a JSON object with one cmd key, so packet text P becomes
		// {"cmd":"P"}. It is then appended, with the bridge password, to the CGI query passed to
		// NativeCaller.
		cmdJson = "{\"cmd\":\"" + cmdJson + "\"}";
		android.util.Log.e("vst", cmdJson);
		NativeCaller.TransferMessage(devid, "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json=" + cmdJson
				+ "&loginuse=admin&loginpas="+pwd, 1);
		// The logged copy masks the password.
		Log.e("vst", "control***" + "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json=" + cmdJson
				+ "&loginuse=admin&loginpas=***");
	}

	// 每两个字符之间插入一个空格
	private String changMac(String mac) {
		String result = mac;
		String regex = "(.{2})";
		// Adds a space after every two characters, and the substring removes the trailing space.
		// For example, "A1B2C3" becomes "A1 B2 C3 " and then "A1 B2 C3". The input must be
		// non-empty, since otherwise substring would get -1.
		result = result.replaceAll(regex, "$1 "); 
		return result.substring(0, result.length()-1) ;
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			// Created once with a 30000 ms timeout and this fragment as its listener, then reused.
			// onTimeOut fires if no reply closes it in time.
			progressDialog = CustomProgressDialog.createDialog(mAcitivty, 30000L, this);
		}
		progressDialog.setActivity(getActivity());
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// The field is cleared only when a showing dialog is dismissed, so a dialog that was
			// created but is not showing is kept for reuse.
			progressDialog = null;
		}
	}

	/**
	 * The Handler is bound to the looper of the thread that builds the fragment, so reply results
	 * touch the views there rather than inside ZigbeeCallback.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case on_msg:
				// A state reply cancels any queued retry query before closing the dialog.
				mHandler.removeMessages(num_msg);
				stopProgressDialog();
				status = 1;
				iv_bulb_switch.setBackgroundResource(R.drawable.rzi_z_bulb_on);
				break;
				
			case off_msg:
				mHandler.removeMessages(num_msg);
				stopProgressDialog();
				status = 0;
				iv_bulb_switch.setBackgroundResource(R.drawable.rzi_z_bulb_off);
				break;
				
			case num_msg:
				getRzi_zigbeeStatus();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void ZigbeeCallback(String did, String snapshot_status, String oid, String result, String data) {
		if (this.did.equals(did)
				&& data.trim().replace(" ", "").toLowerCase().contains(mRziInfraredDevice.mac.toLowerCase())) {
			// With status and oid both "2", result "0" is a reply to parse, while "-1" queues
			// another query.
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
					Log.e("vst", "result 2005 bulb*" + cmd);
				
					// The last character of cmd is dropped before hex conversion. The first byte
					// of the checked packet's xdata then reads as 0 for off and anything else for
					// on.
					byte[] zigbeebyte = DataExchange.dbStringToBytes(cmd.substring(0, cmd.length()-1));
					ZigbeePacketCheck packetcheck = new ZigbeePacketCheck(zigbeebyte, zigbeebyte.length);
					
					Log.e("vst", "result 2005 bulb* packetcheck.check()" + packetcheck.check());
					if(packetcheck.check()){
						if(packetcheck.xdata[0] == 0){
							Log.e("vst", "bulb result 2005* off" );
							mHandler.sendEmptyMessage(off_msg);
						}else{
							Log.e("vst", "bulb result 2005* on" );
							mHandler.sendEmptyMessage(on_msg);
						}
					}
				}
			} else if (snapshot_status.equals("2") && oid.equals("2") && result.equals("-1")) {
				mHandler.sendEmptyMessage(num_msg);
			}
		}
	}




	@Override
	public void onTimeOut(Dialog dialog) {
		// Leaves the screen on dialog timeout only if this fragment is the one currently shown.
		if (getUserVisibleHint() && getActivity() != null)
			getActivity().finish();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Showing the fragment queries the state, reclaims the callback, and opens the dialog
			// that the reply will close; hiding it only closes the dialog.
			mHandler.sendEmptyMessage(num_msg);
			BridgeService.setZigbeeInterface(this);
			startProgressDialog();
		} else {
			stopProgressDialog();
		}

	}
}
