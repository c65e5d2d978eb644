/*
 * Screen that sets, removes or changes a gesture lock pattern, with the mode read from the int
 * intent extra "lock" into the static logType. Each finished drawing reaches onPatternDetected,
 * which branches on logType. Mode 1 needs two matching drawings of at least four points and saves
 * them under "lock_pwd". Mode 2 clears the saved pattern when a drawing matches it, and mode 3
 * checks the saved pattern, keeps its cells in changeSave and switches to mode 1. Too many misses,
 * or the forget button, wipe login data and the lock, open a login screen and exit the app; with()
 * and handler redraw the board after a one-second pause.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LockPatternUtils;
import vstc.AVUSA.utilss.LockPatternView;

public class CGesturePwdOperateActivity extends Activity implements View.OnClickListener{

	/**
	 * Misses allowed in modes 2 and 3; the fifth miss triggers logout because the check runs
	 * before inputCount is incremented.
	 */
	private static final int WRONG_COUNT = 5;
	private LockPatternView lpv,lpvDemo;
	private RelativeLayout rlback;
	private ImageView ivback;
	private TextView btnTryDraw,btnLockForgetpw,tvTip;
	private LockPatternUtils lockUtil;
	private LinearLayout ll;
	private Context ctxt;
	/**
	 * setFlag marks that a new pattern was saved, so the back handlers neither restore nor clear
	 * anything.
	 */
	private boolean setFlag = false,closeFlag = false,changeFlag = false;
	/**
	 * Cells of the old pattern, kept after a successful mode-3 check so that leaving before a new
	 * pattern is saved can write them back.
	 */
	private List<LockPatternView.Cell> changeSave = null;
	private Set<String> tags = new LinkedHashSet<String>();
	/**
	 * Misses so far in modes 2 and 3; after the first miss it is 1 and the tip shows 4 tries left.
	 */
	private int inputCount = 0;
/**设置手势密码*/
	private String saveState;
	/**
	 * 0 while waiting for the first drawing of a new pattern, 1 while waiting for the confirming
	 * one.
	 */
	private static int scanCount = 0;
	/**判断是从item中跳转进入还是内部能能处理*/
	public static int logType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_draw_set);
		BaseApplication.getInstance().addActivity(this);
		ctxt = this;
		init();
		// scanCount is static, so it is reset here to keep it from carrying over from an earlier
		// instance.
		scanCount = 0;
		this.inputCount = 0;//重新绘制计数
	    // A missing extra gives -1, which matches no case in onPatternDetected or the back-key
	    // handler, so drawings are then ignored.
	    logType = getIntentResult();//获取用户处理信息类型
		if (1 == logType) {
			tvTip.setText(getResources().getString(R.string.scan_pw_tip_1));//主动绘制手势锁
            btnLockForgetpw.setVisibility(View.GONE);
		}else {
			tvTip.setText(getResources().getString(R.string.scan_pw_tip_7));//请先输入原手势密码
            btnLockForgetpw.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void init(){
		setFlag = false;
		closeFlag = false;
		changeFlag = false;
		
		rlback = (RelativeLayout) findViewById(R.id.rlback);
		ivback = (ImageView) findViewById(R.id.ivback);
		btnTryDraw = (TextView) findViewById(R.id.btn_lock_resetdraw);
		tvTip = (TextView) findViewById(R.id.tv_lock_draw);
		lpv = (LockPatternView) findViewById(R.id.lpv_lock);
		btnLockForgetpw = (TextView) findViewById(R.id.btn_lock_forgetpw);
		tvTip.setTextColor(Color.WHITE);
		
		lpvDemo = (LockPatternView) findViewById(R.id.lpv_lock_demo_top);
		// The top view only shows the accepted first drawing, so it takes no touch input.
		lpvDemo.setEnabled(false);
		lpvDemo.setTactileFeedbackEnabled(false);//震动
		ll = (LinearLayout) findViewById(R.id.ll_lock);
		lockUtil = new LockPatternUtils(this);
		btnTryDraw.setOnClickListener(this);
		btnLockForgetpw.setOnClickListener(this);
		rlback.setOnClickListener(this);
		ivback.setOnClickListener(this);
		lpv.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				Log.e("onPatternStart", "onPatternStart");
				lpv.setDrawPath(true);
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				Log.e("onPatternDetected", "onPatternDetected");
				// logType is read on every drawing, so once mode 3 sets it to 1 the next drawing
				// goes through the set branch.
				switch (logType) {
				case 1:
					String keyStr = LockPatternUtils.patternToString(pattern);
					btnLockForgetpw.setVisibility(View.GONE);
					if (scanCount == 0) {
						// indexOfCount counts commas and one more is taken as the point count;
						// three commas give 4 and pass, while two commas give 3 and fail.
						if (indexOfCount(keyStr)+1>=4) {
							saveState = keyStr;
							lpvDemo.setPattern(LockPatternView.DisplayMode.Correct, pattern);
							tvTip.setTextColor(Color.WHITE);
							tvTip.setText(getResources().getString(R.string.scan_pw_tip_3));//再一次绘制
							ll.setVisibility(View.VISIBLE);
							// Moves on to the confirm step; with() clears and re-enables the board
							// after one second.
							scanCount++;
							lpv.setEnabled(false);
							with();
						} else {
							lpv.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							tvTip.setTextColor(Color.parseColor("#f9578c"));
							tvTip.setText(getResources().getString(R.string.scan_pw_tip_2));//链接至少4个点
							lpv.setEnabled(false);
							with();
						}

					} else {// 第二次输入手势
						// saveState still holds the first drawing, so after a mismatch only the
						// confirming drawing is retried.
						if(keyStr.equals(saveState)){//2次相符
							tvTip.setText(getResources().getString(R.string.scan_pw_tip_4));
							lpv.setEnabled(false);
							tvTip.setTextColor(Color.WHITE);
							if (saveState!=null) {
								MySharedPreferenceUtil.putString(CGesturePwdOperateActivity.this, "lock_pwd", saveState);//保存密码
							}
							setFlag = true;
							finish();
						} else {
							tvTip.setText(getResources().getString(R.string.scan_pw_tip_8));//2次绘制不一样
							tvTip.setTextColor(Color.parseColor("#f9578c"));
							lpv.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							lpv.setEnabled(false);
							with();
						}
						
					}
					break;
				case 2:
					String string = LockPatternUtils.patternToString(pattern);
					// A match with the saved pattern string removes the lock entirely.
					if (string.equals(lockUtil.getLockPaternString())) {
						MySharedPreferenceUtil.putString(ctxt, "lock_pwd", null);//清除
						//验证成功跳转
						finish();
				    } else {
						// Four earlier misses make inputCount 4, so with WRONG_COUNT 5 this holds
						// on the fifth miss.
						if (inputCount >= WRONG_COUNT - 1) {
							Intent intent;
							// Which login screen opens depends on Custom.oemid.
							if (Custom.oemid.equalsIgnoreCase("vstc")) {
								intent = new Intent(CGesturePwdOperateActivity.this,BLoginByDralenexActivity.class);
							}else {
								intent = new Intent(CGesturePwdOperateActivity.this,BLoginByDralenex.class);
							}
							intent.putExtra("isLogin", "1");
							saveLoginType("");//为空
							clearLoginInfo();
							startActivity(intent);
							MySharedPreferenceUtil.putString(CGesturePwdOperateActivity.this, "lock_pwd", null);
							MySharedPreferenceUtil.putBoolean(CGesturePwdOperateActivity.this, "start_home", false);
							// The app exits only after the login screen has been started and the
							// lock and start_home flag have been cleared.
							BaseApplication.getInstance().exit();
						} else {
							inputCount++;
							StringBuffer buffer = new StringBuffer();
							buffer.append(getResources().getString(R.string.start_lock_inputpw_count));
							// On the first miss inputCount is 1, so 5 - 1 = 4 tries are shown.
							buffer.append(WRONG_COUNT-inputCount);//计算出剩余输入次数
							buffer.append(getResources().getString(R.string.start_lock_inputpw_count1));
							String t = buffer.toString();
							tvTip.setText(t);
							tvTip.setTextColor(Color.RED);
							lpv.setDrawPath(false);
							lpv.setPatternWrong(LockPatternView.DisplayMode.Wrong);
						}
					}
					break;
				case 3:
					String str = LockPatternUtils.patternToString(pattern);
					if (str.equals(lockUtil.getLockPaternString())) {
						// The old cells are kept so that back navigation can restore them if no
						// new pattern ends up saved.
						changeSave = pattern;
						tvTip.setTextColor(Color.WHITE);
						// The saved lock is removed before a new one exists; the back handlers
						// rely on changeSave to put it back.
						MySharedPreferenceUtil.putString(ctxt, "lock_pwd", null);//清除
						// From here the screen acts as set mode, and scanCount is still 0 for the
						// first drawing.
						logType = 1;
						tvTip.setText(getResources().getString(R.string.scan_pw_tip_1));
						lpv.setEnabled(false);
						with();
					} else {
						if (inputCount >= WRONG_COUNT - 1) {
							Intent intent;
							if (Custom.oemid.equalsIgnoreCase("vstc")) {
								intent = new Intent(CGesturePwdOperateActivity.this,BLoginByDralenexActivity.class);
							}else {
								intent = new Intent(CGesturePwdOperateActivity.this,BLoginByDralenex.class);
							}
							intent.putExtra("isLogin", "1");
							saveLoginType("");
							clearLoginInfo();
							startActivity(intent);
							MySharedPreferenceUtil.putString(CGesturePwdOperateActivity.this, "lock_pwd", null);
							MySharedPreferenceUtil.putBoolean(CGesturePwdOperateActivity.this, "start_home", false);
							BaseApplication.getInstance().exit();
						} else {
							inputCount++;
							StringBuffer buffer = new StringBuffer();
							buffer.append(getResources().getString(R.string.start_lock_inputpw_count));
							buffer.append(WRONG_COUNT-inputCount);//计算出剩余输入次数
							buffer.append(getResources().getString(R.string.start_lock_inputpw_count1));
							String t = buffer.toString();
							tvTip.setText(t);
							tvTip.setTextColor(Color.RED);
							lpv.setDrawPath(false);
							lpv.setPatternWrong(LockPatternView.DisplayMode.Wrong);
							lpv.setEnabled(false);
						}
						// Runs on both miss paths and re-enables the board a second later; on the
						// logout path the app is already exiting.
						with();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onPatternCleared() {
				Log.e("onPatternCleared", "onPatternCleared");
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
				Log.e("onPatternCellAdded", "onPatternCellAdded");
			}
		});
	}
	/**获取intent中的参数*/
	public int getIntentResult(){
		// Returns -1 when no "lock" extra was passed.
		return getIntent().getIntExtra("lock", -1);
	}
	
	/**获取连接点个数*/
	public int indexOfCount(String str){
		// Counts comma characters one by one; an empty string gives 0.
		int count = 0;
		char[]arr = str.toCharArray();
		for (int i = 0; i < arr.length; i++){// 数组中的符号
			if (",".equals(String.valueOf(arr[i]))) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlback:
			// Restores the old pattern only if a change was started and no new pattern was saved.
			if (!setFlag && changeSave!=null) lockUtil.saveLockPattern(changeSave);
			finish();
			break;
		case R.id.ivback:
			if (!setFlag && changeSave!=null) lockUtil.saveLockPattern(changeSave);
			finish();
			break;
		case R.id.btn_lock_resetdraw:
			// Restarts the set flow from the first drawing and also drops any stored lock_pwd.
			lpv.clearPattern();
			lpvDemo.clearPattern();
			saveState = null;
			MySharedPreferenceUtil.putString(ctxt, "lock_pwd", null);//清除
			scanCount = 0;
			lpv.setEnabled(true);
			tvTip.setText(getResources().getString(R.string.scan_pw_tip_1));
			break;
		case R.id.btn_lock_forgetpw:
			Intent intent ;
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				intent = new Intent(this,BLoginByDralenexActivity.class);
			}else {
				intent = new Intent(this,BLoginByDralenex.class);
			}
			intent.putExtra("isLogin", "1");
			saveLoginType("");
			clearLoginInfo();
			startActivity(intent);
			MySharedPreferenceUtil.putString(this, "lock_pwd", null);
			MySharedPreferenceUtil.putBoolean(this, "start_home", false);
			BaseApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (logType) {
			case 1:
				// If a new pattern was saved nothing is touched; otherwise the old pattern from a
				// change is restored, or lock_pwd is cleared.
				if (!setFlag) {
					if (changeSave!=null) {
						lockUtil.saveLockPattern(changeSave);
					} else {
						MySharedPreferenceUtil.putString(ctxt, "lock_pwd", null);
					}
					finish();
				}
				break;
			case 2:
				finish();
				break;
			case 3:
				if (changeSave!=null) {
					lockUtil.saveLockPattern(changeSave);
					finish();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		// Always falls through to the default handling, which for the back key still closes the
		// screen even where no branch above called finish.
		return super.onKeyDown(keyCode, event);
	}
	
	public void with(){
		// Sleeps off the main thread so the last drawing stays visible for one second, then posts
		// message 1 to handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Built during activity construction on the main thread, so it uses the main looper and may
	 * touch the views.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears the drawing and re-enables input once the pause is over.
				lpv.clearPattern();
				lpv.setEnabled(true);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
/**
 * 清除登录信息
 */

	private void clearLoginInfo(){
		// Empties the sinaInfo and qq_username preference files and blanks userpwd; commit writes
		// them synchronously before the app exits.
		SharedPreferences sharedsina = getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
		sharedsina.edit().clear().commit();
		SharedPreferences sharedqq = getSharedPreferences("qq_username",
				Context.MODE_PRIVATE);
		sharedqq.edit().clear().commit();
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		sp.edit().putString("userpwd", "").commit();
	}
	/**
	 * 保存登录类型，是否自动登录
	 * @param type 登录类型
	 */
	private void saveLoginType(String type) {
		SharedPreferences shared_login_type = getSharedPreferences("login_type", Activity.MODE_PRIVATE);
		// Every caller here passes an empty string, right before logging out.
		shared_login_type.edit().putString("login_type",type).commit();
		Log.i("info", "自动登录保存"+type);
	}
	
}
