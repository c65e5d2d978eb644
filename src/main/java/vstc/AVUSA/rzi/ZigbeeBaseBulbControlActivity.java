/*
 * Holds the logic for controlling one Zigbee light bulb through a camera acting as a bridge. Each
 * send method builds a zigbeeLightControlPacket command for the bulb's MAC, converts it to a
 * string and passes it to controlRZI. controlRZI wraps the command in JSON and sends it with
 * NativeCaller.TransferMessage to the camera. Replies arrive in ZigbeeCallback, which onCreate
 * registers with BridgeService. Decoded on/off, random mode, RGBW, brightness and sleep time
 * update onoff and random and are pushed to OnLightStateCallback and OnZigbeeBulbChangeListener.
 * onCreate must run before any send, since every command reads zdev.mac.
 */
package vstc.AVUSA.rzi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.zigbee.ZigbeePacketCheck;
import elle.home.protocol.zigbee.zigbeeLightControlPacket;
import elle.home.publicfun.DataExchange;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class ZigbeeBaseBulbControlActivity extends GlobalActivity implements
		ZigbeeInterface{

	public final String TAG = "ZigbeeBaseBulbControlActivity";
	public int connectStatus = 0;
	// 红色颜色
	public int red = 0;;
	// 绿色颜色
	public int green = 0;;
	// 蓝色颜色
	public int blue = 0;
	// 白色颜色
	public int white = 0;
	// 亮度
	public int lux = 0;
	// 渐变时间
	public int time = 0;
	// 休眠时间
	public int sleepTime = 0;
	public int conport = 0;
	public String UID, dev_did, dev_name, rf_type, dev_type, dev_ver;
	public String NVSDevType;
	public String authkey;
	/**
	 * Optional, so OnLightState calls are guarded with a null check.
	 */
	private OnLightStateCallback callback;;
	/**
	 * Counts null packets seen by cycleListener and is never reset, so the timeout fires on the
	 * eleventh null packet and on each one after it.
	 */
	private int reCount = 0;
	/**
	 * Hold the state from the most recently decoded status reply: byte 0 sets onoff and byte 1
	 * sets random.
	 */
	boolean onoff, random;
	/**
	 * Exists only when the activity was opened without a UID and with "back" equal to 2. The first
	 * decoded reply dismisses it.
	 */
	private Dialog dialog;

	private String did, pwd;

	public void setOnLightStateCallback(OnLightStateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sends a lightCheck query, whose reply carries the status layout that ZigbeeCallback decodes.
	 */
	private void getRzi_zigbeeStatus() {
		LogTools.rzi("lightCheck");
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac = changMac(zdev.mac);
		byte[] b = DataExchange.dbStringToBytes(mac);
		String check = DataExchange.dbBytesToString(packet.lightCheck(b, null));
		controlRZI(check);
	}

	/**
	 * OnLightState(true) reports a bulb that is on with a non-zero colour, and false reports one
	 * that is off. OnTimeOut reports repeated empty replies.
	 */
	public static interface OnLightStateCallback {

		public void OnLightState(boolean isOn);

		public void OnTimeOut();
	}

	/**
	 * The dialog can't be dismissed with the back key, so only code such as a reply handler can
	 * close it.
	 */
	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView view = (TextView) v.findViewById(R.id.tipTextView);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}

	public boolean isShow() {
		// Reports false when no loading dialog was ever created.
		return dialog != null ? dialog.isShowing() : false;
	}

	public void setColor(int color) {
		// Delegates to the base activity's applySelectedColor.
		super.applySelectedColor(color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// did names the camera: it is the TransferMessage target and is matched against uid in
		// ZigbeeCallback. pwd is sent as loginpas.
		did = this.getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		zdev = (RziInfraredDevice) intent.getSerializableExtra("dev");
		UID = intent.getStringExtra("UID");
		if (UID != null) {
			dev_did = intent.getStringExtra("dev_did");
			dev_name = intent.getStringExtra("dev_name");
			rf_type = intent.getStringExtra("rf_type");
			dev_type = intent.getStringExtra("dev_type");
			dev_ver = intent.getStringExtra("dev_ver");
		} else {
			// Without a UID, a "back" value of 2 shows a blocking spinner until the bulb's status
			// reply arrives.
			if (intent.getIntExtra("back", 0) == 2) {
				dialog = createLoadingDialog(this);
				dialog.show();

			}
		}
		// Without this registration ZigbeeCallback receives no replies.
		BridgeService.setZigbeeInterface(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The time is handed to lightSleep unchanged.
	 */
	public void sendSleep(int time) {
		Log.e("info", "sendSleep");
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac2 = changMac(zdev.mac);
		byte[] bb = DataExchange.dbStringToBytes(mac2);
		String sleep = DataExchange
				.dbBytesToString(packet.lightSleep(bb, time));
		controlRZI(sleep);
	}

	/**
	 * The parameters shadow the colour fields of the same names, so sending does not update those
	 * fields.
	 */
	public void sendBulbColor(int red, int green, int blue, int white, int lux,
			int time) {
		Log.e("info", "sendBulbColor");
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac2 = changMac(zdev.mac);
		byte[] bb = DataExchange.dbStringToBytes(mac2);
		String sendBulbColor = DataExchange.dbBytesToString(packet.lightColor(
				bb, null, red, green, blue, white, lux, time));
		controlRZI(sendBulbColor);

	}

	public void sendBulbOpen() {
		Log.e("info", "sendBulbOpen");
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac = changMac(zdev.mac);
		byte[] b = DataExchange.dbStringToBytes(mac);
		String open = DataExchange.dbBytesToString(packet.lightOpen(b));
		controlRZI(open);

	}

	public void sendBulbClose() {
		Log.e("info", "sendBulbClose");
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac2 = changMac(zdev.mac);
		byte[] bb = DataExchange.dbStringToBytes(mac2);
		String close = DataExchange.dbBytesToString(packet.lightClose(bb));
		controlRZI(close);
	}

	// inserts a space after every two characters, dropping the trailing one
	private String changMac(String mac) {
		String input = mac;
		String regex = "(.{2})";
		// For example, "a1b2c3" becomes "a1 b2 c3 ".
		input = input.replaceAll(regex, "$1 ");
		// Drops that trailing space, giving "a1 b2 c3". An empty MAC makes substring throw.
		return input.substring(0, input.length() - 1);
	}

	/**
	 * Set from the "dev" extra. Its mac is the target of every command and the filter for incoming
	 * replies.
	 */
	private RziInfraredDevice zdev;

	/**
	 * Decodes status packets with the same byte layout as ZigbeeCallback. Unlike ZigbeeCallback,
	 * it reads colour, brightness and sleep time only when byte 1 (random) is non-zero. For a bulb
	 * reported on with an all-zero colour, it sends a close command instead of reporting.
	 */
	private OnRecvListener cycleListener = new OnRecvListener() {

		@Override
		public void OnRecvData(PacketCheck packetcheck) {

			System.out.println(packetcheck == null);

			if (packetcheck != null) {
				if (dialog != null)
					dialog.dismiss();

				System.out.println("state" + packetcheck.xdata[0]);
				// Indexes 0 to 15 are read below, so shorter payloads are skipped.
				if (packetcheck.xdata.length >= 16) {
					if (packetcheck.xdata[0] == 0) {
						onoff = false;
					} else {
						onoff = true;
					}
					if (packetcheck.xdata[1] == 0) {
						random = false;
					} else {
						random = true;
						if (mOnZigbeeBulbChangeListener != null) {
							mOnZigbeeBulbChangeListener.onBulbFree(random);
						}

						// Each channel is a two-byte pair: red bytes 2-3, green 4-5, blue 6-7,
						// white 8-9. Brightness uses 12-13 and sleep time 14-15.
						int red = DataExchange.twoByteToInt(
								packetcheck.xdata[2], packetcheck.xdata[3]);
						int green = DataExchange.twoByteToInt(
								packetcheck.xdata[4], packetcheck.xdata[5]);
						int blue = DataExchange.twoByteToInt(
								packetcheck.xdata[6], packetcheck.xdata[7]);
						int white = DataExchange.twoByteToInt(
								packetcheck.xdata[8], packetcheck.xdata[9]);
						Log.i(TAG, red + ":" + green + ":" + blue + ":" + white);

						if ((red == 0 && green == 0 && blue == 0 && white == 0)
								|| !onoff) {
							if (onoff) {
								Log.i(TAG, "回调设置关灯");
								sendBulbClose();
								return;
							} else {
								if (callback != null)
									callback.OnLightState(false);

							}
						} else {
							if (callback != null)
								callback.OnLightState(true);

						}
						int lightlux = DataExchange.twoByteToInt(
								packetcheck.xdata[10], packetcheck.xdata[11]);
						/*
						 * 亮度
						 */
						int lux = DataExchange.twoByteToInt(
								packetcheck.xdata[12], packetcheck.xdata[13]);
						int sleepTime = DataExchange.twoByteToInt(
								packetcheck.xdata[14], packetcheck.xdata[15]);
						System.out.println("statelux" + lux);
						if (mOnZigbeeBulbChangeListener != null) {
							mOnZigbeeBulbChangeListener.onSleepTime(sleepTime);
							mOnZigbeeBulbChangeListener.onColorChange(red,
									green, blue, white, lux);
						}

					}
				}

			} else {
				// The timeout also needs the loading dialog; without one, null packets are only
				// counted.
				if (reCount >= 10) {
					if (dialog != null) {
						dialog.dismiss();
						callback.OnTimeOut();
					}

				}
				reCount++;
			}

		}

	};

	/**
	 * A command X is sent as {"cmd":"X"} with cmd=2005, command=2 and type=2. ZigbeeCallback
	 * accepts only replies whose type and command are "2". The logged copy replaces the password
	 * with asterisks.
	 */
	private void controlRZI(String cmdjson1) {
		String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
		NativeCaller.TransferMessage(did,
				"trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json=" + json + "&loginuse=admin&loginpas="
						+ pwd, 1);
		LogTools.rzi("control***" + "trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=2&json=" + json
				+ "&loginuse=admin&loginpas=" + "******");
	}

	/**
	 * isRandom is passed to lightFree, and the bulb later reports it back in status byte 1.
	 */
	public void sendBulbFree(boolean isRandom) {
		LogTools.rzi("sendBulbFree" + isRandom);
		zigbeeLightControlPacket packet = new zigbeeLightControlPacket();
		packet.setPacketRemote(false);
		packet.setImportance(2);
		String mac2 = changMac(zdev.mac);
		byte[] bb = DataExchange.dbStringToBytes(mac2);
		String free = DataExchange.dbBytesToString(packet.lightFree(bb, null,
				isRandom));
		controlRZI(free);

	}

	private OnZigbeeBulbChangeListener mOnZigbeeBulbChangeListener;

	/**
	 * onBulbFree carries status byte 1, onColorChange carries RGBW plus brightness, and
	 * onSleepTime carries the sleep value from bytes 14-15.
	 */
	public interface OnZigbeeBulbChangeListener {
		public void onSleepTime(int sleepTime);

		public void onColorChange(int red, int green, int blue, int white,
				int lux);

		public void onBulbFree(boolean isFree);
	}

	public void setOnZigbeeBulbChangeListener(
			OnZigbeeBulbChangeListener mListener) {
		mOnZigbeeBulbChangeListener = mListener;
	}

	@Override
	public void ZigbeeCallback(String uid, String type, String command,
			String status, String json) {
		// Spaces are removed and case is lowered before matching, so a reply holding "A1 B2 C3"
		// matches mac "a1b2c3". Replies from other cameras or for other devices are ignored.
		if (did.equals(uid)
				&& json.trim().replace(" ", "").toLowerCase()
						.contains(zdev.mac.toLowerCase())) {
			// Only status "0" replies are decoded.
			if (did.equals(uid) && type.equals("2") && command.equals("2")
					&& status.equals("0")) {
				JSONObject obj = null;
				// A reply that isn't valid JSON leaves obj null and is ignored.
				try {
					obj = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obj != null) {
					String result = obj.optString("cmd");
					Log.e("vst2", "result 2005*" + result);

					// The last character of the cmd string is dropped before conversion, so an
					// empty cmd would throw.
					byte[] date = DataExchange.dbStringToBytes(result
							.substring(0, result.length() - 1));
					// check() is only logged. xdata is read whatever it returns.
					ZigbeePacketCheck packetcheck = new ZigbeePacketCheck(
							date, date.length);
					LogTools.rzi("result 2005* packetcheck.check()"
							+ packetcheck.check());
					if (packetcheck != null) {
						if (dialog != null)
							dialog.dismiss();

						if (packetcheck.xdata.length >= 16) {

							System.out.println("state" + packetcheck.xdata[0]);
							if (packetcheck.xdata[0] == 0) {
								onoff = false;
							} else {
								onoff = true;
							}
							if (packetcheck.xdata[1] == 0) {
								random = false;
							} else {
								random = true;
							}
							// Here onBulbFree is reported for both values of byte 1, and the
							// colour fields are always decoded.
							if (mOnZigbeeBulbChangeListener != null) {
								mOnZigbeeBulbChangeListener.onBulbFree(random);
							}

							int red = DataExchange.twoByteToInt(
									packetcheck.xdata[2], packetcheck.xdata[3]);
							int green = DataExchange.twoByteToInt(
									packetcheck.xdata[4], packetcheck.xdata[5]);
							int blue = DataExchange.twoByteToInt(
									packetcheck.xdata[6], packetcheck.xdata[7]);
							int white = DataExchange.twoByteToInt(
									packetcheck.xdata[8], packetcheck.xdata[9]);
							Log.i(TAG, red + ":" + green + ":" + blue + ":"
									+ white);

							// A bulb reported on with an all-zero colour returns here without
							// notifying either listener and without sending a close command.
							if ((red == 0 && green == 0 && blue == 0 && white == 0)
									|| !onoff) {
								if (onoff) {
									Log.i(TAG, "回调设置关灯");
									return;
								} else {
									if (callback != null)
										callback.OnLightState(false);

								}
							} else {
								if (callback != null)
									callback.OnLightState(true);
							}
							int lightlux = DataExchange.twoByteToInt(
									packetcheck.xdata[10], packetcheck.xdata[11]);
							/*
							 * 亮度
							 */
							int lux = DataExchange.twoByteToInt(
									packetcheck.xdata[12], packetcheck.xdata[13]);
							int sleepTime = DataExchange.twoByteToInt(
									packetcheck.xdata[14], packetcheck.xdata[15]);
							System.out.println("statelux" + lux);
							// The sleep time is delivered before the colour, so a listener sees
							// both from the same reply.
							if (mOnZigbeeBulbChangeListener != null) {
								mOnZigbeeBulbChangeListener.onSleepTime(sleepTime);
								mOnZigbeeBulbChangeListener.onColorChange(red,
										green, blue, white, lux);
							}
						}
					} else {
						if (reCount >= 10) {
							if (dialog != null) {
								dialog.dismiss();
								callback.OnTimeOut();
							}

						}
						reCount++;
					}

				}
			}
		}
	}

}
