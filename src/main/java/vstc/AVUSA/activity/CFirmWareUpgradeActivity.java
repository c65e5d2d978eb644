/*
 * Finds which locally stored cameras need a firmware upgrade and lists them for a one-key upgrade.
 * Once the bound BridgeService connects, a background thread empties the stored upgrade rows and
 * asks the service for each camera's system data. Each callback, once per camera id, goes through
 * upgreadHandler to a worker pool, where GetFirmwareData asks the web server for its firmware
 * version. Cameras whose local version differs come back to the main-thread handler, which stores
 * them in the database and rebuilds the list. A delayed message shows a no-upgrade hint if nothing
 * has arrived by then.
 */
package vstc.AVUSA.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.SaftFirmwareAdapter;
import vstc.AVUSA.bean.FrimwareUpgradeInfo;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyAccountNameSharedPreferenceUtil;

public class CFirmWareUpgradeActivity extends GlobalActivity
		implements View.OnClickListener {
	private static final String TAG = "CFirmWareUpgradeActivity";
	private RelativeLayout acfu_back_relative, acfu_upgrade_relative,
			acfu_show_relative;
	private Button acfu_upgrade_btn;
	private TextView acfu_hint_tv;
	private ProgressBar acfu_pb;
	private ListView acfu_listview;
	private ArrayList<FrimwareUpgradeInfo> wareLists = new ArrayList<FrimwareUpgradeInfo>();
	private SaftFirmwareAdapter wareUpgradeAdapter;
	/**
	 * Shorter screen side in pixels; a quarter of it is passed to the list adapter.
	 */
	private int wh;
	private Context mContext;
	private DatabaseUtil dbUtil = null;
	/**
	 * Time of the current check in milliseconds; saved under the account name and written as
	 * checkid on every stored upgrade row.
	 */
	private long nowTime;
	/**
	 * Camera ids already sent for a server lookup, so repeated system-data callbacks for one
	 * camera start only one lookup.
	 */
	private List<String> checkSameDid = new ArrayList<String>();
	/**
	 * Cleared by the first worker that finds an upgrade, so that worker also sends the message
	 * that reveals the list.
	 */
	private boolean isFristCamera = true;// 获取是否为第一个摄像头
	/**
	 * Runs GetFirmwareData lookups, at most five at a time.
	 */
	private ExecutorService upgradeFirmware = Executors.newFixedThreadPool(5);
	private boolean isNeedupdate = false;// 是否已延迟等待过一次
	private String oemID;
	private boolean callbackFlag = false;
	private String language;

	private UpTopUpgradeReceiver upTopUpgradeReceiver;

	private BridgeService bridgeService;// 获取服务
	public static final boolean D = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfirmware_upgrade);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		initViews();
		initValues();
		initListener();

	}

	private void initViews() {
		acfu_back_relative = (RelativeLayout) this
				.findViewById(R.id.acfu_back_relative);
		acfu_upgrade_relative = (RelativeLayout) this
				.findViewById(R.id.acfu_upgrade_relative);
		acfu_upgrade_btn = (Button) this.findViewById(R.id.acfu_upgrade_btn);
		acfu_show_relative = (RelativeLayout) this
				.findViewById(R.id.acfu_show_relative);
		acfu_hint_tv = (TextView) this.findViewById(R.id.acfu_hint_tv);
		acfu_pb = (ProgressBar) this.findViewById(R.id.acfu_pb);
		acfu_listview = (ListView) this.findViewById(R.id.acfu_listview);
	}

	private void initValues() {
		dbUtil = new DatabaseUtil(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Takes the smaller of width and height, e.g. 1080 for a 1080x1920 screen, so the value is
		// the same in either orientation.
		wh = (width > height) ? height : width;
		// The country code, not the language, is sent with each firmware query.
		language = Locale.getDefault().getCountry();
		upTopUpgradeReceiver = new UpTopUpgradeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.uptopupgrade");
		// Broadcasts with action com.uptopupgrade replace the upgrade list through
		// UpTopUpgradeReceiver.
		registerReceiver(upTopUpgradeReceiver, intentFilter);
		Intent service = new Intent(this, BridgeService.class);
		// Loading starts only when this binding connects, in onServiceConnected.
		bindService(service, conn, Context.BIND_AUTO_CREATE);
	}

	private void initListener() {
		acfu_back_relative.setOnClickListener(this);
		acfu_upgrade_btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MySharedPreferenceUtil.getBoolean(this, "start_home", false)
				&& MySharedPreferenceUtil.getString(this, "lock_pwd", null) != null) {
			HomeWatcher.startLockActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkSameDid = null;
		unregisterReceiver(upTopUpgradeReceiver);
		if (bridgeService != null) {
			// Tells the service this screen is leaving before the binding itself is dropped.
			bridgeService.unbindSetNull("CFirmWareUpgradeActivity");
		}
		unbindService(conn);
	}

	/**
	 * Runs on the worker thread started from onServiceConnected. Stamps the check time under the
	 * account name key, empties the stored upgrade table so only this check's rows remain, then
	 * asks the service for every local camera's system data; answers arrive through
	 * CallBack_CameraStatusParams.
	 */
	public void initData(String accountname) {
		Calendar calendar = Calendar.getInstance();
		nowTime = calendar.getTimeInMillis();
		LogTools.LogWe("超过7天检测");
		MySharedPreferenceUtil.putLong(mContext, accountname, nowTime);
		dbUtil.open();
		dbUtil.delUpgrade();
		LogTools.LogWe("清空升级数据库数据");
		dbUtil.close();
		// 获取设备系统数据
		for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
			String strdid = (String) LocalCameraData.listItems.get(i).get("cameraid");
			if (bridgeService != null) {
				bridgeService.getCameraSystemData(this, strdid, 13);
			}
		}
	}

	/**
	 * 摄像头系统数据回调
	 */
	public void CallBack_CameraStatusParams(String did, String sysver,
			String devname, String devid, String appver, String oemid,
			int alarmstatus, int sdcardstatus, int sdcardtotalsize,
			int sdcardremainsize) {
		// Only did and sysver are passed on; an empty or null oemid is kept as OEM.
		LogTools.d(TAG, "回调了" + "==sysver:" + sysver + "==appver:" + appver);
		callbackFlag = true;
		oemID = oemid;
		if (oemID == null || oemID.equals("")) {
			oemID = "OEM";
		}
		// A camera id already seen returns here, so duplicate callbacks start no second lookup.
		for (int i = 0; i < checkSameDid.size(); i++) {
			if (checkSameDid.get(i).equals(did)) {
				return;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("sysver", sysver);
		bundle.putString("did", did);
		// The id is recorded before the message is sent, and the lookup runs on the pool via
		// upgreadHandler rather than on the calling thread.
		checkSameDid.add(did);
		Message msg = upgreadHandler.obtainMessage();
		msg.what = 1;
		msg.obj = bundle;
		msg.sendToTarget();
	}

	/**
	 * Worker that compares one camera's local firmware version with the server's. The constructor
	 * copies the camera's name, user and password from LocalCameraData by matching cameraid; if no
	 * entry matches they stay null.
	 */
	class GetFirmwareData implements Runnable {

		private String LocalSysver, did, serverVer;
		private String download_server, filePath_sys;

		private String cameraName, cameraUser, cameraPwd;

		public GetFirmwareData(String LocalSysver, String did) {
			this.LocalSysver = LocalSysver;
			this.did = did;
			for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
				if ((LocalCameraData.listItems.get(i).get("cameraid"))
						.equals(did)) {
					cameraName = (String) LocalCameraData.listItems.get(i).get(
							"camera_name");
					cameraUser = (String) LocalCameraData.listItems.get(i).get(
							"camera_user");
					cameraPwd = (String) LocalCameraData.listItems.get(i).get(
							"camera_pwd");
				}
			}

		}

		@Override
		public void run() {
				// The query carries the local version and country code; a null or empty reply ends
				// the task with nothing found.
				String[] params = { "firmware", LocalSysver, language };
				String result = WebData.sendHttpMessge("firmware", params);
					if (result != null && !result.equals("")) {
						try {
							JSONObject obj = new JSONObject(result);
							String ssver = obj.optString("name");
							String filepath = obj.optString("download_file");
							String downloadServer = obj
									.optString("download_server");
							// All three fields must be non-blank, otherwise the reply is ignored.
							if(ssver.trim().length() != 0 && filepath.trim().length() != 0 && downloadServer.trim().length() != 0){
								download_server = downloadServer;
								filePath_sys = filepath;
								// Any difference counts, not only a newer server version: local
								// 1.1 against server 1.0 also yields an entry, while equal strings
								// yield none.
								if (!LocalSysver.equals(ssver)) {
									LogTools.LogWe("did:" + did + "需要升级更新");
									if (download_server.length() != 0 && filePath_sys.length() != 0) {
										FrimwareUpgradeInfo frmware = new FrimwareUpgradeInfo();
										frmware.setDid(did);
										frmware.setDownServer(download_server);
										frmware.setFilePath(filePath_sys);
										frmware.setLocalVer(LocalSysver);
										frmware.setServerVer(ssver);
										frmware.setName(cameraName);
										frmware.setStatu(1);
										frmware.setUser(cameraUser);
										frmware.setPwd(cameraPwd);
										LogTools.LogWe("插入一条数据到升级列表:" + did);
										// The first entry found also makes the handler show the
										// list and cancel the empty-list timeout.
										if (isFristCamera) {
											isFristCamera = false;
											handler.sendEmptyMessage(1);
										}
										// Message 2 hands the entry to the main thread, where
										// wareLists is changed and the row is stored.
										Message msg = handler.obtainMessage();
										msg.what = 2;
										msg.obj = frmware;
										msg.sendToTarget();
									}
								}
								Log.i("info","serverVer:"+ serverVer+",serverPath:"+ download_server+",downfilepath:"+ filePath_sys);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

	}

	/**
	 * On connect, keeps the service, runs initData on a new thread and schedules message 5 five
	 * seconds later as the empty-list timeout.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			bridgeService = myBinder.getBridgeService();
			if (null != bridgeService) {
				initView in = new initView();
				new Thread(in).start();
				handler.sendEmptyMessageDelayed(5, 5000);
			}
		}
	};

	/**
	 * Main-thread step between the service callback and the worker pool; message 1 carries a
	 * bundle with sysver and did.
	 */
	private Handler upgreadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String LocalSysver = bundle.getString("sysver");
				String did = bundle.getString("did");
				upgradeFirmware.execute(new GetFirmwareData(LocalSysver, did));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Main-thread UI handler: message 1 shows the list, message 2 adds and stores one entry,
	 * message 5 is the timeout for when no entry has arrived.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Removing pending 5 keeps the timeout from showing the no-upgrade hint once an
				// entry exists.
				handler.removeMessages(5);
				acfu_pb.setVisibility(View.GONE);
				acfu_listview.setVisibility(View.VISIBLE);
				acfu_upgrade_relative.setVisibility(View.VISIBLE);
				acfu_show_relative.setVisibility(View.GONE);
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				wh = (width > height) ? height : width;
				// The number of listed cameras is saved as need_updatenum.
				int num = wareLists.size();
				MyAccountNameSharedPreferenceUtil.getInstance(
						CFirmWareUpgradeActivity.this);
				MyAccountNameSharedPreferenceUtil.putInt(
						CFirmWareUpgradeActivity.this, "need_updatenum", num);
				// A new adapter is built each time, so every added entry rebuilds the whole list.
				wareUpgradeAdapter = new SaftFirmwareAdapter(
						CFirmWareUpgradeActivity.this, wareLists,
						CFirmWareUpgradeActivity.this, wh / 4);
				acfu_listview.setAdapter(wareUpgradeAdapter);
				wareUpgradeAdapter.notifyDataSetChanged();
				break;
			case 2:
				FrimwareUpgradeInfo frmware = (FrimwareUpgradeInfo) msg.obj;
				wareLists.add(frmware);
				LogTools.LogWe("f:" + frmware.toString());
				dbUtil.open();
				ContentValues values = new ContentValues();
				// Every row of one check shares checkid, the time stamped in initData.
				values.put("checkid", nowTime);
				values.put("did", frmware.getDid());
				values.put("localver", frmware.getLocalVer());
				values.put("serverver", frmware.getServerVer());
				values.put("downserver", frmware.getDownServer());
				values.put("filePath", frmware.getFilePath());
				values.put("name", frmware.getName());
				values.put("user", frmware.getUser());
				values.put("pwd", frmware.getPwd());
				dbUtil.insertNeedUpgrade(values);
				LogTools.LogWe("did:" + frmware.getDid() + "插入数据");
				dbUtil.close();
				// After the row is stored, message 1 refreshes the list with the new entry.
				sendEmptyMessage(1);
				break;
			case 5:
				// The first 5 comes 5 s after connecting; if the list is still empty it is sent
				// again 3 s later, 8 s in all, and only on that second empty pass the hint shows
				// and need_updatenum is set to 0. A non-empty list makes 5 do nothing.
				if (wareLists.size() == 0) {
					if (!isNeedupdate) {
						handler.sendEmptyMessageDelayed(5, 3000);
						isNeedupdate = true;
					} else {
						acfu_pb.setVisibility(View.GONE);
						acfu_hint_tv.setVisibility(View.VISIBLE);
						acfu_hint_tv
								.setText(getString(R.string.upgrade_hint));
						MyAccountNameSharedPreferenceUtil.getInstance(
								CFirmWareUpgradeActivity.this);
						MyAccountNameSharedPreferenceUtil.putInt(
								CFirmWareUpgradeActivity.this,
								"need_updatenum", 0);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acfu_back_relative:
			finish();
			break;
		case R.id.acfu_upgrade_btn:// 一键升级
			// Does nothing until a list has been built; after the adapter starts the one-key
			// upgrade the upgrade row is hidden.
			if (wareUpgradeAdapter != null) {
				wareUpgradeAdapter.oneKeyUpgrade();
				acfu_upgrade_relative.setVisibility(View.GONE);
				wareUpgradeAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the upgrade list with the firmware entries carried by the broadcast; an empty extra
	 * leaves the list empty.
	 */
	class UpTopUpgradeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			wareLists.clear();
			ArrayList<FrimwareUpgradeInfo> myFri = intent
					.getParcelableArrayListExtra("firmware");
			if (myFri.size() > 0) {
				wareLists.addAll(myFri);
			}
		}

	}

	/**
	 * Lets initData, with its database work, run off the main thread; the account name is read
	 * from preferences, null if none was stored.
	 */
	class initView implements Runnable {

		@Override
		public void run() {
			initData(MySharedPreferenceUtil.getString(mContext, "accountname",
					null));
		}

	}

}
