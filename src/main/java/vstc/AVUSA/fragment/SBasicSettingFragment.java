/*
 * Shows one camera's basic settings page: its snapshot, name, UID, MAC address, activation time,
 * and rows for Wi-Fi, password, firmware upgrade, alarm, cry detection and delete. Creating the
 * view binds BridgeService. Once connected, the fragment registers itself as the service's status
 * listener and then starts the PPPP connection. Status callbacks arrive in setPPPPMsgNotifyData,
 * which hands them to a Handler that switches between the item list and the offline or
 * wrong-password hint. A rename comes back through onActivityResult and is broadcast to the app.
 * onDestroy unbinds the service.
 */
package vstc.AVUSA.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.CDeviceWeakPwdSettingActivity;
import vstc.AVUSA.activity.SCameraNameActivity;
import vstc.AVUSA.activity.SCameraSettingMainActivity;
import vstc.AVUSA.activity.SCryingSettingActivity;
import vstc.AVUSA.activity.SFirmWareUpgradeActivity;
import vstc.AVUSA.activity.SWifiSettingActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.ipc.IPClistActivity;
import vstc.AVUSA.ipc.IpcCloseActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.GetSnapshotImage;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * 设备基本设置
 */
public class SBasicSettingFragment extends BaseMenuFragment implements
        View.OnClickListener, CameraSettingStatusDao {

    private static final String TAG = "SBasicSettingFragment";
    // 上下文
    private Context mContext;
    // 设备UID
    private String did;
    // 设备默认名称
    private String name;
    // 设备密码
    private String pwd;
    /**
     * Name returned by the rename screen. It is null until a 1004 result arrives; once set, it
     * takes precedence over name in onResume and when the rename screen is reopened.
     */
    private String rCameraName;
    // 设备状态码
    public int status;
    /**
     * Host activity, set only by the five-argument constructor; the status handler enables its r2
     * to r5 controls when the camera reports status 2.
     */
    private SCameraSettingMainActivity sCameraSettingMainActivity;

    /**
     * Never reassigned in this class, so the rename broadcast always carries isPwdSuessce true
     * plus the oldpwd extra.
     */
    private boolean isPwdSuessce = true;
    /**
     * Created in initValues and opened and closed around each query; getCameraMac relies on
     * initValues having created it first.
     */
    private DatabaseUtil dbUtil = null;
    // 设备背景
    private ImageView csvs_bg_iv;
    // 右箭头
    private ImageView csvs_right_arrow_iv;
    // 设备名称
    private TextView csvs_cameraname_tv;
    // 设备UID
    private TextView csvs_uid_tv;
    // 设备mac地址
    private TextView csvs_mac_tv;
    /**
     * Shows the activation time stored in preferences, or a single space when the stored value is
     * "-1".
     */
    private TextView csvs_activation_tv;
    // 设备状态提示文字
    private TextView csvs_gone_hint_tv;
    // 设备背景
    private ImageView csvs_bg_gone_iv;
    // 设备信息Item Linearlayout
    private LinearLayout csvs_itemwhole_linear;
    // 删除按钮
    private LinearLayout csvs_delete_linear;
    // WIFI设置 RelativeLayout
    private RelativeLayout csvs_wifi_relative;
    // 修改密码 RelativeLayout
    private RelativeLayout csvs_pwd_relative;
    // 设备升级 RelativeLayout
    private RelativeLayout csvs_upgrade_relative;
    /**
     * Separator shown only while the cry-detection row is visible.
     */
    private View csvs_view2;
    /**
     * Separator shown only while the alarm row is visible.
     */
    private View csvs_view1;
    // 报警设置 RelativeLayout
    private RelativeLayout csvs_alarm_relative;
    /**
     * Cry-detection row, made visible only for baby or MP3 firmware versions.
     */
    private RelativeLayout csvs_cry_relative;
    /**
     * Set in onServiceConnected and reset to null when toggleSBind unbinds.
     */
    protected BridgeService bridgeService;
    /**
     * Decides which branch toggleSBind takes: false binds, true unbinds. onDestroy sets it to true
     * just before calling toggleSBind so that the call unbinds.
     */
    protected boolean isBindCService = false;
    /**
     * Push value read from the database for this UID in initValues and forwarded unchanged in the
     * rename broadcast.
     */
    private String push2;
    /**
     * Stays -1 until the handler sees status 2; initValues treats either this or status equal to 2
     * as online.
     */
    private int strStatus = -1;
    /**
     * Service callbacks passed to bindService and unbindService; the same instance must be used
     * for both calls.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds with the binder returned by BridgeService.
            BridgeService.ControllerBinder cBinder = (BridgeService.ControllerBinder) service;
            bridgeService = cBinder.getBridgeService();
            // Registering here routes every later setPPPPMsgNotifyData call from the service to
            // this fragment.
            bridgeService.setCameraSettingStatusDao(SBasicSettingFragment.this);
            // 监听之后再连接, 摄像机的状态才不会漏掉
            NativeCaller.StartPPPP(did, "admin", pwd, 1, MySharedPreferenceUtil.getString(mContext , "userid" , ""));
        }
    };

    /**
     * No-argument form leaves did, name, pwd and the host activity null.
     */
    public SBasicSettingFragment() {
    }

    /**
     * Supplies the UID, display name, password and initial status used by every screen this
     * fragment opens.
     */
    public SBasicSettingFragment(String did, String name, String pwd, int status, SCameraSettingMainActivity sCameraSettingMainActivity) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.status = status;
        this.sCameraSettingMainActivity = sCameraSettingMainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.camerasetting_viewpager_set, null);
        // The view's context is kept for intents, preferences, database access and service
        // binding.
        mContext = view.getContext();
        // initViews must run first because initValues and initListener dereference the view fields
        // it fills.
        initViews(view);
        initValues();
        initListener();
        return view;
    }

    // 初始化界面元素
    private void initViews(View view) {
        csvs_bg_iv = (ImageView) view.findViewById(R.id.csvs_bg_iv);
        csvs_bg_gone_iv = (ImageView) view.findViewById(R.id.csvs_bg_gone_iv);
        csvs_right_arrow_iv = (ImageView) view.findViewById(R.id.csvs_right_arrow_iv);
        csvs_cameraname_tv = (TextView) view.findViewById(R.id.csvs_cameraname_tv);
        csvs_uid_tv = (TextView) view.findViewById(R.id.csvs_uid_tv);
        csvs_mac_tv = (TextView) view.findViewById(R.id.csvs_mac_tv);
        csvs_activation_tv = (TextView) view.findViewById(R.id.csvs_activation_tv);
        csvs_gone_hint_tv = (TextView) view.findViewById(R.id.csvs_gone_hint_tv);
        csvs_itemwhole_linear = (LinearLayout) view.findViewById(R.id.csvs_itemwhole_linear);
        csvs_delete_linear = (LinearLayout) view.findViewById(R.id.csvs_delete_linear);
        csvs_wifi_relative = (RelativeLayout) view.findViewById(R.id.csvs_wifi_relative);
        csvs_pwd_relative = (RelativeLayout) view.findViewById(R.id.csvs_pwd_relative);
        csvs_upgrade_relative = (RelativeLayout) view.findViewById(R.id.csvs_upgrade_relative);
        csvs_view1 = view.findViewById(R.id.csvs_view1);
        csvs_alarm_relative = (RelativeLayout) view.findViewById(R.id.csvs_alarm_relative);
        csvs_view2 = view.findViewById(R.id.csvs_view2);
        csvs_cry_relative = (RelativeLayout) view.findViewById(R.id.csvs_cry_relative);


    }

    @Override
    public void initValues() {
        // isBindCService is still false at this point, so this call binds the service.
        toggleSBind();
        dbUtil = new DatabaseUtil(mContext);
        dbUtil.open();
        // The database is opened only for this read and closed immediately afterwards.
        push2 = dbUtil.fetchAllCamerasPush(did);
        dbUtil.close();
        Drawable drawable = GetSnapshotImage
                .getDrawableFromPath(did);
        if (drawable != null) {
            // The cast expects a BitmapDrawable; a null bitmap leaves the image view unchanged,
            // and only a missing drawable falls back to the default snapshot.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bit = bd.getBitmap();
            if (bit != null) {
                csvs_bg_iv.setImageBitmap(bit);
            }
        } else {
            csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
        }
        csvs_cameraname_tv.setText(name);
        // Status 2 shows the settings list. Statuses 8, 9 and 10 show the wrong-password hint. Any
        // other value shows the offline hint; for example, status 0 hides the list and shows
        // "camera offline".
        if (status == 2 || strStatus == 2) {
            csvs_bg_gone_iv.setVisibility(View.GONE);
            csvs_gone_hint_tv.setVisibility(View.GONE);
            csvs_itemwhole_linear.setVisibility(View.VISIBLE);
        } else {
            if (status == 8 || status == 9 || status == 10) {
                csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
                csvs_itemwhole_linear.setVisibility(View.GONE);
            } else {
                csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
                csvs_itemwhole_linear.setVisibility(View.GONE);
            }
        }


        csvs_uid_tv.setText(did);
        // getCameraMac reuses dbUtil, which the earlier lines of this method created.
        csvs_mac_tv.setText(getCameraMac(did));
        String time = MySharedPreferenceUtil.getActivationTime(mContext, did);
        // replace removes every ".0" occurrence in the string, not only the trailing one.
        if (time.endsWith(".0")) {
            time = time.replace(".0", "");
        }
        if (time.equals("-1")) {
            csvs_activation_tv.setText(" ");
        } else {
            csvs_activation_tv.setText(time);
        }
        // The alarm row appears only when the stored alarm-support flag is "1" and
        // LanguageUtil.isZhLunarSetting() is true; otherwise it keeps its layout visibility.
        if (MySharedPreferenceUtil.getAlarmSupport(mContext,did).equals("1")//YES
                && LanguageUtil.isZhLunarSetting()) {
            csvs_alarm_relative.setVisibility(View.VISIBLE);
        }
        if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
            csvs_view1.setVisibility(View.VISIBLE);
        } else {
            csvs_view1.setVisibility(View.GONE);
        }
        // Firmware comes from the system_firm preferences, defaulting to "0" when nothing is
        // stored for this UID.
        if (SystemVer.isBaByVer(did, getSystemVer(did)) || SystemVer.isMP3Ver(did, getSystemVer(did))) {
            csvs_cry_relative.setVisibility(View.VISIBLE);
        }
        if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
            csvs_view2.setVisibility(View.VISIBLE);
        } else {
            csvs_view2.setVisibility(View.GONE);
        }
    }

    // 初始化事件
    @Override
    public void initListener() {
        // The arrow image, not the whole header, opens the rename screen.
        csvs_right_arrow_iv.setOnClickListener(this);
        csvs_wifi_relative.setOnClickListener(this);
        csvs_pwd_relative.setOnClickListener(this);
        csvs_upgrade_relative.setOnClickListener(this);
        csvs_alarm_relative.setOnClickListener(this);
        csvs_cry_relative.setOnClickListener(this);
        csvs_delete_linear.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores an edited name when returning to the page, because name itself is never
        // updated.
        if (rCameraName != null) {
            csvs_cameraname_tv.setText(rCameraName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forcing the flag true makes toggleSBind clear the listener and unbind, even though the
        // binding branch never sets it.
        isBindCService = true;
        // 解绑服务
        toggleSBind();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 头部设备名称区域
            case R.id.csvs_right_arrow_iv:
                Intent itsetname = new Intent(mContext, SCameraNameActivity.class);
                // The rename screen is given the most recent name: the edited one if it is
                // non-empty, otherwise the original.
                if (rCameraName != null && !rCameraName.equals("")) {
                    itsetname.putExtra("camera_name", rCameraName);
                } else {
                    itsetname.putExtra("camera_name", name);
                }
                itsetname.putExtra("cameraid", did);
                // Request code 2022 is not checked on return; onActivityResult reacts to result
                // code 1004 alone.
                startActivityForResult(itsetname, 2022);
                break;
            // wifi设置
            case R.id.csvs_wifi_relative:
                // Wi-Fi setup needs the phone on Wi-Fi, which is network type 1 from
                // LoginData.getAPNType.
                if (LoginData.getAPNType(mContext) != 1) {
                    Toast.makeText(
                            mContext,
                            getResources().getString(
                                    R.string.cameraset_camera_notwifi), 500)
                            .show();
                    return;
                }
                // The camera must also appear in LANCamera.localCameraset, meaning it was found on
                // the phone's local network.
                if (LANCamera.localCameraset.contains(did)) {
                    Intent setwifiIt = new Intent(mContext, SWifiSettingActivity.class);
                    setwifiIt.putExtra("cameraid", did);
                    setwifiIt.putExtra("camera_pwd", pwd);
                    startActivity(setwifiIt);
                } else {
                    Toast.makeText(
                            mContext,
                            getResources().getString(
                                    R.string.cameraset_camera_not_samewifi),
                            500).show();
                }
                break;
            // 修改密码
            case R.id.csvs_pwd_relative:
                // Password change needs status 2; the wrong-password statuses leave status
                // unchanged, so they keep this row blocked.
                if (status == 2) {
                    Intent setpwdIt = new Intent(mContext,
                            CDeviceWeakPwdSettingActivity.class);
                    setpwdIt.putExtra("camera_pwd", pwd);
                    setpwdIt.putExtra("cameraid", did);
                    setpwdIt.putExtra("camera_name", name);
                    setpwdIt.putExtra("pppp_status", status);
                    startActivity(setpwdIt);
                } else {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.main_setting_prompt), 1000).show();
                }
                break;
            // 进入设备升级
            case R.id.csvs_upgrade_relative:
                // Firmware upgrade is likewise allowed only while status is 2.
                if (status == 2) {
                    Intent setFireIt = new Intent(mContext, SFirmWareUpgradeActivity.class);
                    setFireIt.putExtra("cameraid", did);
                    startActivity(setFireIt);
                } else {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.main_setting_prompt), 1000).show();
                }
                break;
            case R.id.csvs_alarm_relative:
                LogTools.d("api", "alarm_center_id:" + MySharedPreferenceUtil.getAlarmStatue(mContext,did));
                // An alarm status of -1 opens the IPC list screen; any other value opens the close
                // screen, with the same three extras.
                if (MySharedPreferenceUtil.getAlarmStatue(mContext,did) == -1) {
                    Intent ipc = new Intent(mContext, IPClistActivity.class);
                    ipc.putExtra("camera_name", name);
                    ipc.putExtra("cameraid", did);
                    ipc.putExtra("camera_pwd", pwd);
                    startActivity(ipc);
                } else {
                    Intent ipc = new Intent(mContext, IpcCloseActivity.class);
                    ipc.putExtra("camera_name", name);
                    ipc.putExtra("cameraid", did);
                    ipc.putExtra("camera_pwd", pwd);
                    startActivity(ipc);

                }
                break;
            // Cry settings open without any status check.
            case R.id.csvs_cry_relative:
                Intent i = new Intent(mContext, SCryingSettingActivity.class);
                i.putExtra("cameraid", did);
                i.putExtra("camera_pwd", pwd);
                startActivity(i);
                break;

            // 删除当前UID设备
            case R.id.csvs_delete_linear:
                // Confirming does not delete anything here; it sets result code 20 on the host
                // activity and finishes it.
                new AlertDialog.Builder(mContext)
                        .setMessage(getResources().getString(R.string.del_alert))
                        .setPositiveButton(getResources().getString(R.string.str_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        getActivity().setResult(20);
                                        getActivity().finish();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.str_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTools.e("onActivityResult:" + resultCode);
        // Only result 1004 from the rename screen is handled; data is read without a null check,
        // so that result must carry an intent.
        if (resultCode == 1004) {
            String editname = data.getStringExtra("camera_name");
            rCameraName = editname;
            csvs_cameraname_tv.setText(editname);
            // Broadcasts a modify request (option 2) that keeps the same UID as both the new and
            // old ID, the user "admin" and the current password.
            Intent intent = new Intent(
                    "object.ipcam.client.camerainforeceiver");
            intent.putExtra("camera_name", editname);
            intent.putExtra("cameraid", did);
            intent.putExtra("camera_user", "admin");
            intent.putExtra("camera_pwd", pwd);
            intent.putExtra("camera_old_id", did);
            intent.putExtra("camera_option", 2);// 修改设备
            intent.putExtra("camera_push2", push2);
            intent.putExtra("isPwdSuessce", isPwdSuessce);
            intent.putExtra("modify_device_type", 1);// 缩略图上标识
            if (isPwdSuessce) {
                intent.putExtra("oldpwd", pwd);
            }
            // setPackage restricts delivery to receivers in this app.
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loops over every matching row, so the last row's cameramac wins; it returns an empty string
     * when there are no rows.
     */
    private String getCameraMac(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getCameraMac(did);
        String mac = "";
        while (cursor.moveToNext()) {
            mac = cursor.getString(cursor.getColumnIndex("cameramac"));
        }
        cursor.close();
        dbUtil.close();
        LogTools.LogWe("getmac:" + mac);
        return mac;
    }

    // 获取设备固件版本
    private String getSystemVer(String did) {
        // Uses the UID as the key in the system_firm preferences file.
        String ver = mContext.getSharedPreferences("system_firm",mContext.MODE_PRIVATE).getString(did, "0");
        return ver;
    }

    // 绑定/解绑服务
    private void toggleSBind() {
        // Any exception from binding or unbinding is swallowed, including a null bridgeService
        // when the service never connected.
        try {
            if (isBindCService) {
                bridgeService.setCameraSettingStatusDao(null);
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
                bridgeService = null;
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, BridgeService.class);
                mContext.bindService(intent, cameraAIDL, mContext.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }


    /**
     * msg.arg1 carries the PPPP status code forwarded by setPPPPMsgNotifyData; codes other than 2,
     * 8, 9 and 10 are ignored.
     */
    private Handler updateStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 2:// NOMAL
                    strStatus = 2;
                    status = 2;
                    csvs_bg_gone_iv.setVisibility(View.GONE);
                    csvs_gone_hint_tv.setVisibility(View.GONE);
                    csvs_itemwhole_linear.setVisibility(View.VISIBLE);
                    // Enables the host activity's other controls only once the camera is confirmed
                    // online.
                    sCameraSettingMainActivity.r2.setEnabled(true);
                    sCameraSettingMainActivity.r3.setEnabled(true);
                    sCameraSettingMainActivity.r4.setEnabled(true);
                    sCameraSettingMainActivity.r5.setEnabled(true);
                    break;
                case 8:// INVALID_PASSWORD
                case 9:// DEFAULT_PASSWORD
                case 10:// BAD_PASSWORD
                    // Password failures change only the views; status and strStatus keep their
                    // previous values.
                    csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
                    csvs_itemwhole_linear.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        // Ignores callbacks for other cameras and any type other than 0, which is the
        // connection-status type.
        if (did.equals(this.did)) {
            if (type == 0) {
                Message msgPos = new Message();
                msgPos.arg1 = param;
                // A Handler created without a Looper belongs to the thread that constructed this
                // fragment, so sendMessage moves the view update onto that thread.
                updateStatusHandler.sendMessage(msgPos);
            }
        }
    }

}
