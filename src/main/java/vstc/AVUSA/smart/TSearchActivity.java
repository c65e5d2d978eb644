/*
 * Guides the user through joining a doorbell device to the home Wi‑Fi network passed in the
 * launching intent. It lists nearby access points whose SSID starts with "DoorBell" or, ignoring
 * case, "ELLE.DB", and joins the one picked in BindSmartDialog. Once the phone is on such a
 * network, a UDP search finds the device and a config packet, queued through the bound
 * AutoService, hands it the home SSID and password. On the device's 0x04 reply the phone rejoins
 * home and registers the device with the server, then saves it locally. rHandler runs these steps
 * on the main thread, and onedev carries the device's name, mac, type and ver between them.
 */
package vstc.AVUSA.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.syretro.util.ConnectAp;
import com.squareup.okhttp.Request;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.able.BindSmartCallBack;
import vstc.AVUSA.apconnection.WifiConfig;
import vstc.AVUSA.apconnection.WifiReceiver;
import vstc.AVUSA.bean.BindSmartBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utils.WifiUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.BindSmartDialog;
import vstc.AVUSA.widgets.BindWifiDialog;

/**
 * Acts as its own click, Wi‑Fi broadcast and progress‑timeout listener; the networkConnected
 * callback from WifiReceiver is what starts the device search.
 */
public class TSearchActivity extends GlobalActivity implements View.OnClickListener, WifiReceiver.WifiBroadcastDao, CustomProgressDialog.OnTimeOutListener {
    private final String TAG = "api";
    private Context mContext;
    private BindSmartDialog bindSmartDialog;
    /**
     * Set when AutoService connects and cleared on disconnect; every packet to the device is
     * queued through it.
     */
    private AutoService.AutoBinder autoBinder;
    private BindWifiDialog bindWifiDialog;
    private ConnectAp connectAp;
    private ImageButton as_back_ib;
    /**
     * Rebuilt on each initWiFiLists call from the doorbell‑like SSIDs and handed to
     * bindSmartDialog.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<>();
    private ImageView as_search_btn;
    private AnimationDrawable animationDrawable;
    private ArrayList<OneDev> devs;
    /**
     * Message codes handled by rHandler; stopSearch is accepted there but does nothing.
     */
    private final int SEARCH_DEVICE = 100;
    private final int WIFI_CONNECT_BACK = 101;
    private static final int HIDE_PROGRESS = 102;
    private static final int SHOW_PROGRESS = 103;
    private static final int stopSearch = 105;
    CheckNewDevice udpchecknew;
    /**
     * Device being bound: devname comes from the dialog, mac/type/ver from the UDP search, and it
     * is written to the local database only after the server accepts it.
     */
    private OneDev onedev;
    private Intent intent;
    /**
     * wifiName and wifiPwd are the home network from the launching intent; wifiType is its cipher,
     * one of "no", "wep" or "wpa", used to rejoin it in WIFI_CONNECT_BACK.
     */
    private String wifiName;
    private String wifiPwd;
    private String wifiType;
    /**
     * SSID the phone is on, refreshed in networkConnected and checked in WIFI_CONNECT_BACK to tell
     * whether the phone still sits on the device access point.
     */
    private String conssid;
    private LoginTokenDB loginDB;
    /**
     * Created lazily by startProgressDialog and set back to null once dismissed.
     */
    private CustomProgressDialog cProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
        as_search_btn = (ImageView) findViewById(R.id.as_search_btn);
    }

    private void initValues() {
        // Binding is asynchronous, so autoBinder stays null until onServiceConnected runs.
        userBindService();
        loginDB = new LoginTokenDB(getApplicationContext());

        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        wifiPwd = intent.getStringExtra("wifiPwd");
        // The cipher type is read for the home network now, while the phone is still on it.
        wifiType = new ConnectAp(mContext).getCipherType(mContext, wifiName);
        conssid = WifiUtils.getCurrentSSID(mContext);
        connectAp = new ConnectAp(this);
        bindSmartDialog = new BindSmartDialog(mContext);
        onedev = new OneDev();
        bindWifiDialog = new BindWifiDialog(mContext);

        // The search image's background must be an AnimationDrawable or this cast fails.
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });
        // Builds the list from the results WifiAdmin already holds; scanWifi then asks for a fresh
        // scan.
        initWiFiLists();
        scanWifi();
    }

    private void scanWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan, so getScanResults right after returns the cached
        // results; this pass only logs doorbell SSIDs and changes no state.
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            if (scanResults.get(i).SSID.startsWith("DoorBell") || scanResults.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                LogTools.d(TAG, "SSID --- :" + scanResults.get(i).SSID);
            }
        }
    }

    /**
     * With any doorbell access point found, stops the animation and opens bindSmartDialog with the
     * list; with none, waits 15 s and then, unless finishing, offers bindWifiDialog.
     */
    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        //返回的网络列表的长度
        LogTools.d(TAG, "wifi:" + size);
        // Cleared first because this runs again from onResume and the dialog callbacks, and
        // entries would otherwise pile up.
        doorBellLists.clear();
        for (int i = 0; i < size; i++) {
            // "DoorBell" is matched case‑sensitively and "ELLE.DB" after upper‑casing, so
            // "elle.db_01" matches but "doorbell01" does not.
            if (tmp.get(i).SSID.startsWith("DoorBell") || tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                BindSmartBean bindSmartBean = new BindSmartBean();
                bindSmartBean.setSSID(tmp.get(i).SSID);
                doorBellLists.add(bindSmartBean);
                LogTools.d(TAG, "SSID === :" + tmp.get(i).SSID);
            }
        }
        if (doorBellLists.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            LogTools.d(TAG, "doorBellLists:" + doorBellLists.size());
            bindSmartDialog.showDialog(doorBellLists);
        } else {
            new Handler().
                    postDelayed(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                }
                            });
                            // Skips the dialog when the activity is already going away during the
                            // 15 s wait.
                            if (!TSearchActivity.this.isFinishing()) {
                                bindWifiDialog.show();
                            }
                        }
                    }, 15000);
        }
    }


    private void initListener() {
        as_back_ib.setOnClickListener(this);

        // Registers this activity for Wi‑Fi events; joining a device network then arrives in
        // networkConnected.
        WifiReceiver.getInstance(this).setWifiBroadcastListenner(this);
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack(

        ) {
            @Override
            public void bindSmart(String ssid, String ssidPwd, String name, Intent it, boolean flag) {
                // flag true means the user chose a device to bind; false means they backed out.
                if (flag) {
                    if (it != null) {
                        // Progress stays up while the phone switches networks; its 60 s timeout
                        // ends the screen through onTimeOut.
                        rHandler.sendEmptyMessage(SHOW_PROGRESS);
                        intent = it;
                        onedev.devname = name;
                        LogTools.d("deviceName - 2:", name + ",onedev.devname:" + onedev.devname);
                        // Joins the chosen device access point as a WPA network with the given
                        // password; the resulting networkConnected callback continues the flow.
                        WifiReceiver.getInstance(mContext).addNewNetWork(WifiConfig.createWifiWpaInfo(ssid, ssidPwd));
                    }
                } else {

                    if (bindSmartDialog.isShowing()) {
                        bindSmartDialog.cancelDialog();
                    }
                    // "add_smart" is set to false on every exit path of this screen.
                    MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                    finish();
                }
            }
        });
        bindWifiDialog.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean isActivity) {
                bindWifiDialog.dismiss();

                // true opens the system Wi‑Fi picker, and onResume rescans on return; false
                // rescans right away.
                if (isActivity) {
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                    });
                    initWiFiLists();
                }
            }
        });
        // Cancelling the Wi‑Fi dialog restarts the animation and the scan, the same as choosing to
        // search again.
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                });
                initWiFiLists();
            }
        });
        // Cancelling the device list leaves the screen.
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(bindSmartDialog.isShowing()){
                bindSmartDialog.cancelDialog();
                    }
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userUnbindService();
        // The receiver listener is removed by this class's name.
        WifiReceiver.getInstance(this).setUnbindReceiver(this.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.as_back_ib:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                finish();
                break;
        }
    }


    @Override
    public void scanResultAvailable() {
        LogTools.d(TAG, "scanResultAvailable");
    }

    @Override
    public void networkConnected(String name) {
        LogTools.d(TAG, "networkConnected:" + name);
        String currentSSID = WifiUtils.getCurrentSSID(mContext);
        conssid = currentSSID;
        String currentSSIDType = new ConnectAp(mContext).getCipherType(mContext, currentSSID);

        LogTools.d(TAG, "连接上了：" + currentSSID + ",type:" + currentSSIDType);
        if (currentSSID.startsWith("DoorBell") || currentSSID.toUpperCase().startsWith("ELLE.DB")) {
            startUdpCheckNewDevice();
        }

    }

    @Override
    public void networkConnecting(String name) {
        LogTools.d(TAG, "networkConnecting:" + name);
    }

    @Override
    public void networkDisconnected(String name) {
        LogTools.d(TAG, "networkDisconnected:" + name);
    }

    public void getSSidAndPassWord() {

        // Sends the config only when a home SSID came with the intent.
        if (wifiName != null && wifiName.length() > 0) {
            onDoneClick(wifiName, wifiPwd);
        }
    }

    /**
     * An empty SSID or password shows a toast instead of sending; otherwise the home credentials
     * are broadcast to the device.
     */
    public void onDoneClick(String ssid, String password) {
        LogTools.d(TAG, "ssid:" + ssid);
        if (ssid.length() > 0) {
            if (password.length() > 0) {
                try {
                    BasicPacket packet = new BasicPacket(
                            InetAddress.getByName("255.255.255.255"), 5880);
                    packet.setImportance(2);
                    packet.setPacketRemote(false);
                    packet.setListener(configRecvListener);
                    LogTools.d(TAG, "mac:" + onedev.mac + "type:" + onedev.type + "ver:" + onedev.ver);
                    // dealDevs must have copied the device's mac, type and ver into onedev before
                    // the packet is built.
                    packet.packWifiConfigSet(onedev, ssid, password);
                    // Needs AutoService to be connected, since autoBinder is null until then.
                    autoBinder.addPacketToSend(packet);


                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            } else {
                ShowToast.show(this, R.string.password);
            }
        } else {
            ShowToast.show(this, R.string.user_name);
        }
    }

    OnRecvListener configRecvListener = new OnRecvListener() {

        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            if (packetcheck != null && packetcheck.xdata != null && packetcheck.xdata.length > 0) {
                // A first data byte of 0x04 means the device accepted the config.
                if (packetcheck.xdata[0] == (byte) 0x04) {//回复配置返回，添加成功
                    try {
                        BasicPacket packet = new BasicPacket(
                                InetAddress.getByName("255.255.255.255"), 5880);
                        packet.setImportance(2);
                        packet.setPacketRemote(onedev.getDevRemote());
                        packet.setListener(recvListener);
                        // Tells the device to restart with the new settings; the remote flag comes
                        // from onedev.
                        packet.packWifiConfigRestart(onedev);
                        autoBinder.addPacketToSend(packet);

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    // WIFI_CONNECT_BACK makes the handler rejoin the home network and then upload
                    // the device.
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    Bundle bundle = new Bundle();
                    bundle.putString("text", getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(bundle);
                    rHandler.sendMessage(msg);
                    LogTools.d(TAG, "添加成功--->mac:" + onedev.mac + " type:" + onedev.type + " ver:"
                            + onedev.ver + " locatname:" + onedev.locateNmae + " shownum:" + onedev.shownum);
                }
            }
        }
    };
    OnRecvListener recvListener = new OnRecvListener() {

        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            if (packetcheck != null) {
                LogTools.d("api", "收到wifi配置的回应");
                if (packetcheck.xdata != null && packetcheck.xdata.length > 1
                        && packetcheck.xdata[0] == (byte) 0x02) {//wifi配置返回
                    // Reply layout is 0x02, SSID length, SSID bytes, password length, password
                    // bytes, with lengths read unsigned. For example, xdata {0x02,3,a,b,c,2,x,y}
                    // has length 8, ssidlen 3, and passwordlen read from index 5 is 2.
                    int ssidlen = packetcheck.xdata[1] & 0xFF;
                    // Makes sure index ssidlen + 2, which holds the password length, exists; in
                    // the example it needs 8 ≥ 6.
                    if (packetcheck.xdata.length < ssidlen + 3) {
                        return;
                    }
                    int passwordlen = packetcheck.xdata[ssidlen + 2] & 0xFF;
                    // Makes sure all password bytes fit; in the example 8 ≥ 3 + 3 + 2.
                    if (packetcheck.xdata.length < ssidlen + 3 + passwordlen) {
                        return;
                    }
                    byte[] ssidtmp = new byte[ssidlen];
                    byte[] passwordtmp = new byte[passwordlen];
                    System.arraycopy(packetcheck.xdata, 2, ssidtmp, 0, ssidlen);
                    System.arraycopy(packetcheck.xdata, ssidlen + 3, passwordtmp, 0, passwordlen);
                }
            }
        }
    };

    /**
     * Created during construction on the main thread, so every case runs there, including messages
     * sent from packet and network callbacks.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    // newdevs is read when the message is handled, so it holds every device found
                    // so far, not only the one that triggered the message.
                    devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                    LogTools.d(TAG, "devs:" + devs.toString());
                    if (devs.size() != 0) {
                        dealDevs(devs);
                    }
                    break;
                case WIFI_CONNECT_BACK:
                    LogTools.d(TAG, "WIFI_CONNECT_BACK");

                    // Any other wifiType makes no reconnect call, but the conssid check below
                    // still runs.
                    if (wifiType.equals("no")) {
                        connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
                    } else if (wifiType.equals("wep")) {
                        connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_WEP);
                    } else if (wifiType.equals("wpa")) {
                        connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_WPA);
                    }
                    LogTools.d(TAG, "conssid" + conssid);
                    // Exact match after upper‑casing: an SSID of exactly "DoorBell" or "elle.db"
                    // retries every 5 s until networkConnected changes conssid, while one such as
                    // "DoorBell_1234" goes straight to upload.
                    if (conssid.toUpperCase().equals("ELLE.DB") || conssid.toUpperCase().equals("DOORBELL")) {
                        rHandler.sendEmptyMessageDelayed(WIFI_CONNECT_BACK, 5000);
                    } else {
                        // These are queued and handled after the fall‑through below, so after the
                        // immediate hide the dialog is hidden again and then shown for the upload.
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        rHandler.sendEmptyMessage(SHOW_PROGRESS);
                        if (StringUtils.isEmpty(onedev.devname)) {
                            String name = "";
                            // Picks the first name made of the sensor_Doorbell string plus a
                            // suffix from 1 to 14 for which checkSameName is false. For example,
                            // suffixes 1 and 2 taken gives suffix 3; all 14 taken leaves the name
                            // empty.
                            for (int i = 1; i < 15; i++) {
                                if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                    name = mContext.getString(R.string.sensor_Doorbell) + i;
                                    break;
                                }
                            }
                            // This name is only sent to the server; onedev.devname is filled in
                            // again on a 200 response.
                            uploadToService(name, onedev.mac, onedev.type, onedev.ver);
                        } else {
                            uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver);
                        }
                    }
                    // falls through: the progress dialog is hidden right away as well
                case HIDE_PROGRESS:
                    stopProgressDialog();
                    break;
                case SHOW_PROGRESS:
                    startProgressDialog();
                    break;
                case stopSearch:
                    break;
            }
        }
    };
    private int count = 0;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            autoBinder = (AutoService.AutoBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            autoBinder = null;
        }
    };

    private void userBindService() {
        Intent bindIntent = new Intent(this, AutoService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private void userUnbindService() {
        unbindService(connection);
    }

    /**
     * 启动本地设备搜索
     */
    private void startUdpCheckNewDevice() {
        // Each device found posts SEARCH_DEVICE, and the handler then reads the whole newdevs
        // list; the bulk callback is ignored.
        udpchecknew = new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {

            @Override
            public void onDeviceFound(List<OneDev> newdevs) {

            }

            @Override
            public void onOneDeviceFound(OneDev newdev) {
                Message msg = new Message();
                msg.what = SEARCH_DEVICE;
                rHandler.sendMessage(msg);
            }
        });
        udpchecknew.startCheck();
    }

    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {
        //搜索到了设备，。但是不知道设备在什么状态，所以现在需要调用我们服务器上的接口，把设备添加到服务器上
        String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        // The login token for the stored account name is read with the database open only around
        // the query.
        loginDB.open();
        String authkey = loginDB.getLastLoginToken("dralenex", accountName);
        loginDB.close();
        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // Example: mac 1234, type 67, ver 2 gives "1234#67#2"; type and ver are bytes, so values
        // above 127 print as negatives.
        String uid = mac + "#" + type + "#" + ver;
        String rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", "D1");
        Log.d(TAG, "添加单品参数 -- uid：" + uid);
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d(TAG, "添加单品 -- onFailure");
                // Retries every 6 s with no cap for as long as the activity is not finishing, for
                // example until the progress dialog's 60 s timeout finishes it.
                rHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (!TSearchActivity.this.isFinishing()) {
                            uploadToService(deviceName, mac, type, ver);
                        }
                    }
                }, 6000);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "添加单品  -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        // Stops the UDP device search loop.
                        udpchecknew.isneedcheck = false;
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        rHandler.sendEmptyMessage(stopSearch);
                        // Same naming rule as in WIFI_CONNECT_BACK, applied when the user gave no
                        // name.
                        if (StringUtils.isEmpty(onedev.devname)) {
                            String name = "";
                            for (int i = 1; i < 15; i++) {
                                if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                    name = mContext.getString(R.string.sensor_Doorbell) + i;
                                    break;
                                }
                            }
                            onedev.devname = name;
                        }
                        onedev.addToDatabase(mContext);
                        LogTools.d(TAG, "添加到数据库 -- onedev" + onedev.toString());
                        ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
                        MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                        finish();
                        break;
                    // 400 and any other code keep the screen open with a toast; 403 closes it.
                    case 400:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                        finish();
                        break;
                    default:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        break;
                }
            }
        });
    }

    /**
     * If several devices have type 67, the last one wins; with none, onedev keeps its earlier
     * mac/type/ver and the config is still sent.
     */
    private void dealDevs(ArrayList<OneDev> devs) {

        for (int i = 0; i < devs.size(); i++) {
            if (devs.get(i).type == 67) {
                onedev.mac = devs.get(i).mac;
                onedev.type = devs.get(i).type;
                onedev.ver = devs.get(i).ver;
            }
        }
        LogTools.d(TAG, "分类后的 -- onedev" + onedev.toString());
        getSSidAndPassWord();
    }

    private void startProgressDialog() {
        // Built once with a 60 s timeout that reports to onTimeOut, and not shown once the
        // activity is finishing.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 60000, this);
        }
        if (!TSearchActivity.this.isFinishing()) {
            cProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            // Dismissed and reset only while showing; a dialog created but not showing is kept for
            // reuse.
            if (cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
                cProgressDialog = null;
            }
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        if(bindSmartDialog.isShowing()){
            bindSmartDialog.cancelDialog();
        }
        MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen here, and super still receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Runs after onCreate and on each return, such as from the Wi‑Fi picker, restarting the
        // animation and rebuilding the list.
        super.onResume();
        LogTools.d(TAG, "onResume---" + getCurrentSSID());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });
        initWiFiLists();
    }

    /**
     * Returns the connected SSID, here only for logging; when Wi‑Fi is off it turns Wi‑Fi on and
     * returns an empty string.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";

        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // Any quote means the first and last characters are dropped, so "\"Home\"" becomes
            // Home.
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;
    }
}
