/*
 * Prompts the user to join the device's own Wi-Fi network, then starts AddDevNewActivity and
 * forwards its result to the caller. The next button checks the current SSID: a name starting with
 * "EllE." goes straight to startCheck, and any other name shows a popup whose bind button also
 * calls startCheck. startCheck stores a fixed password for the current SSID and starts
 * AddDevNewActivity with request 1003 and the type, isNewDeviceFound, locatname and shownum
 * extras. As in the previous step, the back controls clear the shared add_smart flag, and a
 * cleared flag makes this screen finish when the child returns.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

public class AddDevHint3Activity extends GlobalActivity {
    private Button next;
    private TextView textView4;
    private ImageView wifiImageview;
    private TextView title_bar_text;
    /**
     * These values are read from the launching intent in init and only forwarded to
     * AddDevNewActivity.
     */
    private boolean isNewDeviceFound = false;
    private int type;
    String locatname;
    int shownum;
    /**
     * Replaced on every showDialog call; the click handlers dismiss whichever instance the field
     * holds when they are clicked.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevhint3);
        init();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already connected to the device's own access point
                if (getCurrentSSID().startsWith("EllE.")) {
                    startCheck();
                } else {
                    showDialog(v);
                }

            }
        });

    }

    private void init() {

        TextView WifiSet = (TextView) findViewById(R.id.textView3);
        WifiSet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        next = (Button) findViewById(R.id.infra_hint2_btn_yes);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        textView4 = (TextView) findViewById(R.id.textView4);
        wifiImageview = (ImageView) findViewById(R.id.imageView1);
        View back = findViewById(R.id.title_btn_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MySharedPreferenceUtil.putBoolean(AddDevHint3Activity.this, "add_smart", false);
                AddDevHint3Activity.this.finish();
            }

        });
        Intent intent = getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        shownum = intent.getIntExtra("shownum", 300);
        // A missing type defaults to 32 (0x20), which gives the zigbee_light title.
        type = intent.getIntExtra("type", 32);
        title_bar_text.setText(getSingletitle(type));
        // Type 0x43 swaps EllE for DoorBell in the hint text and uses the _d1 images; in both
        // branches isLunarSetting picks the plain image, and otherwise the _en image is used.
        if (type == 0x43) {
            String tvString = textView4.getText().toString();
            textView4.setText(tvString.replace("EllE", "DoorBell"));
            if (LanguageUtil.isLunarSetting()) {
                wifiImageview.setBackgroundResource(R.drawable.dev_check_img_d1);
            } else {
                wifiImageview.setBackgroundResource(R.drawable.dev_check_img_en_d1);
            }
        } else {
            if (LanguageUtil.isLunarSetting()) {
                wifiImageview.setBackgroundResource(R.drawable.dev_check_img);
            } else {
                wifiImageview.setBackgroundResource(R.drawable.dev_check_img_en);
            }
        }

        // Opens the system Wi-Fi picker so the user can change networks before pressing next.
        WifiSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
            }
        });

    }

    /**
     * Returns the connected SSID with its surrounding quotes removed, or an empty string after
     * switching Wi-Fi on when there is no connection.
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
     * Shows a focusable popup centred on the given view; close only dismisses it, while bind
     * dismisses it and goes on to startCheck regardless of the SSID.
     */
    public void showDialog(View view) {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.card_notelle_checkdev,
                null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);



        View btnClose = popupWindow_view.findViewById(R.id.color_find_dialog);
        View btnBind = popupWindow_view.findViewById(R.id.bind_button);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startCheck();

            }
        });


    }

    /**
     * Saves the literal 12345678 as the password for whatever SSID is current, reading it again
     * through getCurrentSSID, then launches AddDevNewActivity for request 1003.
     */
    public void startCheck() {
        LogTools.d("smart", "AddDevHint3Activity -- 1");
        Intent intent = new Intent(AddDevHint3Activity.this, AddDevNewActivity.class);
        String password = "12345678";
        SaveDataPreferences.save(AddDevHint3Activity.this, getCurrentSSID(), password);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        intent.putExtra("locatname", locatname);
        intent.putExtra("shownum", shownum);
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk;
        isResultOk = (RESULT_OK == resultCode);

        switch (requestCode) {
            case 1003:
                // finish() does not return, so with an OK result the extras are still copied into
                // this screen's result.
                if (!MySharedPreferenceUtil.getBoolean(AddDevHint3Activity.this, "add_smart", false)) {
                    finish();
                }
                if (isResultOk) {
                    LogTools.d("smart", "AddDevHint3Activity -- 2");
                    // The device name, mac, type and ver are passed back unchanged; this byte type
                    // shadows the int field.
                    String deviceName = data.getStringExtra("deviceName");
                    long mac = data.getLongExtra("mac", 0);
                    byte type = data.getByteExtra("type", (byte) 0);
                    byte ver = data.getByteExtra("ver", (byte) 0);

                    Log.d("smart", "单品返回参数 --AddDevHint3Activity : ,deviceName:" + deviceName + ",mac:" + mac + ",type：" + type + ",ver：" + ver);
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

    /**
     * Uses the same mapping as AddDevHint2Activity: 0x20, 0x10, 0x50 and 0x43 select titles, and
     * anything else falls back to zigbee_light.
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
        // Key code 4 clears add_smart, as the title back button does, before the default key
        // handling runs.
        if (keyCode == 4) {
            MySharedPreferenceUtil.putBoolean(AddDevHint3Activity.this, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
