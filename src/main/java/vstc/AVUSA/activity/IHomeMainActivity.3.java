package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.testin.agent.TestinAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import org.json.JSONObject;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.receiver.AlarmInfoBroadCastReceiver;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.FileUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.NetUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyChangeLogIconInterface;
import vstc.AVUSA.utilss.NetWorkUtil;
import vstc.AVUSA.widgets.CircleImageView;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends NavigationViewBaseActivity implements
		View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener,
		SensorListActivityAllDataInterface, NVSCameraListInterface,
		UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener{
	public static  RefreshDeviceInterface mRefreshDevice;
	public static  RefreshProtectInterface mRefreshProtectInterface;
	public static  MyChangeLogIconInterface logIconInterface;
	public static  RegisPushInterface regisPush;
	private ACTOneByOneDB actDB;
	private Context mContext;
	private CameraInfoReceiver receiver;
	private CircleImageView amm_user_head;
    private String accountName;

	Handler handler;
	private Handler ConnectHandler;
	private Set<String> networkMarkNewCamera;

	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);
	}

	private void startPPPP(String did, String user, String pwd) {
		if (!LANCamera.localCameraset.contains(did)) {
			getStartPPPPIntType(did);
		}
		String name = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		DisplayStatusUtil.connectByService(did, pwd,mContext);
	}
	
	private int getStartPPPPIntType(String did) {		
		// 网络类型: 1 WIFI, 2 WAP, 3 NET
		int type = NetUtils.getAPNType(mContext);
		String connetTypeName;
		if (type == 1) {
			connetTypeName = NetWorkUtil.getWifissid(mContext);
		} else if (type == 2) {
			connetTypeName = "wap_2";
		} else if (type == 3) {
			connetTypeName = "net_3";
		} else {
			return 1;
		}
		int i = 1;
		dbUtil.open();
		Cursor cursor = dbUtil.queryNetMarkDB(did, connetTypeName);
		int size = cursor.getCount();
		if (size == 0) {
			networkMarkNewCamera.add(did);
			i = 1;
		} else if (cursor != null && cursor.moveToNext()) {
			i = cursor.getInt(1);
			int dbconsum = cursor.getInt(2);
			if (dbconsum == 10) {
				dbUtil.updateNetMarkSum(did, connetTypeName, 0);
				i = 1;
			} else {
				dbUtil.updateNetMarkSum(did, connetTypeName, dbconsum + 1);
			}
		} else {
			dbUtil.close();
			i = 1;//默认为Wan的形式去连接
		}
		return i;
	}
	
	private Set dbCameraUID;
	private Set dbNVSUID;
	private DatabaseUtil dbUtil;
	private void saveCameraConnectionMode(String did, int type) {
		if (!LANCamera.localCameraset.contains(did)) {
			int nettype = NetUtils.getAPNType(mContext);
			String connetTypeName;
			if (nettype == 1) {
				connetTypeName = NetWorkUtil.getWifissid(mContext);
			} else if (nettype == 2) {
				connetTypeName = "wap_2";
			} else if (nettype == 3) {
				connetTypeName = "net_3";
			} else {
				connetTypeName = "default_net";
			}
			if (networkMarkNewCamera.contains(did)) {
				int i = type == 2 ? 30 : 1;
				dbUtil.open();
				dbUtil.addNetWorkMark(did, connetTypeName, i, 1);
				dbUtil.close();
				networkMarkNewCamera.remove(did);
			} else {
				int i = type == 2 ? 30 : 1;
				dbUtil.open();
				Cursor cursor = dbUtil.queryNetMarkDB(did, connetTypeName);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int dbconsum = cursor.getInt(2);
						if (dbconsum == 0) {
							dbUtil.updateNetMarkType(did, connetTypeName, i);
						}
					}
				}
				dbUtil.close();
			}
		}
	}

	public static  void setRefreshDeviceInterface(
			RefreshDeviceInterface mrefreshDeviceInterface) {
		mRefreshDevice = mrefreshDeviceInterface;
	}

	public static  void setRefreshProtectInterface(
			RefreshProtectInterface mRefreshProtect) {
		mRefreshProtectInterface = mRefreshProtect;
	}

	public static void setMyChangeLogIconInterface(MyChangeLogIconInterface myLogIconInterface) {
		logIconInterface = myLogIconInterface;
	}
	
	public static void setRegisPushInterface(RegisPushInterface regisPushInterface) {
		regisPush = regisPushInterface;
	}
	
	/**
	 * 刷新设备的布局
	 */
	public interface RefreshDeviceInterface {
		abstract void refreshStatus(int status);
	}

	public interface RefreshProtectInterface {
		abstract void refreshProtectStatus(String did, int prostatus);
	}

	public interface RegisPushInterface {
		abstract void regisPush();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogTools.d("IHomeMainActivity", "onStart");
		if (isFristLogin) {
			isFristLogin = false;
			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
			if (isThirdLogin == 0) {
				accname = intent.getStringExtra("accname");
				accpwd = intent.getStringExtra("accpwd");
				try {
					if (accname != null) {
						TestinAgent.setUserInfo(accname);
					}
				} catch (Exception e) {
				}
			} else {
				try {
					if (!LoginData.LOGIN_SUCESS_USERNAME.equals("-1")) {
						TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getIntent().getBooleanExtra("openMsg", false)) {
					handler.sendEmptyMessageDelayed(6, 1000);
				}
			}
			if (alarmreceiver == null) {
				alarmreceiver = new AlarmInfoBroadCastReceiver();
				IntentFilter filter = new IntentFilter("com.intent.ALARM");
				mContext.registerReceiver(alarmreceiver, filter);
			}
			if (receiver == null) {
				receiver = new CameraInfoReceiver();
				IntentFilter intentFilter = new IntentFilter(
						"object.ipcam.client.camerainforeceiver");
				mContext.registerReceiver(receiver, intentFilter);
			}
			if (delreceiver == null) {
				delreceiver = new MyDelBroadReciver();
				IntentFilter filter2 = new IntentFilter();
				filter2.addAction("com.setting.del");
				mContext.registerReceiver(delreceiver, filter2);
			}
		}
		// 设置用户头像
		if (MySharedPreferenceUtil.getBoolean(mContext,
				"upload_iamgeurl", false)) {
			File uHeadFile = FileUtils.getUserHeadCache(mContext,
			MySharedPreferenceUtil.getString(mContext, "accountname",""));
			if (uHeadFile.exists()) {
				loaderImage("file://"+uHeadFile.getAbsolutePath());// 头像绘制
				LogTools.d("hhhhhh","uHeadFile");
			}
		} else {
			/*
			 * 第三方登录
			 */
			SharedPreferences sp = this.getSharedPreferences("login_type",Context.MODE_PRIVATE);
			String loginType=sp.getString("login_type", null);
			if(loginType!=null&&loginType.equals("dralenex")){
				normalImageUrl=MySharedPreferenceUtil.getString(mContext,"account_imageurl","");
				if(!StringUtils.isEmpty(normalImageUrl)){
					loaderImage(normalImageUrl);
					LogTools.d("hhhhhh", "dralenex == "+normalImageUrl);
				}
			}else if(loginType!=null&&loginType.equals("qq")){
				qqImageUrl = MySharedPreferenceUtil.getString(mContext,"qq_imageurl","");
				loaderImage(qqImageUrl);
				LogTools.d("hhhhhh", "qqImageUrl:"+qqImageUrl);
				LogTools.d("hhhhhh", "qq");
			}else if(loginType!=null&&loginType.equals("sina")){
				sinaImageUrl = MySharedPreferenceUtil.getString(mContext,"sina_imageurl","");
				loaderImage(sinaImageUrl);
				LogTools.d("hhhhhh", "sinaImageUrl:"+sinaImageUrl);
				LogTools.d("hhhhhh", "sina");
			}
		}
		// 自动登录时获取用户信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (IsAutoLogin == 0) {
					authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
					getUserInfo(authkey);
				}
			}
		}).start();
		BridgeService.setZigbeeInterface(this);
	}
	private TextView amm_nickname;
	private String normalImageUrl,qqImageUrl,sinaImageUrl;
	private void loaderImage(String url){
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		try{
			ImageLoader.getInstance().displayImage(url, amm_user_head);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户信息
	 * @param accessToken
	 */
	private void getUserInfo(String accessToken){
		String rParams = ParamsForm.getUserInfoParams(accessToken,userid);
		LogTools.d("api","获取用户信息" + " -- userid:"+userid );
		okHttpHelper.post("https://api.service.example/user/show", rParams,new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api","获取用户信息：" + "onFailure");
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api","获取用户信息：" + "code:"+code+",json:"+json);
				switch (code) {
				case 200:
					try {
						JSONObject obj = new JSONObject(json);
						//第三方登录时显示第三方昵称
						if(MySharedPreferenceUtil.getBoolean(mContext,"login_mark",false)){
							LogTools.d("api","第三方登录，显示昵称：" + accountName);
							amm_nickname.setText(accountName);
							LogTools.d("hhhhhh","shi");
						}else{
							LogTools.d("hhhhhh", "no");
							amm_nickname.setText(obj.optString("realname"));
							String headPhoto = obj.optString("avatar");
							loaderImage(headPhoto);
							LogTools.d("hhhhhh", "getUserInfo");
							MySharedPreferenceUtil.putString(mContext,"account_imageurl",headPhoto);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 500:// server error
					rHandler.sendEmptyMessage(100);
					break;
				default:
					break;
				}
			}
		});
	}

	protected Handler rHandler;
	private OkHttpHelper okHttpHelper;
	private String authkey;
	private String userid;

	public boolean write(Bitmap bm, String path, String name) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		File dirfile = new File(path + name);
		FileOutputStream out = null;
		ByteArrayOutputStream baos = null;
		boolean flag = false;
		try {
			if (!dirfile.exists()) {
				dirfile.createNewFile();
			}
			baos = new ByteArrayOutputStream();
			out = new FileOutputStream(dirfile);
			bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
			out.write(baos.toByteArray());
			out.flush();
			flag = true;
		} catch (Exception e) {
		} finally {
			try {
				baos.close();
				out.close();
			} catch (Exception e) {
				// 关闭失败也视为写入失败
				flag = false;
			}
		}
		return flag;
	}
	private String accname, accpwd;
    private int isThirdLogin;
    private int IsAutoLogin = -1;
    public static boolean isNeed=false;
	private MyDelBroadReciver delreceiver;
	private AlarmInfoBroadCastReceiver alarmreceiver;
	boolean isFristLogin;

	private Set<String> tags;

	private void getCameraList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				dbUtil.open();
				actDB.open();
				Cursor nvscameracursor = dbUtil.getAllNVSCameraFromDb();
				if (nvscameracursor != null) {
					while (nvscameracursor.moveToNext()) {
						String nvsuid = nvscameracursor.getString(0);
						String did = nvscameracursor.getString(1);
						String name = nvscameracursor.getString(2);
						String user = nvscameracursor.getString(3);
						String pwd = nvscameracursor.getString(4);
						String linktype = nvscameracursor.getString(5);
						String pushkey = nvscameracursor.getString(6);
						if (linktype == null) {
							linktype = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}
						LocalCameraData.AddCamera(name, did, user, pwd,
								linktype, "1");
						dbNVSUID.add(nvsuid);
						tags.add(did);

					}
				}
				nvscameracursor.close();
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(1);
						String did = cursor.getString(2);
						String user = cursor.getString(3);
						String pwd = cursor.getString(4);
						String linktype = cursor.getString(5);
						String path = cursor.getString(6);
						int isShow = cursor.getInt(7);
						if (linktype == null) {
							linktype = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}
						LocalCameraData.AddCamera(name, did, user, pwd,
								linktype, "0");
						dbCameraUID.add(did);
						tags.add(did);

					}
				}
				cursor.close();
				dbUtil.close();
				actDB.close();
			}
		}).start();
		BridgeService.setNVSCameraListInterface(this);
		BridgeService.setSensorListInterface(this);
		if (LocalCameraData.listItems != null) {
			if (LocalCameraData.listItems.size() > 0) {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(6);
				}
			} else {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(5);
				}
			}
		}
		if (mRefreshDevice != null) {
			mRefreshDevice.refreshStatus(3);
		}
	}

	class updateNewVersionRunnable implements Runnable {
		@Override
		public void run() {
			checkUpdateFormJson();
		}
	}

	public void getData() {
		if (NetUtils.isNetworkAvailable(mContext)) {
			autoLogin();
			if(Custom.isAppAutoUpdata){
					// 自动更新程序
					updateNewVersionRunnable update = new updateNewVersionRunnable();
					new Thread(update).start();
			}
		} else {
			if (mRefreshDevice != null) {
				Log.e("vst","isNetworkAvailable == null");
				mRefreshDevice.refreshStatus(0);
			}
		}

	}

}
