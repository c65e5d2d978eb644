package vstc.AVUSA.activity;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.adapter.CameraSeeListViewAdapter;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyGridView;
import vstc.AVUSA.utilss.SystemVer;

public class ICameraPlayActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
        GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BridgeService.BabyCallInterface {

    private int wh;
    private int hei;
    private ImageView v_listener_tip;
    private ImageView land_caremaplay_listenertip;
    private ImageView land_caremaplay_talktip;
    private TextView land_move_preset_tview;
    private TextView land_move_l_tview;
    private TextView land_move_p_tview;
    private RelativeLayout land_move_tip_llt;
    private RelativeLayout land_funtionbottom;
    private RelativeLayout land_funtiontop;
    private RelativeLayout showFuntion_rlt;
    private GridView funGridView;
    private AnimationDrawable land_listener_animaition;
    private View viewsee;
    private View viewmp3;
    private List<View> views;
    private TextView tv_play_set_land_camera_type;
    private List<RziInfraredDevice> RziInfraredDeviceList;
    private Animation dismissTopAnim;
    private Animation showTopAnim;
    private RelativeLayout close_llt;
    private Animation showAnim;
    private Animation dismissAnim;
    private Animation funtionDownAnimation;
    private Animation funtionUpAnimation;
    private Animation showRight;
    private Animation dissRight;
    private LinearLayout layout_viewpager;
    private RelativeLayout layout_top_buttom;
    private RelativeLayout layout_land_right;
    private RelativeLayout layout_land_left;
    private FrameLayout iv_land_1080p;
    private ImageView iv_land_toprot;
    private ImageView iv_change;
    private ImageView iv_land_move;
    private ImageView iv_land_site;
    private RelativeLayout llt_video_tip;
    private RelativeLayout backllt;
    private TextView wifi_mode;
    private LinearLayout see_llt;

    private Animation flashAnimation;
    private TextView caremaName;
    private MyGridView camera_switch;
    private LinearLayout progress;
    private Chronometer cm_jishi;
    private ImageView land_big;
    private ImageView land_narrow;

    private ImageView land_movetip;
    private ImageView prot_movetip;
    private ViewPager viewPager;
    private RelativeLayout back;

    private ImageView imgDown;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgUp;
    private ImageView imgupright;
    private ImageView imgdownright;
    private ImageView imgupleft;
    private ImageView imgdownleft;
    private ImageView focus_big;
    private ImageView focus_smart;

    private Handler moveHandler;
    private ImageView takevide_circle;
    private ImageView takevide_circle_botton_l;

    private TextView ipcam_name;

    private TextView sd_state;

    private ImageView electricize_state;
    private ImageView electric_quantity_icon;
    private TextView electric_quantity;

    private CameraToolViewAdapter toolAdapter;
    private GridView camera_tool;
    private GridView controlView;
    private GLFrameRenderer mGLFRenderer;
    private GLFrameSurface videoSurfaceView = null;
    private String cameraType = "0";
    private String cameraType65 = "0";
    private TextView hspeed;
    private TextView speed_bottom;
    private ImageView temperature_icon;
    private ImageView humidity_icon;
    private TextView humidity_value;
    private LinearLayout ll_camerapaly_c;
    private int netType = -1;
    private LinearLayout control_llt;
    private LinearLayout control_line1;
    private LinearLayout control_line2;
    private TextView tempValue;
    public boolean needInit = true;
    private List<CaremaDes> tool_CaremaDes = new ArrayList<CaremaDes>();
    private boolean isBack = false;
    private boolean isBayback = false;
    public CameraSeeListViewAdapter mlAdapter = null;
    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    private boolean hasSeeCameraList = false;


    private View prot_control_view;
    private View prot_line_llt;

    AnimationDrawable animationDrawable;
    private ImageView connetion_anim_Image;
    private AnimationDrawable v_listener_animation;
    private AnimationDrawable land_talk_animaition;

    private RelativeLayout video_botton;
    private CustomBuffer AudioBuffer;
    private AudioPlayer audioPlayer;

    private String strDID;
    private String currentDid;
    private String cameraname;


    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private void initPlayView() {
        videoSurfaceView = (GLFrameSurface) findViewById(R.id.videoSurface);
        videoSurfaceView.setOnTouchListener(this);
        videoSurfaceView.setLongClickable(true);


        videoSurfaceView.setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameRenderer(videoSurfaceView, moveHandler);
        // 绑定渲染器到SurfaceView
        videoSurfaceView.setRenderer(mGLFRenderer);


        initRealView();
        takevide_circle = (ImageView) findViewById(R.id.takevide_circle);
        takevide_circle_botton_l = (ImageView) findViewById(R.id.takevide_circle_botton_l);


        // 动画效果
        dismissTopAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_dismiss);
        showTopAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_show);

        showAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_show);
        dismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_dismiss);

        showRight = AnimationUtils.loadAnimation(this, R.anim.right_show);
        dissRight = AnimationUtils.loadAnimation(this, R.anim.right_dismiss);

        flashAnimation = new AlphaAnimation(0.1f, 1.1f);
        flashAnimation.setDuration(1000);
        flashAnimation.setRepeatCount(Animation.INFINITE);
        takevide_circle.setAnimation(flashAnimation);
        takevide_circle_botton_l.setAnimation(flashAnimation);

        funtionUpAnimation = new AlphaAnimation(0.1f, 1.1f);
        funtionUpAnimation.setDuration(700);

        funtionDownAnimation = new AlphaAnimation(1.1f, 0.0f);
        funtionDownAnimation.setDuration(700);

        hspeed = (TextView) findViewById(R.id.hnet_speed);
        speed_bottom = (TextView) findViewById(R.id.speed_bottom);
        ipcam_name = (TextView) findViewById(R.id.camname);
        ipcam_name.setText(cameraname);

        // 电量检测
        electricize_state = (ImageView) findViewById(R.id.electricize);
        electric_quantity_icon = (ImageView) findViewById(R.id.electric_quantity_icon);
        electric_quantity = (TextView) findViewById(R.id.electric_quantity);
        temperature_icon = (ImageView) findViewById(R.id.temperature_icon);
        humidity_icon = (ImageView) findViewById(R.id.humidity_icon);
        humidity_value = (TextView) findViewById(R.id.humidity_value);

        ll_camerapaly_c = (LinearLayout) findViewById(R.id.ll_camerapaly_c);

        tempValue = (TextView) findViewById(R.id.temp);

        llt_video_tip = (RelativeLayout) findViewById(R.id.llt_video_tip);
        llt_video_tip.setOnClickListener(this);


        prot_line_llt = findViewById(R.id.prot_line_llt);

        iv_land_move = (ImageView) findViewById(R.id.play_land_move);
        iv_land_move.setOnClickListener(this);
        iv_land_site = (ImageView) findViewById(R.id.play_land_site);
        iv_land_site.setOnClickListener(this);

        caremaName = (TextView) findViewById(R.id.play_land_nametip);
        caremaName.setText(cameraname);


        land_movetip = (ImageView) findViewById(R.id.land_caremaplay_l_movetip);
        land_movetip.setOnClickListener(this);
        prot_movetip = (ImageView) findViewById(R.id.land_caremaplay_p_movetip);
        prot_movetip.setOnClickListener(this);
        backllt = (RelativeLayout) findViewById(R.id.back_llt);
        backllt.setOnClickListener(this);
        close_llt = (RelativeLayout) findViewById(R.id.close_funtion);
        close_llt.setOnClickListener(this);
        land_move_tip_llt = (RelativeLayout) findViewById(R.id.land_move_tip_llt);


        land_move_preset_tview = (TextView) findViewById(R.id.land_move_preset_tview);
        land_move_preset_tview.setOnClickListener(this);
        land_move_l_tview = (TextView) findViewById(R.id.land_move_l_tview);
        land_move_l_tview.setOnClickListener(this);
        land_move_p_tview = (TextView) findViewById(R.id.land_move_p_tview);
        land_move_p_tview.setOnClickListener(this);

        land_funtiontop = (RelativeLayout) findViewById(R.id.land_funtiontop);
        land_funtionbottom = (RelativeLayout) findViewById(R.id.land_funtionbottom);
        showFuntion_rlt = (RelativeLayout) findViewById(R.id.show_funtion);

        funGridView = (GridView) findViewById(R.id.gridview_caremades);
        land_caremaplay_talktip = (ImageView) findViewById(R.id.land_caremaplay_talktip);
        land_caremaplay_listenertip = (ImageView) findViewById(R.id.land_caremaplay_listenertip);


        land_caremaplay_talktip.setOnClickListener(this);
        land_caremaplay_listenertip.setOnClickListener(this);

        land_caremaplay_talktip.setBackgroundResource(R.drawable.land_talk_list);
        land_caremaplay_listenertip.setBackgroundResource(R.drawable.land_listener_list);

        land_talk_animaition = (AnimationDrawable) land_caremaplay_talktip.getBackground();
        land_talk_animaition.setOneShot(false);
        land_listener_animaition = (AnimationDrawable) land_caremaplay_listenertip.getBackground();
        land_listener_animaition.setOneShot(false);
        v_listener_tip = (ImageView) findViewById(R.id.v_listener_tip);
        v_listener_tip.setBackgroundResource(R.drawable.land_listener_list);
        v_listener_animation = (AnimationDrawable) v_listener_tip.getBackground();
        v_listener_animation.setOneShot(false);
        // 竖屏控制
        imgDown = (ImageView) findViewById(R.id.imgdown);
        imgLeft = (ImageView) findViewById(R.id.imgleft);
        imgRight = (ImageView) findViewById(R.id.imgright);
        imgUp = (ImageView) findViewById(R.id.imgup);

        imgupright = (ImageView) findViewById(R.id.imgupright);
        imgdownright = (ImageView) findViewById(R.id.imgdownright);
        imgupleft = (ImageView) findViewById(R.id.imgupleft);
        imgdownleft = (ImageView) findViewById(R.id.imgdownleft);

        layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
        layout_top_buttom = (RelativeLayout) findViewById(R.id.linearLayout1);
        layout_land_right = (RelativeLayout) findViewById(R.id.layout_land_right);
        layout_land_left = (RelativeLayout) findViewById(R.id.layout_land_left);
        iv_land_1080p = (FrameLayout) findViewById(R.id.iv_land_1080p);
        iv_land_1080p.setOnClickListener(this);
        tv_play_set_land_camera_type = (TextView) findViewById(R.id.play_set_land_camera_type);
        showVGA();
        iv_land_toprot = (ImageView) findViewById(R.id.iv_land_toprot);
        iv_land_toprot.setOnClickListener(this);

        iv_change = (ImageView) findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this);

        // 加载动画
        progress = (LinearLayout) findViewById(R.id.progressLayout);
        connetion_anim_Image = (ImageView) findViewById(R.id.camera_connection_anim);
        connetion_anim_Image.setBackgroundResource(R.drawable.connetioning_anim);


        land_big = (ImageView) findViewById(R.id.iv_land_big);
        land_big.setOnClickListener(this);

        land_narrow = (ImageView) findViewById(R.id.iv_land_narrow);
        land_narrow.setOnClickListener(this);

        focus_big = (ImageView) findViewById(R.id.iv_land_focus_big);
        focus_big.setOnClickListener(this);

        focus_smart = (ImageView) findViewById(R.id.iv_land_focus_smart);
        focus_smart.setOnClickListener(this);
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);

        sd_state = (TextView) findViewById(R.id.sd_state);

        see_llt = (LinearLayout) findViewById(R.id.see_llt);
        camera_switch = (MyGridView) findViewById(R.id.camera_switch);
        if (hasSeeCameraList) {
            mlAdapter = new CameraSeeListViewAdapter(this, wh, hei, isZh(), listItems, this);
            LogTools.e("listItems" + listItems.size());
            camera_switch.setNumColumns(2);
            camera_switch.setAdapter(mlAdapter);
            see_llt.setVisibility(View.VISIBLE);
        } else {
            see_llt.setVisibility(View.GONE);
        }


        video_botton = (RelativeLayout) findViewById(R.id.video_botton);
        netType = getAPNType(getApplicationContext());
        wifi_mode = (TextView) findViewById(R.id.wifi_mode);
        if (netType == 1) {
            wifi_mode.setText(":" + getResources().getString(R.string.wifi_net));
        } else if (netType == -1) {
            wifi_mode.setText(":" + getResources().getString(R.string.nonet));
        } else {
            wifi_mode.setText(":" + getResources().getString(R.string.net_type));
        }
        cm_jishi = (Chronometer) findViewById(R.id.cm_jishi);
        cm_jishi.setFormat("%s");
    }


    private void showVGA() {
        if (getPresetResolution() == 0) {
            tv_play_set_land_camera_type.setText(getString(R.string.qvga));
        } else if (getPresetResolution() == 2) {
            tv_play_set_land_camera_type.setText(getString(R.string.vga));
        } else if (getPresetResolution() == 4) {
            tv_play_set_land_camera_type.setText(getString(R.string.lvga));
        } else if (getPresetResolution() == 1) {
            if (cameraType.equals("64") || cameraType.equals("65")) {
                tv_play_set_land_camera_type.setText(getString(R.string.qvga));
            } else {
                tv_play_set_land_camera_type.setText(getString(R.string.vga));
            }
        }
    }


    private void initCameraTool() {
        camera_tool = (GridView) findViewById(R.id.camera_tool);
        setProtCameraTool();
        int length = 90;
        //获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // 计算包含所有item的宽度
        int sencewWidth = (int) (tool_CaremaDes.size() * (94) * density);
        // 计算item宽度
        int senceItemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sencewWidth, -1);

        camera_tool.setLayoutParams(params); // 设置GridView布局参数
        camera_tool.setColumnWidth(senceItemWidth);// 设置列表项宽
        // 设置item之间的间距
        camera_tool.setHorizontalSpacing(1);
        // 设置列表项水平对其方式
        camera_tool.setStretchMode(GridView.NO_STRETCH);
        // 设置列数量 item个数
        camera_tool.setNumColumns(tool_CaremaDes.size());
        toolAdapter = new CameraToolViewAdapter(this, tool_CaremaDes);
        Log.d("kkkkk", "数据：" + toolAdapter.toString());
        camera_tool.setAdapter(toolAdapter);
        camera_tool.setOnItemClickListener(new CameraToolonItemClick(tool_CaremaDes));

    }


    private void isRZICamera() {
        control_llt = (LinearLayout) findViewById(R.id.control_llt);
        control_line1 = (LinearLayout) findViewById(R.id.control_line1);
        control_line2 = (LinearLayout) findViewById(R.id.control_line2);

        if (SystemVer.isSupportRzi(currentDid, getSystemVer(currentDid)) || SystemVer.isSupportRzi_zigbee(currentDid, getSystemVer(currentDid))) {
            control_llt.setVisibility(View.VISIBLE);
            control_line1.setVisibility(View.VISIBLE);
            control_line2.setVisibility(View.VISIBLE);
            controlView = (GridView) findViewById(R.id.controlview);
            getRziSenceData();
            getRziDeviceData();
            if (RziInfraredDeviceList == null || RziInfraredDeviceList.size() <= 0) {
                control_llt.setVisibility(View.GONE);
                control_line1.setVisibility(View.GONE);
                control_line2.setVisibility(View.GONE);
            }
            setSenceControlView();
        } else {
            control_llt.setVisibility(View.GONE);
            control_line1.setVisibility(View.GONE);
            control_line2.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        animationDrawable = (AnimationDrawable) connetion_anim_Image.getBackground();
        animationDrawable.start();
    }


    private void initRealView() {
        cameraType65 = MySharedPreferenceUtil.getPackName(this, strDID + "_cameratype", "-1");
        Log.e("vst", "摄像机类型:" + cameraType65);
        if ("65".equals(cameraType65)) {
            getMultiStreamValue(strDID);
        }
        if (cameraType65.equals("65") || cameraType65.equals("64") || cameraType65.equals("0")) {
            needInit = false;
            cameraType = cameraType65;
        }
        Log.e("vst", "摄像机类型2:" + cameraType65);
        Log.e("vst", "initrealview **cameraType" + cameraType);
    }

    private void setMultiStreamValue(String did, String value) {
        String url = did + "_MultiStream";
        SharedPreferences sp = this.getSharedPreferences(url, MODE_PRIVATE);
        sp.edit().putString(did, value).commit();
    }


    private String getMultiStreamValue(String did) {
        String url = did + "_MultiStream";
        SharedPreferences sp = this.getSharedPreferences(url, MODE_PRIVATE);
        return sp.getString(did, "2");


    }

    private void buttomfindview() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        initCameraTool();
        isRZICamera();

    }

    private void InitViewPager(final int position) {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        prot_control_view = inflater.inflate(R.layout.play_camera_viewpager_protcontrol, null);
        viewsee = inflater.inflate(R.layout.play_camera_viewpager_see, null);
        viewmp3 = inflater.inflate(R.layout.play_camera_viewpager_mp3, null);

        views.add(prot_control_view);
        Log.e("vst", "hasSeeCameraList" + hasSeeCameraList);
        if (hasSeeCameraList) {
            views.add(viewsee);
        }

        if (SystemVer.isMP3Ver(currentDid, getSystemVer(currentDid))) {
            Log.e("CURRENTUID", currentDid);
            isBack = false;
            new Thread(new Getmap3Thread()).start();

            tempValue.setVisibility(View.VISIBLE);
            views.add(viewmp3);
        } else if (SystemVer.isBaByVer(currentDid, getSystemVer(currentDid))) {
            Log.e("baby**************CURRENTUID", currentDid);
            isBayback = false;
            new Thread(new GetBabyThread(currentDid)).start();
        }

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(position);
    }


}
