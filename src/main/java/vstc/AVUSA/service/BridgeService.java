/*
 * Bridges the native P2P camera library to the app's screens. onCreate hands this service to
 * NativeCaller as the callback context, and onDestroy clears it. The callback methods then forward
 * each event to listeners kept in static fields. Screens fill those fields through the static
 * setters, or, after binding, through instance methods reached via ControllerBinder. Every field
 * holds at most one listener, so the latest registration wins. Each callback copies a field into a
 * local before the null check, so a concurrent unregister cannot make the call fail. The
 * forwarding itself runs on whatever thread the callback arrives on.
 */
package vstc.AVUSA.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.activity.AWiFiConfigureCameraSendActivity;
import vstc.AVUSA.activity.BLoginByDralenex;
import vstc.AVUSA.activity.BLoginByDralenexActivity;
import vstc.AVUSA.activity.CFirmWareUpgradeActivity;
import vstc.AVUSA.activity.EnvironmentDetailsActivity;
import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.activity.IFourPlayActivity;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.activity.ISDVideoPlayActivity;
import vstc.AVUSA.activity.ISceneModeActivity;
import vstc.AVUSA.activity.ITFPlayActivity;
import vstc.AVUSA.activity.SFirmWareUpgradeActivity;
import vstc.AVUSA.activity.SWifiSettingActivity;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.ErrResultAllInterface;
import vstc.AVUSA.utilss.RingtonePlayUtil;
import vstc.AVUSA.utilss.SettingData;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;
import vstc2.nativecaller.dao.CameraSettingDao;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * 接收P2P库的回调, 再交给注册了接口的界面
 */
public class BridgeService extends Service {
	private static final String TAG = "BridgeService";

	/**
	 * Static so the alarm code can reach it without an instance; it stays null until the service
	 * has been created, which playAlarmRingtone checks.
	 */
	public static RingtonePlayUtil ringTonePlayUtil;

	// 静态注册的回调接口
	private static StudyInterface studyInterface;
	/**
	 * Registering replaces whatever listener was in the slot. Most slots have no dedicated clear
	 * method, so a screen that leaves must pass null to its setter to stop receiving callbacks.
	 */
	private static ZigbeeInterface zigbeeInterface;
	private static CameraPresetInterface cameraPresetInterface;
	private static SenceInterface senceInterface;
	private static CallBackJsonInterface callBackJsonInterface;
	private static BabyCallInterface babyCallInterface;
	private static StopP2pLockAlarmInterface stopP2pLockAlarmInterface;
	private static SensorListActivityInterface sensornameInterface;
	private static SensorListActivityAllDataInterface sensorListInterface;
	private static NVSCameraListInterface nvsCameraListInterface;
	private static SDCardInterface sdCardInterface;
	private static PlayBackTFInterface playBackTFInterface;
	private static OneUpgradePPPPNotifyInterface oneUpgradePPPPNotifyInterface;
	private static SetWifiInterface setWifiInterface;
	private static IpcOpenInterface ipcOpenInterface;
	private static CameraSensorStatusInterface cameraSensorStatusInterface;
	/**
	 * This slot has no setter. CallBack_AlarmMessage points it at the home screen on a doorbell
	 * alarm, and while it is set, PPPPSnapshotNotify routes images here instead of to the home
	 * thumbnail handler.
	 */
	private static DoorBellCallBackInterface doorBellCallBackInterface;
	private static DefensePlanInterface defensePlanInterface;
	private static DatetimeInterface datetimeInterface;
	private static SetUsersInterface setUsersInterface;

	// 绑定服务后注册的界面
	private static IHomeMainActivity homeActivity;
	private static ICameraPlayActivity cameraPlayActivity;
	private static IFourPlayActivity fourPlayActivity;
	private static ISceneModeActivity sceneModeActivity;
	private static EnvironmentDetailsActivity environmentDetailsActivity;
	private static ITFPlayActivity tfPlayActivity;
	private static ISDVideoPlayActivity sdVideoPlayActivity;
	private static SWifiSettingActivity wifiSettingActivity;
	private static CFirmWareUpgradeActivity cFirmWareUpgradeActivity;
	private static SFirmWareUpgradeActivity sFirmWareUpgradeActivity;
	/**
	 * The three DAOs are registered the same way as the screens. Several callbacks, such as
	 * PPPPMsgNotify, video data and trans_cmd_string, reach them alongside the screens.
	 */
	private static CameraSettingDao cameraSettingDao;
	private static CameraSettingStatusDao cameraSettingStatusDao;
	private static CameraMainDao cameraMainDao;

	@Override
	public void onCreate() {
		super.onCreate();
		ringTonePlayUtil = RingtonePlayUtil.getInstance(this);
		// From here on the native library can call back into this object.
		NativeCaller.PPPPSetCallbackContext(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but every one of them leads to this same service
		// instance through getBridgeService.
		return new ControllerBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the service from the native side, so events are no longer delivered to a
		// destroyed service.
		NativeCaller.PPPPSetCallbackContext(null);
	}

	public class ControllerBinder extends Binder {
		public BridgeService getBridgeService() {
			return BridgeService.this;
		}
	}

	// ======================= 注册 =======================

	public static void setStudyInterface(StudyInterface i) {
		studyInterface = i;
	}

	public static void setZigbeeInterface(ZigbeeInterface i) {
		zigbeeInterface = i;
	}

	public static void setCameraPresetInterface(CameraPresetInterface i) {
		cameraPresetInterface = i;
	}

	public static void setSenceInterface(SenceInterface i) {
		senceInterface = i;
	}

	public static void setCallBackJsonInterface(CallBackJsonInterface i) {
		callBackJsonInterface = i;
	}

	public static void setBabyCallInterface(BabyCallInterface i) {
		babyCallInterface = i;
	}

	public static void setStopP2pLockAlarmInterface(StopP2pLockAlarmInterface i) {
		stopP2pLockAlarmInterface = i;
	}

	/**
	 * Has the same effect as setStopP2pLockAlarmInterface(null).
	 */
	public static void setStopP2pLockAlarmInterfaceToNull() {
		stopP2pLockAlarmInterface = null;
	}

	public static void setSensornameInterface(SensorListActivityInterface i) {
		sensornameInterface = i;
	}

	public static void setSensorListInterface(SensorListActivityAllDataInterface i) {
		sensorListInterface = i;
	}

	public static void setNVSCameraListInterface(NVSCameraListInterface i) {
		nvsCameraListInterface = i;
	}

	public static void setSDCardInterface(SDCardInterface i) {
		sdCardInterface = i;
	}

	public static void setPlayBackTFInterface(PlayBackTFInterface i) {
		playBackTFInterface = i;
	}

	public static void setOneUpgradePPPPNotifyInterface(OneUpgradePPPPNotifyInterface i) {
		oneUpgradePPPPNotifyInterface = i;
	}

	public static void setSetWifiInterface(SetWifiInterface i) {
		setWifiInterface = i;
	}

	public static void setIpcOpenInterface(IpcOpenInterface i) {
		ipcOpenInterface = i;
	}

	public static void setCameraSensorStatusInterface(CameraSensorStatusInterface i) {
		cameraSensorStatusInterface = i;
	}

	public static void setDefensePlanInterface(DefensePlanInterface i) {
		defensePlanInterface = i;
	}

	public static void setDatetimeInterface(DatetimeInterface i) {
		datetimeInterface = i;
	}

	public static void setSetUsersInterface(SetUsersInterface i) {
		setUsersInterface = i;
	}

	/**
	 * Ends doorbell snapshot routing, so later snapshots go to the home screen's thumbnail handler
	 * again.
	 */
	public static void setDoorBellToNull() {
		doorBellCallBackInterface = null;
	}

	/**
	 * Registers the home screen, which also becomes the doorbell snapshot target the next time a
	 * doorbell alarm arrives.
	 */
	public void CamerGridActivityInitNativeCaller(IHomeMainActivity activity) {
		homeActivity = activity;
	}

	public void setCameraPlayActivity(ICameraPlayActivity activity) {
		cameraPlayActivity = activity;
	}

	public void setPlayFourMyActivity(IFourPlayActivity activity) {
		fourPlayActivity = activity;
	}

	public void setSceneModeActivity(ISceneModeActivity activity) {
		sceneModeActivity = activity;
	}

	public void setEnvironmentDetailsActivity(EnvironmentDetailsActivity activity) {
		environmentDetailsActivity = activity;
	}

	/**
	 * The two overloads share a name but fill different slots, chosen by the argument's type at
	 * compile time.
	 */
	public void getPlayBackVideo(ITFPlayActivity activity) {
		tfPlayActivity = activity;
	}

	public void getPlayBackVideo(ISDVideoPlayActivity activity) {
		sdVideoPlayActivity = activity;
	}

	/**
	 * Registers the screen before sending the request, so the reply already has somewhere to go.
	 */
	public void getWifiParams(SWifiSettingActivity activity, String did, int type) {
		wifiSettingActivity = activity;
		NativeCaller.PPPPGetSystemParams(did, type);
	}

	/**
	 * Sends the same request without registering; the results reach whatever wifi settings screen
	 * is already registered, or nobody.
	 */
	public void getScanWifiParams(String did, int type) {
		NativeCaller.PPPPGetSystemParams(did, type);
	}

	public void getCameraSystemData(CFirmWareUpgradeActivity activity, String did, int type) {
		cFirmWareUpgradeActivity = activity;
		NativeCaller.PPPPGetSystemParams(did, type);
	}

	public void getCameraSystemData(SFirmWareUpgradeActivity activity, String did, int type) {
		sFirmWareUpgradeActivity = activity;
		NativeCaller.PPPPGetSystemParams(did, type);
	}

	public void setCameraSettingDao(CameraSettingDao dao) {
		cameraSettingDao = dao;
	}

	public void setCameraSettingStatusDao(CameraSettingStatusDao dao) {
		cameraSettingStatusDao = dao;
	}

	public void setCameraMainDao(CameraMainDao dao) {
		cameraMainDao = dao;
	}

	/**
	 * 界面退出时取消注册
	 */
	public void unbindSetNull(String name) {
		Log.i(TAG, "unbindSetNull:" + name);
		if (name.equals("IHomeMainActivity")) {
			homeActivity = null;
			// The doorbell slot only ever holds the home screen, so it is cleared together with
			// it.
			doorBellCallBackInterface = null;
		} else if (name.equals("CameraPlayActivity")) {
			cameraPlayActivity = null;
		} else if (name.equals("IFourPlayActivity")) {
			fourPlayActivity = null;
		} else if (name.equals("ISceneModeActivity")) {
			sceneModeActivity = null;
		} else if (name.equals("EnvironmentDetailsActivity")) {
			environmentDetailsActivity = null;
		} else if (name.equals("ITFPlayActivity")) {
			tfPlayActivity = null;
		} else if (name.equals("ISDVideoPlayActivity")) {
			sdVideoPlayActivity = null;
		} else if (name.equals("SWifiSettingActivity")) {
			wifiSettingActivity = null;
		} else if (name.equals("CFirmWareUpgradeActivity")) {
			cFirmWareUpgradeActivity = null;
		} else if (name.equals("SFirmWareUpgradeActivity")) {
			sFirmWareUpgradeActivity = null;
		}
	}

	// ======================= P2P库回调 =======================

	/**
	 * P2P状态(type 0)与连接方式(type 1)
	 */
	public void PPPPMsgNotify(String did, int type, int param) {
		Log.d(TAG, "PPPPMsgNotify did:" + did + ",type:" + type + ",param:" + param);
		// Every registered receiver gets every status change for every camera; no filtering by did
		// happens here.
		IHomeMainActivity home = homeActivity;
		if (home != null) {
			home.setPPPPMsgNotifyData(did, type, param);
		}
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.setPPPPMsgNotifyData(did, type, param);
		}
		IFourPlayActivity four = fourPlayActivity;
		if (four != null) {
			four.setPPPPMsgNotifyData(did, type, param);
		}
		ISceneModeActivity scene = sceneModeActivity;
		if (scene != null) {
			scene.setPPPPMsgNotifyData(did, type, param);
		}
		ITFPlayActivity tf = tfPlayActivity;
		if (tf != null) {
			tf.setPPPPMsgNotifyData(did, type, param);
		}
		ISDVideoPlayActivity sd = sdVideoPlayActivity;
		if (sd != null) {
			sd.setPPPPMsgNotifyData(did, type, param);
		}
		SWifiSettingActivity wifi = wifiSettingActivity;
		if (wifi != null) {
			wifi.setPPPPMsgNotifyData(did, type, param);
		}
		CameraSettingDao setting = cameraSettingDao;
		if (setting != null) {
			setting.setPPPPMsgNotifyData(did, type, param);
		}
		CameraSettingStatusDao status = cameraSettingStatusDao;
		if (status != null) {
			status.setPPPPMsgNotifyData(did, type, param);
		}
		CameraMainDao main = cameraMainDao;
		if (main != null) {
			main.setPPPPMsgNotifyData(did, type, param);
		}
		OneUpgradePPPPNotifyInterface upgrade = oneUpgradePPPPNotifyInterface;
		if (upgrade != null) {
			upgrade.upgradePPPP(did, type, param);
		}
	}

	/**
	 * snapshot.cgi 的图片: 门铃报警抓图, 否则是摄像机缩略图
	 */
	public void PPPPSnapshotNotify(String did, byte[] image, int len) {
		DoorBellCallBackInterface door = doorBellCallBackInterface;
		IHomeMainActivity home = homeActivity;
		// The doorbell target takes priority. While it is set, the home screen's
		// setPPPPSnapshotNotify receives no snapshots at all, even for cameras that did not ring.
		if (door != null) {
			door.getDoorBellData(did, image, len);
		} else if (home != null) {
			home.setPPPPSnapshotNotify(did, image, len);
		}
	}

	/**
	 * CGI 的返回 ("var name=value;")
	 */
	public void CallBack_CGIResult(String did, int cgi, String result) {
		Log.d(TAG, "CallBack_CGIResult did:" + did + ",cgi:" + cgi + ",result:" + result);
		// Routes by the CGI code the native side reports; codes not listed here are dropped after
		// logging.
		switch (cgi) {
		case ContentCommon.CGI_GET_STATUS: {
			IHomeMainActivity home = homeActivity;
			if (home != null) {
				home.CallBackGetStatus(did, result, cgi);
			}
			break;
		}
		case ContentCommon.CGI_GET_FACTORY_PARAM: {
			IHomeMainActivity home = homeActivity;
			if (home != null) {
				home.CallBackGetCameraPam(did, result, cgi);
			}
			break;
		}
		case ContentCommon.CGI_GET_CAMERA_PARAMS: {
			CameraSettingDao setting = cameraSettingDao;
			if (setting != null) {
				setting.camraInfoBack(did, result, cgi);
			}
			break;
		}
		// Get and set replies are handled the same way. The home screen updates its stored status,
		// and the single sensor-status listener, such as SAlarmFragment, updates its toggle.
		case ContentCommon.CGI_GET_SENSORSTATUS:
		case ContentCommon.CGI_SET_SENSORSTATUS: {
			IHomeMainActivity home = homeActivity;
			if (home != null) {
				home.setSensorStatus(did, result);
			}
			CameraSensorStatusInterface sensorStatus = cameraSensorStatusInterface;
			if (sensorStatus != null) {
				sensorStatus.CallBackSensorStatus(did, result, cgi);
			}
			break;
		}
		case ContentCommon.CGI_DEL_SENSOR:
		case ContentCommon.CGI_SET_SENSOR_NAME:
		case ContentCommon.CGI_SET_SENSOR_PRESET: {
			SensorListActivityInterface sensorname = sensornameInterface;
			if (sensorname != null) {
				sensorname.CallBackMessages(did, result, cgi);
			}
			break;
		}
		case ContentCommon.CGI_GET_SENSOR_PRESET: {
			CameraPresetInterface preset = cameraPresetInterface;
			if (preset != null) {
				preset.CallPresetBackMessages(did, result, cgi);
			}
			break;
		}
		case ContentCommon.CGI_SET_USERS: {
			SetUsersInterface users = setUsersInterface;
			if (users != null) {
				users.setUsersCallback(did, result);
			}
			break;
		}
		// trans_cmd_string replies carry their own sub-command and are split further in
		// transCmdString.
		case ContentCommon.CGI_TRANS_CMD_STRING:
			transCmdString(did, result);
			break;
		case ContentCommon.CGI_JSON: {
			CallBackJsonInterface json = callBackJsonInterface;
			if (json != null) {
				json.callBackJsonInterface(result);
			}
			break;
		}
		default:
			break;
		}
	}

	// trans_cmd_string.cgi: 2000 音乐盒, 2001 婴儿监护, 2005 红外(type 3)/Zigbee(type 2), 2006 场景定时, 2008 报警中心
	private void transCmdString(String did, String result) {
		String cmd = MyStringUtils.spitValue(result, "cmd=");
		String command = MyStringUtils.spitValue(result, "command=");
		String type = MyStringUtils.spitValue(result, "type=");
		String status = MyStringUtils.spitValue(result, "result=");
		String json = "";
		// The json value may itself contain ';', so it runs to the last ';' rather than the next
		// one. For cmd=2005;json={"a":"x;y"}; the result is {"a":"x;y"}. With no later ';' it runs
		// to the end of the text, and with no "json=" it stays empty.
		int j = result.indexOf("json=");
		if (j >= 0) {
			int end = result.lastIndexOf(';');
			json = end > j ? result.substring(j + 5, end) : result.substring(j + 5);
		}
		CameraSettingDao setting = cameraSettingDao;
		// The settings DAO sees every trans_cmd_string reply, whatever its cmd, before the
		// cmd-specific routing.
		if (setting != null) {
			setting.setCallBackTransCMDString(did, result);
		}
		// Music box and baby monitor replies go to two receivers. The raw text goes to the baby
		// call listener, and the parsed volume, play state, night light, file number and readings
		// go to the main DAO.
		if (cmd.equals("2000") || cmd.equals("2001")) {
			BabyCallInterface baby = babyCallInterface;
			if (baby != null) {
				baby.babyCallInterface(did, result);
			}
			CameraMainDao main = cameraMainDao;
			if (main != null) {
				main.setCallBackTransCMDString(status, did, command,
						MyStringUtils.spitValue(result, "volume="),
						MyStringUtils.spitValue(result, "playstate="),
						MyStringUtils.spitValue(result, "nightlight="),
						MyStringUtils.spitValue(result, "fileNO="),
						MyStringUtils.spitValue(result, "current_temp="),
						MyStringUtils.spitValue(result, "current_rh="),
						MyStringUtils.spitValue(result, "current_power="),
						MyStringUtils.spitValue(result, "current_charge="));
			}
		} else if (cmd.equals("2005")) {
			// Within cmd 2005 only type "3" goes to the Study listener; every other type, not just
			// "2", is treated as Zigbee.
			if (type.equals("3")) {
				StudyInterface study = studyInterface;
				if (study != null) {
					study.StudyCallback(did, type, command, status, json);
				}
			} else {
				ZigbeeInterface zigbee = zigbeeInterface;
				if (zigbee != null) {
					zigbee.ZigbeeCallback(did, type, command, status, json);
				}
				EnvironmentDetailsActivity env = environmentDetailsActivity;
				// The same activity can sit both in the Zigbee slot and in its own slot; this
				// identity check stops it from getting the same reply twice.
				if (env != null && env != zigbee) {
					env.ZigbeeCallback(did, type, command, status, json);
				}
			}
		} else if (cmd.equals("2006")) {
			SenceInterface sence = senceInterface;
			if (sence != null) {
				sence.senceCallback(did, command, MyStringUtils.spitValue(result, "sceneIndex="), status, json);
			}
		} else if (cmd.equals("2008")) {
			IpcOpenInterface ipc = ipcOpenInterface;
			if (ipc != null) {
				ipc.ipcOpenCallback(did, result);
			}
		} else if (cmd.equals("2017")) {
			DefensePlanInterface plan = defensePlanInterface;
			if (plan != null) {
				plan.defensePlanCallback(did, command, status, result);
			}
		}
	}

	/**
	 * 传感器列表, 每个通道(0~31)回调一次, count 为通道数
	 */
	public void CallBack_SensorList(String did, String name, int count, int sensorid1, int sensorid2, int sensorid3,
			int sensortype, int sensorstatus, int presetid, int id) {
		// Forwards each channel's call straight through; nothing is collected here.
		SensorListActivityAllDataInterface list = sensorListInterface;
		if (list != null) {
			list.CallBackMessage(did, name, count, sensorid1, sensorid2, sensorid3, sensortype, sensorstatus,
					presetid, id);
		}
	}

	/**
	 * 摄像机上报的报警/传感器消息
	 */
	public void CallBack_AlarmMessage(String did, String name, int headcmd, int selfcmd, int linkpreset,
			int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3) {
		Log.d(TAG, "CallBack_AlarmMessage did:" + did + ",sensortype:" + sensortype + ",action:" + sensoraction);
		IHomeMainActivity home = homeActivity;
		if (home != null) {
			home.CallBackDoorStatusMessage(did, name, headcmd, selfcmd, linkpreset, sensortype, sensoraction,
					channel, sensorid1, sensorid2, sensorid3);
			// Arm and disarm events also update the home screen's stored armed state, and a low
			// battery event updates its battery state. Both happen only while the home screen is
			// registered.
			if (sensoraction == ContentCommon.ALARM_ARM || sensoraction == ContentCommon.ALARM_DISARM) {
				home.changeCameraSensorStatus(did, sensoraction, true);
			} else if (sensoraction == ContentCommon.ALARM_LOW_BATTERY) {
				home.changetCameraLowbatStatus(did, name, headcmd, selfcmd, linkpreset, sensortype, sensoraction,
						channel, sensorid1, sensorid2, sensorid3, true);
			}
		}
		// A stop or disarm event also ends the lock alarm, whether or not the home screen is
		// registered.
		if (sensoraction == ContentCommon.ALARM_STOP || sensoraction == ContentCommon.ALARM_DISARM) {
			StopP2pLockAlarmInterface stop = stopP2pLockAlarmInterface;
			if (stop != null) {
				stop.stopP2pAlarm();
			}
		}
		// Doorbell handling needs the home screen. It is made the snapshot target first, so the
		// image requested next, which arrives through PPPPSnapshotNotify, goes to getDoorBellData.
		if (sensoraction == ContentCommon.ALARM_DOORBELL && home != null) {
			// 门铃: 抓一张图存到传感器图片里
			doorBellCallBackInterface = home;
			String pwd = LocalCameraData.getCameraPwd(did);
			NativeCaller.TransferMessage(did,
					"snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
		}
		// The ringtone plays for trigger and doorbell events even if no screen is registered.
		if (sensoraction == ContentCommon.ALARM_TRIGGER || sensoraction == ContentCommon.ALARM_DOORBELL) {
			playAlarmRingtone();
		}
	}

	private void playAlarmRingtone() {
		// There is no ring without the player, which exists only once the service is created, or
		// without a chosen ringtone path.
		if (ringTonePlayUtil == null || SettingData.ringtonePath == null) {
			return;
		}
		// The play mode is the position of the chosen alert name in alertWayArrayName: with names
		// {A, B, C} and alertWay B, way becomes 1. If the name is not found, or the array is null,
		// ALERT_ONE_MINUTE is used. With duplicate names, the last match wins.
		int way = SettingData.ALERT_ONE_MINUTE;
		if (SettingData.alertWayArrayName != null) {
			for (int i = 0; i < SettingData.alertWayArrayName.length; i++) {
				if (SettingData.alertWayArrayName[i].equals(SettingData.alertWay)) {
					way = i;
				}
			}
		}
		ringTonePlayUtil.playRingtone(SettingData.ringtonePath, way);
	}

	/**
	 * 实时视频: h264Data 1 为解码后的 YUV420, 0 为 JPEG
	 */
	public void CallBack_VideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int originFrameLen, int milistamp) {
		// Each live frame goes to every registered receiver; the four-view screen gets it without
		// the original frame length and the millisecond stamp.
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.setVideoData(did, videobuf, h264Data, len, width, height, time, originFrameLen, milistamp);
		}
		IFourPlayActivity four = fourPlayActivity;
		if (four != null) {
			four.setVideoData(did, videobuf, h264Data, len, width, height, time);
		}
		CameraSettingDao setting = cameraSettingDao;
		if (setting != null) {
			setting.setVideoData(did, videobuf, h264Data, len, width, height, time, originFrameLen, milistamp);
		}
		CameraMainDao main = cameraMainDao;
		if (main != null) {
			main.setVideoData(did, videobuf, h264Data, len, width, height, time, originFrameLen, milistamp);
		}
	}

	/**
	 * 未解码的视频帧(录像用)
	 */
	public void CallBack_H264Data(String did, byte[] h264, int type, int size, int sessid, int version, int time,
			int miltime) {
		// Raw frames go only to the single-camera play screen.
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.callBackH264Data(did, h264, type, size, sessid, version, time, miltime);
		}
	}

	/**
	 * 监听的音频, PCM
	 */
	public void CallBack_AudioData(String did, byte[] pcm, int len) {
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.setAudioData(pcm, len);
		}
	}

	/**
	 * TF卡回放的视频帧, frameType 100 为播放结束
	 */
	public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int streamid, int frameType, int originFrameLen) {
		ITFPlayActivity tf = tfPlayActivity;
		if (tf != null) {
			// Each playback screen is told the original frame length first and then given the
			// frame. When both screens are registered, both receive every frame.
			tf.CallBackOriFramLen(did, originFrameLen);
			tf.CallBack_PlaybackVideoData(did, videobuf, h264Data, len, width, height, time, streamid, frameType,
					originFrameLen);
		}
		ISDVideoPlayActivity sd = sdVideoPlayActivity;
		if (sd != null) {
			sd.CallBackOriFramLen(did, originFrameLen);
			sd.CallBack_PlaybackVideoData(did, videobuf, h264Data, len, width, height, time, streamid, frameType,
					originFrameLen);
		}
	}

	/**
	 * TF卡录像文件列表
	 */
	public void CallBack_RecordFileSearchResult(String did, String filename, int size, int recordcount,
			int pagecount, int pageindex, int pagesize, int bEnd) {
		PlayBackTFInterface tf = playBackTFInterface;
		if (tf != null) {
			tf.callBackRecordFileSearchResult(did, filename, size, recordcount, pagecount, pageindex, pagesize, bEnd);
		}
	}

	/**
	 * 视频参数
	 */
	public void CallBack_CameraParams(String did, int resolution, int brightness, int contrast, int hue,
			int saturation, int flip, int fram, int mode) {
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			// Video parameters go to the play screen and to the settings DAO alike.
			play.setCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip, fram, mode);
		}
		CameraSettingDao setting = cameraSettingDao;
		if (setting != null) {
			setting.setCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip, fram, mode);
		}
	}

	public void CallBack_WifiParams(String did, int enable, String ssid, int channel, int mode, int authtype,
			int encrypt, int keyformat, int defkey, String key1, String key2, String key3, String key4,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		SWifiSettingActivity wifi = wifiSettingActivity;
		if (wifi != null) {
			wifi.CallBack_WifiParams(did, enable, ssid, channel, mode, authtype, encrypt, keyformat, defkey, key1,
					key2, key3, key4, key1_bits, key2_bits, key3_bits, key4_bits, wpa_psk);
		}
	}

	public void CallBack_WifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1,
			int mode, int channel, int bEnd) {
		SWifiSettingActivity wifi = wifiSettingActivity;
		if (wifi != null) {
			wifi.CallBack_WifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, bEnd);
		}
	}

	public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.CallBack_DatetimeParams(did, now, tz, ntp_enable, ntp_svr);
		}
		// Both the play screen and the date/time listener receive the same values.
		DatetimeInterface datetime = datetimeInterface;
		if (datetime != null) {
			datetime.callBackDatetimeParams(did, now, tz, ntp_enable, ntp_svr);
		}
	}

	/**
	 * 设备状态: 固件版本, 报警状态, SD卡
	 */
	public void CallBack_CameraStatusParams(String did, String sysver, String devname, String devid, String appver,
			String oemid, int alarmstatus, int sdcardstatus, int sdcardtotalsize, int sdcardremainsize) {
		// Both upgrade screens and the main DAO get the status, but only CFirmWareUpgradeActivity
		// receives the alarm and SD card fields.
		CFirmWareUpgradeActivity c = cFirmWareUpgradeActivity;
		if (c != null) {
			c.CallBack_CameraStatusParams(did, sysver, devname, devid, appver, oemid, alarmstatus, sdcardstatus,
					sdcardtotalsize, sdcardremainsize);
		}
		SFirmWareUpgradeActivity s = sFirmWareUpgradeActivity;
		if (s != null) {
			s.CallBack_CameraStatusParams(did, sysver, appver, oemid);
		}
		CameraMainDao main = cameraMainDao;
		if (main != null) {
			main.CallBack_CameraStatusParams(did, sysver, appver, oemid);
		}
	}

	/**
	 * 录像计划与SD卡状态
	 */
	public void CallBack_RecordSchParams(String did, int record_cover_enable, int record_timer, int record_size,
			int record_chnl, int record_time_enable, int[] schedule, int record_sd_status, int sdtotal, int sdfree,
			int audio_enble) {
		SDCardInterface sd = sdCardInterface;
		if (sd != null) {
			// While the SD card listener is registered, schedule must hold at least 21 values.
			// They are spread in order over the 21 day parameters, three per day from Sunday to
			// Saturday, so schedule[0] is sun_0 and schedule[20] is sat_2. A shorter array throws
			// before the play screen is told.
			sd.callBackRecordSchParams(did, record_cover_enable, record_timer, record_size, record_chnl,
					record_time_enable, schedule[0], schedule[1], schedule[2], schedule[3], schedule[4],
					schedule[5], schedule[6], schedule[7], schedule[8], schedule[9], schedule[10], schedule[11],
					schedule[12], schedule[13], schedule[14], schedule[15], schedule[16], schedule[17],
					schedule[18], schedule[19], schedule[20], record_sd_status, sdtotal, sdfree, audio_enble);
		}
		ICameraPlayActivity play = cameraPlayActivity;
		if (play != null) {
			play.callBack_RecordSchParams(did, record_sd_status, sdtotal, sdfree);
		}
	}

	/**
	 * 设置参数的结果, result 1 成功
	 */
	public void CallBack_SetSystemParamsResult(String did, int paramType, int result) {
		// Only wifi results reach the two wifi receivers. The SD card listener gets every result
		// type and must check paramType itself.
		if (paramType == ContentCommon.MSG_TYPE_SET_WIFI) {
			SetWifiInterface setWifi = setWifiInterface;
			if (setWifi != null) {
				setWifi.SetWifiCallBack(did, paramType, result);
			}
			SWifiSettingActivity wifi = wifiSettingActivity;
			if (wifi != null) {
				wifi.CallBack_SetSystemParamsResult(did, paramType, result);
			}
		}
		SDCardInterface sd = sdCardInterface;
		if (sd != null) {
			sd.callBackSetSystemParamsResult(did, paramType, result);
		}
	}

	/**
	 * 局域网搜索结果
	 */
	public void CallBack_SearchResult(int cameraType, String mac, String name, String did, String ip, int port) {
		// cameraType is not used; each LAN search hit is stored through LANCamera.addCamera.
		LANCamera.addCamera(did, name, mac, ip, port);
	}

	// ======================= 工具 =======================

	/**
	 * 全角转半角, 文字排版整齐
	 */
	public static String ToDBC(String input) {
		return AWiFiConfigureCameraSendActivity.ToDBC(input);
	}

	/**
	 * 注销: 清除自动登录、第三方登录、保存的密码和手势密码, toLogin 为 true 时回到登录界面
	 */
	public static void SignOut(Context context, boolean toLogin) {
		// Each setting is written with commit, which writes synchronously, so the logout is stored
		// before the login screen starts.
		context.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", "").commit();
		context.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("qq_username", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userpwd", "").commit();
		MySharedPreferenceUtil.putString(context, "lock_pwd", null);
		MySharedPreferenceUtil.putBoolean(context, "start_home", false);
		if (toLogin) {
			Intent intent;
			// The login screen class depends on the oemid, compared ignoring case.
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				intent = new Intent(context, BLoginByDralenexActivity.class);
			} else {
				intent = new Intent(context, BLoginByDralenex.class);
			}
			intent.putExtra("isLogin", "1");
			// The context passed to this static helper may not be an activity, and starting an
			// activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// Runs after startActivity, so the login screen has already been requested when
			// BaseApplication's exit is called.
			BaseApplication.getInstance().exit();
		}
	}

	/**
	 * 显示最近一次登录失败的原因
	 */
	public static class ResultErrAllDialog extends AlertDialog implements ErrResultAllInterface {
		public ResultErrAllDialog(Context context) {
			super(context);
		}

		/**
		 * Only the message is used; did and session are ignored, and the text replaces any earlier
		 * message.
		 */
		@Override
		public void lastLoginInfo(String did, int session, String errMsg) {
			setMessage(errMsg);
		}
	}

	// ======================= 回调接口 =======================

	public interface StudyInterface {
		void StudyCallback(String uid, String type, String command, String status, String json);
	}

	public interface CameraPresetInterface {
		void CallPresetBackMessages(String did, String resultPbuf, int cmd);
	}

	public interface CallBackJsonInterface {
		void callBackJsonInterface(String jsonString);
	}

	public interface BabyCallInterface {
		void babyCallInterface(String uid, String cgi);
	}

	public interface SenceInterface {
		void senceCallback(String uid, String command, String sceneIndex, String status, String json);
	}

	public interface SDCardInterface {
		/**
		 * The parameter order is fixed by CallBack_RecordSchParams, which fills the 21 schedule
		 * arguments from schedule[0] through schedule[20].
		 */
		void callBackRecordSchParams(String did, int record_cover_enable, int record_timer, int record_size,
				int record_chnl, int record_time_enable, int record_schedule_sun_0, int record_schedule_sun_1,
				int record_schedule_sun_2, int record_schedule_mon_0, int record_schedule_mon_1,
				int record_schedule_mon_2, int record_schedule_tue_0, int record_schedule_tue_1,
				int record_schedule_tue_2, int record_schedule_wed_0, int record_schedule_wed_1,
				int record_schedule_wed_2, int record_schedule_thu_0, int record_schedule_thu_1,
				int record_schedule_thu_2, int record_schedule_fri_0, int record_schedule_fri_1,
				int record_schedule_fri_2, int record_schedule_sat_0, int record_schedule_sat_1,
				int record_schedule_sat_2, int record_sd_status, int sdtotal, int sdfree, int audio_enble);

		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface PlayBackTFInterface {
		void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount,
				int pageindex, int pagesize, int bEnd);
	}

	public interface OneUpgradePPPPNotifyInterface {
		/**
		 * Receives every PPPPMsgNotify event, just as the registered screens do.
		 */
		void upgradePPPP(String did, int type, int param);
	}

	public interface StopP2pLockAlarmInterface {
		void stopP2pAlarm();
	}

	public interface SetWifiInterface {
		void SetWifiCallBack(String did, int paramType, int result);
	}

	public interface IpcOpenInterface {
		void ipcOpenCallback(String uid, String result);
	}

	public interface CameraSensorStatusInterface {
		/**
		 * Called from CallBack_CGIResult for both the get and the set sensor-status codes; cmd
		 * tells which one.
		 */
		void CallBackSensorStatus(String did, String resultPbuf, int cmd);
	}

	/** trans_cmd_string.cgi cmd=2017: 定时布防计划 (command 1 设置, 2 读取) */
	public interface DefensePlanInterface {
		void defensePlanCallback(String uid, String command, String status, String result);
	}

	public interface DatetimeInterface {
		void callBackDatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr);
	}

	/** set_users.cgi 的结果 */
	public interface SetUsersInterface {
		void setUsersCallback(String did, String result);
	}
}
