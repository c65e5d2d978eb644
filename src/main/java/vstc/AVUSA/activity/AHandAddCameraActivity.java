/*
 * Form for adding a camera by name, UID and password, prefilled with a generated default name and
 * any UID passed in the intent. getDataFrom runs before findview so the values it computes can be
 * written into the EditTexts. On confirmation, startAddCamera validates the input, strips
 * separators from the UID through getUID and sends the camera details in a broadcast limited to
 * this app's package. It then relaunches AAddNetCameraActivity with startTask 1 and CLEAR_TOP to
 * unwind the add flow.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * @Description: 二维码/序列号(识别来自二维码扫描、局域网搜索、以及WiFi一键配置的时候的设备）
 */
public class AHandAddCameraActivity extends GlobalActivity implements
        View.OnClickListener {

    private RelativeLayout back;
    private EditText et_name, et_pwd, et_did;
    private Button ok, cancel, scan;
    private Context mContext;
    private Intent data;
    private String name, did;
    /**
     * 0xFFFF is a sentinel for "no option chosen"; startAddCamera replaces it with 1 before
     * sending, and this class sets no other value.
     */
    private int option = 0xFFFF;
    private final static String TAG = "AHandAddCameraActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handadd_camera);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getDataFrom();
        findview();
    }

    private void getDataFrom() {
        Intent it = getIntent();
        name = it.getStringExtra("name");
        did = it.getStringExtra("did");
        // The intent's name is replaced by the first free localized label with a suffix from 1 to
        // 99, free meaning getCameraSameName returns false: label1 if free, else label2, and so
        // on; IPcam stays only if all 99 are taken.
        name = "IPcam";
        for (int index = 1; index < 100; index++) {
            if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema)
                    + index)) {
                name = getString(R.string.net_carema) + index;
                break;
            }
        }
        LogTools.e("name:" + name + ",did" + did);
        // Upper-cased to match the case that startAddCamera sends.
        if (did != null) {
            did = did.toUpperCase();
        }
        LogTools.e("name:" + name + ",did" + did);
    }

    private void findview() {
        et_name = (EditText) findViewById(R.id.editDevName);
        et_pwd = (EditText) findViewById(R.id.editPwd);
        et_did = (EditText) findViewById(R.id.editDID);
        et_name.setText(name);
        et_did.setText(did);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        ok = (Button) findViewById(R.id.btnAdd);
        ok.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btnCancel);
        cancel.setOnClickListener(this);
        scan = (Button) findViewById(R.id.two_code);
        scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.two_code:
                // 执行扫描操作
                Intent intent = new Intent(this, ATwoDimensionCodeScanActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnAdd:
                startAddCamera();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    private void startAddCamera() {
        String strDevName = et_name.getText().toString().trim();
        String et_uid = et_did.getText().toString().trim();
        LogTools.d("api", "输入的Uid：" + et_uid);
        // UIDs are sent and compared in upper case.
        if (et_uid != null) {
            et_uid = et_uid.toUpperCase();
        }
        LogTools.d("api", "转成大写后的Uid：" + et_uid);
        String strPwd = et_pwd.getText().toString().trim();
        // Caps the camera list at 64 entries; this runs before any field check, so a full list
        // shows only this message.
        if (LocalCameraData.listItems.size() >= 64) {
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
            return;
        }
        // Checks run in order and only the first failure is shown: empty name, empty UID, empty
        // password, UID already present, then a bad UID format. The duplicate check sees the
        // separator-stripped UID, while the format check sees the upper-cased text with
        // separators.
        if (strDevName.length() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.input_camera_name));
        } else if (et_uid.length() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.input_camera_id));
        } else if (strPwd.length() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
        } else if (!LocalCameraData.CheckCameraID(getUID(et_uid))) {
            ToastUtils.showToast(mContext,
                    getString(R.string.add_netcamera_isexists));
        } else if (!StringUtils.uidFormat(et_uid)) {
            ToastUtils.showToast(mContext, getString(R.string.uid_format_error));
        } else {

            Intent in = new Intent();
            // setPackage limits delivery to receivers in this app; the camera user is always
            // admin.
            in.setAction("object.ipcam.client.camerainforeceiver");
            in.setPackage(getPackageName());
            // Turns the sentinel into option 1, the value the receiver gets as camera_option.
            if (option == 0xFFFF) {
                option = 1;
            }
            in.putExtra("camera_option", option);
            in.putExtra("camera_name", strDevName);
            in.putExtra("cameraid", getUID(et_uid));
            in.putExtra("camera_user", "admin");// 默认为admin
            in.putExtra("camera_pwd", strPwd);
            sendBroadcast(in);

            // startTask 1 makes AAddNetCameraActivity close itself when created; CLEAR_TOP also
            // removes any screens above an existing instance of it.
            Intent ii = new Intent(this, AAddNetCameraActivity.class);
            ii.putExtra("startTask", 1);
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ii);
            finish();
        }
    }

    /**
     * Drops every hyphen and space, so "ABCD-123456 - XYZ" becomes "ABCD123456XYZ"; all other
     * characters, tabs included, are kept. The result is built by concatenating one character at a
     * time.
     */
    public String getUID(String did) {
        String newDID = new String();
        for (int i = 0; i < did.length(); i++) {
            if (did.charAt(i) != '-' && did.charAt(i) != ' ') {
                newDID += did.charAt(i);
            }
        }
        return newDID;
    }

}
