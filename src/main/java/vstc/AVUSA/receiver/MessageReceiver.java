/*
 * Turns incoming push messages into on-screen alerts for an Android app, and holds the lookups
 * those alerts need. The push entry method stores a news flag, broadcasts refresh actions and
 * normalises the date. It then either shows a top banner dialog or dispatches by event name to the
 * lock, doorbell, baby-cry or D1 picture alert screens. The screen helpers look up camera
 * credentials in the local database, then either refresh an alert activity already in front
 * through its static updateEvent or start it in a new task. Static fields hold the shared
 * notification manager, the current banner dialog and a callback that stops a lock alarm, so all
 * of this is process-wide state.
 */
package vstc.AVUSA.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONObject;

import vstc.AVUSA.activity.BSplashActivity;
import vstc.AVUSA.bean.affair.AlarmAffiar;
import vstc.AVUSA.bean.affair.DorrBellAffiar;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.PushTipDialog;
import vstc.AVUSA.push.BabyAlarmActivity;
import vstc.AVUSA.push.DoorBellAlarmActivity;
import vstc.AVUSA.push.LockAlarmActivity;
import vstc.AVUSA.push.TakePicDoorBellPushActivity;
import vstc.AVUSA.utils.DateUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MNotification;

public class MessageReceiver {
	public static final String LogTag = "TPushReceiver";
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	/**
	 * Notification manager shared by the notification methods; BeginDownNotification and the push
	 * entry method set it, and the baby-cry notification branch reads it without setting it.
	 */
	private static NotificationManager newsMessageMgr;
	/**
	 * Banner dialog shown by showTopDiolog, kept static so the next banner can dismiss it;
	 * setParams reads its window.
	 */
	private static Dialog local;
	private static MNotification notification;
	/**
	 * Callback registered by a screen that can silence a lock alarm. The push handler calls it on
	 * a "cancel" event only while the lock or doorbell alarm screen is in front. It stays set
	 * until setStopLockAlarmInterfaceToNull clears it.
	 */
	public static StopLockAlarmInterface mStopLockAlarmInterface;
	private int pushID = 0;

	public static void setStopLockAlarmInterface(StopLockAlarmInterface mmStopLockAlarmInterface) {
		mStopLockAlarmInterface = mmStopLockAlarmInterface;
	}

	public static void setStopLockAlarmInterfaceToNull() {
		mStopLockAlarmInterface = null;
	}

	/**
	 * Maps an alarm code string to a localized label. Codes "21", "22" and "23" are matched as
	 * decimal text first. Every other code is parsed as a decimal int and its hex form is matched,
	 * so "11" becomes "b" (sensor open) and "20" becomes "14" (doorbell). A code that matches
	 * nothing returns "0", and non-numeric text throws NumberFormatException.
	 */
	public  static String getDZ(Context ctxt, String dz) {
		Log.e("getDZ*******", dz);
		String string;
		if (dz.equals("21")) {
			string = ctxt.getResources().getString(R.string.c_device_hyperthermia);
		} else if (dz.equals("22")) {
			string = ctxt.getResources().getString(R.string.c_device_lowtemperature);
		} else if (dz.equals("23")) {
			string = ctxt.getResources().getString(R.string.c_device_lowvoltage);
		} else {

			// Hex text is lowercase with no prefix or padding, so decimal 10 gives "a" and decimal
			// 16 gives "10", the delete-all-sensors label.
			String actiong = Integer.toHexString(Integer.parseInt(dz));

			// Worked case: decimal 12 gives "c" and decimal 18 gives "12", and both map to the
			// motion alarm label; decimal 24 gives "18", baby cry.
			string = actiong.equals("0") ? ctxt.getResources().getString(R.string.m0)
					: actiong.equals("1") ? ctxt.getResources().getString(R.string.sensor_Alarm)
							: actiong.equals("2") ? ctxt.getResources().getString(R.string.sensor_Lowbattery)
									: actiong.equals("5") ? ctxt.getResources().getString(R.string.sensor_list_Arming)
											: actiong.equals("6") ? ctxt.getResources().getString(R.string.sensor_list_disArming)
													: actiong.equals("7") ? ctxt.getResources().getString(R.string.sensor_sos)
															: actiong.equals("8") ? ctxt.getResources().getString(R.string.sensor_code)
																	: actiong.equals("10") ? ctxt.getResources()
																			.getString(R.string.sensor_Delete_all_sensors)
																			: actiong.equals("11") ? ctxt.getResources()
																					.getString(R.string.sensor_stop_code)
																					: actiong.equals("12") ? ctxt
																							.getResources()
																							.getString(R.string.alerm_motion_alarm)
																							: actiong.equals("13") ? ctxt
																									.getResources()
																									.getString(R.string.sdcard_video_gpio)
																									: actiong
																											.equals("a") ? ctxt
																											.getResources()
																											.getString(R.string.sensor_Doorbell)
																											: actiong
																													.equals("b") ? ctxt
																													.getResources()
																													.getString(
																															R.string.sensor_open)
																													: actiong
																															.equals("c") ? ctxt
																															.getResources()
																															.getString(
																																	R.string.alerm_motion_alarm)
																															: actiong
																																	.equals("d") ? ctxt
																																	.getResources()
																																	.getString(
																																			R.string.sensor_CameraGroups)
																																	: actiong
																																			.equals("e") ? ctxt
																																			.getResources()
																																			.getString(
																																					R.string.sensor_cancel_alarm)
																																			: actiong
																																					.equals("14") ? ctxt
																																					.getResources()
																																					.getString(
																																							R.string.sensor_Doorbell)
																																					: actiong
																																							.equals("18") ? ctxt
																																							.getResources()
																																							.getString(
																																									R.string.sensor_babycry)
																																							: "0";
		}
		return string;
	}
	/**
	 * Maps a sensor type code to a localized type name by parsing it as decimal and matching its
	 * hex form, as getDZ does, but with no decimal pre-check. So "10" gives "a" (camera), "16"
	 * gives "10" (also camera) and "33" gives "21" (high temperature). Unknown codes return "0",
	 * and non-numeric text throws NumberFormatException.
	 */
	public static String getType(Context ctxt,String tpye){
		LogTools.LogWe("tpye:"+tpye);
		String  string;
		String actiong = Integer.toHexString(Integer.parseInt(tpye));
		string = actiong.equals("1") ? ctxt.getResources().getString(
				R.string.sensor_type_door)
				: actiong.equals("2") ? ctxt.getResources().getString(
				R.string.sensor_type_infrared)
				: actiong.equals("3") ? ctxt.getResources().getString(
				R.string.sensor_type_smoke)
				: actiong.equals("4") ? ctxt.getResources().getString(
				R.string.sensor_type_gas)
				: actiong.equals("7") ? ctxt.getResources().getString(
				R.string.sensor_type_remote)
				: actiong.equals("8") ? ctxt.getResources().getString(
				R.string.sensor_type_siren)
				: actiong.equals("9") ? ctxt.getResources().getString(
				R.string.sensor_type_shock)
				: actiong.equals("10") ? ctxt.getResources().getString(
				R.string.sensor_type_camera)
				: actiong.equals("11") ? ctxt.getResources().getString(
				R.string.sensor_type_curtain)
				: actiong.equals("a") ? ctxt.getResources().getString(
				R.string.sensor_type_camera)
				: actiong.equals("21") ? ctxt.getResources().getString(R.string.c_device_hyperthermia)
				:actiong.equals("22") ? ctxt.getResources().getString(R.string.c_device_lowtemperature)
				:actiong.equals("23") ? ctxt.getResources().getString(R.string.c_device_lowvoltage)
				:actiong.equals("b") ? ctxt.getResources().getString(R.string.sensor_type_curtain)
		:"0";
		return string;
	}

	/**
	 * True when the top activity of the front task is the lock alarm or doorbell alarm screen,
	 * matched by full class name. The alert helpers use it to choose between refreshing the open
	 * screen and starting a new one.
	 */
	@SuppressLint("NewApi")
	private static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the front one, so an empty list leaves nothing to
		// inspect and the answer is false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.AVUSA.push.LockAlarmActivity") || currentPackageName
						.equals("vstc.AVUSA.push.DoorBellAlarmActivity"))) {
			return true;
		}
		return false;
	}
	/**
	 * Same front-task check as isRunningForeground, but true only for the baby-cry alarm screen.
	 */
	@SuppressLint("NewApi")
	private static boolean isBabyRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.AVUSA.push.BabyAlarmActivity"))) {
			return true;
		}
		return false;
	}
	/**
	 * Same front-task check, but true only for the D1 picture doorbell screen; startD1 uses it to
	 * decide whether to update that screen or launch it.
	 */
	@SuppressLint("NewApi")
	private static boolean isD1RunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.AVUSA.push.TakePicDoorBellPushActivity"))) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the package, not the class, of the front task's top activity with this app's
	 * package, so any screen of the app being in front counts.
	 */
	public static boolean AppisRunningTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();

		if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Scans at most 30 running services and returns true at the first whose class name equals
	 * className exactly; an empty list gives false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {

			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Returns the versionName of this app's own package. If the package manager cannot find the
	 * package, it prints the stack trace and returns null.
	 */
	public static String getVersionName(Context c) {
		PackageManager packageManager = c.getPackageManager();
		PackageInfo packInfo = null;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return version;
	}

	// Stretches the dialog to the full screen width
	@SuppressWarnings("deprecation")
	public static void setParams(ViewGroup.LayoutParams lay) {
		// The metrics come from the display of the banner dialog's window, so local must already
		// hold a dialog; showTopDiolog assigns it before calling this.
		DisplayMetrics dm = new DisplayMetrics();
		local.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View rootview = local.getWindow().getDecorView();
		rootview.getWindowVisibleDisplayFrame(rect);
		// The visible frame is read into rect, but only the display width is written into lay, so
		// the height and other fields keep what the caller set.
		lay.width = dm.widthPixels;

	}

	/**
	 * Posts one auto-cancel notification with the update tip text under the id R.string.app_name,
	 * so a later notify with that id from this class replaces it. It also sets the shared
	 * newsMessageMgr and notification fields.
	 */
	public static void BeginDownNotification(Context context) {
		newsMessageMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.backupdatetip);
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Each assignment replaces the previous one, so the notification ends with DEFAULT_ALL:
		// sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_ALL;
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = context.getString(R.string.backupdatetip);
		Intent notificationIntent = new Intent();
		PendingIntent contentItent = PendingIntent
				.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
		newsMessageMgr.notify(R.string.app_name, notification);

	}

	// cnum is db sensor id
	public static String getDBSensorList(Context context, int cnum) {
		// Walks every stored sensor row and returns the name of the first row whose id parts
		// encode cnum. It returns "0" when no row matches or the cursor is null.
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.getAllNVSSensorFromDb();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Columns are read by position: 0 device id, 1 row id, 2 name, 3 type, and 4 to 6
				// the three id parts.
				String did = cursor.getString(0);
				int id = cursor.getInt(1);
				String name = cursor.getString(2);
				int type = cursor.getInt(3);
				int sensorid1 = cursor.getInt(4);
				int sensorid2 = cursor.getInt(5);
				int sensorid3 = cursor.getInt(6);
				LogTools.e("db query sensorlist:" + did + ",id:" + id + ",name:" + name + ",type:" + type);
				// Encoding is sensorid1*10000 + sensorid2*100, with or without sensorid3 added;
				// parts 3, 5 and 7 match cnum 30500 or 30507.
				if (sensorid1 * 10000 + sensorid2 * 100 == cnum || sensorid1 * 10000 + sensorid2 * 100 + sensorid3 == cnum)
					return name;
			}
		}
		return "0";
	}

	/**
	 * Main-looper handler, recreated on each showTopDiolog call, so the dialog is built on the UI
	 * thread whichever thread calls in.
	 */
	private static Handler handler;

	/**
	 * Shows a top-of-screen banner with the alert title and time, replacing any banner still
	 * showing.
	 */
	public static void showTopDiolog(final Context context, final String contentTitle, final String time) {
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				// Dismissing first keeps at most one banner from this class on screen, because
				// local is overwritten next.
				if (local != null && local.isShowing())
					local.dismiss();
				local = new PushTipDialog(context, R.style.MyDialog, contentTitle, time);

				// setType is called twice, and the second call wins, so the window ends as
				// TYPE_SYSTEM_ALERT.
				local.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				WindowManager.LayoutParams lp = local.getWindow().getAttributes();

				local.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				local.getWindow().setGravity(Gravity.TOP);
				// With TOP gravity, y moves the banner 50 pixels down from the top edge. setParams
				// then stretches it to the full display width before show.
				lp.y = 50;
				setParams(lp);
				local.show();
			}
		});

	}

	/**
	 * Callback for silencing a lock alarm, stored in mStopLockAlarmInterface.
	 */
	public static interface StopLockAlarmInterface {
		public void stopAlarm();
	}

	/**
	 * Opens or refreshes the lock alarm screen for device did. Camera user and password come from
	 * the first camera row whose id equals did, ignoring case. If no row matches they keep the
	 * last row's values, or stay null when there are no rows.
	 */
	@SuppressLint("InlinedApi")
	public static void showWindowDiolog(Context context, String did, String rea, String stype, String linkname,
			String date, int cnum) {
		String user = null, pwd = null;
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String id = cursor.getString(2);
				user = cursor.getString(3);
				pwd = cursor.getString(4);
				if (did.equalsIgnoreCase(id)) {
					break;
				}
			}
		}
		cursor.close();
		dbUtil.close();
		// If the lock or doorbell alarm screen is in front, it is refreshed with the label from
		// getDZ. The push path passes rea "0", which getDZ turns through hex "0" into the
		// R.string.m0 label. Otherwise the screen starts in a new task with an AlarmAffiar that
		// carries the raw rea code.
		if (isRunningForeground(context)) {
			if (linkname != null) {
				LockAlarmActivity.updateEvent(did, user, pwd, linkname, getDZ(context, rea), date);
			}
		} else {
			Intent intentAlarm = new Intent(context, LockAlarmActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
			intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentAlarm.putExtra("alarm", new AlarmAffiar(did, user, pwd, date, linkname, rea));
			context.startActivity(intentAlarm);

		}
	}

	/**
	 * Bell screen
	 * 
	 * */

	@SuppressLint("InlinedApi")
	public static void showDoorWindowDiolog(Context context, String uid, String linkname, String date) {

		DatabaseUtil dbUtil = new DatabaseUtil(context);
		// Both branches run the same camera lookup as showWindowDiolog. Then either the screen in
		// front is refreshed or DoorBellAlarmActivity starts with a DorrBellAffiar. The event text
		// is always the doorbell label, and nothing is shown in either branch when linkname is
		// null.
		if (isRunningForeground(context)) {
			String user = null, pwd = null;
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(1);
					String id = cursor.getString(2);
					user = cursor.getString(3);
					pwd = cursor.getString(4);
					if (uid.equalsIgnoreCase(id)) {
						break;
					}
				}
			}
			cursor.close();
			dbUtil.close();
			if (linkname != null)
				DoorBellAlarmActivity.updateEvent(uid, user, pwd, linkname,
						context.getResources().getString(R.string.sensor_Doorbell), date);
		} else {
			String user = null, pwd = null;
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(1);
					String id = cursor.getString(2);
					user = cursor.getString(3);
					pwd = cursor.getString(4);
					if (uid.equalsIgnoreCase(id)) {
						break;
					}
				}
			}
			cursor.close();
			dbUtil.close();
			if (linkname != null) {
				Intent i = new Intent(context, DoorBellAlarmActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("doorbell", new DorrBellAffiar(uid, user, pwd, date, linkname, context.getResources()
						.getString(R.string.sensor_Doorbell)));
				context.startActivity(i);
			}
		}

	}

	/**
	 * Baby screen
	 * 
	 * */

	@SuppressLint("InlinedApi")
	public static void showBabyWindowDiolog(Context context, String uid, String linkname, String date) {

		// The preference key uid + "_baby_push_type" picks the alert style per device. True means
		// a full alarm screen; false or unset means a system notification titled with linkname.
		if (MySharedPreferenceUtil.getBoolean(context, uid + "_baby_push_type", false) == true) {

			LogTools.e("window");
			DatabaseUtil dbUtil = new DatabaseUtil(context);
			// Only the baby alarm screen counts as in front here. If it is in front it is
			// refreshed through updateEvent; otherwise BabyAlarmActivity starts with plain extras
			// for did, user, pwd, name, event and the date under "data".
			if (isBabyRunningForeground(context)) {
				String user = null, pwd = null;
				dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String id = cursor.getString(2);
						user = cursor.getString(3);
						pwd = cursor.getString(4);
						if (uid.equalsIgnoreCase(id)) {
							break;
						}
					}
				}
				cursor.close();
				dbUtil.close();
				if (linkname != null)
					BabyAlarmActivity.updateEvent(uid, user, pwd, linkname,
							context.getResources().getString(R.string.sensor_babycry), date);
			} else {
				String user = null, pwd = null;
				dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String id = cursor.getString(2);
						user = cursor.getString(3);
						pwd = cursor.getString(4);
						if (uid.equalsIgnoreCase(id)) {
							break;
						}
					}
				}
				cursor.close();
				dbUtil.close();
				if (linkname != null) {
					Intent i = new Intent(context, BabyAlarmActivity.class);
					i.putExtra("did", uid);
					i.putExtra("user", user);
					i.putExtra("pwd", pwd);
					i.putExtra("data", date);
					i.putExtra("name", linkname);
					i.putExtra("event", context.getResources().getString(R.string.sensor_babycry));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		} else {

			LogTools.e("syste");
			// This branch replaces the shared notification field and posts under id
			// R.string.app_name, which replaces any earlier notification with that id. It relies
			// on newsMessageMgr having been set by the push entry method or BeginDownNotification.
			notification = new MNotification();
			notification.icon = R.drawable.eye4;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = linkname;
			CharSequence contentText = linkname;
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("isNotifiy", "isNotifiy");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			newsMessageMgr.notify(R.string.app_name, notification);
		}

	}

	/**
	 * Entry point for each push message. Steps run in order: the "news" flag is stored and
	 * "com.message.news" broadcast, then the date is normalised. Only when customContent is
	 * non-null is "com.message.add.items" broadcast and the event dispatched. Any exception during
	 * dispatch, including one from a null event, is caught and printed.
	 */
	public static void getXGPushNotification(Context context, String customContent, final String event,
			final String alert, String date) {
		newsMessageMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		MySharedPreferenceUtil.putBoolean(context, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		context.sendBroadcast(intent);
		// A date starting with "20" is read as compact yyyyMMddHHmm digits and rewritten as
		// "yyyy-MM-dd HH:mm"; fewer than 12 characters makes substring throw, outside the try.
		// Dates starting with "14", "15" or "16" go to DateUtils.getUnixToNormal as Unix time, and
		// any other date is kept as is.
		if (date.startsWith("20")) {
			StringBuffer overTime = new StringBuffer();
			overTime.append(date.substring(0, 4));
			overTime.append("-");
			overTime.append(date.substring(4, 6));
			overTime.append("-");
			overTime.append(date.substring(6, 8));
			overTime.append(" ");
			overTime.append(date.substring(8, 10));
			overTime.append(":");
			overTime.append(date.substring(10, 12));
			date = overTime.toString();

		} else if (date.startsWith("14") || date.startsWith("15") || date.startsWith("16")) {
			// Unix timestamp
			date = DateUtils.getUnixToNormal(date);

		}
		LogTools.print("getui  content:" + customContent);
		if (customContent != null) {
			Intent it = new Intent("com.message.add.items");
			context.sendBroadcast(it);
			LogTools.LogWe("====ISEXIT======" + MySharedPreferenceUtil.getBoolean(context, "isexit", false));
			try {

				// The banner path is taken when the "isexit" preference is true, one of the app's
				// screens is in front and the keyguard is not restricting input. A "cancel" while
				// the lock or doorbell alarm screen is in front is excluded so that it reaches the
				// cancel branch. D1 events still get their own screen here instead of a banner.
				if (MySharedPreferenceUtil.getBoolean(context, "isexit", false) == true && AppisRunningTop(context) == true && getScreenState(context) == false
						&& !(event.equals("cancel") && isRunningForeground(context))) {
					if (event.equals("D1")||event.equals("D1-alarm")) {
						startD1(context,customContent,date,event,alert);
					} else {
						showTopDiolog(context, alert, date);
					}

				} else {

				
				// Otherwise the event name picks the action. Each JSON payload needs a "uid" key,
				// and a parse failure is printed and skips that alert.
				if (event.equals("alarm")) {

					try {
						JSONObject object = new JSONObject(customContent);
						String uid = object.getString("uid");
						// Fixed arguments are rea "0", stype "0", date "0" and cnum 1, with alert
						// used as the screen's link name.
						showWindowDiolog(context, uid, "0", "0", alert, "0", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (event.equals("notice")) {
					// "notice" builds a splash-screen intent with openMsg set, and
					// NotificationHelper shows it with alert as the text.
					Intent i = new Intent(context, BSplashActivity.class);
					i.putExtra("openMsg", true);
					i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pi = PendingIntent
							.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
					NotificationHelper.getInstances().showNotification(context, alert, "", i);

				} else if (event.equals("doorbell")) {

					try {
						JSONObject object = new JSONObject(customContent);
						String uid = object.getString("uid");
						showDoorWindowDiolog(context, uid, alert, "0");

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (event.equals("cancel")) {
					// The stop callback fires only while the lock or doorbell alarm screen is in
					// front and a callback is registered; otherwise the cancel has no effect.
					if (isRunningForeground(context) && mStopLockAlarmInterface != null) {
						mStopLockAlarmInterface.stopAlarm();
					}
				} else if (event.equals("babyCry")) {
					try {
						JSONObject object = new JSONObject(customContent);
						String uid = object.getString("uid");
						showBabyWindowDiolog(context, uid, alert, "0");

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (event.equals("D1")) {
						startD1(context,customContent,date,event,alert);
				} else if (event.equals("D1-alarm")) {
					startD1(context,customContent,date,event,alert);

				} else if (event.equals("lock")) {
					
				}

			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by both D1 event names. uid and imgurl from the JSON payload are saved to preferences
	 * as "takepic_push_mac" and "takepic_imageurl" before the screen is touched. Then the D1
	 * screen is either updated in place or started with the time, imgurl, event, uid and alert
	 * extras.
	 */
	private static void startD1(Context context, String customContent, String date, String event, String alert) {
		if (isD1RunningForeground(context)) {
			// A missing uid or imgurl key throws JSONException here. It is caught without logging,
			// so the open screen is not updated.
			try {
				JSONObject object = new JSONObject(customContent);
				String uid = object.getString("uid");
				String imgurl = object.getString("imgurl");
				MySharedPreferenceUtil.putString(context,"takepic_imageurl",imgurl);
				MySharedPreferenceUtil.putString(context,"takepic_push_mac",uid);
				LogTools.d("api","d1 updateEvent");
				TakePicDoorBellPushActivity.updateEvent(uid, date, imgurl, alert, event);
			} catch (Exception e) {

			}
		} else {
			try {
				JSONObject object = new JSONObject(customContent);
				String uid = object.getString("uid");
				final String imgurl = object.getString("imgurl");
				MySharedPreferenceUtil.putString(context,"takepic_imageurl",imgurl);
				MySharedPreferenceUtil.putString(context,"takepic_push_mac",uid);
				Intent takePicIntent = new Intent(context, TakePicDoorBellPushActivity.class);
				takePicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				takePicIntent.putExtra("time", date);
				takePicIntent.putExtra("imgurl", imgurl);
				takePicIntent.putExtra("event", event);
				takePicIntent.putExtra("uid", uid);
				takePicIntent.putExtra("alert", alert);
				context.startActivity(takePicIntent);

				} catch(Exception e){
					e.printStackTrace();

				}
		}
	}

	/**
	 * True while the keyguard restricts input, meaning the device is locked; the push entry method
	 * shows banners only when this is false.
	 */
	private static boolean getScreenState(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
}
