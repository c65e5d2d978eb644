/*
 * Lets the user schedule an infrared command for a camera's scene list: pick a device and an
 * action, a start time and a set of weekdays, then send the timed entry to the camera. onCreate
 * wires the views and listeners first, then getDate fills them from the Intent when editing, so
 * checkbox changes already flow into the shared date bit string. onActivityResult receives the
 * chosen device bean (result 2000) or action (result 2005), and mHandler builds and packs the
 * command into the bean. Saving sends JSON through Native_CGI.SetScenesCgi and shows a progress
 * dialog; senceCallback closes the screen on success and onTimeOut closes it on expiry.
 */
package vstc.AVUSA.rzi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.syretro.util.Fileservice;
import com.vstc.infrasevercheck.AirControlCmd;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.KeysUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.RemoteControlBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SensorTimeUtil;

import vstc2.nativecaller.Native_CGI;

public class CameraSetTimeActivity extends GlobalActivity implements View.OnClickListener, BridgeService.SenceInterface,
        CustomProgressDialog.OnTimeOutListener {

    private LinearLayout back;
    private RelativeLayout camera_device;
    private RelativeLayout device_action;
    private Button btn_save;
    private TimePicker tp1;
    private String startTime = "00:00";// 开始时间
    private String endTime = "24:00";// 结束时间
    private String did;
    /**
     * Seven '0'/'1' characters, one per weekday checkbox: character 0 belongs to ch7 and character
     * 6 to ch1. On save it is read as a binary number, so only ch1 checked gives "0000001" = 1.
     */
    StringBuilder date = new StringBuilder("0000000");
    /**
     * Action index returned by the action screen with result 2005; stays -1 until an action is
     * chosen and is passed to the command builders in mHandler case 2.
     */
    int currentIndex = -1;
    private RemoteControlBean mRemoteControlBean;
    private CustomProgressDialog progressDialog;//等待框
    private LinearLayout editLayout;
    private TextView device_name;
    private TextView device_statue;
    /**
     * Action label: in edit mode it is the last ':' segment of the "name" extra, and on save it is
     * appended to the bean name again.
     */
    String statue = " ";
    /**
     * Decrypted file content for the selected device, filled in mHandler case 2 and passed to
     * every AirControlCmd builder.
     */
    private String lib;
    private String pwd;
    /**
     * Sent as "index" in the saved JSON; defaults to 1 when editing and 0 for a new entry.
     */
    private int size;

    private CheckBox ch1, ch2, ch3, ch4, ch5, ch6, ch7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findview must run before getDate, because getWeekPlan checks boxes and only the
        // listeners set up in findview copy those states into date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_settime);
        BridgeService.setSenceInterface(this);
        findview();
        getDate();
    }

    /**
     * Reads camera id and password and, in edit mode, rebuilds the bean and the UI from the Intent
     * extras.
     */
    private void getDate() {
        Intent it = getIntent();
        did = it.getStringExtra("cameraid");
        pwd = it.getStringExtra("camera_pwd");
        boolean isEdit = it.getBooleanExtra("edit", false);
        if (isEdit) {
            mRemoteControlBean = new RemoteControlBean();
            // The "name" extra is split on ':' and needs at least three segments: type, two more
            // name parts, and the action label last.
            String[] pp = it.getStringExtra("name").split(":");
            String deviceType = pp[0];
            mRemoteControlBean.setType(deviceType);
            mRemoteControlBean.setName(pp[0] + ":" + pp[1] + ":" + pp[2]);
            mRemoteControlBean.setCmd(it.getStringExtra("cmd"));
            statue = pp[pp.length - 1];
            LogTools.api("deviceType***" + deviceType + "***pp[1]+pp[2]***" + pp[1] + pp[2] + "**statue**" + statue);
            // Messages 1 and 5 queue the device name and action label updates on mHandler, so they
            // run after onCreate returns.
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(5);
            int starttime = it.getIntExtra("time", 0);
            int data = it.getIntExtra("data", 0);
            size = it.getIntExtra("size", 1);
            LogTools.rzi("stattime***" + starttime + "***data***" + data);
            // Setting the boxes here triggers CheckBoxListener, which rebuilds date from the
            // stored week mask.
            getWeekPlan(data);
            // The "time" extra is formatted by secToTime, e.g. 30600 gives "08:30:00"; the first
            // two fields set the picker to 8:30. Values of 0 or less give "00:00".
            String t = secToTime(starttime);
            tp1.setCurrentHour(Integer.valueOf(t.split(":")[0]));
            tp1.setCurrentMinute(Integer.valueOf(t.split(":")[1]));
        }else{
            size = it.getIntExtra("size", 0);
        }
        LogTools.rzi("size" + size);
    }

    private void findview() {
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        device_name = (TextView) findViewById(R.id.device_name);
        device_statue = (TextView) findViewById(R.id.device_statue);
        camera_device = (RelativeLayout) findViewById(R.id.camera_device);
        camera_device.setOnClickListener(this);
        device_action = (RelativeLayout) findViewById(R.id.device_action);
        device_action.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.backlayout);
        back.setOnClickListener(this);
        tp1 = (TimePicker) findViewById(R.id.timePicker1);
        tp1.setIs24HourView(true);
        tp1.setCurrentHour(0);
        tp1.setCurrentMinute(0);
        tp1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker arg0, int hour, int minute) {
                // Keeps startTime as zero-padded "HH:MM"; hour 9 and minute 5 give "09:05".
                String myHour, myMinute;
                if (hour < 10) {
                    myHour = "0" + hour;
                } else {
                    myHour = "" + hour;
                }
                if (minute < 10) {
                    myMinute = "0" + minute;
                } else {
                    myMinute = "" + minute;
                }
                startTime = myHour + ":" + myMinute;
            }
        });
        btn_save = (Button) findViewById(R.id.save);
        btn_save.setOnClickListener(this);
        ch1 = (CheckBox) findViewById(R.id.id1);
        ch2 = (CheckBox) findViewById(R.id.id2);
        ch3 = (CheckBox) findViewById(R.id.id3);
        ch4 = (CheckBox) findViewById(R.id.id4);
        ch5 = (CheckBox) findViewById(R.id.id5);
        ch6 = (CheckBox) findViewById(R.id.id6);
        ch7 = (CheckBox) findViewById(R.id.id7);
        CheckBoxListener cbl = new CheckBoxListener();
        ch1.setOnCheckedChangeListener(cbl);
        ch2.setOnCheckedChangeListener(cbl);
        ch3.setOnCheckedChangeListener(cbl);
        ch4.setOnCheckedChangeListener(cbl);
        ch5.setOnCheckedChangeListener(cbl);
        ch6.setOnCheckedChangeListener(cbl);
        ch7.setOnCheckedChangeListener(cbl);
    }

    /**
     * Splits an int into four bytes, lowest byte first; 0x01020304 gives {4, 3, 2, 1}.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xff);// 最低位
        targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
        targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }

    /**
     * 把一个字节拆成8个位（高位在前）
     */
    public static byte[] getBooleanArray(byte b) {
        // Loops from the last slot back, taking the lowest bit each time, so array[0] ends up as
        // bit 7; 0x05 gives {0,0,0,0,0,1,0,1}. Only the lowest bit is read on each of the 8 steps,
        // so sign extension from >> never reaches the result.
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Restores the weekday boxes from the low byte of t. Bit 7 (data[0]) is ignored, and bits 6
     * down to 0 map to ch7 down to ch1. Because of the mirrored positions in CheckBoxListener,
     * date ends up equal to those seven bits: t = 5 checks ch3 and ch1 and gives date "0000101" =
     * 5.
     */
    private void getWeekPlan(int t) {
        byte[] b = int2byte(t);
        // Arrays.toString gives "[0, 0, ...]"; spaces are removed and the brackets cut off below,
        // leaving eight comma-separated digits.
        String time = Arrays.toString(getBooleanArray(b[0])).replaceAll(" ", "");
        String[] data = time.substring(1, time.length() - 1).split(",");
        for (int index = 0; index < data.length; index++) {
            LogTools.rzi("data[" + index + "]**" + data[index]);
            switch (index) {
            case 1:
                if (data[1].equals("0")) {
                    ch7.setChecked(false);
                } else {
                    ch7.setChecked(true);
                }
                break;
            case 2:
                if (data[2].equals("0")) {
                    ch6.setChecked(false);
                } else {
                    ch6.setChecked(true);
                }
                break;
            case 3:
                if (data[3].equals("0")) {
                    ch5.setChecked(false);
                } else {
                    ch5.setChecked(true);
                }
                break;
            case 4:
                if (data[4].equals("0")) {
                    ch4.setChecked(false);
                } else {
                    ch4.setChecked(true);
                }
                break;
            case 5:
                if (data[5].equals("0")) {
                    ch3.setChecked(false);
                } else {
                    ch3.setChecked(true);
                }
                break;
            case 6:
                if (data[6].equals("0")) {
                    ch2.setChecked(false);
                } else {
                    ch2.setChecked(true);
                }
                break;
            case 7:
                if (data[7].equals("0")) {
                    ch1.setChecked(false);
                } else {
                    ch1.setChecked(true);
                }
                break;
            }
        }
    }

    /**
     * Returns the minutes part of a minute count, e.g. 135 gives 15; values below 60, including
     * negatives, are returned unchanged.
     */
    private int getTimeMinute(int time) {
        if (time >= 60) {
            int h = time / 60;
            int m = time - (h * 60);
            time = m;
        }
        return time;
    }

    /**
     * Returns whole hours of a minute count, e.g. 135 gives 2; anything below 60 gives 0.
     */
    private int getTimeHour(int time) {
        if (time < 60) {
            return 0;
        } else {
            return time / 60;
        }
    }

    /**
     * Searches for NumberPicker children and recurses only into LinearLayout children. The first
     * nested LinearLayout that yields any picker returns its list at once, dropping pickers
     * already found at this level.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backlayout:
            finish();
            break;
        case R.id.save:
            // The picker's hour and minute go through SensorTimeUtil.getPassMinutes; that value is
            // multiplied by 60 when it is sent as "timestart".
            passStartTime =SensorTimeUtil.getPassMinutes(tp1.getCurrentHour(), tp1.getCurrentMinute());
            BigInteger src1 = new BigInteger(date.toString(), 2);// 转换为BigInteger类型
            LogTools.rzi("passStartTime" + passStartTime * 60);
            LogTools.rzi("weeks" + src1.toString());
            // The week mask is at most 127, so converting its decimal form back to an int cannot
            // overflow. Zero means no weekday is checked, and the save is refused.
            if ((Integer.valueOf(src1.toString())) == 0) {
                Toast.makeText(this, getString(R.string.defense_nodate), 1000).show();
                return;
            }
            if (mRemoteControlBean != null) {
                LogTools.e("mRemoteControlBean.getName()" + mRemoteControlBean.getName());
                // A command exists only after an action result has been handled by mHandler case
                // 2, or when an edit started with a "cmd" extra.
                if (mRemoteControlBean.getCmd() == null) {
                    Toast.makeText(this, getString(R.string.rzi_setting_action), 1000).show();
                    return;
                }
                JSONObject param = new JSONObject();
                try {
                    JSONObject alarm_arr = new JSONObject();
                    // One scene entry: slot index, enabled, time type 1, weekday mask, device name
                    // with action label, start time, device type 3 and the packed infrared
                    // command.
                    alarm_arr.put("index", size);
                    alarm_arr.put("enable", 1);
                    alarm_arr.put("timetype", 1);
                    alarm_arr.put("timevalue", Integer.valueOf(src1.toString()));
                    alarm_arr.put("name", mRemoteControlBean.getName() + ":" + statue);
                    alarm_arr.put("timestart", passStartTime * 60);
                    alarm_arr.put("devtype", 3);
                    alarm_arr.put("cmd", mRemoteControlBean.getCmd());
                    JSONArray alarm_a = new JSONArray();
                    alarm_a.put(alarm_arr);
                    param.put("action", alarm_a);
                } catch (Exception e) {
                }
                LogTools.rzi("param.toString()" + param.toString());
                Native_CGI.SetScenesCgi(did, pwd, param.toString());
                // The progress dialog stays up until senceCallback confirms or the dialog's
                // timeout fires onTimeOut.
                mHandler.sendEmptyMessage(3);
            } else {
                Toast.makeText(this, getString(R.string.rzi_setting_device), 1000).show();
            }
            break;
        case R.id.camera_device:
            Intent intent = new Intent(this, RziCameraDeviceListActivity.class);
            intent.putExtra("cameraid", did);
            startActivityForResult(intent, 2000);
            break;
        case R.id.device_action:
            if (mRemoteControlBean == null) {
                Toast.makeText(this, getString(R.string.rzi_setting_device), 1000).show();
                return;
            }
            // The device type is the text before the first ':' in the bean name; the action screen
            // uses it to offer matching actions.
            String deviceType = mRemoteControlBean.getName().split(":")[0];
            Intent i = new Intent(this, CameraTimeActionActivity.class);
            i.putExtra("cameraid", did);
            i.putExtra("devicetype", deviceType);
            startActivityForResult(i, 2001);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode: 2000 carries a device bean from the
        // device list, and 2005 carries an action index and label.
        if (resultCode == 2000) {
            // Replacing the bean drops any command built for the previous device, so a new action
            // must be chosen before saving.
            mRemoteControlBean = (RemoteControlBean) data.getSerializableExtra("bean");
            LogTools.rzi("mRemoteControlBean.getName()" + mRemoteControlBean.getName());
            if (mRemoteControlBean != null) {
                mHandler.sendEmptyMessage(1);
            }
        }else if(resultCode == 2005){
            currentIndex = data.getIntExtra("index", -1);
            statue=data.getStringExtra("statue");
            device_statue.setText(statue);
            // Message 2 loads the device's key file and builds the command for currentIndex.
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 空调控制命令
     */
    private String getAirCmd(int index) {
        // Builds an air command for an action index. Index 1000 takes its own fixed argument set;
        // indexes 0 to 14 pick one of five mode values, each paired with 24, 28 or 30, in groups
        // of three. Any other index keeps mode 0 and temperature 0.
        int indexMode, indeTemp, AIR_WIND_AUTO, AIR_WIND_RATE_AUTO, indexairOpenClose;
                    indexMode = 0;
                    indeTemp = 0;
                    AIR_WIND_AUTO = 14;
                    AIR_WIND_RATE_AUTO = 10;
                    indexairOpenClose = 1;
                    String s;
                    if (index == 1000) {
                        LogTools.rzi("cmd" + AirControlCmd.airControlCmd(lib, 0, 0, 0, 0, 15));
                        s = AirControlCmd.airControlCmd(lib, 0, 0, 0, 0, 15);
                      return  s;
                    }
                    switch (index) {
                    case 0:
                        indexMode = 1;
                        indeTemp = 24;
                        break;
                    case 1:
                        indexMode = 1;
                        indeTemp = 28;
                        break;
                    case 2:
                        indexMode = 1;
                        indeTemp = 30;
                        break;
                    case 3:
                        indexMode = 209;
                        indeTemp = 24;
                        break;
                    case 4:
                        indexMode = 209;
                        indeTemp = 28;
                        break;
                    case 5:
                        indexMode = 209;
                        indeTemp = 30;
                        break;
                    case 6:
                        indexMode = 417;
                        indeTemp = 24;
                        break;
                    case 7:
                        indexMode = 417;
                        indeTemp = 28;
                        break;
                    case 8:
                        indexMode = 417;
                        indeTemp = 30;
                        break;
                    case 9:
                        indexMode = 625;
                        indeTemp = 24;
                        break;
                    case 10:
                        indexMode = 625;
                        indeTemp = 28;
                        break;
                    case 11:
                        indexMode = 625;
                        indeTemp = 30;
                        break;
                    case 12:
                        indexMode = 641;
                        indeTemp = 24;
                        break;
                    case 13:
                        indexMode = 641;
                        indeTemp = 28;
                        break;
                    case 14:
                        indexMode = 641;
                        indeTemp = 30;
                        break;
                    }
          LogTools.rzi("indexmode***" + indexMode + "***indeTemp***" + indeTemp + "***AIR_WIND_AUTO***" + AIR_WIND_AUTO
            + "***AIR_WIND_RATE_AUTO***" + AIR_WIND_RATE_AUTO + "***indexairOpenClose***" + indexairOpenClose);
         // Each index except 1000 shares the same wind, rate and open/close arguments, 14, 10 and
         // 1.
         return AirControlCmd.airControlCmd(lib, indexMode, indeTemp, AIR_WIND_AUTO, AIR_WIND_RATE_AUTO, indexairOpenClose);
    }

    /**
     * Runs all view and dialog updates: 1 shows the device name, 2 builds the command, 3 and 4
     * show and hide the progress dialog, 5 shows the action label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                device_name.setText(MyStringUtils.infraredNameChange(CameraSetTimeActivity.this, mRemoteControlBean.getName(), mRemoteControlBean.getType()));
                if (mRemoteControlBean.getCmd() == null) {
                    // A bean without a command has no action yet, so the old action label is
                    // cleared.
                    device_statue.setText("");
                }
                break;
            case 2:
                try {
                    // The device's stored file is named by the bean name and decrypted with did +
                    // "::" + pwd; on any failure a toast is shown and the bean keeps its previous
                    // command.
                    String data = Fileservice.getInputstream(mRemoteControlBean.getName());
                    lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(CameraSetTimeActivity.this, R.string.again_refresh);
                    return;
                }catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(CameraSetTimeActivity.this, R.string.again_refresh);
                    return;
                }
                String cmd;
                String  deviceType = mRemoteControlBean.getName().split(":")[0];
                // Only "Air" uses getAirCmd; "Fan" and every other type use tvControlCmd with the
                // raw action index.
                if (deviceType.equals("Fan")) {
                    cmd = AirControlCmd.tvControlCmd(lib, currentIndex);
                } else if (deviceType.equals("Air")) {
                    LogTools.rzi("currentIndex" + currentIndex);
                    cmd = getAirCmd(currentIndex);
                } else {
                    cmd = AirControlCmd.tvControlCmd(lib, currentIndex);
                }
                LogTools.rzi("cmd**1***" + cmd);
                LogTools.rzi("cmd**2***" + InfraProtocol.packInfraSendData(cmd));
                // The packed form is what gets saved as "cmd" in the scene JSON.
                mRemoteControlBean.setCmd(InfraProtocol.packInfraSendData(cmd));
                break;
            case 3:
                startProgressDialog();
                break;
            case 4:
                stopProgressDialog();
                break;
            case 5:
                device_statue.setText(statue);
                break;
            }
        }
    };
    /**
     * Start time from the picker, set when Save is pressed.
     */
    private int passStartTime;

    @Override
    public void senceCallback(String did, String cmd, String SetScenesCgi, String respCode, String peer) {
        // Reacts only to a reply for this camera with cmd "5" and respCode "0"; any other reply
        // leaves the dialog to time out.
        if (this.did.equalsIgnoreCase(did) && cmd.equals("5") && respCode.equals("0")) {
            // The dialog is hidden through mHandler rather than directly; setResult(2001) then
            // reports a saved entry to the caller.
            mHandler.sendEmptyMessage(4);
            setResult(2001);
            finish();
        }
    }

    /**
     * Colors each box by its state and writes '1' or '0' into date at a position mirrored from the
     * box number: ch1 uses position 7 and ch7 uses position 1.
     */
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CompoundButton box = buttonView;
            switch (box.getId()) {
            case R.id.id1:
                if (box.isChecked()) {
                    ch1.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(7, date, "1");
                } else {
                    ch1.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(7, date, "0");
                }
                break;
            case R.id.id2:
                if (box.isChecked()) {
                    ch2.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(6, date, "1");
                } else {
                    ch2.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(6, date, "0");
                }
                break;
            case R.id.id3:
                if (box.isChecked()) {
                    ch3.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(5, date, "1");
                } else {
                    ch3.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(5, date, "0");
                }
                break;
            case R.id.id4:
                if (box.isChecked()) {
                    ch4.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(4, date, "1");
                } else {
                    ch4.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(4, date, "0");
                }
                break;
            case R.id.id5:
                if (box.isChecked()) {
                    ch5.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(3, date, "1");
                } else {
                    ch5.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(3, date, "0");
                }
                break;
            case R.id.id6:
                if (box.isChecked()) {
                    ch6.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(2, date, "1");
                } else {
                    ch6.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(2, date, "0");
                }
                break;
            case R.id.id7:
                if (box.isChecked()) {
                    ch7.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    date = dateToString(1, date, "1");
                } else {
                    ch7.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                    date = dateToString(1, date, "0");
                }
                break;
            }
        }
    }

    /**
     * str：日期 index：第几个（从1开始） b：要写入的状态值
     */
    private StringBuilder dateToString(int index, StringBuilder str, String b) {
        // Replaces the single character at index - 1 in place and returns the same builder, so
        // index must be between 1 and 7 for the seven-character date.
        return str.replace(index - 1, index, b);
    }

    /**
     * Creates the dialog only once, giving it 20000 and this activity as the timeout listener;
     * errors from show are swallowed.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 20000, this);
        }
        try {
            progressDialog.show();
            if (progressDialog.isShowing()) {
                Log.e("info", "startProgressDialog");
            }
        } catch (Exception e) {
        }

    }

    private void stopProgressDialog() {
        // Dismisses only while the activity is not finishing, then drops the reference so the next
        // start creates a new dialog.
        if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        Toast.makeText(this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Formats seconds as "MM:SS" with a leading "00:" under an hour, as "HH:MM:SS" from one hour
     * up, and caps at "99:59:59" once hours exceed 99. For example 3725 gives minute 62, hour 1,
     * minute 2, second 5, so "01:02:05".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; 10 and above, and negative values, are printed as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
