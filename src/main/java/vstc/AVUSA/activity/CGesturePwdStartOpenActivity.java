/*
 * Shows a gesture-pattern lock screen and checks the drawn pattern against the string stored under
 * "lock_pwd" in shared preferences. On a match it either opens IHomeMainActivity with the login
 * extras it was started with (when launched with isMain) or clears "start_home" and closes. Each
 * miss shows the remaining tries in red, marks the pattern wrong, and has with() clear it one
 * second later through handler. After the fifth miss, or a tap on the forget link,
 * BridgeService.SignOut is called. getData also loads an avatar PNG named after the stored account
 * name and hands it to userInfoHandler for display.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LockPatternUtils;
import vstc.AVUSA.utilss.LockPatternView;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.CircularImage;

/**
 * 密码锁界面
 */
public class CGesturePwdStartOpenActivity extends Activity implements
		View.OnClickListener {
    /**
     * Total attempts allowed; the tip shows WRONG_COUNT minus inputCount as the tries left.
     */
    private static final int WRONG_COUNT = 5;
    
	private CircularImage ivTouxiang;
	private LockPatternView lpv;
	private TextView tvForgetPw;
	private TextView tvStartLockTip;
	private Context ctxt;
	private boolean isMain;
	private Set<String> tags = new LinkedHashSet<String>();
	private UserInfo userInfo = null;
	private LockPatternUtils lockUtil;
	private String accname;
	private String accpwd;
	private int isAutoStart; //是否自动开启
	private String OpenId;
	private int isThirdLogin;
	/**
	 * Wrong patterns drawn so far; reset to 0 in onCreate and compared against 4 before signing
	 * out.
	 */
	private int inputCount = 0;
	private String startUID;
	private int isAutoLogin;
	//消息处理者
	Handler handler=new Handler(new Handler.Callback() {
		
		// Message 1 is sent by with() one second after a wrong pattern; it removes the red pattern
		// and lets the user draw again.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1://删除图案
				lpv.clearPattern();
				lpv.setEnabled(true);
				break;

			default:
				break;
			}
			return false;
		}
	});
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MySharedPreferenceUtil.getString(this, "lock_pwd", null)== null) {
			CGesturePwdStartOpenActivity.this.finish();
		}
		
		setContentView(R.layout.start_lock);
		inputCount = 0;
		ctxt = this;


		init();
		getData();
		lockUtil=new LockPatternUtils(this);

	}
	private void init() {
		ivTouxiang = (CircularImage) this.findViewById(R.id.iv_startlock_touxiang);
		int metric = getWindowManager().getDefaultDisplay().getWidth() / 3;
		tvStartLockTip = (TextView) this.findViewById(R.id.tv_start_lock);
		tvForgetPw = (TextView) this.findViewById(R.id.tv_start_lock_forgetpw);
		lpv = (LockPatternView) this.findViewById(R.id.lpv_start_lock);
		tvForgetPw.setOnClickListener(this);

		lpv.setOnPatternListener(new LockPatternView.OnPatternListener() {

			public void onPatternStart() {

				lpv.setDrawPath(true);

			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {

				// The drawn cells are turned into a string by LockPatternUtils.patternToString and
				// compared with the stored one; equality unlocks.
				if (MySharedPreferenceUtil.getString(CGesturePwdStartOpenActivity.this.ctxt,"lock_pwd", null).equals(LockPatternUtils.patternToString(pattern))) {
					if (isMain) {
						Intent intent = new Intent(ctxt, IHomeMainActivity.class);
						intent.putExtras(getIntent());//登录页给主页的参数(accname/accpwd/login_isauto/openMsg)原样带过去
						// Name and password are forwarded only for a normal account login
						// (isThirdLogin 0), the same case in which getData read them.
						if (isThirdLogin==0) {
							intent.putExtra("name", accname);
							intent.putExtra("pwd", accpwd);
						}
						
						intent.putExtra("isThirdLogin",isThirdLogin);
						intent.putExtra("OpenId",OpenId);
						intent.putExtra("isAutoStart", isAutoStart);
						intent.putExtra("startUID",startUID);
						Log.i("info","OpenId"+OpenId+"---isThirdLogin=="+isThirdLogin+"开始登陆。。。。。。。。。。。。。。。。。" );
						startActivity(intent);
						finish();
					} else {
						// When this lock is not the entry point, unlocking only sets start_home to
						// false and closes the lock to show the screen beneath.
						MySharedPreferenceUtil.putBoolean(ctxt, "start_home", false);
						CGesturePwdStartOpenActivity.this.finish();
					}
					
				} else {
					// Trace: misses one to four raise inputCount to 1..4 and show 4..1 tries left;
					// the fifth miss finds inputCount at 4 and signs out.
					if(inputCount>=4)
					{
						BridgeService.SignOut(ctxt, true);
					}
					else {
						inputCount++;
						StringBuffer sbb=new StringBuffer();
						sbb.append(getResources().getString(R.string.start_lock_inputpw_count));
						sbb.append(WRONG_COUNT - inputCount);
						sbb.append(getResources().getString(R.string.start_lock_inputpw_count1));
						String str=sbb.toString();
						tvStartLockTip.setText(str);
						tvStartLockTip.setTextColor(Color.RED);
						
						// The path is hidden and the wrong state is drawn; the pattern stays
						// disabled until handler message 1 arrives.
						lpv.setDrawPath(false);
						lpv.setPatternWrong(LockPatternView.DisplayMode.Wrong);
						
						with();
					}
				}
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}

			public void onPatternCleared() {

			}
		});
	}

	/**
	 * Extras are read only when isMain is true; otherwise these fields keep their defaults (0 or
	 * null) and are never forwarded.
	 */
	private void getData(){
		Intent it=getIntent();
		isMain=it.getBooleanExtra("isMain", false);
		if (isMain) {
			isThirdLogin=it.getIntExtra("isThirdLogin", -1);
			OpenId=it.getStringExtra("OpenId");
			isAutoStart=it.getIntExtra("isAutoStart", -1);
			startUID=it.getStringExtra("startUID");
			isAutoLogin=it.getIntExtra("login_isauto", -1);
			if (isThirdLogin==0) {
				accname=it.getStringExtra("name");
				accpwd=it.getStringExtra("pwd");
			}
			Log.i("info","Mian"+"---"+" accname"+accname+"----isThirdLogin"+isThirdLogin+"whetherupdate_localdata:");
		}
		if (MySharedPreferenceUtil.getString(this,"accountname", null)!=null) {
			// The avatar path is the install path plus the account name plus ".png"; the decoded
			// bitmap reaches the image view through message 5.
			File file=new File(LoginData.insatllPath(this)+MySharedPreferenceUtil.getString(this,"accountname", null)+".png");
			if (file.exists()) {
				Bitmap bit=BitmapFactory.decodeFile(LoginData.insatllPath(this)+MySharedPreferenceUtil.getString(this,"accountname", null)+".png");
				Message msg = userInfoHandler.obtainMessage();
				msg.obj = bit;
				msg.what = 5;
				msg.sendToTarget();
			}
		}
		
	}
	private Handler userInfoHandler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {	
			// Message 1 shows a timeout toast only while userInfo is still null.
			case 1:
				if (userInfo == null) {
					ToastMake(R.string.login_time_timeout);
				}
				break;
			case 5:
				Bitmap bit=(Bitmap)msg.obj;
				ivTouxiang.setImageBitmap(bit);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Back starts the launcher's home screen instead of finishing, so it never returns to the
	 * screen behind the lock.
	 */
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		 
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		i.addCategory(Intent.CATEGORY_HOME);
		 
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_start_lock_forgetpw:// 忘记密码

            // Forgetting the pattern signs out, the same outcome as running out of attempts.
            BridgeService.SignOut(ctxt, true);
			break;


		default:
			break;
		}
	}
	
	/**
	 * Empties the "sinaInfo" and "qq_username" preference files and blanks "userpwd" in
	 * "userinfo".
	 */
	private void clearLoginInfo(){
		SharedPreferences sharedsina=getSharedPreferences("sinaInfo", 0);
		sharedsina.edit().clear().commit();
		SharedPreferences	sharedqq=getSharedPreferences("qq_username", 0);
		sharedqq.edit().clear().commit();
		SharedPreferences sp=getSharedPreferences("userinfo", 0);
		sp.edit().putString("userpwd", "").commit();
	}

	private void saveLoginType(String type){
		SharedPreferences shared=getSharedPreferences("login_type", 0);
		shared.edit().putString("login_type", type).commit();
		Log.i("info", "自动登录保存"+type);
	}

	// 延时数秒
	public void with() {
		// The one-second wait runs on a separate thread so the UI stays responsive; handler posts
		// the clear back to the thread that owns it.
		new Thread(new Runnable() {

			public void run() {

				try {
					Thread.sleep(1000);// 延时1秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	

	/**
	 * Creates one directory level if needed, compresses the bitmap as PNG at quality 100 into
	 * memory, then writes it to path+name. Returns true only when the write finished and both
	 * streams closed; any exception, including one before the streams exist, yields false.
	 */
	public boolean write(Bitmap bm, String path, String name) {
		File file = new File(path);
        if (!file.exists()) { //如果不存在
            file.mkdir(); //创建一个目录
        }
		
		boolean result = false;
		File dirfile = new File(path+name);
		FileOutputStream out = null;
		ByteArrayOutputStream baos = null;
		try {
			if (!dirfile.exists()) {
				dirfile.createNewFile();
			}
			
			baos = new ByteArrayOutputStream();
			out = new FileOutputStream(dirfile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			out.write(baos.toByteArray());
			out.flush();
			result = true;

		} catch (Exception e) {

		} finally {
			try {

				baos.close();
				out.close();
			} catch (Exception e) {
				return false;
			}

		}
		return result;

	}
	
	/**
	 * Shows the string resource as a long toast.
	 */
	public void ToastMake(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show();
	}


}
