package vstc.AVUSA.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import vstc.AVUSA.adapter.RziControlAdapter;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.SharedFlowData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.ShakeListener;

public class ICameraPlayActivity extends Activity implements
        View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener,
        CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
        GLFrameSurfaceListener,
        AdapterView.OnItemClickListener   , AdapterView.OnItemLongClickListener,
        BridgeService.BabyCallInterface{

    private RziControlAdapter mRziControlAdapter;
    private boolean fourFlag;
    private boolean isLandOrPort;

    public static UpdateMp3Interface updateMp3Interface;

    public interface UpdateMp3Interface{
        public void refrash(int position, int active);
    }

    public static void setupdateMp3Interface(
            UpdateMp3Interface mupdateMp3Interface) {
        updateMp3Interface = mupdateMp3Interface;
    }

    public int getItemHeight() {
        int statusHeight = getStatusBarHeight(ICameraPlayActivity.this);
        int Totalheight  = getWindowManager().getDefaultDisplay().getHeight();
        int centerHeight = ScreenUtils.dipConvertPx(ICameraPlayActivity.this,58);
        return (Totalheight - centerHeight - statusHeight)/2;
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_play);
        BridgeService.setBabyCallInterface(this);
        databaseUtils = new DatabaseUtil(this);
        mp3Bean = new MP3ValueBean();
        dbUtil = new DatabaseUtil(this);
        wh = getWindowManager().getDefaultDisplay().getWidth();
        hei = getItemHeight();
        gd.setIsLongpressEnabled(true);
        getIntentData();
        initPlayView();
        buttomfindview();
        InitViewPager(0);
        initChildView();
        initMicrophone();
        mScaleGestureDetector = new ScaleGestureDetector(this, scalegesturelistener);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("info", "竖屏");
            layout_viewpager.setVisibility(View.VISIBLE);
            layout_top_buttom.setVisibility(View.VISIBLE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            prot_line_llt.setVisibility(View.VISIBLE);
            isLandOrPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("info", "横屏");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layout_viewpager.setVisibility(View.GONE);
            layout_top_buttom.setVisibility(View.GONE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            isLandOrPort = true;
            prot_line_llt.setVisibility(View.GONE);
        }
        Intent it = new Intent();
        it.setClass(this, BridgeService.class);
        bindService(it, mConn, Context.BIND_AUTO_CREATE);
        updateSpeedHandler.postDelayed(runtime, 2000);
        netType = getAPNType(getApplicationContext());
        if (netType == 1) {
            countFlow = SharedFlowData.getSharedPreferencewifiFlowData(getApplicationContext());
            monthFlow = SharedFlowData.getSharedPreferencewifiMonthFlowData(getApplicationContext());
        } else {
            countFlow = SharedFlowData.getSharedPreference3gFlowData(getApplicationContext());
            monthFlow = SharedFlowData.getSharedPreference3gMonthFlowData(getApplicationContext());
        }
        Log.d("info", "countFlow===============" + countFlow);
        if (MySharedPreferenceUtil.getDoorFirst(this)) {
            isTalking = true;
            goAudio();
            MySharedPreferenceUtil.saveDoorFirst(this, false);
        } else if (getTalkOrListener() == 1) {
            goMicroPhone();
        } else if (getTalkOrListener() == 2) {
            goAudio();
        }
        if (mProtFuntionAdapter != null) {
            mProtFuntionAdapter.notifyDataSetChanged();
        }
    }

    private RelativeLayout showFuntion_rlt;
    int size;
    private int type_zoom;

    private boolean isShowingTop = false;
    private boolean isShowingLandButtom = false;
    private LinearLayout layout_viewpager;
    private RelativeLayout layout_top_buttom;
    private RelativeLayout layout_land_right, layout_land_left, llt_video_tip;
    private GestureDetector gd = new GestureDetector(this);
    private boolean isTakeVideo = false;
    private ImageView takevide_circle, takevide_circle_botton_l;
    private Animation flashAnimation;
    private RelativeLayout video_botton;
    private RelativeLayout back;
    private   GridView controlView;

    private DatabaseUtil databaseUtils;
    private DatabaseUtil dbUtil;
    private int hei;
    private int wh;
    private ImageView land_caremaplay_listenertip;
    private ImageView land_caremaplay_talktip;
    private AnimationDrawable land_listener_animaition;
    private AnimationDrawable land_talk_animaition;
    private ScaleGestureDetector mScaleGestureDetector;
    private MP3ValueBean mp3Bean;
    private AnimationDrawable v_listener_animation;
    private ImageView v_listener_tip;
    private int streamType = 3;
    private int nP2PMode = 1;
    ScaleGestureDetector.OnScaleGestureListener scalegesturelistener;
    private PopupWindow resolutionPopWindow;
    private boolean isTalking;
    private boolean isMcriophone;
    private boolean bAudioStart;
    private boolean bAudioRecordStart;

    // 竖屏
    private View prot_line_llt;
    private int netType = -1;
    private boolean needStartPPPP = true;

    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    ProtFuntionAdapter mProtFuntionAdapter;
    private ShakeListener mShakeListener = null;
    private int OnlinePos = 0;
    private boolean hasSeeCameraList = false;
    private int lastlinePos = 0;
    private String strDID = null;
    private String currentDid = null;
    private String pwd = null;
    private String camerauser = null;
    private String cameraname = null;
    private String status = null;
    private int cameraStatus = -1;
    public float countFlow = 0;
    public float monthFlow = 0;


    @SuppressWarnings("unchecked")
    private void getIntentData() {
        Intent it = getIntent();
        strDID = it.getStringExtra("cameraid");
        currentDid = strDID;
        pwd = it.getStringExtra("camera_pwd");
        camerauser = it.getStringExtra("camera_user");
        cameraname = it.getStringExtra("camera_name");
        nP2PMode = it.getIntExtra("camera_type", 1);
        type_zoom = it.getIntExtra("type_zoom", -1);
        cameraStatus = it.getIntExtra("pppp_status", -1);
        needStartPPPP = it.getBooleanExtra("tag", true);
        orientationFlag = it.getBooleanExtra("orientation", false);
        fourFlag = it.getBooleanExtra("fourFlag", false);//四分屏跳转进入
        if (orientationFlag) {
            ICameraPlayActivity.this.setRequestedOrientation(0);
        }
        ArrayList<Map<String, Object>> tempItems = new ArrayList<Map<String, Object>>();
        tempItems = (ArrayList<Map<String, Object>>) getIntent()
                .getSerializableExtra("listobj");
        if (tempItems != null && tempItems.size() > 0) {
            for (int p = 0; p < tempItems.size(); p++) {
                Map<String, Object> mapItem = tempItems.get(p);
                int status = (Integer) mapItem.get("pppp_status");
                if (!(status == 4 || status == 3 || status == 7 || status == 5 || status == 6)) {
                    listItems.add(mapItem);
                }
            }
        }

        if (listItems == null) {
            hasSeeCameraList = false;
        } else {
            if (listItems == null
                    || (listItems.size() != 1 && listItems.size() != 0)) {
                LogTools.e("listItems.size()" + listItems.size());
                OnlinePos = 0;
                hasSeeCameraList = true;
                for (int n = 0; n < listItems.size(); n++) {
                    if (((String) listItems.get(n).get("cameraid"))
                            .equalsIgnoreCase(strDID)) {
                        OnlinePos = n;
                        lastlinePos = n;
                        break;
                    }
                }
                mShakeListener = new ShakeListener(ICameraPlayActivity.this);
                mShakeListener
                        .setOnShakeListener(new ShakeListener.OnShakeListener() {
                            public void onShake() {
                                LogTools.e("mShakeListener-----");
                                mShakeListener.stop();
                                // shaking switches to the next online camera, only in portrait
                                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            lastlinePos = OnlinePos;

                                            if(OnlinePos < listItems.size()-1)
                                                OnlinePos = OnlinePos + 1;
                                            else if(OnlinePos == listItems.size()-1)
                                                OnlinePos = 0;

                                            goPlayActivity(OnlinePos,0);
                                            mShakeListener.start();
                                        }

                                    }, 2000);

                                }
                            }

                        });
            } else {
                hasSeeCameraList = false;
            }
        }
        streamType = 10;
        String systemver = getSystemVer(strDID);
        if (!systemver.equals("0")) {
            if (getIsPreset(strDID, systemver)) {
                type_zoom = 1;
            } else {
                type_zoom = 0;
            }
        }
        Log.d("info", ".....start did:" + strDID + ",type_zoom:" + type_zoom + ",cameraStatus:" + cameraStatus +
                ",needStartPPPP:" + needStartPPPP);
    }


    private List<RziInfraredDevice> RziInfraredDeviceList;

    private void getRziDeviceData() {
        //加载红外设备
        RziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
        databaseUtils.open();
        Cursor cursor = databaseUtils.findRZIDev(strDID);
        Log.e("vst", "strDID" + strDID + cursor.getCount());
        while (cursor.moveToNext()) {
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = cursor.getString(cursor
                    .getColumnIndex("mac"));
            dev.name = cursor.getString(cursor
                    .getColumnIndex("name"));
            dev.type = cursor.getString(cursor
                    .getColumnIndex("type"));
            RziInfraredDeviceList.add(dev);
        }

        //加载Zigbee设备
        Cursor zigbeeCursor = databaseUtils.findRZIZIGBEEDev(strDID);
        while (zigbeeCursor.moveToNext()) {
            String rziMark = zigbeeCursor.getString(zigbeeCursor.getColumnIndex("mark"));
            if (!(rziMark.startsWith("80") || rziMark.startsWith("71") || rziMark.startsWith("42"))) {
                continue;
            }
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = zigbeeCursor.getString(zigbeeCursor
                    .getColumnIndex("mac"));
            dev.name = zigbeeCursor.getString(zigbeeCursor
                    .getColumnIndex("name"));

            if (rziMark.startsWith("80")) {
                dev.type = "Zigbee_Bulb";
            } else if (rziMark.startsWith("71")) {
                dev.type = "Zigbee_Socket";
            } else if (rziMark.startsWith("42")) {
                dev.type = "Zigbee_Environment";
            }

            RziInfraredDeviceList.add(dev);
        }
        zigbeeCursor.close();
        cursor.close();
    }

    private void getRziSenceData() {
    }

    private void setSenceControlView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int length = 100;
        int controlWidth = (int) (RziInfraredDeviceList.size() * (length + 4) * density);
        int controlItemWidth = (int) (length * density);
        LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(
                controlWidth, -1);
        controlView.setLayoutParams(controlparams);
        controlView.setColumnWidth(controlItemWidth);
        controlView.setHorizontalSpacing(5);
        controlView.setStretchMode(GridView.NO_STRETCH);
        controlView.setNumColumns(RziInfraredDeviceList.size());
        mRziControlAdapter = new RziControlAdapter(this, RziInfraredDeviceList,2);
        controlView.setAdapter(mRziControlAdapter);
        controlView.setOnItemClickListener(new RZIDeviceonItemClick());
    }

    private Dialog presetDialog;
    private Dialog reInputPwdDialog;

    /**
     * 重新输入密码对话框
     *
     */
    public void showWrongPwdDialog(boolean isout) {
        if(isFinishing()) return;
        if (this.reInputPwdDialog == null || !this.reInputPwdDialog.isShowing()) {
            this.reInputPwdDialog = new Dialog(this,
                    R.style.WrongPwdDialog);// 创建自定义样式dialog

            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            reInputPwdDialog.setContentView(R.layout.custom_wrong_pwd);
            Window dialogWindow = this.reInputPwdDialog.getWindow();

            WindowManager.LayoutParams l = dialogWindow.getAttributes();
            l.width = (int) (d.getWidth() * 0.88); // 宽度为屏幕的0.88
            dialogWindow.setAttributes(l);

            this.reInputPwdDialog.setCancelable(false);
            this.reInputPwdDialog.show();

            LinearLayout submit = (LinearLayout) reInputPwdDialog.findViewById(R.id.l1);
            LinearLayout cancel = (LinearLayout) reInputPwdDialog.findViewById(R.id.l2);
            TextView tv_title = (TextView) reInputPwdDialog.findViewById(R.id.dia_title);
            tv_title.setText(cameraname + " " + getText(R.string.pppp_status_wrongpwd));
            submit.setOnClickListener(new DialogOnclick(strDID, cameraname, "admin", reInputPwdDialog));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reInputPwdDialog != null && reInputPwdDialog.isShowing()) {
                        reInputPwdDialog.dismiss();
                    }
                    if (isout) {
                        ICameraPlayActivity.this.finish();
                    } else {
                        goPlayActivity(lastlinePos, 0);
                    }
                }
            });
        }
    }

    public int getAPNType(Context context) {
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null) {
                if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }

    private Handler updateSpeedHandler;
    Runnable runtime;

    private boolean orientationFlag;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogTools.e("onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            showFuntion_rlt.clearAnimation();
            showFuntion_rlt.setVisibility(View.GONE);

            isLandOrPort=false;
            ICameraPlayActivity.this.isShowingTop = false;
            layout_viewpager.setVisibility(View.VISIBLE);
            layout_top_buttom.setVisibility(View.VISIBLE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            video_botton.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                resolutionPopWindow.dismiss();
            }
            if (!isTalking) {
                if (bAudioRecordStart) {
                    land_caremaplay_talktip.setVisibility(View.GONE);
                    if (land_talk_animaition.isRunning()) {
                        land_talk_animaition.stop();
                    }
                }
            }
            if (!isMcriophone) {
                if (bAudioStart) {
                    land_caremaplay_listenertip.setVisibility(View.GONE);
                    if (land_listener_animaition.isRunning()) {
                        land_listener_animaition.stop();
                    }
                } else {
                    v_listener_tip.setVisibility(View.GONE);
                    if (v_listener_animation.isRunning()) {
                        v_listener_animation.stop();
                    }
                }
            }
            if (isTakeVideo) {
                llt_video_tip.setVisibility(View.VISIBLE);
            } else {
                llt_video_tip.setVisibility(View.GONE);
            }
            if(mProtFuntionAdapter != null) {
                mProtFuntionAdapter.notifyDataSetChanged();
            }
            prot_line_llt.setVisibility(View.VISIBLE);
            if (mShakeListener != null) {
                mShakeListener.start();
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            prot_line_llt.setVisibility(View.GONE);
            Log.d("info", "横屏");
            isLandOrPort = true;
            ICameraPlayActivity.this.isShowingLandButtom = false;
            ICameraPlayActivity.this.isShowingTop = false;
            layout_viewpager.setVisibility(View.GONE);
            layout_top_buttom.setVisibility(View.GONE);
            video_botton.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            if (!isTalking) {
                if (bAudioRecordStart) {
                    land_caremaplay_talktip.setVisibility(View.VISIBLE);
                    if (land_talk_animaition != null) {
                        land_talk_animaition.start();
                    }
                }
            }
            if (!isMcriophone) {
                if (bAudioStart) {
                    land_caremaplay_listenertip.setVisibility(View.VISIBLE);
                    if (land_listener_animaition != null) {
                        land_listener_animaition.start();
                    }
                } else {
                    v_listener_tip.setVisibility(View.VISIBLE);
                    if (v_listener_animation != null) {
                        v_listener_animation.start();
                    }
                }
            }
            if (isTakeVideo) {
                takevide_circle.startAnimation(flashAnimation);
                takevide_circle_botton_l.startAnimation(flashAnimation);
                llt_video_tip.setVisibility(View.VISIBLE);
            }
            if (mShakeListener != null) {
                mShakeListener.stop();
            }
            // 关闭当前对话框
            if (presetDialog != null && presetDialog.isShowing()) {
                presetDialog.dismiss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
