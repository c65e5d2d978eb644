/*
 * Shows a scene-mode screen with three modes indexed 0, 1 and 2, keeping the chosen index in the
 * shared preference key modeValue and painting the matching icons, text colors and background.
 * Zones arrive through the LocalCameraData LinkCamera callback and are appended to zoneList. Each
 * arrival posts message 6, which rebuilds the three per-mode SceneModeBean lists from
 * SceneModeUtils and hands one of them to the adapter. Tapping a collapsed mode icon saves and
 * shows that mode, then a background thread pairs zones with that mode's beans by index and sends
 * one NativeCaller command per zone. The set icon and the mode button toggle isOpen and start
 * value animators; when the third icon's animation ends it posts STATE_CHANGE, and vHandler then
 * swaps between the collapsed and expanded layouts.
 */
package vstc.AVUSA.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.able.SceneModeCallBack;
import vstc.AVUSA.adapter.ScencModeAdapter;
import vstc.AVUSA.bean.SceneModeBean;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.db.scene.SceneModeUtils;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.AlphaAnimationUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utilss.GetCameraFunctionIntentServic;
import vstc.AVUSA.utilss.JsonCallBack;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as the click listener for the eight views wired in initListener, as the receiver of
 * LocalCameraData zone and status callbacks, and as the SceneModeCallBack that the adapter calls
 * when a row in a mode list is changed.
 */
public class ISceneModeActivity extends Activity implements
		View.OnClickListener,LocalCameraData.LinkCameraDataInterface,LocalCameraData.LinkCameraStatusChangeInterfece,AdapterView.OnItemClickListener,SceneModeCallBack {

	// tc_fbe75e 黄 tc_a4c6fe 蓝 tc_74a4fe 深蓝
	private Context mContext;

	private RelativeLayout noinfo;
	private FrameLayout asm_bg_igview;
	/**
	 * asm_iv_gray is shown only while the panel is open and hidden again on close.
	 */
	private ImageView as_iv_exit, as_iv_set, asm_iv_gray;
	/**
	 * Visible only while the panel is open; its text switches to done on opening and back to
	 * set_protect_mode on closing.
	 */
	private Button as_smode_btn;

	// 模式选择未展开的视图 as_b --- before
	private RelativeLayout am_nopen_rela;
	/**
	 * Collapsed-row icons: besides showing the mode, a tap on one of these also starts sending the
	 * mode's per-zone commands.
	 */
	private ImageView as_bhomemode_igview, as_bouthomemode_igview,
			as_bsleepmode_igview;
	private TextView as_bhomemode_tv, as_bouthomemode_tv, as_bsleepmode_tv;

	// 模式选择展开后的视图
	private RelativeLayout am_open_rela;
	private LinearLayout am_open_mode_linear, am_open_mode_tv_linear;
	private ListView am_open_mode_listview;
	/**
	 * Expanded-row icons: a tap saves and shows the mode and swaps the adapter list, but sends no
	 * commands.
	 */
	private ImageView as_iv_homemode, as_iv_outhomemode, as_iv_sleepmode;
	private TextView as_homemode_tv, as_outhomemode_tv, as_sleepmode_tv;

	// 动画相关
	private Animation leftAnim,listviewAnim;
	/**
	 * Flipped on every tap of the set icon or the mode button, before any animation starts, so
	 * STATE_CHANGE later reads the state the user asked for.
	 */
	private boolean isOpen = false;
	/**
	 * Starts as the bg_btn_setmode bitmap height in initValues; message 1 overwrites it with the
	 * measured height of the expanded mode row.
	 */
	private int height= 0;

	// 布尔相关
	private int cScencMode = 0;
	
	/**
	 * Posted by the end listener of the third icon's float animation, so the layout swap waits
	 * until the icons have finished moving.
	 */
	private final int		STATE_CHANGE =100;
	/**
	 * Last argument given to NativeCaller.TransferMessage for the JSON commands sent from
	 * queryAllNVSZone and sendCommand.
	 */
	int len = 1;
	private boolean isRunning = false;
	private ScencModeAdapter sModeAdapter;
	
        private float mScreenHeight;
        
        /**
         * Shared between the main thread and the sender threads; LinkCamera, onDestroy and
         * OneKeyStartAlarm lock on this list while touching it. Position i pairs with element i of
         * each per-mode list.
         */
        private ArrayList<SmartZoneBean>	zoneList = null;
    	private BridgeService mBridgeService;
    	
    	/**
    	 * These three fields are replaced with new lists in initModeData, so a copy taken in
    	 * onClick stays unchanged even if a rebuild happens while commands are being sent.
    	 */
    	private ArrayList<SceneModeBean> sceneModeListA=new ArrayList<SceneModeBean>();
    	private ArrayList<SceneModeBean> sceneModeListB=new ArrayList<SceneModeBean>();
    	private ArrayList<SceneModeBean> sceneModeListC=new ArrayList<SceneModeBean>();
    	private SceneModeUtils sModeUtils;
    	/**
    	 * Target device for queryAllNVSZone and sendCommand; while it is null, queryAllNVSZone
    	 * sends nothing.
    	 */
    	private String did;
	
    	/**
    	 * Created on the main thread, so the layout work below runs there even when animation
    	 * callbacks post to it.
    	 */
    	private Handler vHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case 1:
    				
    				// The listener returns true, which lets every draw go ahead, and it stays
    				// registered, so it runs before each frame, updating height and showing a
    				// toast each time.
    				ViewTreeObserver vto = am_open_mode_linear.getViewTreeObserver();  
    		        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
    		            
    		    		@Override  
    		            public boolean onPreDraw() {  
    		     
    		                height = am_open_mode_linear.getMeasuredHeight();  
    		                am_open_mode_linear.getMeasuredWidth();  
    		                Toast.makeText(mContext, "高度：" + height, 1000).show();
    		                
    		                return true;  
    		            }  
    		        });  
    				
    				break;
    			case STATE_CHANGE:
                            // isOpen still true means the user opened the panel: paint the
                            // expanded row from the saved mode, hide the collapsed layout, show
                            // the expanded one and slide its text row in from the left.
                            if(isOpen){
                                setSpreadShow();
                                am_nopen_rela.setVisibility(View.GONE);
                                am_open_rela.setVisibility(View.VISIBLE);
                                am_open_mode_tv_linear.startAnimation(getLeftAnim());
                                as_smode_btn.setText(getResources().getString(R.string.done));

                	        // Passing !isOpen, which is false here, makes the button slide from
                	        // screenHeight minus its height back to 0 over 600 ms, bringing it
                	        // into view.
                	        verticalDownRun(as_smode_btn, !isOpen, 600);
                                // The list is given a layout animation built on the cached
                                // push_left_in animation with zero delay, run in reverse order.
                                am_open_mode_listview.setLayoutAnimation(getAnimationController());
    			    	
                            }else{
                                as_smode_btn.setText(getResources().getString(R.string.set_protect_mode));
                                // On close, onClick has already swapped the layouts; only the
                                // button text and collapsed-row colors are restored here from the
                                // saved mode.
                                setNoSpreadShow();
                            }
                        break;
    			default:
    				break;
    			}
    		};
    	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be looked up before initValues, because it sets the adapter on
		// am_open_mode_listview and paints the collapsed icons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenemode);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	/** 初始化控件 **/
	private void initViews() {
		noinfo = (RelativeLayout) findViewById(R.id.no_info);
		asm_bg_igview = (FrameLayout) findViewById(R.id.asm_bg_igview);
		as_iv_exit = (ImageView) findViewById(R.id.as_iv_exit);
		as_iv_set = (ImageView) findViewById(R.id.as_iv_set);
		asm_iv_gray = (ImageView) findViewById(R.id.asm_iv_gray);
		as_smode_btn = (Button) findViewById(R.id.as_smode_btn);


		am_nopen_rela = (RelativeLayout) findViewById(R.id.am_nopen_rela);
		as_bhomemode_igview = (ImageView) findViewById(R.id.as_bhomemode_igview);
		as_bouthomemode_igview = (ImageView) findViewById(R.id.as_bouthomemode_igview);
		as_bsleepmode_igview = (ImageView) findViewById(R.id.as_bsleepmode_igview);
		as_bhomemode_tv = (TextView) findViewById(R.id.as_bhomemode_tv);
		as_bouthomemode_tv = (TextView) findViewById(R.id.as_bouthomemode_tv);
		as_bsleepmode_tv = (TextView) findViewById(R.id.as_bsleepmode_tv);

		am_open_rela = (RelativeLayout) findViewById(R.id.am_open_rela);
		am_open_mode_linear = (LinearLayout) findViewById(R.id.am_open_mode_linear);
		am_open_mode_tv_linear = (LinearLayout) findViewById(R.id.am_open_mode_tv_linear);
		am_open_mode_listview = (ListView) findViewById(R.id.am_open_mode_listview);
		as_iv_homemode = (ImageView) findViewById(R.id.as_iv_homemode);
		as_iv_outhomemode = (ImageView) findViewById(R.id.as_iv_outhomemode);
		as_iv_sleepmode = (ImageView) findViewById(R.id.as_iv_sleepmode);
		as_homemode_tv = (TextView) findViewById(R.id.as_homemode_tv);
		as_outhomemode_tv = (TextView) findViewById(R.id.as_outhomemode_tv);
		as_sleepmode_tv = (TextView) findViewById(R.id.as_sleepmode_tv);

	}

	private void initValues() {
            sModeUtils = new SceneModeUtils(mContext);
		zoneList = new ArrayList<SmartZoneBean>();

		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		// Binding lets mConn hand this activity to BridgeService once the connection is up;
		// onDestroy undoes this.
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		isRunning = true;
		// Both interfaces are registered before getLinkCamera(false) is called, so zones it
		// delivers reach LinkCamera on this activity.
		LocalCameraData.setLinkCameraDataInterface(this);
		LocalCameraData.setLinkCameraStatusChangeInterfece(this);
		LocalCameraData.getLinkCamera(false);
		getNVSSmartDevice();
		queryAllNVSZone();
        Intent mServiceIntent = new Intent(mContext, GetCameraFunctionIntentServic.class);
        mContext.startService(mServiceIntent);
        
        
        DisplayMetrics outMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  
            // The full screen height in pixels is the distance verticalDownRun uses to push views
            // off their place.
            mScreenHeight = outMetrics.heightPixels;
            Bitmap sBitmap = BitmapFactory.decodeResource(getResources(),
                                                                                      R.drawable.bg_btn_setmode);
            height = sBitmap.getHeight();
        sModeAdapter = new ScencModeAdapter(mContext);
        sModeAdapter.setsModeCallBack(this);
        // The adapter starts with index 0; the list it shows is chosen from the saved modeValue
        // later, when message 6 runs initModeData.
        sModeAdapter.setScencMode(cScencMode);
        am_open_mode_listview.setAdapter(sModeAdapter);
        
        // The saved index picks which collapsed icon and text are highlighted. For example, 1
        // colors the second text tc_a4c6fe, turns the other two tc_a3a2a2 and shows only
        // ic_mode_outhome in color. A value outside 0 to 2 leaves the layout's own look.
        int modeValue = MySharedPreferenceUtil.getInt(mContext, "modeValue", 0);
        
        if(modeValue==0){
			setColor(as_bhomemode_tv,
					getResources().getColor(R.color.tc_fbe75e), as_bouthomemode_tv, as_bsleepmode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep_gray);
        }else if(modeValue==1){
			setColor(as_bouthomemode_tv,
					getResources().getColor(R.color.tc_a4c6fe), as_bhomemode_tv, as_bsleepmode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep_gray);
			
			
	}else if(modeValue==2){
			setColor(as_bsleepmode_tv,
					getResources().getColor(R.color.tc_74a4fe), as_bhomemode_tv, as_bouthomemode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep);
	}
        
       
		
	}

	/** 初始化监听事件 **/
	private void initListener() {
		// Only these eight views are wired to onClick; every other view id falls to its default
		// branch.
		as_iv_exit.setOnClickListener(this);
		as_smode_btn.setOnClickListener(this);
		as_bhomemode_igview.setOnClickListener(this);
		as_bouthomemode_igview.setOnClickListener(this);
		as_bsleepmode_igview.setOnClickListener(this);
		  
		as_iv_homemode.setOnClickListener(this);
		as_iv_outhomemode.setOnClickListener(this);
		as_iv_sleepmode.setOnClickListener(this);
		as_iv_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.as_iv_exit:
			finish();
			break;

		case R.id.as_iv_set:
		// The set icon and the mode button share one toggle, so either one opens or closes the
		// panel.
		case R.id.as_smode_btn:
			isOpen = !isOpen;
			// The button slides with the new isOpen over the default 1000 ms.
			verticalDownRun(as_smode_btn, isOpen);
			if(isOpen){
			as_iv_set.setVisibility(View.GONE);
			as_iv_exit.setVisibility(View.GONE);
			as_smode_btn.setVisibility(View.VISIBLE);
			asm_iv_gray.setVisibility(View.VISIBLE);

			// Opening: the three texts slide down by screen height minus their own height, and the
			// icons float up with durations of 400, 600 and 1000 ms. Only the last, longest one
			// passes isBind true, so STATE_CHANGE is posted once, after about 1000 ms.
			verticalDownRun(as_bhomemode_tv, isOpen);
			verticalDownRun(as_bouthomemode_tv, isOpen);
			verticalDownRun(as_bsleepmode_tv, isOpen);
			verticalUpFloatRun(as_bhomemode_igview,400, isOpen,false);
			verticalUpFloatRun(as_bouthomemode_igview, 600,isOpen,false);
			
			verticalUpFloatRun(as_bsleepmode_igview, 1000,isOpen,true);
			}else{
			
				// Closing: the layouts are swapped at once, the texts slide back over 400, 600 and
				// 1000 ms, and the icons return over the default 700 ms. The third icon still
				// posts STATE_CHANGE, which then restores the button text.
				as_iv_set.setVisibility(View.VISIBLE);
                                as_iv_exit.setVisibility(View.VISIBLE);
				as_smode_btn.setVisibility(View.GONE);
				asm_iv_gray.setVisibility(View.GONE);
				am_nopen_rela.setVisibility(View.VISIBLE);
				am_open_rela.setVisibility(View.GONE);

				verticalDownRun(as_bhomemode_tv, isOpen,400);
				verticalDownRun(as_bouthomemode_tv, isOpen,600);
				verticalDownRun(as_bsleepmode_tv, isOpen,1000);
				verticalUpFloatRun(as_bhomemode_igview, isOpen, false);
				verticalUpFloatRun(as_bouthomemode_igview, isOpen,false);
				verticalUpFloatRun(as_bsleepmode_igview, isOpen,true);

			}
			
			break;
		case R.id.as_iv_homemode:
			// Expanded-row choice: save the index, recolor the expanded row, then show the
			// background and adapter list for mode 0.
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 0);
			setColor(as_homemode_tv,
					getResources().getColor(R.color.tc_fbe75e), as_outhomemode_tv, as_sleepmode_tv);
			setPicture(as_iv_homemode, R.drawable.ic_mode_home, as_iv_outhomemode,
					R.drawable.ic_mode_outhome_gray, as_iv_sleepmode,
					R.drawable.ic_mode_sleep_gray);
			cScencMode = 0;
			changeMode(cScencMode,true);
			break;

		case R.id.as_iv_outhomemode:
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 1);
			setColor(as_outhomemode_tv,
					getResources().getColor(R.color.tc_a4c6fe), as_homemode_tv, as_sleepmode_tv);
			setPicture(as_iv_homemode, R.drawable.ic_mode_home_gray, as_iv_outhomemode,
					R.drawable.ic_mode_outhome, as_iv_sleepmode,
					R.drawable.ic_mode_sleep_gray);
			cScencMode = 1;
			changeMode(cScencMode,true);
			break;

		case R.id.as_iv_sleepmode:
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 2);
			setColor(as_sleepmode_tv,
					getResources().getColor(R.color.tc_74a4fe), as_homemode_tv, as_outhomemode_tv);
			setPicture(as_iv_homemode, R.drawable.ic_mode_home_gray, as_iv_outhomemode,
					R.drawable.ic_mode_outhome_gray, as_iv_sleepmode,
					R.drawable.ic_mode_sleep);
			cScencMode = 2;
			changeMode(cScencMode,true);
			break;
		case R.id.as_bhomemode_igview:
			// A copy of the current list is taken on the main thread before the thread starts, so
			// the sender works on a fixed snapshot.
			final ArrayList<SceneModeBean> modesA = new ArrayList<SceneModeBean>(sceneModeListA);
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 0);
			setColor(as_bhomemode_tv,
					getResources().getColor(R.color.tc_fbe75e), as_bouthomemode_tv, as_bsleepmode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep_gray);
			cScencMode = 0;
			changeMode(cScencMode,true);

			 // The sending runs off the main thread because OneKeyStartAlarm sleeps 500 ms after
			 // each zone.
			 new Thread(new Runnable(){

				@Override
				public void run() {
					OneKeyStartAlarm(cScencMode, modesA);
				}}).start();
			break;

		case R.id.as_bouthomemode_igview:
			// Same flow as the first collapsed icon, using mode 1 and a copy of sceneModeListB.
			final ArrayList<SceneModeBean> modesB = new ArrayList<SceneModeBean>(sceneModeListB);
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 1);
			setColor(as_bouthomemode_tv,
					getResources().getColor(R.color.tc_a4c6fe), as_bhomemode_tv, as_bsleepmode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep_gray);
			cScencMode = 1;
			changeMode(cScencMode,true);
			new Thread(new Runnable(){

				@Override
				public void run() {
					OneKeyStartAlarm(cScencMode, modesB);
				}}).start();

			break;

		case R.id.as_bsleepmode_igview:
			// Same flow again, using mode 2 and a copy of sceneModeListC.
			final ArrayList<SceneModeBean> modesC = new ArrayList<SceneModeBean>(sceneModeListC);
			MySharedPreferenceUtil.putInt(mContext, "modeValue", 2);
			setColor(as_bsleepmode_tv,
					getResources().getColor(R.color.tc_74a4fe), as_bhomemode_tv, as_bouthomemode_tv);
			setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
					R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
					R.drawable.ic_mode_sleep);
			cScencMode = 2;
			changeMode(cScencMode,true);
			new Thread(new Runnable(){

				@Override
				public void run() {
					OneKeyStartAlarm(cScencMode, modesC);
				}}).start();
			break;

		default:
			break;
		}
	}

	
	/** 设置文字背景色 **/
	private void setColor(TextView selTv, int color, TextView tv2, TextView tv3) {
		// The chosen text gets the mode's color, and the other two are set to tc_a3a2a2.
		selTv.setTextColor(color);
		tv2.setTextColor(getResources().getColor(R.color.tc_a3a2a2));
		tv3.setTextColor(getResources().getColor(R.color.tc_a3a2a2));
	}

	/** 设置图片 **/
	private void setPicture(ImageView igv1, int picId1, ImageView igv2,
			int picId2, ImageView igv3, int picId3) {
		// Each image view gets the drawable paired with it, so callers pass the colored drawable
		// for the chosen mode and gray ones for the other two.
		igv1.setImageResource(picId1);
		igv2.setImageResource(picId2);
		igv3.setImageResource(picId3);
	}

	/** 更改模式 **/
	private void changeMode(int cMode,boolean isSelcted) {
            // The field is set first because getBgDraw reads cScencMode, not the argument.
            cScencMode = cMode;
            asm_bg_igview.setBackgroundResource(getBgDraw());
            // The new background fades in through the alpha animation from AlphaAnimationUtils.
            asm_bg_igview.startAnimation(AlphaAnimationUtils.getAlphaAnim());
            sModeAdapter.setScencMode(cScencMode);
            
            
            // Passing false would change only the background and the adapter's mode index. Every
            // caller in this file passes true, which also swaps in the list for the chosen mode.
            if(isSelcted){
            	switch (cMode) {
				case 0:
					sModeAdapter.setListSmartZones(sceneModeListA,true);
					break;
				case 1:
					sModeAdapter.setListSmartZones(sceneModeListB,true);
					break;
				case 2:
					sModeAdapter.setListSmartZones(sceneModeListC,true);
					break;
				}
        	}
	}

	private int getBgDraw() {
		// Indexes 0 to 2 map to the home, outhome and sleep backgrounds; any other index returns
		// -1.
		int resid = -1;
		switch (cScencMode) {
		case 0:
			resid = R.drawable.bg_mode_home;
			break;
		case 1:
			resid = R.drawable.bg_mode_outhome;
			break;
		case 2:
			resid = R.drawable.bg_mode_sleep;
			break;
		default:
			break;
		}
		return resid;
	}
	
	/*** 展开状态下的模式显示 ****/
	private void setSpreadShow(){
            // Repaints the expanded row from the saved index; a value other than 0 to 2 leaves it
            // unchanged.
            switch (MySharedPreferenceUtil.getInt(mContext, "modeValue",0)) {
            case 0:
                    setColor(as_homemode_tv,
                                    getResources().getColor(R.color.tc_fbe75e), as_outhomemode_tv, as_sleepmode_tv);
                    setPicture(as_iv_homemode, R.drawable.ic_mode_home, as_iv_outhomemode,
                                    R.drawable.ic_mode_outhome_gray, as_iv_sleepmode,
                                    R.drawable.ic_mode_sleep_gray);
                break;

            case 1:
                    setColor(as_outhomemode_tv,
                                    getResources().getColor(R.color.tc_a4c6fe), as_homemode_tv, as_sleepmode_tv);
                    setPicture(as_iv_homemode, R.drawable.ic_mode_home_gray, as_iv_outhomemode,
                                    R.drawable.ic_mode_outhome, as_iv_sleepmode,
                                    R.drawable.ic_mode_sleep_gray);
                break;
            case 2:
                    setColor(as_sleepmode_tv,
                                    getResources().getColor(R.color.tc_74a4fe), as_homemode_tv, as_outhomemode_tv);
                    setPicture(as_iv_homemode, R.drawable.ic_mode_home_gray, as_iv_outhomemode,
                                    R.drawable.ic_mode_outhome_gray, as_iv_sleepmode,
                                    R.drawable.ic_mode_sleep);
                    break;
            }
	}
	
	/**** 非展开状态下的模式显示 ***/
	private void setNoSpreadShow(){
            // Same mapping as setSpreadShow, applied to the collapsed row's icons and texts.
            switch (MySharedPreferenceUtil.getInt(mContext, "modeValue",0)) {
            case 0:
                    setColor(as_bhomemode_tv,
                                    getResources().getColor(R.color.tc_fbe75e), as_bouthomemode_tv, as_bsleepmode_tv);
                    setPicture(as_bhomemode_igview, R.drawable.ic_mode_home, as_bouthomemode_igview,
                                    R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
                                    R.drawable.ic_mode_sleep_gray);
                break;

            case 1:
                    setColor(as_bouthomemode_tv,
                                    getResources().getColor(R.color.tc_a4c6fe), as_bhomemode_tv, as_bsleepmode_tv);
                    setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
                                    R.drawable.ic_mode_outhome, as_bsleepmode_igview,
                                    R.drawable.ic_mode_sleep_gray);
                break;
            case 2:
                    setColor(as_bsleepmode_tv,
                                    getResources().getColor(R.color.tc_74a4fe), as_bhomemode_tv, as_bouthomemode_tv);
                    setPicture(as_bhomemode_igview, R.drawable.ic_mode_home_gray, as_bouthomemode_igview,
                                    R.drawable.ic_mode_outhome_gray, as_bsleepmode_igview,
                                    R.drawable.ic_mode_sleep);
                    break;
            }
	}
	
	
	/**
	 * Uses a default duration of 1000 ms.
	 */
	public void verticalDownRun(final View view, final boolean isOpen) {
        verticalDownRun(view,isOpen ,1000);
    }
	
	

	/**
	 * 垂直属性变换
	 * 
	 * @param view
	 * @param isOpen
	 * @param time
	 */
	public void verticalDownRun(final View view, final boolean isOpen, long time) {

		final ValueAnimator animator;
		if (isOpen) {// 全部回收首页
			// Opening animates translationY from 0 to mScreenHeight minus the view's height. With
			// a 1920 px screen and a 120 px view, the view ends shifted down by 1800 px.
			animator= ValueAnimator.ofFloat(0f, mScreenHeight - view.getHeight());
			
                } else {// 全部回到原来的位置
                    // Closing runs the same span in reverse, 1800 to 0 in that example. The start
                    // is computed again rather than read from the view's current translation.
                    animator = ValueAnimator.ofFloat(mScreenHeight -  view.getHeight(), 0f);
		}
		animator.setTarget(view);
		animator.setDuration(time).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 获取当前值
				Float value = (Float) animation.getAnimatedValue();
				// Each frame writes the animated value straight into translationY, so the view's
				// layout position itself never changes.
				view.setTranslationY(value);
			}
		});
	}
	
	/**
	 * Uses a default duration of 700 ms.
	 */
	public void verticalUpFloatRun(final View view,boolean isOpen,final boolean isBind) {
                verticalUpFloatRun(view,700,isOpen,isBind);
    }
        /**
         * 垂直浮动变换
         * 
         * @param view
         * @param time
         * @param isOpen
         * @param isBind
         */
        public void verticalUpFloatRun(final View view,long time,boolean isOpen,final boolean isBind) {

                final ValueAnimator animator;
                if (isOpen) {// 全部回收首页
                    // Opening lifts the view by the gap between the collapsed and expanded home
                    // icons' Y, minus the view's height, plus 12 dp. For example, Y values 1500
                    // and 300, a 150 px view and 12 dp equal to 36 px give 1086, so the view ends
                    // at -1086. All three icons use the home icons' positions, so they rise by the
                    // same distance.
                    animator= ValueAnimator.ofFloat(0f, -(as_bhomemode_igview.getY() - as_iv_homemode.getY() - view.getHeight() + ScreenUtils.dipConvertPx(mContext, 12)));
                } else {// 全部回到原来的位置
                    // Closing starts from the current translation, so a view caught mid-animation
                    // returns from wherever it is.
                    animator = ValueAnimator.ofFloat(view.getTranslationY(), 0f);
                }
                animator.setTarget(view);
                animator.setDuration(time).start();
                
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                                // 获取当前值
                                Float value = (Float) animation.getAnimatedValue();
                                view.setTranslationY(value);
                        }
                });
                // Only the caller that passes isBind true gets the end listener, so each toggle
                // posts one STATE_CHANGE.
                if(isBind){
                        animator.addListener(new Animator.AnimatorListener() {
                                
                                @Override
                                public void onAnimationStart(Animator animation) {
                                        
                                }
                                
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                        
                                }
                                
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                      //发送消息，更新模式选择效果
                                        vHandler.sendEmptyMessage(STATE_CHANGE);
                                }
                                
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                        
                                }
                        });
                }
         }
	
	/**
	 * Loaded once and cached; the same Animation object is used for the text row and inside the
	 * layout controller.
	 */
	private Animation getLeftAnim() {
		if (leftAnim == null)
			leftAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in);
		return leftAnim;
	}
	
	
	private Animation getListViewAnim() {
		if (listviewAnim == null)
		    listviewAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.push_listview_left_in);
		return listviewAnim;
	}
	
	
	
	
	protected LayoutAnimationController getAnimationController() {
		Animation anim = getLeftAnim();
		LayoutAnimationController controller = new LayoutAnimationController(
				anim, 0);
		// Reverse order makes the last row animate first.
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		return controller;
	}
	
	
	private void getNVSSmartDevice() {
	}
        /**
	 * 一键开启报警
	 */
        public void OneKeyStartAlarm(int cScencMode,ArrayList<SceneModeBean> sceneModeList){
            
                // The zone list is copied under its lock so LinkCamera or onDestroy can change it
                // while this loop runs. Zones and beans are paired by index up to the shorter
                // length; for example, 5 zones and 3 beans send 3 commands.
                ArrayList<SmartZoneBean> zones;
                synchronized (zoneList) {
                        zones = new ArrayList<SmartZoneBean>(zoneList);
                }
                int size = Math.min(zones.size(), sceneModeList.size());
                for(int i = 0;i<size;i++){
                        	 SmartZoneBean bean = zones.get(i);
                                 SceneModeBean sceneModeBean = sceneModeList.get(i);
                                // For source 0 zones, bean status 1 sends type 0 and status 0
                                // sends type 1; any other status sends nothing for that zone.
                                if(bean.getSource()==0){
                                        if(sceneModeBean.getStatus()==1){
                                                sendLinkCameraCommand(bean,0);
                                        }else if(sceneModeBean.getStatus()==0){
                                                sendLinkCameraCommand(bean,1);
                                        }
                                        
                                }else{
                                	// Zones from other sources get the bean's status copied into
                                	// their flag, and that flag goes out as en_flag in
                                	// sendCommand's JSON.
                                	bean.setisFlagstatus(sceneModeBean.getStatus());
                                	try {
            			                sendCommand(bean);
            			        } catch (JSONException e) {
            			                e.printStackTrace();
            			        }
                                }
                                        
                                
                                
                                
                                try {
                                        // Pauses 500 ms after every zone, including the last. If
                                        // the thread is interrupted, the stack trace is printed
                                        // and the loop carries on.
                                        Thread.sleep(500);
                                } catch (InterruptedException e) {
                                        e.printStackTrace();
                                }
                        
                }
        }
        

        private void queryAllNVSZone(){
                        if(did!=null)
                        NativeCaller.TransferMessage(did, "JSON:{cmd_code:30,result_code:0}", len);
        }
        
        /**
         * The cast assumes BridgeService returns a ControllerBinder. Until onServiceConnected
         * runs, mBridgeService stays null, and onDestroy checks for that.
         */
        private ServiceConnection mConn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                        BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
                        mBridgeService = myBinder.getBridgeService();
                        mBridgeService.setSceneModeActivity(ISceneModeActivity.this);
                }
        };
        
        @Override
        public void onDestroy() {
                
                super.onDestroy();
                
                // Tells the service under this activity's name only if the connection was made,
                // then unbinds either way.
                if(mBridgeService!=null)
                mBridgeService.unbindSetNull("ISceneModeActivity");
                mContext.unbindService(mConn);
                
                isRunning = false;
                
                // The list is cleared under its lock so a sender thread copying it sees either the
                // full list or an empty one.
                synchronized (zoneList) {
                        zoneList.clear();
                }
                LocalCameraData.setLinkCameraDataInterfaceToNull();
                
        }
        
        
    /*
                     * 发送指令给主机，改变内链设备状态
                     */
                    private void sendLinkCameraCommand(SmartZoneBean bean,int type) {
                            // The device password from LocalCameraData is put into both the
                            // loginpas and pwd parameters of the CGI request.
                            String did  = bean.getId();
                            int status = bean.getisFlagstatus();
                            String pwd = LocalCameraData.getCameraPwd(did);
                            // Type 2 picks cmd from the bean's current flag (1 gives cmd=1, 0
                            // gives cmd=0) and sends nothing for other flags. Types 0 and 1 send
                            // cmd=0 and cmd=1 whatever the flag is. Each sending path first sets
                            // the flag to -1 and posts message 0.
                            if(type==2){
                                    if(status == 1){
                                        bean.setisFlagstatus(-1);
                                        myHandler.sendEmptyMessage(0);
                                        NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="+pwd+"&user=admin" +
                                             		"&pwd="+pwd, 1);	
                                        }else if(status == 0){
                                             bean.setisFlagstatus(-1);
                                             myHandler.sendEmptyMessage(0);
                                             NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="+pwd+"&user=admin" +
                                            		"&pwd="+pwd, 1);
                                            }
                                
                            }else if(type==0){
                                             bean.setisFlagstatus(-1);
                                             myHandler.sendEmptyMessage(0);
                                            NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd+"", 1);
                            }else if(type==1){
                                             bean.setisFlagstatus(-1);
                                             myHandler.sendEmptyMessage(0);
                                            NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd+"", 1);
                            }
                            
                    }
                    
                    /*
                    * 发送指令给主机，改变内链设备状态
                    */
                   private void sendCommand(SmartZoneBean bean) throws JSONException {
                       // Builds a JSON object with cmd_code 130, result_code 0 and a defence_area
                       // object holding the zone's id, name and current flag as en_flag. It is
                       // sent with a JSON: prefix to the field did, not to the zone's own id. Any
                       // JSONException from put is passed to the caller.
                       JSONObject pJsonObject = new JSONObject();
                       JSONObject zoneObject = null;
            		   pJsonObject.put("cmd_code", 130);
            		   pJsonObject.put("result_code", 0);
            		   zoneObject = new JSONObject();
            		   zoneObject.put("area_id",bean.getId());
	                   zoneObject.put("area_name", bean.getName());
	                   zoneObject.put("en_flag",bean.getisFlagstatus());
	                   pJsonObject.put("defence_area", zoneObject);
            		   String json = "JSON:"+pJsonObject.toString();
                       NativeCaller.TransferMessage(did, json, len);
                   }
                    
        
                    /**
                     * Runs on the main thread through message 6, once for each zone added, so the
                     * lists are rebuilt after every LinkCamera call from the full zoneList.
                     */
                    private void initModeData() {
                    sceneModeListA.clear();
                    sceneModeListB.clear();
                    sceneModeListC.clear();
                    
                     sModeUtils.initSceneMode(mContext,zoneList);
                    
                    
                    // The fields are given new lists from SceneModeUtils, so the clear calls above
                    // empty only the old lists, and snapshots taken earlier are not affected.
                    sceneModeListA = sModeUtils.getSceneModes(0);
                    sceneModeListB = sModeUtils.getSceneModes(1);
                    sceneModeListC = sModeUtils.getSceneModes(2);
                    
                    // The saved index picks the list shown; any value other than 0 or 1 shows
                    // sceneModeListC.
                    if(MySharedPreferenceUtil.getInt(mContext, "modeValue",0)==0){
                          sModeAdapter.setListSmartZones(sceneModeListA,true);
                    }else if(MySharedPreferenceUtil.getInt(mContext, "modeValue",0)==1){
                           sModeAdapter.setListSmartZones(sceneModeListB,true);
                    }else{
                          sModeAdapter.setListSmartZones(sceneModeListC,true);
                       }
                    
        
    }

        /**
         * Main-thread handler for zone updates. What-code 0, posted after commands and by
         * setPPPPMsgNotifyData, reaches the default branch.
         */
        private Handler	myHandler	= new Handler() {

                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case 2:

                                // Every zone whose id equals the reported device id gets the new
                                // state, so duplicate entries all change together.
                                String did2 = (String) msg.obj; 
                                int isAraming2 = msg.arg1;
                                int size2 = zoneList.size();
                                for(int i = 0;i<size2;i++){
                                        SmartZoneBean bena2 = zoneList.get(i);
                                        if(did2.equals(bena2.getId())){
                                                bena2.setisFlagstatus(isAraming2);
                                        }
                                        
                                }
                                break;
                            
                        case 4:
                        	Toast.makeText(mContext, getResources().getString(R.string.camera_function_notsupport), Toast.LENGTH_SHORT).show();
                        	break;
                        	
                        case 5:
                        	Toast.makeText(mContext, getResources().getString(R.string.camera_function_firenotsupport), Toast.LENGTH_SHORT).show();
                        	break;
                        case 6:
                        	initModeData();
                        	break;
                            
                        default:
                                break;
                        }
                }
        };

        /**
         * 关联接口 获取所有外链关联摄像头信息
         */
        @Override
        public void LinkCamera(SmartZoneBean point) {
            synchronized (zoneList) {
                // Duplicates are not checked: the same zone delivered twice is added twice. The
                // list rebuild is posted to the main thread rather than run on the caller's
                // thread.
                zoneList.add(point);
            }
            myHandler.sendEmptyMessage(6);
        }
        /**
         * 关联接口 关联设备状态信息改变
         * @param did  设备编号
         * @param isAraming 是否布防
         */
        @Override
        public void LinkCameraStatusChange(String did, int isAraming) {
                LogTools.LogWe("link camera status change:"+did+","+isAraming);
                Log.e("vst", "link camera status change:"+did+","+isAraming);  
                
                // The status change is handed to myHandler as message 2, with the device id in obj
                // and the state in arg1, so zoneList is updated on the main thread.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = did;
                msg.arg1 = isAraming;
                myHandler.sendMessage(msg);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The clicked position indexes zoneList directly, so adapter rows must line up one
                // for one with zoneList.
                SmartZoneBean smartZoneBean = zoneList.get(position);
                LogTools.LogWe("OnItemClick:"+position+",bean:"+smartZoneBean.toString());
                if (!JsonCallBack.isFastDoubleClick()) {
                        
                        if(smartZoneBean.getSource()==0){
                                int camStatus = LocalCameraData.getCameraStatus(smartZoneBean.getId());
                                // For source 0 zones, camera status values 3 to 7 show
                                // main_setting_prompt and 8 to 10 show settting_device_wrongpwd;
                                // either case stops before any command is sent.
                                if (camStatus == 3 || camStatus == 4 || camStatus == 5 || camStatus == 6 || camStatus == 7) {
                                    Toast.makeText(mContext, R.string.main_setting_prompt, 500).show();
                                    return;
                                }
                                if (camStatus == 8 || camStatus == 9 || camStatus == 10) {
                                        Toast.makeText(mContext, R.string.settting_device_wrongpwd, 500).show();
                                        return;
                                }
                        }
                        
                            TextView statusView = (TextView) view.findViewById(R.id.zone_status);
                            // Both branches set the flag to -1 before the command goes out.
                            if(smartZoneBean.getisFlagstatus()==0){
                                smartZoneBean.setisFlagstatus(-1);
                                }else{
                                smartZoneBean.setisFlagstatus(-1);
                             	}
                            myHandler.sendEmptyMessage(0);
                            // Source 1 zones get the JSON command; all other sources go through
                            // the link-camera request with type 2.
                            if(smartZoneBean.getSource()==1){
                              try {
        	                        sendCommand(smartZoneBean);
        	                } catch (JSONException e) {
        	                        e.printStackTrace();
        	                }
                        	 }else{
                        		  sendLinkCameraCommand(smartZoneBean,2);
                        	 	}
                        }
                
        }

        public void setPPPPMsgNotifyData(String did, int type, int param) {
                
             // The arguments are not read; every call posts message 0 to myHandler.
             myHandler.sendEmptyMessage(0);   
                                
        }

        @Override
        public void clickCallBack(int cMode, int pos) {
        	// The adapter reports a mode and row position. That bean is saved through
        	// SceneModeUtils, and the same list is set again so the row redraws. pos must be a
        	// valid index into the chosen list.
        	switch (cMode) {
    		case 0:
    			sModeUtils.updateSceneModeBean(sceneModeListA.get(pos));
    			sModeAdapter.setListSmartZones(sceneModeListA,true);
    			break;
    		case 1:
    			sModeUtils.updateSceneModeBean(sceneModeListB.get(pos));
    			sModeAdapter.setListSmartZones(sceneModeListB,true);
    			
    			break;
    		case 2:
    			sModeUtils.updateSceneModeBean(sceneModeListC.get(pos));
    			sModeAdapter.setListSmartZones(sceneModeListC,true);
    			
    			break;
    		}
                
        }
        
                
       
	
}
