/*
 * Collects the Wi-Fi name and password the doorbell should join, then starts TSearchActivity with
 * request code 1003 and relays its device result back to the caller. On start the name is
 * prefilled from the phone's current connection when that network is in the 2.4 GHz band and its
 * name does not start with "DoorBell", and a password saved earlier for that name is filled in.
 * Two flags track whether the name is non-empty and the password has at least 8 characters, and
 * the Next button is enabled only when both hold. Tapping the name field opens WiFiSelectDialog,
 * and backing out clears the "add_smart" shared-preference flag.
 */
package vstc.AVUSA.smart;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.util.List;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.able.MyTextWatcher;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.WiFiSelectDialog;

public class TSelectWiFiActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG=TSelectWiFiActivity.class.getSimpleName();
    private Context mContext;
    private ImageButton asw_back_ib;
    private EditText asw_wifi_account_et,asw_wifi_pwd_et;
    private Button asw_next_btn;
    private String currentSSID;
    /**
     * mEtWiFiAccountFlag means the name field is non-empty, and mEtWiFiPwdFlag means the password
     * is long enough (or was restored from storage); each text watcher checks the other flag
     * before enabling Next.
     */
    private boolean mEtWiFiAccountFlag,mEtWiFiPwdFlag;
    private RelativeLayout asw_whole_relative;
    private WiFiSelectDialog wiFiSelectDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        asw_back_ib = (ImageButton) findViewById(R.id.asw_back_ib);

        asw_wifi_account_et = (EditText) findViewById(R.id.asw_wifi_account_et);
        asw_wifi_pwd_et = (EditText) findViewById(R.id.asw_wifi_pwd_et);
        asw_next_btn = (Button) findViewById(R.id.asw_next_btn);

        asw_whole_relative = (RelativeLayout) findViewById(R.id.asw_whole_relative);
    }

    private void initValues() {
        // Reads the connected SSID; when Wi-Fi is off, getCurrentSSID asks for it to be turned on
        // and returns an empty name.
        currentSSID = getCurrentSSID();
        if(!StringUtils.isEmpty(currentSSID)) {
            // A network whose name starts with "DoorBell" is not offered as the target, so the
            // field is cleared and the hint asks the user to pick a network.
            if(!currentSSID.startsWith("DoorBell")) {
                WifiManager mWifi = (WifiManager) getSystemService(WIFI_SERVICE);
                List<ScanResult> wList = mWifi.getScanResults();
                for (ScanResult result : wList) {
                    if (result.SSID.equals(currentSSID)) {
                        int frequency = result.frequency;
                        // The band is judged by the first digit of the frequency in MHz: 2437
                        // gives "2437", which starts with "2", so the name is prefilled; 5180
                        // starts with "5", so the field is cleared and the hint is shown instead.
                        if ((frequency + "").startsWith("2")) {
                            asw_wifi_account_et.setText(currentSSID);
                            asw_wifi_account_et.setSelection(currentSSID.length());
                            mEtWiFiAccountFlag = true;
                        } else if ((frequency + "").startsWith("5")) {
                            asw_wifi_account_et.setText("");
                            asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
                        }
                        // Stops at the first scan result with a matching SSID; if none matches,
                        // the name field is left as it was.
                        break;
                    }
                }
            }else{
                asw_wifi_account_et.setText("");
                asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
            }

        }


        wiFiSelectDialog = new WiFiSelectDialog(mContext);

        // Looks up a password previously saved under the current SSID by the Next click handler,
        // so a repeat setup on the same network needs no retyping.
        String ssidPwd = MySharedPreferenceUtil.getD1Info(mContext,currentSSID);
        LogTools.d("api", "get ssd"+currentSSID);

        if(!StringUtils.isEmpty(ssidPwd)) {
            asw_wifi_pwd_et.setText(ssidPwd);
            mEtWiFiPwdFlag = true;
            // onCreate calls initListener only after this method, so these setText calls trigger
            // no text watcher; the flags and the Next button state therefore have to be set by
            // hand here.
            if (asw_wifi_account_et.length() > 0) {
                mEtWiFiAccountFlag = true;

                asw_next_btn.setEnabled(true);
                asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
            }
        }
    }

    private void initListener() {
        asw_back_ib.setOnClickListener(this);
        asw_next_btn.setOnClickListener(this);

        // A non-empty name sets its flag, and enables Next only if the password flag is already
        // set; clearing the name always disables Next.
        asw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    mEtWiFiAccountFlag = true;
                    if(mEtWiFiPwdFlag){
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                    }
                }else{
                    mEtWiFiAccountFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });

        asw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The password counts as valid at 8 or more characters (length > 7); with 7 or
                // fewer the flag drops and Next is disabled, whatever the name field holds.
                if(s.length()>7){
                    mEtWiFiPwdFlag = true;
                    if(mEtWiFiAccountFlag){
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                    }
                }else{
                    mEtWiFiPwdFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });

        // Every touch on the name field opens the selection dialog, which receives both fields;
        // returning true consumes the event, so the field itself does not take the touch.
        asw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wiFiSelectDialog.showDialog(asw_wifi_account_et,asw_wifi_pwd_et);
                return true;
            }
        });

        // Touching the page background hides the soft keyboard; returning false lets the touch
        // continue through normal handling.
        asw_whole_relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(asw_wifi_pwd_et.getWindowToken(),0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asw_back_ib:
                MySharedPreferenceUtil.putBoolean(mContext,"add_smart",false);
                finish();
                break;

            case R.id.asw_next_btn:
                // Stores the trimmed password under the typed name, which is the key initValues
                // reads back on the next visit if the phone is on that network.
                MySharedPreferenceUtil.saveD1Info(mContext,asw_wifi_account_et.getText().toString(), asw_wifi_pwd_et.getText().toString().trim());
                Intent intent = new Intent(mContext, TSearchActivity.class);
                intent.putExtra("wifiName",asw_wifi_account_et.getText().toString());
                intent.putExtra("wifiPwd",asw_wifi_pwd_et.getText().toString());
                LogTools.d(TAG,"wifi名称："+asw_wifi_account_et.getText().toString());
                LogTools.d("api","wifi名称："+asw_wifi_account_et.getText().toString());
                LogTools.d("api", "save ssd"+currentSSID);
                // The same request code 1003 is used here as in the previous screen;
                // onActivityResult below matches on it.
                startActivityForResult(intent, 1003);
                break;
        }
    }

    /**
     * 获取当前WiFi名称
     */
    public String getCurrentSSID(){
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        // Only when Wi-Fi is connected is the SSID read; it may come back wrapped in double
        // quotes.
        if(PublicDefine.isWiFiConnect(TSelectWiFiActivity.this)==true){
            conssid = wifiadmin.getWifiInfo().getSSID();
            // When a quote is present, the first and last characters are dropped, so "\"Home\""
            // becomes "Home".
            if(conssid!=null&&conssid.contains("\"")){
                conssid = conssid.substring(1, conssid.length()-1);//避免WiFi名称前后出现双引号
            }
        }else{
            Log.e("vst", "wifi not connect,auto enable wifi");
            // When not connected, Wi-Fi is switched on and an empty name is returned, so nothing
            // is prefilled on this start.
            PublicDefine.toggleWiFi(TSelectWiFiActivity.this, true);
        }
        return conssid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean result_ok = false;
        if (-1 == resultCode) {
            result_ok = true;
        }
        switch (requestCode) {
            case 1003:
                // A false "add_smart" flag closes this screen as well; a successful result is
                // still copied and passed up below.
                if (false == MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false)) {
                    finish();
                }

                if (result_ok) {
                    String deviceName = data.getStringExtra("deviceName");
                    long mac = data.getLongExtra("mac", 0l);
                    byte type = data.getByteExtra("type", (byte) 0);
                    byte ver = data.getByteExtra("ver", (byte) 0);

                    Intent it = new Intent();
                    it.putExtra("deviceName", deviceName);
                    it.putExtra("mac", mac);
                    it.putExtra("type", type);
                    it.putExtra("ver", ver);

                    setResult(-1, it);
                    finish();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key clears "add_smart" just as the on-screen back button does, before super
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }


}
