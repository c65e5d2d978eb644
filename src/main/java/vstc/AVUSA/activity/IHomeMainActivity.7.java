package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.adapter.MenuAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.fragment.MenuMoreFragment;
import vstc.AVUSA.fragment.MenuSafeFragment;
import vstc.AVUSA.fragment.MeuAllAlamMessageFragment;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.smart.AddDevHintActivity;
import vstc.AVUSA.smart.TAddTakePicDoorBellActivity;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.MyAccountNameSharedPreferenceUtil;
import vstc.AVUSA.widgets.CircleImageView;
import vstc.AVUSA.widgets.NoScrollViewPager;
import vstc.AVUSA.widgets.StatusBarUtil;


@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    public static DrawerLayout am_drawerlayout;
    public static LinearLayout ahm_toolbar_linear;
    private NavigationView am_navigation;
    private TextView amt_index_tv;
    private ImageView amt_main_toggle_iv;

    private LinearLayout amm_index_linear, amm_safe_linear, amm_message_linear, amm_more_linear;
    private ImageView amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg;
    private ImageView amm_index_left_iv, amm_safe_left_iv, amm_message_left_iv, amm_more_left_iv;
    private ImageView amm_index_arrow_iv, amm_safe_arrow_iv, amm_message_arrow_iv, amm_more_arrow_iv;
    private NoScrollViewPager am_viewpager;
    private CircleImageView amm_user_head;
    private TextView amm_nickname;
    public ImageView ihmtb_add_iv, ihmtb_rotate_iv;

    private ArrayList<BaseMenuFragment> fragList = new ArrayList<>();
    private MenuAdapter menuAdapter;

    private int currentLocatViewId;
    private Context mContext;
    private String accountName;

    private ServiceConnection connection;
    private AutoService.AutoBinder autoBinder;

    private boolean isNewDeviceFound;

    private Dialog infoDialog;

    private ServiceConnection sConnection;
    private AutoService.AutoBinder dpBinder;
    private ImageView amm_safe_red_iv;
    private CustomProgressDialog cProgressDialog;

    private DatabaseUtil dbUtil;
    private ProgressDialog progressDialog;
    Handler menuUpdateHandler;

    private boolean isHideInfo;
    private ImageButton show_updateinfo;
    private RelativeLayout detail_ll2, update_rl;
    private String ver;
    private String downloadurl = null;


    private void initViews() {
        am_drawerlayout = (DrawerLayout) findViewById(R.id.am_drawerlayout);
        am_navigation = (NavigationView) findViewById(R.id.am_navigation);
        amt_index_tv = (TextView) findViewById(R.id.amt_index_tv);
        ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
        ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
        ahm_toolbar_linear = (LinearLayout) findViewById(R.id.ahm_toolbar_linear);

        getLayoutInflater().inflate(R.layout.activity_main_menu, am_navigation);
        amm_index_linear = (LinearLayout) findViewById(R.id.amm_index_linear);
        amm_safe_linear = (LinearLayout) findViewById(R.id.amm_safe_linear);
        amm_message_linear = (LinearLayout) findViewById(R.id.amm_message_linear);
        amm_more_linear = (LinearLayout) findViewById(R.id.amm_more_linear);
        amm_index_bg = (ImageView) findViewById(R.id.amm_index_bg);
        amm_safe_bg = (ImageView) findViewById(R.id.amm_safe_bg);
        amm_message_bg = (ImageView) findViewById(R.id.amm_message_bg);
        amm_more_bg = (ImageView) findViewById(R.id.amm_more_bg);
        amm_index_left_iv = (ImageView) findViewById(R.id.amm_index_left_iv);
        amm_safe_left_iv = (ImageView) findViewById(R.id.amm_safe_left_iv);
        amm_message_left_iv = (ImageView) findViewById(R.id.amm_message_left_iv);
        amm_more_left_iv = (ImageView) findViewById(R.id.amm_more_left_iv);
        amm_index_arrow_iv = (ImageView) findViewById(R.id.amm_index_arrow_iv);
        amm_safe_arrow_iv = (ImageView) findViewById(R.id.amm_safe_arrow_iv);
        amm_message_arrow_iv = (ImageView) findViewById(R.id.amm_message_arrow_iv);
        amm_more_arrow_iv = (ImageView) findViewById(R.id.amm_more_arrow_iv);

        amt_main_toggle_iv = (ImageView) findViewById(R.id.amt_main_toggle_iv);
        am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
        amm_user_head = (CircleImageView) findViewById(R.id.amm_user_head);
        amm_nickname = (TextView) findViewById(R.id.amm_nickname);

        amm_safe_red_iv = (ImageView) findViewById(R.id.amm_safe_red_iv);
    }


    private void initValues() {
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        StatusBarUtil.setTranslucentForDrawerLayout(this, am_drawerlayout, 0);
        fragList.clear();
        fragList.add(new MenuIndexFragment(dpBinder, this));
        fragList.add(new MenuSafeFragment());
        fragList.add(new MeuAllAlamMessageFragment());
        fragList.add(new MenuMoreFragment());
        menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
        am_viewpager.setAdapter(menuAdapter);
        am_viewpager.setCurrentItem(0);
        setAddOrLayoutButton(LocalCameraData.listItems.size());
        MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
    }


    private void initListener() {
        amm_index_linear.setOnClickListener(this);
        amm_safe_linear.setOnClickListener(this);
        amm_message_linear.setOnClickListener(this);
        amm_more_linear.setOnClickListener(this);
        amt_main_toggle_iv.setOnClickListener(this);
        amt_index_tv.setOnClickListener(this);
        amm_user_head.setOnClickListener(this);
        ihmtb_add_iv.setOnClickListener(this);
        ihmtb_rotate_iv.setOnClickListener(this);
    }

    private void setAddOrLayoutButton(int size) {
        if (size != 0 && size != 1) {
            ihmtb_rotate_iv.setVisibility(View.VISIBLE);
        } else {
            ihmtb_rotate_iv.setVisibility(View.GONE);
        }
        if (size == 0) {
            ihmtb_add_iv.setVisibility(View.GONE);
        } else {
            ihmtb_add_iv.setVisibility(View.VISIBLE);
        }
    }

    private void setBackgroundGone(ImageView iamge1, ImageView image2, ImageView image3, ImageView image4) {
        iamge1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image4.setVisibility(View.GONE);
    }

    private void setLeftImageResource(boolean index, boolean safe, boolean msg, boolean more) {
        if (index) {
            amm_index_left_iv.setImageResource(R.drawable.ic_menu_index);
        } else {
            amm_index_left_iv.setImageResource(R.drawable.ic_menu_index_press);
        }
        if (safe) {
            amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe);
        } else {
            amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe_press);
        }
        if (msg) {
            amm_message_left_iv.setImageResource(R.drawable.ic_menu_message);
        } else {
            amm_message_left_iv.setImageResource(R.drawable.ic_menu_message_press);
        }
        if (more) {
            amm_more_left_iv.setImageResource(R.drawable.ic_menu_more);
        } else {
            amm_more_left_iv.setImageResource(R.drawable.ic_menu_more_press);
        }

    }


    class MyOnclickListener implements View.OnClickListener {
        public MyOnclickListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dad_exit_iv:
                    infoDialog.dismiss();
                    break;
                case R.id.dad_doorbell_linear:
                    infoDialog.dismiss();
                    Intent intent = new Intent(mContext, AAddNetCameraActivity.class);
                    intent.putExtra("camera_type", 1);
                    startActivityForResult(intent, 201);
                    break;
                case R.id.dad_camera_linear:
                    infoDialog.dismiss();
                    Intent in = new Intent(mContext, AAddNetCameraActivity.class);
                    in.putExtra("camera_type", 0);
                    in.putExtra("startTask", 0);
                    mContext.startActivity(in);
                    break;
                case R.id.dad_socket_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x10);
                    break;
                case R.id.dad_bulb_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x20);
                    break;
                case R.id.dad_curtain_linear:
                    infoDialog.dismiss();
                    getCurrentSSID();
                    goAddDevActivity(0x50);
                    break;
                case R.id.dad_takepic_linear:
                    infoDialog.dismiss();
                    Intent takepicIntent = new Intent(mContext,TAddTakePicDoorBellActivity.class);
                    startActivityForResult(takepicIntent, 1003);
            }
        }

    }

    private void safeRedControl(boolean isDelete) {
        MyAccountNameSharedPreferenceUtil.getInstance(mContext);
        int updateNum = MyAccountNameSharedPreferenceUtil.getInt(mContext, "need_updatenum", 0);
        if (updateNum > 0) {
            if (isDelete) {
                amm_safe_red_iv.setVisibility(View.VISIBLE);
            } else {
                amm_safe_red_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_updateinfo:
                if (isHideInfo) {
                    isHideInfo = false;
                    detail_ll2.setVisibility(View.GONE);
                    show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
                } else {
                    isHideInfo = true;
                    detail_ll2.setVisibility(View.VISIBLE);
                    show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
                }
                break;
            case R.id.know:
                saveUpdateVer(ver);
                update_rl.setVisibility(View.GONE);
                break;
            case R.id.updatebutton:
                if (isSDCardValid()) {
                    try {
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setTitle(getResources().getText(R.string.downloading));
                        progressDialog.setMessage(getResources().getText(R.string.downwait));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        downLoad(downloadurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.amm_user_head:
                Intent intent = new Intent(mContext, UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.amm_index_linear:
                menuUpdateHandler.sendEmptyMessage(200);
                break;
            case R.id.amm_safe_linear:
                menuUpdateHandler.sendEmptyMessage(201);
                break;
            case R.id.amm_message_linear:
                menuUpdateHandler.sendEmptyMessage(202);
                break;
            case R.id.amm_more_linear:
                menuUpdateHandler.sendEmptyMessage(203);
                break;
            case R.id.amt_main_toggle_iv:
            case R.id.amt_index_tv:
                am_drawerlayout.openDrawer(Gravity.START);
                break;
            case R.id.ihmtb_add_iv:
                showAddDeviceDialog();
                break;
            case R.id.ihmtb_rotate_iv:
                int count = LocalCameraData.listItems.size();
                if (count == 0) {
                    ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
                } else {
                    Intent in = new Intent(mContext, IFourPlayActivity.class);
                    in.putExtra("enteractivity", "maintofour");
                    startActivity(in);
                }
                break;
        }
    }

    public void showAddDeviceDialog() {
        infoDialog = new infoDialog(mContext, R.style.ResultErrDialog);
        android.view.WindowManager.LayoutParams lp = infoDialog.getWindow()
                .getAttributes();
        infoDialog.getWindow().setGravity(Gravity.TOP);
        Window win = infoDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    public class infoDialog extends Dialog {


        private Context ctxt;


        public infoDialog(Context context, int theme) {
            super(context, theme);
            this.ctxt = context;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_add_device_new);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ImageView dad_exit_iv = (ImageView) findViewById(R.id.dad_exit_iv);

            LinearLayout dad_doorbell_linear = (LinearLayout) findViewById(R.id.dad_doorbell_linear);
            TextView doorbellTv = (TextView) findViewById(R.id.dad_doorbell_tv);

            LinearLayout dad_camera_linear = (LinearLayout) findViewById(R.id.dad_camera_linear);
            TextView cameraTv = (TextView) findViewById(R.id.dad_camera_tv);

            LinearLayout dad_socket_linear = (LinearLayout) findViewById(R.id.dad_socket_linear);
            TextView socketTv = (TextView) findViewById(R.id.dad_socket_tv);

            LinearLayout dad_bulb_linear = (LinearLayout) findViewById(R.id.dad_bulb_linear);
            TextView bulbTv = (TextView) findViewById(R.id.dad_bulb_tv);

            LinearLayout dad_curtain_linear = (LinearLayout) findViewById(R.id.dad_curtain_linear);
            TextView curtainTv = (TextView) findViewById(R.id.dad_curtain_tv);


            LinearLayout dad_takepic_linear = (LinearLayout) findViewById(R.id.dad_takepic_linear);
            TextView takepicTv = (TextView) findViewById(R.id.dad_takepic_tv);


            Display d = IHomeMainActivity.this.getWindowManager().getDefaultDisplay();

            android.view.WindowManager.LayoutParams p = getWindow()
                    .getAttributes();
            p.height = d.getHeight();


            getWindow().setAttributes(p);

            dad_exit_iv.setOnClickListener(new MyOnclickListener());
            dad_camera_linear.setOnClickListener(new MyOnclickListener());
            dad_doorbell_linear.setOnClickListener(new MyOnclickListener());
            dad_socket_linear.setOnClickListener(new MyOnclickListener());
            dad_bulb_linear.setOnClickListener(new MyOnclickListener());
            dad_curtain_linear.setOnClickListener(new MyOnclickListener());
            dad_takepic_linear.setOnClickListener(new MyOnclickListener());

            getWindow().setWindowAnimations(R.style.adddevicedialogAnim);
        }
    }


    public String getCurrentSSID() {

        WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = mWifiAdmin.getWifiInfo().getSSID();
            // the reported SSID is wrapped in quotes
            if (conssid != null && conssid.contains("\""))
            {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(mContext, true);
        }
        return conssid;
    }

    public void switchToMsg() {
        ihmtb_rotate_iv.setVisibility(View.GONE);
        ihmtb_add_iv.setVisibility(View.GONE);
        setBackgroundGone(amm_message_bg, amm_index_bg, amm_safe_bg, amm_more_bg);
        setBackgroundGone(amm_message_arrow_iv, amm_safe_arrow_iv, amm_index_arrow_iv, amm_more_arrow_iv);
        setLeftImageResource(true, true, false, true);
        am_viewpager.setCurrentItem(2);
        amt_index_tv.setText(getString(R.string.msg_centure_alarm));
    }

    protected void goAddDevActivity(int type) {
        Intent intent = new Intent(mContext, AddDevHintActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        intent.putExtra("locatname", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).locatname);
        intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
        startActivityForResult(intent, 1003);
    }

    private void userBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        Boolean.valueOf(bindService(bindIntent, connection,
                Context.BIND_AUTO_CREATE));
    }

    private void userUnbindService() {
        try {
            unbindService(connection);
        } catch (Exception e) {

        }

    }


    private void setDataVib() {
        currentLocatViewId = 0;
    }


    public AutoService.AutoBinder getAutoBinder() {
        return this.dpBinder;
    }

    private void dpBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        mContext.bindService(bindIntent, sConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void ZigbeeCallback(String did, String type, String cmd, String result,
                               String data) {
        if (type.equals("2") && cmd.equals("7") && result.equals("0")) {
            dbUtil.deleteRZIZIGBEEDataForDid(did);
            try {
                JSONArray jArray = new JSONArray(data);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    // the first eight space-separated fields of the command make up the MAC
                    String[] param = j.getString("cmd").split(" ");
                    String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
                    dbUtil.insertRZIZIGBEEData(did, type, mac, param[8] + " " + param[9], j.getString("name"), "admin");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 30 * 1000L, this);
        }
        if (!IHomeMainActivity.this.isFinishing()) {
            cProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
    }
}
