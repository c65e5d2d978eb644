/*
 * Bottom-anchored, full-width dialog that lists nearby 2.4 GHz Wi-Fi networks so the user can pick
 * an SSID into a caller's form. The constructor reads the scan results once through WifiAdmin and
 * fills wifiLists, so the list reflects networks at creation time. showDialog then binds the
 * caller's account and password fields and attaches the adapter; picking a row writes that SSID
 * into the account field, clears the password and closes the dialog.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import elle.home.hal.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.adapter.WifiConnAdapter;
import vstc.AVUSA.bean.WifiVo;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class WiFiSelectDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = "WiFiSelectDialog";
    private WifiConnAdapter wcAdapter;
    /**
     * Filled once in the constructor and shared with the adapter and the item listener, so list
     * positions match indices here.
     */
    private ArrayList<WifiVo> wifiLists;
    private Context mContext;
    private ListView dws_listview;
    private EditText asw_wifi_account_et;
    private EditText asw_wifi_account_pwd;

    public WiFiSelectDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        wifiLists = new ArrayList<>();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_wifi_select);

        // 设置style的属性
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f;
        window.setWindowAnimations(R.style.wifiselectAnim);

        mContext = context;


        initViews();
        initValues();
        initListener();

    }


    private void initViews() {


        dws_listview = (ListView) findViewById(R.id.dws_listview);


    }

    private void initValues() {

        initWiFiLists();

    }

    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        LogTools.d(TAG, "长度：" + size);
        for (int i = 0; i < size; i++) {
            // ScanResult.frequency is in MHz, so keeping values that start with 2 keeps 2.4 GHz
            // channels such as 2437 and drops 5 GHz ones such as 5180; an SSID seen from several
            // access points is added once per result.
            if ((tmp.get(i).frequency + "").startsWith("2")) {
                WifiVo vo = new WifiVo();
                vo.setSSID(tmp.get(i).SSID);
                LogTools.d(TAG, "SSID：" + vo.SSID);
                wifiLists.add(vo);
            }

        }
    }

    private void initListener() {
        // The item listener uses the EditText fields set in showDialog; rows exist only after
        // showDialog attaches the adapter, so those fields are set by the time a row is tapped.
        // The cursor is placed at the end of the inserted SSID.
        dws_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                asw_wifi_account_et.setText(wifiLists.get(position).SSID);
                asw_wifi_account_et.setSelection(wifiLists.get(position).SSID.length());
                asw_wifi_account_pwd.setText("");
                cancelDialog();
            }
        });
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * show() runs before the fields and adapter are assigned, and each call builds a new adapter
     * over the same list.
     */
    public void showDialog(EditText account, EditText pwd) {
        show();
        asw_wifi_account_et = account;
        asw_wifi_account_pwd = pwd;
        wcAdapter = new WifiConnAdapter(mContext, wifiLists);
        dws_listview.setAdapter(wcAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
