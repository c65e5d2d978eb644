/*
 * Shows two swipe-to-delete lists for one camera did, both read from the local database: infrared
 * remotes, and Zigbee control parts. It also offers entries that open AddRZIRemoteControlActivity
 * to add either kind. Deleting a remote whose name starts with "stu" is done locally; any other
 * remote is first deleted on the server through NewApi on a worker thread. Deleting a control part
 * sends Native_CGI.deleteZigbee, then queries the Zigbee list again, and the outcome arrives later
 * through ZigbeeCallback from BridgeService. Results from the worker thread and the callback reach
 * the screen only as numbered messages posted to mHandle, which shows the progress dialog and
 * toasts and rebuilds the lists.
 */
package vstc.AVUSA.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenex.swipemenulistview.SwipeMenu;
import com.dralenex.swipemenulistview.SwipeMenuCreator;
import com.dralenex.swipemenulistview.SwipeMenuItem;
import com.dralenex.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.adapter.FittingsAdapter;
import vstc.AVUSA.adapter.RedRemoteAdapter;
import vstc.AVUSA.bean.RemoteControlBean;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.common.NewApi;
import vstc.AVUSA.rzi.AddRZIRemoteControlActivity;
import vstc.AVUSA.rzi.CameraListTimeActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.Native_CGI;

public class SControlFragment extends BaseMenuFragment implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, ZigbeeInterface {

    private static final String TAG = "SControlFragment";
    private TextView csvc_add_controlpart_tv;
    private TextView csvc_add_redremote_tv;
    private SwipeMenuListView csvv_redremote_list;
    private SwipeMenuListView csvv_controlpart_list;

    private Context mContext;
    private String did;
    private String pwd;
    private String deviceType;

    private DatabaseUtil dbUtil = null;

    private RedRemoteAdapter redRemoteAdapter;
    private RemoteControlBean redRemoteBean;
    private ArrayList<RemoteControlBean> redRemoteLists = new ArrayList<RemoteControlBean>();

    private int currentDelPos = -1;
    private RelativeLayout infrared_title;
    private TextView redremote_setting_tv;
    private Button zigbee_title;
    private View view2;
    private View view1;
    private String name;
    private int status;

    /**
     * Control parts for this did, filled by getzigbeeDeviceList; row positions in
     * csvv_controlpart_list index straight into this list.
     */
    private ArrayList<RziInfraredDevice> zigbeeList = new ArrayList<RziInfraredDevice>();
    /**
     * scanMark, scanName and scanMac describe the part picked for deletion. scanMac and scanMark
     * are read again when message 1 sends the follow-up list query, and scanMac again in
     * ZigbeeCallback and message 2.
     */
    private  String scanMark;
    private  String scanName;
    private String scanMac;
    /**
     * Row position of the part being deleted; message 2 removes this index from zigbeeList once
     * the deletion is confirmed.
     */
    private int currentDPos;

    private FittingsAdapter controlPartAdapter;

    public SControlFragment() {
    }

    /**
     * With the no-argument constructor did stays null, so initValues loads neither list and both
     * headers stay hidden.
     */
    public SControlFragment(String did, String name, String pwd, String deviceType, int status) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.deviceType = deviceType;
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camerasetting_viewpager_control, null);
        mContext=view.getContext();
        // mContext must be set before initValues, because DatabaseUtil, the adapters and the swipe
        // menu items are all built from it.
        initViews(view);
        initValues();
        initListener();
        return view;
    }

    private void initViews(View view) {
        csvc_add_redremote_tv=(TextView)view.findViewById(R.id.csvc_add_redremote_tv);
        csvc_add_controlpart_tv=(TextView)view.findViewById(R.id.csvc_add_controlpart_tv);

        csvv_redremote_list=(SwipeMenuListView)view.findViewById(R.id.csvv_redremote_list);
        csvv_controlpart_list=(SwipeMenuListView)view.findViewById(R.id.csvv_controlpart_list);
        infrared_title=(RelativeLayout)view.findViewById(R.id.infrared_title);
        redremote_setting_tv=(TextView)view.findViewById(R.id.redremote_setting_tv);
        zigbee_title=(Button) view.findViewById(R.id.zigbee_title);
        view2=view.findViewById(R.id.view2);
        view1=view.findViewById(R.id.view1);
    }

    @Override
    public void initValues() {
        dbUtil=new DatabaseUtil(mContext);
        // The firmware version is read from preferences for this did; when SystemVer accepts it,
        // the add-control-part entry and both dividers are hidden.
        if(SystemVer.isSupportRzi(did,getSystemVer(did))){
            csvc_add_controlpart_tv.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // getRemoteControlList clears redRemoteLists before refilling it, so the list holds only
        // this camera's rows.
        if(did!=null){
            getRemoteControlList(did);
        }
        // The remote header and settings link start hidden and are shown only when at least one
        // remote was loaded.
        if(redRemoteLists!=null&&redRemoteLists.size()>0){
            infrared_title.setVisibility(View.VISIBLE);
            redremote_setting_tv.setVisibility(View.VISIBLE);
        }
        redRemoteAdapter=new RedRemoteAdapter(mContext,redRemoteLists);
        csvv_redremote_list.setAdapter(redRemoteAdapter);

        //-------------------------------------------
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                // set item title
                openItem.setTitle(getString(R.string.delete_this_picture));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.RED);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // The swipe menu has one item, so index is always 0 in the click listener below and only
        // position is used.
        csvv_redremote_list.setMenuCreator(creator);
        csvv_redremote_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is the row index, which matches redRemoteLists because the adapter was
                // built from that same list.
                final String rziName = redRemoteLists.get(position).getName();
                LogTools.rzi("rziName" + rziName);
                // 删除本地的
                if (rziName.startsWith("stu")) {
                    // The database row is deleted for names starting with "stu" without any server
                    // call, and no progress dialog is shown.
                    dbUtil.open();
                    dbUtil.deleteRZIData(rziName);
                    dbUtil.close();
                    currentDelPos = position;
                    // The row is removed before message 4 is sent, because message 4 rebuilds the
                    // adapter from redRemoteLists and hides the header when the list is now empty;
                    // message 3 then shows the success toast.
                    redRemoteLists.remove(position);
                    mHandle.sendEmptyMessage(4);
                    mHandle.sendEmptyMessage(3);
                    // The per-remote flag key joins did, name and "open"; for did "ABC" and name
                    // "stu1" it is "ABCstu1open", and the stored file is stu1.txt under
                    // ContentCommon.Remotename.
                    MySharedPreferenceUtil.putBoolean(mContext, did + rziName + "open", false);
                    File f = new File(ContentCommon.Remotename, rziName + ".txt");
                    if (f.exists()) {
                        f.delete();
                    }
                } else {
                    // Message 8 shows the progress dialog before the server call. Every path that
                    // sends a message sends 9 first to close it again. A null result, or a parse
                    // exception, sends nothing, so only the dialog's timeout ends the wait.
                    mHandle.sendEmptyMessage(8);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = NewApi.partDelete2New(did, rziName);
                            LogTools.api("part dele" + result);
                            try {
                                if (result != null) {
                                    JSONObject obj = new JSONObject(result);
                                    int ret = obj.getInt("ret");
                                    int errcode = obj.getInt("errcode");
                                    // Success needs both ret == 1 and errcode == 0. Only then is
                                    // the local cleanup repeated from the "stu" branch, with
                                    // messages 9, 4 and 3 posted in that order.
                                    if (ret == 1 && errcode == 0) {
                                        dbUtil.open();
                                        dbUtil.deleteRZIData(rziName);
                                        dbUtil.close();
                                        currentDelPos = position;
                                        redRemoteLists.remove(position);
                                        mHandle.sendEmptyMessage(9);
                                        mHandle.sendEmptyMessage(4);
                                        mHandle.sendEmptyMessage(3);
                                        MySharedPreferenceUtil.putBoolean(mContext, did + rziName + "open", false);
                                        File f = new File(ContentCommon.Remotename, rziName + ".txt");
                                        if (f.exists()) {
                                            f.delete();
                                        }
                                    } else {
                                        // On a server refusal local data is left untouched;
                                        // message 5 shows the delete-failed toast.
                                        mHandle.sendEmptyMessage(9);
                                        mHandle.sendEmptyMessage(5);
                                    }

                                }
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            }
        });

        //-------------------------------------------

        if(did!=null){
            // Only rows whose mark starts with "80", "71" or "42" are loaded, so other Zigbee rows
            // for this did never appear here.
            getzigbeeDeviceList(did);
            Log.d(TAG,"zigbee数据："+zigbeeList.toString());
            Log.d(TAG,"zigbee长度："+zigbeeList.size());
        }

        // The Zigbee header button appears only when at least one part passed that filter.
        if(zigbeeList!=null&& zigbeeList.size() >0 ){
            zigbee_title.setVisibility(View.VISIBLE);
        }
        LogTools.d("zigbee","控制配件数据 -- zigbeeList："+zigbeeList);
        controlPartAdapter = new FittingsAdapter(mContext, zigbeeList);
        csvv_controlpart_list.setAdapter(controlPartAdapter);

        //------------------------------------------
        SwipeMenuCreator parts = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem partsItem = new SwipeMenuItem(mContext);
                // set item background
                partsItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                partsItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                // set item title
                partsItem.setTitle(getString(R.string.delete_this_picture));
                // set item title fontsize
                partsItem.setTitleSize(18);
                // set item title font color
                partsItem.setTitleColor(Color.RED);
                // add to menu
                menu.addMenuItem(partsItem);
            }
        };
        csvv_controlpart_list.setMenuCreator(parts);

        csvv_controlpart_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The chosen part is copied into the scan fields, because the later steps run from
                // mHandle and ZigbeeCallback, not from this listener.
                scanName=zigbeeList.get(position).name;
                scanMark=zigbeeList.get(position).mark;
                scanMac=zigbeeList.get(position).mac;
                // Depending on how many pieces split("") yields from scanMac, the MAC is passed as
                // stored or first reformatted with MyStringUtils.changMac.
                if(scanMac.split("").length>3){
                    Native_CGI.deleteZigbee(did, pwd,scanMac);
                }else{
                    Native_CGI.deleteZigbee(did, pwd,MyStringUtils.changMac(scanMac));
                }
                currentDPos=position;
                mHandle.sendEmptyMessage(0);
                // Message 0 shows the dialog at once. Message 1 runs 500 ms later and asks for the
                // current Zigbee list, so the deletion can be checked against it.
                mHandle.sendEmptyMessageDelayed(1, 500);
            }
        });


    }

    @Override
    public void initListener() {
        csvc_add_redremote_tv.setOnClickListener(this);
        csvc_add_controlpart_tv.setOnClickListener(this);
        redremote_setting_tv.setOnClickListener(this);
        // Registering as the single ZigbeeInterface routes native Zigbee replies to
        // ZigbeeCallback.
        BridgeService.setZigbeeInterface(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // ZigbeeCallback clears the registration after a confirmed delete, so it is restored here
        // each time the fragment resumes.
        BridgeService.setZigbeeInterface(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both lists are cleared when the fragment is destroyed.
        redRemoteLists.clear();
        zigbeeList.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.redremote_setting_tv:
                Intent intent=new Intent(mContext, CameraListTimeActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivity(intent);
                break;
            case R.id.csvc_add_redremote_tv: //添加红外遥控器
                Intent inte=new Intent(mContext, AddRZIRemoteControlActivity.class);
                inte.putExtra("did",did);
                inte.putExtra("pwd",pwd);
                inte.putExtra("deviceType",deviceType);
                // Both add entries open the same activity with request code 2001; the "type" extra
                // selects a remote (0) or a control part (1).
                inte.putExtra("type",0);
                startActivityForResult(inte, 2001);
                break;
            case R.id.csvc_add_controlpart_tv: //添加控制配件
                Intent inten=new Intent(mContext, AddRZIRemoteControlActivity.class);
                inten.putExtra("did",did);
                inten.putExtra("pwd",pwd);
                inten.putExtra("deviceType",deviceType);
                inten.putExtra("type",1);
                startActivityForResult(inten, 2001);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on resultCode, not requestCode, so the lists reload only when the add
        // activity finishes with result 2001.
        if (resultCode == 2001) {
            // Each list is reloaded from the database and given a new adapter. Headers are only
            // shown here, never hidden.
            getRemoteControlList(did);
            redRemoteAdapter=new RedRemoteAdapter(mContext,redRemoteLists);
            csvv_redremote_list.setAdapter(redRemoteAdapter);
            if(redRemoteLists!=null&&redRemoteLists.size()>0){
                infrared_title.setVisibility(View.VISIBLE);
                redremote_setting_tv.setVisibility(View.VISIBLE);
            }
            getzigbeeDeviceList(did);
            controlPartAdapter = new FittingsAdapter(
                    mContext, zigbeeList);
            csvv_controlpart_list.setAdapter(controlPartAdapter);
            Log.d(TAG,"onActivityResult:长度："+zigbeeList.size()+",数据："+zigbeeList.toString());
            if(zigbeeList!=null&& zigbeeList.size() >0 ){
                zigbee_title.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Message codes: 0 and 8 show the progress dialog, 9 closes it, 1 sends the Zigbee list query,
     * 2 completes a part deletion, 3 and 5 are the success and failure toasts, and 4 rebuilds the
     * remote list.
     */
    private Handler mHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 开始刷新
                    startProgressDialog();
                    progressDialog.setActivity(getActivity());
                    break;
                case 1:
                    // The query key is the spaced MAC followed by the mark. For scanMac "A1B2C3"
                    // and mark "80" it is "A1 B2 C3 80", because changMac leaves a trailing space.
                    Native_CGI.getZigbeeDevList(did, pwd, changMac(scanMac)+scanMark);
                    break;
                case 2: //删除配件成功
                    // Sent only from ZigbeeCallback. The database row is deleted by scanMac and
                    // the success toast is queued before the list row is removed.
                    stopProgressDialog();
                    dbUtil.open();
                    dbUtil.deleteRZIZIGBEEData(scanMac);
                    dbUtil.close();
                    mHandle.sendEmptyMessage(3);
                    try {
                        if(zigbeeList!=null&&zigbeeList.size()>0){
                            // An index that is out of range throws and is caught here, so the
                            // adapter is still rebuilt from whatever the list holds.
                            zigbeeList.remove(currentDPos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    controlPartAdapter = new FittingsAdapter(
                            mContext, zigbeeList);
                    csvv_controlpart_list.setAdapter(controlPartAdapter);

                    if(zigbeeList!=null&& zigbeeList.size() ==0){
                        zigbee_title.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    Toast.makeText(mContext, getString(R.string.sensor_delete_success), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A new adapter is built instead of notifying the old one. The header and
                    // settings link are hidden once no remote is left.
                    redRemoteAdapter=new RedRemoteAdapter(mContext,redRemoteLists);
                    csvv_redremote_list.setAdapter(redRemoteAdapter);
                    if(redRemoteLists!=null&&redRemoteLists.size()==0){
                        infrared_title.setVisibility(View.GONE);
                        redremote_setting_tv.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    Toast.makeText(mContext, getString(R.string.sensor_delete_falie), Toast.LENGTH_SHORT).show();
                    break;
                case 8: // 开始刷新
                    startProgressDialog();
                    progressDialog.setActivity(getActivity());
                    break;
                case 9: //停止刷新
                    stopProgressDialog();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void ZigbeeCallback(String dids, String type, String command, String status, String json) {
        LogTools.d("zigbee","ZigbeeCallback-- " +
                "dids:"+dids+",type:"+type+",command:"+command+",status:"+status+",json:"+json);
        // Only replies for this camera with type "2" are handled. dids must be non-null, since
        // equals is called on it.
        if (dids.equals(did)&&type.equals("2")){
            if (command.equals("7")&&status.equals("0")){
                // Command "7" with status "0" is the list reply to message 1. The deletion counts
                // as done only when scanMac appears in the JSON neither as stored nor in lower
                // case. If it is still listed, nothing is posted and the dialog runs until it
                // times out.
                if(scanMac!=null){
                    // 包含就是失败了
                    if(!json.contains(scanMac)&&!json.contains(scanMac.toLowerCase())){
                        // Unregistering before posting message 2 stops any further reply from
                        // completing the same deletion twice; onResume registers again.
                        BridgeService.setZigbeeInterface(null);
                        mHandle.sendEmptyMessage(2);
                    }
                }

            }else if (command.equals("6")&&status.equals("0")){
                // Command "6" with status "0" completes the deletion directly, without checking
                // the JSON.
                BridgeService.setZigbeeInterface(null);
                mHandle.sendEmptyMessage(2);
            }
        }
    }


    /**
     * A new RemoteControlBean is made for each cursor row, with did, name and type copied from its
     * columns. The list keeps the database query order.
     */
    private void getRemoteControlList(String did){
        redRemoteLists.clear();
        dbUtil.open();
        Cursor cursor=dbUtil.findRZIDev(did);
        long curTime=System.currentTimeMillis();
        while (cursor.moveToNext()){
            String rziDid=cursor.getString(cursor.getColumnIndex("did"));
            String rziType=cursor.getString(cursor.getColumnIndex("type"));
            String rziName=cursor.getString(cursor.getColumnIndex("name"));
            redRemoteBean=new RemoteControlBean();
            redRemoteBean.setDid(rziDid);
            redRemoteBean.setName(rziName);
            redRemoteBean.setType(rziType);
            redRemoteLists.add(redRemoteBean);
        }
    }



    /**
     * Rows are filtered on the mark column before any other column is read. The bean gets name,
     * mark, MAC and type; scan fields are later read from its name, mark and mac members.
     */
    private void getzigbeeDeviceList(String did) {
        zigbeeList.clear();
        dbUtil.open();
        //RZIZIGBEE
        Cursor cursor=dbUtil.findRZIZIGBEEDev(did);
        while (cursor.moveToNext()){

            String rziMark=cursor.getString(cursor.getColumnIndex("mark"));
            // 取到对应的
            if(rziMark.startsWith("80") ||rziMark.startsWith("71")||rziMark.startsWith("42")) {
                String rziType = cursor.getString(cursor.getColumnIndex("type"));
                String rziName = cursor.getString(cursor.getColumnIndex("name"));
                String mac = cursor.getString(cursor.getColumnIndex("mac"));
                Log.d("zigbee", "getzigbeeDeviceList -- rziType:" + rziType + ",rziName:" + rziName + ",rziMark:" + rziMark + ",mac:" + mac);

                RziInfraredDevice bean = new RziInfraredDevice();
                bean.setdeviceName(rziName);
                bean.setMark(rziMark);
                bean.setdeviceMac(mac);
                bean.setdeviceType(rziType);
                zigbeeList.add(bean);
            }
        }
    }

    private CustomProgressDialog progressDialog;
    /**
     * A dialog is created with timeout value 30000 and this fragment as its timeout listener, only
     * when none exists. After stopProgressDialog clears the field, the next call creates a new
     * one.
     */
    private void startProgressDialog(){
        if(progressDialog==null){
            progressDialog=CustomProgressDialog.createDialog(mContext,30000, this);
        }
        progressDialog.show();
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        Toast.makeText(mContext, getString(R.string.sensor_delete_falie), Toast.LENGTH_SHORT).show();
    }

    private void stopProgressDialog(){
        // The dialog is dismissed and dropped only while it is showing and the activity is not
        // finishing; otherwise the field keeps its dialog.
        if(progressDialog!=null&&progressDialog.isShowing()&&!getActivity().isFinishing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * 读取设备固件版本
     */
    private String getSystemVer(String did) {
        // Versions are stored per did in the "system_firm" preferences; an unknown did gives "0".
        String ver = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
        return ver;
    }


    /**
     * mac地址加空格
     */
    private String  changMac(String mac){
        // A space is put after every two characters: "A1B2C3" becomes "A1 B2 C3 ", and an odd
        // length such as "A1B" becomes "A1 B".
        String input = mac;
        String regex = "(.{2})";
        input = input.replaceAll(regex, "$1 ");
        return input;

    }
}
