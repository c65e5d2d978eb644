/*
 * Collects the Wi-Fi SSID and password used to add a device, starts the next setup screen and
 * passes that screen's result back to its caller. The SSID comes from the current connection. The
 * password is prefilled from a per-SSID entry in SaveDataPreferences or from the shared
 * save_ssid_pwd value, and the yes button rewrites both. The isAP extra decides whether the next
 * screen is AddDevHint3Activity or AddDevNewActivity, which is started with request 1003 and given
 * type, isNewDeviceFound, locatname and shownum unchanged. The back controls clear the shared
 * add_smart flag, and when a child returns with that flag cleared this screen finishes too.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syretro.util.ConnectAp;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.LogTools;

public class AddDevHint2Activity extends GlobalActivity {
    private Button yes;
    private Button no;
    private Button next;
    private EditText wifiSsid;
    private EditText wifiPassword;
    private ImageButton title_btn_left;
    private TextView title_bar_text;

    /**
     * These values are read from the launching intent in init; isAP picks the next screen, and the
     * others are only forwarded.
     */
    private boolean isNewDeviceFound = false;
    private boolean isAP = false;
    private int type;
    String locatname;
    int shownum;

    private String password;
    /**
     * Holds the save_ssid_pwd value read once in onCreate; onRestart reuses it without reading it
     * again.
     */
    private String ssidPwd;
    private String ssid;
    private ImageView seePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevhint2);
        init();
        yes.setOnClickListener(new Click());
        no.setOnClickListener(new Click());

        TextView WifiSet = (TextView) findViewById(R.id.txt_tips3);
        WifiSet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        WifiSet.setOnClickListener(new Click());
        // The SSID is read before the password so the per-SSID lookup has a key; when Wi-Fi is off
        // it is empty and Wi-Fi is switched on.
        ssid = getCurrentSSID();
        wifiSsid.setText(ssid);
        wifiPassword.setText(SaveDataPreferences.getString(this, ssid));
        ssidPwd = MySharedPreferenceUtil.getString(this, "save_ssid_pwd", "");
        LogTools.d("ssidPwd", "ssidPwd saved:" + !StringUtils.isEmpty(ssidPwd));
        // A remembered password takes precedence over the one stored for the SSID
        if(!StringUtils.isEmpty(ssidPwd)){
            wifiPassword.setText(ssidPwd);
        }
        seePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masking with TYPE_MASK_VARIATION isolates the variation bits, so the test
                // ignores the class bits; a hidden password becomes visible and any other
                // variation becomes hidden.
                if ((wifiPassword.getInputType() & InputType.TYPE_MASK_VARIATION)==InputType.TYPE_TEXT_VARIATION_PASSWORD){
                    wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * Runs on return from the Wi-Fi picker opened by txt_tips3 and refreshes the SSID and its
     * stored password; the remembered password still wins, using the value cached in onCreate.
     */
    protected void onRestart() {
        super.onRestart();
        ssid = getCurrentSSID();
        wifiSsid.setText(ssid);
        wifiPassword.setText(SaveDataPreferences.getString(this, ssid));
        LogTools.d("ssidPwd", "ssidPwd saved:" + !StringUtils.isEmpty(ssidPwd));
        if(!StringUtils.isEmpty(ssidPwd)){
            wifiPassword.setText(ssidPwd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk;
        isResultOk = (RESULT_OK == resultCode);

        // Only request 1003, which the yes button issues, is handled.
        switch (requestCode) {
            case 1003:
                // finish() does not stop this method, so an OK result below is still set before
                // the screen closes.
                if (!MySharedPreferenceUtil.getBoolean(AddDevHint2Activity.this, "add_smart", false)) {
                    finish();
                }
                if (isResultOk) {
                    LogTools.d("smart", "AddDevHint2Activity -- 2");
                    // The child's extras are copied into this screen's result so the caller
                    // receives the same device data; this local byte type shadows the int field,
                    // which stays unchanged.
                    String deviceName = data.getStringExtra("deviceName");
                    long mac = data.getLongExtra("mac", 0);
                    byte type = data.getByteExtra("type", (byte) 0);
                    byte ver = data.getByteExtra("ver", (byte) 0);

                    Log.d("smart", "单品返回参数 --AddDevHint2Activity : ,deviceName:" + deviceName + ",mac:" + mac + ",type：" + type + ",ver：" + ver);
                    Intent it = new Intent();
                    it.putExtra("deviceName", deviceName);
                    it.putExtra("mac", mac);
                    it.putExtra("type", type);
                    it.putExtra("ver", ver);
                    setResult(RESULT_OK, it);
                    finish();
                }
                break;
        }
    }

    private void init() {

        yes = (Button) findViewById(R.id.infra_hint2_btn_yes);
        no = (Button) findViewById(R.id.infra_hint2_btn_no);
        wifiSsid = (EditText) findViewById(R.id.login_edit_account);
        wifiPassword = (EditText) findViewById(R.id.login_edit_pwd);
        seePassword = (ImageView) findViewById(R.id.see_password);
        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MySharedPreferenceUtil.putBoolean(AddDevHint2Activity.this, "add_smart", false);
                AddDevHint2Activity.this.finish();
            }
        });

        Intent intent = getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        isAP = intent.getBooleanExtra("isAP", false);
        locatname = intent.getStringExtra("locatname");
        // Defaults are shownum 300 and type 32, which is 0x20 and therefore selects the
        // zigbee_light title.
        shownum = intent.getIntExtra("shownum", 300);
        type = intent.getIntExtra("type", 32);
        title_bar_text.setText(getSingletitle(type));


    }

    /**
     * Returns the connected SSID without its quotes, so a reported "Home" in quotes becomes Home;
     * when Wi-Fi is not connected it asks for Wi-Fi to be switched on and returns an empty string.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // Strip the surrounding quotes from the reported SSID
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;

    }

    /**
     * Maps the device type code to a title string; any unlisted code falls back to zigbee_light,
     * the same as 0x20.
     */
    public String getSingletitle(int title) {
        String singletitle = getString(R.string.zigbee_light);
        if (title == 0x20) {
            singletitle = getString(R.string.zigbee_light);
        } else if (title == 0x10) {
            singletitle = getString(R.string.syretro_sit);
        } else if (title == 0x50) {
            singletitle = getString(R.string.syretro_curtain);
        } else if (title == 0x43) {
            singletitle = getString(R.string.takepic);
        }
        return singletitle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 clears add_smart, as the title back button does, and then defers to the
        // default key handling.
        if (keyCode == 4) {
            MySharedPreferenceUtil.putBoolean(AddDevHint2Activity.this, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }

    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.infra_hint2_btn_yes:

                    LogTools.d("smart", "AddDevHint2Activity -- 1");
                    Intent intent = new Intent();

                    // On the AP path the SSID and its cipher type are saved under the key "key",
                    // joined by a colon, so SSID Home with cipher X is stored as Home:X.
                    if (isAP) {
                        LogTools.d("smart", "AddDevHint2Activity -- isAP");
                        intent.setClass(AddDevHint2Activity.this, AddDevHint3Activity.class);
                        String wifitype = new ConnectAp(AddDevHint2Activity.this).getCipherType(AddDevHint2Activity.this, wifiSsid.getText().toString());
                        SaveDataPreferences.save(AddDevHint2Activity.this, "key", "" + wifiSsid.getText().toString() + ":" + wifitype);
                    } else {
                        LogTools.d("smart", "AddDevHint2Activity -- not isAP");
                        intent.setClass(AddDevHint2Activity.this, AddDevNewActivity.class);
                    }
                    // The typed password is saved both as the remembered password and under the
                    // SSID, so the next visit prefills it by either route.
                    password = wifiPassword.getText().toString();
                    MySharedPreferenceUtil.putString(AddDevHint2Activity.this, "save_ssid_pwd", password);
                    SaveDataPreferences.save(AddDevHint2Activity.this, wifiSsid.getText().toString(), wifiPassword.getText().toString());
                    intent.putExtra("type", type);
                    intent.putExtra("isNewDeviceFound", isNewDeviceFound);
                    intent.putExtra("locatname", locatname);
                    intent.putExtra("shownum", shownum);
                    // Request code 1003 routes the child's result to onActivityResult, which
                    // forwards it upward.
                    startActivityForResult(intent, 1003);

                    break;
                case R.id.infra_hint2_btn_no:
                    AddDevHint2Activity.this.finish();
                    break;

                case R.id.txt_tips3:
                    Intent intent2 = new Intent();
                    intent2.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent2);
                    break;
                default:
                    break;
            }

        }
    }

}
