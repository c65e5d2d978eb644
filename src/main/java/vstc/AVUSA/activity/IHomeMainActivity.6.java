package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import com.squareup.okhttp.Request;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.SmartHomeUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.CharacterUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DuoVstcSharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
        ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
    private Context mContext;
    public static DrawerLayout am_drawerlayout;
    private ServiceConnection mConn;
    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;
    /**
     * 点击按钮出现第二次则退出程序
     */
    private long firstime;
    private String userid;
    private LoginTokenDB loginDB;
    /**
     * 获取安装包的下载地址
     */
    private String downloadurl = null;
    /**
     * 版本升级进度条
     */
    private ProgressDialog progressDialog;
    private exitAppBroadcast broadcast;

    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            finish();
        }
    }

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

    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        // 设备状态回调
        if (cmd == 24577) {
            CameraParamsBean cpb = LocalCameraData.getCameraParams(did);
            cpb.getPwd();

            MyStringUtils.spitValue(resultPbuf, "upnp_status=");
            String cameraSysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");
            MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
            String cameramac = MyStringUtils.spitValue(resultPbuf, "mac=");
            String cameraDefense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");

            LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);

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

    public void CallBackGetCameraPam(final String did, String resultPbuf, int cmd) {
        loginDB.open();
        loginDB.deleteCheck(did);
        loginDB.close();
        String suport_alarmcenter = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
        MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);
        if (resultPbuf.contains("support_pigeon_push=")) {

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
            NativeCaller.TransferMessage(did, "set_factory_param.cgi?alarm_server=" + Custom.pushservice
                    + "&loginuse=admin" + "&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String rParams;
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
                if (Integer.parseInt(wx) > 1) {
                    dbUtil.updateCameraPushWX(did, "1");
                } else {
                    dbUtil.updateCameraPushWX(did, "0");
                }
                dbUtil.close();
            }
        }

    }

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

    Handler changePushHandler;

    private Handler AddCameraResult;

    private Handler TextPushHandler;

    private Handler updateSensorHandler;

    Handler nvssensorHandler;

    private Handler upDateDataHandler;

    private Handler DeviceTypeHandler;

    private Handler getdateHandler;

    /**
     * 删除本地rzi文件下载设备数据
     */
    private synchronized boolean removeLocalRziDeviceData(String strDID) {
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


}
