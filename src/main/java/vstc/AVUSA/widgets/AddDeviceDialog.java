/*
 * Full-width, top-anchored add-device menu with four choices: camera, socket, bulb and curtain.
 * Picking any of them first closes the dialog, then starts the next screen. The camera choice
 * opens the network-camera screen. The other three read the current Wi-Fi SSID and open the
 * pairing hint screen, tagged with a per-choice type code. Location details go into that hint
 * intent only when autoBinder is set, and they are read at the index currentLocatViewId, which
 * setDataVib resets to 0 during construction.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import vstc.AVUSA.activity.AAddNetCameraActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.smart.AddDevHintActivity;

public class AddDeviceDialog extends Dialog implements View.OnClickListener {
    private static final String TAG="AddDeviceDialog";
    private Context mContext;
    private LinearLayout dad_camera_linear;
    private LinearLayout dad_socket_linear;

    private LinearLayout dad_bulb_linear;

    private LinearLayout dad_curtain_linear;
    private ImageView dad_exit_iv;
    private AutoService.AutoBinder autoBinder;
    private int currentLocatViewId=0;
    private boolean isNewDeviceFound;
    public AddDeviceDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext=context;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initViews, because findViewById returns views only from
        // the inflated content.
        setContentView(R.layout.dialog_add_device);
        Window window = getWindow();
        window.setWindowAnimations(R.style.adddevicedialogAnim);

        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// Android.view.ViewGroup.LayoutParams.MATCH_PARENT
        lp.alpha = 1.0f;

        setDataVib();
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dad_exit_iv= (ImageView) findViewById(R.id.dad_exit_iv);
        dad_camera_linear = (LinearLayout) findViewById(R.id.dad_camera_linear);
        dad_socket_linear = (LinearLayout) findViewById(R.id.dad_socket_linear);
        dad_bulb_linear = (LinearLayout) findViewById(R.id.dad_bulb_linear);
        dad_curtain_linear = (LinearLayout) findViewById(R.id.dad_curtain_linear);
    }

    private void initValues() {

    }

    private void initListeners() {
        dad_exit_iv.setOnClickListener(this);
        dad_camera_linear.setOnClickListener(this);
        dad_socket_linear.setOnClickListener(this);
        dad_bulb_linear.setOnClickListener(this);
        dad_curtain_linear.setOnClickListener(this);
    }

    /**
     * Guarded by isShowing so that calling it on a dialog that is already closed does nothing.
     */
    public void cancelDialog() {
        if(isShowing())
            cancel();
    }
    public void showDialog(){
        this.show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the dialog before starting its activity, so the menu is gone when the
        // user comes back.
        switch (v.getId()){
            case R.id.dad_exit_iv:
                cancelDialog();
                break;
            case R.id.dad_camera_linear:
                cancelDialog();
                Intent in0 = new Intent(mContext, AAddNetCameraActivity.class);
                // startTask 0 is the only extra the camera screen receives from here.
                in0.putExtra("startTask", 0);
                mContext.startActivity(in0);
                break;
            case R.id.dad_socket_linear:
                cancelDialog();
                getCurrentSSID();
                // The type codes 0x10, 0x20 and 0x50 go through unchanged as the "type" extra,
                // which tells the hint screen which device was picked.
                goAddDevActivity(0x10);
                break;
            case R.id.dad_bulb_linear:
                cancelDialog();
                getCurrentSSID();
                goAddDevActivity(0x20);
                break;

            case R.id.dad_curtain_linear:
                cancelDialog();
                //跳转到设备配网页
                getCurrentSSID();
                goAddDevActivity(0x50);
                break;
        }
    }
    /**
     * Returns the connected SSID without quotes, or an empty string when Wi-Fi is not connected.
     * In the not-connected case it also asks for Wi-Fi to be switched on, so a second call can
     * succeed.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin=new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = wifiadmin.getWifiInfo().getSSID();

            // Android may report the SSID wrapped in quotes. The first and last characters are
            // dropped, so "\"Home\"" becomes Home. The null check keeps a missing SSID from
            // throwing.
            if(conssid!=null&&conssid.contains("\"")){
                conssid=conssid.substring(1,conssid.length()-1);
            }
        } else {
            PublicDefine.toggleWiFi(mContext,true);
        }
        return conssid;
    }


    private void setDataVib() {
        currentLocatViewId = 0;
    }

    /**
     * Builds the hint-screen intent with the device type and the isNewDeviceFound flag, which
     * defaults to false.
     */
    protected void goAddDevActivity(int type) {
        Intent intent = new Intent(mContext, AddDevHintActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        if (autoBinder != null) {
            // Both the location name and the device count come from the location entry at index
            // currentLocatViewId.
            intent.putExtra("locatname",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).locatname);
            intent.putExtra("shownum",autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
        }
        mContext.startActivity(intent);
    }
}
