/*
 * Runs the main screen: it binds BridgeService and AutoService, loads saved cameras into
 * LocalCameraData, logs in, and reconciles the server's device list with the database. The
 * login_isauto extra picks the login path: 0 reuses the auth key in LoginData, and any other value
 * posts a stored token whose reply goes through requestCallback1 and rHandler. Native and network
 * callbacks arrive off the main thread and are relayed by Handler fields. Those handlers update
 * the database, LocalCameraData and the fragments behind the static listeners. getDBName must name
 * the account database before dbUtil or actDB is used, and each access opens and closes on its
 * own.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.testin.agent.TestinAgent;
import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.shake.ShakeService;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.adapter.MenuAdapter;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.bean.Device;
import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.bean.affair.PushAffair;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.data.SensorDoorData;
import vstc.AVUSA.data.SharedFlowData;
import vstc.AVUSA.data.UpDataInfo;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.fragment.MenuMoreFragment;
import vstc.AVUSA.fragment.MenuSafeFragment;
import vstc.AVUSA.fragment.MeuAllAlamMessageFragment;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.net.common.NewApi;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.push.DoorBellAlarmActivity;
import vstc.AVUSA.push.LockAlarmActivity;
import vstc.AVUSA.push.PushFileMessage;
import vstc.AVUSA.push.TakePicDoorBellPushActivity;
import vstc.AVUSA.receiver.AlarmInfoBroadCastReceiver;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.smart.AddDevHintActivity;
import vstc.AVUSA.smart.TAddTakePicDoorBellActivity;
import vstc.AVUSA.utils.AppUtils;
import vstc.AVUSA.utils.EncryptionUtils;
import vstc.AVUSA.utils.FileUtils;
import vstc.AVUSA.utils.LinkCameraSound;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.NetUtils;
import vstc.AVUSA.utils.SmartHomeUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.CharacterUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.DuoVstcSharedPreferenceUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LoadRemoteLib;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyAccountNameSharedPreferenceUtil;
import vstc.AVUSA.utilss.MyChangeLogIconInterface;
import vstc.AVUSA.utilss.NetWorkUtil;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.CircleImageView;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.NoScrollViewPager;
import vstc.AVUSA.widgets.StatusBarUtil;
import vstc.AVUSA.widgets.SwitchOperateDialog;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * 智能家居主页面
 * 首页Activity
 *
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {


    //监听退出程序
    class exitAppBroadcast extends BroadcastReceiver {
        /**
         * Registered in onCreate for the "com.eye4.exit" action and removed in onDestroy. On
         * receipt it asks BaseApplication to exit and then finishes this activity, so any sender
         * of that action closes this screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            IHomeMainActivity.this.finish();
        }
    }

	// Listener kept in the static mRefreshProtectInterface. SensorStatusHandler calls it on the
	// main thread with the camera id and the arming value it just stored: 1 after sensor action 5,
	// 0 after action 6, -1 for other actions, or the parsed armsetstatus number.
	public interface RefreshProtectInterface {
		abstract void refreshProtectStatus(String did, int prostatus);
	}
	
	/**
	 * 刷新设备的布局
	 */
	public interface RefreshDeviceInterface {
		/**
		 * Receives the numeric codes this activity sends through mRefreshDevice: 0 when no network
		 * is available, 2 after auto login, 3 for a general refresh, 4 when a newer version
		 * exists, 5 for an empty camera list and 6 for a non-empty one. It also receives 90, 91,
		 * 92, 96, 100 and 102 from the add, edit and delete flows. Their meaning is decided by the
		 * implementer.
		 */
		abstract void refreshStatus(int status);
	}

	// Called from the regisXGpush handler with no null check. A listener must therefore be
	// registered through setRegisPushInterface before autoLogin or a successful auto login posts
	// to that handler.
	public interface RegisPushInterface {
		abstract void regisPush();
	}

    private final static String TAG = "IHomeMainActivity";
    public static MyChangeLogIconInterface logIconInterface;

    // Message codes handled by rHandler: SHOW_PROGRESS opens the timed CustomProgressDialog and
    // HIDE_PROGRESS dismisses it. onActivityResult and uploadToService send them around a
    // smart-device upload.
    private static final int HIDE_PROGRESS = 11;
    private static final int SHOW_PROGRESS = 12;
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String uriUpdate = Custom.apkupdate;

    private LinearLayout amm_index_linear, amm_safe_linear, amm_message_linear, amm_more_linear;
    private ImageView amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg;
    private ImageView amm_index_left_iv, amm_safe_left_iv, amm_message_left_iv, amm_more_left_iv;
    private TextView amt_index_tv;
    private ImageView amm_index_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv, amm_more_arrow_iv;
    private ImageView amt_main_toggle_iv;
    private ImageView amm_safe_red_iv;

    // Holds the four fragments in fragList. menuUpdateHandler and switchToMsg select pages 0 to 3
    // by index.
    private NoScrollViewPager am_viewpager;
    private NavigationView am_navigation;//左侧边栏
    // Static so other classes can reach the drawer. It keeps the drawer of the last created
    // activity until another onCreate replaces it.
    public static DrawerLayout am_drawerlayout;
    private MenuAdapter menuAdapter;
    private CircleImageView amm_user_head;
    private TextView amm_nickname;
    // Order is significant: index 0 is home, 1 safety, 2 messages and 3 more. These match the page
    // numbers passed to setCurrentItem in menuUpdateHandler and switchToMsg.
    private ArrayList<BaseMenuFragment> fragList = new ArrayList<>();//ViewPager的适配数据

    // Binder taken from the connection field. goAddDevActivity dereferences it, so adding a
    // socket, bulb or curtain only works after AutoService has connected through that binding.
    private AutoService.AutoBinder autoBinder;
    public Dialog dia;//对话框，点击按钮

    private NetWorkErrDialog dialogErrNetWork;//其他网络异常的处理
    private DevLocationInfo locatInfo;
    private Button btnOK, btnCancel;
    private TextView tvTitle, tvContent;
    private TextView updatebutton, know;//版本更新
    private TextView detail_info;//详细信息
    private RelativeLayout update_rl, rlTop, detail_ll2;
    private ImageButton show_updateinfo;

	public ImageView ihmtb_add_iv;//添加设备
	public ImageView ihmtb_rotate_iv;//切换通道 和没有设备的界面的刷新图标
    public static RegisPushInterface regisPush;

    // Bound by userBindService. On connect it keeps the binder and installs a listener on the UDP
    // checker. That listener records in isNewDeviceFound whether the checker currently reports a
    // new device.
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0,
                                       IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
            // These callbacks run on the checker's side. Only the boolean flag is written there,
            // and goAddDevActivity reads it later on the main thread.
            autoBinder.getUdpCheckNew().setListener(new UdpCheckNewThread.OnNewDevNow() {
                @Override
                public void onnonew() {
                    isNewDeviceFound = false;
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onnewdev() {
                    isNewDeviceFound = true;
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    // Second binding to the same AutoService, made by dpBindService at the start of onCreate. Its
    // binder is kept in dpBinder and returned by getAutoBinder. Binding completes asynchronously,
    // so dpBinder stays null until onServiceConnected has run.
    private ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            dpBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
    private AutoService.AutoBinder dpBinder;

    // Static listener set by setRefreshDeviceInterface. Most calls in this class check it for null
    // first, because nothing here guarantees that a fragment has registered.
    public static RefreshDeviceInterface mRefreshDevice;

    // Set when mConn connects. onDestroy calls unbindSetNull on it only if that connection was
    // made.
    private BridgeService mBridgeService;
    // Static handle to the toolbar row so other classes can reach it; it is assigned in initViews.
    public static LinearLayout ahm_toolbar_linear;
    private Dialog mNotAlarmDialogSOS;
    private Dialog infoDialog;
    private AudioManager mAudioManager;
    private int currentVolume;
    private List<OneDev> oneDevs;
    private Context mContext;

    //==============标记================
    private int currentLocatViewId;
    // Written by the UDP listener in connection and passed to AddDevHintActivity as the
    // isNewDeviceFound extra.
    private boolean isNewDeviceFound;

    //表示是否成功获取数据
    private boolean getWebDataSucess = false;
    private final int FLOAT_SHOW = 102;
    private final int DELETE_REFRESH = 91;
    private final int MODIFY_PWD = 92;

    //修改摄像机密码
    private final int MODIFY_CAMERA_PWD = 94;
    //点击保存按钮时回调
    private final int CLICK_SETTING_CALLBACK = 96;
    private final int ERROR_RELATIONSHIP = 100;
    private final int SNAPSHOT = 200;

    // Message codes for rHandler sent by requestCallback1. AUTO_LOGIN_FAILURE follows a network
    // failure or an unexpected status code, and AUTO_LOGIN_SUCCESS follows a 200 reply.
    private final int AUTO_LOGIN_FAILURE = 1000;
    private final int AUTO_LOGIN_SUCCESS = 1001;
    public static RefreshProtectInterface mRefreshProtectInterface;

    private static final String DEL_ACTION = "com.setting.del";
    // Created in onCreate with the application context. getDBName then sets its database name, and
    // every use in this class wraps its calls in open and close.
    private DatabaseUtil dbUtil = null;
    //数据库对象
    private ACTOneByOneDB actDB = null;
    // Holds login tokens, per-account database names and per-camera check records. It is used from
    // both the main thread and background threads, each time with its own open and close.
    private LoginTokenDB loginDB;
    // Registered once in onStart, guarded by isFristLogin and the null check, and unregistered in
    // onDestroy.
    private CameraInfoReceiver receiver = null;
    private MyDelBroadReciver delreceiver = null;
    //监听退出程序
    private exitAppBroadcast broadcast;
    private AlarmInfoBroadCastReceiver alarmreceiver = null;

    // Read from shared preferences in onCreate. The camera-edit threads in CameraInfoReceiver
    // reassign it from preferences before each server call.
    private String userid;
	private String ali_push_token;//阿里云推送token
    // Token read from loginDB in autoLogin. rHandler treats the value "0" as no saved token and
    // inserts a first record instead of updating the existing one.
    private String lastToken;
    private String loginResultNew;
    private boolean isnvs = false;

    // Set from the login_isauto extra in onStart. A value of 0 means the login screen already
    // produced an auth key. Any other value, including the default -1, makes autoLogin log in with
    // the stored token.
    private int IsAutoLogin = -1;
    private CustomProgressDialog cProgressDialog;
    /**
     * 版本升级进度条
     */
    /**
     * 下载进度条
     */
    private ProgressDialog progressDialog = null;
	private String normalImageUrl,qqImageUrl,sinaImageUrl;
    /**
     * 标签
     */
    private Set<String> tags = new LinkedHashSet<String>();
    // Version string from an optional update. The "not now" button and the R.id.know view save it
    // with saveUpdateVer, so checkUpdateFormJson no longer announces that version.
    private String ver = null;
    private String accname = "";
    private String accpwd = "";
    // Set from the isThirdLogin extra. When it is 0, onStart takes the account name and password
    // from the intent.
    private int isThirdLogin = -1;

    // Static flag: while true, every camera loaded or added also gets a change-check row in actDB.
    // onDestroy resets it to false.
    public static boolean isNeed = false;
    private static final String UPDATE_SAVENAME = "update.apk";
    /**
     * 获取安装包的下载地址
     */
    private String downloadurl = null;
    private String authkey;
    private String accountName;
    private String smartType;
    // Last value returned by PPPPCameraStatus. It is written by several pool threads, so each
    // call's own result is passed on in msg.arg1 rather than read back from here.
    private int serverStatus = -1;
    // Content length of the update download, as reported by the HTTP entity. A negative value
    // means the server sent no length.
    private int fileLength;
    // Download progress as a whole percentage. It is recomputed after each chunk in downLoad and
    // shown by downhandler.
    private int downlaodLength;
    /**
     * 数据库中camerauid
     */
    private Set dbCameraUID = new HashSet();
    /**
     * 是否添加了新设备
     */
    private boolean isAddNewCamera = false;
    private HashMap<String, Boolean> isNetAddCamera = new HashMap<>();

    private boolean isHideInfo = false;

    private boolean isGetPartDate = false;

    // Ids of NVS devices read by getCameraList from the NVS camera table.
    private Set dbNVSUID = new HashSet();
    private UserInfo userInfo = null;

    // Bound in onCreate. When BridgeService connects, this registers the activity for native
    // callbacks and only then calls getData. Login and the device-list request therefore never
    // start before the bridge is ready.
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = myBinder.getBridgeService();
            mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
            getData();
        }
    };

    // Triggered by ConnectionServiceSuccess. For each camera in LocalCameraData.listItems it reads
    // the id, user and password and runs startPPPP on a newly created three-thread pool. That pool
    // is shut down right after its single task is queued, so its thread ends once the connect call
    // returns.
    @SuppressLint("HandlerLeak")
    private Handler ConnectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int count = LocalCameraData.listItems.size();
            for (int i = 0; i < count; i++) {
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                final String cameradid = (String) mapItem.get("cameraid");
                final String camerauser = (String) mapItem.get("camera_user");
                final String camerapwd = (String) mapItem.get("camera_pwd");
                ExecutorService pool = Executors.newFixedThreadPool(3);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        startPPPP(cameradid, camerauser, camerapwd);
                    }
                };
                pool.execute(run);
                pool.shutdown();
            }
        }
    };
    // Cameras that have no connection-mode record for the current network. getStartPPPPIntType
    // adds them, and saveCameraConnectionMode inserts their first record and removes them.
    private Set<String> networkMarkNewCamera = new HashSet<String>();
    // Makes onStart read the intent and register the receivers only on its first run; later
    // onStart calls skip that block.
    boolean isFristLogin = true;

    // Five worker threads for the getCameraStatus tasks queued by getdateHandler. onDestroy calls
    // shutdownNow on it.
    private ExecutorService pool = Executors.newFixedThreadPool(5);
    // Receives the result of getCameraStatus on the main thread. An arg1 of 0 records service
    // status 2 for the camera, and any other value records 6.
    private Handler cameraP2PStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            if (msg.arg1 == 0) {
                LocalCameraData.UpdataCameraServiceStatus(did, 2);
            } else {
                LocalCameraData.UpdataCameraServiceStatus(did, 6);
            }
        }
    };

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    // Handles the reply to the token auto-login posted in autoLogin. On 200 it stores the new auth
    // key in loginResultNew, uploads push tokens when needed and requests user info. Other codes
    // show a forced-logout dialog (401), a toast (500), a sign-out prompt (601) or a failure
    // toast.
    private BaseCallback requestCallback1 = new BaseCallback() {

        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.d("api", "自动登录 --  onFailure");
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }

        @Override
        public void onResponse(int code, String json) {
            LogTools.d("api", "自动登录--code:" + code);
            switch (code) {
                case 200:
                    // getString and getBoolean throw if a key is missing. The catch only logs, and
                    // AUTO_LOGIN_SUCCESS is still sent after it.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        loginResultNew = jsonObject.getString("authkey");
                        String device_mark = jsonObject.getString("device_mark");
                        boolean pushTokenState = jsonObject.getBoolean("pushTokenState");
                        final String getu_token = PushManager.getInstance().getClientid(mContext);
                        LogTools.d("authkey", "点击直接进入(获取用户信息)");
                        // A saved token of "0" means the PushManager client id was never uploaded.
                        // The id is posted and then saved locally on any HTTP reply, whatever its
                        // code.
                        if (MySharedPreferenceUtil.getGTToken(IHomeMainActivity.this).equals("0")) {
                            String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, Custom.oemid, getu_token);
                            LogTools.d("api", "push token tParams");
                            OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "push token tParams fail");
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "push token tParams" + code + json);
                                    MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getu_token);
                                }
                            });
                        }
                        // When the server reports pushTokenState false, the PushManager client id
                        // is posted again. The cloud push device id is also posted, but only when
                        // it is not null.
                        if (!pushTokenState) {
                            String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, Custom.oemid, getu_token);
                            LogTools.d("api", "push token tParams");
                            OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "push token tParams fail");
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "push token tParams" + code + json);
                                }
                            });
                            CloudPushService pushService = PushServiceFactory.getCloudPushService();
                            ali_push_token = pushService.getDeviceId();
                            LogTools.d("api", "ali token -- ali_push_token：" + ali_push_token);
                            if (ali_push_token != null) {
                                String aliParams = ParamsForm.setPushAliTokenParams(loginResultNew, userid, Custom.oemid, ali_push_token);
                                LogTools.d("api", "ali token -- aliParams");
                                OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", aliParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.d("api", "ali -- onFailure");
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "ali token -- code:" + code + ",json:" + json);
                                    }
                                });

                            }
                        }
                        if (!MySharedPreferenceUtil.getDeviceMark(mContext, userid).equals(device_mark)) {
                        }

                        // Lets showCamera call getPartDate once rHandler handles
                        // AUTO_LOGIN_SUCCESS.
                        isGetPartDate = true;
                        LogTools.d("authkey", "自动登录成功后获取的authkey  -- 去获取用户信息");
                        getUserInfo(loginResultNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
                // A 401 reply carries client_name and last_time, which are shown in the
                // forced-logout dialog.
                case 401:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String client_name = jsonObject.getString("client_name");
                        String last_time = jsonObject.getString("last_time");
                        LogTools.d("api", "被迫下线：client_name：" + client_name + ",last_time:" + last_time);
                        new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 500:
                    ToastUtils.showToast(mContext, "Cache Server Error");
                    break;
                // A 601 reply shows a dialog whose button signs out through BridgeService.SignOut.
                case 601:
                    new SwitchOperateDialog(mContext).showDialog(1,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BridgeService.SignOut(mContext, true);
                                }
                            });
                    break;
                // Any other code, such as 403 or 404, goes to rHandler as a failure toast.
                default:
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };
    // Handles the device-list reply requested in autoLogin. Entries with dev_type "0" are cameras
    // and go to LocalCameraData.AddServiceCamera. C1, S1, B1 and D1 entries are single smart
    // devices that are compared with the local DevLocationInfo store, uploaded from it and saved
    // to it. On 200 it then sets the toolbar icons from the camera count and calls showCamera.
    private BaseCallback requestCallback2 = new BaseCallback() {
        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.d("api", "获取设备列表 -- onFailure");
        }

        @Override
        public void onResponse(int code, String json) {
            LogTools.d("api", "获取设备列表：onResponse--code:" + code + ",json:" + json);
            switch (code) {
                case 200:
                    int cameraCount = 0;
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj.optString("dev_type").equals("0")) {     //dev_type:0摄像机
                                cameraCount++;
                                Device divice = new Device();
                                divice.setName(obj.optString("nickname"));
                                divice.setDevPwd(obj.optString("password"));
                                divice.setId(obj.optString("uid"));
                                divice.setStatus(1);
                                divice.setPush(obj.optString("push"));
                                // An empty alarm_center_id is stored as -1. A non-numeric one
                                // makes parseInt throw, which ends the whole loop at the outer
                                // catch.
                                if (!StringUtils.isEmpty(obj.optString("alarm_center_id"))) {
                                    MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), Integer.parseInt(obj.optString("alarm_center_id")));
                                } else {
                                    MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), -1);
                                }
                                MySharedPreferenceUtil.saveActivationTime(mContext, obj.optString("uid"), obj.optString("activation_time"));
                                String Devname = divice.getName().trim();
                                String DevPwd = divice.getDevPwd().trim();
                                String id = divice.getId().trim();
                                // Cameras taken from the server always use the user "admin" and
                                // status 1.
                                String user = "admin";
                                int status = divice.getStatus();
                                String push = divice.getPush();
                                // Entries whose uid is empty after trimming are not added.
                                if (id != null && !id.equals("")) {
                                    LocalCameraData.AddServiceCamera(Devname, id, user, DevPwd, status, push);
                                    isHaveCameraFromNet = true;
                                }
                            } else if (obj.optString("dev_type").equals("C1") || obj.optString("dev_type").equals("S1") || obj.optString("dev_type").equals("B1") || obj.optString("dev_type").equals("D1")) {

                                // The local device list is read again for every smart-device entry
                                // in the reply.
                                locatInfo = new DevLocationInfo(mContext);
                                oneDevs = DevLocationInfo.getAllDev(mContext);
                                LogTools.d("api", "获取设备列表自动上传执行了 === oneDevs：" + oneDevs.toString());
                                String uid = obj.optString("uid");
                                // StringUtils splits the server uid into the MAC, type and version
                                // that identify the device locally. The type and version are
                                // narrowed to bytes to match the OneDev fields.
                                long mac = StringUtils.convertUidMac(uid);
                                byte type = (byte) StringUtils.convertUidType(uid);
                                byte ver = (byte) StringUtils.convertUidVer(uid);
                                LogTools.d("gridDevItems", "mac:" + mac + ",type:" + type + ",ver:" + ver);
                                String name = obj.optString("nickname");
                                OneDev oneDev = new OneDev();
                                oneDev.mac = mac;
                                oneDev.type = type;
                                oneDev.ver = ver;
                                oneDev.devname = name;
                                if (oneDevs != null && oneDevs.size() > 0) {
                                    LogTools.d("api", "获取设备列表自动上传执行了 === 单品长度：" + oneDevs.size());
                                    for (int j = 0; j < oneDevs.size(); j++) {
                                        LogTools.d("api", "本地 -- mac:" + oneDevs.get(j).mac + ",type:" + (int) oneDevs.get(j).type + ",ver:" + (int) oneDevs.get(j).ver);
                                        LogTools.d("api", "服务器 -- mac:" + mac + ",type:" + type + ",ver:" + ver);
                                        // Compares the three fields as decimal strings, with the
                                        // bytes widened to int first. A local entry that matches
                                        // on all three counts as the same device.
                                        if ((mac + "").equals(oneDevs.get(j).mac + "") && ((int) type + "").equals((int) oneDevs.get(j).type + "") && ((int) ver + "").equals((int) oneDevs.get(j).ver + "")) {
                                            LogTools.d("api", "信息相同:" + j);
                                        } else {
                                            LogTools.d("api", "信息不同，上传:" + j);
                                            // Every local entry that differs from this server
                                            // entry is uploaded, not only unmatched ones, and only
                                            // while the server entry's type is C1, S1 or B1. Local
                                            // type 32 maps to B1, 16 to S1 and 80 to C1. Any other
                                            // type reuses the last smartType value.
                                            if (obj.optString("dev_type").equals("C1") || obj.optString("dev_type").equals("S1") || obj.optString("dev_type").equals("B1")) {
                                                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                                String uidStr = oneDevs.get(j).mac + "#" + (int) oneDevs.get(j).type + "#" + (int) oneDevs.get(j).ver;
                                                if (oneDevs.get(j).type == 32) {
                                                    smartType = "B1";
                                                } else if (oneDevs.get(j).type == 16) {
                                                    smartType = "S1";
                                                } else if (oneDevs.get(j).type == 80) {
                                                    smartType = "C1";
                                                }
                                                // The auth key for this upload comes from loginDB's
                                                // last saved token for the account, not from
                                                // loginResultNew.
                                                loginDB.open();
                                                authkey = loginDB.getLastLoginToken("dralenex", accountName);
                                                loginDB.close();
                                                String uploadParams = ParamsForm.getAddDeviceParams(authkey, userid, oneDevs.get(j).devname, uidStr, "abcdef", smartType);
                                                LogTools.d("api", "添加单品 flag  -- uploadParams");
                                                OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", uploadParams, new BaseCallback() {
                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        LogTools.d("api", "上传失败");
                                                    }

                                                    @Override
                                                    public void onResponse(int code, String json) {
                                                        LogTools.d("api", "添加单品 flag  -- code:" + code + ",json:" + json);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // The server's device is then added to the local store whether or
                                // not a match was found.
                                oneDev.addToDatabase(mContext);
                                LogTools.d("takepic", "oneDev:" + oneDev);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        LogTools.d("api", "获取设备列表自动上传执行了:" + e1.toString());
                    }
                    LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount);
                    // Toolbar rule used throughout: the rotate icon shows only with two or more
                    // cameras, and the add icon hides when there are none. For example, one camera
                    // hides rotate and shows add.
                    if (cameraCount == 0 || cameraCount == 1) {
                        ihmtb_rotate_iv.setVisibility(View.GONE);
                    } else {
                        ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                    }
                    if (cameraCount == 0) {
                        ihmtb_add_iv.setVisibility(View.GONE);
                    } else {
                        ihmtb_add_iv.setVisibility(View.VISIBLE);
                    }

                    // Runs after the list is parsed, so ComparativeData inside showCamera sees the
                    // cameras just handed to LocalCameraData from this reply.
                    showCamera();
                    break;
                // Non-200 replies go to rHandler as a message with what 0 and the code and body in
                // its data. rHandler has no case 0, so it shows the network-failure toast.
                default:
                    Message msg = rHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("code", code);
                    b.putString("json", json);
                    msg.setData(b);
                    msg.sendToTarget();
                    break;
            }
        }
    };
    // Overrides dispatchMessage instead of handleMessage, so every message sent here is handled by
    // this switch directly.
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case AUTO_LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
                case AUTO_LOGIN_SUCCESS:
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(2);
                    }
                    // Only a non-empty auth key is applied. It becomes the global
                    // LOGIN_SUCESS_AUTHKEY_NEW, and the account name and user id are saved to
                    // preferences.
                    if (loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                        if (mContext != null) {
                            MySharedPreferenceUtil.putString(mContext, "accountname", accname);
                            MySharedPreferenceUtil.putString(mContext, "userid", userid);
                        }
                        LoginData.LOGIN_SUCESS_USERNAME = accname;
                        loginDB.open();
                        // lastToken "0" means autoLogin found no stored token, so a first record
                        // is saved; otherwise the stored token is replaced.
                        if (lastToken.equals("0")) {
                            loginDB.saveFristLoginToken("dralenex", accname, loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 保存authkey");
                        } else {
                            loginDB.updateLastLoginToken("dralenex", accname, loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 更新authkey");
                        }
                        loginDB.close();

                        // Push registration comes first, then showCamera, then the optional jump
                        // to the message page when the launch intent asked for it.
                        regisXGpush.sendEmptyMessage(1);
                        showCamera();
                        if (getIntent().getBooleanExtra("openMsg", false)) {
                            switchToMsg();
                        }
                    }
                    break;
                case ERROR_RELATIONSHIP:
                    ToastUtils.showToast(mContext, "Abnormal binding relationship");
                    break;

                case HIDE_PROGRESS:
                    stopProgressDialog();
                    break;
                case SHOW_PROGRESS:
                    startProgressDialog();
                    break;

                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
            }
        }

    };

    private boolean isHaveCameraFromNet = false;
    // Main-thread sink for camera-list changes. Message 1 refreshes the list, 0 picks the empty or
    // filled layout, and 3 and 4 update or create a database row. Messages 5 and 8 delete a
    // camera, 7 merges one NVS list callback, and 2 shows a wrong-password toast.
    private Handler upDateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 更新ui
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                case 2: // 登录失败
                    Toast.makeText(mContext, getResources().getText(R.string.login_faile_wrongpwd), 5000).show();
                    break;

                // Sent at the end of ComparativeData: 90 when cameras exist and 5 when the list is
                // empty. Nothing is sent if the list itself is null.
                case 0:
                    if (LocalCameraData.listItems != null) {
                        int count = LocalCameraData.listItems.size();
                        if (count > 0) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(90);
                            }
                        } else {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(5);
                            }
                        }
                    }
                    break;
                // Sent from ComparativeData when the server's name or password differs. The user
                // is fixed to "admin", and the row is looked up and rewritten by the same id.
                case 3:
                    Bundle data = msg.getData();
                    String user = "admin";
                    String pwd = data.getString("camera_pwd");
                    String name = data.getString("camera_name");
                    String cameraid = data.getString("cameraid");
                    String push1 = data.getString("camera_push1");
                    String push2 = data.getString("camera_push2");
                    String doorPush = data.getString("door_push");
                    dbUtil.open();
                    dbUtil.updateCamera(cameraid, name, cameraid, user, pwd, push1, push2, doorPush);
                    dbUtil.close();
                    break;
                // Sent from ComparativeData for a server camera missing locally. The row insert
                // and the connection start run on a new thread, so the refresh below is issued
                // before they finish.
                case 4:
                    Bundle newdata = msg.getData();
                    final String newname = newdata.getString("camera_name");
                    final String newdid = newdata.getString("cameraid");
                    final String newpwd = newdata.getString("camera_pwd");
                    final String newpush1 = newdata.getString("camera_push1");
                    final String newpush2 = newdata.getString("camera_push2");
                    final String doorPush1 = newdata.getString("door_push");
                    new Thread() {
                        @Override
                        public void run() {
                            dbUtil.open();
                            dbUtil.createCamera(newname, newdid, "admin", newpwd, "0", newpush1, newpush2, doorPush1, "-1");
                            dbUtil.close();
                            startPPPP(newdid, "admin", newpwd);
                        }
                    }.start();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                // Sent from ComparativeData for a local camera absent from the server. It stops
                // the camera's P2P session, then removes it from memory and from the database.
                case 5:
                    final String deleteDid = (String) msg.obj;
                    NativeCaller.StopPPPP(deleteDid);
                    LocalCameraData.delCamera(deleteDid);
                    dbUtil.open();
                    dbUtil.deleteCamera(deleteDid);
                    dbUtil.close();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                // Receives one message per camera reported by an NVS, in order. The first message
                // of a batch loads the ids already bound to that NVS in the database. Each
                // reported camera is then updated, added or restarted according to sourceIsFromNVS
                // and recorded. At the end of the batch, local ids the NVS did not report are
                // deleted.
                case 7:
                    Bundle nvsaddMsg = msg.getData();
                    String camDid = nvsaddMsg.getString("cameraid");
                    String camName = nvsaddMsg.getString("camera_name");
                    String camPwd = nvsaddMsg.getString("camera_pwd");
                    String nvsdid = nvsaddMsg.getString("nvsid");
                    int isEnd = nvsaddMsg.getInt("isEnd", -1);
                    // isNeedGetData stays true until the batch ends, so later messages of the same
                    // batch reuse nvsLocalCameraMap instead of reloading it.
                    if (isNeedGetData == false) {
                        isNeedGetData = true;
                        dbUtil.open();
                        Cursor nvscameradid = dbUtil.getCameraByNVSUID(nvsdid);
                        if (nvscameradid != null) {
                            while (nvscameradid.moveToNext()) {
                                String nvsBinddid = nvscameradid.getString(0);
                                if (nvsBinddid != null) {
                                    nvsLocalCameraMap.add(nvsBinddid);
                                }
                            }
                        }
                        nvscameradid.close();
                        dbUtil.close();
                    }
                    // isEnd 2 means the NVS reported no cameras. Every locally bound camera is
                    // stopped and deleted, and the batch state is reset without processing this
                    // message's camera.
                    if (isEnd == 2) {
                        Iterator<String> it_str = nvsLocalCameraMap.iterator();
                        while (it_str.hasNext()) {
                            String s1 = it_str.next();
                            System.out.println("nvs没有摄像机返回删除本地:" + s1);
                            NativeCaller.StopPPPP(s1);
                            dbUtil.open();
                            dbUtil.deleteNVSCamera(s1);
                            dbUtil.close();
                            LocalCameraData.delCamera(s1);
                        }
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(3);
                        }
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                        break;
                    }
                    // sourceIsFromNVS returns 1 to refresh only the database row and 2 for a
                    // camera new here, which is added, connected and inserted. It returns 0 for a
                    // camera whose session is restarted before its row is updated.
                    int result = LocalCameraData.sourceIsFromNVS(camDid, camName, camPwd);
                    if (result == 1) { // 更新数据库
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 2) {
                        LocalCameraData.AddCamera(camName, camDid, "admin", camPwd, "0", "1");
                        startPPPP(camDid, "admin", camPwd);
                        dbUtil.open();
                        dbUtil.addNVSCameraToDb(nvsdid, camDid, camName, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 0) {
                        NativeCaller.StopPPPP(camDid);
                        startPPPP(camDid, "admin", camPwd);
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();
                    }
                    nvsCallBackCameraMap.add(camDid);
                    // isEnd 1 marks the last camera of the batch. Example: the database holds A
                    // and B for this NVS, and the callbacks report A and then C with isEnd 1. B is
                    // not in the reported set {A, C}, so it is stopped and deleted.
                    if (isEnd == 1) {
                        Iterator<String> it_str = nvsLocalCameraMap.iterator();
                        while (it_str.hasNext()) {
                            String s1 = it_str.next();
                            System.out.println("s1:" + s1);
                            if (!nvsCallBackCameraMap.contains(s1)) {
                                System.out.println("删除本地多余:" + s1);
                                NativeCaller.StopPPPP(s1);
                                dbUtil.open();
                                dbUtil.deleteNVSCamera(s1);
                                dbUtil.close();
                                LocalCameraData.delCamera(s1);
                            }
                        }
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                    }
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                // Deletes the single NVS-bound camera whose id is in msg.obj.
                case 8:
                    String did1 = (String) msg.obj;
                    NativeCaller.StopPPPP(did1);
                    LocalCameraData.delCamera(did1);
                    dbUtil.open();
                    dbUtil.deleteNVSCamera(did1);
                    dbUtil.close();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    // Hands control to the registered RegisPushInterface on the main thread. It is sent by
    // autoLogin and by rHandler on login success.
    @SuppressLint("HandlerLeak")
    private Handler regisXGpush = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            regisPush.regisPush();
        }
    };
    /**
     * NVS传送过来新的UID
     */
    public Set<String> nvsCallBackCameraMap = new HashSet<String>();
    /**
     * NVS本地存贮UID
     */
    public Set<String> nvsLocalCameraMap = new HashSet<String>();
    // True while an NVS list batch is in progress. upDateDataHandler case 7 shares it with
    // nvsCallBackCameraMap and nvsLocalCameraMap.
    public boolean isNeedGetData = false;

    // Receives decoded snapshots from setPPPPSnapshotNotify and moves the file write to a new
    // thread through saveBitmapThread.
    @SuppressLint("HandlerLeak")
    private Handler saveBmpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };

    // Receives native P2P notifications relayed by setPPPPMsgNotifyData. what 0 carries a
    // connection status in msgparam, what 1 the connection type, and SNAPSHOT a refresh request.
    // After the switch, a pending alarm camera that is now online is opened in the player.
    @SuppressLint("HandlerLeak")
    private Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgParam = bd.getInt("msgparam");
            int msgType = msg.what;
            final String did = bd.getString("did");
            switch (msgType) {
                case 0:
                    LocalCameraData.upDateCameraStatus(did, msgParam);
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    // Status 2 means the camera is online. It is marked online and its status,
                    // sensor and zigbee queries start through getSensorParamHandler. A newly added
                    // camera gets its clock set once, and pending push-user, factory-parameter and
                    // snapshot requests are sent with the stored password.
                    if (msgParam == 2) {
                        LocalCameraData.addOnlineCamera(did);
                        Message msgs = new Message();
                        msgs.obj = did;
                        getSensorParamHandler.sendMessage(msgs);
                        // Only cameras added during this session (isAddNewCamera) and still
                        // flagged as new get the phone's time. The flag is then cleared, so this
                        // happens once per camera.
                        if (isAddNewCamera && LocalCameraData.queryIsNewCamera(did)) {
                            setCameraTimeZoneByPhoneTime(did);
                            LocalCameraData.removeNewAddCamera(did);
                        }
                        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                        final String pwd = bean.getPwd();
                        upCameraUserList(did, pwd, false);
                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, "2");
                        dbUtil.close();
                        // A pending change-check row for this camera triggers a push-user update.
                        // The row is then removed, so the update is sent once.
                        actDB.open();
                        Cursor cursor = actDB.getChangeCheck(did);
                        if (cursor.getCount() > 0) {
                            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            actDB.deleteChangeClientCheck(did);
                        }
                        cursor.close();
                        actDB.close();
                        // When checkSuporrtInfo returns 0, the camera is asked for its factory
                        // parameters. The reply is handled in CallBackGetCameraPam, which deletes
                        // the check record.
                        loginDB.open();
                        int checkSuporrt = loginDB.checkSuporrtInfo(did);
                        loginDB.close();
                        if (checkSuporrt == 0) {
                            NativeCaller.TransferMessage(did, "get_factory_param.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                        }
                        // The _getsnapshot preference requests one snapshot at the next online
                        // event and is reset right after.
                        if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
                            NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
                        }
                        // For cameras with the matching firmware, one thread per list entry sends
                        // a command to this camera using that entry's user name. Each thread then
                        // sleeps 20 seconds before ending, which does not delay the handler.
                        if (SystemVer.isBaByVer(did, getSystemVer(did))) {
                            int count = LocalCameraData.listItems.size();
                            for (int i = 0; i < count; i++) {
                                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                                final String camerauser = (String) mapItem.get("camera_user");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("camerauser*******", camerauser);
                                        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                                        try {
                                            Thread.sleep(20000);
                                        } catch (InterruptedException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    } else if (msgParam == 6 || msgParam == 7 || msgParam == 5 || msgParam == 3) {
                        // Statuses 3, 6 and 7 are stored as "6", and status 5 is stored as "5";
                        // the numbers come from the native layer.
                        String status = "6";
                        if (msgParam == 5) {
                            status = "5";
                        }
                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, status);
                        dbUtil.close();
                    }
                    // Status 7 reconnects at once with the password held in LocalCameraData.
                    if (msgParam == 7) {
                        String pwd = LocalCameraData.getCameraPwd(did);
                        startPPPP(did, "admin", pwd);
                        break;
                    }
                    // For statuses 3, 5, 6, 8, 9 and 10 the log line is the only remaining action;
                    // other values leave the switch here.
                    if (msgParam != 5 && msgParam != 3 && msgParam != 6 && msgParam != 8 && msgParam != 9 && msgParam != 10) {
                        break;
                    }
                    Log.i("IHomeMainActivity", "NativeCaller.StopPPPP:" + did);
                    break;
                // what 1 reports the connection type in use. It is stored in LocalCameraData and,
                // through saveCameraConnectionMode, as the preferred mode for this network, with
                // any exception from that call ignored.
                case 1:
                    LocalCameraData.UpdataCameraType(did, msgParam);
                    try {
                        saveCameraConnectionMode(did, msgParam);
                    } catch (Exception e1) {
                    }
                    break;
                case SNAPSHOT:
                    Log.i("IHomeMainActivity", "SNAPSHOT---------------");
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                default:
                    break;
            }
            // open the camera that raised the pending alarm once it is online
            for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                // AlarmStartSharedPreferenceUtil holds the id of the camera an alarm asked to
                // open. Once that camera reports pppp_status 2, the stored id is reset to "0" so
                // the player opens only once, with isAlarm 1.
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                String mydid = (String) mapItem.get("cameraid");
                if (mydid.equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext)) && ((Integer) mapItem.get("pppp_status")).intValue() == 2) {
                    AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
                    goPlayActivity(i, 1);
                }
            }
        }
    };

    // Runs when a camera comes online. get_status is queued at once through waitHandler. Two
    // threads then wait one second each: one requests sensor status, and the other requests the
    // zigbee device list when the firmware supports it.
    @SuppressLint("HandlerLeak")
    private Handler getSensorParamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String did = (String) msg.obj;
            Message msgs = new Message();
            msgs.obj = did;
            waitHandler.sendMessage(msgs);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        getSensorParam(did);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                        String pwd = bean.getPwd();
                        if (SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
                            Native_CGI.getZigbeeDevList(did, pwd, "0");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    // Sends get_status.cgi with the camera's stored password; the reply reaches CallBackGetStatus.
    @SuppressLint("HandlerLeak")
    private Handler waitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            CameraParamsBean bean = LocalCameraData.getCameraParams(did);
            String pwd = bean.getPwd();
            NativeCaller.TransferMessage(did, "get_status.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        }
    };

    // Shows the result of camera-add or server-update calls: 0 added, 1 already exists, 2
    // unsupported, 5 the SOS notice dialog, 6 network failure. Any other value shows a generic add
    // failure.
    @SuppressLint("HandlerLeak")
    private Handler AddCameraResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamer_sucess));
            } else if (what == 1) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_isexists));
            } else if (what == 2) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_notsupported));
            } else if (what == 5) {
                mNotAlarmDialogSOS = new NotAlarmDialogSOS(IHomeMainActivity.this, R.style.ResultErrDialog);
                mNotAlarmDialogSOS.getWindow().setType(2005);
                mNotAlarmDialogSOS.show();
            } else if (what == 6) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.net_connetcion_falie));
            } else {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_camera_fail));
            }
        }
    };

    // Message 0 reports a push failure and also opens the re-login dialog; message 1 shows a
    // second push-failure text.
    @SuppressLint("HandlerLeak")
    private Handler TextPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    Toast.makeText(mContext, getResources().getText(R.string.push_fail), 3000).show();
                    showExitLoginDialog();
                    break;
                case 1:
                    Toast.makeText(mContext, getResources().getText(R.string.push_fail1), 3000).show();
                    break;
                default:
                    break;
            }
        }
    };

    // Results of camera edits: 0 and 1 report the server update, 4 a sensor edit failure, and 333
    // a timeout followed by the re-login dialog. Messages 2 and 5 together reapply the push user
    // and reconnect after a name change.
    @SuppressLint("HandlerLeak")
    private Handler TextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_ok), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_false), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The push user is set with the old password when the broadcast carried one,
                    // and with the new one otherwise. One second later, message 5 restarts the
                    // session with the new credentials.
                    final Bundle bundle = (Bundle) msg.obj;
                    if (bundle.getString("oldPwd") == null) {
                        NativeCaller.TransferMessage(bundle.getString("did"), "set_update_push_user.cgi?loginuse=admin&loginpas=" + bundle.getString("pwd") + "&user=admin&pwd=" + bundle.getString("pwd"), 1);
                    } else {
                        NativeCaller.TransferMessage(bundle.getString("did"), "set_update_push_user.cgi?loginuse=admin&loginpas=" + bundle.getString("oldPwd") + "&user=admin&pwd=" + bundle.getString("oldPwd"), 1);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = TextHandler.obtainMessage();
                            msg.obj = bundle;
                            msg.what = 5;
                            msg.sendToTarget();
                        }
                    }).start();
                    break;
                case 4:
                    Toast.makeText(mContext, getResources().getString(R.string.sensor_edit_falie), Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Bundle bundle1 = (Bundle) msg.obj;
                    NativeCaller.StopPPPP(bundle1.getString("did"));
                    startPPPP(bundle1.getString("did"), bundle1.getString("user"), bundle1.getString("pwd"));
                    break;
                case 333:
                    Toast.makeText(mContext, getResources().getString(R.string.netoperation_timeout), Toast.LENGTH_LONG).show();
                    showExitLoginDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 点击按钮出现第二次则退出程序
     */
    private long firstime = 0;
    // Update dialogs: 1 offers an optional update with the current and new version, and 0 says the
    // app is current. Message 2 forces an update, where exit finishes the activity, and 3 shows
    // the update banner with its notes.
    private Handler getHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                    adb.setTitle(getResources().getText(R.string.update_result));
                    String message;
                    // Chinese-style locales get no spaces between label and version, and other
                    // locales get one. Both read the installed version from AppUtils.
                    if (LanguageUtil.isLunarSetting()) {
                        message = getResources().getText(R.string.updates) + AppUtils.getVersionName(mContext) + ","
                                + getText(R.string.updatess) + ver;
                    } else {
                        message = getResources().getText(R.string.updates) + " " + AppUtils.getVersionName(mContext) + ","
                                + getText(R.string.updatess) + " " + ver;
                    }
                    adb.setMessage(message);
                    adb.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download starts only when external storage is mounted; otherwise
                            // the click does nothing.
                            if (isSDCardValid()) {
                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setMessage((getResources().getText(R.string.downwait)));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    adb.setNegativeButton(getResources().getText(R.string.str_noupdate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveUpdateVer(ver);
                        }
                    });
                    adb.create().show();
                    break;
                case 0:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle(getResources().getText(R.string.update_result));
                    dialog.setMessage(getResources().getText(R.string.updateversion));
                    dialog.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                case 2:
                    Bundle data = msg.getData();
                    String info = data.getString("tip");
                    AlertDialog.Builder needUpdate = new AlertDialog.Builder(mContext);
                    needUpdate.setTitle("您需要升级新版本才能正常使用，新版本更新内容如下");
                    needUpdate.setMessage(info);
                    // DialogOnKeyListener finishes the activity on back, so closing the dialog
                    // does not skip the forced update.
                    needUpdate.setOnKeyListener(new DialogOnKeyListener());
                    needUpdate.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isSDCardValid()) {
                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // Back is consumed while the forced download runs, so
                                            // the progress dialog stays up.
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (progressDialog != null) {
                                                }
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    });
                                    progressDialog.setMessage((getResources().getText(R.string.downwait)));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    needUpdate.setNegativeButton(getResources().getText(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    needUpdate.create().show();
                    break;
                case 3:
                    update_rl.setVisibility(View.VISIBLE);
                    Bundle datas3 = msg.getData();
                    String info3 = datas3.getString("tip");
                    detail_info.setText(info3);
                    break;
                default:
                    break;
            }

        }
    };

    // Progress messages from the download thread: 0 sets the maximum in whole megabytes (5,242,880
    // bytes gives 5), and 1 shows the percentage. Message 2 dismisses the dialog, and 3 logs a
    // failure.
    @SuppressLint("HandlerLeak")
    Handler downhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        progressDialog.setMax(fileLength / 1024 / 1024);
                        break;
                    case 1:
                        progressDialog.setMessage("" + getResources().getText(R.string.alreadydown) + downlaodLength + "%");
                        break;
                    case 2:
                        progressDialog.dismiss();
                        Log.d("IHomeMainActivity", "下载完成");
                        break;
                    case 3:
                        Log.d("IHomeMainActivity", "下载失败");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    // Stores the arming state in LocalCameraData and forwards it to the protect listener if one is
    // registered.
    private Handler SensorStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            int isArming = b.getInt("isArming");
            LocalCameraData.UpdataSensorStatus(did, isArming);
            Log.d("bufang", "执行了 - HomeMainActivity");
            if (mRefreshProtectInterface != null) {
                mRefreshProtectInterface.refreshProtectStatus(did, isArming);
            }
        }
    };

    MediaPlayer sensorMediaPlayer = null;

    // Passes what to sensorAlarmSound: 1 starts the looping alarm, and 2 stops it.
    public Handler MediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            sensorAlarmSound(what);
        }
    };

    // Queues a getCameraStatus task on pool for each listed camera. onCreate sends this right
    // after getCameraList, whose database read runs on its own thread, so only cameras already
    // added at that moment are queried.
    private Handler getdateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (LocalCameraData.listItems != null && LocalCameraData.listItems.size() > 0) {
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    String did = (String) LocalCameraData.listItems.get(i).get("cameraid");
                    pool.execute(new getCameraStatus(did));
                }
            }
        }
    };

    // Looks up the camera's stored password and requests a snapshot through getCameraPwd.
    @SuppressLint("HandlerLeak")
    private Handler alramHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };

    // Applies the results parsed in CallBackGetStatus: it saves the link type, zoom support, MAC
    // and defense plan. For cameras with type_link "1", meaning alarm support, it also requests
    // the sensor list.
    private Handler DeviceTypeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            String type = b.getString("type_link");
            int type_zoom = b.getInt("type_zoom");
            String mac = b.getString("mac");
            String defense = b.getString("type_denfense");
            int devicetype = Integer.valueOf(type);
            int devicetype_denfese = 0;
            // A missing defense plan or "-1" is stored as 0; a non-numeric value makes
            // Integer.valueOf throw.
            if (defense != null && !defense.equals("-1")) {
                devicetype_denfese = Integer.valueOf(defense);
            }
            LocalCameraData.upDateCameraDeviceTypeLink(did, type);
            LocalCameraData.UpdataCameraDeviceType(did, type, type_zoom);

            dbUtil.open();
            dbUtil.updateCameraInfo(did, type, mac, devicetype_denfese, type_zoom);
            dbUtil.close();

            if (devicetype == 1) {
                CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                String pwd = bean.getPwd();
                String mg = "get_sensorlist.cgi?loginuse=admin" + "&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd;
                NativeCaller.TransferMessage(did, mg, 1);
            }
        }
    };

    // Stops the P2P session of a deleted camera. MyDelBroadReciver sends this one second after
    // queuing the push-user command.
    @SuppressLint("HandlerLeak")
    Handler stopppppHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String backDid = (String) msg.obj;
                    NativeCaller.StopPPPP(backDid);
                    break;
            }
        }
    };

    // Sends the push-user command after the server accepted a push-flag change in
    // CallBackGetCameraPam.
    Handler changePushHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    NativeCaller.TransferMessage(bundle.getString("did"), "set_update_push_user.cgi?loginuse=admin" + "&loginpas=" + bundle.getString("pwd") + "&user=" + "admin" + "&pwd=" + bundle.getString("pwd"), 1);
                    break;
            }
        }
    };

    // Saves one sensor reported by CallBackMessage to the database on the main thread.
    @SuppressLint("HandlerLeak")
    Handler nvssensorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Sensor sensor = (Sensor) msg.obj;
            String uid = sensor.getBinddevice();
            int sensorid = sensor.getId();
            String sensorname = sensor.getName();
            int sensortype = sensor.getType();
            int sensorid1 = sensor.getSensorid1();
            int sensorid2 = sensor.getSensorid2();
            int sensorid3 = sensor.getSensorid3();
            dbUtil.open();
            dbUtil.addSensorToDb(uid, sensorid, sensorname, sensortype, sensorid1, sensorid2, sensorid3);
            dbUtil.close();
        }
    };

    // Rebroadcasts camera_option 7 for the camera one second after sensor id 31 is reported.
    // CameraInfoReceiver in this class acts only on options 1, 2 and 5.
    private Handler updateSensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String uid = (String) msg.obj;
            Intent in = new Intent();
            in.setAction("object.ipcam.client.camerainforeceiver");
            in.putExtra("camera_option", 7);
            in.putExtra("cameraid", uid);
            if (mContext != null) {
                mContext.sendBroadcast(in);
            }
        }
    };

    // Drawer-menu handler: 200 to 203 select pages 0 to 3. Each case stores the add_icon_hide and
    // scroll_to_top flags, closes the drawer, shows the chosen row's background and arrow, swaps
    // in its pressed icon and sets the title. Pages 2 and 3 also hide both toolbar icons.
    Handler menuUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "add_icon_hide", true);
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "scroll_to_top", true);
                    am_drawerlayout.closeDrawers();
                    // Only the home page recalculates the toolbar icons from the camera count.
                    setAddOrLayoutButton(LocalCameraData.listItems.size());
                    setBackgroundGone(amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg);
                    setBackgroundGone(amm_index_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv, amm_more_arrow_iv);
                    setLeftImageResource(false, true, true, true);
                    am_viewpager.setCurrentItem(0);
                    amt_index_tv.setText(getString(R.string.login_dralenex_back));
                    break;
                case 201:
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "add_icon_hide", false);
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "scroll_to_top", true);
                    am_drawerlayout.closeDrawers();
                    setBackgroundGone(amm_safe_bg, amm_index_bg, amm_message_bg, amm_more_bg);
                    setBackgroundGone(amm_safe_arrow_iv, amm_index_arrow_iv, amm_message_arrow_iv, amm_more_arrow_iv);
                    setLeftImageResource(true, false, true, true);
                    am_viewpager.setCurrentItem(1);
                    amt_index_tv.setText(getString(R.string.safety_center));
                    break;
                case 202:
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "add_icon_hide", false);
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "scroll_to_top", true);
                    am_drawerlayout.closeDrawers();
                    setBackgroundGone(amm_message_bg, amm_index_bg, amm_safe_bg, amm_more_bg);
                    setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv, amm_more_arrow_iv);
                    setLeftImageResource(true, true, false, true);
                    am_viewpager.setCurrentItem(2);
                    amt_index_tv.setText(getString(R.string.msg_centure_alarm));
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                    ihmtb_add_iv.setVisibility(View.GONE);
                    break;
                case 203:
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "add_icon_hide", false);
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "scroll_to_top", true);
                    am_drawerlayout.closeDrawers();
                    ihmtb_add_iv.setVisibility(View.GONE);
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                    setBackgroundGone(amm_more_bg, amm_index_bg, amm_message_bg, amm_safe_bg);
                    setBackgroundGone(amm_more_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv, amm_index_arrow_iv);
                    setLeftImageResource(true, true, true, false);
                    am_viewpager.setCurrentItem(3);
                    amt_index_tv.setText(getString(R.string.more_activity_title));
                    break;
            }
        }
    };
    // Only what 6 has an action. onStart sends it one second after launch when the openMsg extra
    // is set.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  6:
                    switchToMsg();

                    break;

                default:
                    break;
            }
        }
    };

    public IHomeMainActivity() {
    }

    //获取服务器状态
    class getCameraStatus implements Runnable {
        private String did;

        public getCameraStatus(String uid) {
            this.did = uid;
        }

        /**
         * Runs on pool: it queries the native layer for the camera's service status, with 127 as
         * the second argument, and hands the result to cameraP2PStatusHandler on the main thread.
         */
        @Override
        public void run() {
            serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
            Message msg = new Message();
            msg.arg1 = serverStatus;
            msg.obj = did;
            cameraP2PStatusHandler.sendMessage(msg);
        }
    }

    // Key listener for the forced-update dialog: back finishes the activity. It returns false so
    // the dialog still handles the key itself.
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("vst", "back");
                finish();
            } else {
                Log.e("vst", "back not");
            }
            return false;
        }
    }

	// Called by the bridge layer once its service is up. It starts connecting every listed camera
	// through ConnectHandler on the main thread.
	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);
	}

	// Cameras in LANCamera.localCameraset skip the connection-mode bookkeeping. Every camera is
	// then connected through DisplayStatusUtil.connectByService with the given password.
	private void startPPPP(String did, String user, String pwd) {
		if (!LANCamera.localCameraset.contains(did)) {
			getStartPPPPIntType(did);
		}
		String name = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		DisplayStatusUtil.connectByService(did, pwd,mContext);
	}
	
	// Returns the stored connection mode for this camera on the current network, keyed by the
	// Wi-Fi SSID or by "wap_2" or "net_3". With no record it marks the camera as new and returns
	// 1. Otherwise it advances a use counter that is reset to 0 on reaching 10, which forces 1 for
	// that connect. Unknown network types return 1 without touching the database.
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
		// Example: a counter of 9 is stored as 10 and the saved mode is returned. On the next
		// connect the counter reads 10, so it is reset to 0 and 1 is returned.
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
	// Records which connection type worked for this camera on the current network: type 2 is
	// stored as 30, and anything else as 1. A camera marked new gets a fresh record with counter
	// 1. An existing record's mode is rewritten only while its counter is 0, which is right after
	// getStartPPPPIntType reset it.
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

	// The listeners live in static fields, so they outlive this activity until replaced.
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

	// The first onStart reads the login extras and registers the alarm, camera-info and delete
	// receivers. Every onStart reloads the avatar and, for login_isauto 0, requests user info.
	@Override
	public void onStart() {
		super.onStart();
		LogTools.d("IHomeMainActivity", "onStart");
		if (isFristLogin) {
			isFristLogin = false;
			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
			// isThirdLogin 0 takes the account name and password from the intent. Other values
			// check the openMsg extra and jump to the message page after one second.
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
			// The null checks keep each receiver registered once; onDestroy unregisters all three
			// through mContext.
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
			// With upload_iamgeurl set, the cached avatar file for the account is shown if it
			// exists. Otherwise the image URL stored for the login type in the login_type
			// preferences is loaded.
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
			// Runs on a new thread only to start the request; getUserInfo itself posts
			// asynchronously through okHttpHelper.
			@Override
			public void run() {
				if (IsAutoLogin == 0) {
					authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
					getUserInfo(authkey);
				}
			}
		}).start();
		// Registers this activity for zigbee callbacks on every onStart.
		BridgeService.setZigbeeInterface(this);
	}
	// Clears the image loader's memory and disc caches before each display, so an avatar replaced
	// under the same URL or file path is fetched again.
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
		// Posts the token and userid to the user-info endpoint. On 200, accounts with login_mark
		// set show the saved account name. Other accounts show realname and the avatar, whose URL
		// is saved as account_imageurl. A 500 reply becomes the ERROR_RELATIONSHIP toast.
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
					rHandler.sendEmptyMessage(ERROR_RELATIONSHIP);
					break;
				default:
					break;
				}
			}
		});
	}

	// Writes a bitmap as PNG to path + name, so path must end with a separator, and mkdir creates
	// only the last directory level. Returns true only when the write and both closes succeed. PNG
	// is lossless, so the quality value 80 has no effect.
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

	// Loads saved cameras on a background thread: NVS-bound ones first, marked "1", then ordinary
	// ones, marked "0", with a null link type taken as "0". Ordinary ids go into dbCameraUID for
	// ComparativeData, and all ids go into tags. The callback registrations and refresh codes
	// below run at once, before that thread finishes.
	private void getCameraList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				dbUtil.open();
				actDB.open();
				// Column order of the NVS cursor: NVS id, camera id, name, user, password, link
				// type, push key.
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
						// While isNeed is set, each loaded camera also gets a change-check row,
						// which PPPPMsgHandler later turns into a push-user update when the camera
						// comes online.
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
				// The ordinary camera cursor starts at column 1 (name), with column 2 as the
				// camera id.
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
		// Sends 6 when cameras are already listed and 5 for an empty list, then always 3.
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

	// Logs in only when a network is available; otherwise it sends refresh code 0. The
	// network-error dialog's retry button also runs it. When Custom.isAppAutoUpdata is set, the
	// update check runs on its own thread.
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

	// With login_isauto 0, the key from the login screen is reused. Push registration, the
	// device-list request and the upload of the PushManager client id and cloud push device id
	// follow, then the flags that showCamera checks are set. Otherwise the stored token is sent
	// for auto login and, once per install, local smart devices are uploaded.
	private void autoLogin() {
		Log.d("IHomeMainActivity","IsAutoLogin:"+IsAutoLogin);
		if(IsAutoLogin == 0){
			regisXGpush.sendEmptyMessage(1);
			//获取设备列表
			String  rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);
			LogTools.d("api", "获取设备列表");
			// The reply is handled by requestCallback2, which calls showCamera after parsing.
			OkHttpHelper.getInstance().post("https://api.camvendor.example/device/show", rParams, requestCallback2);

			//推送token上传服务器
			String getui_token = PushManager.getInstance().getClientid(IHomeMainActivity.this);
			LogTools.d("api", "getui_token == rParams:" + getui_token);
			//个推token上传服务器
			if(getui_token != null && !"0".equals(getui_token)){
				String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,Custom.oemid,getui_token);
				LogTools.d("api", "push token upload");
				OkHttpHelper.getInstance().post("https://api.camvendor.example/push/token", tParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "push token tParams fail");
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "push token tParams"  + code + json);
						MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this,getui_token);
					}
				});

			}

			//阿里云token上传服务器
			CloudPushService pushService = PushServiceFactory.getCloudPushService();
			ali_push_token = pushService.getDeviceId();
			LogTools.d("api", "ali token -- ali_push_token：" + ali_push_token);
			if(ali_push_token != null){
				String aliParams = ParamsForm.setPushAliTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,Custom.oemid,ali_push_token);
				LogTools.d("api", "ali token -- upload");
				OkHttpHelper.getInstance().post("https://api.camvendor.example/push/token", aliParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "ali -- onFailure" );
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "ali token -- code:" + code + ",json:" + json);
					}
				});
			}
			// These flags make showCamera run ComparativeData and getPartDate when the device list
			// arrives.
			getWebDataSucess = true;
			isGetPartDate = true;


		}else{ //自动登陆
			loginDB.open();
			lastToken = loginDB.getLastLoginToken("dralenex", accname);
			loginDB.close();
			LogTools.d("api", "自动登录 accname:"+accname);
			// A stored token of the form "prefix:token" is reduced to the part after the colon, so
			// "a:b" becomes "b". A token with no colon, or with two colons, is sent unchanged.
			if(lastToken.split(":").length == 2) {
				lastToken = lastToken.split(":")[1];
			}

			String client_uuid =LoginData.getDeviceUUID(mContext);
			String rParams = ParamsForm.getAutoLoginParams(userid, client_uuid, lastToken, LanguageUtil.getCurrent());
			LogTools.d("api", "自动登陆");
			//自动登陆 请求结果回调 requestCallback1
			okHttpHelper.post("https://api.camvendor.example/login/auto",rParams,requestCallback1);

			// The install_upload preference gates this upload; this class never sets it.
			if(!MySharedPreferenceUtil.getBoolean(mContext,"install_upload",false)){
				//上传本地的单品数据
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = locatInfo.getAllDev(mContext);
				LogTools.d("api", "获取本地单品数据："+oneDevs.toString());
				if(oneDevs == null){
                   return;
				}else{
					for (int i = 0; i < oneDevs.size(); i++) {
						String userid = MySharedPreferenceUtil.getString(mContext,"userid","");
						String uid = oneDevs.get(i).mac+"#"+oneDevs.get(i).type+"#"+oneDevs.get(i).ver;
						// Type bytes 0x20, 0x10 and 0x50 map to B1, S1 and C1, and any other type
						// keeps the smartType left by an earlier call. The uid sent is
						// "mac#type#ver" in decimal.
						if(oneDevs.get(i).type == (byte)0x20){//0x20 B1
							smartType = "B1";
						}else if(oneDevs.get(i).type == (byte)0x10) {//0x10 S1
							smartType = "S1";
						}else if(oneDevs.get(i).type == (byte)0x50){//0x50 C1
							smartType = "C1";
						}
						String uploadParams = ParamsForm.getAddDeviceParams(lastToken,userid,oneDevs.get(i).devname,uid,"abcdef",smartType); //客户端添加设备接口：add
						LogTools.d("api", "添加单品 flag");
						OkHttpHelper.getInstance().post("https://api.camvendor.example/device/add",uploadParams, new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
							}
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加单品 flag  -- code:" + code + ",json:" + json);
							}
						});
					}
				}
			}
		}
	}

	// Puts the account credentials on the device. The user name falls back in steps: a missing
	// name becomes qq_name (default "qq"), "qq" becomes sina_name (default "sina"), and "sina"
	// becomes "test". With no stored names the result is "test", and the password is copied as
	// stored.
	public void setUserPwd(OneDev one) {

		if (mContext != null) {
			String userName = LoginData.getUserInfoPwdShare(
					mContext, "username");
			String password = LoginData.getUserInfoPwdShare(
					mContext, "userpwd");
			if (userName == null) {
				userName = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}
			if (userName.equals("qq")) {
				userName = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}
			if (userName.equals("sina")) {
				userName = "test";
			}
			one.setCameraUserName(userName);
			one.setCameraPassWord(password);
		}
	}
	// Applies server data after login. ComparativeData runs only after the reuse-path device list
	// and with a real key, not null or "-1". getPartDate runs when its flag is set, and
	// getFirstUid runs every time. Exceptions from the first two are logged so the rest still
	// runs.
	private void showCamera() {
		if (getWebDataSucess && LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null&& !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
			try {
				ComparativeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isGetPartDate){
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getFirstUid();

	}

	// True for any language code ending in "zh".
	private boolean  isZh(){
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if(language.endsWith("zh"))
			return true;
		else
			return  false;
	}

	// Stores Custom.firstUID as true when the first saved camera's id contains "russ" or "elso",
	// ignoring case, and false otherwise. With no saved camera the flag is left as it was.
	private void getFirstUid() {
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		if(cursor != null && cursor.moveToFirst()){
			String did = cursor.getString(2);
			if(did.toLowerCase().contains("russ") || did.toLowerCase().contains("elso")){
				MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
			}else{
				MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,false);
			}
		}
		cursor.close();
	}

	// For each camera whose firmware supports Rzi or Rzi zigbee, fetches its part list on a new
	// thread. A successful reply (ret 1, errcode 0) replaces the stored rows. An empty list only
	// clears them; otherwise each entry is inserted and its library downloaded. Each thread then
	// sends refresh message 1.
	public void getPartDate() {

		int count = LocalCameraData.listItems.size();
		for (int index = 0; index < count; index++) {
			Map<String, Object> map = LocalCameraData.listItems.get(index);
			final String did = (String) map.get("cameraid");
			String s = (String) map.get("camera_name");
			String s2 = (String) map.get("camera_pwd");
			if (SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
				new Thread(new Runnable() {

					@Override
					public void run() {

                        String result =  NewApi.partShow2New(did);
						if (result != null) {
							try {
								JSONObject obj =  new JSONObject(result);
								int ret = obj.optInt("ret");
								int  errcode= obj.optInt("errcode");
								if (ret == 1&& errcode==0) {
									JSONArray arraylist = obj.getJSONArray("list");
									int size = arraylist.length();
									Log.e("vst","size" + size);
									if (size != 0) {
										dbUtil.open();
										//删除DB里面之前的数据
										removeLocalRziDeviceData(did);

										//插入到数据库中
										for (int i = 0; i < size; i++) {
											String[] part = new String[5];
											JSONObject json = arraylist.getJSONObject(i);
											String name = json.optString("name");
											String type = json.optString("type");
											String uid = json.optString("uid");
											json.optString("mac");
											String mum = json.optString("mum");
											String libid = json.optString("libid");
											// Entries with mum "-1" and a real libid are stored
											// with kind "m" and fetched through downLibMy. Entries
											// with libid "-1" and a real mum get kind "p" and
											// downLib. Other combinations are skipped.
											if (mum.equals("-1") && (!libid.equals("null")) && !libid.equals("-1")) {
												//下载的连导数据包
												String img = uid;
												part[0] = img;
												part[1] = name;
												part[2] = type;
												part[3] = "null";
												part[4] = "m";
												dbUtil.insertRZIData(part);
												// The second-to-last colon-separated field of the
												// name is passed on, so "a:b:c" gives "b". A name
												// without a colon makes the index -1, and the
												// exception ends this camera's loop at the catch.
												String[] strings = name.split(":");
												LoadRemoteLib.downLibMy(uid, type, strings[strings.length-2], libid);
											} else if (libid.equals("-1") && (!mum.equals("-1")) && (!mum.equals("null"))) {
												String img = uid;
												part[0] = img;
												part[1] = name;
												part[2] = type;
												part[3] = "null";
												part[4] = "p";
												dbUtil.insertRZIData(part);
												String[] strings = name.split(":");
												LoadRemoteLib.downLib(uid, type, strings[strings.length - 2], mum);
											}
										}
										dbUtil.close();
									}else if (size == 0) {
										//请求接口成功，并且list里size为0
										removeLocalRziDeviceData(did);
									}
									upDateDataHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		}
	}
	// Reconciles server cameras with the database. Each server camera found in dbCameraUID is
	// removed from that set and updated if its name or password changed. Unknown ones are added to
	// memory and inserted through message 4. Ids still left in dbCameraUID exist only locally and
	// are deleted through message 5. Example: database {A, B} and server {A, C} keep A, add C and
	// delete B.
	public void ComparativeData(){
		LocalCameraData.listItems.size();
		int netCount = LocalCameraData.serviceData.size();
		// tags is rebuilt from the server list alone.
		tags.clear();//服务器列表UID缓存
		for (int i = 0; i < netCount; i++) {
			Map<String, Object> map = LocalCameraData.serviceData.get(i);
			String did = (String) map.get("cameraid");
			String name = (String) map.get("camera_name");
			String pwd = (String) map.get("camera_pwd");
			String push = (String) map.get("camera_push");
			tags.add(did);
			if (dbCameraUID.contains(did)) {//数据库存在此设备
				dbCameraUID.remove(did);
				CameraParamsBean  camera =  LocalCameraData.getCameraParams(did);
				String cameraname = camera.getName();
				String camerapwd = camera.getPwd();
				// Both local values must be non-null for a change to be applied.
				if(cameraname != null && camerapwd != null){
					if(!cameraname.equals(name) || !camerapwd.equals(pwd)){
						LocalCameraData.updateCameraInfo(did, name, pwd);
						//修改DB数据
						LocalCameraData.UpdateCameraInfoFromNet(did, name, pwd);
						Message msg = upDateDataHandler.obtainMessage();
						msg.what = 3;
						Bundle b = new Bundle();
						b.putString("cameraid",did);
						b.putString("camera_name",name);
						b.putString("camera_pwd",pwd);
						b.putString("camera_push1",push);
						b.putString("camera_push2",push);
						b.putString("door_push","-1");
						msg.setData(b);
						msg.sendToTarget();
						upDateDataHandler.sendEmptyMessage(1);
					}
				}
			} else {//没有此设备，添加本地数据库
				LocalCameraData.AddCamera(name,did,"admin",pwd,"0","0");
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();

				//插入行动报警DB表中
				if(isNeed) {
					actDB.open();
					actDB.saveChangeClientCheck(did,0);
					actDB.close();
				}
				Message msg = upDateDataHandler.obtainMessage();
				msg.what = 4;
				Bundle b = new Bundle();
				b.putString("cameraid",did);
				b.putString("camera_name",name);
				b.putString("camera_pwd",pwd);
				b.putString("camera_push1",push);
				b.putString("camera_push2",push);
				b.putString("door_push","-1");
				msg.setData(b);
				msg.sendToTarget();

				upDateDataHandler.sendEmptyMessage(1);
			}
		}

		if(dbCameraUID.size() != 0) {
			Iterator<String> it = dbCameraUID.iterator();
			while(it.hasNext()) {
				String did = it.next();
				Message msg = upDateDataHandler.obtainMessage();
				msg.obj = did;
				msg.what = 5;
				msg.sendToTarget();
			}
		}

		upDateDataHandler.sendEmptyMessage(0);

	}

	// Saves the login type, clears the third-party login preferences and blanks the stored
	// password.
	private void saveLoginType(String type) {
		Context con = mContext;
		SharedPreferences shared = con.getSharedPreferences("login_type", Context.MODE_PRIVATE);
		shared.edit().putString("login_type", type).commit();
		//清除第三方登陆
		SharedPreferences sharedsina = con.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
		sharedsina.edit().clear().commit();
		SharedPreferences sharedqq = con.getSharedPreferences("qq_username", Context.MODE_PRIVATE);
		sharedqq.edit().clear().commit();
		SharedPreferences sp = con.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		sp.edit().putString("userpwd", "").commit();
	}

	// Native callback entry: moves status notifications to PPPPMsgHandler on the main thread, with
	// fun as what and param as msgparam.
	public void setPPPPMsgNotifyData(String did, int fun, int param) {

		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = fun;
		bd.putInt("msgparam", param);
		bd.putString("did", did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}
	// Decodes the snapshot bytes; undecodable data is dropped without notice.
	public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {

		Bitmap bmp = BitmapFactory.decodeByteArray(bImage, 0, len);
		if (bmp != null) {
			Message msg = saveBmpHandler.obtainMessage();
			msg.obj = bmp;
			Bundle b = new Bundle();
			b.putString("did", did);
			msg.setData(b);
			msg.sendToTarget();
		}

	}
	private void saveBitmapThread(final String did, final Bitmap bmp) {

		new Thread() {
			public void run() {
				saveBmpToSDcard(did, bmp);
			}

		}.start();
	}

	// Saves the snapshot as eye4/epitome/<did>.jpg at JPEG quality 50, replacing the previous one,
	// then recycles the bitmap. The caller must not use the bitmap afterwards.
	private void saveBmpToSDcard(String did, Bitmap bitmap) {
		File div = new File(Environment.getExternalStorageDirectory(),
				"eye4/epitome");
		if (!div.exists()) {
			div.mkdirs();
		}
		try {
			File file = new File(div, did + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			file.getAbsolutePath();
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
				fos.flush();
				fos.close();
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sends the phone's clock and time zone. tz is the negated raw offset in seconds: UTC+8
	// (28,800,000 ms) gives -28800, and UTC-5 gives 18000. The time is seconds since the epoch,
	// and the raw offset leaves out daylight saving.
	private void setCameraTimeZoneByPhoneTime(String did) {
		TimeZone timeZone = TimeZone.getDefault();
		int tz = -timeZone.getRawOffset() / 1000;
		Calendar calendar = Calendar.getInstance(); // 得到日历
		int secondsTime = (int) (calendar.getTimeInMillis() / 1000);
		NativeCaller.PPPPDatetimeSetting(did, secondsTime, tz, 1, "time.windows.com");
	}

	// Sends the push-user command only when isNas is true; PPPPMsgHandler passes false.
	public void upCameraUserList(String did,String pwd,boolean isNas) {
		if(isNas){
			NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin"+"&loginpas="+pwd+"&user=admin&pwd=" +pwd, 1);
		}
	}
	// Reads firmware versions from the "system_firm" preferences, returning "0" when unknown.
	// mContext must be an Activity for the cast.
	private String getSystemVer(String did){
		String ver = ((Activity)mContext).getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
		return ver;
	}

	// Requests sensor status only when the firmware version is known (not "0") and supports that
	// CGI.
	public void getSensorParam(String did){
		CameraParamsBean bean =	LocalCameraData.getCameraParams(did);
		String pwd = bean.getPwd();
		String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);
		if(!systemver.equals("0")){
			if(SystemVer.supportSensorCgi(did, systemver)){
				NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd, 1);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					Message msgs = new Message();
					msgs.obj = did;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
	// Rewrites the row found by oldDID, which lets the id itself change, and returns the database
	// call's result.
	private boolean UpdataCamera2db(String oldDID,final String name,
									final String did,final String user,final String pwd,final String push1,final String push2,final String doorPush){
		boolean bRes = false;
		dbUtil.open();
		//根据数据库中的uid更新数据
		if(dbUtil.updateCamera(oldDID,name, did, user, pwd, push1, push2, doorPush))
			bRes = true;
		dbUtil.close();
		return bRes;
	}
	private void addCamera2db(final String name,
							  final String did,final String user,final String pwd,final String linktype,final String push1,final String push2,final String doorPush){

		dbUtil.open();
		dbUtil.createCamera(name, did, user, pwd, linktype, push1, push2,doorPush,"-1");
		dbUtil.close();
	}

	// Both buttons only close the dialog.
	private void showExitLoginDialog() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(getResources().getString(R.string.exitlogin_again));
		builder.setPositiveButton(getResources().getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});


		//取消按钮
		builder.setNegativeButton(getResources().getString(R.string.str_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}

  // On each resume it shows the lock screen when start_home is set and a lock password exists,
  // then refreshes the list. It also opens a detail screen for a push payload in the launch
  // intent, checking affair, then doorbell, then alarm. getIntent keeps the launch intent, so the
  // same payload is handled on every resume.
  @Override
    public void onResume() {
        super.onResume();

        if (MySharedPreferenceUtil.getBoolean(mContext, "start_home", false)) {
            String value = MySharedPreferenceUtil.getString(mContext, "lock_pwd", null);
            if (value != null) {
              HomeWatcher.startLockActivity(mContext);
            }
        }

        upDateDataHandler.sendEmptyMessage(1);

        if (getIntent().getSerializableExtra("affair") != null) {
            LogTools.print("do have affair here");
            PushAffair affair = (PushAffair) getIntent().getSerializableExtra("affair");
            Intent takePicIntent = new Intent(this, TakePicDoorBellPushActivity.class);
            takePicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            takePicIntent.putExtra("time", affair.getTime());
            takePicIntent.putExtra("imgurl", affair.getImgurl());
            takePicIntent.putExtra("uid", affair.getUid());

            startActivity(takePicIntent);

        } else if (getIntent().getSerializableExtra("doorbell") != null) {

            Intent i = new Intent(this, DoorBellAlarmActivity.class);
            i.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
            startActivity(i);

        } else if (getIntent().getSerializableExtra("alarm") != null) {
            Intent i = new Intent(this, LockAlarmActivity.class);
            i.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
            startActivity(i);

        } else {
            LogTools.print("do not get affair here");
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds sConnection, stops the pool and clears the global key before the receivers are
        // unregistered and BridgeService is unbound. The three services are stopped before FreeJNI
        // releases native resources, and the AutoService connection is unbound last.
        SmartHomeUtils.getInstance().destroy();
        mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }
        SensorDoorData.sensordoorItems.clear();
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null;
        if (mContext != null) {
            mContext.unregisterReceiver(delreceiver);
            mContext.unregisterReceiver(alarmreceiver);

            mContext.unregisterReceiver(receiver);
            mContext.unbindService(mConn);


        }
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("IHomeMainActivity");
        }

        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);

        stopService(intent);

        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));

        FreeJNI();

        // Resets the isexit flag that onCreate set to true, and zeroes the stored mobile and Wi-Fi
        // traffic counters.
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        SharedFlowData.setSharedPreference3gFlowData(0.00, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0.00, getApplicationContext());
        userUnbindService();

        super.onDestroy();

    }

    /**
     * 释放sdk所消耗的资源
     */
    private void FreeJNI() {
        // In-memory camera data is cleared before the native library is freed.
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    /**
     * 把摄像机的信息传到播放界面
     */
    public void goPlayActivity(int pos, int isAlarm) {
        // Opens the player for list entry pos. pppp_status, camera_type and camera_type_zoom must
        // be Integers in the map. The position is passed as a string, and the whole list travels
        // as an extra.
        Map<String, Object> mapItem = LocalCameraData.listItems.get(pos);
        if (mapItem == null) {
            return;
        }
        int status = (Integer) mapItem.get("pppp_status");
        String name = (String) mapItem.get("camera_name");
        String did = (String) mapItem.get("cameraid");
        String user = (String) mapItem.get("camera_user");
        String pwd = (String) mapItem.get("camera_pwd");
        int p2pMode = (Integer) mapItem.get("camera_type");
        int type_zoom = (Integer) mapItem.get("camera_type_zoom");
        Intent in = new Intent(mContext, ICameraPlayActivity.class);
        in.putExtra("camera_name", name);
        in.putExtra("cameraid", did);
        in.putExtra("camera_user", user);
        in.putExtra("camera_pwd", pwd);
        in.putExtra("isAlarm", isAlarm);
        in.putExtra("camera_type", p2pMode);
        in.putExtra("enterFlag", "play");
        in.putExtra("type_zoom", type_zoom);
        in.putExtra("position", pos + "");
        in.putExtra("pppp_status", status);
        in.putExtra("listobj", LocalCameraData.listItems);
        startActivityForResult(in, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 returns the id of a deleted camera, which is removed from memory and has its
        // session stopped.
        if (requestCode == 200) {
            if (data != null && data.hasExtra("DID")) {
                String backDid = data.getStringExtra("DID");
                LocalCameraData.delCamera(backDid);
                NativeCaller.StopPPPP(backDid);
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(3);
                }
            }
        } else if (requestCode == 1003) {
            //判断是否添加了单品
            if (MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false)) {
                // Request 1003 returns from adding a smart device. The progress dialog shows while
                // add_smart is set, and uploadToService hides it.
                rHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
            if (data != null) {
                final String deviceName = data.getStringExtra("deviceName");
                final long mac = data.getLongExtra("mac", 0);
                final byte type = data.getByteExtra("type", (byte) 0);
                final byte ver = data.getByteExtra("ver", (byte) 0);

                Log.d("smart", "单品返回参数 --IHomeMainActivity : " + ",deviceName:" + deviceName + ",mac:" + mac + ",type：" + type + ",ver：" + ver);

                // Type 67 (0x43, which uploadToService maps to D1) is not uploaded here. Other
                // types are uploaded after a four-second wait on a new thread.
                if (type != 67) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //上传到服务器
                            uploadToService(deviceName, mac, type, ver);
                        }
                    }).start();
                }
            }

        }
    }

    // Registers a smart device with the server. Type 0x20 maps to B1, 0x10 to S1, 0x50 to C1 and
    // 0x43 to D1, and other types keep the last smartType. A network failure retries every four
    // seconds until the activity finishes. Any HTTP reply hides the progress dialog.
    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {

        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // Built from decimal values: mac 1234, type 0x10 and ver 1 give "1234#16#1".
        String uid = mac + "#" + type + "#" + ver;
        if (type == 0x20) {
            smartType = "B1";
        } else if (type == 0x10) {
            smartType = "S1";
        } else if (type == 0x50) {
            smartType = "C1";
        } else if (type == 0x43) {
            smartType = "D1";
        }

        String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, deviceName, uid, "abcdef", smartType);
        Log.d("api", "添加单品参数 -- rParams：" + rParams);

        OkHttpHelper.getInstance().post("https://api.cloud.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "添加单品 -- onFailure");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!IHomeMainActivity.this.isFinishing()) {
                            uploadToService(deviceName, mac, type, ver);
                        }
                    }
                }, 4000);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "添加单品  -- code:" + code + ",json:" + json);

                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        break;
                    case 400:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        break;

                    default:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        break;
                }
            }
        });
    }

    /**
     * 保存升级的版本号
     */
    private void saveUpdateVer(String ver) {
        // Stores the version the user chose to skip; getUpdateVer returns "0" when none was saved.
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        sp.edit().putString("ver", ver).commit();
    }

    /**
     * 得到保存的版本号
     */
    private String getUpdateVer() {
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        String path = sp.getString("ver", "0");
        return path;
    }

    /**
     * 检测升级信息
     */
    private void checkUpdateFormJson() {
        // Fetches update info and stores it in UpDataInfo with the Chinese notes and the notes for
        // the current language. English is the default, and a parse error falls back to ms_en.
        // Type "0" forces an update showing the notes. Type "1" is optional and sends refresh code
        // 4 when the server version is newer than the installed one and, if a version was skipped,
        // also newer than that.
        String result = WebData.update(Custom.apkupdate);
        if (result != null) {
            JSONObject updateObj = null;
            String updateDate;
            String version = null, type = null, download = null, hash, ms_cn = null, ms_en;
            try {
                updateObj = new JSONObject(result);
                version = updateObj.optString("version");
                updateDate = updateObj.optString("date");

                type = updateObj.optString("type");

                download = updateObj.optString("Download");

                hash = updateObj.optString("hash");
                ms_cn = updateObj.optString("ms_cn");

                ms_cn = StringUtils.decodeUnicode(ms_cn);

                if (LanguageUtil.isKRLanguage()) {
                    //韩文
                    ms_en = updateObj.optString("ms_ko");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else if (LanguageUtil.isRueeLanguage()) {
                    //俄文
                    ms_en = updateObj.optString("ms_ru");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else if (LanguageUtil.isRueeLanguage()) {
                    //法语
                    ms_en = updateObj.optString("ms_fr");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                }

                else if (LanguageUtil.isDeLanguage()) {
                    //德语
                    ms_en = updateObj.optString("ms_de");

                } else if (LanguageUtil.isEsLanguage()) {   //西班牙
                    ms_en = updateObj.optString("ms_es");
                } else if (LanguageUtil.isHkLanguage()) {
                    //繁体
                    ms_en = updateObj.optString("ms_hk");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else if (LanguageUtil.isItLanguage()) {
                    //意大利
                    ms_en = updateObj.optString("ms_it");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else if (LanguageUtil.isJaLanguage()) {
                    //日语
                    ms_en = updateObj.optString("ms_ja");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else if (LanguageUtil.isTWLanguage()) {
                    //台湾
                    ms_en = updateObj.optString("ms_tw");

                    ms_en = StringUtils.decodeUnicode(ms_en);
                } else {
                    //英文
                    ms_en = updateObj.optString("ms_en");
                }


                // update later compares the downloaded file with the hash of UpDataInfo's first
                // entry.
                UpDataInfo.AddDate(version, updateDate, type, download, hash, ms_cn, ms_en);
            } catch (JSONException e) {
                e.printStackTrace();
                ms_en = updateObj != null ? updateObj.optString("ms_en") : null;
            }
            // downloadurl is set before the forced-update dialog is requested, so its update
            // button has a URL to fetch.
            if (type != null && type.equals("0")) {   //type为0，强制升级
                downloadurl = download;
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                if (LanguageUtil.isLunarSetting()) {
                    b.putString("tip", ms_cn);
                } else {
                    b.putString("tip", ms_en);
                }
                msg.setData(b);
                getHandler.sendMessage(msg);
            } else if (type != null && type.equals("1")) {
                downloadurl = download;
                this.ver = version;
                // Example: with 1.2 installed and 1.4 on the server, code 4 is sent when nothing
                // is skipped and also when 1.3 is skipped. Nothing is sent when 1.4 is skipped.
                if (PushFileMessage.compareVersions(version, AppUtils.getVersionName(mContext)) > 0) { //有新版本
                    if (getUpdateVer().equals("0")) {
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(4);
                        }
                    } else { //小版本升级
                        if (PushFileMessage.compareVersions(version, getUpdateVer()) > 0) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(4);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // Shows the progress dialog, then downloads url on a new thread into update.apk in external
    // storage, reading 1 MiB at a time. Progress is count*100/fileLength, computed in long so
    // large files don't overflow int; 3 MiB of 12 MiB gives 25. IO errors are only logged.
    private void downLoad(final String url) {
        progressDialog.show();

        new Thread() {
            @Override
            public void run() {
                HttpClient http = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = http.execute(get);
                    HttpEntity entity = response.getEntity();
                    entity.getContentLength();
                    fileLength = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    if (fileLength > 0 || is != null) {
                        File file = new File(Environment
                                .getExternalStorageDirectory().getPath(),
                                "update.apk");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024*1024];
                        int ch = -1;
                        long count = 0;
                        downlaodLength = 0;
                        send(0);
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            count += ch;
                            downlaodLength = (int) ((count * 100L) / fileLength);
                            send(1);
                        }
                        fos.flush();
                        if (fos != null) {
                            fos.close();
                        }
                        // down moves to the main thread for the install step.
                        down();
                    } else {
                        send(3);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // Runs on the main thread through downhandler. It closes the progress dialog with a toast,
    // then calls update.
    void down() {
        downhandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    Toast.makeText(mContext, getResources().getText(R.string.downloadinstall), Toast.LENGTH_LONG).show();
                }
                update();
            }
        });
    }

    // Installs update.apk only if it exists, is non-empty and its MD5 matches the first UpDataInfo
    // entry's hash, ignoring case. The activity finishes in both cases.
    void update() {
        Log.d("IHomeMainActivity", "------------下载完之后安装");
        final File file = new File(Environment.getExternalStorageDirectory().getPath(), "update.apk");
        if(file.exists() && file.length()>0
                && EncryptionUtils.MD5(file).equalsIgnoreCase((String) UpDataInfo.listItems.get(0).get("hash"))) { // 与升级信息里的 hash 一致才安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }else{
            Toast.makeText(mContext, getResources().getText(R.string.install_fail), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    // Posts a progress code to downhandler.
    private void send(int i) {
        Message msg = new Message();
        msg.what = i;
        downhandler.sendMessage(msg);
    }

    // Parses armsetstatus from the CGI reply. A missing or non-numeric value makes Integer.valueOf
    // throw to the caller.
    public void setSensorStatus(String did, String resultPbuf) {
        Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:" + resultPbuf + "--did======" + did);
        String armsetstatus = MyStringUtils.spitValue(resultPbuf, "armsetstatus=");
        int isArming = Integer.valueOf(armsetstatus);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);
    }

    // Maps sensor action 5 to armed (1), 6 to disarmed (0) and anything else to -1, then forwards
    // the value through SensorStatusHandler. With isPlay set, a sound for id 1 or 0 is requested
    // and message 2 stops the alarm loop.
    public void changeCameraSensorStatus(final String did, final int sensoraction, boolean isPlay) {
        int isArming = -1;
        if (sensoraction == 5) {
            isArming = 1;
            if (isPlay) {
                PlaySound(1, 0);
                MediaPlayerHandler.sendEmptyMessage(2);

            }
        } else if (sensoraction == 6) {
            isArming = 0;
            if (isPlay) {
                PlaySound(0, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        }

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);

    }

    public void changetCameraLowbatStatus(String did,
                                          String name, final int headcmd, int selfcmd,
                                          int linkpreset, int sensortype, int sensoraction,
                                          int channel, int sensorid1, int sensorid2, int sensorid3,
                                          boolean isPlay) {

    }

    // Only id 2 has a sound resource. Ids 0 and 1 resolve to -1 in every locale, so nothing is
    // played for them.
    private void PlaySound(final int id, int count) {
        int soundID = -1;
        switch (id) {
            case 0:
                if (isZh())
                    soundID = -1;
                else
                    soundID = -1;
                break;
            case 1:
                if (isZh())
                    soundID = -1;
                else
                    soundID = -1;
                break;
            case 2:
                soundID = R.raw.sensor_alarm;
                break;
            default:
                break;
        }
        if (soundID != -1)
            LinkCameraSound.getInstance().playSound(soundID, count, mContext);

    }

    // id 1 starts the looping alarm once: it saves the music volume, raises it to the maximum and
    // starts the player. Another id 1 while playing is ignored. id 2 restores the saved volume,
    // stops and releases the player and clears the field, ignoring any exception.
    public void sensorAlarmSound(int id) {
        if (id == 1) {
            if (sensorMediaPlayer == null) {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);
                sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();

                    }
                });
                // Looping playback never completes, so the completion listener does not run while
                // it loops.
                sensorMediaPlayer.setLooping(true);
                sensorMediaPlayer.start();
            }
        }
        try {
            if (id == 2) {
                if (sensorMediaPlayer != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    sensorMediaPlayer = null;
                }
            }
        } catch (Exception e) {
            // 停止播放时的异常忽略
        }

    }

    // Scans the stored passwords for this camera id and requests a snapshot with each matching
    // password.
    private void getCameraPwd(String did) {
        dbUtil.open();
        Cursor c = dbUtil.getPwdCamera();
        if (c != null) {
            while (c.moveToNext()) {
                String strDID = c.getString(0);
                String pwd = c.getString(1);
                if (did.equals(strDID)) {
                    NativeCaller.TransferMessage(did,
                            "snapshot.cgi?&res=1&" + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                }
            }
        }
        c.close();
        dbUtil.close();
    }

    private void takePicture(final Bitmap bmp, final String did) {
        new Thread() {
            public void run() {
                savePicToSDcard(bmp, did);
            }
        }.start();
    }

    // Saves an alarm picture as eye4/sensorDoor_pic/<yyyy-MM-dd_HH_mm>_<did>.jpg at quality 100
    // and records it in the database. The method is synchronized, so concurrent captures write one
    // at a time. Two pictures of one camera in the same minute get the same file name.
    private synchronized void savePicToSDcard(Bitmap bmp, String did) {
        String strDate = getStrDate();
        FileOutputStream fos = null;
        try {
            // 设置存取路径
            File path = new File(Environment.getExternalStorageDirectory(), "eye4/sensorDoor_pic");
            if (!path.exists()) {
                path.mkdirs();
            }
            File picFile = new File(path, strDate + "_" + did + ".jpg");
            fos = new FileOutputStream(picFile);
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                dbUtil.open();
                dbUtil.createSensorPic(did, picFile.getAbsolutePath(), "picture", strDate);
                dbUtil.close();
            }
        } catch (Exception e) {
            Log.d("IHomeMainActivity", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private String getStrDate() {
        Date d = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String strDate = f.format(d);
        return strDate;
    }

    // Doorbell capture callback: clears the doorbell registration in BridgeService, decodes the
    // image and saves it on a new thread. Decode failures are only logged.
    @Override
    public void getDoorBellData(String did, byte[] resultPbuf, int pbuf_size) {
        BridgeService.setDoorBellToNull();
        Bitmap bmp = BitmapFactory.decodeByteArray(resultPbuf, 0, pbuf_size);
        if (bmp == null) {
            Log.e("IHomeMainActivity", "报警抓图失败!");
        } else {
            takePicture(bmp, did);
        }
    }

    // For get_status replies it saves the firmware version and strips quotes from the MAC. It then
    // derives alarm-link type "1" or "0" and zoom 1 or 0 from the firmware and passes them with
    // the defense plan to DeviceTypeHandler.
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        // 设备状态回调
        if (cmd == ContentCommon.CGI_GET_STATUS) {
            CameraParamsBean cpb = LocalCameraData.getCameraParams(did);
            cpb.getPwd();

            MyStringUtils.spitValue(resultPbuf, "upnp_status=");
            String cameraSysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");
            // This saved version is what getSensorParam later checks before sending sensor CGIs.
            MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
            String cameramac = MyStringUtils.spitValue(resultPbuf, "mac=");
            String cameraDefense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");

            LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);

            // "\"00:11\"" becomes 00:11; a value of two characters or fewer is kept as is.
            if (cameramac.length() > 2 && cameramac.startsWith("\"")) {
                cameramac = cameramac.substring(1, cameramac.length() - 1);
            }
            if (cameraSysver != null) {
                StringUtils.getIsH264(mContext, did, cameraSysver);
            }

            String type = "0";
            if (SystemVer.supportAlarm(did, cameraSysver)) {
                type = "1";
            }

            int type_zoom = 0;
            if (SystemVer.isSupportFocus(did, cameraSysver)) {
                type_zoom = 1;
            }

            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("did", did);
            b.putString("type_link", type);
            b.putInt("type_zoom", type_zoom);
            b.putString("type_denfense", cameraDefense);
            b.putString("mac", cameramac);
            msg.setData(b);
            DeviceTypeHandler.sendMessage(msg);

        }
    }

    // Handles the factory-parameter reply requested in PPPPMsgHandler. The check record is
    // removed, alarm-center support is saved, and the single character after support_pigeon_push=
    // is stored as push1. The camera then gets the alarm server, the server's push flag is set
    // from the stored push2, and the push-user command follows. Doorbell and secondary push flags
    // are stored too.
    public void CallBackGetCameraPam(final String did, String resultPbuf, int cmd) {
        loginDB.open();
        loginDB.deleteCheck(did);
        loginDB.close();
        String suport_alarmcenter = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
        MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);
        if (resultPbuf.contains("support_pigeon_push=")) {

            // Only one character is read, so "support_pigeon_push=2" gives "2".
            String pushV = resultPbuf.substring(
                    resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
                    resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
            dbUtil.open();
            dbUtil.updateCameraPush1(did, pushV);
            final String push2 = dbUtil.fetchAllCamerasPush(did);
            dbUtil.close();

            CameraParamsBean cpb = LocalCameraData.getCameraParams(did);
            cpb.getName();
            final String pwd = cpb.getPwd();
            // Points the camera's alarm server at Custom.pushservice, using the stored password
            // for both login and user fields.
            NativeCaller.TransferMessage(did, "set_factory_param.cgi?alarm_server=" + Custom.pushservice
                    + "&loginuse=admin" + "&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String rParams;
                    // A push2 of "0" sends push "0" to the server; any other value sends "1".
                    if (push2.equals("0")) {
                        rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did,
                                "push", "0");
                    } else {
                        rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did,
                                "push", "1");
                    }
                    OkHttpHelper.getInstance().post("https://api.device-cloud.example/device/update", rParams, new BaseCallback() {

                        @Override
                        public void onResponse(int code, String json) {
                            LogTools.d("api", "修改设备 -- onResponse -- code:" + code + ",json:" + json);
                            switch (code) {
                                case 200:
                                    try {
                                        // The sleep runs on the callback thread before the
                                        // push-user command is queued to changePushHandler.
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("did", did);
                                    bundle.putString("pwd", pwd);
                                    Message msg = changePushHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = bundle;
                                    msg.sendToTarget();
                                    break;
                                case 400:
                                    TextPushHandler.sendEmptyMessage(0);
                                    break;
                                case 401:
                                    TextPushHandler.sendEmptyMessage(0);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String client_name = jsonObject.getString("client_name");
                                        String last_time = jsonObject.getString("last_time");
                                        new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 550:
                                    TextPushHandler.sendEmptyMessage(0);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogTools.d("api", "修改设备 -- onFailure");
                            AddCameraResult.sendEmptyMessage(6);
                        }
                    });
                }
            }).start();


        } else {
            dbUtil.open();
            dbUtil.updateCameraPush1(did, "0");
            dbUtil.close();
        }

        dbUtil.open();
        // "=1" stores "1", "=0" stores "0", and no key stores "-1"; any other value leaves the
        // stored flag unchanged.
        if (resultPbuf.contains("support_doorbell_push=1")) {
            dbUtil.updateCameraDoorPush(did, "1");
            // 开启门铃推送
        } else if (resultPbuf.contains("support_doorbell_push=0")) {
            dbUtil.updateCameraDoorPush(did, "0");
            // 关闭门铃推送
        } else if (!resultPbuf.contains("support_doorbell_push")) {
            dbUtil.updateCameraDoorPush(did, "-1");
        }
        dbUtil.close();

        if (resultPbuf.contains("support_pigeon_push=")) {
            String wx = resultPbuf.substring(
                    resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
                    resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
            if (wx != null) {
                dbUtil.open();
                // A value above 1 stores "1", while 0 or 1 store "0". A non-digit character makes
                // parseInt throw.
                if (Integer.parseInt(wx) > 1) {
                    dbUtil.updateCameraPushWX(did, "1");
                } else {
                    dbUtil.updateCameraPushWX(did, "0");
                }
                dbUtil.close();
            }
        }

    }

    // Sensor list callback: id 0 with cmd 32 deletes all sensors of the camera, and id 31
    // schedules a refresh broadcast one second later. Entries with cmd 0, or with all three sensor
    // ids 0 or all 255, are ignored. Others are saved through nvssensorHandler.
    @Override
    public void CallBackMessage(String did, String resultPbuf, int cmd, int sensorid1, int sensorid2, int sensorid3,
                                int sensortype, int sensorstatus, int presetid, int id) {
        // 所有传感器清除
        if (id == 0 && cmd == 32) {
            dbUtil.open();
            dbUtil.deleteSensorByUID(did);
            dbUtil.close();
        }

        if (id == 31) {
            Message msg = new Message();
            msg.obj = did;
            updateSensorHandler.sendMessageDelayed(msg, 1000);

        }

        if (cmd == 0) {
        } else if ((sensorid1 == 0 && sensorid2 == 0 && sensorid3 == 0)
                || ((sensorid1 == 255 && sensorid2 == 255 && sensorid3 == 255))) {
        } else {
            Message msg = new Message();
            Sensor sensor = new Sensor();
            sensor.setId(id);
            sensor.setBinddevice(did);
            sensor.setName(resultPbuf);
            sensor.setStatus(sensorstatus);
            sensor.setPresetid(presetid);
            sensor.setType(sensortype);
            sensor.setSensorid1(sensorid1);
            sensor.setSensorid2(sensorid2);
            sensor.setSensorid3(sensorid3);

            msg.obj = sensor;
            nvssensorHandler.sendMessage(msg);
        }

    }

    public void CallBackDoorStatusMessage(String did, String name, int headcmd, int selfcmd, int linkpreset,
                                          int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("IHomeMainActivity", "onItemClick:" + position);
        goPlayActivity(position, 0);
    }

    // Hands each NVS camera entry to upDateDataHandler case 7, where bEnd becomes isEnd.
    @Override
    public void nvsCameraListback(String did, String camName, int camNum, String camDid, String camUser, String camPwd,
                                  int bEnd) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("nvsid", did);
        b.putString("cameraid", camDid);
        b.putString("camera_name", camName);
        b.putString("camera_pwd", camPwd);
        b.putInt("isEnd", bEnd);
        msg.setData(b);
        msg.what = 7;
        upDateDataHandler.sendMessage(msg);

    }

    // Back closes an open drawer first. Otherwise the first press shows a toast and records the
    // time, and a second press within 3000 ms exits the app. Presses at 0 s and 2.5 s exit;
    // presses at 0 s and 4 s only show the toast twice.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否打开
            if (am_drawerlayout.isDrawerOpen(GravityCompat.START)) {
                am_drawerlayout.closeDrawers();
            } else {
                long secondtime = System.currentTimeMillis();
                if (secondtime - firstime > 3000) {
                    ToastUtils.showToast(this, R.string.alert_toast);
                    firstime = System.currentTimeMillis();
                } else {
                    ToastUtils.clearToast();
                    MySharedPreferenceUtil.putBoolean(this, "isexit", false);
                    BaseApplication.getInstance().exit();
                    finish();
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    // Chooses the per-account database for dbUtil and actDB. It uses the name stored in loginDB
    // for the account. Otherwise it takes a legacy name from DuoVstcSharedPreferenceUtil, copies
    // it into loginDB and clears it. Failing both, it saves a new random name for the account. It
    // must run before either database is opened.
    private void getDBName() {
        Context con = getApplicationContext();
        String accountname = MySharedPreferenceUtil.getString(con, "accountname", "dralenex");
        String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con, accountname, null);
        loginDB.open();
        String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
        if (loginDB_dbname != null) {
            dbUtil.setDbName(loginDB_dbname);
            actDB.setDbName(loginDB_dbname);
        } else if (myAccName != null) {
            // 迁移旧的账号数据库名
            loginDB.saveDBNameByLoginUser(accountname, myAccName);
            dbUtil.setDbName(myAccName);
            actDB.setDbName(myAccName);
            DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);
        } else {
            String randomStr = CharacterUtils.getRandomString();
            dbUtil.setDbName(randomStr);
            actDB.setDbName(randomStr);
            loginDB.saveDBNameByLoginUser(accountname, randomStr);
        }
        loginDB.close();
    }

    // Order matters: the account database is named before getCameraList reads it, and
    // BridgeService is bound, which starts login. The status queries are then queued, AutoService
    // is bound, and the views and pager are set up last.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemain);
        mContext = this;
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        dpBindService();
        BaseApplication.getInstance().addActivity(this);
        MySharedPreferenceUtil.putBoolean(this, "isexit", true);
        dbUtil = new DatabaseUtil(getApplicationContext());
        actDB = new ACTOneByOneDB(getApplicationContext());
        loginDB = new LoginTokenDB(getApplicationContext());
        MenuIndexFragment.setupdateInterface(this);
        getDBName();
        if (broadcast == null) {
            broadcast = new exitAppBroadcast();
            registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
        }
        Intent intent = new Intent();
        intent.setClass(mContext, BridgeService.class);
        mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        getCameraList();
        getdateHandler.sendEmptyMessage(0);
        userBindService();
        setDataVib();
        initViews();
        initValues();
        initListener();
        SmartHomeUtils.getInstance().reInit(this);
    }

    // UpdateInterface callback from MenuIndexFragment. It starts the APK download from the URL
    // saved by checkUpdateFormJson when storage is mounted.
    @Override
    public void ation() {
        if (isSDCardValid()) {
            try {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle(getResources().getText(R.string.downloading));
                progressDialog.setMessage(getResources().getText(R.string.downwait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downLoad(downloadurl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除本地rzi文件下载设备数据
     */
    private synchronized boolean removeLocalRziDeviceData(String strDID) {
        // Deletes the camera's stored Rzi rows except those whose name starts with "stu". It
        // always returns false.
        dbUtil.open();
        Cursor c = dbUtil.findRZIDev(strDID);
        while (c.moveToNext()) {
            String mName = c.getString(c.getColumnIndex("name"));
            if (mName.startsWith("stu"))
                continue;
            dbUtil.deleteRZIDataForDidAndName(strDID, mName);
        }
        c.close();
        return false;
    }

    private void initViews() {
        am_drawerlayout = (DrawerLayout) findViewById(R.id.am_drawerlayout);
        am_navigation = (NavigationView) findViewById(R.id.am_navigation);
        amt_index_tv = (TextView) findViewById(R.id.amt_index_tv);
        ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
        ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
        ahm_toolbar_linear = (LinearLayout) findViewById(R.id.ahm_toolbar_linear);

        // The menu layout is inflated into the NavigationView first, because the amm_* views
        // looked up next belong to it.
        getLayoutInflater().inflate(R.layout.activity_main_menu, am_navigation);
        amm_index_linear = (LinearLayout) findViewById(R.id.amm_index_linear);
        amm_safe_linear = (LinearLayout) findViewById(R.id.amm_safe_linear);
        amm_message_linear = (LinearLayout) findViewById(R.id.amm_message_linear);
        amm_more_linear = (LinearLayout) findViewById(R.id.amm_more_linear);
        amm_index_bg = (ImageView) findViewById(R.id.amm_index_bg);
        amm_safe_bg = (ImageView) findViewById(R.id.amm_safe_bg);
        amm_message_bg = (ImageView) findViewById(R.id.amm_message_bg);
        amm_more_bg = (ImageView) findViewById(R.id.amm_more_bg);
        amm_index_left_iv = (ImageView) findViewById(R.id.amm_index_left_iv);
        amm_safe_left_iv = (ImageView) findViewById(R.id.amm_safe_left_iv);
        amm_message_left_iv = (ImageView) findViewById(R.id.amm_message_left_iv);
        amm_more_left_iv = (ImageView) findViewById(R.id.amm_more_left_iv);
        amm_index_arrow_iv = (ImageView) findViewById(R.id.amm_index_arrow_iv);
        amm_safe_arrow_iv = (ImageView) findViewById(R.id.amm_safe_arrow_iv);
        amm_message_arrow_iv = (ImageView) findViewById(R.id.amm_message_arrow_iv);
        amm_more_arrow_iv = (ImageView) findViewById(R.id.amm_more_arrow_iv);

        amt_main_toggle_iv = (ImageView) findViewById(R.id.amt_main_toggle_iv);
        am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
        amm_user_head = (CircleImageView) findViewById(R.id.amm_user_head);
        amm_nickname = (TextView) findViewById(R.id.amm_nickname);

        amm_safe_red_iv = (ImageView) findViewById(R.id.amm_safe_red_iv);
    }

    private void initValues() {
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        StatusBarUtil.setTranslucentForDrawerLayout(this, am_drawerlayout, 0);
        fragList.clear();
        // Page order is home, given dpBinder (which may still be null this early), then safety,
        // messages and more.
        fragList.add(new MenuIndexFragment(dpBinder, this));
        fragList.add(new MenuSafeFragment());
        fragList.add(new MeuAllAlamMessageFragment());
        fragList.add(new MenuMoreFragment());
        menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
        am_viewpager.setAdapter(menuAdapter);
        am_viewpager.setCurrentItem(0);
        setAddOrLayoutButton(LocalCameraData.listItems.size());
        MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
    }

    private void initListener() {
        amm_index_linear.setOnClickListener(this);
        amm_safe_linear.setOnClickListener(this);
        amm_message_linear.setOnClickListener(this);
        amm_more_linear.setOnClickListener(this);
        amt_main_toggle_iv.setOnClickListener(this);
        amt_index_tv.setOnClickListener(this);
        amm_user_head.setOnClickListener(this);
        ihmtb_add_iv.setOnClickListener(this);
        ihmtb_rotate_iv.setOnClickListener(this);
    }

    // The rotate icon is visible only with two or more cameras, and the add icon is hidden only
    // with zero.
    private void setAddOrLayoutButton(int size) {
        if (size != 0 && size != 1) {
            ihmtb_rotate_iv.setVisibility(View.VISIBLE);
        } else {
            ihmtb_rotate_iv.setVisibility(View.GONE);
        }
        if (size == 0) {
            ihmtb_add_iv.setVisibility(View.GONE);
        } else {
            ihmtb_add_iv.setVisibility(View.VISIBLE);
        }
    }

    // Shows the first view and hides the other three; callers pass the selected item first.
    private void setBackgroundGone(ImageView iamge1, ImageView image2, ImageView image3, ImageView image4) {
        iamge1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image4.setVisibility(View.GONE);
    }

    // Each false flag shows that item's pressed icon. Callers pass exactly one false, so only the
    // selected row is highlighted.
    private void setLeftImageResource(boolean index, boolean safe, boolean msg, boolean more) {
        if (index) {
            amm_index_left_iv.setImageResource(R.drawable.ic_menu_index);
        } else {
            amm_index_left_iv.setImageResource(R.drawable.ic_menu_index_press);
        }
        if (safe) {
            amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe);
        } else {
            amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe_press);
        }
        if (msg) {
            amm_message_left_iv.setImageResource(R.drawable.ic_menu_message);
        } else {
            amm_message_left_iv.setImageResource(R.drawable.ic_menu_message_press);
        }
        if (more) {
            amm_more_left_iv.setImageResource(R.drawable.ic_menu_more);
        } else {
            amm_more_left_iv.setImageResource(R.drawable.ic_menu_more_press);
        }

    }

    // Click handler for the add-device dialog rows; each row closes the dialog first. The doorbell
    // row opens the camera-add screen for result 201, and the camera row opens it without a
    // result. Socket, bulb and curtain read the SSID and open AddDevHintActivity with types 0x10,
    // 0x20 and 0x50. The picture doorbell opens for result 1003.
    class MyOnclickListener implements View.OnClickListener {
        public MyOnclickListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dad_exit_iv:
                    infoDialog.dismiss();
                    break;
                case R.id.dad_doorbell_linear:
                    infoDialog.dismiss();
                    Intent intent = new Intent(mContext, AAddNetCameraActivity.class);
                    intent.putExtra("camera_type", 1);
                    startActivityForResult(intent, 201);
                    break;
                case R.id.dad_camera_linear:
                    infoDialog.dismiss();
                    Intent in = new Intent(mContext, AAddNetCameraActivity.class);
                    in.putExtra("camera_type", 0);
                    in.putExtra("startTask", 0);
                    mContext.startActivity(in);
                    break;
                case R.id.dad_socket_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x10);
                    break;
                case R.id.dad_bulb_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x20);
                    break;
                case R.id.dad_curtain_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x50);
                    break;
                case R.id.dad_takepic_linear:
                    infoDialog.dismiss();
                    Intent takepicIntent = new Intent(mContext,TAddTakePicDoorBellActivity.class);
                    startActivityForResult(takepicIntent, 1003);
            }
        }

    }

    // Changes the safety badge only when need_updatenum is above 0: it is shown for true and
    // hidden for false.
    private void safeRedControl(boolean isDelete) {
        MyAccountNameSharedPreferenceUtil.getInstance(mContext);
        int updateNum = MyAccountNameSharedPreferenceUtil.getInt(mContext, "need_updatenum", 0);
        if (updateNum > 0) {
            if (isDelete) {
                amm_safe_red_iv.setVisibility(View.VISIBLE);
            } else {
                amm_safe_red_iv.setVisibility(View.GONE);
            }
        }
    }

    // Handles the drawer rows, toolbar icons and update-banner buttons. The drawer rows go through
    // menuUpdateHandler.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_updateinfo:
                if (isHideInfo) {
                    isHideInfo = false;
                    detail_ll2.setVisibility(View.GONE);
                    show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
                } else {
                    isHideInfo = true;
                    detail_ll2.setVisibility(View.VISIBLE);
                    show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
                }
                break;
            case R.id.know:
                saveUpdateVer(ver);
                update_rl.setVisibility(View.GONE);
                break;
            case R.id.updatebutton:
                if (isSDCardValid()) {
                    try {
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setTitle(getResources().getText(R.string.downloading));
                        progressDialog.setMessage(getResources().getText(R.string.downwait));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        downLoad(downloadurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.amm_user_head:
                Intent intent = new Intent(mContext, UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.amm_index_linear:
                menuUpdateHandler.sendEmptyMessage(200);
                break;
            case R.id.amm_safe_linear:
                menuUpdateHandler.sendEmptyMessage(201);
                break;
            case R.id.amm_message_linear:
                menuUpdateHandler.sendEmptyMessage(202);
                break;
            case R.id.amm_more_linear:
                menuUpdateHandler.sendEmptyMessage(203);
                break;
            case R.id.amt_main_toggle_iv:
            case R.id.amt_index_tv:
                am_drawerlayout.openDrawer(Gravity.START);
                break;
            case R.id.ihmtb_add_iv:
                showAddDeviceDialog();
                break;
            case R.id.ihmtb_rotate_iv:
                // The multi-view screen needs at least one camera.
                int count = LocalCameraData.listItems.size();
                if (count == 0) {
                    ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
                } else {
                    Intent in = new Intent(mContext, IFourPlayActivity.class);
                    in.putExtra("enteractivity", "maintofour");
                    startActivity(in);
                }
                break;
        }
    }

    // Builds a new add-device dialog on each call, pinned to the top with full width and no
    // padding. The dialog then sets its own height to the screen height.
    public void showAddDeviceDialog() {
        infoDialog = new infoDialog(mContext, R.style.ResultErrDialog);
        android.view.WindowManager.LayoutParams lp = infoDialog.getWindow()
                .getAttributes();
        infoDialog.getWindow().setGravity(Gravity.TOP);
        Window win = infoDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    // The add-device dialog. Its rows use MyOnclickListener, and the outer infoDialog field holds
    // the current instance so that listener can dismiss it.
    public class infoDialog extends Dialog {


        private Context ctxt;


        public infoDialog(Context context, int theme) {
            super(context, theme);
            this.ctxt = context;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_add_device_new);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ImageView dad_exit_iv = (ImageView) findViewById(R.id.dad_exit_iv);

            LinearLayout dad_doorbell_linear = (LinearLayout) findViewById(R.id.dad_doorbell_linear);
            TextView doorbellTv = (TextView) findViewById(R.id.dad_doorbell_tv);

            LinearLayout dad_camera_linear = (LinearLayout) findViewById(R.id.dad_camera_linear);
            TextView cameraTv = (TextView) findViewById(R.id.dad_camera_tv);

            LinearLayout dad_socket_linear = (LinearLayout) findViewById(R.id.dad_socket_linear);
            TextView socketTv = (TextView) findViewById(R.id.dad_socket_tv);

            LinearLayout dad_bulb_linear = (LinearLayout) findViewById(R.id.dad_bulb_linear);
            TextView bulbTv = (TextView) findViewById(R.id.dad_bulb_tv);

            LinearLayout dad_curtain_linear = (LinearLayout) findViewById(R.id.dad_curtain_linear);
            TextView curtainTv = (TextView) findViewById(R.id.dad_curtain_tv);


            LinearLayout dad_takepic_linear = (LinearLayout) findViewById(R.id.dad_takepic_linear);
            TextView takepicTv = (TextView) findViewById(R.id.dad_takepic_tv);


            Display d = IHomeMainActivity.this.getWindowManager().getDefaultDisplay();

            android.view.WindowManager.LayoutParams p = getWindow()
                    .getAttributes();
            p.height = d.getHeight();


            getWindow().setAttributes(p);

            dad_exit_iv.setOnClickListener(new MyOnclickListener());
            dad_camera_linear.setOnClickListener(new MyOnclickListener());
            dad_doorbell_linear.setOnClickListener(new MyOnclickListener());
            dad_socket_linear.setOnClickListener(new MyOnclickListener());
            dad_bulb_linear.setOnClickListener(new MyOnclickListener());
            dad_curtain_linear.setOnClickListener(new MyOnclickListener());
            dad_takepic_linear.setOnClickListener(new MyOnclickListener());

            getWindow().setWindowAnimations(R.style.adddevicedialogAnim);
        }
    }

    // Returns the current Wi-Fi SSID without its quotes, so "\"Home\"" gives Home. When not on
    // Wi-Fi it switches Wi-Fi on and returns "".
    public String getCurrentSSID() {

        WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = mWifiAdmin.getWifiInfo().getSSID();
            // the reported SSID is wrapped in quotes
            if (conssid != null && conssid.contains("\""))
            {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(mContext, true);
        }
        return conssid;
    }

    // Makes the same view changes as menu item 202, without touching preferences or the drawer.
    public void switchToMsg() {
        ihmtb_rotate_iv.setVisibility(View.GONE);
        ihmtb_add_iv.setVisibility(View.GONE);
        setBackgroundGone(amm_message_bg, amm_index_bg, amm_safe_bg, amm_more_bg);
        setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv, amm_more_arrow_iv);
        setLeftImageResource(true, true, false, true);
        am_viewpager.setCurrentItem(2);
        amt_index_tv.setText(getString(R.string.msg_centure_alarm));
    }

    // Opens the smart-device add screen with the type, the new-device flag, and the name and
    // device count of location currentLocatViewId. That id is always 0 through setDataVib. It
    // requires autoBinder from AutoService.
    protected void goAddDevActivity(int type) {
        Intent intent = new Intent(mContext, AddDevHintActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        intent.putExtra("locatname", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).locatname);
        intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
        startActivityForResult(intent, 1003);
    }

    private void userBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        Boolean.valueOf(bindService(bindIntent, connection,
                Context.BIND_AUTO_CREATE));
    }

    private void userUnbindService() {
        try {
            unbindService(connection);
        } catch (Exception e) {

        }

    }

    private void setDataVib() {
        currentLocatViewId = 0;
    }

    // Returns the binder from sConnection, not the one held in autoBinder.
    public AutoService.AutoBinder getAutoBinder() {
        return this.dpBinder;
    }

    private void dpBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        mContext.bindService(bindIntent, sConnection,
                Context.BIND_AUTO_CREATE);
    }

    // For a zigbee list reply (type "2", cmd "7", result "0"), replaces the camera's stored zigbee
    // rows. Each entry's cmd is split on spaces: fields 0 to 7 are joined into the MAC, and fields
    // 8 and 9 are joined with a space. "01 02 03 04 05 06 07 08 0A 0B" gives 0102030405060708 and
    // "0A 0B". Fewer than ten fields throw and end the loop at the catch.
    @Override
    public void ZigbeeCallback(String did, String type, String cmd, String result,
                               String data) {
        if (type.equals("2") && cmd.equals("7") && result.equals("0")) {
            dbUtil.deleteRZIZIGBEEDataForDid(did);
            try {
                JSONArray jArray = new JSONArray(data);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    // the first eight space-separated fields of the command make up the MAC
                    String[] param = j.getString("cmd").split(" ");
                    String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
                    dbUtil.insertRZIZIGBEEData(did, type, mac, param[8] + " " + param[9], j.getString("name"), "admin");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Creates the dialog once with a 30-second timeout reported to onTimeOut, and does not show it
    // while the activity is finishing.
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 30 * 1000L, this);
        }
        if (!IHomeMainActivity.this.isFinishing()) {
            cProgressDialog.show();
        }
    }

    // Dismissing also drops the instance, so the next start builds a fresh dialog.
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
    }

	// 添加新摄像头获取到的广播
	class CameraInfoReceiver extends BroadcastReceiver {

		/**
		 * Applies camera changes broadcast with camera_option: 2 renames or re-ids an existing
		 * camera, 5 applies a new password, and 1 adds a camera. A missing option (0xffff) or a
		 * missing id is ignored. Each case updates the database and LocalCameraData, reconnects,
		 * and posts the change to the server on a new thread.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			int option = intent.getIntExtra("camera_option", 0xffff);
			if (option == 0xffff) {
				return;
			}
			String name = intent.getStringExtra("camera_name");
			String did = intent.getStringExtra("cameraid");
			String pwd = intent.getStringExtra("camera_pwd");
			
			if(did!=null){
			if (option == 2) {// 设备已存在
				String push2 = intent.getStringExtra("camera_push2");
				String strOldDID = intent.getStringExtra("camera_old_id");
				String account = "admin";
				boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
				String oldPwd = null;
				if (isPwdSuessce) {
					oldPwd = intent.getStringExtra("oldpwd");
				}
				final String oldPwd1 = oldPwd;
				
				// The reconnect and server update happen only when both the database row and the
				// in-memory entry were updated by the old id.
				if (UpdataCamera2db(strOldDID, name, did, account, pwd, "0", push2, "-1") 
						&& LocalCameraData.UpdateCamera(strOldDID, name, did, account, pwd)) {	
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(92);
					}
					NativeCaller.StopPPPP(did);
					startPPPP(did, "admin", pwd);
					loginDB.open();
					loginDB.insertNoInspectDid(did, 0);
					loginDB.close();
					LocalCameraData.updateCameraInfo(did, name, pwd);
					final String finalDeviceId = did;
					final String finalDeviceName = name;
					final String finalDefultActivateTime = "0";
					int modifyType = intent.getIntExtra("modify_device_type", 0);
					LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + modifyType);
					// modify_device_type 1 skips the server name update.
					if (modifyType != 1) {
						new Thread() {
							public void run() {
								userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
								String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, finalDefultActivateTime, finalDeviceId, "name", finalDeviceName);
								LogTools.d("api", "修改设备名称 -- rParams");

									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams, new BaseCallback() {
										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "修改设备名称 -- onFailure");
											AddCameraResult.sendEmptyMessage(6);

										}
										
										@Override
										public void onResponse(int code,
												String json) {
											LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
											switch (code) {
												case 200:
													Message msg = TextHandler.obtainMessage();
													Bundle bunde = new Bundle();
													bunde.putString("did",did);
													bunde.putString("pwd", pwd);
													bunde.putString("user", "admin");
													// The old password is passed only when isPwdSuessce
													// was set, so TextHandler can set the push user with
													// it before reconnecting.
													if (isPwdSuessce) {
														bunde.putString("oldPwd", oldPwd1);
													}
													msg.obj = bunde;
													msg.what = 2;
													msg.sendToTarget();
													break;
												default:
													AddCameraResult.sendEmptyMessage(6);
													Message ms = rHandler.obtainMessage();
													Bundle b = new Bundle();
													b.putInt("code", code);
													b.putString("json", json);
													ms.setData(b);
													ms.sendToTarget();
													break;
											}
										}
										
									});
							};
						}.start();
					}
				}
			} else if (option == 5) {//修改密码成功
				// The row is rewritten with the new password and a push2 value of "2".
				UpdataCamera2db(did, name, did, "admin", pwd, "0", "2", "-1");
					
				LocalCameraData.UpdateCamera(did, name, did, "admin", pwd);
				LocalCameraData.updateCameraInfo(did, name, pwd);
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				NativeCaller.StopPPPP(did);
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();
				final String finalDeviceId = did;
				final String finalPwd = pwd;
				new Thread() {
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", finalDeviceId, "DevPwd", finalPwd);
						LogTools.d("api", "修改设备密码 -- rParams");

						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams, new BaseCallback() {
									@Override
									public void onFailure(Request request, Exception e) {
										LogTools.d("api", "修改设备密码 -- onFailure");
										TextHandler.sendEmptyMessage(1);
									}
									
									@Override
									public void onResponse(int code,
											String json) {
										LogTools.d("api", "修改设备密码 -- rParams" + code + json);
										switch (code) {
											case 200:
												TextHandler.sendEmptyMessage(0);
												break;
											default:
												Message msg = rHandler.obtainMessage();
												Bundle b = new Bundle();
												b.putInt("code", code);
												b.putString("json", json);
												msg.setData(b);
												msg.sendToTarget();
												break;
										}
									}
								});
					};
				}.start();
			} else if (option == 1) {// 新增设备
				// A new camera is flagged so PPPPMsgHandler sets its clock when it first comes
				// online.
				isAddNewCamera = true;
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name, did, "admin",pwd);
				
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);
				}
				
				addCamera2db(name, did, "admin", pwd, "0", "0", "0", "-1");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();
				tags.add(did);
				int countDevice = LocalCameraData.listItems.size();
				String systemVer = MySharedPreferenceUtil.getSystemVer(context, did);
				// Alarm cameras are written a second time with push2 "1".
				if(SystemVer.isAlarmCamera(did, systemVer)){
					addCamera2db(name, did, "admin", pwd, "0", "0", "1", "-1");
				}
				
				// mRefreshDevice is called here without a null check, so a listener must be
				// registered when an alarm-capable camera is added.
				if(SystemVer.supportAlarm(did, getSystemVer(did))){
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getLinkCamera(true);
									
				}
				
				
				
				new Thread() {
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name, did, pwd, "0");
						LogTools.d("api", "添加摄像机：rParams");

						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add",rParams,
								new BaseCallback() {
									@Override
									public void onFailure(Request request, Exception e) {
										LogTools.d("api", "添加摄像机 -- onFailure");
										AddCameraResult.sendEmptyMessage(6);
									}
									
									@Override
									public void onResponse(int code,
											String json) {
										LogTools.d("api", "添加摄像机 :code:" + code + ",json:" + json);
										switch (code) {
											case 200:
												// On 200, the activation time and device_mark from
												// the reply are saved.
												AddCameraResult.sendEmptyMessage(0);
												try {
													JSONObject obj = new JSONObject(json);
													String mark = obj.optString("device_mark");
													String time = obj.optString("activation_time");
													MySharedPreferenceUtil.saveActivationTime(mContext, did, time);
													userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
													MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case 401:
												try {
													JSONObject jsonObject = new JSONObject(json);
													String client_name = jsonObject.getString("client_name");
													String last_time = jsonObject.getString("last_time");
													new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											default:
												AddCameraResult.sendEmptyMessage(6);
												Message msg = rHandler.obtainMessage();
												Bundle b = new Bundle();
												b.putInt("code", code);
												b.putString("json", json);
												msg.setData(b);
												msg.sendToTarget();
												break;
										}
									}
								});
					};
				}.start();

				// Same toolbar icon rule as setAddOrLayoutButton, applied to the updated count.
				int countCamera = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + countCamera);
				if(countCamera==0 || countCamera ==1){
					ihmtb_rotate_iv.setVisibility(View.GONE);
				}else{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				}
				
				if(countCamera==0){
					ihmtb_add_iv.setVisibility(View.GONE);
				}else{
					ihmtb_add_iv.setVisibility(View.VISIBLE);
				}
			}
		  }
		}
	}

	/**
	 * 回调函数，删除对应的设备信息
	 */
	public class MyDelBroadReciver extends BroadcastReceiver{

		/**
		 * For the "com.setting.del" action it sends the push-user command with the stored password
		 * and drops the id from tags. The session is stopped one second later through
		 * stopppppHandler. The camera is removed from memory and the timeline database, the
		 * toolbar icons are updated, and refresh codes 91 and 100 are sent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.setting.del")){
				final String backDid = intent.getStringExtra("DID");
				CameraParamsBean camearParamsBean = LocalCameraData.getCameraParams(backDid);
				String pwd = camearParamsBean.getPwd();
				// getCameraParams must return an entry for this id; the password is read from it
				// before the camera is removed.
				NativeCaller.TransferMessage(backDid, "set_update_push_user.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd, 1);

			if(tags.contains(backDid)){
				tags.remove(backDid);
			}
					
				new Thread(){
					public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						Message msg = stopppppHandler.obtainMessage();
						msg.what = 1;
						msg.obj = backDid;
						msg.sendToTarget();
					};
				}.start();
				LocalCameraData.delCamera(backDid);

				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
				// 删除DB
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

				if(count==0 || count ==1){
					ihmtb_rotate_iv.setVisibility(View.GONE);
				}else{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				}

				if(count==0){
					ihmtb_add_iv.setVisibility(View.GONE);
				}else{
					ihmtb_add_iv.setVisibility(View.VISIBLE);
				}
				
				if(mRefreshDevice !=null){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
			}
		}
		
	}
	
	/**
	 * 网络连接失败后的重连对话框
	 *
	 */
	public class NetWorkErrDialog extends Dialog {
		/**
		 * A reconnect prompt: OK dismisses through the outer dialogErrNetWork field and retries
		 * getData, while Cancel only dismisses. When created it fills the outer button and text
		 * fields, which this class shares.
		 */
		private Context ctxt;
		private String time;
		private int clientType;
		private String clientName;

		public NetWorkErrDialog(Context context, int theme, String time, int clientType ,String clientName) {
			super(context, theme);
			ctxt = context;
			this.clientName = clientName;
			this.time = time;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.network_error_dialog);
			this.setCanceledOnTouchOutside(false);

			tvTitle = (TextView) findViewById(R.id.tv_dilaog_title);
			tvContent = (TextView) findViewById(R.id.tv_dialog_hint);
			btnOK = (Button) findViewById(R.id.btn_dialog_ok);
			btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);

			// 设置窗口弹出动画
			getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String date = sDateFormat.format(new Date());

			tvTitle.setText(getString(R.string.net_connection_faile));

			StringBuffer sb = new StringBuffer();
			sb.append(getString(R.string.net_connetcion_falie));
			tvContent.setText(BridgeService.ToDBC(sb.toString()));
			btnOK.setText(getString(R.string.message_notify_offline_tips5));
			btnCancel.setText(getString(R.string.str_cancel));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogErrNetWork.dismiss();
					getData();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogErrNetWork.dismiss();
				}
			});
		}

	}
 
	// Notice dialog shown by AddCameraResult case 5. Its cancel text dismisses the dialog held in
	// mNotAlarmDialogSOS.
	public class NotAlarmDialogSOS extends Dialog {
		private Context ctxt;
		public NotAlarmDialogSOS(Context context, int theme) {
			super(context, theme);
			ctxt = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addcamera_shownote_dialog);
			TextView view = (TextView) findViewById(R.id.dia_title);

			TextView tv_cancel = (TextView) findViewById(R.id.dia_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNotAlarmDialogSOS != null)
						mNotAlarmDialogSOS.dismiss();
				}
			});
		}

	}
}
