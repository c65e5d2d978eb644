package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.squareup.okhttp.Request;
import elle.home.shake.ShakeService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.affair.PushAffair;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.data.SensorDoorData;
import vstc.AVUSA.data.SharedFlowData;
import vstc.AVUSA.data.UpDataInfo;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.push.DoorBellAlarmActivity;
import vstc.AVUSA.push.LockAlarmActivity;
import vstc.AVUSA.push.TakePicDoorBellPushActivity;
import vstc.AVUSA.receiver.AlarmInfoBroadCastReceiver;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.AppUtils;
import vstc.AVUSA.utils.LinkCameraSound;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.SmartHomeUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 智能家居主页面
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    protected Handler rHandler;

    public static RefreshDeviceInterface mRefreshDevice;

    private ExecutorService pool;

    private String downloadurl = null;

    public static boolean isNeed = false;

    private String ver;
    private Context mContext;

    private CameraInfoReceiver receiver;

    private ProgressDialog progressDialog;

    private MyDelBroadReciver delreceiver;

    private exitAppBroadcast broadcast;

    private AlarmInfoBroadCastReceiver alarmreceiver;


    private Handler getHandler;
    private Handler upDateDataHandler;
    private int fileLength;
    private int downlaodLength;

    Handler downhandler;

    private ServiceConnection mConn;

    private Handler SensorStatusHandler;

    MediaPlayer sensorMediaPlayer;

    private ServiceConnection sConnection;

    private BridgeService mBridgeService;

    public Handler MediaPlayerHandler;

    private AudioManager mAudioManager;

    private int currentVolume;

    private String smartType;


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
        mBridgeService.unbindSetNull("IHomeMainActivity");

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
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    /**
     * 把摄像机的信息传到播放界面
     */
    public void goPlayActivity(int pos, int isAlarm) {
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
                rHandler.sendEmptyMessage(12);
            }
            if (data != null) {
                final String deviceName = data.getStringExtra("deviceName");
                final long mac = data.getLongExtra("mac", 0);
                final byte type = data.getByteExtra("type", (byte) 0);
                final byte ver = data.getByteExtra("ver", (byte) 0);

                Log.d("smart", "单品返回参数 --IHomeMainActivity : " + ",deviceName:" + deviceName + ",mac:" + mac + ",type：" + type + ",ver：" + ver);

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

    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {

        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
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
                        uploadToService(deviceName, mac, type, ver);
                    }
                }, 4000);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "添加单品  -- code:" + code + ",json:" + json);

                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(11);
                        break;
                    case 400:
                        rHandler.sendEmptyMessage(11);
                        break;

                    default:
                        rHandler.sendEmptyMessage(11);
                        break;
                }
            }
        });
    }

    /**
     * 保存升级的版本号
     */
    private void saveUpdateVer(String ver) {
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


                UpDataInfo.AddDate(version, updateDate, type, download, hash, ms_cn, ms_en);
            } catch (JSONException e) {
                e.printStackTrace();
                ms_en = updateObj != null ? updateObj.optString("ms_en") : null;
            }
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
                int v = version.hashCode();
                this.ver = version;
                int h = AppUtils.getVersionName(mContext).hashCode();
                if (v > h) { //有新版本
                    if (getUpdateVer().equals("0")) {
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(4);
                        }
                    } else { //小版本升级
                        if (v > getUpdateVer().hashCode()) {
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

    void update() {
        Log.d("IHomeMainActivity", "------------下载完之后安装");
        final File file = new File(Environment.getExternalStorageDirectory().getPath(), "update.apk");
        if(file.exists() && file.length()>0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }else{
            Toast.makeText(mContext, getResources().getText(R.string.install_fail), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void send(int i) {
        Message msg = new Message();
        msg.what = i;
        downhandler.sendMessage(msg);
    }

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


}
