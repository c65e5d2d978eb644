/*
 * Home screen fragment that lists the cameras as big or small rows, shows a grid of wifi smart
 * devices below them, and shows the update and no-network bars. IHomeMainActivity pushes codes
 * through refreshStatus and refreshProtectStatus, and refreshHandler carries them to the main
 * thread. There refreshList copies LocalCameraData.listItems, fills statusMap, asks the activity
 * to connect any camera not seen before, and rebuilds the rows only when forced or when a text
 * signature of the list has changed. Row settings clicks come back through LayoutControl's static
 * callback, and a settings result of 20 deletes that camera.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.adapter.BigSmartAdapter;
import vstc.AVUSA.adapter.SmallSmartAdapter;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.controller.LayoutControl;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyGridView;
import vstc.AVUSA.widgets.BigCamearLayout;
import vstc.AVUSA.widgets.SmallCamearLayout;

/**
 * 首页: 摄像机列表(大图 BigCamearLayout / 列表 SmallCamearLayout, 由"更多"里的缩略图模式切换),
 * 每台的状态来自 IHomeMainActivity 的 P2P 回调(refreshStatus); 下面是 wifi 单品(BigSmartAdapter / SmallSmartAdapter),
 * 在线状态来自智能家居服务; 没有设备时提示添加; 有新版本时提示升级.
 * 设置页返回 20 时删除该摄像机(服务器、本地数据库, 再广播 com.setting.del).
 */
@SuppressLint("ValidFragment")
public class MenuIndexFragment extends BaseMenuFragment implements View.OnClickListener,
		IHomeMainActivity.RefreshDeviceInterface, IHomeMainActivity.RefreshProtectInterface,
		IHomeMainActivity.RegisPushInterface, LocalCameraData.LinkCameraDataInterface,
		LayoutControl.OnOtherOpCallBack {

	/** 红外/Zigbee 控制图标的在线状态 */
	public interface statusInterface {
		/**
		 * buildList passes the camera's pppp_status, but only when building that camera's row
		 * registered a new listener.
		 */
		void status(int d);
	}

	private final static String TAG = "MenuIndexFragment";
	private static final int REQUEST_SETTING = 1;
	private static final int RESULT_DELETE = 20;// 设置页"删除设备"
	/**
	 * Sent only within this app's package, with the did in the extra "DID".
	 */
	private static final String DEL_ACTION = "com.setting.del";
	private static final String LISTTYPE_ACTION = "com.intent.listtype.change";

	/** did -> 当前P2P状态 */
	public static Map<String, Integer> statusMap = new HashMap<String, Integer>();
	/**
	 * Static, so the last caller of setupdateInterface wins; it is run when the update button is
	 * tapped.
	 */
	private static UpdateInterface updateInterface;
	/**
	 * buildList compares this before and after creating each row, to tell whether that row set a
	 * new one.
	 */
	private static statusInterface statusinterface;

	private Context mContext;
	private IHomeMainActivity mActivity;
	private View rView;
	private RelativeLayout fmi_update_relative;
	private LinearLayout fmi_neterror_linear, fmi_nodevice_linear, fmi_camera_linear;
	private ScrollView fmi_scrollview;
	private Button fmi_add_btn;
	private View fmi_update_btn;
	private ImageView fmi_update_close_iv;
	private MyGridView fmi_smart_grid;
	private AutoService.AutoBinder dpBinder;

	private LayoutControl layoutControl = new LayoutControl();
	private List<SmartZoneBean> zoneList = new ArrayList<SmartZoneBean>();
	/** 已经发起过连接的摄像机 */
	private Set<String> startedDids = new HashSet<String>();
	/** 上次生成列表时的内容(模式、名称、密码、状态、布防), 不变则不重建 */
	private String lastSignature = null;
	/**
	 * Did of the camera whose settings page is open. The delete result does not carry a did, so
	 * this field supplies it.
	 */
	private String settingDid;
	private boolean isUpdateShow = false;
	private boolean isNetError = false;
	private ListTypeReceiver listTypeReceiver;

	/**
	 * Either argument may be null. onCreate falls back to getActivity, and refreshSmart asks the
	 * activity for the binder.
	 */
	public MenuIndexFragment(AutoService.AutoBinder dpBinder, IHomeMainActivity activity) {
		this.mActivity = activity;
		this.dpBinder = dpBinder;
		// 首页收到P2P状态、登录结果前就要能接收
		IHomeMainActivity.setRefreshDeviceInterface(this);
		IHomeMainActivity.setRefreshProtectInterface(this);
		IHomeMainActivity.setRegisPushInterface(this);
	}

	public static void setupdateInterface(UpdateInterface anInterface) {
		updateInterface = anInterface;
	}

	public static void setstatusInterface(statusInterface anInterface) {
		statusinterface = anInterface;
	}

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 无网络
				isNetError = true;
				showBars();
				// The list is still refreshed with no network, so it shows the latest statuses.
				refreshList(false);
				break;
			case 2:// 登录成功
				isNetError = false;
				showBars();
				refreshList(false);
				break;
			case 4:// 有新版本
				isUpdateShow = true;
				showBars();
				break;
			case 91:// 增删了摄像机
			case 92:// 修改了摄像机
			case 100:
			case 102:// 联动摄像机
				// A forced refresh rebuilds the rows even when the signature is unchanged.
				refreshList(true);
				break;
			case 96:// 新增的摄像机在最后
				refreshList(true);
				if (fmi_scrollview != null) {
					// Posted so the scroll runs after the rebuilt rows are laid out; scrolling at
					// once would use the old content height.
					fmi_scrollview.post(new Runnable() {
						@Override
						public void run() {
							fmi_scrollview.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
				break;
			default:// 3 刷新, 5 无设备, 6/90 有设备
				refreshList(false);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = (IHomeMainActivity) getActivity();
		}
		// Registers again, in case another instance took these static slots after this one was
		// constructed.
		IHomeMainActivity.setRefreshDeviceInterface(this);
		IHomeMainActivity.setRefreshProtectInterface(this);
		IHomeMainActivity.setRegisPushInterface(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rView = inflater.inflate(R.layout.fragment_menu_index, null);
		mContext = getActivity();
		// Views must exist before initValues, because showBars and refreshList return early or
		// touch the views; mContext must be set before initListener registers the receiver.
		initViews(rView);
		initValues();
		initListener();
		return rView;
	}

	private void initViews(View v) {
		fmi_update_relative = (RelativeLayout) v.findViewById(R.id.fmi_update_relative);
		fmi_update_btn = v.findViewById(R.id.fmi_update_btn);
		fmi_update_close_iv = (ImageView) v.findViewById(R.id.fmi_update_close_iv);
		fmi_neterror_linear = (LinearLayout) v.findViewById(R.id.fmi_neterror_linear);
		fmi_scrollview = (ScrollView) v.findViewById(R.id.fmi_scrollview);
		fmi_camera_linear = (LinearLayout) v.findViewById(R.id.fmi_camera_linear);
		fmi_nodevice_linear = (LinearLayout) v.findViewById(R.id.fmi_nodevice_linear);
		fmi_add_btn = (Button) v.findViewById(R.id.fmi_add_btn);
		fmi_smart_grid = (MyGridView) v.findViewById(R.id.fmi_smart_grid);
	}

	@Override
	public void initValues() {
		// Reset so the first refresh on a fresh view always rebuilds the rows, even if the data is
		// the same.
		lastSignature = null;
		showBars();
		refreshList(false);
	}

	@Override
	public void initListener() {
		fmi_add_btn.setOnClickListener(this);
		fmi_update_btn.setOnClickListener(this);
		fmi_update_close_iv.setOnClickListener(this);
		// Registered once here and unregistered in onDestroy.
		if (listTypeReceiver == null) {
			listTypeReceiver = new ListTypeReceiver();
			mContext.registerReceiver(listTypeReceiver, new IntentFilter(LISTTYPE_ACTION));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Takes back the shared settings callback, which another screen may hold while this one is
		// in the background.
		LayoutControl.setOnOtherOpCallBack(this);
		refreshList(false);
		// 相邻页面(安全中心)建好后
		if (rView != null) {
			// Runs a second refresh after the current layout pass.
			rView.post(new Runnable() {
				@Override
				public void run() {
					refreshList(false);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listTypeReceiver != null && mContext != null) {
			mContext.unregisterReceiver(listTypeReceiver);
			listTypeReceiver = null;
		}
		// Clears the callback only if this fragment still holds it, so a newer owner keeps it.
		if (LayoutControl.getOnOtherOpCallBack() == this) {
			LayoutControl.setOnOtherOpCallBack(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fmi_add_btn:
			mActivity.showAddDeviceDialog();
			break;
		case R.id.fmi_update_btn:
			// Hides the bar before handing off to updateInterface, which is skipped when none is
			// set.
			isUpdateShow = false;
			showBars();
			if (updateInterface != null) {
				updateInterface.ation();
			}
			break;
		case R.id.fmi_update_close_iv:
			isUpdateShow = false;
			showBars();
			break;
		default:
			break;
		}
	}

	// ======================= IHomeMainActivity 的回调 =======================

	@Override
	public void refreshStatus(int status) {
		// 可能来自子线程(检查升级)
		refreshHandler.sendEmptyMessage(status);
	}

	@Override
	public void refreshProtectStatus(String did, int prostatus) {
		// Code 3 takes the handler's default branch, an unforced refresh. The rows rebuild only if
		// the reread list gives a new signature, for example a changed camera_sensor_isaraming
		// value.
		refreshHandler.sendEmptyMessage(3);
	}

	@Override
	public void regisPush() {
		// The push library is started with the application context rather than the activity.
		Context app = mActivity.getApplicationContext();
		PushManager.getInstance().initialize(app, DemoPushService.class);
		PushManager.getInstance().registerPushIntentService(app, DemoIntentService.class);
	}

	@Override
	public void LinkCamera(SmartZoneBean bean) {
		// Updates the flag of the zone with the same id, or appends the bean. zoneList is the same
		// list object handed to every row in buildList.
		for (SmartZoneBean zone : zoneList) {
			if (zone.getId().equals(bean.getId())) {
				zone.setisFlagstatus(bean.getisFlagstatus());
				return;
			}
		}
		zoneList.add(bean);
	}

	// 摄像机"设置": 从设置页返回时处理删除
	@Override
	public void onClickSetting(int pos, String did, Intent intent) {
		settingDid = did;
		startActivityForResult(intent, REQUEST_SETTING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold. A result from another request, or a null settingDid,
		// changes nothing.
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_DELETE && settingDid != null) {
			deleteCamera(settingDid);
			settingDid = null;
		}
	}

	/**
	 * 进入播放界面; 摄像机不在线时只提示
	 */
	public void goPlayActivity(int pos, int isAlarm, boolean isRefresh) {
		// Ignores positions outside the list, including any position when the list is empty.
		if (pos < 0 || pos >= LocalCameraData.listItems.size()) {
			return;
		}
		String did = (String) LocalCameraData.listItems.get(pos).get("cameraid");
		int status = LocalCameraData.getCameraStatus(did);
		// Only 2 opens playback. 0 or -1 shows "connecting", 1 shows "initialing", 8, 9 or 10 show
		// "wrong password" and 5 shows "invalid id". Any other value, such as 3, 6 or 7, shows
		// "not online".
		if (status == 2) {
			mActivity.goPlayActivity(pos, isAlarm);
		} else if (status == 0 || status == -1) {
			Toast.makeText(mContext, R.string.pppp_status_connecting, Toast.LENGTH_SHORT).show();
		} else if (status == 1) {
			Toast.makeText(mContext, R.string.pppp_status_initialing, Toast.LENGTH_SHORT).show();
		} else if (status == 8 || status == 9 || status == 10) {
			Toast.makeText(mContext, R.string.pppp_status_wrongpwd, Toast.LENGTH_SHORT).show();
		} else if (status == 5) {
			Toast.makeText(mContext, R.string.pppp_status_invalid_id, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.device_not_on_line, Toast.LENGTH_SHORT).show();
		}
		if (isRefresh) {
			refreshList(true);
		}
	}

	// ======================= 列表 =======================

	private void showBars() {
		// Before onCreateView the bar views are null, so there is nothing to show.
		if (rView == null) {
			return;
		}
		fmi_update_relative.setVisibility(isUpdateShow ? View.VISIBLE : View.GONE);
		fmi_neterror_linear.setVisibility(isNetError ? View.VISIBLE : View.GONE);
	}

	private void refreshList(boolean force) {
		// Works on a copy of the list, so changes to listItems during the build cannot shift
		// positions.
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>(LocalCameraData.listItems);
		// Rebuilt from scratch on each call, so deleted cameras drop out of statusMap; this
		// happens even while there is no view.
		statusMap.clear();
		for (Map<String, Object> mapItem : items) {
			statusMap.put((String) mapItem.get("cameraid"), (Integer) mapItem.get("pppp_status"));
		}
		// Runs before the view check, so new cameras are connected even before the view exists.
		connectNewCameras(items);
		if (rView == null) {
			return;
		}
		setToolbarButtons(items.size());
		// refreshSmart always runs first, so the device grid is rebuilt on every refresh. The
		// empty screen is shown only when there are neither smart devices nor cameras.
		if (!refreshSmart() && items.size() == 0) {
			fmi_nodevice_linear.setVisibility(View.VISIBLE);
			fmi_scrollview.setVisibility(View.GONE);
			fmi_camera_linear.removeAllViews();
			layoutControl.listBigs.clear();
			layoutControl.listSmalls.clear();
			lastSignature = "";
			return;
		}
		// 只有 wifi 单品、没有摄像机时, 仍留着添加的入口
		fmi_nodevice_linear.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		fmi_scrollview.setVisibility(View.VISIBLE);
		String signature = getSignature(items);
		// With the same cameras, names, passwords, statuses and list type, an unforced refresh
		// keeps the existing rows.
		if (force || !signature.equals(lastSignature)) {
			lastSignature = signature;
			buildList(items);
		}
		// A one-shot flag: it is cleared here, so only the next refresh scrolls to the top.
		if (MySharedPreferenceUtil.getBoolean(mContext, "scroll_to_top", false)) {
			MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", false);
			fmi_scrollview.scrollTo(0, 0);
		}
	}

	private void buildList(ArrayList<Map<String, Object>> items) {
		LogTools.d(TAG, "buildList:" + items.size());
		// Old rows are dropped together with their entries in layoutControl, so positions in
		// listBigs and listSmalls match positions in items.
		fmi_camera_linear.removeAllViews();
		layoutControl.listBigs.clear();
		layoutControl.listSmalls.clear();
		zoneList.clear();
		// The listener is set before getLinkCamera, so that its results reach LinkCamera and
		// refill zoneList, which was emptied just above.
		LocalCameraData.setLinkCameraDataInterface(this);
		LocalCameraData.getLinkCamera(false);
		boolean isBig = getListType().equals("big");
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> mapItem = items.get(i);
			int status = (Integer) mapItem.get("pppp_status");
			// Example: if the third row's constructor calls setstatusInterface, statusinterface
			// differs from before, and that row's listener gets the third camera's status.
			statusInterface before = statusinterface;
			if (isBig) {
				BigCamearLayout bigLayout = new BigCamearLayout(null, this, mContext, mapItem, -1, i, zoneList,
						layoutControl);
				layoutControl.listBigs.add(bigLayout);
				fmi_camera_linear.addView(bigLayout.getView());
			} else {
				SmallCamearLayout smallLayout = new SmallCamearLayout(mContext, this, mapItem, zoneList, i,
						layoutControl);
				layoutControl.listSmalls.add(smallLayout);
				fmi_camera_linear.addView(smallLayout.getView());
			}
			// 这台摄像机的红外/Zigbee 控制图标按它的状态显示
			if (statusinterface != null && statusinterface != before) {
				statusinterface.status(status);
			}
		}
		// Takes the shared callback again after the rows are built.
		LayoutControl.setOnOtherOpCallBack(this);
	}

	/** 重建 wifi 单品列表, 有单品时返回 true; 在线和开关状态用服务检测的那个对象, 服务还不知道的单品交给它检测 */
	private boolean refreshSmart() {
		if (dpBinder == null) {
			dpBinder = mActivity.getAutoBinder();
		}
		// Without a binder no device has a checked entry, so none gets a "state".
		List<OneDev> checked = dpBinder == null ? new ArrayList<OneDev>() : dpBinder.getUdpCheckLine().getDevs();
		List<OneDev> oneDevs = new ArrayList<OneDev>();
		ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
		for (OneDev dev : DevLocationInfo.getAllDev(mContext)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("mac", dev.mac);
			map.put("remoteip", dev.remoteip);
			map.put("remoteport", dev.remoteport);
			map.put("devname", dev.devname);
			map.put("type", dev.type);
			for (OneDev c : checked) {
				if (c.mac == dev.mac) {
					// Replaces dev with the service's object for the same mac, so isRemote and the
					// adapters read the state the service keeps.
					dev = c;
					map.put("state", c.connectStatus);
				}
			}
			if (!map.containsKey("state") && dpBinder != null) {
				// Devices the service does not know yet are handed to it for checking, and they
				// show no state until a later refresh.
				dpBinder.getUdpCheckLine().addOneDev(dev);
			}
			map.put("isRemote", dev.getDevRemote());
			gridDevItems.add(map);
			oneDevs.add(dev);
		}
		if (getListType().equals("big")) {
			BigSmartAdapter adapter = new BigSmartAdapter(mContext);
			adapter.setData(gridDevItems, oneDevs);
			// Big mode shows two devices per row; small mode shows one.
			fmi_smart_grid.setNumColumns(2);
			fmi_smart_grid.setAdapter(adapter);
		} else {
			SmallSmartAdapter adapter = new SmallSmartAdapter(mContext);
			adapter.setData(gridDevItems, oneDevs);
			fmi_smart_grid.setNumColumns(1);
			fmi_smart_grid.setAdapter(adapter);
		}
		return oneDevs.size() > 0;
	}

	/** 列表里有还没连接过的摄像机时, 让首页连接所有摄像机 */
	private void connectNewCameras(ArrayList<Map<String, Object>> items) {
		boolean hasNew = false;
		for (Map<String, Object> mapItem : items) {
			// add returns true only for a did not seen before. Example: with A already started and
			// the list A, B, only B is new, and one call to ConnectionServiceSuccess follows.
			if (startedDids.add((String) mapItem.get("cameraid"))) {
				hasNew = true;
			}
		}
		if (hasNew && mActivity != null) {
			mActivity.ConnectionServiceSuccess();
		}
	}

	private String getSignature(ArrayList<Map<String, Object>> items) {
		// Format: list type, then for each camera "|did,name,pwd,status,serverstatus,arming,link"
		// followed by its infrared and Zigbee devices. A status change from 0 to 2 alters the
		// string and causes a rebuild.
		StringBuilder sb = new StringBuilder(getListType());
		for (Map<String, Object> mapItem : items) {
			sb.append('|').append(mapItem.get("cameraid")).append(',').append(mapItem.get("camera_name"))
					.append(',').append(mapItem.get("camera_pwd")).append(',').append(mapItem.get("pppp_status"))
					.append(',').append(mapItem.get("camera_serverstatus")).append(',')
					.append(mapItem.get("camera_sensor_isaraming")).append(',').append(mapItem.get("camera_type_link"));
			appendRziDevs(sb, (String) mapItem.get("cameraid"));
		}
		return sb.toString();
	}

	/** 摄像机的红外/Zigbee 设备也在它那一行里, 它们变了也要重建 */
	private void appendRziDevs(StringBuilder sb, String did) {
		// Opens the database once per camera on every refresh.
		DatabaseUtil dbUtil = new DatabaseUtil(mContext);
		dbUtil.open();
		// Both cursors are read to the end and closed before the database is closed.
		for (Cursor cursor : new Cursor[] { dbUtil.findRZIDev(did), dbUtil.findRZIZIGBEEDev(did) }) {
			while (cursor.moveToNext()) {
				sb.append(',').append(cursor.getString(cursor.getColumnIndex("mac"))).append(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		dbUtil.close();
	}

	// 首页时显示标题栏和添加/四画面按钮
	private void setToolbarButtons(int size) {
		// When "add_icon_hide" is stored as false, the toolbar is left untouched; when it is
		// missing it counts as true.
		if (!MySharedPreferenceUtil.getBoolean(mContext, "add_icon_hide", true)) {
			return;
		}
		if (IHomeMainActivity.ahm_toolbar_linear != null) {
			IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
		}
		// Rotate appears only with two or more cameras. The add icon is hidden at zero, when the
		// empty screen shows its own add button.
		mActivity.ihmtb_rotate_iv.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
		mActivity.ihmtb_add_iv.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
	}

	private String getListType() {
		// Defaults to "big" when the user has never chosen a mode.
		return mContext.getSharedPreferences("listtype", Context.MODE_PRIVATE).getString("type", "big");
	}

	/**
	 * 删除摄像机: 服务器、本地数据库, 再通知首页(停止连接、移出列表)
	 */
	private void deleteCamera(final String did) {
		String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		String rParams = ParamsForm.getdeleteDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did);
		LogTools.d("api", "删除摄像机 -- request");
		// The server request runs asynchronously and its result is only logged; the local deletion
		// below goes ahead whatever the outcome.
		OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/delete", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "删除摄像机 -- onFailure");
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "删除摄像机 -- code:" + code + ",json:" + json);
			}
		});
		DatabaseUtil dbUtil = new DatabaseUtil(mContext);
		dbUtil.open();
		dbUtil.deleteCamera(did);
		dbUtil.close();
		// Removed so that adding the same did again later counts as new and triggers a connection.
		startedDids.remove(did);
		Intent intent = new Intent(DEL_ACTION);
		intent.putExtra("DID", did);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	// "更多"里切换了大图/列表
	class ListTypeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forced, so the rows are rebuilt in the newly chosen style.
			refreshList(true);
		}
	}
}
