/*
 * Lets the user choose between Android push and weixin push for camera alarm messages, and lists
 * each stored camera with its push state. onCreate binds BridgeService, builds the views, then
 * runs CheckSustainWXPushTask, which asks the server whether the account is bound to weixin. A "1"
 * reply posts code 4 to msgNotifyHandler, which loads the weixin camera list. A "0" reply posts
 * code 1, which loads the Android list and also sends each camera its alarm server setting.
 * Background tasks build private lists and swap them into the shared pssbItems on the UI thread,
 * and the adapter redraws from that list. The two test-send buttons are limited by static counters
 * and a 60-second countdown thread that reports to TimesHandler or WxTimesHandler.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.MessageNotifyAdapter;
import vstc.AVUSA.bean.PushSustainStatueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.client.camerset.OneUpgradeFirmwareActivity;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.Sha1EncryptionUtil;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements OnTimeOutListener so the activity itself can be passed to
 * CustomProgressDialog.createDialog in startProgressDialog.
 */
@SuppressLint("HandlerLeak")
public class NMessageNotifyActivity extends GlobalActivity implements View.OnClickListener,CustomProgressDialog.OnTimeOutListener{
	private Button tvAndroid,tvWX,tvIphone,btnCancel,btnNoPush,btnTestSend,btnTestWXSend;
	private ImageView ivBack;
	private RelativeLayout rlBack,rlType;
	private LinearLayout rlDown,llTest,llstarting,llWXTest;
	/**
	 * Backing list of MessageNotifyAdapter. The task callbacks replace its contents and
	 * CallBack_CameraStatusParams edits its entries, each inside a synchronized block on the list.
	 */
	private ArrayList<PushSustainStatueBean> pssbItems = new  ArrayList<PushSustainStatueBean>();
	private TextView tvType,tvTip1,tvTip2,tvTip3,tvTip4,tvTip5,tvTip6,tvCopy,helpGo,helpContent;
	private ListView lvItems;
	private ProgressBar pbCheck;
	private LinearLayout llWxTips,llAll,llHelp;
	private ScrollView scrollView;
	/**
	 * Confirmation shown when the user picks Android while weixin push is on. Its layout is only
	 * inflated when the dialog is first shown.
	 */
	private OAuthPhoneDialog dialog = null;
	private Context context;
	private DatabaseUtil dbUtil;
	/**
	 * Scratch bean that both list tasks overwrite for each cursor row. The value left here after a
	 * task is the last row read.
	 */
	private PushSustainStatueBean pssb;
	/**
	 * push_weixin_open decides whether choosing Android needs confirmation, and is cleared by a
	 * successful unbind. Neither flag is saved between launches; the server check in onCreate sets
	 * them again.
	 */
	private boolean push_android_open = false,push_weixin_open = false;
	private static final String Eye4= "Eye4SmartCloud";
	/**
	 * What codes for ToastHandler; each one maps to its own toast string.
	 */
	private static final int OPEN_WX_FAIL = 101;
	private static final int OPEN_ANDROID_FAIL = 102;
	private static final int CLOSE_WX_FAIL = 103;
	private static final int CLOSE_ANDROID_FAIL = 104;
	/**
	 * Assigned asynchronously by mConn once the bind completes, so it can still be null when
	 * checkWX passes it to the adapter during onCreate.
	 */
	BridgeService mBridgeService;
	private CustomProgressDialog LoginProgressDialog;
	private MessageNotifyAdapter mnAdapter;
	/**
	 * Overwritten from preferences in onCreate before any server call reads it.
	 */
	private String accountName="sampleuser";
	/**
	 * Loop condition of CheckSustainWXResPushTask. Clearing it makes the polling loop stop after
	 * its current 3-second sleep.
	 */
	private boolean startBoundWx = false;
	/**
	 * Created lazily on the first click that opens the type picker, then reused.
	 */
	private ChangeTypeDialog typeDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing startBoundWx here lets a running bind-polling loop end instead of outliving the
		// activity.
		unbindService(mConn);
		startBoundWx = false;
		// The countdown threads check these static handlers for null before posting, so nulling
		// them stops UI updates from threads still counting.
		timesHandler = null;
		timesHandlerwx = null;
		stopProgressDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		// The activity registers itself with the application's activity list before any view work.
		BaseApplication.getInstance().addActivity(this);
		context = this;
		dbUtil = new DatabaseUtil(context);
		//绑定service
		Intent it = new Intent();
		it.setClass(this,BridgeService.class);
		// The bind is asynchronous, so mBridgeService stays null until mConn.onServiceConnected
		// runs.
		bindService(it,mConn,BIND_AUTO_CREATE);
		accountName = MySharedPreferenceUtil.getString(context, "accountname", "Sampleuser");
		// Both countdown handlers must exist before a test button can be pressed, because the
		// Runnables post to them.
		timesHandler = new TimesHandler();
		timesHandlerwx = new WxTimesHandler();
		// Must run before checkWX, which reads lvItems and the layout fields.
		finView();
		checkWX();
	}
	public void checkWX(){
		// The adapter gets one fifth of the display width and the full width as separate
		// arguments, plus the ListView it is attached to.
		mnAdapter = new MessageNotifyAdapter(context, pssbItems, getWindowManager().getDefaultDisplay().getWidth() / 5, mBridgeService,getWindowManager().getDefaultDisplay().getWidth(),lvItems);
		lvItems.setAdapter(mnAdapter);
		// Its result picks the first list to load: code 4 for weixin or code 1 for Android,
		// through msgNotifyHandler.
		new CheckSustainWXPushTask().execute();
	}
	private void finView() {
		rlBack = (RelativeLayout) findViewById(R.id.rlback_msg_notify);
		ivBack = (ImageView) findViewById(R.id.ivback_msg_notify);
		rlDown = (LinearLayout) findViewById(R.id.rl_msg_notify_down);
		llAll = (LinearLayout) findViewById(R.id.ll_message_notify);
		llWxTips = (LinearLayout) findViewById(R.id.ll_msg_notify_boundwx_tips);
		tvType = (TextView) findViewById(R.id.sp_msg_notify_type);
		tvTip1 = (TextView) findViewById(R.id.tv_msg_notify_tip1);
		tvTip2 = (TextView) findViewById(R.id.tv_msg_notify_tip2);
		tvTip3 = (TextView) findViewById(R.id.tv_msg_notify_tip3);
		tvTip4 = (TextView) findViewById(R.id.tv_msg_notify_tip4);
		tvTip5 = (TextView) findViewById(R.id.tv_msg_notify_tip5);
		tvTip6 = (TextView) findViewById(R.id.tv_msg_notify_tip6);
		tvCopy = (TextView) findViewById(R.id.tv_msg_notify_copy);
		helpGo = (TextView) findViewById(R.id.tv_help_go);
		helpContent = (TextView) findViewById(R.id.tv_help_content);
		llHelp = (LinearLayout) findViewById(R.id.ll_msg_notify_help);
		rlType = (RelativeLayout) findViewById(R.id.rl_msg_notify_type);
		llTest = (LinearLayout) findViewById(R.id.rl_msg_notify_tpushtest);
		llstarting = (LinearLayout) findViewById(R.id.rl_msg_notify_tpushstarting);
		llWXTest = (LinearLayout) findViewById(R.id.rl_msg_notify_wxtest);
		lvItems = (ListView) findViewById(R.id.lv_msg_notify_items);
		pbCheck = (ProgressBar) findViewById(R.id.pb_msg_notify_select);
		btnTestSend = (Button) findViewById(R.id.btn_msg_notify_tpushtest);
		btnTestWXSend = (Button) findViewById(R.id.btn_msg_notify_wxtest);
		scrollView = (ScrollView) findViewById(R.id.msg_notify_scroll);
		scrollView.smoothScrollTo(0, 0);
		// Built once here; OAuthPhoneDialog.onClick refers to this field when it dismisses itself.
		dialog = new OAuthPhoneDialog(NMessageNotifyActivity.this, R.style.MyDialog); 
		setListener();
	}
	public void setListener(){
		
		// Each tip string passes through BridgeService.ToDBC before it is shown.
		tvTip1.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do1)));
		tvTip2.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do2)));
		tvTip3.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do3)));
		tvTip4.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do4)));
		tvTip5.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do5)));
		tvTip6.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do6)));
		helpContent.setText(BridgeService.ToDBC(getString(R.string.help_msg_notify_content)));
		helpGo.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvType.setOnClickListener(this);
		rlType.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		btnTestSend.setOnClickListener(this);
		btnTestWXSend.setOnClickListener(this);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// push1 becomes "0" in CallBack_CameraStatusParams when the last firmware version
				// segment is 50 or lower, so only those cameras open the upgrade screen.
				if(pssbItems.get(position).getPush1().equals("0")
						&&pssbItems.get(position).getStatu().equals("2")){
					//如果是旧版本并且在线，可以跳转升级界面
					Intent intent = new Intent(NMessageNotifyActivity.this, OneUpgradeFirmwareActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rlback_msg_notify:
			finish();
			break;
		case R.id.ivback_msg_notify:
			finish();
			break;
		case R.id.rl_msg_notify_type:
			// The row opens the picker only for the "vstc" oemid, while a tap on the type text
			// below opens it for every oemid.
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				if(typeDialog == null){
					typeDialog = new ChangeTypeDialog(context, R.style.ResultErrDialog);
				}
				// Changes the width in the window's attribute object, and the gravity pins the
				// picker to the bottom of the screen.
				WindowManager.LayoutParams lp = typeDialog.getWindow().getAttributes();  
				typeDialog.getWindow().setGravity(Gravity.BOTTOM);  
				setParams(lp);
				typeDialog.show();
	    	}
			break;
		case R.id.sp_msg_notify_type:
			if(typeDialog == null){
				typeDialog = new ChangeTypeDialog(context, R.style.ResultErrDialog);
			}
			WindowManager.LayoutParams lp = typeDialog.getWindow().getAttributes();  
			typeDialog.getWindow().setGravity(Gravity.BOTTOM);  
			setParams(lp);
			typeDialog.show();
			break;
		case R.id.btn_msg_notify_tpushtest:
			// The first press sends and starts a 60-second window with 10 sends. Example: press 1
			// drops the count from 10 to 9, presses 2 to 10 reach 0, and press 11 only sets
			// isShowTimes. Later ticks then disable the button and show the seconds left, until
			// TimesHandler case 2 restores 10 sends.
			if(StartSend){
				StartSend = false;
				new Thread(new TestRunnable()).start();
				// 10后失能
				new Thread(new TimesRunnable()).start();
				SendTestPushCount--;
			}else {
				if(SendTestPushCount>0){
					new Thread(new TestRunnable()).start();
					SendTestPushCount--;
				}else{
					isShowTimes = true;
				}
			}
			break;
		case R.id.btn_msg_notify_wxtest:
			// Same 10-sends-per-60-seconds scheme as the Android test button, but it uses the
			// weixin counters and WxTimesHandler.
			if(StartSendWx){
				StartSendWx = false;
				new Thread(new TestWxRunnable()).start();
				// 10后失能
				new Thread(new TimesWxRunnable()).start();
				SendTestPushCountWx--;
			}else {
				if(SendTestPushCountWx>0){
					new Thread(new TestWxRunnable()).start();
					SendTestPushCountWx--;
				}else{
					isShowTimesWx = true;
				}
			}
			break;
		case R.id.tv_msg_notify_copy:
			// Puts the Eye4 constant, trimmed, on the clipboard before the toast confirms it.
			copy(Eye4, NMessageNotifyActivity.this);
			Toast.makeText(NMessageNotifyActivity.this, getString(R.string.message_notify_copy), Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_help_go:
			// The help page opens only when LanguageUtil.isZhLunarSetting reports true; otherwise
			// the tap does nothing.
			if(LanguageUtil.isZhLunarSetting()){
				Intent intent = new Intent(context, NMessageNotifyHelpActivity.class);
				context.startActivity(intent);
			}
			break;
			default:
		}
	}
	/**
	 * Reuses the phone confirmation layout with the phone number hidden and the title replaced, so
	 * it asks for confirmation before weixin push is turned off.
	 */
	public class OAuthPhoneDialog extends Dialog implements View.OnClickListener{
		private TextView tvTitle,tvUserPhonenumber, tvOK, tvCancel;
		public OAuthPhoneDialog(Context context,int theme) {
			super(context,theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.oauth_user_dialog_phone);
			tvTitle = (TextView) findViewById(R.id.ttv_user_oauth_time);
			tvTitle.setText(getString(R.string.message_notify_change));
			tvUserPhonenumber = (TextView) findViewById(R.id.tv_oatuh_dialog_phone);
			tvUserPhonenumber.setVisibility(View.GONE);
			tvOK = (TextView) findViewById(R.id.tv_userdialog_ok);
			tvCancel = (TextView) findViewById(R.id.tv_userdialog_cancel);
			tvOK.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_userdialog_cancel:
				dialog.dismiss();
				break;
			case R.id.tv_userdialog_ok:// 确定
				// Stops any bind polling, starts the unbind on a background task and posts code 1
				// to load the Android list. The Android layout is shown at once, without waiting
				// for the unbind result.
				dialog.dismiss();
				startBoundWx = false;
				new UnBoundWXPushTask().execute();
				msgNotifyHandler.sendEmptyMessage(1);
				tvType.setText(getString(R.string.message_notify_type_android));
				llWxTips.setVisibility(View.GONE);
				llTest.setVisibility(View.GONE);
				if(getXGToken()){
					llstarting.setVisibility(View.VISIBLE);
				}
				llWXTest.setVisibility(View.GONE);
				scrollView.smoothScrollTo(0, 0);
				llHelp.setVisibility(View.VISIBLE);
				// isZH runs after isEs and sets helpGo in both of its branches, so the language
				// check alone decides the final visibility.
				if(!isEs()){
					helpGo.setVisibility(View.GONE);
				}
				if(isZH()){
					helpGo.setVisibility(View.VISIBLE);
				}else {
					helpGo.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	/**
	 * Handles every button in ChangeTypeDialog. typeDialog is never null here, because these
	 * listeners are only attached from inside that dialog.
	 */
	class MsgNotifyPopupOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_msg_notify_pop_android:
				// With weixin on, choosing Android goes through the confirmation dialog. Otherwise
				// any weixin polling stops, and the layout is reset only while push_android_open
				// is false.
				if(push_weixin_open){
					dialog.show();
				}else{
					startBoundWx = false;
					if(!push_android_open){
						//当前状态是没开推送
						llWXTest.setVisibility(View.GONE);
						llHelp.setVisibility(View.VISIBLE);
						if(!isEs()){
							helpGo.setVisibility(View.GONE);
						}
						if(isZH()){
							helpGo.setVisibility(View.VISIBLE);
						}else {
							helpGo.setVisibility(View.GONE);
						}
						tvType.setText(getString(R.string.message_notify_type_android));
						llWxTips.setVisibility(View.GONE);
						llTest.setVisibility(View.GONE);
						if(getXGToken()){
							llstarting.setVisibility(View.VISIBLE);
						}
						rlDown.setVisibility(View.VISIBLE);
						scrollView.smoothScrollTo(0, 0);
					}
				}
				typeDialog.dismiss();
				break;
			case R.id.tv_msg_notify_pop_weixin:
				tvType.setText(getString(R.string.message_notify_type_weixin));
				rlDown.setVisibility(View.GONE);
				llTest.setVisibility(View.GONE);
				llstarting.setVisibility(View.GONE);
				llHelp.setVisibility(View.GONE);
				// A bound account shows the weixin test area and reloads the list. An unbound
				// account starts polling for the bind, but only if no poll is running, so repeated
				// taps do not start a second loop.
				if(push_weixin_open){
					push_android_open = false;
					llWXTest.setVisibility(View.VISIBLE);
					msgNotifyHandler.sendEmptyMessage(4);
				}else {
					//未开启微信推送功能
					if(!startBoundWx){
						startBoundWx = true;
						new CheckSustainWXResPushTask().execute();
					}
					llWXTest.setVisibility(View.GONE);
					llWxTips.setVisibility(View.VISIBLE);
				}
				typeDialog.dismiss();
				break;
			case R.id.tv_msg_notify_pop_help:
				typeDialog.dismiss();
				Intent intent = new Intent(context, NMessageNotifyHelpActivity.class);
				context.startActivity(intent);
				break;
			case R.id.tv_msg_notify_pop_cancel:
				typeDialog.dismiss();
				break;
				default:
			}
		}  
	}
	/**
	 * Counts down from 60 and posts the remaining value with what 1 about once a second: first 59,
	 * last 0. After the final sleep it posts what 2, which reopens the send window.
	 */
	class TimesWxRunnable implements Runnable{
		int countTime = 60;
		@Override
		public void run() {
			while(countTime>0){
				countTime--;
				LogTools.LogWe("thread running countTime:"+countTime);
				// The handler is nulled in onDestroy, and this check keeps the thread from posting
				// after that.
				if(timesHandlerwx!=null){
					Message msg = timesHandlerwx.obtainMessage();
					msg.obj=countTime;
					msg.what=1;
					msg.sendToTarget();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogTools.LogWe("thread running Gone");
			if(timesHandlerwx!=null){
				Message msg = timesHandlerwx.obtainMessage();
				msg.what=2;
				msg.sendToTarget();
			}
		}
	}
	/**
	 * Same 60-tick countdown as TimesWxRunnable, reporting to TimesHandler for the Android test
	 * button.
	 */
	class TimesRunnable implements Runnable{
		int countTime = 60;
		@Override
		public void run() {
			while(countTime>0){
				countTime--;
				LogTools.LogWe("thread running countTime:"+countTime);
				if(timesHandler!=null){
					Message msg = timesHandler.obtainMessage();
					msg.obj=countTime;
					msg.what=1;
					msg.sendToTarget();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogTools.LogWe("thread running Gone");
			if(timesHandler!=null){
				Message msg = timesHandler.obtainMessage();
				msg.what=2;
				msg.sendToTarget();
			}
		}
	}
	/**
	 * Sends a weixin test push with the login auth key and reads errCode from the JSON reply. 200
	 * shows the success toast (code 6), 1046 shows the account-not-bound toast (code 7), and any
	 * other code shows nothing.
	 */
	class TestWxRunnable implements Runnable{
		@Override
		public void run() {
			String time = Sha1EncryptionUtil.getCurrentDeviceTime();  
			Random r = new Random(); 
			int random = r.nextInt(1000);
			String params[] = {"weixin",LoginData.LOGIN_SUCESS_AUTHKEY_NEW};
			String result = WebData.sendHttpMessgePush("weixin", params);
    		JSONObject obj=null;
			try {
				obj = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply that is not JSON leaves obj null, so the thread ends without any message.
			if(obj==null){
				return;
			}
			int errcode = obj.optInt("errCode");
			if(errcode==200){
				msgNotifyHandler.sendEmptyMessage(6);
			}else if(errcode==1046){
				msgNotifyHandler.sendEmptyMessage(7);
			}
		}
	}
	/**
	 * Runs off the UI thread because WebData.sendHttpMessgePush is a network call. The reply is
	 * not read, so the user gets no feedback from this test.
	 */
	class TestRunnable implements Runnable{
		@Override
		public void run() {
			String time = Sha1EncryptionUtil.getCurrentDeviceTime();  
			Random r = new Random(); 
			int random = r.nextInt(1000);
			// The signature is computed from the same time and random values that are sent in
			// clear as the last two parameters.
			String[] params = {"test",
					"1",
					MySharedPreferenceUtil.getString(context, "accountname", "sampleuser"),
							Custom.oemid,// oemid
							Sha1EncryptionUtil.VSSignature(time,"" + random),// 加密验证   
							time,// 明文时间
							"" + random// 明文随机数
					};  
			WebData.sendHttpMessgePush("test", params);
		}
	}

	/**
	 * Hides the content and shows the progress dialog until the server reports the bind state.
	 * Replies other than "1" or "0" make the content visible but set no mode and load no list.
	 */
	class CheckSustainWXPushTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			llAll.setVisibility(View.GONE);
			rlDown.setVisibility(View.GONE);
			llTest.setVisibility(View.GONE);
			llstarting.setVisibility(View.GONE);
			startProgressDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Network call on the background thread; the reply string drives the branch in
			// onPostExecute.
			String result = WebData.checkedBoundWXPush(accountName);
			LogTools.LogWe("微信推送查看是否绑定:"+result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			llAll.setVisibility(View.VISIBLE);
			if(result.equals("1")){
				//微信
				llHelp.setVisibility(View.GONE);
				tvType.setText(getString(R.string.message_notify_type_weixin));
				push_weixin_open = true;
				llWxTips.setVisibility(View.GONE);
				llWXTest.setVisibility(View.VISIBLE);
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(4);
			}else if(result.equals("0")){
				//安卓
				push_android_open = false;
				llHelp.setVisibility(View.VISIBLE);
				if(!isEs()){
					helpGo.setVisibility(View.GONE);
				}
				if(isZH()){
					helpGo.setVisibility(View.VISIBLE);
				}else {
					helpGo.setVisibility(View.GONE);
				}
				llTest.setVisibility(View.GONE);
				if(getXGToken()){
					llstarting.setVisibility(View.VISIBLE);
				}
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(1);
			}
			
		}
	}
	/**
	 * Builds the camera list for weixin mode from the local database. push1 comes from the weixin
	 * push column and push2 is fixed at "-2".
	 */
	class CheckWeixinPushSustainTask  extends AsyncTask<Void, Void, Void>{
		private final ArrayList<PushSustainStatueBean> items = new ArrayList<PushSustainStatueBean>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rlDown.setVisibility(View.VISIBLE);
			pbCheck.setVisibility(View.VISIBLE);
			// The list is emptied and redrawn at once, so only the progress bar shows while the
			// database is read.
			synchronized (pssbItems) {
				pssbItems.clear();
			}
			mnAdapter.notifyDataSetChanged();
		}
		@Override
		protected Void doInBackground(Void... params) {
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					pssb = new PushSustainStatueBean();
					// Reads the columns by fixed index 1 to 6 of the fetchAllCameras cursor, so a
					// change in that query's column order changes these values.
					String name=cursor.getString(1);
					String did=cursor.getString(2);
					String user=cursor.getString(3);
					String pwd=cursor.getString(4);
					String nick=cursor.getString(5);
					String status=cursor.getString(6);
					// 微信
					String push1=dbUtil.fetchAllCamerasWXPush(did);
					pssb.setName(name);
					pssb.setPush1(push1);
					pssb.setPwd(pwd);
					pssb.setStatu(status);
					pssb.setDid(did);
					pssb.setPush2("-2");
					pssb.setCanChange(true);
					// Keeps the first row for each did, compared case-insensitively, and drops
					// later duplicates.
					if(!isSameCamera(items, did)){
						items.add(pssb);
					}
				}
			}
			dbUtil.close();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbCheck.setVisibility(View.GONE);
			// The filled list is swapped in on the UI thread under the list lock, and only then is
			// the adapter told to redraw.
			synchronized (pssbItems) {
				pssbItems.clear();
				pssbItems.addAll(items);
			}
			mnAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds the Android-mode list with both push columns, then sends every listed camera a
	 * set_factory_param command that points its alarm server at Custom.pushservice.
	 */
	class CheckAndroidPushSustainTask  extends AsyncTask<Void, Void, Void>{
		private final ArrayList<PushSustainStatueBean> items = new ArrayList<PushSustainStatueBean>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbCheck.setVisibility(View.VISIBLE);
			rlDown.setVisibility(View.VISIBLE);
			llTest.setVisibility(View.GONE);
			// The starting panel shows only when getXGToken reports the stored token as "0".
			if(getXGToken()){
				llstarting.setVisibility(View.VISIBLE);
			}
			synchronized (pssbItems) {
				pssbItems.clear();
			}
			mnAdapter.notifyDataSetChanged();
		}
		@Override
		protected Void doInBackground(Void... params) {
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					pssb = new PushSustainStatueBean();
					String name=cursor.getString(1);
					String did=cursor.getString(2);
					String user=cursor.getString(3);
					String pwd=cursor.getString(4);
					String nick=cursor.getString(5);
					String status=cursor.getString(6);
					// 安卓
					String push1=dbUtil.fetchAllCamerasPush1(did);
					// 安卓
					String push2=dbUtil.fetchAllCamerasPush(did);
					pssb.setName(name);
					pssb.setPush1(push1);
					pssb.setPwd(pwd);
					pssb.setStatu(status);
					pssb.setDid(did);
					pssb.setPush2(push2);
					pssb.setCanChange(true);
					if(!isSameCamera(items, did)){
						items.add(pssb);
					}
				}
			}
			dbUtil.close();
			// Runs on the background thread after the database is closed. Each command uses the
			// camera's stored password for both credential pairs and passes 1 as the last argument
			// to TransferMessage.
			if(items!=null){
				if(items.size()>0){
					for(int i=0;i<items.size();i++){
						//绑定1
						NativeCaller.TransferMessage(items.get(i).getDid(),
								"set_factory_param.cgi?alarm_server="+Custom.pushservice+"&loginuse=admin&loginpas="+items.get(i).getPwd()+"&user=admin&pwd="+items.get(i).getPwd(), 1);
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbCheck.setVisibility(View.GONE);
			synchronized (pssbItems) {
				pssbItems.clear();
				pssbItems.addAll(items);
			}
			mnAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same unbind call as UnBoundWXPushTask, but it only logs the result; a "1" reply also clears
	 * push_weixin_open.
	 */
	class UnBoundWXPushNotUiTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String result = WebData.unBoundWXPush();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("1")){
				LogTools.LogWe("解绑微信成功");
				push_weixin_open = false;
			}else{
				LogTools.LogWe("解绑微信失败");
			}
		}
	}
	class UnBoundWXPushTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = WebData.unBoundWXPush();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a "1" reply clears push_weixin_open; any other reply shows the toast mapped to
			// CLOSE_ANDROID_FAIL.
			if(result.equals("1")){
				push_weixin_open = false;
			}else{
				ToastHandler.sendEmptyMessage(CLOSE_ANDROID_FAIL);
			}
		}
	}
	/**
	 * Polls the bind state every 3 seconds until the server answers "1" or startBoundWx is cleared
	 * elsewhere. It returns the last reply, or "0" if the flag was cleared before the first poll
	 * finished.
	 */
	class CheckSustainWXResPushTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = "0";
			// This loop keeps its AsyncTask thread busy. With the default serial executor, other
			// tasks started with execute() wait until the loop ends.
			while (startBoundWx) {
				try {
					Thread.sleep(3000);
					result = WebData.checkedBoundWXPush(accountName);
					if (result.equals("1")) {
						startBoundWx = false;
					}
					LogTools.LogWe("微信推送查看是否绑定:" + result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A successful bind switches the screen to weixin mode and loads the weixin list
			// through code 4.
			if(result.equals("1")){
				//微信
				push_android_open = false;
				push_weixin_open = true;
				llWxTips.setVisibility(View.GONE);
				llWXTest.setVisibility(View.VISIBLE);
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(4);
			}
		}
	}
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogTools.LogWe("----mConn----");  
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			// The binder is cast to BridgeService.ControllerBinder, so the service must return
			// that type from onBind.
			mBridgeService = myBinder.getBridgeService();
		}
	};
	/**
	 * Main-thread dispatcher. Code 1 loads the Android list, 4 loads the weixin list, 2, 3 and 5
	 * change panel visibility, and 6 and 7 show the weixin test result toasts.
	 */
	private Handler msgNotifyHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new CheckAndroidPushSustainTask().execute();
				break;
			case 2:
				//显示绑定安卓推送界面
				rlDown.setVisibility(View.VISIBLE);
				break;
			case 3:
				//隐藏测试界面及进度
				llTest.setVisibility(View.GONE);
				llstarting.setVisibility(View.GONE);
				rlDown.setVisibility(View.GONE);
				break;
			case 4:
				new CheckWeixinPushSustainTask().execute();
				break;
			case 5:
				llTest.setVisibility(View.GONE);
				if(getXGToken()){
					llstarting.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				Toast.makeText(context, context.getString(R.string.wx_test_suc), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, context.getString(R.string.wx_test_accnobind), Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		}
	};
	/**
	 * Shows the toast for each fail code, so background results can reach the UI thread.
	 */
	private Handler ToastHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case OPEN_WX_FAIL:
				Toast.makeText(context,getString(R.string.message_notify_unbound_wx_fail), Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_WX_FAIL:
				Toast.makeText(context,getString(R.string.message_notify_unbound_wx), Toast.LENGTH_SHORT).show();
				break;
			case OPEN_ANDROID_FAIL:
				Toast.makeText(context,getString(R.string.message_notify_unbound_android_fail), Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_ANDROID_FAIL:
				Toast.makeText(context,getString(R.string.message_notify_unbound_android), Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		};
	};
	/**
	 * Any message only redraws the list. CallBack_CameraStatusParams uses it to redraw on the main
	 * thread after editing pssbItems.
	 */
	Handler myhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mnAdapter.notifyDataSetChanged();
		};
	};
	/**
	 * Static so the countdown threads can reach it; onDestroy and onCreate reset it.
	 */
	private  static WxTimesHandler timesHandlerwx;
	/**
	 * 监听确认发送时间
	 */
	 class WxTimesHandler extends Handler{
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The ticks change the button only after the sends in the window are used up,
				// which is when isShowTimesWx is set by the click handler.
				int times = (Integer) msg.obj;
				if (isShowTimesWx) {
				LogTools.LogWe("testBtn enable");
				
					if (btnTestWXSend != null) {
						LogTools.LogWe("testBtn unnull:" + times);
						btnTestWXSend.setEnabled(false);
						btnTestWXSend.setText("" + times);
					} else {
						LogTools.LogWe("testBtn null");
					}
				}
				break;
			case 2:
				// End of the 60-second window: restores 10 sends, hides the countdown, makes the
				// next press open a new window, and restores the button.
				SendTestPushCountWx = 10;
				isShowTimesWx = false;
				StartSendWx = true;
				if (btnTestWXSend != null) {
					btnTestWXSend.setText(context
							.getString(R.string.message_notify_send));
					btnTestWXSend.setEnabled(true);
				}
				break;
			default:
			}
		}
	};
	 /**
	  * These counters are static, so their values are shared by all instances of this activity and
	  * survive when the activity is recreated. Count is the sends left in the window, StartSend
	  * says whether the next press opens a window, and isShowTimes says whether ticks show on the
	  * button.
	  */
	 public static int SendTestPushCount = 10;
	public static boolean StartSend = true;
	public static boolean isShowTimes = false;
	public static int SendTestPushCountWx = 10;
	public static boolean StartSendWx = true;
	public static boolean isShowTimesWx = false;
	 private  static TimesHandler timesHandler;
	/**
	 * 监听确认发送时间
	 */
	class TimesHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Disables the button and shows the seconds left, but only after the window's
				// sends have been used up.
				int times = (Integer) msg.obj;
				if(isShowTimes){
				LogTools.LogWe("testBtn enable");
				if (btnTestSend != null) {
					LogTools.LogWe("testBtn unnull:"+times);
					btnTestSend.setEnabled(false);
					btnTestSend.setText(""+times);
				}else {
					LogTools.LogWe("testBtn null");
				}
				}
				break;
			case 2:
				// Resets the Android test state exactly as WxTimesHandler does for the weixin
				// button.
				SendTestPushCount = 10;
				isShowTimes = false;
				StartSend = true;
				if (btnTestSend != null) {
					btnTestSend.setText(context.getString(R.string.message_notify_send));
					btnTestSend.setEnabled(true);
				}
				break;
			default:
			}
		}
	}
	@Override
	public void onTimeOut(Dialog dialog) {

	}

	/**
	 * Static so it needs only a Context; it uses the android.content ClipboardManager text API
	 * with the trimmed content.
	 */
	public static void copy(String content, Context context) {

		// 得到剪贴板管理器

		ClipboardManager cmb = (ClipboardManager) context

		.getSystemService(Context.CLIPBOARD_SERVICE);

		cmb.setText(content.trim());

	}

	public void CallBack_CameraStatusParams(String did, String sysver,
			String devname, String devid, String appver, String oemid,
			int alarmstatus, int sdcardstatus, int sdcardtotalsize,
			int sdcardremainsize) {
		LogTools.logW("CallBack_CameraStatusParams" + devname + "==sysver:"
				+ sysver + "==devid:" + devid + "==appver:" + appver
				+ "===oemid:" + oemid);
		// Takes the text after the last dot of sysver: "x.y.z.51" gives 51, which is above 50, so
		// push1 becomes "1". "x.y.z.50" gives 50, so push1 becomes "0". A version with no dot is
		// parsed whole, and a segment that is not a number throws NumberFormatException.
		String lastSegment = sysver.substring(sysver.lastIndexOf(".") + 1,
				sysver.length());
		// Entries are edited under the same lock the list tasks use, and the redraw is posted to
		// myhandler after the lock is released.
		synchronized (pssbItems) {
		if (Integer.parseInt(lastSegment) > 50) {
			for (int i = 0; i < pssbItems.size(); i++) {
				if (pssbItems.get(i).getDid().equals(did)) {
					pssbItems.get(i).setPush1("1");
				}
			}
		}else {
			for (int i = 0; i < pssbItems.size(); i++) {
				if (pssbItems.get(i).getDid().equals(did)) {
					pssbItems.get(i).setPush1("0");
				}
			}
		}
		}
		myhandler.sendEmptyMessage(1);
	}

	/**
	 * 设置LayoutParams
	 * @param lay
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		// Only the width is changed: it is set to the full display width, so the bottom-gravity
		// picker spans the screen.
		DisplayMetrics dm = new DisplayMetrics(); 
		typeDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 计算状态栏高度
		Rect rect = new Rect();
		View view = typeDialog.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.width = dm.widthPixels;
	}
	/**
	 * Its onCreate assigns the activity's button fields. The weixin choice is visible only for the
	 * "vstc" oemid, and each button gets its own MsgNotifyPopupOnclickListener.
	 */
	public class ChangeTypeDialog extends Dialog {
		private Context ctxt;
		public ChangeTypeDialog(Context context, int theme) {
			super(context, theme);
			ctxt = context;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.msg_notify_popup);
			tvAndroid = (Button) findViewById(R.id.tv_msg_notify_pop_android);
			tvWX = (Button) findViewById(R.id.tv_msg_notify_pop_weixin);
			//oem微信推送
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				tvWX.setVisibility(
						View.VISIBLE);
	    	} else {
	    		tvWX.setVisibility(
	    				View.GONE);
	    	}
			tvIphone = (Button) findViewById(R.id.tv_msg_notify_pop_iphone);
			btnCancel = (Button) findViewById(R.id.tv_msg_notify_pop_cancel);
			btnNoPush = (Button) findViewById(R.id.tv_msg_notify_pop_help);
			getWindow().setWindowAnimations(R.style.AnimationPreview);
			tvAndroid.setOnClickListener(new MsgNotifyPopupOnclickListener());
			tvWX.setOnClickListener(new MsgNotifyPopupOnclickListener());
			tvIphone.setOnClickListener(new MsgNotifyPopupOnclickListener());
			btnCancel.setOnClickListener(new MsgNotifyPopupOnclickListener());
			btnNoPush.setOnClickListener(new MsgNotifyPopupOnclickListener());
		}
	}
	private void startProgressDialog() {
		// Created once and reused; stopProgressDialog nulls it, so the next start builds a new
		// dialog.
		if (LoginProgressDialog == null) {
			LoginProgressDialog = CustomProgressDialog.createDialog(context,0,this);
			LoginProgressDialog.setCanceledOnTouchOutside(false);
		}
		LoginProgressDialog.show();
	}
	private void stopProgressDialog() {
		if (LoginProgressDialog != null) {
			LoginProgressDialog.dismiss();
			LoginProgressDialog = null;
		}
	}
	private boolean isEs(){
    	// Returns false only when the language code ends in "en". "es", "zh" and "de" all give
    	// true.
    	Locale locale1 = this.getResources().getConfiguration().locale;
        String language = locale1.getLanguage();
        if (language.endsWith("en")){
         return false;
        }else {
         return true;
        }
	}
	private boolean isZH(){
    	// True for any language code that contains "zh".
    	Locale locale1 = this.getResources().getConfiguration().locale;
        String language = locale1.getLanguage();
        if (language.contains("zh")){
         return true;
        }else {
         return false;
        }
	}
	private boolean getXGToken(){
		// True when the stored XG token equals "0"; several code paths use it to decide whether
		// llstarting is shown.
		return MySharedPreferenceUtil.getXGToken(this).equals("0");
	}
	private boolean isSameCamera(ArrayList<PushSustainStatueBean> list, String uid){
		// An empty or null list gives false; did values are compared case-insensitively.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getDid().equalsIgnoreCase(uid)){
					return true;
				}
			}
		}
		return false;
	}
	public String WxTestMoth(){
    	try {
			// Sends a GET to a fixed server on port 321 with the login auth key in the path. The
			// URI is rebuilt with the port written into the host part.
			URL url=new URL("http://203.0.113.10:321/weixin/"+LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
			URI uri=new URI(url.getProtocol(),url.getHost()+":321",url.getPath(),url.getQuery(),null);
			HttpGet httpRequest=new HttpGet(uri);
			HttpClient httpclient=new DefaultHttpClient();
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			// Returns the body only on HTTP 200. Any other status, and any of the three caught
			// exceptions, end with null.
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				String s = EntityUtils.toString(httpResponse.getEntity());
				LogTools.LogWe("微信推送测试返回:"+s);
				return s;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
