/*
 * Lists the user's cameras in three groups by their two push flags and lets the user flip a
 * camera's second push flag. getDate reads every camera row from the local database and drops
 * duplicate device ids. It can also send each camera a factory-param command naming the push
 * server. It then rebuilds the three lists and their adapters and posts message 0 to
 * refrashhandler, which attaches the adapters and swaps each list with its empty-state tip.
 * Tapping a row in the first two lists opens infoDialog, and choosing the state opposite to the
 * current push2 starts changPush2, whose server reply reaches pushHandler, which saves the new
 * flag, tells the camera and redraws.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.MessageNotifyListAdapter;
import vstc.AVUSA.bean.PushSustainStatueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.MyListView;

import vstc2.nativecaller.NativeCaller;

@SuppressLint("HandlerLeak")
public class NMessageNotifyListActivity extends GlobalActivity implements
		View.OnClickListener {
	private Context context;
	private RelativeLayout rl_msg_notify_type, back_llt,retip_llt,noretip_llt,nosupporttip_llt;
	private ScrollView scrollView;
	private Dialog addCameraNote,infoDialog;
	private BridgeService mBridgeService;
	private MyListView rec_listview, rec_no_listview, support_no_listview;
	private DatabaseUtil dbUtil;
	/**
	 * accountName is overwritten from preferences in onCreate; userid is read in find() and sent
	 * with every push update in changPush2, as an empty string if none was stored.
	 */
	private String accountName = "acmecam",userid;
	/**
	 * pssbItems holds one bean per distinct device id; re_items, reno_items and nosupport_items
	 * are subsets of it that are cleared and refilled in place, so click listeners holding these
	 * list objects always index the current contents.
	 */
	private ArrayList<PushSustainStatueBean> pssbItems = new ArrayList<PushSustainStatueBean>();
	private ArrayList<PushSustainStatueBean> re_items = new ArrayList<PushSustainStatueBean>();
	private ArrayList<PushSustainStatueBean> reno_items = new ArrayList<PushSustainStatueBean>();
	private ArrayList<PushSustainStatueBean> nosupport_items = new ArrayList<PushSustainStatueBean>();
	/**
	 * Rebuilt on every getDate call, so each new adapter must be attached again; refrashhandler
	 * does this.
	 */
	private MessageNotifyListAdapter mnAdapter_rec, mnAdapter_norec,
			mnAdapter_nosupport;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mConn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify_list);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		dbUtil = new DatabaseUtil(context);
		Intent it = new Intent();
		it.setClass(this, BridgeService.class);
		// Binding completes asynchronously; mBridgeService stays null until onServiceConnected
		// runs.
		bindService(it, mConn, BIND_AUTO_CREATE);
		accountName = MySharedPreferenceUtil.getString(context, "accountname",
				"Acmecam");
		// getDate runs before find() so the adapters exist when find() attaches them; the refresh
		// message getDate posts is handled only after onCreate returns, when find() has already
		// looked up every view it touches.
		getDate(true);
		find();
	}

	private void find() {
		back_llt = (RelativeLayout) findViewById(R.id.rlback_msg_notify);
		back_llt.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.msg_notify_scroll);
		scrollView.smoothScrollTo(0, 0);
		retip_llt=(RelativeLayout) findViewById(R.id.retip_llt);
		noretip_llt=(RelativeLayout) findViewById(R.id.noretip_llt);
		nosupporttip_llt=(RelativeLayout) findViewById(R.id.nosupporttip_llt);
		rl_msg_notify_type = (RelativeLayout) findViewById(R.id.rl_msg_notify_type);
		rl_msg_notify_type.setOnClickListener(this);
		rec_listview = (MyListView) findViewById(R.id.rec_listview);
		rec_no_listview = (MyListView) findViewById(R.id.rec_no_listview);
		support_no_listview = (MyListView) findViewById(R.id.support_no_listview);
		rec_listview.setAdapter(mnAdapter_rec);
		rec_no_listview.setAdapter(mnAdapter_norec);
		support_no_listview.setAdapter(mnAdapter_nosupport);
		rec_listview.setOnItemClickListener(new ReItemClick(re_items));
		rec_no_listview.setOnItemClickListener(new ReNoItemClick(reno_items));
		userid=MySharedPreferenceUtil.getString(this,"userid","");
	}

	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to BridgeService.ControllerBinder, so the service must return
			// that type from onBind.
			LogTools.LogWe("----mConn----");
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = myBinder.getBridgeService();
		}
	};

	/**
	 * Only message 0 does anything: it reattaches the freshly built adapters and listeners, then
	 * for each list shows the list when it has rows and its tip when it is empty, e.g. an empty
	 * reno_items hides rec_no_listview and shows noretip_llt.
	 */
	Handler refrashhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				rec_listview.setAdapter(mnAdapter_rec);
				rec_no_listview.setAdapter(mnAdapter_norec);
				support_no_listview.setAdapter(mnAdapter_nosupport);
				rec_listview.setOnItemClickListener(new ReItemClick(re_items));
				rec_no_listview.setOnItemClickListener(new ReNoItemClick(
						reno_items));
				// Invalidating forces each list to redraw from the adapter's current data instead
				// of keeping stale rows.
				mnAdapter_rec.notifyDataSetInvalidated();
				mnAdapter_norec.notifyDataSetInvalidated();
				mnAdapter_nosupport.notifyDataSetInvalidated();
				
				if (re_items!=null&&re_items.size()>0) {
					retip_llt.setVisibility(View.GONE);
					rec_listview.setVisibility(View.VISIBLE);
				} else {
					rec_listview.setVisibility(View.GONE);
					retip_llt.setVisibility(View.VISIBLE);
				}
				
				if (reno_items!=null&&reno_items.size()>0) {
					noretip_llt.setVisibility(View.GONE);
					rec_no_listview.setVisibility(View.VISIBLE);
				} else {
					rec_no_listview.setVisibility(View.GONE);
					noretip_llt.setVisibility(View.VISIBLE);
				}
				
				if (nosupport_items!=null&&nosupport_items.size()>0) {
					nosupporttip_llt.setVisibility(View.GONE);
					support_no_listview.setVisibility(View.VISIBLE);
				} else {
					support_no_listview.setVisibility(View.GONE);
					nosupporttip_llt.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	public void CallBack_CameraStatusParams(String did, String sysver,
			String devname, String devid, String appver, String oemid,
			int alarmstatus, int sdcardstatus, int sdcardtotalsize,
			int sdcardremainsize) {
		LogTools.logW("CallBack_CameraStatusParams" + devname + "==sysver:"
				+ sysver + "==devid:" + devid + "==appver:" + appver + "===oemid:"+oemid);
		String versionSuffix = sysver.substring(sysver.lastIndexOf(".") + 1,
				sysver.length());
		Integer.parseInt(versionSuffix);
		refrashhandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlback_msg_notify:
			finish();
			break;
		// Opens the notification-type screen with a slide-in-from-right transition.
		case R.id.rl_msg_notify_type:
			Intent push = new Intent(this,
					NMessageNotifyListTypeActivity.class);
			startActivity(push);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	// 修改设备push状态
	class changPush2 implements Runnable {

		/**
		 * Runs on a worker thread started from MyOnclickListener; the bean is the same object held
		 * in the lists, so changing it here changes what the lists show.
		 */
		PushSustainStatueBean item;

		public changPush2(PushSustainStatueBean its) {
			item = its;
		}

		@Override
		public void run() {
			String rParams;
			// The server gets the opposite of the current flag: any push2 other than "0" sends
			// "0", and "0" sends "1".
			if (!item.getPush2().equals("0")) {
				rParams = ParamsForm.getModifyDeviceParams(
						LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0",
						item.getDid(), "push", "0");
			} else {
				rParams = ParamsForm.getModifyDeviceParams(
						LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0",
						item.getDid(), "push", "1");
			}
			OkHttpHelper.getInstance().post("https://api.device-cloud.example/device/update",
					rParams, new BaseCallback() {

						@Override
						public void onFailure(Request request, Exception e) {
							LogTools.d("api", "修改设备名称 -- onFailure");
							pushHandler.sendEmptyMessage(2);
						}

						@Override
						public void onResponse(int code, String json) {
							LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);

							switch (code) {
								case 200:

									// On success the bean's push2 is flipped to match what was
									// sent, before the message is posted, so pushHandler stores
									// and shows the new value.
									Message msg = pushHandler.obtainMessage();
									Bundle bunde = new Bundle();
									bunde.putSerializable("item", item);
									if (item.getPush2().equals("0")) {
										item.setPush2("1");
									} else {
										item.setPush2("0");
									}
									msg.obj = bunde;
									msg.what = 1;
									msg.sendToTarget();

									break;

								// Statuses 400, 401 and 550 all show the edit-failed toast; any
								// other status posts nothing and shows no feedback.
								case 400:

									pushHandler.sendEmptyMessage(4);

									break;

								case 401:

									// For 401 the body's client_name and last_time fill the
									// forced-logout dialog; a body without those keys throws a
									// JSONException, which is only printed.
									pushHandler.sendEmptyMessage(4);
									try {
										JSONObject jsonObject = new JSONObject(json);
										String client_name = jsonObject.getString("client_name");
										String last_time = jsonObject.getString("last_time");
										new ForcedLogoutDialog(NMessageNotifyListActivity.this).showDialog(last_time,client_name);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;

								case 550:

									pushHandler.sendEmptyMessage(4);

									break;
							}
						}
					});
		}
	}

	/**
	 * Runs on the main thread; what 1 follows a successful update, 2 a network failure and 4 a
	 * rejected update.
	 */
	private Handler pushHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what){
				case 1:
					PushSustainStatueBean its = (PushSustainStatueBean) ((Bundle)msg.obj).getSerializable("item");
					// Saves the flipped push2 locally, sends the camera a set_update_push_user
					// command with its stored password, then calls getDate(false) to regroup the
					// lists without resending factory params.
					dbUtil.open();
					dbUtil.updateCameraPush2(its.getDid(), its.getPush2());
					dbUtil.close();
					NativeCaller.TransferMessage(
							its.getDid(),
							"set_update_push_user.cgi?loginuse=admin&loginpas="
									+ its.getPwd() + "&user=admin&pwd="
									+ its.getPwd(), 1);
					getDate(false);
					break;
				case 2:
					Toast.makeText(context,context.getResources().getString(R.string.net_connetcion_falie),Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(context,context.getResources().getString(R.string.sensor_edit_falie),Toast.LENGTH_LONG).show();
					break;
			}

		}
	};




	// 获取设备信息
	private void getDate(boolean isSetFact) {

		// Clearing first makes isSameCamera compare only rows read in this pass, so a reload does
		// not reject every camera as a duplicate.
		if (pssbItems != null && pssbItems.size() > 0) {
			pssbItems.clear();
		}
		dbUtil.open();

		Cursor cursor = dbUtil.fetchAllCameras();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PushSustainStatueBean pssb = new PushSustainStatueBean();
				// Cursor columns used: 1 name, 2 device id, 4 password, 6 status.
				String name = cursor.getString(1);
				String did = cursor.getString(2);
				cursor.getString(3);
				String pwd = cursor.getString(4);
				cursor.getString(5);
				String status = cursor.getString(6);
				// Both push flags come from separate per-device lookups rather than from the
				// cursor row.
				String push1 = dbUtil.fetchAllCamerasPush1(did);
				String push2 = dbUtil.fetchAllCamerasPush(did);
				pssb.setName(name);
				pssb.setPush1(push1);
				pssb.setPwd(pwd);
				pssb.setStatu(status);
				pssb.setDid(did);
				pssb.setPush2(push2);
				pssb.setCanChange(true);
				LogTools.e("did" + did + "push1*" + push1 + "push2*" + push2);
				// Duplicates are matched ignoring case, e.g. rows "ABC" and "abc" yield one bean,
				// and the first row read is kept.
				if (!isSameCamera(did)) {
					pssbItems.add(pssb);
				}

			}
		}
		// The database is closed before the native calls, which need only the collected beans.
		dbUtil.close();
		// Only onCreate passes true, so the factory-param command goes out once per screen open,
		// not after each push change.
		if (isSetFact) {
			if (pssbItems != null && pssbItems.size() > 0) {
				for (int i = 0; i < pssbItems.size(); i++) {
					NativeCaller.TransferMessage(pssbItems.get(i).getDid(),
							"set_factory_param.cgi?alarm_server="
									+ Custom.pushservice + "&loginuse=admin&loginpas="
									+ pssbItems.get(i).getPwd()+"&user=admin&pwd="
									+ pssbItems.get(i).getPwd(), 1);				
			
				}
			}
		}
		// Grouping: push1 and push2 both not "0" goes to re_items; push1 not "0" with push2 "0"
		// goes to reno_items; push1 "0" goes to nosupport_items whatever push2 is. For example
		// push1 "1", push2 "0" lands in reno_items, and each camera lands in exactly one group.
		if (pssbItems != null) {
			if (re_items != null && re_items.size() > 0) {
				re_items.clear();
			}
			for (int i = 0; i < pssbItems.size(); i++) {
				if (!pssbItems.get(i).getPush1().equals("0")
						&& !pssbItems.get(i).getPush2().equals("0")) {
					re_items.add(pssbItems.get(i));
				}

			}
		}
		mnAdapter_rec = new MessageNotifyListAdapter(context, re_items);
		if (pssbItems != null) {
			if (reno_items != null && reno_items.size() > 0) {
				reno_items.clear();
			}
			for (int i = 0; i < pssbItems.size(); i++) {
				if (!pssbItems.get(i).getPush1().equals("0")
						&& pssbItems.get(i).getPush2().equals("0")) {
					reno_items.add(pssbItems.get(i));
				}
			}
		}
		mnAdapter_norec = new MessageNotifyListAdapter(context, reno_items);
		if (pssbItems != null) {
			if (nosupport_items != null && nosupport_items.size() > 0) {
				nosupport_items.clear();
			}
			for (int i = 0; i < pssbItems.size(); i++) {
				if (pssbItems.get(i).getPush1().equals("0")) {
					nosupport_items.add(pssbItems.get(i));
				}
			}
		}
		mnAdapter_nosupport = new MessageNotifyListAdapter(context,
				nosupport_items);	
		
		// The view update is posted instead of done inline, so it runs after the current call
		// finishes, including when getDate is called from onCreate.
		refrashhandler.sendEmptyMessage(0);

	}

	/**
	 * Repeats getDate's load and factory-param step off the main thread; it leaves the three
	 * groups and their adapters as they were, and onPostExecute only redisplays them.
	 */
	class CheckAndroidPushSustainTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing happens on the main thread before doInBackground starts, so the background
			// loop fills an empty list.
			if (pssbItems != null && pssbItems.size() > 0) {
				pssbItems.clear();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			dbUtil.open();

			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PushSustainStatueBean pssb = new PushSustainStatueBean();
					String name = cursor.getString(1);
					String did = cursor.getString(2);
					cursor.getString(3);
					String pwd = cursor.getString(4);
					cursor.getString(5);
					String status = cursor.getString(6);
					String push1 = dbUtil.fetchAllCamerasPush1(did);
					String push2 = dbUtil.fetchAllCamerasPush(did);
					pssb.setName(name);
					pssb.setPush1(push1);
					pssb.setPwd(pwd);
					pssb.setStatu(status);
					pssb.setDid(did);
					pssb.setPush2(push2);
					pssb.setCanChange(true);

					if (!isSameCamera(did)) {
						pssbItems.add(pssb);
					}

				}
			}
			dbUtil.close();
			if (pssbItems != null && pssbItems.size() > 0) {
				for (int i = 0; i < pssbItems.size(); i++) {
					NativeCaller.TransferMessage(pssbItems.get(i).getDid(),
							"set_factory_param.cgi?alarm_server="
									+ Custom.pushservice + "&loginuse=admin&loginpas="
									+ pssbItems.get(i).getPwd()+"&user=admin&pwd="
									+ pssbItems.get(i).getPwd(), 1);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			refrashhandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Linear, case-insensitive scan of pssbItems; returns false on an empty list, so the first
	 * camera read is always added.
	 */
	private boolean isSameCamera(String uid) {
		if (pssbItems != null && pssbItems.size() > 0) {
			for (int i = 0; i < pssbItems.size(); i++) {
				if (pssbItems.get(i).getDid().equalsIgnoreCase(uid)) {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * isGet is true only on the option that differs from the camera's current push2 state, so
	 * choosing the current state just closes the dialog without a request.
	 */
	class MyOnclickListener implements View.OnClickListener {
		PushSustainStatueBean item;
		boolean isGet = false;

		public MyOnclickListener(PushSustainStatueBean it, boolean get) {
			item = it;
			isGet = get;
		}

		@Override
		public void onClick(View v) {
			// Every handled id dismisses infoDialog first; the four option ids also start
			// changPush2 when isGet is true.
			switch (v.getId()) {
			case R.id.btn_re:
				infoDialog.dismiss();
				if (isGet) {
					new Thread(new changPush2(item)).start();
				}
				break;
			case R.id.btn_cancel1:
				infoDialog.dismiss();
				break;
			case R.id.llt_re:
				infoDialog.dismiss();
				if (isGet) {
					new Thread(new changPush2(item)).start();
				}
				break;
			case R.id.llt_reno:
				infoDialog.dismiss();
				if (isGet) {
					new Thread(new changPush2(item)).start();
				}
				break;
			case R.id.btn_reno:
				infoDialog.dismiss();
				if (isGet) {
					new Thread(new changPush2(item)).start();
				}
				break;
			default:
				break;

			}

		}
	}

	/**
	 * The dialog is kept in the infoDialog field because MyOnclickListener dismisses it through
	 * that field; it is anchored to the bottom of the screen.
	 */
	private void showDialog(PushSustainStatueBean item) {
		infoDialog = new infoDialog(context, R.style.ResultErrDialog, item);
		infoDialog.getWindow().getAttributes();
		infoDialog.getWindow().setGravity(Gravity.BOTTOM);
		infoDialog.show();

	}

	public class infoDialog extends Dialog {
		PushSustainStatueBean item;
		private Context ctxt;

		public infoDialog(Context context, int theme,
				PushSustainStatueBean item) {
			super(context, theme);
			ctxt = context;
			this.item = item;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pushmessage_set_pop);
			Button btn_cancel = (Button) findViewById(R.id.btn_cancel1);
			RelativeLayout llt_re = (RelativeLayout) findViewById(R.id.llt_re);
			RelativeLayout llt_reno = (RelativeLayout) findViewById(R.id.llt_reno);
			Button btn_re = (Button) findViewById(R.id.btn_re);
			Button btn_reno = (Button) findViewById(R.id.btn_reno);
			Button btn_re_icon = (Button) findViewById(R.id.btn_re_icon);
			Button btn_reno_icon = (Button) findViewById(R.id.btn_reno_icon);
			// push2 "0" marks the second option as current by showing its icon and arms the first
			// option; otherwise the first option is marked and the second is armed.
			if (item.getPush2().equals("0")) {
				btn_re_icon.setVisibility(View.GONE);
				btn_reno_icon.setVisibility(View.VISIBLE);
				btn_re.setOnClickListener(new MyOnclickListener(item, true));
				llt_re.setOnClickListener(new MyOnclickListener(item, true));
				btn_reno
						.setOnClickListener(new MyOnclickListener(item, false));
				llt_reno
						.setOnClickListener(new MyOnclickListener(item, false));
			} else {
				btn_re_icon.setVisibility(View.VISIBLE);
				btn_reno_icon.setVisibility(View.GONE);
				btn_re.setOnClickListener(new MyOnclickListener(item, false));
				llt_re.setOnClickListener(new MyOnclickListener(item, false));
				btn_reno.setOnClickListener(new MyOnclickListener(item, true));
				llt_reno.setOnClickListener(new MyOnclickListener(item, true));
			}

			getWindow().setWindowAnimations(R.style.AnimationPreview);

			// Cancel never starts a request.
			btn_cancel.setOnClickListener(new MyOnclickListener(item, false));
		}

	}

	/**
	 * Sizes the dialog to 88% of the given width, e.g. 1080 gives (int) 950.4 = 950; it cannot be
	 * cancelled by back or outside taps, so only dia_cancel closes it.
	 */
	public void showAddNoteDialog(Context context, int width) {
		addCameraNote = new Dialog(context, R.style.WrongPwdDialog);
		addCameraNote.setContentView(R.layout.addcamera_shownote_dialog);
		Window dialogWindow = addCameraNote.getWindow(); // 获取对话框的窗口
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获得窗口当前的参数
		lp.width = (int) (width * 0.88);
		dialogWindow.setAttributes(lp); // 设置生效
		addCameraNote.setCancelable(false);
		// The window type is set to TYPE_TOAST before show() so the dialog is created with that
		// type.
		addCameraNote.getWindow().setType(
				WindowManager.LayoutParams.TYPE_TOAST);
		addCameraNote.show();
		TextView view1 = (TextView) addCameraNote
				.findViewById(R.id.dia_title);
		TextView tv_cancel = (TextView) addCameraNote
				.findViewById(R.id.dia_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addCameraNote.isShowing()) {
					addCameraNote.dismiss();
				}
			}
		});
	}

	/**
	 * Holds the list object it is given rather than a copy, so position maps to whatever re_items
	 * contains when the row is tapped.
	 */
	private class ReItemClick implements AdapterView.OnItemClickListener {
		private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

		public ReItemClick(ArrayList<PushSustainStatueBean> it) {
			item = it;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("vst", "onItemClick2----" + position);
			showDialog(item.get(position));

		}

	}

	/**
	 * Same as ReItemClick but bound to reno_items, the cameras whose second push flag is "0".
	 */
	private class ReNoItemClick implements AdapterView.OnItemClickListener {
		private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

		public ReNoItemClick(ArrayList<PushSustainStatueBean> it) {
			item = it;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			showDialog(item.get(position));

		}

	}

	/**
	 * Same pattern as ReItemClick for whichever list it is given, opening infoDialog on the tapped
	 * bean.
	 */
	private class SupportnoClick implements AdapterView.OnItemClickListener {
		private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

		public SupportnoClick(ArrayList<PushSustainStatueBean> it) {
			item = it;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("vst", "onItemClick2----" + position);
			showDialog(item.get(position));

		}

	}

}
