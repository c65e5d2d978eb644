/*
 * Shows and edits the server-side settings of one doorbell device: three on/off flags (push,
 * remove, low power) shown as toggle buttons, plus entries for renaming and deleting the device.
 * On create it loads the user id and last login token, builds the device uid from the intent's
 * mac, type and ver, and posts a query whose JSON reply fills the three state strings. Network
 * callbacks never touch views directly; they post messages to rHandler, which sets the toggles,
 * dismisses the progress dialog or shows request logs. A toggle tap sends all three flags with the
 * tapped one inverted and records the tapped toggle in toggleFlag, and a 200 reply then flips that
 * toggle and its stored state.
 */
package vstc.AVUSA.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.okhttp.Request;

import elle.home.database.HelperBenond;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.DeleteDialog;
import vstc.AVUSA.widgets.SwitchOperateDialog;

/**
 * Acts as the click listener for all six clickable views and as the progress dialog's timeout
 * listener, so a timed-out load closes the screen.
 */
public class TakePicDoorBellSettingActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {
    private String authkey;
    private RelativeLayout atd_back_relative;
    private TextView atd_name_tv;
    private LinearLayout atds_delete_linear;
    private ToggleButton atds_low_charge_tb;
    private ToggleButton atds_message_tb;
    private RelativeLayout atds_name_relative;
    private ToggleButton atds_split_tb;
    private CustomProgressDialog cProgressDialog;
    private DeleteDialog deleteDialog;
    private String deviceName;
    private LoginTokenDB loginDB;
    /**
     * Low-power flag from the reply's "lowPower" key; the text "1" or "null" counts as on, any
     * other value as off, and it stays null until a 200 reply is parsed.
     */
    private String lowState;
    private Context mContext;
    private long mac;
    /**
     * Push flag from the "pushState" key, read with the same rule: "1" or "null" means on.
     */
    private String pushState;
    /**
     * Remove flag from the "removeState" key, read with the same rule as the other two states.
     */
    private String removeState;
    private int state;
    private Byte type;
    /**
     * Device id sent with every request, built in getD1Info as mac, type and ver joined by "#".
     */
    private String uid;
    private String userid;
    private Byte ver;
    private final String TAG = "TakePicDoorBellSettingActivity";
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * Message codes handled by rHandler; any other code falls to its default branch, which shows a
     * request log.
     */
    private final int SHOW_TOGGLE_STATE = 1000;
    private final int UPDATE_TOGGLE_STATE = 1001;
    private final int DIALOG_DISMISS = 1002;
    private final int PERMISSION_DENY = 1003;
    /**
     * Which toggle the last tap targeted: 0 push, 1 remove, 2 low charge. It is read when a 200
     * update reply is handled, so it always refers to the most recent tap.
     */
    private int toggleFlag = 0;
    /**
     * Created while the activity is constructed, so it runs on the UI thread, letting OkHttp
     * callbacks change views by sending messages here.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Sets each toggle from its stored string after a successful query.
                case SHOW_TOGGLE_STATE:
                    if (TakePicDoorBellSettingActivity.this.pushState.equals("null") || TakePicDoorBellSettingActivity.this.pushState.equals("1")) {
                        TakePicDoorBellSettingActivity.this.atds_message_tb.setChecked(true);
                    } else {
                        TakePicDoorBellSettingActivity.this.atds_message_tb.setChecked(false);
                    }
                    if (TakePicDoorBellSettingActivity.this.removeState.equals("null") || TakePicDoorBellSettingActivity.this.removeState.equals("1")) {
                        TakePicDoorBellSettingActivity.this.atds_split_tb.setChecked(true);
                    } else {
                        TakePicDoorBellSettingActivity.this.atds_split_tb.setChecked(false);
                    }
                    if (TakePicDoorBellSettingActivity.this.lowState.equals("null") || TakePicDoorBellSettingActivity.this.lowState.equals("1")) {
                        TakePicDoorBellSettingActivity.this.atds_low_charge_tb.setChecked(true);
                        return;
                    } else {
                        TakePicDoorBellSettingActivity.this.atds_low_charge_tb.setChecked(false);
                        return;
                    }
                // Runs after a 200 update reply and flips the toggle named by toggleFlag, storing
                // "0" or "1" so the next tap starts from the new value. Example: pushState "1",
                // tap, onClick keeps the button checked and sends "0"; here isChecked is true, so
                // it unchecks and stores "0".
                case UPDATE_TOGGLE_STATE:
                    if (TakePicDoorBellSettingActivity.this.toggleFlag == 0) {
                        if (TakePicDoorBellSettingActivity.this.atds_message_tb.isChecked()) {
                            TakePicDoorBellSettingActivity.this.atds_message_tb.setChecked(false);
                            TakePicDoorBellSettingActivity.this.pushState = "0";
                            return;
                        } else {
                            TakePicDoorBellSettingActivity.this.atds_message_tb.setChecked(true);
                            TakePicDoorBellSettingActivity.this.pushState = "1";
                            return;
                        }
                    } else if (TakePicDoorBellSettingActivity.this.toggleFlag == 1) {
                        if (TakePicDoorBellSettingActivity.this.atds_split_tb.isChecked()) {
                            TakePicDoorBellSettingActivity.this.atds_split_tb.setChecked(false);
                            TakePicDoorBellSettingActivity.this.removeState = "0";
                            return;
                        } else {
                            TakePicDoorBellSettingActivity.this.atds_split_tb.setChecked(true);
                            TakePicDoorBellSettingActivity.this.removeState = "1";
                            return;
                        }
                    } else if (TakePicDoorBellSettingActivity.this.toggleFlag == 2) {
                        if (TakePicDoorBellSettingActivity.this.atds_low_charge_tb.isChecked()) {
                            TakePicDoorBellSettingActivity.this.atds_low_charge_tb.setChecked(false);
                            TakePicDoorBellSettingActivity.this.lowState = "0";
                            return;
                        } else {
                            TakePicDoorBellSettingActivity.this.atds_low_charge_tb.setChecked(true);
                            TakePicDoorBellSettingActivity.this.lowState = "1";
                            return;
                        }
                    } else {
                        return;
                    }
                case DIALOG_DISMISS:
                    TakePicDoorBellSettingActivity.this.stopProgressDialog();
                    return;
                case PERMISSION_DENY:
                    TakePicDoorBellSettingActivity.this.uploadToService();
                    return;
                // Carries an HTTP code and body in the message bundle and passes them to
                // ToastUtils.showRequestLog.
                default:
                    Bundle b = msg.getData();
                    int code = b.getInt("code");
                    String json = b.getString("json");
                    ToastUtils.showRequestLog(TakePicDoorBellSettingActivity.this.mContext, code, json);
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before initValues writes the name label, and
        // listeners attach last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_setting);
        this.mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        this.atd_back_relative = (RelativeLayout) findViewById(R.id.atd_back_relative);
        this.atd_name_tv = (TextView) findViewById(R.id.atd_name_tv);
        this.atds_name_relative = (RelativeLayout) findViewById(R.id.atds_name_relative);
        this.atds_delete_linear = (LinearLayout) findViewById(R.id.atds_delete_linear);
        this.atds_message_tb = (ToggleButton) findViewById(R.id.atds_message_tb);
        this.atds_split_tb = (ToggleButton) findViewById(R.id.atds_split_tb);
        this.atds_low_charge_tb = (ToggleButton) findViewById(R.id.atds_low_charge_tb);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initValues() {
        this.userid = MySharedPreferenceUtil.getString(this.mContext, "userid", "");
        this.loginDB = new LoginTokenDB(getApplicationContext());
        this.loginDB.open();
        this.authkey = this.loginDB.getLastLoginToken("dralenex", MySharedPreferenceUtil.getString(this.mContext, "accountname", ""));
        this.loginDB.close();
        Intent intent = getIntent();
        this.deviceName = intent.getStringExtra("name");
        this.mac = intent.getLongExtra("mac", 0L);
        // Boxed as Byte because getD1Info later reads byteValue to build the uid.
        this.type = Byte.valueOf(intent.getByteExtra("type", (byte) 0));
        this.state = intent.getIntExtra("state", 0);
        this.ver = Byte.valueOf(intent.getByteExtra("ver", (byte) 0));
        LogTools.d("TakePicDoorBellSettingActivity", "deviceName:" + this.deviceName + ",mac:" + this.mac + ",type:" + this.type + ",ver:" + this.ver + ",state:" + this.state);
        this.atd_name_tv.setText(this.deviceName);
        this.deleteDialog = new DeleteDialog(this.mContext);
        getD1Info();
    }

    /**
     * Shows the progress dialog, then asks the server for the device's three flags. onFailure only
     * logs, so after a network error the dialog stays up until its 30-second timeout calls
     * onTimeOut, which finishes the activity.
     */
    private void getD1Info() {
        LogTools.d("api", "获取的门铃ver:" + this.ver);
        startProgressDialog();
        // Example: mac 1234, type 3, ver 1 gives "1234#3#1".
        this.uid = this.mac + "#" + ((int) this.type.byteValue()) + "#" + ((int) this.ver.byteValue());
        String rParams = ParamsForm.getD1DeviceDatasParams(this.authkey, this.userid, this.uid);
        LogTools.d("api", "获取设备相关信息 -- rParams:" + rParams);
        this.okHttpHelper.post("https://api.doorbell.example/device/D1/show", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取设备相关信息 -- onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "获取设备相关信息 code:" + code + ",json:" + json);
                switch (code) {
                    // Code 550 leaves the progress dialog showing and calls uploadToService
                    // through the handler.
                    case 550:
                        TakePicDoorBellSettingActivity.this.rHandler.sendEmptyMessage(PERMISSION_DENY);
                        return;
                    // Code 601 dismisses the progress dialog and shows SwitchOperateDialog;
                    // clicking it signs out through BridgeService.SignOut.
                    case 601:
                        TakePicDoorBellSettingActivity.this.rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        new SwitchOperateDialog(TakePicDoorBellSettingActivity.this.mContext).showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BridgeService.SignOut(TakePicDoorBellSettingActivity.this.mContext, true);
                            }
                        });
                        return;
                    case 200:
                        TakePicDoorBellSettingActivity.this.rHandler.sendEmptyMessage(DIALOG_DISMISS);
                        // getString throws JSONException when a key is absent; then only the stack
                        // trace is printed, the toggles are not set and the states stay null.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            TakePicDoorBellSettingActivity.this.pushState = jsonObject.getString("pushState");
                            TakePicDoorBellSettingActivity.this.removeState = jsonObject.getString("removeState");
                            TakePicDoorBellSettingActivity.this.lowState = jsonObject.getString("lowPower");
                            TakePicDoorBellSettingActivity.this.rHandler.sendEmptyMessage(SHOW_TOGGLE_STATE);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        // Any other code is forwarded with its body to the handler's default
                        // branch.
                        Handler handler = TakePicDoorBellSettingActivity.this.rHandler;
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("code", code);
                        b.putString("json", json);
                        msg.setData(b);
                        msg.sendToTarget();
                        return;
                }
            }
        });
    }

    /**
     * Posts an add-device request with the current name, the uid and device type "D1"; the
     * response is only logged.
     */
    private void uploadToService() {
        String rParams = ParamsForm.getAddDeviceParams(this.authkey, this.userid, this.deviceName, this.uid, "abcdef", "D1");
        LogTools.d("api", "上传到服务器 -- rParams:" + rParams);
        this.okHttpHelper.post("https://api.doorbell.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "上传到服务器 -- onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "上传到服务器  -- code:" + code + ",json:" + json);
                switch (code) {
                }
            }
        });
    }

    private void initListener() {
        this.atd_back_relative.setOnClickListener(this);
        this.atds_name_relative.setOnClickListener(this);
        this.atds_delete_linear.setOnClickListener(this);
        this.atds_message_tb.setOnClickListener(this);
        this.atds_split_tb.setOnClickListener(this);
        this.atds_low_charge_tb.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up a stored name under the mac as decimal text each time the screen returns to the
        // front; an empty result keeps the current label.
        HelperBenond data = new HelperBenond(this);
        String newName = data.getDataName("" + this.mac);
        LogTools.d("TakePicDoorBellSettingActivity", "新名称：" + newName + ",mac:" + this.mac);
        if (!StringUtils.isEmpty(newName)) {
            this.atd_name_tv.setText(newName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atd_back_relative:
                finish();
                return;
            // Opens the rename screen with the mac as text, the current name and the boxed type
            // and ver.
            case R.id.atds_name_relative:
                Intent intent = new Intent(this, DevInfoReNameActivity.class);
                intent.putExtra("mac", this.mac + "");
                intent.putExtra("devname", this.deviceName);
                intent.putExtra("type", this.type);
                intent.putExtra("ver", this.ver);
                LogTools.d("TakePicDoorBellSettingActivity", "mac:" + this.mac + "devname:" + this.deviceName + "type:" + this.type + "ver:" + this.ver);
                startActivity(intent);
                return;
            // A ToggleButton flips itself before onClick runs, so each branch resets it to the
            // stored state and sends the inverted value; the button changes only when the 200
            // reply reaches UPDATE_TOGGLE_STATE. A state that is still null, before any reply,
            // takes the off branch and sends "1".
            case R.id.atds_message_tb:
                this.toggleFlag = 0;
                if (this.pushState != null && (this.pushState.equals("null") || this.pushState.equals("1"))) {
                    this.atds_message_tb.setChecked(true);
                    updateConfigurationInfo("0", this.removeState, this.lowState, this.toggleFlag);
                    return;
                }
                this.atds_message_tb.setChecked(false);
                updateConfigurationInfo("1", this.removeState, this.lowState, this.toggleFlag);
                return;
            case R.id.atds_split_tb:
                this.toggleFlag = 1;
                if (this.removeState != null && (this.removeState.equals("null") || this.removeState.equals("1"))) {
                    this.atds_split_tb.setChecked(true);
                    updateConfigurationInfo(this.pushState, "0", this.lowState, this.toggleFlag);
                    return;
                }
                this.atds_split_tb.setChecked(false);
                updateConfigurationInfo(this.pushState, "1", this.lowState, this.toggleFlag);
                return;
            case R.id.atds_low_charge_tb:
                this.toggleFlag = 2;
                if (this.lowState != null && (this.lowState.equals("null") || this.lowState.equals("1"))) {
                    this.atds_low_charge_tb.setChecked(true);
                    updateConfigurationInfo(this.pushState, this.removeState, "0", this.toggleFlag);
                    return;
                }
                this.atds_low_charge_tb.setChecked(false);
                updateConfigurationInfo(this.pushState, this.removeState, "1", this.toggleFlag);
                return;
            // Hands name, mac, token, user id and uid to DeleteDialog, which does the deletion
            // work.
            case R.id.atds_delete_linear:
                this.deleteDialog.showDialog(this.deviceName, this.mac, this.authkey, this.userid, this.uid);
                return;
            default:
                return;
        }
    }

    /**
     * Sends the full set of three flags on every tap, not just the changed one, using no progress
     * dialog.
     */
    private void updateConfigurationInfo(String pushState, String removeState, String lowState, final int toggleFlag) {
        // Missing or "null" states default to "1"
        String string = pushState == null ? "1" : pushState.equals("null") ? "1" : pushState;
        String string2 = removeState == null ? "1" : removeState.equals("null") ? "1" : removeState;
        String string3 = lowState == null ? "1" : lowState.equals("null") ? "1" : lowState;
        // Example: pushState "0", removeState null, lowState "1" are sent as "0", "1", "1".
        String rParams = ParamsForm.getUpdateD1DeviceDatasParams(this.authkey, this.userid, this.uid, string, string2, string3);
        this.okHttpHelper.post("https://api.doorbell.example/device/D1/update", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("TakePicDoorBellSettingActivity", "更新门铃配置信息 -- onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("TakePicDoorBellSettingActivity", " 更新信息 code:" + code + ",json:" + json);
                switch (code) {
                    // On 550 only a toast is shown; the toggle keeps its old checked state because
                    // no handler message is sent.
                    case 550:
                        ToastUtils.showToast(TakePicDoorBellSettingActivity.this.mContext, "Permission denied");
                        return;
                    // Success lets the handler flip the toggle selected by the toggleFlag field.
                    case 200:
                        TakePicDoorBellSettingActivity.this.rHandler.sendEmptyMessage(UPDATE_TOGGLE_STATE);
                        return;
                    default:
                        Handler handler = TakePicDoorBellSettingActivity.this.rHandler;
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("code", code);
                        b.putString("json", json);
                        msg.setData(b);
                        msg.sendToTarget();
                        return;
                }
            }
        });
    }

    /**
     * Creates the dialog on first use with a 30000 ms timeout that reports to onTimeOut; since
     * stopProgressDialog drops the reference, each later start builds a new one.
     */
    private void startProgressDialog() {
        if (this.cProgressDialog == null) {
            this.cProgressDialog = CustomProgressDialog.createDialog(this.mContext, 30000L, this);
        }
        this.cProgressDialog.show();
    }

    private void stopProgressDialog() {
        // Only dismisses a dialog that is showing, so repeated DIALOG_DISMISS messages do nothing.
        if (this.cProgressDialog != null && this.cProgressDialog.isShowing()) {
            this.cProgressDialog.dismiss();
            this.cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isResultOk;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (-1 == resultCode) {
            isResultOk = true;
        } else {
            isResultOk = false;
        }
        switch (requestCode) {
            // With an OK result, request code 1005 sets the label from the returned "name" extra;
            // every other request code or result is ignored.
            case 1005:
                if (isResultOk) {
                    String name = data.getStringExtra("name");
                    this.atd_name_tv.setText(name);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
