/*
 * Runs a five-item account and device security check and shows it as a score that drops from 100
 * as each risk is found. The items are weak camera passwords, a missing phone binding, a missing
 * email binding, a missing gesture lock and pending firmware upgrades. Background threads do the
 * checks and post numbered messages to updateHandler for the full run, or to forResultHandler for
 * a single-item recheck after a fix screen returns. Those handlers change views, and updateHandler
 * also changes the score. The threads and handlers share checkResult, dealCount, currentScore,
 * weakPwdLists and the bound strings. onStart fetches the bindings over HTTP and binds
 * BridgeService, whose camera callbacks feed the firmware version lookup.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.CDeviceWeakPwdActivity;
import vstc.AVUSA.activity.CFirmWareUpgradeActivity;
import vstc.AVUSA.activity.CGesturePwdActivity;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.activity.UBindAccountChangeActivity;
import vstc.AVUSA.activity.UBindAccountTipActivity;
import vstc.AVUSA.bean.WeakPassWordBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyAccountNameSharedPreferenceUtil;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * Fragment for the security menu; it also acts as the CameraMainDao that BridgeService is given
 * once bound, and only CallBack_CameraStatusParams of that interface does work here.
 */
@SuppressLint({"InflateParams", "UseSparseArrays", "HandlerLeak"})
public class MenuSafeFragment extends BaseMenuFragment implements View.OnClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, CameraMainDao {

	private final static String TAG = "MenuSafeFragment";
	private Context mContext;
	
	//返回
	private RelativeLayout fms_back_relative;
	//whole
	private RelativeLayout fms_whole_relative;
	//开启检查
	private Button fms_check_btn;
	private SlidingDrawer fms_slidingdrawer;
	@SuppressWarnings("unused")
	private LinearLayout am_handle_linear, fms_slidingdrawer_content;
	//箭头
	private ImageView fms_direction_iv;
	//检查状态
	private ImageView fms_scan_iv, fms_scan_big_iv;
	//处理状态
	private ImageView fms_deal_iv1, fms_deal_iv2, fms_deal_iv3, fms_deal_iv4, fms_deal_iv5;
	//line
	private View fms_line_view;
	//top frame
	private FrameLayout fms_top_frame;
	//分数top
	private TextView fms_score_tv_top;
	//分数center
	private TextView fms_score_tv_center;
	//分数bottom
	private TextView fms_score_tv_bottom;
	//待处理数量
	private TextView fms_dealcount_tv;
	//滑动的布局
	private LinearLayout fms_weakpwd_linear, fms_telbind_linear, fms_emailbind_linear, fms_gesturepwd_linear, fms_wareupgrade_linear;
	//hint
	private TextView fms_upgrade_hint_tv, fms_red_upgradecount_tv;
	// Loaded from R.anim.rotating with a linear interpolator so the scan ring turns at constant
	// speed; shared by the small and the big scan image.
	private RotateAnimation rotatingAnimation;
	// Slide pair used by scoreUpdate: the bottom slide plays first and its end starts the top
	// slide and swaps the texts.
	private TranslateAnimation translateAnimation_top, translateAnimation_bottom;
	//score
	private RelativeLayout fms_score_relative;
		
	//good
	private ImageView fms_check_good_tv1, fms_check_good_tv2, fms_check_good_tv3, fms_check_good_tv4, fms_check_good_tv5;
	//check
	private GifImageView fms_check_gif1, fms_check_gif2, fms_check_gif3, fms_check_gif4, fms_check_gif5;
	
    private DatabaseUtil dbUtil;
	private LoginTokenDB loginDB;
	
	//1-安全检查结果，默认都是false，存在安全隐患到时候变为true
	private Boolean checkResult[] = {false, false, false, false, false};
	//2-待处理事项
	private int dealCount = 0;
	//3-分数，最开始100分，根据检查结果进行加减
	private int currentScore = 100;
	//标识
	private boolean checkOverFlag = false;
	//4-账户名称
	private String accountName;
	//5-存储弱密码的list集合
	private ArrayList<WeakPassWordBean> weakPwdLists;
	// Scratch bean rebuilt for every cursor row; only rows with a weak password get stored in
	// weakPwdLists.
	private WeakPassWordBean weakPwdBean;
	//6-手机绑定
	private String phoneBind;
	//7-邮箱绑定
	private String emailBind;
	//8-升级的数目
	private int upgradeNum;
	//global
	private String authkey;
	// Read from preferences in GetUserInfoRunnable and sent with authkey to fetch the bound phone
	// and email.
	private String userid;
	//语种
	private String language;
	//当前查询的设备id
	private String strdid;
	
	//error
	private final int ERROR_RELATIONSHIP = 98;
	//checking
	private final int CHECKING = 99;
	//guesture_weakpwd
	private final int GUESTURE_WEAKPWD = 100;
	//phone_bind
	private final int PHONE_BIND = 101;
	//email_bind
	private final int EMAIL_BIND = 102;
	//gesture_pwd
	private final int GESTURE_PWD = 103;
	//firmware_upgrade
	private final int FIRMWARE_UPGRADE = 104;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params of the root come from the XML alone.
		View view = inflater.inflate(R.layout.fragment_menu_safe, null);
		mContext = view.getContext();
		
		// Order matters: views must be found before initValues touches them, and initValues
		// already starts the first check.
		initViews(view);
		initValues();
		initListener();
		
		return view;
	}
	
	private void initViews(View view) {
		fms_back_relative = (RelativeLayout) view.findViewById(R.id.fms_back_relative);
		fms_whole_relative = (RelativeLayout) view.findViewById(R.id.fms_whole_relative);
		fms_check_btn = (Button) view.findViewById(R.id.fms_check_btn);
		fms_slidingdrawer = (SlidingDrawer) view.findViewById(R.id.fms_slidingdrawer);
		am_handle_linear = (LinearLayout) view.findViewById(R.id.am_handle_linear);
		fms_direction_iv = (ImageView) view.findViewById(R.id.fms_direction_iv);
		fms_scan_iv = (ImageView) view.findViewById(R.id.fms_scan_iv);
		fms_scan_big_iv = (ImageView) view.findViewById(R.id.fms_scan_big_iv);
		fms_deal_iv1 = (ImageView) view.findViewById(R.id.fms_deal_iv1);
		fms_deal_iv2 = (ImageView) view.findViewById(R.id.fms_deal_iv2);
		fms_deal_iv3 = (ImageView) view.findViewById(R.id.fms_deal_iv3);
		fms_deal_iv4 = (ImageView) view.findViewById(R.id.fms_deal_iv4);
		fms_deal_iv5 = (ImageView) view.findViewById(R.id.fms_deal_iv5);
		fms_line_view = view.findViewById(R.id.fms_line_view);
		fms_slidingdrawer_content = (LinearLayout) view.findViewById(R.id.fms_slidingdrawer_content);
		fms_weakpwd_linear = (LinearLayout) view.findViewById(R.id.fms_weakpwd_linear);
		fms_telbind_linear = (LinearLayout) view.findViewById(R.id.fms_telbind_linear);
		fms_emailbind_linear = (LinearLayout) view.findViewById(R.id.fms_emailbind_linear);
		fms_gesturepwd_linear = (LinearLayout) view.findViewById(R.id.fms_gesturepwd_linear);
		fms_wareupgrade_linear = (LinearLayout) view.findViewById(R.id.fms_wareupgrade_linear);
		fms_score_relative = (RelativeLayout) view.findViewById(R.id.fms_score_relative);
		fms_top_frame = (FrameLayout) view.findViewById(R.id.fms_top_frame);
		fms_score_tv_top = (TextView) view.findViewById(R.id.fms_score_tv_top);
		fms_score_tv_center = (TextView) view.findViewById(R.id.fms_score_tv_center);
		fms_score_tv_bottom = (TextView) view.findViewById(R.id.fms_score_tv_bottom);
		fms_dealcount_tv = (TextView) view.findViewById(R.id.fms_dealcount_tv);
		fms_red_upgradecount_tv = (TextView) view.findViewById(R.id.fms_red_upgradecount_tv);
		fms_upgrade_hint_tv = (TextView) view.findViewById(R.id.fms_upgrade_hint_tv);
		fms_check_good_tv1 = (ImageView) view.findViewById(R.id.fms_check_good_tv1);
		fms_check_good_tv2 = (ImageView) view.findViewById(R.id.fms_check_good_tv2);
		fms_check_good_tv3 = (ImageView) view.findViewById(R.id.fms_check_good_tv3);
		fms_check_good_tv4 = (ImageView) view.findViewById(R.id.fms_check_good_tv4);
		fms_check_good_tv5 = (ImageView) view.findViewById(R.id.fms_check_good_tv5);
		fms_check_gif1 = (GifImageView) view.findViewById(R.id.fms_check_gif1);
		fms_check_gif2 = (GifImageView) view.findViewById(R.id.fms_check_gif2);
		fms_check_gif3 = (GifImageView) view.findViewById(R.id.fms_check_gif3);
		fms_check_gif4 = (GifImageView) view.findViewById(R.id.fms_check_gif4);
		fms_check_gif5 = (GifImageView) view.findViewById(R.id.fms_check_gif5);

	}

	@Override
	public void initValues() {
		
		// Holds the country code of the default locale and is sent as the third parameter of the
		// firmware query; isEs() uses its own local variable of the same name.
		language = Locale.getDefault().getCountry();
		
		//隐藏标题栏的toolbar
		IHomeMainActivity.ahm_toolbar_linear.setVisibility(8);
		
		//开始初始化
		fms_score_tv_center.setText("100");
		// Cast is valid only while R.anim.rotating has a rotate root element; a different root
		// makes this throw.
		rotatingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		rotatingAnimation.setInterpolator(lir);
		translateAnimation_top = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.translate_top);
		translateAnimation_bottom = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.translate_bottom);
		
		dbUtil = new DatabaseUtil(mContext);
		loginDB = new LoginTokenDB(mContext);
		weakPwdLists = new ArrayList<WeakPassWordBean>();

	    // Falls back to the literal "Login fail" when no name is stored; the same string then goes
	    // to the token lookup and to the bind screens.
	    accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "Login fail");

		//bottom
		Shader shader_bottom = new LinearGradient(0, 20, 0, 80, 0xffffffff, 0x00000000, Shader.TileMode.CLAMP);
		fms_score_tv_bottom.getPaint().setShader(shader_bottom);
		//top
		Shader shader_top = new LinearGradient(0, 30, 0, 120, 0x00000000, 0xffffffff, Shader.TileMode.CLAMP);
		fms_score_tv_top.getPaint().setShader(shader_top);
		
		//只有中文的指定oemid版本才能绑定手机
		if (!isEs()) {
			fms_telbind_linear.setVisibility(8);
			fms_line_view.setVisibility(8);
		}
		
		//版本检查
		versionMap = new HashMap<String, String>();
		currentVersionList = new ArrayList<String>();
		// Requests system parameters from every local camera; strdid ends up holding the id of the
		// last camera in the list.
		for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
			strdid = (String) LocalCameraData.listItems.get(i).get("cameraid");
			NativeCaller.PPPPGetSystemParams(strdid, 13);
		}
		
		initWhole();
		// The first check starts as soon as the view is created, before onStart has launched the
		// user info request.
		startCheck();
	}

	@Override
	public void initListener() {
		
		fms_back_relative.setOnClickListener(this);
		fms_check_btn.setOnClickListener(this);
		fms_weakpwd_linear.setOnClickListener(this);
		fms_telbind_linear.setOnClickListener(this);
		fms_emailbind_linear.setOnClickListener(this);
		fms_gesturepwd_linear.setOnClickListener(this);
		fms_wareupgrade_linear.setOnClickListener(this);
		
		fms_slidingdrawer.setOnDrawerOpenListener(this);
		fms_slidingdrawer.setOnDrawerCloseListener(this);
		// Only onScrollEnded does anything: if the drawer is still moving when a drag ends, the
		// top frame shrinks and the small scan ring takes over.
		fms_slidingdrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
			}
			
			@Override
			public void onScrollEnded() {
				if (fms_slidingdrawer.isMoving()) {
					scaleAnimationSmaller(false, true);
				}
			}
		});
	}
	
	@Override
    public void onStart() {
        super.onStart();
		// Fetches the bound phone and email off the main thread; the results land in phoneBind and
		// emailBind, which the checks read.
		new Thread(new GetUserInfoRunnable()).start();
		toggleSBind();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forcing the flag true makes toggleSBind take its unbind branch; the bind branch never
        // sets the flag.
        isBindCService = true;
        toggleSBind();
    }
    
    protected boolean isBindCService = false;
	// Binds BridgeService when isBindCService is false, otherwise clears the registered dao,
	// unbinds and drops the service reference. Any exception, such as unbinding a service that was
	// never bound, is swallowed.
	private void toggleSBind() {
	    try {
	    	if(isBindCService){
                bridgeService.setCameraMainDao(null);
	    		mContext.unbindService(connection);
	    		isBindCService = false;
	    		bridgeService = null;
	    	}else{
				 Intent intent = new Intent();
	    		 intent.setClass(mContext, BridgeService.class);
	             mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	    	}
	    }catch(Exception e){}
	}
	private BridgeService bridgeService;
    // On connect the fragment registers itself as the service's CameraMainDao so camera status
    // replies reach CallBack_CameraStatusParams; disconnects are ignored.
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            bridgeService = myBinder.getBridgeService();
            bridgeService.setCameraMainDao(MenuSafeFragment.this);
        }
    };

    // 8 is View.GONE and 0 is View.VISIBLE, as everywhere in this class. The bottom preview stays
    // hidden at score 0 because there is no lower score to preview.
    @Override
	public void onDrawerOpened() {
		fms_direction_iv.setVisibility(8);
		fms_score_tv_top.setVisibility(0);
		fms_score_tv_bottom.setVisibility(0);
		if (currentScore == 0) {
			fms_score_tv_bottom.setVisibility(8);
		}
	}

	@Override
	public void onDrawerClosed() {
		fms_direction_iv.setVisibility(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fms_back_relative:
			// With the drawer content showing, back closes the drawer and restores the large top
			// frame instead of leaving; otherwise it opens the home activity's navigation drawer.
			if (fms_slidingdrawer_content.getVisibility() == 0) {
				fms_direction_iv.setVisibility(0);
				fms_slidingdrawer.animateClose();
				fms_score_tv_bottom.setVisibility(8);
				fms_score_tv_top.setVisibility(8);
				scaleAnimationBigger();
				// If a check is still scanning, the small ring is swapped for the big one so the
				// animation keeps running at full size.
				if (fms_scan_iv.getVisibility() == 0) {
					fms_scan_iv.clearAnimation();
					fms_scan_iv.setVisibility(8);
					fms_scan_big_iv.setVisibility(0);
					fms_scan_big_iv.startAnimation(rotatingAnimation);
					fms_score_tv_bottom.setVisibility(0);
					//80
					if (fms_score_tv_center.getText().toString().equals("80")) {
						fms_score_tv_top.setVisibility(0);
						fms_score_tv_top.setText("100");
					}
				}
			} else {
				IHomeMainActivity.am_drawerlayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.fms_check_btn:
			// Manual recheck: reset views, score and flags, then run the full sequence again.
			initWhole();
			startCheck();
			break;
		case R.id.fms_weakpwd_linear://弱密码
			Intent intentweakpwd = new Intent(mContext, CDeviceWeakPwdActivity.class);
			// Passes the weak devices from the last check so the next screen can list them; its
			// result triggers checkWeakPwd().
			intentweakpwd.putParcelableArrayListExtra("weak", weakPwdLists);
			startActivityForResult(intentweakpwd, WEAKPWD_FORRESULT);
			break;
		case R.id.fms_telbind_linear://手机绑定
			// A flagged item means nothing is bound, so the tip screen opens; otherwise the change
			// screen gets the current value and account name.
			if (checkResult[1]) {
				Intent intentphone = new Intent(mContext, UBindAccountTipActivity.class);
				intentphone.putExtra("type", "phone");
				startActivityForResult(intentphone, PHONEBIND_FORRESULR);
			} else {
				Intent intent1 = new Intent(mContext, UBindAccountChangeActivity.class);
				intent1.putExtra("content", phoneBind);
				intent1.putExtra("accountname", accountName);
				intent1.putExtra("type", "phone");
				startActivityForResult(intent1, PHONEBIND_FORRESULR);
			}
			break;
		case R.id.fms_emailbind_linear://邮箱绑定
			if (checkResult[2]) {
				Intent intentmail = new Intent(mContext, UBindAccountTipActivity.class);
				intentmail.putExtra("type", "mail");
				startActivityForResult(intentmail, MAILBIND_FORRESULT);
			} else {
				Intent intent1 = new Intent(mContext, UBindAccountChangeActivity.class);
				intent1.putExtra("content", emailBind);
				intent1.putExtra("accountname", accountName);
				intent1.putExtra("type", "mail");
				startActivityForResult(intent1, MAILBIND_FORRESULT);
			}
			break;
		case R.id.fms_gesturepwd_linear://手势密码
			Intent it = new Intent(mContext, CGesturePwdActivity.class);
			startActivityForResult(it, GPWD_FORRESULT);
			break;
		case R.id.fms_wareupgrade_linear://固件升级
			if (LanguageUtil.isLunarSetting()) {
				Intent intentmsg = new Intent(mContext, CFirmWareUpgradeActivity.class);
				startActivityForResult(intentmsg, UPGRADE_FORRESULT);
			} else {
				Intent intentmsg = new Intent(mContext, CFirmWareUpgradeActivity.class);
				startActivityForResult(intentmsg, UPGRADE_FORRESULT);
			}
			break;
		}
	}
	
	// Restores the starting state for a full run: background color, 100 points, zero items, all
	// results false, every result icon and checking gif hidden, and the gifs reset to the static
	// check image.
	private void initWhole() {
		upgradeFlag = false;
		//whole，以及待处理数量,分数等复古情况初始化
		fms_whole_relative.setBackgroundColor(Color.parseColor("#ff2ec6f7"));
		dealCount = 0;
		currentScore = 100;
		fms_score_tv_center.setText("100");
		
		checkResult = new Boolean[]{false, false, false, false, false};
		checkOverFlag = false;

		setGone(fms_deal_iv1, fms_deal_iv2, fms_deal_iv3, fms_deal_iv4, fms_deal_iv5);//处理按钮隐藏
		setGone(fms_check_good_tv1, fms_check_good_tv2, fms_check_good_tv3, fms_check_good_tv4, fms_check_good_tv5);//check状态隐藏
		setGone(fms_check_gif1, fms_check_gif2, fms_check_gif3, fms_check_gif4, fms_check_gif5);//checking状态隐藏
		//恢复默认的检查图片
		fms_check_gif1.setImageResource(R.drawable.ic_safe_check);
		fms_check_gif2.setImageResource(R.drawable.ic_safe_check);
		fms_check_gif3.setImageResource(R.drawable.ic_safe_check);
		fms_check_gif4.setImageResource(R.drawable.ic_safe_check);
		fms_check_gif5.setImageResource(R.drawable.ic_safe_check);
	}
	
	private void setGone(View view1, View view2, View view3, View view4, View view5) {
		view1.setVisibility(8);
		view2.setVisibility(8);
		view3.setVisibility(8);
		view4.setVisibility(8);
		view5.setVisibility(8);
	}
	
	// Opens the drawer and shrinks the top frame; the shrink's end listener starts the scan ring
	// while the worker thread begins posting results.
	private void startCheck() {
		fms_direction_iv.setVisibility(8);
		fms_slidingdrawer.animateOpen();
		scaleAnimationSmaller(true, false);
		new Thread(new StartCheckRunnable()).start();;
	}
	
	// Shrinks the top frame to 70% about its horizontal center and a point 0.3 of its height above
	// it; fill-after keeps the small size once the 300 ms are over.
	private void scaleAnimationSmaller(boolean listenerFlag, boolean scanFlag) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, -0.3f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		fms_top_frame.setAnimation(animation);
		animation.startNow();
		// Only the first shrink from startCheck attaches this listener, which starts the small
		// scan ring and previews the score after one penalty: 100 - 20 = 80, or 100 - 25 = 75 when
		// isEs() is false.
		if (listenerFlag) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					fms_scan_iv.setVisibility(0);
					fms_scan_iv.startAnimation(rotatingAnimation);
					fms_score_tv_bottom.setVisibility(0);
					fms_score_tv_top.setVisibility(8);
					
					//80<--100
					if (isEs()) {
						fms_score_tv_bottom.setText("80");
					} else {
						fms_score_tv_bottom.setText("75");
					}
				}
			});
		}
		
		// Path for the drawer scroll: the big ring is stopped and the small one started, then both
		// are hidden again if the run has already finished.
		if (scanFlag) {
			if (fms_scan_big_iv.getVisibility() == 0) {
				fms_scan_big_iv.clearAnimation();
				fms_scan_big_iv.setVisibility(8);
			}
			if (fms_scan_iv.getVisibility() == 8) {
				fms_scan_iv.setVisibility(0);
				fms_scan_iv.startAnimation(rotatingAnimation);
			}
			if(checkOverFlag) {
				fms_scan_big_iv.setVisibility(8);
				fms_scan_iv.setVisibility(8);
			}
		}
		
	}
	
	// Inverse of scaleAnimationSmaller: 0.7 back to full size over 500 ms, pivot 0.3 of the height
	// below the top.
	private void scaleAnimationBigger() {
		ScaleAnimation animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.3f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		fms_top_frame.setAnimation(animation);
		animation.startNow();
	}

	private void checkingView(GifImageView gif) {
		gif.setVisibility(0);
	}
	
	// Shows previous, current and next scores in the top, center and bottom texts. The texts
	// change only after the downward slide ends, then the upward slide plays. Each call replaces
	// the listener on the shared animation.
	private void scoreUpdate(final int score1, final int score2, final int score3) {
		fms_score_relative.startAnimation(translateAnimation_bottom);
		translateAnimation_bottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				fms_score_relative.startAnimation(translateAnimation_top);
				fms_score_tv_top.setVisibility(0);
				fms_score_tv_top.setText("" + score1);
				fms_score_tv_center.setText("" + score2);
				fms_score_tv_bottom.setText("" + score3);
			}
		});
	}
	
	// Picks the background from the score just reached: 80 or 75, 60 or 50, 40, and any other
	// value. After one to five 20-point cuts that is 80, 60, 40, 20, 0; after 25-point cuts it is
	// 75, 50, 25, 0, so 20, 25 and 0 share the last color.
	public void refreshScoreColor(final int score) {
		
		if (score == 80 || score == 75) {
			fms_whole_relative.setBackgroundColor(Color.parseColor("#37c942"));
		} else if (score == 60 || score == 50) {
			fms_whole_relative.setBackgroundColor(Color.parseColor("#bfe322"));
		} else if (score == 40) {
			fms_whole_relative.setBackgroundColor(Color.parseColor("#f7ad1c"));
		} else {
			fms_whole_relative.setBackgroundColor(Color.parseColor("#ff4500"));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each fix screen reruns only its own item on a new thread, reporting through
		// forResultHandler; score and dealCount are left as they were.
		switch (requestCode) {
		case WEAKPWD_FORRESULT:
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkWeakPwd();
				}
			}).start();
			break;
		case PHONEBIND_FORRESULR:
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkPhoneBind();
				}
			}).start();
			break;
		case MAILBIND_FORRESULT:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// An email bind screen returning result code 100 skips the recheck, so the
					// email row keeps its current state.
					if (resultCode != 100) {
						checkEmailBind();
					}
				}
			}).start();
			break;
		case GPWD_FORRESULT:
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkGPwd();
				}
			}).start();
			break;
		case UPGRADE_FORRESULT:
			//第五项
			new Thread(new Runnable() {		
				@Override
				public void run() {
					checkUpgrade();
				}
			}).start();
			break;
		}
	}
	
	// Single-item variant of the weak password scan. It posts the "before" message first so the
	// drawer closes and the gif shows. It then rebuilds weakPwdLists from the database and holds
	// 1.5 s before posting the result.
	private void checkWeakPwd() {
		forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_WEAKPWD);
		checkResult[0] = false;
		dbUtil.open();
		weakPwdLists.clear();
		Cursor cursor = dbUtil.fetchAllCameras();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				weakPwdBean = new WeakPassWordBean();
				
				// Cursor columns 1, 2, 4 and 6 give name, device id, password and status; columns
				// 3 and 5 are read but not used.
				String name = cursor.getString(1);
				String did = cursor.getString(2);
				@SuppressWarnings("unused")
				String user1 = cursor.getString(3);
				String pwd = cursor.getString(4);
				@SuppressWarnings("unused")
				String sdcard = cursor.getString(5);
				String status = cursor.getString(6);
				
				// checkWeakPwd(String) returns true for an acceptable password, so the negation
				// marks this camera as weak.
				if (!checkWeakPwd(pwd)) {
					checkResult[0] = true;
					
					weakPwdBean.setDid(did);
					weakPwdBean.setName(name);
					weakPwdBean.setPwd(pwd);
					weakPwdBean.setStatu(status);
					//同一个设备只加入一次
					if (!isSameCamera(did)) {
						weakPwdLists.add(weakPwdBean);
					}
				}
			}
		}
		dbUtil.close();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		forResultHandler.sendEmptyMessage(F_GUESTURE_WEAKPWD);
	}
	
	// Flags the phone item when phoneBind is empty; the value is whatever the last user info reply
	// stored, so it is not fetched again here.
	private void checkPhoneBind() {
		checkResult[1] = false;
		forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_PHONEBIND);
		if (StringUtils.isEmpty(phoneBind)) {
			checkResult[1] = true;
		}
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		forResultHandler.sendEmptyMessage(F_PHONE_BIND);
	}
	
	private void checkEmailBind() {
		checkResult[2] = false;
		forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_EMAILBIND);
		if (StringUtils.isEmpty(emailBind)) {
			checkResult[2] = true;
		}
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		forResultHandler.sendEmptyMessage(F_EMAIL_BIND);
	}
	
	private void checkGPwd() {
		checkResult[3] = false;
		forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_GPWD);
		// A missing lock_pwd preference means no gesture lock is set.
		if (MySharedPreferenceUtil.getString(mContext, "lock_pwd", null) == null) {
			checkResult[3] = true;
		}
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		forResultHandler.sendEmptyMessage(F_GESTURE_PWD);
	}
	
	private void checkUpgrade() {
		checkResult[4] = false;
		forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_UPGRADE);
        MyAccountNameSharedPreferenceUtil.getInstance(mContext);
        // need_updatenum is the stored count of devices needing an upgrade; unlike the full check,
        // upgradeFlag is not consulted here.
        upgradeNum = MyAccountNameSharedPreferenceUtil.getInt(mContext, "need_updatenum", 0);
		if (upgradeNum > 0) {
			checkResult[4] = true;
		}

		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		forResultHandler.sendEmptyMessage(F_FIRMWARE_UPGRADE);
	}
	
	//检查密码的单个检查
	public boolean checkWeakPwd(String pwd) {
		boolean result = false;
		char[] chars = pwd.toCharArray();
		
		//不能全部相同
		if (!checkSame(chars)) {
			
		} else {
			char[] half1, half2;
			//将字符分为两半，每一半都相同
			if (chars.length % 2 == 0) {
				half1 = new char[chars.length/2];
				for (int i = 0; i < chars.length/2; i++) {
					half1[i] = chars[i];
				}
				half2 = new char[chars.length/2];
				for (int i = chars.length/2; i < chars.length; i++) {
					half2[i - chars.length/2] = chars[i];
				}
				if (!checkSame(half1) && !checkSame(half2)) {
					return result;
				}
			} else {
				// Odd length: the second half takes the extra middle character, e.g. "abcde"
				// splits into "ab" and "cde".
				half1 = new char[chars.length/2];
				for (int i = 0; i < chars.length/2; i++) {
					half1[i] = chars[i];
				}
				half2 = new char[chars.length/2 + 1];
				for (int i = chars.length/2; i < chars.length; i++) {
					half2[i - chars.length/2] = chars[i];
				}
				// Returns early (weak) only when both halves are uniform; one mixed half lets the
				// checks continue.
				if (!checkSame(half1) && !checkSame(half2)) {
					return result;
				}
			}
			//将单数和偶数各自组成一个字符串，单数和偶数相同
			char[] single, even;
			// single takes indexes 0, 2, 4 and even takes 1, 3, 5, e.g. "121212" gives "111" and
			// "222", both uniform, so it is weak.
			if (chars.length % 2 == 0) {
				single = new char[chars.length/2];
				even = new char[chars.length/2];
				int asingle = 0, ateven = 0;
				for (int i = 0; i < chars.length; i++) {
					if (i % 2 == 0) {//0,2,4...
						if (asingle < chars.length/2) {
							single[asingle] = chars[i];
							asingle++;
						}
					} else {
						if (ateven < chars.length + 1) {
							even[ateven] = chars[i];
							ateven++;
						}
					}
				}
				if (!checkSame(single) && !checkSame(even)) {
					return result;
				}
			} else {
				single = new char[chars.length/2];
				even = new char[chars.length/2 + 1];
				int asingle = 0, ateven = 0;
				for (int i = 0; i < chars.length; i++) {
					if (i % 2 == 0) {//0,2,4...
						if (asingle < chars.length/2) {
							single[asingle] = chars[i];
							asingle++;
						}
					} else {
						if (ateven < chars.length + 1) {
							even[ateven] = chars[i];
							ateven++;
						}
					}
				}
				if (!checkSame(single) && !checkSame(even)) {
					return result;
				}
			}
			//密码不为123456
			if (!pwd.equals("123456")) {
				result = true;
			}
		}
		return result;
	}
	
	//检查char数组是否全部相同，存在不同字符时返回true
	public boolean checkSame(char[] c) {
		boolean issame = false;
		for (int i = c.length-1; i > 0; i--) {
			if (i >= 1) {
				if (c[i] != c[i - 1]) {//只要与前一个字符不相同就说明不是全部相同
					issame = true;
				}
			}
		}
		return issame;
	}

	//判断该设备是否已在弱密码lists集合中
	private boolean isSameCamera(String uid) {
		if (weakPwdLists != null && weakPwdLists.size() > 0) {
			for (int i = 0; i < weakPwdLists.size(); i++) {
				if (weakPwdLists.get(i).getDid().equalsIgnoreCase(uid)) {
					return true;
				}
			}
		}
		return false;
	}
    
	//中文语言且为指定oemid的版本
	private boolean isEs() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh") && (Custom.oemid.equalsIgnoreCase("vstc") || Custom.oemid.equalsIgnoreCase("OEM"))) {
			return true;
		}
		return false;
	}
	
    @Override
    public void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int originFrameLen, int milistamp) {
    }
	
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
	}
	
	@Override
	public void setCallBackTransCMDString(String result, String uid, String cmd, String volume, String playstate, String nightLight, String fileNO,
			String current_temp, String current_rh, String current_power, String current_charge) {
	}
	
	// Records the reported system version and hands it to upgradeHander, which starts the firmware
	// query from its own thread.
	@Override
	public void CallBack_CameraStatusParams(String uid, String sysver, String appver, String oemid) {
		final String currentVersion = sysver;
		LocalSysver = sysver;//局部
		currentVersionList.add(sysver);//全局
		
    	//升级handler
    	Message msg = upgradeHander.obtainMessage();
    	Bundle b = new Bundle();
    	b.putString("currentVersion", currentVersion);
    	msg.setData(b);
    	msg.sendToTarget();
	}
	
	//升级 
	private Handler upgradeHander = new Handler() {
	    public void handleMessage(Message msg) {
	    	final String currentVersion = msg.getData().getString("currentVersion");
	    	new Thread(new Runnable() {		
				@Override
				public void run() {
			    	String[] params = new String[] { "firmware", currentVersion, language };
			    	String result = WebData.sendHttpMessge("firmware", params);
			    	String ssver = "";
			    	if (result != null && !result.equals("")) {
			    		try {
							JSONObject obj = new JSONObject(result);
							ssver = obj.optString("name");
							// Maps the camera's current version to the newest name returned,
							// whether or not they differ.
							versionMap.put(currentVersion, ssver);
							if (!currentVersion.equals(ssver)) {
								upgradeFlag = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    	}
				}
    		}).start();
	    }
	};
	
	//局部利用，当前版本号
	private String LocalSysver = "noinfo";
	
	//全局利用
	private Map<String, String> versionMap;
	//全局利用
	private ArrayList<String> currentVersionList = new ArrayList<String>();
	//升级提示语句
	private boolean upgradeFlag = false;
	
	//success
	private final static int GetDatasuccess = 1;
	// Loads the last login token for the stored account, then posts it with the user id to the
	// user info endpoint.
	class GetUserInfoRunnable implements Runnable{
		@Override
		public void run() {
			userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
			loginDB.open();
			authkey = loginDB.getLastLoginToken("dralenex", accountName);
			loginDB.close();
			final String rParams = ParamsForm.getUserInfoParams(authkey, userid);
			LogTools.d("api", "获取用户信息--userid:"+userid);
			String url = "https://api.vendor.example/user/show";
			OkHttpHelper.getInstance().post(url, rParams, new BaseCallback() {
				
				@Override
				public void onFailure(Request request, Exception e) {
					LogTools.d("api", "获取用户信息：onFailure");
				}

				@Override
				public void onResponse(int code, String json) {
					LogTools.d("api", "获取用户信息--code:"+code+",json:"+json);
					// 200 stores the bound phone and email; optString gives an empty string for a
					// missing key. 401 shows the forced logout dialog with the other client's name
					// and time. 500 is relayed to updateHandler as ERROR_RELATIONSHIP. Other codes
					// are ignored.
					switch (code) {
					case 200:
						try {
							JSONObject obj = new JSONObject(json);
							phoneBind = obj.optString("bindtel");
							emailBind = obj.optString("email");
							LogTools.d("api", "获取用户信息--绑定的手机:"+phoneBind+",绑定的邮箱:"+emailBind);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case 401://被迫下线
						try {
							JSONObject jsonObject = new JSONObject(json);
							String client_name = jsonObject.getString("client_name");
							String last_time = jsonObject.getString("last_time");
							LogTools.d("api", "被迫下线：client_name："+client_name+",last_time:"+last_time);
							new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 500:
						updateHandler.sendEmptyMessage(ERROR_RELATIONSHIP);
						break;
					}
				}
			});
		}
	}
	
	//子线程，主要是检查安全信息
	class StartCheckRunnable implements Runnable {
		@Override
		public void run() {
			updateHandler.sendEmptyMessage(CHECKING);
			dbUtil.open();
			weakPwdLists.clear();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null && cursor.getCount() > 0) {
				dealCount = 0;
				while (cursor.moveToNext()) {
					weakPwdBean = new WeakPassWordBean();
					
					String name = cursor.getString(1);
					String did = cursor.getString(2);
					@SuppressWarnings("unused")
					String user1 = cursor.getString(3);
					String pwd = cursor.getString(4);
					@SuppressWarnings("unused")
					String sdcard = cursor.getString(5);
					String status = cursor.getString(6);
					
					if (!checkWeakPwd(pwd)) {
						// dealCount goes up only for the first weak camera: with three cameras of
						// which two are weak, dealCount is 1 after this loop.
						if (!checkResult[0]) {
							dealCount++;
						}
						checkResult[0] = true;
						weakPwdBean.setDid(did);
						weakPwdBean.setName(name);
						weakPwdBean.setPwd(pwd);
						weakPwdBean.setStatu(status);
						//同一个设备只加入一次
						if (!isSameCamera(did)) {
							weakPwdLists.add(weakPwdBean);
						}
					}
				}
			}
			dbUtil.close();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateHandler.sendEmptyMessage(GUESTURE_WEAKPWD);
			
			// When isEs() is false the phone step is skipped entirely and no PHONE_BIND message is
			// sent; the GUESTURE_WEAKPWD branch of updateHandler then starts the email gif
			// directly.
			if (isEs()) {
				if (StringUtils.isEmpty(phoneBind)) {
					checkResult[1] = true;
					dealCount++;
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateHandler.sendEmptyMessage(PHONE_BIND);
			}
			
			if (StringUtils.isEmpty(emailBind)) {
				checkResult[2] = true;
				dealCount++;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateHandler.sendEmptyMessage(EMAIL_BIND);
			
			if (MySharedPreferenceUtil.getString(mContext, "lock_pwd", null) == null) {
				checkResult[3] = true;
				dealCount++;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateHandler.sendEmptyMessage(GESTURE_PWD);
			
			//可升级的个数 和 是否有新的可升级固件
			MyAccountNameSharedPreferenceUtil.getInstance(mContext);
	        upgradeNum = MyAccountNameSharedPreferenceUtil.getInt(mContext, "need_updatenum", 0);
	        log("升级项：" + upgradeNum);
			// The upgrade item is flagged either when need_updatenum is above 0 or, with a count
			// of 0, when a firmware query has already set upgradeFlag.
			if (upgradeNum == 0) {
				if (upgradeFlag) {
					checkResult[4] = true;
					dealCount++;
				}
			} else {
				checkResult[4] = true;
				dealCount++;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateHandler.sendEmptyMessage(FIRMWARE_UPGRADE);
		}
	}
	
	//启动传递数据
	Handler updateHandler = new Handler() {
	    @SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case ERROR_RELATIONSHIP:
	        	ToastUtils.showToast(mContext, "Abnormal binding relationship");
	        	break;
	        // All rows and the recheck button are disabled until FIRMWARE_UPGRADE re-enables them,
	        // so no fix screen opens mid-run.
	        case CHECKING://checking
	        	checkingView(fms_check_gif1);
	        	//设置动画时不能做其他按钮操作
	        	fms_weakpwd_linear.setEnabled(false);
	        	fms_telbind_linear.setEnabled(false);
	        	fms_emailbind_linear.setEnabled(false);
	        	fms_gesturepwd_linear.setEnabled(false);
	        	fms_wareupgrade_linear.setEnabled(false);
	        	fms_check_btn.setEnabled(false);
	        	break;
	        case GUESTURE_WEAKPWD://guesture_weakpwd
	        	if (checkResult[0]) {
		        	fms_check_gif1.setVisibility(8);
		        	fms_deal_iv1.setVisibility(0);
		        	if (!isEs()) {
			        	currentScore = currentScore - 25;
			        	// Previous, current and next: at 75 this shows 100, 75 and 50.
			        	scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
			    		refreshScoreColor(currentScore);
		        	} else {
			        	currentScore = currentScore - 20;
			        	scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
			    		refreshScoreColor(currentScore);
		        	}
	        	} else {
		        	fms_check_gif1.setVisibility(8);
		        	fms_deal_iv1.setVisibility(8);
		        	fms_check_good_tv1.setVisibility(0);
	        	}
	        	if (isEs()) {
		        	checkingView(fms_check_gif2);
	        	} else {
	        		checkingView(fms_check_gif3);
	        	}
	        	break;
	        case PHONE_BIND://phone_bind
	        	if (checkResult[1]) {
		        	fms_check_gif2.setVisibility(8);
		        	fms_deal_iv2.setVisibility(0);
		        	currentScore = currentScore - 20;
		        	scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
		    		refreshScoreColor(currentScore);
	        	} else {
		        	fms_check_gif2.setVisibility(8);
		        	fms_deal_iv2.setVisibility(8);
		        	fms_check_good_tv2.setVisibility(0);
	        	}
	        	checkingView(fms_check_gif3);
	        	break;
	        case EMAIL_BIND://email_bind
	        	if (checkResult[2]) {
		        	fms_check_gif3.setVisibility(8);
		        	fms_deal_iv3.setVisibility(0);
	        		if (isEs()) {
			        	currentScore = currentScore - 20;
			        	scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
			    		refreshScoreColor(currentScore);
				    	
		        	} else {
			        	currentScore = currentScore - 25;
			        	scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
			    		refreshScoreColor(currentScore);
		        	}
	        	} else {
		        	fms_check_gif3.setVisibility(8);
		        	fms_deal_iv3.setVisibility(8);
		        	fms_check_good_tv3.setVisibility(0);
	        	}
	        	checkingView(fms_check_gif4);
	        	break;
	        case GESTURE_PWD://guesture_pwd
	        	if (checkResult[3]) {
		        	fms_check_gif4.setVisibility(8);
		        	fms_deal_iv4.setVisibility(0);
	        		if (isEs()) {
				        	currentScore = currentScore - 20;
				        	scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
				    		refreshScoreColor(currentScore);
		        	} else {
			        	currentScore = currentScore - 25;
			        	scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
			    		refreshScoreColor(currentScore);
		        	}
	        	} else {
		        	fms_check_gif4.setVisibility(8);
		        	fms_deal_iv4.setVisibility(8);
		        	fms_check_good_tv4.setVisibility(0);
	        	}
	        	checkingView(fms_check_gif5);
	        	break;
	        case FIRMWARE_UPGRADE://firmware_upgrade
	        	//固件升级
	        	if (checkResult[4]) {
		        	fms_check_gif5.setVisibility(8);
		        	fms_deal_iv5.setVisibility(0);
		        	if (isEs()) {
			        	currentScore = currentScore - 20;
			        	// At 0 after the last cut the bottom shows 0 as well instead of a negative
			        	// preview.
			        	if (currentScore == 0) {
				        	scoreUpdate(currentScore + 20, currentScore, currentScore);
			        	} else {
				        	scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
			        	}
			    		refreshScoreColor(currentScore);
		        	} else {
			        	currentScore = currentScore - 25;
			        	if (currentScore == 0) {
				        	scoreUpdate(currentScore + 25, currentScore, currentScore);
			        	} else {
				        	scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
			        	}
			    		refreshScoreColor(currentScore);
		        	}
	        	} else {
		        	fms_check_gif5.setVisibility(8);
		        	fms_deal_iv5.setVisibility(8);
		        	fms_check_good_tv5.setVisibility(0);
	        	}
	        	
	        	fms_weakpwd_linear.setEnabled(true);
	        	fms_telbind_linear.setEnabled(true);
	        	fms_emailbind_linear.setEnabled(true);
	        	fms_gesturepwd_linear.setEnabled(true);
	        	fms_wareupgrade_linear.setEnabled(true);
	        	fms_check_btn.setEnabled(true);
	        	
	        	//待处理事项
	        	fms_dealcount_tv.setText(getString(R.string.to_do_deal_count)+" "+dealCount);
	        	//隐藏动画
	        	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//隐藏检查动画
						if (fms_scan_iv.getVisibility() == 0) {
							fms_scan_iv.clearAnimation();
							fms_scan_iv.setVisibility(8);
							//100
							fms_score_tv_top.setVisibility(0);
							if (currentScore == 0) {//全0
								fms_score_tv_bottom.setVisibility(8);
							} else {
								fms_score_tv_bottom.setVisibility(0);
							}
						}
						if (fms_scan_big_iv.getVisibility() == 0) {
							fms_scan_big_iv.clearAnimation();
							fms_scan_big_iv.setVisibility(8);
							//80
							fms_score_tv_top.setVisibility(8);
							fms_score_tv_bottom.setVisibility(8);
						}
					}
				}, 1000);
	        	//全为0
	        	if (currentScore == 0) {
	        		fms_score_tv_bottom.setVisibility(8);
	        	}
	        	// Set last so a later drawer scroll keeps the scan images hidden.
	        	checkOverFlag = true;
	        	break;
	        }
	    }
	};
	
	//检查结束
	Handler forResultHandler = new Handler() {
	    @SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case F_CHECK_BEFORE_WEAKPWD://checking
	        	closeDrawer();
	        	fms_deal_iv1.setVisibility(8);
	        	fms_check_good_tv1.setVisibility(8);
	        	fms_check_gif1.setVisibility(0);
	        	break;
	        case F_CHECK_BEFORE_PHONEBIND:
	        	closeDrawer();
	        	fms_deal_iv2.setVisibility(8);
	        	fms_check_good_tv2.setVisibility(8);
	        	fms_check_gif2.setVisibility(0);
	        	break;
	        case F_CHECK_BEFORE_EMAILBIND:
	        	closeDrawer();
	        	fms_deal_iv3.setVisibility(8);
	        	fms_check_good_tv3.setVisibility(8);
	        	fms_check_gif3.setVisibility(0);
	        	break;
	        case F_CHECK_BEFORE_GPWD:
	        	closeDrawer();
	        	fms_deal_iv4.setVisibility(8);
	        	fms_check_good_tv4.setVisibility(8);
	        	fms_check_gif4.setVisibility(0);
	        	break;
	        case F_CHECK_BEFORE_UPGRADE:
	        	closeDrawer();
	        	fms_deal_iv5.setVisibility(8);
	        	fms_check_good_tv5.setVisibility(8);
	        	fms_check_gif5.setVisibility(0);
	        	break;

	        case F_GUESTURE_WEAKPWD://guesture_weakpwd
	        	if (checkResult[0]) {
		        	fms_check_gif1.setVisibility(8);
		        	fms_deal_iv1.setVisibility(0);
	        	} else {
		        	fms_check_gif1.setVisibility(8);
		        	fms_deal_iv1.setVisibility(8);
		        	fms_check_good_tv1.setVisibility(0);
	        	}
	        	break;
	        case F_PHONE_BIND://phone_bind
	        	if (checkResult[1]) {
		        	fms_check_gif2.setVisibility(8);
		        	fms_deal_iv2.setVisibility(0);
	        	} else {
		        	fms_check_gif2.setVisibility(8);
		        	fms_deal_iv2.setVisibility(8);
		        	fms_check_good_tv2.setVisibility(0);
	        	}
	        	break;
	        case F_EMAIL_BIND://email_bind
	        	if (checkResult[2]) {
		        	fms_check_gif3.setVisibility(8);
		        	fms_deal_iv3.setVisibility(0);
	        	} else {
		        	fms_check_gif3.setVisibility(8);
		        	fms_deal_iv3.setVisibility(8);
		        	fms_check_good_tv3.setVisibility(0);
	        	}
	        	break;
	        case F_GESTURE_PWD://guesture_pwd
	        	if (checkResult[3]) {
		        	fms_check_gif4.setVisibility(8);
		        	fms_deal_iv4.setVisibility(0);
	        	} else {
		        	fms_check_gif4.setVisibility(8);
		        	fms_deal_iv4.setVisibility(8);
		        	fms_check_good_tv4.setVisibility(0);
	        	}
	        	break;
	        case F_FIRMWARE_UPGRADE://firmware_upgrade
	        	//固件升级
	        	if (checkResult[4]) {
		        	fms_check_gif5.setVisibility(8);
		        	fms_deal_iv5.setVisibility(0);
	        	} else {
		        	fms_check_gif5.setVisibility(8);
		        	fms_deal_iv5.setVisibility(8);
		        	fms_check_good_tv5.setVisibility(0);
	        	}
	        	break;
	        }
	    }
	};
	
	// Request codes for the five fix screens, matched in onActivityResult.
	private final static int WEAKPWD_FORRESULT = 501;
	private final static int PHONEBIND_FORRESULR = 502;
	private final static int MAILBIND_FORRESULT = 503;
	private final static int GPWD_FORRESULT = 504;
	private final static int UPGRADE_FORRESULT = 505;
	
	// Same steps as the first branch of the back click: drawer closed, arrow shown, preview scores
	// hidden and the top frame scaled back up; does nothing when the drawer content is hidden.
	private void closeDrawer() {
		if (fms_slidingdrawer_content.getVisibility() == 0) {
			fms_direction_iv.setVisibility(0);
			fms_slidingdrawer.animateClose();
			fms_score_tv_bottom.setVisibility(8);
			fms_score_tv_top.setVisibility(8);
			scaleAnimationBigger();
		}
	}
	
	// Codes 200 to 204 announce a single-item recheck and 300 to 304 carry its result; both sets
	// go only to forResultHandler.
	private final static int F_CHECK_BEFORE_WEAKPWD = 200;
	private final static int F_CHECK_BEFORE_PHONEBIND = 201;
	private final static int F_CHECK_BEFORE_EMAILBIND = 202;
	private final static int F_CHECK_BEFORE_GPWD = 203;
	private final static int F_CHECK_BEFORE_UPGRADE = 204;
	
	private final static int F_GUESTURE_WEAKPWD = 300;
	private final static int F_PHONE_BIND = 301;
	private final static int F_EMAIL_BIND = 302;
	private final static int F_GESTURE_PWD = 303;
	private final static int F_FIRMWARE_UPGRADE = 304;
	
	// Debug logging under this fragment's tag, used for the upgrade count.
	private void log(String msg) {
		LogTools.d(TAG, msg);
	}
}
