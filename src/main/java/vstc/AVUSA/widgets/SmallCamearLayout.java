/*
 * Builds and drives one small camera tile in the device list: it inflates item_menuindex_small,
 * fills it from a map of camera fields, and reacts to taps on the snapshot, settings, SD card,
 * lock icon and device grid. The constructor must run initViews, then initValues, then
 * initListener, since the values need the views and the listeners need both. Tiles work together
 * through the static oldClickPos/tempClickPos pair and LayoutControl.listSmalls, so opening one
 * tile's upper panel hides the panel of the tile tapped before it. SD playback takes two steps: a
 * tap asks NativeCaller for system params, BridgeService calls back into callBackRecordSchParams,
 * and rHandler opens the playback screen with credentials left in static fields. A repeating Timer
 * polls until the bottom layout has a width, then sizes the upper panel and cancels itself.
 */
package vstc.AVUSA.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.activity.CDeviceWeakPwdSettingActivity;
import vstc.AVUSA.activity.EnvironmentDetailsActivity;
import vstc.AVUSA.activity.ITFPlayActivity;
import vstc.AVUSA.activity.SCameraSettingMainActivity;
import vstc.AVUSA.adapter.RziControlAdapter;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.controller.LayoutControl;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.net.okhttp.FinalConstants;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class SmallCamearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, BridgeService.SDCardInterface, CustomProgressDialog.OnTimeOutListener {
    private static final String TAG = "SmallCamearLayout";
    private Context mContext;
    private View rView;
    private Map<String, Object> mapItem;
    private String did;
    private String pwd;
    private String name;
    private String user;
    /**
     * Shared by every tile: tempClickPos is the position tapped last and oldClickPos the one
     * before it, and -1 means no tile has been tapped yet. controllerUpperView hides the panel of
     * the tile at oldClickPos.
     */
    private static int oldClickPos = -1;
    private static int tempClickPos = -1;
    /**
     * status holds the raw pppp_status from the map. actualStatus is refreshed from
     * menuIndexFragment.statusMap only when the SD or settings area is tapped.
     */
    private int status;
    private int actualStatus;
    private int pos;

    private String source;
    private int p2pMode, type_zoom;
    private String deviceType;
    private MenuIndexFragment menuIndexFragment;
    private LayoutControl layoutControl;

    private ImageView imis_pwd_alert_iv, imis_camera_iv, imis_setting_iv, imis_sd_iv, imis_more_bottom_iv, imis_more_upper_iv, imis_line_iv, imis_lock_iv;
    private RelativeLayout imis_bottom_relative, imis_more_bottom_relative, imis_more_upper_relative, l_imis_more_upper_relative, c_imis_more_upper_relative;
    private LinearLayout imis_upper_linear, l_imis_upper_linear, c_imis_upper_linear, imis_sd_linear, imis_setting_linear;
    private TextView imis_uid_tv, imis_status_tv, imis_cname_tv;
    private GridView imis_gridview;
    private HorizontalScrollView imis_hscrollview;
    private CustomProgressDialog progressDialog;

    /**
     * Credentials of the tile whose SD tap last found its camera at status 2. Because they are
     * static, rHandler in whichever instance handles the SD callback reads the values set by the
     * tapped tile.
     */
    private static String sdUser;
    private static String sdPwd;
    private static String sdName;
    private static HashMap<String, Integer> sdMap = new HashMap<>();

    /**
     * 秀一秀相关
     **/
    private DatabaseUtil databaseUtils;
    /**
     * Devices shown in the grid, rebuilt by getRziDeviceData. The same list object backs
     * mRziControlAdapter, so onItemClick can index it directly by grid position. It stays null
     * when the firmware check fails, and the grid is hidden in that case.
     */
    private List<RziInfraredDevice> mRziInfraredDeviceList;
    private RziControlAdapter mRziControlAdapter;

    /**
     * Runs task 10 ms after initValues and then every second, until timerHandler sees a measured
     * width and cancels it.
     */
    Timer timer = new Timer();

    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            SmallCamearLayout.this.timerHandler.sendMessage(message);
        }
    };

    /**
     * Handles the timer ticks on the looper of the thread that created this object, so the view
     * changes happen there and not on the Timer thread.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Width is 0 until the layout pass has run, so polling continues until then.
                    // Copying the bottom size makes the upper panel cover the bottom exactly.
                    // Example: a 540x360 px bottom gives a 540x360 upper panel and the small
                    // icons, because 360 is not over 500.
                    if (imis_bottom_relative.getWidth() != 0) {
                        Log.i("LinearLayout", imis_bottom_relative.getHeight() + "");
                        FrameLayout.LayoutParams controlparams = new FrameLayout.LayoutParams(imis_bottom_relative.getWidth(), imis_bottom_relative.getHeight());
                        imis_upper_linear.setLayoutParams(controlparams);

                        if (imis_bottom_relative.getHeight() > 500) {
                            imis_setting_iv.setImageResource(R.drawable.ic_ssmart_setting);
                            imis_sd_iv.setImageResource(R.drawable.ic_ssmart_sd);
                            imis_line_iv.setImageResource(R.drawable.ic_ssmart_line_long);
                        } else {
                            imis_setting_iv.setImageResource(R.drawable.ic_ssmart_setting_small);
                            imis_sd_iv.setImageResource(R.drawable.ic_ssmart_sd_small);
                            imis_line_iv.setImageResource(R.drawable.ic_ssmart_line_short);
                        }

                        // The timer is cancelled after the first successful sizing, so later size
                        // changes are not tracked.
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before initValues and initListener, which use these views.
     */
    private void initViews() {
        imis_uid_tv = (TextView) rView.findViewById(R.id.imis_uid_tv);
        imis_status_tv = (TextView) rView.findViewById(R.id.imis_status_tv);
        imis_cname_tv = (TextView) rView.findViewById(R.id.imis_cname_tv);
        imis_lock_iv = (ImageView) rView.findViewById(R.id.imis_lock_iv);
        imis_camera_iv = (ImageView) rView.findViewById(R.id.imis_camera_iv);
        imis_pwd_alert_iv = (ImageView) rView.findViewById(R.id.imis_pwd_alert_iv);
        imis_more_bottom_iv = (ImageView) rView.findViewById(R.id.imis_more_bottom_iv);
        imis_more_upper_iv = (ImageView) rView.findViewById(R.id.imis_more_upper_iv);
        imis_setting_iv = (ImageView) rView.findViewById(R.id.imis_setting_iv);
        imis_sd_iv = (ImageView) rView.findViewById(R.id.imis_sd_iv);
        imis_line_iv = (ImageView) rView.findViewById(R.id.imis_line_iv);
        imis_bottom_relative = (RelativeLayout) rView.findViewById(R.id.imis_bottom_relative);
        imis_more_bottom_relative = (RelativeLayout) rView.findViewById(R.id.imis_more_bottom_relative);
        imis_more_upper_relative = (RelativeLayout) rView.findViewById(R.id.imis_more_upper_relative);
        imis_upper_linear = (LinearLayout) rView.findViewById(R.id.imis_upper_linear);
        imis_sd_linear = (LinearLayout) rView.findViewById(R.id.imis_sd_linear);
        imis_setting_linear = (LinearLayout) rView.findViewById(R.id.imis_setting_linear);
        imis_gridview = (GridView) rView.findViewById(R.id.imis_gridview);
        imis_hscrollview = (HorizontalScrollView) rView.findViewById(R.id.imis_hscrollview);
    }

    /**
     * Reads the camera fields from mapItem. The Integer values are unboxed into int fields, so
     * mapItem must hold pppp_status, camera_type and camera_type_zoom, or a NullPointerException
     * is thrown.
     */
    private void initValues() {
        did = (String) mapItem.get("cameraid");
        pwd = (String) mapItem.get("camera_pwd");
        name = (String) mapItem.get("camera_name");
        user = (String) mapItem.get("camera_user");
        deviceType = (String) mapItem.get("camera_type_link");
        status = (Integer) mapItem.get("pppp_status");
        source = (String) mapItem.get("camera_source");
        p2pMode = (Integer) mapItem.get("camera_type");
        type_zoom = (Integer) mapItem.get("camera_type_zoom");

        imis_cname_tv.setText(name);
        imis_uid_tv.setText(did);
        // The snapshot is looked up as did plus .jpg under ContentCommon.BASE_SDCARD_IMAGES, and a
        // failure is only logged.
        String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";
        try {
            ImageLoader.getInstance().displayImage(imagefilepath, imis_camera_iv);
        } catch (Exception e) {
            LogTools.LogWe("snapshot null");
        }

        int resid = R.string.pppp_status_connecting;
        // This local status hides the field. When the P2P status is -1, 0, 1 or 4, the server
        // status is used instead. Example: pppp_status 4 with camera_serverstatus 2 matches none
        // of the branches and reaches the final else, which shows the online text.
        int status = (Integer) mapItem.get("pppp_status");
        if (status == -1 || status == 0 || status == 1 || status == 4) {
            status = (Integer) mapItem.get("camera_serverstatus");
        }

        // Status 5 shows the connecting text if LocalCameraData records the camera as online
        // before, and the invalid-ID text otherwise. Any code not listed, including 2, shows as
        // online.
        if (status == 5) {
            boolean isOnlineBefore = LocalCameraData.queryOnlineCamera(did);
            if (isOnlineBefore)
                resid = R.string.pppp_status_connecting;//try to reconnect
            else
                resid = R.string.pppp_status_invalid_id;
        } else if (status == 3)
            resid = R.string.pppp_status_connect_failed;
        else if (status == 6 || status == 7) {
            resid = R.string.device_not_on_line;
        } else if (status == 0)
            resid = R.string.pppp_status_connecting;
        else if (status == 1)
            resid = R.string.pppp_status_initialing;
        else if (status == 8 || status == 9 || status == 10)
            resid = R.string.pppp_status_wrongpwd;
        else
            resid = R.string.pppp_status_online;
        imis_status_tv.setText(resid);

        //联动摄像头
        if (isAlarmCamera(did)) {
            imis_lock_iv.setVisibility(View.VISIBLE);
            if (isAlarmZone(did) == 1) {//防区处于布防状态下
                imis_lock_iv.setImageResource(R.drawable.onekey_protect);
            } else {
                imis_lock_iv.setImageResource(R.drawable.onekey_protect_no);
            }
        } else {
            imis_lock_iv.setVisibility(View.GONE);
        }
        // getCurrentZone returns null when no zone matches, and the icon is set to GONE in that
        // case.
        imis_lock_iv.setOnClickListener(new ZoneStatusOnclick(getCurrentZone(did)));


        //是否存在秀一秀设备
        String cameraSystemVer = getSystemVer(did);
        // The firmware version comes from getSystemVer. The grid is shown only when SystemVer
        // reports support and the database holds at least one device.
        if (SystemVer.isSupportRzi(did, cameraSystemVer) || SystemVer.isSupportRzi_zigbee(did, cameraSystemVer)) {
            List<RziInfraredDevice> mList = getRziDeviceData(did);
            if (mList.size() > 0) {
                imis_hscrollview.setVisibility(View.VISIBLE);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The grid is 104 dp wide per device, with 100 dp columns, which leaves 4 dp per
                // device. Example: 3 devices at density 2.0 give a 624 px grid with 200 px
                // columns. The cast requires mContext to be an Activity.
                int controlWidth = (int) (104 * mList.size() * dm.density);
                int controlItemWidth = (int) (100 * dm.density);
                LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(controlWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imis_gridview.setLayoutParams(controlparams);
                imis_gridview.setColumnWidth(controlItemWidth);// 设置列表项宽
                imis_gridview.setStretchMode(GridView.NO_STRETCH);
                imis_gridview.setNumColumns(mList.size());

                mRziControlAdapter = new RziControlAdapter(mContext, mList, 2);
                imis_gridview.setAdapter(mRziControlAdapter);
            } else {
                imis_hscrollview.setVisibility(View.GONE);
            }
        } else {
            imis_hscrollview.setVisibility(View.GONE);
        }

        // This check uses the status after the server fallback and a password read from
        // LocalCameraData, not the map value. The alert shows only when that password equals the
        // fixed literal and the status is 2.
        if (did != null) {
            String pwd = LocalCameraData.getCameraPwd(did);
            int pppp_status = status;
            if (pwd.equals("888888") && pppp_status == 2)
                imis_pwd_alert_iv.setVisibility(View.VISIBLE);
            else
                imis_pwd_alert_iv.setVisibility(View.GONE);
        }
        // Scheduling the same TimerTask a second time throws IllegalStateException, so initValues
        // must run only once for each instance.
        if (timer != null) {
            timer.schedule(task, 10, 1000);
        }
        calendarDialog = new CalendarDialog(mContext);
    }

    /**
     * Most taps go to onClick and grid taps go to onItemClick. This tile is also passed to
     * BridgeService.setSDCardInterface, and the SD replies arrive through callBackRecordSchParams.
     */
    private void initListener() {
        imis_gridview.setOnItemClickListener(this);
        imis_pwd_alert_iv.setOnClickListener(this);
        imis_camera_iv.setOnClickListener(this);
        imis_more_bottom_iv.setOnClickListener(this);
        imis_more_upper_iv.setOnClickListener(this);
        imis_more_bottom_relative.setOnClickListener(this);
        imis_more_upper_relative.setOnClickListener(this);
        imis_sd_linear.setOnClickListener(this);
        imis_setting_linear.setOnClickListener(this);
        BridgeService.setSDCardInterface(this);

        // Tapping the bottom area hides the panel opened before without opening this tile's panel.
        imis_bottom_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                controllerUpperView(pos, false);
            }
        });
    }

    /**
     * zoneList must be set before initValues, which searches it for the lock icon. rView is
     * inflated with no parent, so the caller must attach getView() itself.
     */
    public SmallCamearLayout(Context mContext, MenuIndexFragment menuIndexFragment, Map<String, Object> mapItem, List<SmartZoneBean> zoneList, int pos, LayoutControl layoutControl) {
        this.mContext = mContext;
        this.menuIndexFragment = menuIndexFragment;
        this.mapItem = mapItem;
        this.zoneList = zoneList;
        this.pos = pos;
        this.layoutControl = layoutControl;
        rView = LayoutInflater.from(mContext).inflate(R.layout.item_menuindex_small, null);
        databaseUtils = new DatabaseUtil(mContext);
        initViews();
        initValues();
        initListener();
    }

    public View getView() {
        return rView;
    }

    private List<SmartZoneBean> zoneList;
    /**
     * Applies a zone's new flag to the lock icon on the handler's thread. Flags other than 0 and 1
     * leave the icon unchanged.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            SmartZoneBean bean = (SmartZoneBean) msg.obj;
            if (bean.isFlagstatus == 1) {//防区布防状态
                imis_lock_iv.setImageResource(R.drawable.onekey_protect);
            } else if (bean.isFlagstatus == 0) {//防区撤防状态
                imis_lock_iv.setImageResource(R.drawable.onekey_protect_no);
            }
        }
    };

    /**
     * Toggles the arming of the zone bound at creation. For source 0 it first reads the camera
     * status and stops with a toast for statuses 3 to 7 or 8 to 10. Source 1 never sends a
     * command.
     */
    class ZoneStatusOnclick implements View.OnClickListener {

        private SmartZoneBean bean;

        public ZoneStatusOnclick(SmartZoneBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            controllerUpperView(pos, false);
            if (bean.getSource() == 0) {
                int status = LocalCameraData.getCameraStatus(bean.getId());
                if (status == 3 || status == 4 || status == 5 || status == 6 || status == 7) {
                    Toast.makeText(mContext, R.string.main_setting_prompt, 500).show();
                    return;
                } else if (status == 8 || status == 9 || status == 10) {
                    Toast.makeText(mContext, R.string.settting_device_wrongpwd, 500).show();
                    return;
                }
            }
            if (bean.getSource() != 1) {
                sendLinkCameraCommand(bean, 2);
            }
        }
    }

    /**
     * isAlarmCamera, isAlarmZone and getCurrentZone each scan zoneList by did and stop at the
     * first match, so later duplicates are ignored. isAlarmZone returns -1 when nothing matches.
     */
    private boolean isAlarmCamera(String did) {
        boolean flag = false;
        for (int i = 0, size = zoneList.size(); i < size; i++) {
            SmartZoneBean bean = zoneList.get(i);
            if (did.equals(bean.getId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private int isAlarmZone(String did) {
        int flag = -1;
        for (int i = 0, size = zoneList.size(); i < size; i++) {
            SmartZoneBean bean = zoneList.get(i);
            if (did.equals(bean.getId())) {
                flag = bean.getisFlagstatus();
                break;
            }
        }
        return flag;
    }

    private SmartZoneBean getCurrentZone(String did) {
        for (int i = 0, size = zoneList.size(); i < size; i++) {
            SmartZoneBean bean = zoneList.get(i);
            if (did.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Type 2 toggles the flag, where 0 becomes 1 to arm and 1 becomes 0 to disarm. Type 0 forces
     * disarm and type 1 forces arm. The bean is updated and the icon message posted before the
     * command goes to NativeCaller.TransferMessage, so the icon changes without waiting for the
     * device. With type 2 and a flag other than 0 or 1, nothing is sent.
     */
    private void sendLinkCameraCommand(SmartZoneBean bean, int type) {
        String did = bean.getId();
        int status = bean.getisFlagstatus();
        String pwd = LocalCameraData.getCameraPwd(did);
        String command;
        if (type == 2) {
            if (status == 0) {//防区处于撤防状态下
                bean.setisFlagstatus(1);
                Message msg = myHandler.obtainMessage();
                msg.obj = bean;
                msg.sendToTarget();
                // cmd=1 arms the zone, and the camera's stored password fills both credential
                // slots of the command.
                command = "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(did, command, 1);
            } else if (status == 1) {//防区处于布防状态下
                bean.setisFlagstatus(0);
                Message msg = myHandler.obtainMessage();
                msg.obj = bean;
                msg.sendToTarget();
                command = "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(did, command, 1);
            }
        } else if (type == 0) {
            bean.setisFlagstatus(0);
            Message msg = myHandler.obtainMessage();
            msg.obj = bean;
            msg.sendToTarget();
            command = "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
            NativeCaller.TransferMessage(did, command, 1);
        } else if (type == 1) {
            bean.setisFlagstatus(1);
            Message msg = myHandler.obtainMessage();
            msg.obj = bean;
            msg.sendToTarget();
            command = "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
            NativeCaller.TransferMessage(did, command, 1);
        }
    }

    /**
     * Reads the current status from LocalCameraData at tap time. Only status 2 opens a detail
     * screen: Zigbee_Environment devices go to EnvironmentDetailsActivity with their MAC, and the
     * others go to DeviceControlDetailsActivity with the grid position and type. Every other
     * status only shows a toast, and any unlisted code is shown as not online.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int status = LocalCameraData.getCameraStatus(did);
        if (status == 2) {
            if (mRziInfraredDeviceList.get(position).type.equals("Zigbee_Environment")) {
                Intent intent = new Intent(mContext, EnvironmentDetailsActivity.class);
                intent.putExtra("did", did);
                intent.putExtra("pwd", pwd);
                intent.putExtra("mac", mRziInfraredDeviceList.get(position).getdeviceMac());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, DeviceControlDetailsActivity.class);
                intent.putExtra("did", did);
                intent.putExtra("pwd", pwd);
                intent.putExtra("pos", position);
                intent.putExtra("type", mRziInfraredDeviceList.get(position).type);
                mContext.startActivity(intent);
            }
        } else {
            if (status == 8 || status == 9 || status == 10) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_wrongpwd), Toast.LENGTH_SHORT).show();
            } else if (status == 6) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_not_on_line), Toast.LENGTH_SHORT).show();
            } else if (status == 5) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_invalid_id), Toast.LENGTH_SHORT).show();
            } else if (status == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_connecting), Toast.LENGTH_SHORT).show();
            } else if (status == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_initialing), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_not_on_line), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The weak-password screen gets the status as the string "2", the status the alert
            // icon needs before it is shown.
            case R.id.imis_pwd_alert_iv:
                new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.tip_pwd)).setPositiveButton(mContext.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent setpwdIt = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
                        setpwdIt.putExtra("camera_pwd", pwd);
                        setpwdIt.putExtra("cameraid", did);
                        setpwdIt.putExtra("camera_name", LocalCameraData.getCameraName(did));
                        setpwdIt.putExtra("pppp_status", "" + 2);
                        mContext.startActivity(setpwdIt);
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
                controllerUpperView(pos, false);
                break;

            case R.id.imis_camera_iv:
                // Clearing doSdFlag keeps callBackRecordSchParams from opening SD playback for
                // replies that arrive after live view has been chosen.
                FinalConstants.doSdFlag = false;
                menuIndexFragment.goPlayActivity(pos, 0, false);
                controllerUpperView(pos, false);
                break;

            // SD flow: show the progress dialog and look up the latest status. For status 2, save
            // the credentials in the static sd fields and ask NativeCaller for params type 22,
            // whose reply comes back through callBackRecordSchParams.
            case R.id.imis_sd_linear:
                LogTools.d(TAG, "点击的数据-- did:" + did + ",user:" + user + ",pwd:***" + ",name:" + name + ",actualStatus:" + actualStatus);
                FinalConstants.doSdFlag = true;
                controllerUpperView(pos, false);
                startProgressDialog();
                // The last matching entry wins. If statusMap has no entry for did, actualStatus
                // keeps its previous value; that value starts at 0, which leads to the connecting
                // toast.
                for (Map.Entry<String, Integer> entry : menuIndexFragment.statusMap.entrySet()) {
                    if (did.equals(entry.getKey())) {
                        actualStatus = entry.getValue();
                    }
                }
                if (actualStatus == 6 || actualStatus == 7) {
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.camera_list_notonline));
                } else if (actualStatus == 0 || actualStatus == 1) {
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.pppp_status_connecting));
                } else if (actualStatus == 8) {
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.pppp_status_wrongpwd));
                } else if (actualStatus == 5) {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.pppp_status_invalid_id));
                } else if (actualStatus == 2) {
                    stopProgressDialog();
                    sdUser = user;
                    sdPwd = pwd;
                    sdName = name;
                    NativeCaller.PPPPGetSystemParams(did, 22);
                } else {
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.camera_list_notonline));
                }
                break;

            // The intent is not started here. It goes to LayoutControl's other-op callback
            // together with the position, and if no callback is registered the tap only closes the
            // panel.
            case R.id.imis_setting_linear:
                for (Map.Entry<String, Integer> entry : menuIndexFragment.statusMap.entrySet()) {
                    if (did.equals(entry.getKey())) {
                        actualStatus = entry.getValue();
                    }
                }
                Intent it = new Intent(mContext, SCameraSettingMainActivity.class);
                it.putExtra("cameraid", did);
                it.putExtra("camera_name", name);
                it.putExtra("camera_type_link", deviceType);
                it.putExtra("camera_pwd", pwd);
                it.putExtra("pppp_status", "" + actualStatus);
                it.putExtra("camera_source", source);
                if (LayoutControl.getOnOtherOpCallBack() != null)
                    LayoutControl.getOnOtherOpCallBack().onClickSetting(pos, did, it);
                controllerUpperView(pos, false);
                break;
            // Opens this tile's upper panel and hides the one opened before it.
            case R.id.imis_more_bottom_iv:
            case R.id.imis_more_bottom_relative:
                controllerUpperView(pos, true);
                break;

            // Hides this tile's panel directly, without updating the static click positions.
            case R.id.imis_more_upper_iv:
            case R.id.imis_more_upper_relative:
                imis_upper_linear.setVisibility(View.GONE);
                imis_more_upper_relative.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Receives recording and SD data. When doSdFlag is set, it forwards the SD status and did to
     * rHandler in a Bundle, so the activity is started on rHandler's thread.
     */
    @Override
    public void callBackRecordSchParams(String did, int record_cover_enable, int record_timer, int record_size, int record_chnl, int record_time_enable, int record_schedule_sun_0, int record_schedule_sun_1, int record_schedule_sun_2, int record_schedule_mon_0, int record_schedule_mon_1, int record_schedule_mon_2, int record_schedule_tue_0, int record_schedule_tue_1, int record_schedule_tue_2, int record_schedule_wed_0, int record_schedule_wed_1, int record_schedule_wed_2, int record_schedule_thu_0, int record_schedule_thu_1, int record_schedule_thu_2, int record_schedule_fri_0, int record_schedule_fri_1, int record_schedule_fri_2, int record_schedule_sat_0, int record_schedule_sat_1, int record_schedule_sat_2, int record_sd_status, int sdtotal, int sdfree, int audio_enble) {
        LogTools.d(TAG, "sd卡 -- did:" + did + ",record_sd_status:" + record_sd_status + ",doSdFlag:" + FinalConstants.doSdFlag);
        //控制sd状态
        if (FinalConstants.doSdFlag) {
            Message msg = rHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("sdStatus", record_sd_status);
            b.putString("sdDid", did);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {

    }

    /**
     * SD status 1 or 2 opens ITFPlayActivity for the returned did with the static sdUser, sdPwd
     * and sdName, and any other value shows the SD status toast. These credentials come from the
     * last SD tap that found a camera at status 2, not from this tile's fields.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int status = b.getInt("sdStatus");
            String did = b.getString("sdDid");
            if ((status == 1 || status == 2)) {
                Intent intent = new Intent(mContext, ITFPlayActivity.class);
                intent.putExtra("did", did);
                intent.putExtra("user", sdUser);
                intent.putExtra("pwd", sdPwd);
                intent.putExtra("name", sdName);
                LogTools.d(TAG, "跳转的数据-- did:" + did + ",user:" + sdUser + ",pwd:***" + ",name:" + sdName);
                mContext.startActivity(intent);
            } else {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.sdcard_status_info));
            }
        }
    };

    private CalendarDialog calendarDialog;

    /**
     * Shifts the static pair so that oldClickPos holds the previous tap and tempClickPos holds
     * pos. It then hides the panel of the tile at oldClickPos and, when executeFlag is true, shows
     * the panel at pos. Example: taps on tiles 3 then 5 leave old=3 and temp=5, so tile 3's panel
     * is hidden and tile 5's is shown. The first call turns -1 into 0 first, so tile 0 is the one
     * hidden.
     */
    private void controllerUpperView(int pos, boolean executeFlag) {
        if (oldClickPos == -1) {
            oldClickPos = 0;
            tempClickPos = 0;
        }

        oldClickPos = tempClickPos;
        tempClickPos = pos;

        // A position outside listSmalls is logged. The l_ and c_ fields then keep the views from
        // the previous call.
        try {
            if (executeFlag) {
                SmallCamearLayout c_smallCamearLayout = layoutControl.listSmalls.get(pos);
                c_imis_upper_linear = c_smallCamearLayout.getSImisUpperLinear();
                c_imis_more_upper_relative = c_smallCamearLayout.getSImisMoreUpperRelative();
            }
            SmallCamearLayout l_smallCamearLayout = layoutControl.listSmalls.get(oldClickPos);
            l_imis_upper_linear = l_smallCamearLayout.getSImisUpperLinear();
            l_imis_more_upper_relative = l_smallCamearLayout.getSImisMoreUpperRelative();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // When the same tile is both the old and the current one, its panel is hidden and then
        // shown again, so it ends up visible if executeFlag is true.
        if (l_imis_upper_linear != null && l_imis_upper_linear.getVisibility() == View.VISIBLE)
            l_imis_upper_linear.setVisibility(View.GONE);
        if (l_imis_more_upper_relative != null && l_imis_more_upper_relative.getVisibility() == View.VISIBLE)
            l_imis_more_upper_relative.setVisibility(View.GONE);

        if (executeFlag) {
            if (c_imis_upper_linear != null && c_imis_upper_linear.getVisibility() == View.GONE)
                c_imis_upper_linear.setVisibility(View.VISIBLE);
            if (c_imis_more_upper_relative != null && c_imis_more_upper_relative.getVisibility() == View.GONE)
                c_imis_more_upper_relative.setVisibility(View.VISIBLE);
        }
    }

    public HorizontalScrollView getSHscrollview() {
        return imis_hscrollview;
    }

    public GridView getSGridView() {
        return imis_gridview;
    }

    public TextView getSCameraName() {
        return imis_cname_tv;
    }

    public TextView getSCameraStatus() {
        return imis_status_tv;
    }

    /**
     * controllerUpperView reads this and getSImisMoreUpperRelative on other tiles taken from
     * LayoutControl.listSmalls.
     */
    public LinearLayout getSImisUpperLinear() {
        return imis_upper_linear;
    }

    public RelativeLayout getSImisMoreUpperRelative() {
        return imis_more_upper_relative;
    }

    public ImageView getLockIv() {
        return imis_lock_iv;
    }

    /**
     * The firmware version is stored per did in the system_firm preferences, and "0" is returned
     * when none is saved.
     */
    private String getSystemVer(String did) {
        String cameraSystemVer = mContext.getSharedPreferences(
                "system_firm", Context.MODE_PRIVATE).getString(did,
                "0");
        return cameraSystemVer;
    }

    /* 获取Rzi设备数据库表所有数据 */
    private List<RziInfraredDevice> getRziDeviceData(String strDID) {
        // Opens the database, reads all RZI rows for the did and then the Zigbee rows, and closes
        // it. The new list replaces mRziInfraredDeviceList, which onItemClick indexes.
        mRziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
        databaseUtils.open();
        Cursor cursor = databaseUtils.findRZIDev(strDID);
        while (cursor.moveToNext()) {
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = cursor
                    .getString(cursor
                            .getColumnIndex("mac"));
            dev.name = cursor
                    .getString(cursor
                            .getColumnIndex("name"));
            dev.type = cursor
                    .getString(cursor
                            .getColumnIndex("type"));
            mRziInfraredDeviceList.add(dev);
        }
        cursor.close();

        cursor = databaseUtils.findRZIZIGBEEDev(strDID);
        while (cursor.moveToNext()) {
            String rziMark = cursor
                    .getString(cursor
                            .getColumnIndex("mark"));
            // Only Zigbee rows whose mark starts with 80, 71 or 42 are kept, typed as Zigbee_Bulb,
            // Zigbee_Socket and Zigbee_Environment in that order. All other rows are skipped.
            if (rziMark.startsWith("80") || rziMark.startsWith("71") || rziMark.startsWith("42")) {
                RziInfraredDevice dev = new RziInfraredDevice();
                dev.mac = cursor
                        .getString(cursor
                                .getColumnIndex("mac"));
                dev.name = cursor
                        .getString(cursor
                                .getColumnIndex("name"));
                if (rziMark.startsWith("80"))
                    dev.type = "Zigbee_Bulb";
                else if (rziMark.startsWith("71"))
                    dev.type = "Zigbee_Socket";
                else if (rziMark.startsWith("42"))
                    dev.type = "Zigbee_Environment";
                mRziInfraredDeviceList.add(dev);
            }
        }

        cursor.close();

        databaseUtils.close();

        return mRziInfraredDeviceList;
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        stopProgressDialog();
    }

    /**
     * 停止转菊花
     */
    private void stopProgressDialog() {
        // The dialog is dismissed only while it is showing and the activity is not finishing.
        // Setting it to null lets startProgressDialog create a fresh dialog next time.
        if (progressDialog != null && progressDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 开始转菊花
     */
    private void startProgressDialog() {
        // An existing dialog is reused. The timeout value and this tile as OnTimeOutListener are
        // fixed when the dialog is created.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext, 10000, this);
        }
        progressDialog.show();
    }
}
