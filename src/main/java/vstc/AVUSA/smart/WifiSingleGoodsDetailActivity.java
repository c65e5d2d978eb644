/*
 * Shows the details of one smart device received as the "dev" intent extra: initViews fills in its
 * name, MAC, type label and logo, and the click handlers offer rename, Wi-Fi setup, reset and
 * delete. Delete asks for confirmation through showDevDialog, then deleteFromService posts a
 * request whose callback sends DELETE_SUCCESS or DELETE_FAILURE to rHandler; on success rHandler
 * removes the local records and finishes with RESULT_OK. For types other than 48, reset broadcasts
 * a packet through the AutoService binder, which is bound in onCreate and unbound in onDestroy;
 * recvListener removes the device from the database when a reply arrives. For type 48, a list
 * shows the current user's type-49 devices, which addData collects before initViews runs.
 */
package vstc.AVUSA.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syretro.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.squareup.okhttp.Request;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.partactivity.ConfigWifiActivity;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.InfraBrandListActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * 单品 详细资料
 */
public class WifiSingleGoodsDetailActivity extends GlobalActivity {
    private ImageView addlogo;
    private ImageButton backbtn;
    /**
     * Device being shown; the infra list click overwrites its type, mac and name before passing it
     * to a new instance of this screen.
     */
    private OneDev dev;

    private List<OneDev> oneDevs;
    private DevLocationInfo locatInfo;
    Dialog dialog;

    private ListView mInfraListView;

    private AutoService.AutoBinder autoBinder;
    public final String TAG = "WifiSingleGoodsDetailActivity";
    private Context mContext;
    private String devname;
    /**
     * Decimal text of dev.mac. It is the key for the local HelperBenond lookups and the first part
     * of the cloud uid.
     */
    private String mac;
    private String password;
    private TextView resetTextView;
    private TextView info1;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private TextView title_name_info;
    private TextView title_name_mac;
    private TextView title_type_info;
    /**
     * Chooses between packZigbeeReset and packReset in sendResetPackage.
     */
    private boolean isZigbeeDev;
    private String userName;
    /**
     * Rows for the infra list, each with the keys "type", "devname" and "mac"; the adapter reads
     * the values back as Byte, String and Long.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();

    private LoginTokenDB loginDB;
    // 用户ID，用于网络请求
    private String userid;
    // 登陆返回的authkey，用于网络access
    private String authkey;
    private String smartType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_singlegoods_detail);
        mContext = this;
        addlogo = (ImageView) findViewById(R.id.itemlogo);
        backbtn = (ImageButton) findViewById(R.id.title_btn_left);
        resetTextView = (TextView) findViewById(R.id.text_reset);
        TextView btndel = (TextView) findViewById(R.id.textView1);
        mInfraListView = (ListView) findViewById(R.id.list_infra);

        // addData must run before initViews, because the type-48 branch there shows the divider
        // only when gridDevItems already has rows.
        addData();
        mInfraListView.setAdapter(new infraAdapter());

        backbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Vibrates on press and finishes on release or cancel; returning true consumes the
                // event so the ACTION_UP still arrives.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PublicDefine.vibratorNormal(mContext);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    finish();
                }
                return true;
            }
        });
        initViews();
        loginDB =  new LoginTokenDB(getApplicationContext());
        Intent bindIntent = new Intent(this, AutoService.class);
        // Binding is asynchronous, so autoBinder stays null until onServiceConnected runs.
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
    }


    @SuppressLint("NewApi")
    private void initViews() {
        dev = (OneDev) getIntent().getSerializableExtra("dev");
        OneDev saved = new OneDev();
        // The lookup is by mac, so the stored version replaces whatever the caller sent.
        if (saved.getFromDatabase(dev.mac, this)) {
            dev.ver = saved.ver; // the control screens pass mac, type and name only; the cloud knows the device by mac#type#ver
        }
        devname = getIntent().getStringExtra("devname");
        title_name_info = (TextView) findViewById(R.id.title_name_info);
        title_name_info.setText(dev.devname);
        title_name_mac = (TextView) findViewById(R.id.title_name_mac);
        // The MAC is shown as the formatted eight bytes of the long, while the mac field below
        // keeps its decimal text; for example dev.mac 1234 gives mac "1234".
        title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
        mac = dev.mac + "";
        title_type_info = (TextView) findViewById(R.id.title_type_info);
        ImageView img = (ImageView) findViewById(R.id.line);
        LogTools.d("smart", "type:" + dev.type);
        // Types without a case keep the layout's default label, logo and buttons.
        switch (dev.type) {
            case 32:
                LogTools.d("smart", "type:32");
                title_type_info.setText(R.string.title_type_info_light);
                addlogo.setBackgroundResource(R.drawable.syretro_main_light);
                break;
            case 80:
                LogTools.d("smart", "type:80");
                title_type_info.setText(R.string.title_type_info_curtain);
                addlogo.setBackgroundResource(R.drawable.syretro_main_curtain);
                break;
            case 16:
                LogTools.d("smart", "type:16");
                title_type_info.setText(R.string.title_type_info_plug);
                addlogo.setBackgroundResource(R.drawable.syretro_main_plug);
                break;


            case 48:
                title_type_info.setText(R.string.title_type_info_infra);
                addlogo.setBackgroundResource(R.drawable.syretro_main_infra);
                // Type 48 shows the list of type-49 devices and its hint, and the divider only
                // when that list is not empty.
                mInfraListView.setVisibility(View.VISIBLE);
                View textHint = findViewById(R.id.infra_hint);
                if (gridDevItems.size() != 0) {
                    img.setVisibility(View.VISIBLE);
                }
                textHint.setVisibility(View.VISIBLE);
                resetTextView.setText(R.string.syretro_infra_hint7);
                break;


            case 49:
                title_type_info.setText(R.string.title_type_info_infraair);
                addlogo.setBackgroundResource(R.drawable.syretro_main_infra);
                View wifiSettingView = findViewById(R.id.btn_config);
                View wifiSettingReset = findViewById(R.id.btn_reset);
                View img3 = findViewById(R.id.img3);
                View img2 = findViewById(R.id.img2);
                // Type 49 hides the Wi-Fi config and reset buttons together with their separator
                // images.
                wifiSettingView.setVisibility(View.GONE);
                wifiSettingReset.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                resetTextView.setText(R.string.syretro_infra_hint7);
                break;
        }
    }
    /**
     * Falls back step by step: saved username, then qq_name (default "qq"), then sina_name
     * (default "sina"), then "test". With nothing saved the chain ends at "test"; a saved name
     * that is literally "qq" or "sina" also moves to the next step.
     */
    public void setUserPwd() {
        userName = LoginData.getUserInfoPwdShare(this, "username");
        password = LoginData.getUserInfoPwdShare(this, "userpwd");
        if (userName == null)
            userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
        if (userName.equals("qq"))
            userName = MySharedPreferenceUtil.getString(this, "sina_name", "sina");
        if (userName.equals("sina"))
            userName ="test";
    }

    public void addData() {
        locatInfo = new DevLocationInfo(this);
        oneDevs = locatInfo.getAllDev(this);

        // Removes through the iterator so the list can be filtered while it is walked; only
        // type-49 devices remain.
        Iterator<OneDev> it = oneDevs.iterator();
         while(it.hasNext()){
             OneDev dev = it.next();
             if(dev.type!=49){
                it.remove();
             }
        }
        setUserPwd();
        gridDevItems.clear();
        for (int i = 0; i < oneDevs.size() && userName != null; i++) {
            // Keeps only the devices whose camera user name matches the name chosen by setUserPwd.
            if (oneDevs.get(i).getCameraUserName().equals(userName)) {
                System.out.println("--------------");
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The boxed types stored here must match the Byte and Long casts in infraAdapter's
                // click handler.
                map.put("type", oneDevs.get(i).type);
                map.put("devname", oneDevs.get(i).devname);
                map.put("mac", oneDevs.get(i).mac);
                gridDevItems.add(map);
            }
        }
    }

    public void onConfigClick(View v) {
        Intent intent = new Intent(mContext, ConfigWifiActivity.class);
        // The Wi-Fi setup screen receives the whole dev object, including the version reloaded in
        // initViews.
        intent.putExtra("dev", dev);
        mContext.startActivity(intent);
    }

    public void onResetClick(View v) {
        // Type 48 goes to brand selection with its type, mac, connect status and name instead of
        // resetting, and closes this screen.
        if (dev.type == 48) {

            Intent intent = new Intent(this, InfraBrandListActivity.class);
            intent.putExtra("type", dev.type);
            intent.putExtra("mac", dev.mac);
            intent.putExtra("connect", dev.getConnectStatus());
            intent.putExtra("devname", dev.devname);
            startActivity(intent);
            finish();
        } else {

            // Other types confirm first; OK sends the reset packet and closes at once, and onPause
            // dismisses the dialog.
            LinearLayout layout = showDevDialog(R.string.defaultset);
            TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HelperBenond data = new HelperBenond(WifiSingleGoodsDetailActivity.this);
                    sendResetPackage();
                    finish();
                }
            });

        }
    }


    private ServiceConnection connection = new ServiceConnection() {
       @Override
       public void onServiceConnected(ComponentName name, IBinder service) {
           // Stays set until onServiceDisconnected clears it.
           autoBinder = (AutoService.AutoBinder) service;
       }

       @Override
       public void onServiceDisconnected(ComponentName name) {
           autoBinder = null;
       }
   };

    OnRecvListener recvListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            // A non-null packet check means the device replied; the database removal and finish
            // run on the UI thread through backbtn.post.
            if (packetcheck != null) {
                backbtn.post(new Runnable() {

                    @Override
                    public void run() {
                        dev.delFromDatabaseWithName(mContext);
                        finish();

                    }
                });
            } else {
                backbtn.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    private void sendResetPackage() {
        try {
            // Sends to the limited-broadcast address, so every device on the local network
            // receives the reset, and each packet carries the device's own identity.
            BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
            packet.setImportance(2);
            packet.setPacketRemote(false);
            packet.setListener(recvListener);
            if (isZigbeeDev) {
                packet.packZigbeeReset(dev);
            } else {
                packet.packReset(dev);
            }
            // AutoService sends the packet and reports the reply to recvListener.
            autoBinder.addPacketToSend(packet);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void onDelClick(View v) {
        LinearLayout layout = showDevDialog(R.string.del_alert);
        TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts; the result comes back through
                // rHandler.
                dialog.dismiss();
                deleteFromService();
            }
        });
    }

    private final int DELETE_FAILURE = 100;
    private final int DELETE_SUCCESS = 101;
    /**
     * 向服务器发送删除请求
     */
    private void deleteFromService() {
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // "-1" means no authkey is held in memory, so the last token saved for the account name is
        // read from LoginTokenDB, which is opened and closed around that single read.
        if ("-1".equals(authkey)) {
            loginDB.open();
            authkey = loginDB.getLastLoginToken("dralenex", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
            loginDB.close();
        }

        // 1 智能开关 B1
        // 2 智能插座 S1
        // 3 智能窗帘 C1
        if (dev.type == 32) {
            smartType = "B1";
        } else if (dev.type == 16) {
            smartType = "S1";
        } else if (dev.type == 80) {
            smartType = "C1";
        }

        LogTools.d("api", "删除单品 -- smartType:" + smartType);

        // mac#类型#版本号
        String uid = mac + "#" + dev.type + "#" + dev.ver;
        String rParams = ParamsForm.getdeleteDeviceParams(authkey, userid, smartType, uid);
        LogTools.d("api", "删除单品 -- uid:" + uid);
        OkHttpHelper.getInstance().post("https://api.smarthome.example/device/delete", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "删除单品 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", " 删除单品 ： code:" + code + ",json:" + json);
                switch (code) {
                    // A 404 counts as success as well, so a device the server no longer knows is
                    // still removed locally.
                    case 404:
                    case 200:
                        // Network callbacks hand off to rHandler so that database and UI work
                        // happen on the thread the handler was created on.
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);
                        break;

                    default:
                        rHandler.sendEmptyMessage(DELETE_FAILURE);
                        break;
                }
            }
        });

    }

    /**
     * Overrides dispatchMessage instead of handleMessage, so every message goes straight to this
     * switch.
     */
    protected Handler rHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case DELETE_SUCCESS:
                    HelperBenond helper = new HelperBenond(WifiSingleGoodsDetailActivity.this);
                    SceneDao dao = new SceneDao(WifiSingleGoodsDetailActivity.this);
                    dao.getAll(WifiSingleGoodsDetailActivity.this);
                    // Infra devices also have infra records, which are removed before the device
                    // entry itself.
                    if (dev.type == 48) {
                        helper.delInfraDev(mac);
                    }
                    // Uses the name from the dev object when it has one, and the "devname" intent
                    // extra otherwise.
                    if (dev.devname != null) {
                        helper.delDev(mac, dev.devname);
                    } else {
                        helper.delDev(mac, devname);
                    }

                    if (dev.devname != null) {
                        // Each device has an xUtils database named after the device, which is
                        // dropped along with the device; when both names are null nothing is
                        // dropped.
                        DbUtils mDbUtils = DbUtils.create(WifiSingleGoodsDetailActivity.this, dev.devname);
                        try {
                            mDbUtils.dropDb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (devname != null) {
                            DbUtils mDbUtils = DbUtils.create(WifiSingleGoodsDetailActivity.this, devname);
                            try {
                                mDbUtils.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Intent it = new Intent();
                    // Tells the caller that the device was deleted.
                    setResult(android.app.Activity.RESULT_OK, it);
                    finish();
                    break;
                case DELETE_FAILURE:

                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
            }

        }
    };

    /**
     * 当从另一个界面返回的时候刷新数据
     */
    public void onResume() {
        super.onResume();
        HelperBenond data = new HelperBenond(this);
        // After a rename the stored name is read by mac; an empty result keeps the name already on
        // screen.
        String newName = data.getDataName(mac + "");
        LogTools.d("WifiSingleGoodsDetailActivity", "新名称：" + newName + ",mac:" + mac);
        if (!StringUtils.isEmpty(newName)) {

            title_name_info.setText(newName);
        }

    }

    /**
     * 重命名 跳转方法
     */
    public void onReNameClick(View v) {
        Intent intent = new Intent(this, DevInfoReNameActivity.class);
        intent.putExtra("mac", mac);
        // Sends the name currently shown, which may be the renamed one from onResume, along with
        // type and ver so the rename screen can build the same cloud uid.
        intent.putExtra("devname", ((TextView) findViewById(R.id.title_name_info)).getText().toString());
        intent.putExtra("type", dev.type);
        intent.putExtra("ver", dev.ver);
        startActivity(intent);
    }

    /**
     * 删除提示框
     */
    public LinearLayout showDevDialog(int text) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
        // Each call replaces the dialog field, so onDelClick's OK handler and onPause act on the
        // most recent dialog.
        dialog = new Dialog(this, R.style.loading_dialog);
        // The dialog cannot be cancelled with back; it closes only through its buttons or onPause.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();

        TextView hint = (TextView) layout.findViewById(R.id.hint);
        hint.setText(text);
        TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Callers attach their own handler to btn_ok on the returned layout.
        return layout;
    }

    public void onPause() {
        super.onPause();
        // Dismisses any open dialog so it does not outlive the visible activity.
        if (dialog != null)
            dialog.dismiss();
    }

    class infraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gridDevItems.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return gridDevItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row for each call and does not reuse convertView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infra_devlist_item, parent, false);
            TextView infraName = (TextView) view.findViewById(R.id.infra_text);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.devmanger_list_infraair);
            // setCompoundDrawables draws only inside the drawable's bounds, so the bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            infraName.setCompoundDrawables(drawable, null, null, null);
            RelativeLayout layoutInfra = (RelativeLayout) view.findViewById(R.id.infra_list_layout);
            infraName.setText((String) gridDevItems.get(position).get("devname"));
            layoutInfra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the chosen device into dev and opens a new instance of this screen,
                    // whose initViews reloads ver by mac; the current screen then finishes.
                    Intent intent = new Intent(WifiSingleGoodsDetailActivity.this, WifiSingleGoodsDetailActivity.class);
                    dev.type = (Byte) gridDevItems.get(position).get("type");
                    dev.mac = (Long) gridDevItems.get(position).get("mac");
                    dev.devname = (String) gridDevItems.get(position).get("devname");
                    intent.putExtra("dev", dev);
                    startActivity(intent);
                    finish();
                }
            });
            return view;
        }
    }
}
