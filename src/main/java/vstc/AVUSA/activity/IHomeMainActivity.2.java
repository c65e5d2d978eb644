package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.bean.Device;
import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.receiver.AlarmInfoBroadCastReceiver;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.AppUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.NoScrollViewPager;
import vstc.AVUSA.widgets.SwitchOperateDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    private String downloadurl = null;
    private final int FLOAT_SHOW = 102;
    private final int DELETE_REFRESH = 91;
    private final int MODIFY_PWD = 92;

    private final int MODIFY_CAMERA_PWD = 94;
    private final int CLICK_SETTING_CALLBACK = 96;
    private final int ERROR_RELATIONSHIP = 100;
    public static RefreshDeviceInterface mRefreshDevice;
    public static RefreshProtectInterface mRefreshProtectInterface;
    public static RegisPushInterface regisPush;
    public ImageView ihmtb_rotate_iv;
    public ImageView ihmtb_add_iv;
    private exitAppBroadcast broadcast;
    private CameraInfoReceiver receiver = null;
    private MyDelBroadReciver delreceiver = null;
    private DatabaseUtil dbUtil = null;
    private ACTOneByOneDB actDB = null;
    private LoginTokenDB loginDB;
    private String ver = null;
    private final int SNAPSHOT = 200;
    private NoScrollViewPager am_viewpager;
    private ImageView amm_index_arrow_iv;
    private ImageView amm_safe_arrow_iv;
    private ImageView amm_message_arrow_iv;
    private ImageView amm_more_arrow_iv;
    private ImageView amm_index_bg;
    private ImageView amm_safe_bg;
    private ImageView amm_message_bg;
    private ImageView amm_more_bg;
    private TextView amt_index_tv;
    public static DrawerLayout am_drawerlayout;
    /**
     * 下载进度条
     */
    private ProgressDialog progressDialog = null;
    private int fileLength;
    private String accname = "";
    private String accpwd = "";
    private int isThirdLogin = -1;
    /**
     * 标签
     */
    private Set<String> tags = new LinkedHashSet<String>();
    private DevLocationInfo locatInfo;
    private List<OneDev> oneDevs;
    private String smartType;
    /**
     * 数据库中camerauid
     */
    private Set dbCameraUID = new HashSet();
    /**
     * 是否添加了新设备
     */
    private boolean isAddNewCamera = false;
    private HashMap<String, Boolean> isNetAddCamera = new HashMap<>();
    private Context mContext;

    private boolean isHideInfo = false;

    private boolean isGetPartDate = false;


    private Set dbNVSUID = new HashSet();
    private BridgeService mBridgeService;
    private UserInfo userInfo = null;
    private String userid;
    private String accountName;
    private String authkey;
    private String loginResultNew;
    private RelativeLayout update_rl;
    private TextView detail_info;

    private Dialog mNotAlarmDialogSOS;

    public IHomeMainActivity() {
    }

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
    private String ali_push_token;
    private Set<String> networkMarkNewCamera = new HashSet<String>();
    private int downlaodLength;
    boolean isFristLogin = true;


    private ExecutorService pool = Executors.newFixedThreadPool(5);
    private int serverStatus = -1;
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

    class getCameraStatus implements Runnable {
        private String did;

        public getCameraStatus(String uid) {
            this.did = uid;
        }

        @Override
        public void run() {
            serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
            Message msg = new Message();
            msg.arg1 = serverStatus;
            msg.obj = did;
            cameraP2PStatusHandler.sendMessage(msg);
        }
    }

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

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
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        loginResultNew = jsonObject.getString("authkey");
                        String device_mark = jsonObject.getString("device_mark");
                        boolean pushTokenState = jsonObject.getBoolean("pushTokenState");
                        final String getu_token = PushManager.getInstance().getClientid(mContext);
                        LogTools.d("authkey", "点击直接进入(获取用户信息)");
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

                        isGetPartDate = true;
                        LogTools.d("authkey", "自动登录成功后获取的authkey  -- 去获取用户信息");
                        getUserInfo(loginResultNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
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
                case 601:
                    new SwitchOperateDialog(mContext).showDialog(1,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BridgeService.SignOut(mContext, true);
                                }
                            });
                    break;
                default:
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };


    private String lastToken;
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
                                if (!StringUtils.isEmpty(obj.optString("alarm_center_id"))) {
                                    MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), Integer.parseInt(obj.optString("alarm_center_id")));
                                } else {
                                    MySharedPreferenceUtil.saveAlarmStatue(mContext, obj.optString("uid"), -1);
                                }
                                MySharedPreferenceUtil.saveActivationTime(mContext, obj.optString("uid"), obj.optString("activation_time"));
                                String Devname = divice.getName().trim();
                                String DevPwd = divice.getDevPwd().trim();
                                String id = divice.getId().trim();
                                String user = "admin";
                                int status = divice.getStatus();
                                String push = divice.getPush();
                                if (id != null && !id.equals("")) {
                                    LocalCameraData.AddServiceCamera(Devname, id, user, DevPwd, status, push);
                                    isHaveCameraFromNet = true;
                                }
                            } else if (obj.optString("dev_type").equals("C1") || obj.optString("dev_type").equals("S1") || obj.optString("dev_type").equals("B1") || obj.optString("dev_type").equals("D1")) {

                                locatInfo = new DevLocationInfo(mContext);
                                oneDevs = DevLocationInfo.getAllDev(mContext);
                                LogTools.d("api", "获取设备列表自动上传执行了 === oneDevs：" + oneDevs.toString());
                                String uid = obj.optString("uid");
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
                                        if ((mac + "").equals(oneDevs.get(j).mac + "") && ((int) type + "").equals((int) oneDevs.get(j).type + "") && ((int) ver + "").equals((int) oneDevs.get(j).ver + "")) {
                                            LogTools.d("api", "信息相同:" + j);
                                        } else {
                                            LogTools.d("api", "信息不同，上传:" + j);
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
                                oneDev.addToDatabase(mContext);
                                LogTools.d("takepic", "oneDev:" + oneDev);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        LogTools.d("api", "获取设备列表自动上传执行了:" + e1.toString());
                    }
                    LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount);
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

                    showCamera();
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
    };

    private final int AUTO_LOGIN_FAILURE = 1000;
    private final int AUTO_LOGIN_SUCCESS = 1001;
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
                    if (loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                        if (mContext != null) {
                            MySharedPreferenceUtil.putString(mContext, "accountname", accname);
                            MySharedPreferenceUtil.putString(mContext, "userid", userid);
                        }
                        LoginData.LOGIN_SUCESS_USERNAME = accname;
                        loginDB.open();
                        if (lastToken.equals("0")) {
                            loginDB.saveFristLoginToken("dralenex", accname, loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 保存authkey");
                        } else {
                            loginDB.updateLastLoginToken("dralenex", accname, loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 更新authkey");
                        }
                        loginDB.close();

                        regisXGpush.sendEmptyMessage(1);
                        showCamera();
                        if (getIntent().getBooleanExtra("openMsg", false)) {
                            switchToMsg();
                        }
                    }
                    break;
                case 100:
                    ToastUtils.showToast(mContext, "Abnormal binding relationship");
                    break;

                case 11:
                    stopProgressDialog();
                    break;
                case 12:
                    startProgressDialog();
                    break;

                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
            }
        }

    };


    private boolean isHaveCameraFromNet = false;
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
                case 7:
                    Bundle nvsaddMsg = msg.getData();
                    String camDid = nvsaddMsg.getString("cameraid");
                    String camName = nvsaddMsg.getString("camera_name");
                    String camPwd = nvsaddMsg.getString("camera_pwd");
                    String nvsdid = nvsaddMsg.getString("nvsid");
                    int isEnd = nvsaddMsg.getInt("isEnd", -1);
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
    private boolean isnvs = false;

    private boolean getWebDataSucess = false;

    @SuppressLint("HandlerLeak")
    private Handler saveBmpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };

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
                    if (msgParam == 2) {
                        LocalCameraData.addOnlineCamera(did);
                        Message msgs = new Message();
                        msgs.obj = did;
                        getSensorParamHandler.sendMessage(msgs);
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
                        actDB.open();
                        Cursor cursor = actDB.getChangeCheck(did);
                        if (cursor.getCount() > 0) {
                            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            actDB.deleteChangeClientCheck(did);
                        }
                        cursor.close();
                        actDB.close();
                        loginDB.open();
                        int checkSuporrt = loginDB.checkSuporrtInfo(did);
                        loginDB.close();
                        if (checkSuporrt == 0) {
                            NativeCaller.TransferMessage(did, "get_factory_param.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                        }
                        if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
                            NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
                        }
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
                        String status = "6";
                        if (msgParam == 5) {
                            status = "5";
                        }
                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, status);
                        dbUtil.close();
                    }
                    if (msgParam == 7) {
                        String pwd = LocalCameraData.getCameraPwd(did);
                        startPPPP(did, "admin", pwd);
                        break;
                    }
                    if (msgParam != 5 && msgParam != 3 && msgParam != 6 && msgParam != 8 && msgParam != 9 && msgParam != 10) {
                        break;
                    }
                    Log.i("IHomeMainActivity", "NativeCaller.StopPPPP:" + did);
                    break;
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
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                String mydid = (String) mapItem.get("cameraid");
                if (mydid.equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext)) && ((Integer) mapItem.get("pppp_status")).intValue() == 2) {
                    AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
                    goPlayActivity(i, 1);
                }
            }
        }
    };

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
    private long firstime = 0;
    /**
     * NVS传送过来新的UID
     */
    public Set<String> nvsCallBackCameraMap = new HashSet<String>();
    /**
     * NVS本地存贮UID
     */
    public Set<String> nvsLocalCameraMap = new HashSet<String>();
    public boolean isNeedGetData = false;
    @SuppressLint("HandlerLeak")
    private Handler regisXGpush = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            regisPush.regisPush();
        }
    };

    private boolean isNewDeviceFound;
    private Handler getHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                    adb.setTitle(getResources().getText(R.string.update_result));
                    String message;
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

    public Handler MediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            sensorAlarmSound(what);
        }
    };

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

    @SuppressLint("HandlerLeak")
    private Handler alramHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };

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

    Handler menuUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "add_icon_hide", true);
                    MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this.mContext, "scroll_to_top", true);
                    am_drawerlayout.closeDrawers();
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

    private AutoService.AutoBinder autoBinder;
    private AutoService.AutoBinder dpBinder;
    private AlarmInfoBroadCastReceiver alarmreceiver = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0,
                                       IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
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

    private ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            dpBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

}
