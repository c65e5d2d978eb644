/*
 * Shows the account's camera alarm messages in a pull-to-refresh list, keeps them in a local
 * database, and checks camera firmware versions against a server in the background. Alarm fetches
 * run on plain threads that post the JSON reply to alaemHandler, which hands it to
 * ResolveAlarmAsyncTask; that task rewrites the alarm table and posts message 2, which reloads the
 * whole table into alarmInfos and the adapter. The fetch window is kept in startTime and endTime
 * as yyyyMMddHHmmss strings, and pageNum and pageAll page through it; when a footer refresh runs
 * out of pages, the window slides seven days back. Camera status callbacks start GetFirmwareData
 * tasks on a five-thread pool, whose results reach handler and the upgrade table, while initData
 * decides at most once a week whether to clear that table or reload from it. The two broadcast
 * receivers registered in initValues start incremental alarm fetches or replace the pending
 * firmware list, and onDestroy unregisters them on the same context.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.adapter.newAlarmInfoAdapter;
import vstc.AVUSA.bean.AlarmInfoBean;
import vstc.AVUSA.bean.FrimwareUpgradeInfo;
import vstc.AVUSA.bean.ManagerNewsBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.client.camerset.AlarmLogActivity;
import vstc.AVUSA.client.camerset.SensorAlrmLogActivity;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.PullToRefreshView;
import vstc.AVUSA.utilss.PullToRefreshViewHead;
import vstc.AVUSA.utilss.SlideViewGroup;

/**
 * 消息显示界面
 */
public class MenuMessageFragment extends BaseMenuFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshViewHead.OnHeaderToRefreshListener,android.widget.AdapterView.OnItemClickListener {
	public static final boolean D = true;
	private final static String TAG = "MenuIndexFragment";
	private SlideViewGroup svgMsg;
	private RelativeLayout rlAlarmMsg,rlAlarmMsgTip;
	private TextView tvAlarmGetDataFail;
	private ProgressBar pbAlarmMsg;
	private PullToRefreshView ptrvAlarm;
	private ListView lvAlarm;
	private DatabaseUtil dbUtil = null;
	private AlarmInfoBean alarmInfo = new AlarmInfoBean();
	private List<AlarmInfoBean> alarmInfos = new ArrayList<AlarmInfoBean>();
	private ManagerNewsBean managerNews = null;
	private List<ManagerNewsBean> managerNewsItems = null;
	/**
	 * pageNum is the next server page to request. It is written by worker threads
	 * (GetServiceAlarmMessage, ResolveAlarmAsyncTask) and by the UI thread. pageAll is the page
	 * count derived from the last reply. wh is the shorter screen side, used to size list items.
	 */
	private int pageNum = 0, pageAll,wh; // / 分页相关
	/**
	 * Current alarm fetch window, both as yyyyMMddHHmmss strings. onFooterRefresh reuses them and
	 * slides them back a week at a time.
	 */
	private String startTime, endTime;
	private Context cx;
	/**
	 * isFristConingAlarm stays true until the first ResolveAlarmAsyncTask finishes. While it is
	 * true, a reply wipes the cached alarm table and progress updates change the UI. isFristCamera
	 * lets only the first camera needing an upgrade send handler message 1.
	 */
	private boolean isFristComing = true,isFristConingAlarm = true,isFristCamera = true;
	private TpushAddMessageReceiver myReceiver;
	private newAlarmInfoAdapter alarmInfoAdapter;
	private String language,did,oemID;
	/**
	 * Runs GetFirmwareData tasks, with at most five firmware checks in flight at once.
	 */
	private ExecutorService upgradeFirmware =  Executors.newFixedThreadPool(5);
	/**
	 * Pending firmware upgrades. Pool threads, the upgrade broadcast and initData all fill or
	 * clear this same list.
	 */
	private ArrayList<FrimwareUpgradeInfo> frmwares = new ArrayList<FrimwareUpgradeInfo>();
	/**
	 * UpgradeCheckTime is the last check time read from preferences. nowTime is the epoch millis
	 * of the current initData call, stored as checkid on upgrade rows.
	 */
	private long UpgradeCheckTime , nowTime;
	private FrimwareUpgradeInfo frmware;
	/**
	 * Set to true by getCurTime(true) during the first six days of a month, and never reset to
	 * false here. Once set, getAlarmData starts its window at the first of the month.
	 */
	private boolean isSevenDay = false;
	UpTopUpgradeReceiver upTopUpgradeReceiver;
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	public static final String ConnectionURL = "http://api.vendor.example/2.0/services/Checkfirmware?wsdl";
	private BridgeService bridgeService;
	/**
	 * Unpacks the msgparam value and did from a message built by setPPPPMsgNotifyData. This runs
	 * on the thread that created the fragment.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int param = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			String did = bd.getString(STR_DID);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_message, null);
		// All receivers and the service binding use this context. onDestroy must unregister and
		// unbind on this same object.
		cx = view.getContext();
		initViews(view);
		// initValues reads the views found by initViews, so the two calls must stay in this order.
		initValues();
		initListener();
		return view;
	}
	private void initViews(View view) {
		svgMsg = (SlideViewGroup) view.findViewById(R.id.svg_msg);
		rlAlarmMsg = (RelativeLayout) view.findViewById(R.id.rl_alaem_msg);
		rlAlarmMsgTip = (RelativeLayout) view.findViewById(R.id.rl_alam_msg_tip);
		tvAlarmGetDataFail = (TextView) view.findViewById(R.id.tv_getdata_fail_alaem);
		pbAlarmMsg = (ProgressBar) view.findViewById(R.id.pb_alaem_msg);
		ptrvAlarm = (PullToRefreshView) view.findViewById(R.id.ptrv_alarm_msg);
		lvAlarm = (ListView) view.findViewById(R.id.lv_msg_alarm);
	}
	public void initValues() {
		IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
		svgMsg.setItemCount(1);
		svgMsg.setCurItem(0);
		ptrvAlarm.setOnHeaderRefreshListener(this);
		ptrvAlarm.setOnFooterRefreshListener(this);
		isFristComing = true;
		language = Locale.getDefault().getCountry();
		BaseApplication.getInstance().addActivity(getActivity());
		//接受消息推送
		myReceiver= new TpushAddMessageReceiver();
		IntentFilter filter = new IntentFilter("com.message.add.items");
		// Delivers the push broadcast that starts an incremental alarm fetch in
		// TpushAddMessageReceiver.
		registerAppReceiver(myReceiver, filter);
		upTopUpgradeReceiver = new UpTopUpgradeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.uptopupgrade");
		registerAppReceiver(upTopUpgradeReceiver, intentFilter);
		// The database helper must exist before any alarm message is handled, because message 2
		// and the async task both open it.
		dbUtil = new DatabaseUtil(cx);
		Intent service = new Intent(cx, BridgeService.class);
		// The binding completes later, in conn. Until then, bridgeService stays null and callers
		// must check it.
		cx.bindService(service, conn, Context.BIND_AUTO_CREATE);
		// Posts message 2 before the adapter exists. The handler runs it only after this method
		// returns on the UI thread, so alarmInfoAdapter is set by then.
		getAlarmData();
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Picks the shorter screen side whatever the orientation. For example, 1080x1920 gives wh
		// 1080 and an item size of 216.
		if(width>height){
			wh = height;
		}else{
			wh = width;
		}
		alarmInfoAdapter = new newAlarmInfoAdapter(cx,alarmInfos,wh/5);
		lvAlarm.setAdapter(alarmInfoAdapter);
	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the flagged overload is used. RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps away from these receivers.
		if (Build.VERSION.SDK_INT >= 33) {
			cx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			cx.registerReceiver(receiver, filter);
		}
	}
	public void initListener() {
		tvAlarmGetDataFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新获取
				dbUtil.open();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				// The retry uses a wider, 30-day window than the 7-day window in getAlarmData.
				calendar.add(Calendar.DAY_OF_MONTH, -30);
				Date curDate = new Date(calendar.getTimeInMillis());
				String str = formatter.format(curDate);
				getWebData(str, getCurTime(false));
				startTime = str;
				// With this flag set again, the next reply clears the cached table and its
				// progress updates redraw the empty or failure views.
				isFristConingAlarm = true;
				tvAlarmGetDataFail.setVisibility(View.GONE);
				pbAlarmMsg.setVisibility(View.VISIBLE);
			}
		});
	}
	public void onResume() {
		super.onResume();
		String pwd = MySharedPreferenceUtil.getString(cx,"lock_pwd", null);
		boolean homePre = MySharedPreferenceUtil.getBoolean(cx,"start_home", false);
		// The lock screen opens only when both the start-home preference is set and a lock
		// password is stored.
		if (homePre) {
			if (pwd != null) {
				HomeWatcher.startLockActivity(cx);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, CallBack_CameraStatusParams must not be called, because it iterates
		// checkSameDid.
		checkSameDid = null;
		cx.unregisterReceiver(myReceiver);
		cx.unregisterReceiver(upTopUpgradeReceiver);
		// bridgeService is null if the service never connected, so its cleanup call is skipped.
		if (bridgeService != null) {
			bridgeService.unbindSetNull("CamerListViewActivity");
		}
		cx.unbindService(conn);
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 carries a FrimwareUpgradeInfo from a pool thread. The insert runs here on
			// the handler's thread, with nowTime from the last initData as checkid.
			case 2:
				//插入数据库
				FrimwareUpgradeInfo f = (FrimwareUpgradeInfo) msg.obj;
				LogTools.LogWe("f:" + f.toString());
				dbUtil.open();
				ContentValues values = new ContentValues();
				values.put("checkid", nowTime);
				values.put("did", f.getDid());
				values.put("localver", f.getLocalVer());
				values.put("serverver", f.getServerVer());
				values.put("downserver", f.getDownServer());
				values.put("filePath", f.getFilePath());
				values.put("name", f.getName());
				values.put("user", f.getUser());
				values.put("pwd", f.getPwd());
				dbUtil.insertNeedUpgrade(values);
				LogTools.LogWe("did:" + f.getDid() + "插入数据");
				dbUtil.close();
				break;
			}
		}
	};
	/**
	 * 接受摄像头配置信息
	 **/
	public void CallBack_CameraStatusParams(String did,String sysver,String devname,String devid,String appver,String oemid,int alarmstatus,int sdcardstatus,
			int sdcardtotalsize,int sdcardremainsize){
		// Called with one camera's status. At most one firmware check per did is queued for the
		// fragment's lifetime.
		LogTools.logW("CallBack_CameraStatusParams"+devname+"=="+"sysver:"+sysver+"=="+"devid:"
				+devid+"=="+"appver:"+appver+"===oemid:"+oemid);
		this.oemID = oemid;
		// A null or empty OEM id becomes "OEM".
		if(oemID == null || oemID.equals("")){
			oemID = "OEM";
		}
		// A did already in checkSameDid returns early, so repeated status reports do not start
		// repeated checks.
		for(int i = 0;i<checkSameDid.size();i++){
			if(checkSameDid.get(i).equals(did))return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("sysver", sysver);
		bundle.putString("did", did);
		checkSameDid.add(did);
		// Hops through upgreadHandler so the pool task is queued from the handler's thread,
		// whatever thread called this.
		Message msg = upgreadHandler.obtainMessage();
		msg.what = 1;
		msg.obj = bundle;
		msg.sendToTarget();
	}
	/**
	 * dids whose firmware check has already been queued. onDestroy sets it to null.
	 */
	private List<String> checkSameDid = new ArrayList<String>();
	private Handler upgreadHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String LocalSysver = bundle.getString("sysver");
				String did = bundle.getString("did");
				// The network request runs on the pool, not on the handler's thread.
				upgradeFirmware.execute(new GetFirmwareData(LocalSysver,did));
				break;
			}
		};
	};
	/**
	 * 刷新数据
	 */
	private Handler alaemHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is a raw alarm JSON reply. Parsing and database writes happen in the
				// async task's background thread.
				String resultInfo = (String) msg.obj;
				ResolveAlarmAsyncTask resolveAlarmAsyncTask = new ResolveAlarmAsyncTask();
				resolveAlarmAsyncTask.execute(new String[] { resultInfo });
				break;
			case 2:
				// Message 2 reloads every cached alarm. It ignores any cursor in msg.obj and
				// queries again, then replaces the list contents so the adapter keeps the same
				// list object.
				dbUtil.open();
				Cursor cur = dbUtil.queryAllAlarmInfo();
				String uid;
				String zs;
				String dz;
				String bm;
				String date;
				String cnum;
				String type;
				List<AlarmInfoBean> listAlarmInfos = new ArrayList<AlarmInfoBean>();
				while (cur.moveToNext()) {
					uid = cur.getString(cur.getColumnIndex("did"));
					zs = cur.getString(cur.getColumnIndex("zs"));
					dz = cur.getString(cur.getColumnIndex("dz"));
					bm = cur.getString(cur.getColumnIndex("bm"));
					date = cur.getString(cur.getColumnIndex("createtime"));
					cnum = cur.getString(cur.getColumnIndex("cnum"));
					type = cur.getString(cur.getColumnIndex("type"));
					alarmInfo = new AlarmInfoBean(uid, zs, dz, bm, date, cnum, type);
					listAlarmInfos.add(alarmInfo);
					Log.e("时间格式",date);
				}
				cur.close();
				dbUtil.close();
				// An empty table shows the tip view instead of the list.
				if(listAlarmInfos.size() > 0){
					rlAlarmMsgTip.setVisibility(View.GONE);
					ptrvAlarm.setVisibility(View.VISIBLE);
				}else{
					rlAlarmMsgTip.setVisibility(View.VISIBLE);
					ptrvAlarm.setVisibility(View.GONE);
				}
				alarmInfos.clear();
				alarmInfos.addAll(listAlarmInfos);
				alarmInfoAdapter.notifyDataSetChanged();
				
				break;
			case 3:
				// Message 3 appends the cursor's rows to the shown list without clearing it first.
				Cursor cursor = (Cursor) msg.obj;
				String uids,zss,dzs,bms,dates,cnums,types;
				List<AlarmInfoBean> listalarmInfos = new ArrayList<AlarmInfoBean>();
				while (cursor.moveToNext()) {
					uids = cursor.getString(cursor.getColumnIndex("did"));
					zss = cursor.getString(cursor.getColumnIndex("zs"));
					dzs = cursor.getString(cursor.getColumnIndex("dz"));
					bms = cursor.getString(cursor.getColumnIndex("bm"));
					dates = cursor.getString(cursor.getColumnIndex("createtime"));
					cnums = cursor.getString(cursor.getColumnIndex("cnum"));
					types = cursor.getString(cursor.getColumnIndex("type"));
					alarmInfo = new AlarmInfoBean(uids, zss, dzs, bms, dates, cnums, types);
					listalarmInfos.add(alarmInfo);
				}
				alarmInfos.addAll(listalarmInfos);
				alarmInfoAdapter.notifyDataSetChanged();
				break;
			case 4:
				// Message 4 replaces the system news with a fresh server fetch.
				resetSystemNewsData();
				break;
			case 5:
				Toast.makeText(cx, R.string.net_connection_faile, Toast.LENGTH_LONG).show();
				break;
			case 6:
				// Message 6 starts a fetch from a bundle holding start, end and username. Without
				// a username, it only logs.
				Bundle b = (Bundle) msg.obj;
				String  startTime = b.getString("start");
				String endTime = b.getString("end");
				String userName = b.getString("username");
				if (userName != null) {
					new Thread(new GetServiceAlarmMessage(startTime, endTime, userName)).start();
				} else {
					Log.e("CamerListViewActivity", "这里产生登录成功却没有得到用户名的未知错误");
				}
				break;
			case 7:
				// Message 7 turns cached system news rows into managerNewsItems, then message 4
				// discards them for a fresh fetch.
				Cursor curSys = (Cursor) msg.obj;
				managerNewsItems = new ArrayList<ManagerNewsBean>();
				while (curSys.moveToNext()) {
					String newsid = curSys.getString(curSys.getColumnIndex("newsid"));
					String newstype = curSys.getString(curSys.getColumnIndex("newstype"));
					String cntitle = curSys.getString(curSys.getColumnIndex("cntitle"));
					String ustitle = curSys.getString(curSys.getColumnIndex("ustitle"));
					String cncontent = curSys.getString(curSys.getColumnIndex("cncontent"));
					String uscontent = curSys.getString(curSys.getColumnIndex("uscontent"));
					String postdate = curSys.getString(curSys.getColumnIndex("postdate"));
					String isread = curSys.getString(curSys.getColumnIndex("isread"));
					managerNews = new ManagerNewsBean(newsid, newstype, cntitle,
							ustitle, cncontent, uscontent, postdate, isread);
					managerNewsItems.add(managerNews);
				}
				// resetSystemNewsData assigns a new list, so the items built just above are not
				// kept once it runs.
				alaemHandler.sendEmptyMessage(4);
				break;
			case 8:
				dbUtil.open();
				// Message 8 deletes all stored system news and writes managerNewsItems, so the
				// table mirrors the last successful fetch.
				dbUtil.delSysMsgInfo();
				if (managerNewsItems != null) {
					String newid;
					String newstype;
					String cntitle;
					String ustitle;
					String cncontent;
					String uscontent;
					String postdate;
					String isread;
					for (int i = 0; i < managerNewsItems.size(); i++) {
						newid = managerNewsItems.get(i).getNewsId();
						newstype = managerNewsItems.get(i).getNewsType();
						cntitle = managerNewsItems.get(i).getChinaNewsTitle();
						ustitle = managerNewsItems.get(i).getUsaNewsTitle();
						cncontent = managerNewsItems.get(i).getChinaNewsContent();
						uscontent = managerNewsItems.get(i).getUsaNewsContent();
						postdate = managerNewsItems.get(i).getPostDate();
						isread = managerNewsItems.get(i).getIsRead();
						dbUtil.insertSysMsgInfo(newid, newstype, cntitle, ustitle, cncontent, uscontent, postdate, isread);
					}
				}
				dbUtil.close();
				break;
			// Message 11 shows the failure text only while the list is hidden, so alarms already
			// on screen stay visible.
			case 11:
				Toast.makeText(cx, R.string.net_connection_faile, Toast.LENGTH_LONG).show();
				if(!ptrvAlarm.isShown()){
					tvAlarmGetDataFail.setVisibility(View.VISIBLE);
					tvAlarmGetDataFail.setText(getResources().getString(R.string.userset_data_getfail));
					pbAlarmMsg.setVisibility(View.GONE);
				}
				break;
			case 12:
				tvAlarmGetDataFail.setVisibility(View.VISIBLE);
				tvAlarmGetDataFail.setText(getResources().getString(R.string.upgrade_for_one_nodata));
				pbAlarmMsg.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Shows cached alarms at once through message 2, then requests the current window from the
	 * server.
	 */
	private void getAlarmData(){
		//首先加载已经有的数据
		pageNum = 0;
		Message mes = alaemHandler.obtainMessage();
		mes.what = 2;
		mes.sendToTarget();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar calendar = Calendar.getInstance();
		// The default start is seven days back.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		Date curDate = new Date(calendar.getTimeInMillis());
		String str = formatter.format(curDate);
		String lastTime = str;	//7天前的字符串
		String currttime = getCurTime(true); 
		// When seven days back falls in the previous month, the start is clamped to this month's
		// first day at 00:01:01. For example, on the 3rd of a month, the start becomes
		// yyyyMM01000101.
		if(!currttime.substring(0, 6).equals(lastTime.substring(0, 6))){
			lastTime = currttime.substring(0, 6)+"01000101";
		}
		// getCurTime(true), called just above, sets isSevenDay on days 1 to 6. The start then
		// becomes getEarlyCurTime's yyyyMM01010101 instead.
		if(isSevenDay){
			lastTime = getEarlyCurTime();
		}
		endTime = currttime;
		startTime = lastTime;
		getWebData(startTime, endTime);
	}
	/**
	 * 获取告警信息
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 */
	public void getWebData(String startTime,String endTime) {
		String starttime;
		// startTime must be all digits, or Long.parseLong throws NumberFormatException. The round
		// trip drops any leading zeros.
		Long start = Long.parseLong(startTime) ;
		starttime=start+"";
		String endtime = endTime;
		String accountname = MySharedPreferenceUtil.getString(cx,"accountname", null);
		// Without a stored account name, nothing is fetched and no failure message is posted.
		if (accountname != null) {
			new Thread(new GetServiceAlarmMessage(starttime, endtime, accountname)).start();
		}
	}
	
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		Log.i("info", "cameraListView position:" + position);
		Intent intentVid;
		// Looks up the camera by the clicked position in LocalCameraData.listItems, so positions
		// must line up with that list.
		Map<String, Object> mapItem = LocalCameraData.listItems.get(position);
		int sta = (Integer) mapItem.get("pppp_status");
		String name1 = (String) mapItem.get("camera_name");
		String did1 =  (String) mapItem.get("cameraid");
		String user =  (String) mapItem.get("camera_user");
		String pwd =  (String) mapItem.get("camera_pwd");
		String deviceType =  (String) mapItem.get("camera_type_link");
		// camera_type_link must parse as an integer. A value of 0 opens AlarmLogActivity, and any
		// other value opens SensorAlrmLogActivity.
		if(Integer.parseInt(deviceType) == 0){
			intentVid = new Intent(cx, AlarmLogActivity.class);
		}else{
			intentVid = new Intent(cx,SensorAlrmLogActivity.class);
		}
		intentVid.putExtra("camera_name", name1);
		intentVid.putExtra("pppp_status", sta);
		intentVid.putExtra("cameraid", did1);
		intentVid.putExtra("camera_pwd", pwd);
		intentVid.putExtra("camera_user", user);
		startActivity(intentVid);
	}
	/**
	 * Packs msgType and param into a message so the handling runs on PPPPMsgHandler's thread, not
	 * the caller's.
	 */
	public void setPPPPMsgNotifyData(String deviceId, int msgType, int param) {
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = msgType;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		default:
			break;
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		Log.e("vst", "onHeaderRefresh");
		// Restarts paging so the fetch asks for the first page.
		pageNum = 0;
		String createtime = null;
		dbUtil.open();
		// Keeps the createtime of the last row the cursor returns and fetches from that time up to
		// now.
		Cursor cur = dbUtil.queryLastAlarmInfo();
		while (cur.moveToNext()) {
			createtime = cur.getString(cur.getColumnIndex("createtime"));
			Log.e("vst", "createtime"+createtime);
		}
		cur.close();
		// An empty table yields no fetch, and the header still closes after the delay.
		if (createtime != null) {
			getWebData(createtime, getCurTime(false));
		}
		// The header closes after a fixed two seconds, whether or not the fetch has finished.
		ptrvAlarm.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrvAlarm.onHeaderRefreshComplete();
			}
		}, 2000);
	}
	/**
	 * Returns day moved back by dayAddNum days, in the same format. For example, 7 subtracts
	 * 604800000 ms.
	 */
	public static String getDateStr(String day, int dayAddNum) {  //day,格式要求是yyyyMMddHHmmss
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowDate = null;
		try {
			// On a parse failure the exception is only printed, nowDate stays null, and the
			// getTime call below throws NullPointerException.
			nowDate = df.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // The product is int arithmetic: 7 days gives 604800000, and dayAddNum above 24 exceeds
        // the int range.
        Date newDate2 = new Date(nowDate.getTime() - dayAddNum * 24 * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LogTools.e("onFooterRefresh");
		LogTools.e("pageNum***" + pageNum + "pageAll**" + pageAll);
		// After the first fetch, pageNum is 2: run turns 0 into 1, and the task increments it.
		// With pages 150, pageAll is 3, so one more page is fetched before the window slides.
		if (pageNum < pageAll) {
			LogTools.e("startTime---" + startTime + "endTime*" + endTime);
			getWebData(startTime, endTime);
		} else {
			// Slides the window one week back: the old start becomes the end, and a new start is
			// taken seven days earlier. Results are appended, because isFristConingAlarm is false
			// by now.
			pageNum = 0;
			endTime = startTime;
			startTime = getDateStr(endTime, 7);
			LogTools.e("startTime---" + startTime + "endTime*" + endTime);
			getWebData(startTime, endTime);
		}
		ptrvAlarm.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrvAlarm.onFooterRefreshComplete();
			}
		}, 2000);
	}
	@Override
	public void onHeaderToRefresh(PullToRefreshViewHead view) {
		resetSystemNewsData();
	}
	/**
	 * Fetches system news on a new thread. Success posts message 8 to store it, and a null reply
	 * posts message 5.
	 */
	public void resetSystemNewsData() {
		// managerNewsItems is filled on the worker thread and read in message 8 on the handler's
		// thread.
		managerNewsItems = new ArrayList<ManagerNewsBean>();
		new Thread(new Runnable() {
			public void run() {
				String[] param = { "showNews", "YOUR_APP_KEY" };
				String result = WebData.sendHttpMessge("showNews", param);
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						int ret = obj.optInt("ret");
						int errcode = obj.optInt("errcode");
						// optInt returns 0 for missing keys, so a reply without ret or errcode
						// also counts as success. A missing showNews array throws and is caught.
						if (ret == 0 && errcode == 0) {
							JSONArray array = obj.getJSONArray("showNews");
							int size = array.length();
							for (int i = 0; i < size; i++) {
								JSONObject news = array.getJSONObject(i);
								managerNews = new ManagerNewsBean();
								managerNews.setNewsId(news.optString("Newsid"));
								managerNews.setNewsType(news.optString("News_Type"));
								managerNews.setChinaNewsTitle(news.optString("china_Newstitle"));
								managerNews.setUsaNewsTitle(news.optString("usa_Newstitle"));
								managerNews.setChinaNewsContent(news.optString("china_Newscontent"));
								managerNews.setUsaNewsContent(news.optString("usa_Newscontent"));
								managerNews.setPostDate(news.optString("PostDate"));
								managerNews.setIsRead(news.optString("isRead"));
								managerNewsItems.add(managerNews);
							}
							Message msg = alaemHandler.obtainMessage();
							msg.what = 8;
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = alaemHandler.obtainMessage();
					msg.what = 5;
					msg.sendToTarget();
				}
			}
		}).start();
	}
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			// The binder is cast to BridgeService.ControllerBinder, so the bound service must
			// return that type.
			bridgeService = myBinder.getBridgeService();
		}
	};
	/**
	 * Compares one camera's firmware version with the server's and, when they differ, records an
	 * upgrade entry and posts it to handler.
	 */
	class GetFirmwareData implements Runnable{
		private String LocalSysver;
		private String serverVer;
		private String download_server,filePath_sys;
		private String did,cameraName,cameraUser,cameraPwd;
		FrimwareUpgradeInfo frmware;
		public GetFirmwareData(String LocalSysver,String did){
			this.LocalSysver = LocalSysver;
			this.did = did;
			// Copies the name, user and password from the cached camera whose cameraid equals did.
			// The last match wins, and with no match the three stay null.
			for(int i = 0; i < LocalCameraData.listItems.size();i++){
				if(LocalCameraData.listItems.get(i).get("cameraid").equals(did)){
					cameraName = (String) LocalCameraData.listItems.get(i).get("camera_name");
					cameraUser = (String) LocalCameraData.listItems.get(i).get("camera_user");
					cameraPwd = (String) LocalCameraData.listItems.get(i).get("camera_pwd");
				}
			}
		}
		@Override
		public void run() {
			// The request sends the local version and the country code from initValues.
			String[] param = { "firmware", LocalSysver,language };
			String result = WebData.sendHttpMessge("firmware",param);
			if(result!=null&&!result.equals("")){
				try {
					JSONObject obj = new JSONObject(result);
					String ssver = obj.optString("name");
					String filepath =  obj.optString("download_file");
					String downloadServer = obj.optString("download_server");
					// A reply missing the version name, file path or download server, or with a
					// blank one, is dropped.
					if(ssver.trim().length() == 0 || filepath.trim().length() == 0 || downloadServer.trim().length() == 0)return;
					download_server = downloadServer;
					filePath_sys = filepath;
					// Any difference counts, not only a newer server version.
					if(!LocalSysver.equals(ssver)){
						LogTools.LogWe("did:" + did + "需要升级更新");
						if(download_server.length()==0||filePath_sys.length()==0)return;
						frmware = new FrimwareUpgradeInfo();
						frmware.setDid(did);
						frmware.setDownServer(download_server);
						frmware.setFilePath(filePath_sys);
						frmware.setLocalVer(LocalSysver);
						frmware.setServerVer(ssver);
						frmware.setName(cameraName);
						frmware.setStatu(1);
						frmware.setUser(cameraUser);
						frmware.setPwd(cameraPwd);
						// This add runs on a pool thread.
						frmwares.add(frmware);
						LogTools.LogWe("插入一条数据到升级列表:"+did);
						if(isFristCamera){
							isFristCamera = false;
							handler.sendEmptyMessage(1);
						}
						// Message 2 makes handler insert this entry into the upgrade table.
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = frmware;
						msg.sendToTarget();
					}
					Log.i("info","serverVer:"+serverVer+",serverPath:"+download_server+",downfilepath:"+filePath_sys);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * 自动检测拉取升级数据
	 * @param accoutname 用户名，作为保存检测时间的键
	 * */
	public void initData(String accoutname){
        // The default of 1000 ms makes the first call for an account exceed the seven-day limit,
        // because nowTime is epoch millis.
        UpgradeCheckTime = MySharedPreferenceUtil.getLong(cx, accoutname, 1000);
		Calendar calendar = Calendar.getInstance(); 
		nowTime = calendar.getTimeInMillis();
		// 604800000 ms is exactly seven days.
		if(nowTime - UpgradeCheckTime > 604800000l){	//七天的毫秒数
			LogTools.LogWe("超过7天检测");
			// The new check time is saved before the table is cleared.
			MySharedPreferenceUtil.putLong(cx, accoutname, nowTime);
			//清空数据库检测表数据
			dbUtil.open();
			dbUtil.delUpgrade();	
			LogTools.LogWe("清空升级数据库数据");
			dbUtil.close();
			for(int i = 0; i < LocalCameraData.listItems.size();i++){
				Map<String, Object> cameraList = LocalCameraData.listItems.get(i);
				String s = (String) cameraList.get("cameraid");
				if (bridgeService != null) {
				}
			}
		}else{
			LogTools.LogWe("未超过7天   不检测");
			// Within seven days, the pending list is rebuilt from the upgrade table instead of the
			// server.
			frmwares.clear();
			dbUtil.open();
			Cursor cursor = dbUtil.queryNeedUpgrade();
			LogTools.LogWe("清空获取升级数据数据列表");
			while (cursor.moveToNext()) {
				String did;
				String localVer;
				String serverVer;
				String downServer;
				String filePath;
				String name;
				String user;
				String pws;
				did = cursor.getString(cursor.getColumnIndex("did"));
				localVer = cursor.getString(cursor.getColumnIndex("localver"));
				serverVer = cursor.getString(cursor.getColumnIndex("serverver"));
				downServer = cursor.getString(cursor.getColumnIndex("downserver"));
				filePath = cursor.getString(cursor.getColumnIndex("filePath"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				user = cursor.getString(cursor.getColumnIndex("user"));
				pws = cursor.getString(cursor.getColumnIndex("pwd"));
				frmware = new FrimwareUpgradeInfo();
				frmware.setDid(did);
				frmware.setDownServer(downServer);
				frmware.setFilePath(filePath);
				frmware.setLocalVer(localVer);
				frmware.setServerVer(serverVer);
				frmware.setName(name);
				frmware.setStatu(1);
				frmware.setUser(user);
				frmware.setPwd(pws);
				frmwares.add(frmware);
				LogTools.LogWe("数据:" + frmwares.toString());
			}
			cursor.close();
			dbUtil.close();
			// Message 1 is sent when pending upgrades exist, and message 3 when there are none.
			if(frmwares.size()>0){
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * Replaces the pending firmware list with the broadcast's firmware parcelable list. A missing
	 * extra makes getParcelableArrayListExtra return null, and size() then throws.
	 */
	class UpTopUpgradeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			frmwares.clear();
			ArrayList<FrimwareUpgradeInfo> myFri = intent.getParcelableArrayListExtra("firmware");
			if(myFri.size()>0){
				frmwares.addAll(myFri);
			}
		}
		
	}
	
	/**
	 * Requests one page of up to 50 alarms for the window. A reply goes to alaemHandler as message
	 * 1, and null as message 5.
	 */
	class GetServiceAlarmMessage implements Runnable {
		String startTime;
		String endTime;
		String userName;
		public GetServiceAlarmMessage(String startTime, String endTime,	String userName) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userName = userName;
		}
		@Override
		public void run() {
			// Page numbers sent to the server start at 1, so 0 means first page.
			if (pageNum == 0) {
				pageNum = 1;
			}
			String result = WebData.newAlarmInfomation("50", pageNum + "", startTime, endTime);
			if (result != null) {
				Message msg = alaemHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				msg.sendToTarget();
			} else {
				Message msg = alaemHandler.obtainMessage();
				msg.what = 5;
				msg.sendToTarget();
			}
		}	
	}
	/**
	 * 
	 *该子线程主要解析服务器下发的json告警列表数据
	 */
	class ResolveAlarmAsyncTask extends AsyncTask<String, Integer, String> {	//第一个参数默认传一个字符串String类型

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress codes change the UI only during the first load. 1 shows the list, 2 shows
			// the no-data state, 3 shows a failure text if the list is hidden, and 4 also posts
			// the network-failure toast.
			if(isFristConingAlarm){
				if (values[0] == 1) {
					if(!ptrvAlarm.isShown()){
						ptrvAlarm.setVisibility(View.VISIBLE);
						rlAlarmMsgTip.setVisibility(View.GONE);	
					}
				} else if (values[0] == 2) {
					if(!rlAlarmMsgTip.isShown()){
						rlAlarmMsgTip.setVisibility(View.VISIBLE);
					}
					tvAlarmGetDataFail.setVisibility(View.VISIBLE);
					tvAlarmGetDataFail.setText(getResources().getString(R.string.upgrade_for_one_nodata));
					pbAlarmMsg.setVisibility(View.GONE);
					ptrvAlarm.setVisibility(View.GONE);
				} else if (values[0] == 3) {
					if(!ptrvAlarm.isShown()){
						tvAlarmGetDataFail.setVisibility(View.VISIBLE);
						tvAlarmGetDataFail.setText(getResources().getString(R.string.userset_data_getfail));
						pbAlarmMsg.setVisibility(View.GONE);
					}
				} else if (values[0] == 4) {
					if(!ptrvAlarm.isShown()){
						tvAlarmGetDataFail.setVisibility(View.VISIBLE);
						tvAlarmGetDataFail.setText(getResources().getString(R.string.userset_data_getfail));
						pbAlarmMsg.setVisibility(View.GONE);
					}
					alaemHandler.sendEmptyMessage(5);	//网络连接失败的状态标识符
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String resultInfo = params[0];		//传过来的json数据
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			if (resultInfo != null) {
				// The cached alarm table is wiped only on the first load or a retry, so later
				// pages and windows add to it.
				if(isFristConingAlarm){
					dbUtil.open();
					dbUtil.delAlarmInfo();		//删除数据
					LogTools.LogWe("clera all alarm infomation");
					dbUtil.close();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultInfo);
					JSONArray array = jsonObject.optJSONArray("date");
					pageAll = jsonObject.optInt("pages");
					//按每页50条换算总页数
					pageAll = pageAll/50;
					// Advances to the next page for a later footer refresh.
					pageNum++;
					if (array != null) {
						if (array.length() > 0) {
							publishProgress(1);
						} else{
							publishProgress(2);
						}
						for (int j = 0; j < array.length(); j++) {
							JSONObject arraycount = array.optJSONObject(j);
							String uid = arraycount.optString("uid");
							String dz = arraycount.optString("dz");
							String zs = arraycount.optString("tfcard");
							String bm = arraycount.optString("fileid");
							String cnum = arraycount.optString("cnum");
							String date = arraycount.optString("date");
							String type = arraycount.optString("type");
							// Drops the last two characters, then removes dashes, colons and
							// spaces. A "yyyy-MM-dd HH:mm:ss" value with two extra trailing
							// characters becomes yyyyMMddHHmmss, matching the window format.
							date = date.substring(0, date.length()-2).trim().replaceAll("-", "").replaceAll(":", "").replaceAll(" ","");
							dbUtil.open();
							dbUtil.insertAlarmInfo(uid, zs, dz, bm, date,type, cnum);
							dbUtil.close();
						}
					} else {
						publishProgress(3);		//获取不到告警消息
					}
					dbUtil.open();
					Cursor cur = dbUtil.queryAllAlarmInfo();
					dbUtil.close();
					// Message 2 runs on the handler's thread and reloads the table itself.
					Message mes = alaemHandler.obtainMessage();
					mes.what = 2;
					mes.obj = cur;
					mes.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				publishProgress(4);		//json数据为空
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the background work. From here on, replies append to the
			// table and progress codes are ignored.
			isFristConingAlarm = false;
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取本月月初的时间
	 */
	public String getEarlyCurTime(){
		// Builds yyyyMM01010101, the first day of this month at 01:01:01. The day and time fields
		// read below do not reach the result.
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// +1 原因见getCurTime()函数
		month = month + 1;
		int day =calendar.get(Calendar.DAY_OF_MONTH);;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		sb.append(year);
		if (month < 10) sb.append(0);
		sb.append(month);
		sb.append(0);
		sb.append(1);
		sb.append(0);
		sb.append(1);
		sb.append(0);
		sb.append(1);
		sb.append(0);
		sb.append(1);
		
		return sb.toString();
	}
	
	/**
	 * Builds the current local time as yyyyMMddHHmmss, padding each field below 10 with a leading
	 * zero. For example, month 3 becomes "03".
	 */
	public String getCurTime(boolean isfirst) {
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// +1 原因: MONTH枚举值是从0开始的
		month = month + 1;
		int day =calendar.get(Calendar.DAY_OF_MONTH);;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		sb.append(year);
		if (month < 10) sb.append(0);
		sb.append(month);
		if (day < 10) sb.append(0);
		sb.append(day);
		if (hour < 10) sb.append(0);
		sb.append(hour);
		if (minute < 10) sb.append(0);
		sb.append(minute);
		if (second < 10) sb.append(0);
		sb.append(second);
		// Only calls with isfirst true can set isSevenDay, and only when the day of the month is
		// below 7.
		if(isfirst){
			if(!isSevenDay){
				if(day<7){
					isSevenDay = true;
				}
			}
		}
		return sb.toString();
	}
	/**首次进入初始化加载默认告警消息数据**/
	class initView implements Runnable{
		
		@Override
		public void run() {
			// Runs the weekly upgrade check, then posts the cached system news cursor as message
			// 7. The cursor is left open for the handler to read.
			initData(MySharedPreferenceUtil.getString(cx,"accountname", null));	//检测版本升级数据		
			dbUtil.open();
			Cursor cur = dbUtil.queryAllSysMsgInfo();
			Message msg = alaemHandler.obtainMessage();
			msg.obj = cur;
			msg.what = 7;
			msg.sendToTarget();
		}
		
	}

	/**
	 * On each push broadcast, fetches alarms from the newest cached createtime up to now, the same
	 * way a header refresh does.
	 */
	class TpushAddMessageReceiver extends BroadcastReceiver {	//处理通过推送收到的消息
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets paging so the fetch requests page 1.
			pageNum = 0;
			String createtime = null;
			dbUtil.open();
			Cursor cur = dbUtil.queryLastAlarmInfo();
			while (cur.moveToNext()) {
				createtime = cur.getString(cur.getColumnIndex("createtime"));
			}
			if(createtime != null){
				getWebData(createtime, getCurTime(false));
			}
			
		}
	}
}
