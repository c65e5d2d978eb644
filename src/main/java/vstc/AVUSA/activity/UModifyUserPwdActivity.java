/*
 * Lets a signed-in user change the account password. A Done tap first checks the typed old
 * password against the one saved at login. It then checks that the new password is typed the same
 * twice and passes the pattern and length rules. Only then does it post the stored user id, the
 * last login token and both passwords. The network callback turns each result into a message for
 * rHandler, except a 401, which shows a forced-logout dialog. On success, a toast shows, a
 * background thread waits 1.5 seconds, and exitLogin clears the stored session and opens the login
 * screen.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

public class UModifyUserPwdActivity extends GlobalActivity implements View.OnClickListener{
	
	private static final String TAG = "UModifyUserPwdActivity";
	private Context mContext;
	private EditText amup_oldpwd_et, amup_newpwd_et, amup_repwd_et;
	private LinearLayout amup_done_linear;
	private RelativeLayout amup_back_relative;
	
	/**
	 * accountPwd is both the value the old-password field must match and the old password sent to
	 * the server.
	 */
	private String accountName, accountPwd;
	
	/**
	 * userid and authkey are read once in initValues; newPwd is refreshed on every Done tap before
	 * validation.
	 */
	private String userid, authkey, newPwd;
	private LoginTokenDB loginDB;
	
	/**
	 * Message codes for rHandler; replies with any other HTTP code arrive with what left at 0 and
	 * fall into the handler's default branch.
	 */
	private final int MODIFY_ACCOUNTPWD_FAILURE = 1000;
	private final int MODIFY_ACCOUNTPWD_SUCCESS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_userpwd);
		
		// Registers this screen with the application object, whose exit() is called on sign-out in
		// exitLogin.
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		
		// initViews must run first because initValues sets transformation methods on the EditText
		// fields it finds.
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		amup_back_relative = (RelativeLayout)findViewById(R.id.amup_back_relative);
		amup_oldpwd_et = (EditText)findViewById(R.id.amup_oldpwd_et);
		amup_newpwd_et = (EditText)findViewById(R.id.amup_newpwd_et);
		amup_repwd_et = (EditText)findViewById(R.id.amup_repwd_et);
		amup_done_linear = (LinearLayout)findViewById(R.id.amup_done_linear);
	}
	
	private void initValues(){
		accountName = LoginData.getUserInfoPwdShare(mContext, "username");
		accountPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
		
		LogTools.d("api", "帐号:" + accountName);
		
		amup_oldpwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		amup_newpwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		amup_repwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
		// The token is looked up by the fixed key "dralenex" plus the stored account name; the
		// database is opened and closed around this single read.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		loginDB = new LoginTokenDB(getApplicationContext());
		loginDB.open();
		authkey = loginDB.getLastLoginToken("dralenex", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
		loginDB.close();
	}
	
	private void initListener(){
		amup_back_relative.setOnClickListener(this);
		amup_done_linear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.amup_back_relative:
			finish();
			break;
		case R.id.amup_done_linear:
			// Checks run in order and the first failure shows its toast and stops; the new and
			// repeated passwords are trimmed, the old one is compared as typed.
			newPwd = amup_newpwd_et.getText().toString().trim();
			if(!StringUtils.isEquals(amup_oldpwd_et.getText().toString(), accountPwd)){
				ToastUtils.showToast(mContext, getString(R.string.edit_userinfo_oldpwd_wrong));
			} else if(!StringUtils.isEquals(newPwd, amup_repwd_et.getText().toString().trim())){
				ToastUtils.showToast(mContext, getString(R.string.wrong_twopwd));
			} else if(!StringUtils.isCheckPattern(newPwd)){
				ToastUtils.showToast(mContext, getString(R.string.wrong_pattern));
			} else if(!StringUtils.isMatchShortLength(newPwd)){
				ToastUtils.showToast(mContext, getString(R.string.shortpwd));
			} else {
				modifyAccountPwd();
			}
			break;
		}
	}

	private void modifyAccountPwd(){
		// The old password sent is the stored accountPwd, which the old-password field was already
		// checked against.
		String rParams = ParamsForm.getModifyUserPwdParams(userid, authkey, accountPwd, newPwd);
		OkHttpHelper.getInstance().post("https://api.service.example/user/update/password", rParams, requestCallback);
	}
	
	/**
	 * Maps the request outcome to rHandler messages: failure and 200 use fixed codes, and other
	 * codes carry the status and body in a Bundle.
	 */
	private BaseCallback requestCallback = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.d("api", "修改帐号密码 -- onFailure");
			rHandler.sendEmptyMessage(MODIFY_ACCOUNTPWD_FAILURE);
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.d("api", "修改帐号密码 -- code:" + code +",json:"+json);
			switch(code){
			case 200:
				rHandler.sendEmptyMessage(MODIFY_ACCOUNTPWD_SUCCESS);
				break;
			case 401:
				 // A 401 body must hold client_name and last_time; if parsing fails, the error is
				 // only printed and nothing is shown.
				 try {
					JSONObject jsonObject = new JSONObject(json);
					String client_name = jsonObject.getString("client_name");//客戶端名称
					String last_time = jsonObject.getString("last_time");
					new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// obtainMessage() leaves what at 0, so the handler takes its default branch and
				// reads code and json from the data Bundle.
				Message msg;
				msg = rHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("code", code);
				b.putString("json", json);
				msg.setData(b);
				msg.sendToTarget();
				break;
			}
		}
	};
	
	/**
	 * Created with the activity and bound to the looper of the thread that constructs it; all
	 * toasts for this request are shown from here.
	 */
	protected Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case MODIFY_ACCOUNTPWD_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.edit_userpwd_fail));
				break;
			case MODIFY_ACCOUNTPWD_SUCCESS:
				ToastUtils.showToast(mContext, getString(R.string.edit_userpwd_success));
				// The 1.5-second delay gives the success toast time to appear before exitLogin
				// closes the screen.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						exitLogin();
					}
				}).start();
				break;
			default:
				Bundle b = msg.getData();
				int code = b.getInt("code");
				String json = b.getString("json");
				ToastUtils.showRequestLog(mContext, code, json);
				break;
			}
		}
	};

	private void exitLogin() {
		// the log-in screen of this OEM, as everywhere else (BridgeService.SignOut)
		Intent it = new Intent(this, Custom.oemid.equalsIgnoreCase("vstc") ? BLoginByDralenexActivity.class : BLoginByDralenex.class);
		// Stored user data is wiped before the login screen starts, so that screen does not find
		// the old session.
		clearLocationUserinfo();
		saveLoginType("");
		clearLoginInfo();
		startActivity(it);
		
		BaseApplication.getInstance().exit();
		finish();
	}
	
	public void clearLocationUserinfo() {
		// Account strings are overwritten with null and the third-party login flags are reset to
		// false.
		MySharedPreferenceUtil.putString(mContext, "accountname", null);
		MySharedPreferenceUtil.putString(mContext, "linkname", null);
		MySharedPreferenceUtil.putString(mContext, "account", null);
		MySharedPreferenceUtil.putString(mContext, "phonebound", null);
		MySharedPreferenceUtil.putString(mContext, "mailbound", null);
		MySharedPreferenceUtil.putBoolean(mContext, "changeuser", false);
		MySharedPreferenceUtil.putBoolean(mContext, "thridQQ", false);
		MySharedPreferenceUtil.putBoolean(mContext, "thridSINA", false);
	}

	/** 保存登录方式 */
	private void saveLoginType(String type){
		// Called with an empty string on sign-out, which overwrites any saved login type.
		SharedPreferences sharedusername = this.getSharedPreferences("login_type", Context.MODE_PRIVATE);
		sharedusername.edit().putString("login_type", type).commit();
		Log.i("info", "自动登录保存" +type);
	}
	
	/**
	 * 清空登陆的账号密码
	 */
	private void clearLoginInfo() {
		// The social-login files are cleared completely, but "userinfo" only has its password
		// blanked, so the saved user name stays.
		SharedPreferences sharedsina = this.getSharedPreferences("sinaInfo", MODE_PRIVATE);
		sharedsina.edit().clear().commit();

		SharedPreferences sharedqq = this.getSharedPreferences("qq_username", MODE_PRIVATE);
		sharedqq.edit().clear().commit();
		
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		sp.edit().putString("userpwd", "").commit();
	}
	
}
