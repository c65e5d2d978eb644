/*
 * Runs the app's login screen: account-and-password login against a remote user service, QQ and
 * Weibo login through their SDKs, and an automatic re-login on start chosen by the login type
 * saved in preferences. In the password path, a worker thread calls getUserId, whose callback
 * posts GET_USERID_SUCCESS to rHandler. rHandler calls doLogin only when userIdFlag is set, and
 * doLogin's callback posts LOGIN_SUCCESS, which stores the authkey and opens the main screen. The
 * QQ and Weibo paths fill the qq* and sina* fields from SDK callbacks and hand off through
 * qqHandler or sinaHandler to worker threads. Those threads post to the same third-party endpoint,
 * store the returned authkey and call startLoginThird. Results are passed between callbacks and
 * handlers through shared instance fields, so each step relies on the fields the previous one
 * wrote.
 */
package vstc.AVUSA.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import elle.home.database.OneDev;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.InitP2PServer;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.AppUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.NetUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.CircularImage;
import vstc.AVUSA.widgets.SwitchOperateDialog;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as its own click listener for every button and as the cancel listener of the progress
 * dialog.
 */
public class BLoginByDralenexActivity extends GlobalActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	/**
	 * Passed to AuthInfo as the redirect URI for Weibo authorization, both on a button press and
	 * on automatic re-login.
	 */
	private static final String REDIRECT_URL = "http://app.vendor.example";
	private static final String TAG = "BLoginByDralenexActivity";
	/**
	 * Despite its name, this is passed as the scope argument of AuthInfo when Weibo authorization
	 * starts.
	 */
	public static final String expires_in2 = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private FrameLayout ln_logo_frame;
	private ImageView ln_circle_iv;
	private LinearLayout ll_login_head,ll_ac,ll_dot,ll_acui;
	private EditText et_account, et_accpwd;
	private Button button_login;
	private TextView tv_forgotpwd, tv_register,login_by_dralenex,login_by_register,tv_loginqq,tv_loginsina,wv_privacy;
	private RelativeLayout login_qq,login_sina;
	private CheckBox cb_privacy;
	private Context mContext;
	private ProgressDialog progressdialog = null;
	private DatabaseUtil dbUtil = null;
	private ImageView gif3;
	private AnimationDrawable animationDrawable;
	private LoginTokenDB loginDB;
	/**
	 * Set by doLogin from LoginTokenDB before the request is sent; on LOGIN_SUCCESS the value "0"
	 * selects saving a first token and anything else selects an update.
	 */
	private String lastToken;
	private String qqLastToken;
	private String sinaLastToken;
	private String Logintype;
	private Oauth2AccessToken mAccessToken;

	private String accountName;
	private String accountPwd;
	/**
	 * When true, a GET_USERID_SUCCESS result goes on to doLogin; the prefetch started on password
	 * focus sets it false, so that result only shows the avatar.
	 */
	private boolean userIdFlag = false;
	private CircularImage albv_head_iv;
	private String avatar,userid;
	private RotateAnimation refreshingAnimation;
	private String qqOpenId, qqAccessToken, qqExpiresIn, qqNickName,qqImageUrl;
	private String token;
	/**
	 * Holds the QQ expiry read from preferences as absolute milliseconds, or the Weibo expires_in
	 * from the auth bundle; the empty string means nothing is stored.
	 */
	private String expires_in = "";
	private String sinauid,sinaNickName,sinaImageUrl,loginResultNew,thirdLoginOpenId = null;
	private int isThirdLogin;
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

	private AuthInfo mAuthInfo;

	private SsoHandler Mssohandler;

	/**
	 * Values of msg.what posted to rHandler; any other value falls into the handler's default
	 * branch.
	 */
	private final int LOGIN_FAILURE = 1000; // 登录失败
	private final int LOGIN_SUCCESS = 1001; // 登录成功
	private final int LOGIN_PWD_ERROR = 1002; // 密码错误
	private final int ACCOUNT_NOT_EXIST = 1003; // 账号未注册
	private final int THIRD_ALREADY_BIND = 1004;//第三方账号已经绑定
	private final int GET_USERID_SUCCESS = 1005;
	private final int NET_CONNECTION_FAILURE = 1006;
	/**
	 * Time of the last back press; starting at 0 makes the first press always count as outside the
	 * 3000 ms window.
	 */
	private long firstime = 0;

	// 处理登录结果，并关闭progress dialog
	protected Handler rHandler = new Handler() {

		// Dismisses the spinner before switching, so every outcome, success or error, ends the
		// progress display started by checkAccountPwd.
		public void dispatchMessage(Message msg) {

			if (progressdialog != null) {
				if (progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
			}
			switch (msg.what) {
			case LOGIN_FAILURE:
				ToastUtils.showToast(mContext,
						getString(R.string.login_timeout));
				break;

			case LOGIN_SUCCESS:
				// The authkey is published even when empty, but the stored state below is only
				// written for a non-empty key.
				LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;

				if (loginResultNew.length() > 0) {
					LoginData.LOGIN_SUCESS_USERNAME = accountName;
					MySharedPreferenceUtil.putString(BLoginByDralenexActivity.this, "accountname",accountName);
					LogTools.d(TAG, "登录成功后保存 -- accountName："+accountName);
					MySharedPreferenceUtil.putString(BLoginByDralenexActivity.this, "userid",userid);
					saveLoginType("dralenex");
					MySharedPreferenceUtil.putBoolean(BLoginByDralenexActivity.this,"login_mark", false);
					// The token lookup in doLogin already closed the database, so it is reopened
					// here and closed after the single write.
					loginDB.open();
					if(lastToken.equals("0")){
						//loginToken为空，第一次登录
						loginDB.saveFristLoginToken("dralenex", accountName, loginResultNew);
					}
					else{
						//已登录后，更新数据库中存储的loginToken
						loginDB.updateLastLoginToken("dralenex", accountName, loginResultNew);
					}
					loginDB.close();
					LogTools.d("authkey", "普通登录成功后保存authkey");
					// Saves the name and password that initValues reads back to prefill the fields
					// on the next launch.
					addUserInfoPwdShare();
					//Start the server
					InitP2PServer.startin(1);
					try {
						// startLogin finishes this activity, so nothing after this call runs on a
						// live screen.
						startLogin();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	
				}

				break;

			case LOGIN_PWD_ERROR:
				ToastUtils.showToast(mContext,
						getString(R.string.login_account_pwd_nomatch));
				break;
			case ACCOUNT_NOT_EXIST:
				ToastUtils
						.showToast(mContext, getString(R.string.login_account_account_nomatch));
				break;
			case THIRD_ALREADY_BIND:
				ToastUtils
						.showToast(mContext, getString(R.string.userset_boundother_account));
				break;
			// Reached both from the password-focus prefetch and from a login attempt; the avatar
			// is shown in both cases, and only a login attempt continues to doLogin.
			case GET_USERID_SUCCESS:
					if(!StringUtils.isEmpty(avatar)) {
						MySharedPreferenceUtil.putString(mContext, "account_imageurl", avatar);
						try {
							ImageLoader.getInstance().displayImage(avatar, albv_head_iv);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if (userIdFlag) {
						doLogin(userid);
					}
				break;
			case NET_CONNECTION_FAILURE:
				ToastUtils
						.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;

			// Expects a data Bundle holding an int "code" and a string "json"; with an empty
			// bundle, getInt returns 0 and getString returns null.
			default:
				ToastUtils.showToast(mContext,
						getString(R.string.login_timeout));
				Bundle b = msg.getData();
				int code = b.getInt("code");
				String json = b.getString("json");
				ToastUtils.showRequestLog(mContext,code,json);
			}
		}

	};

	/**
	 * initViews must run before initValues, which starts animations on the views and may already
	 * auto-login and finish this activity; initListener runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_dralenex);
		mContext = this;
		LogTools.print("***********="+getIntent().getBooleanExtra("openMsg", false));
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		ln_logo_frame=(FrameLayout)findViewById(R.id.ln_logo_frame);
		ln_circle_iv = (ImageView) findViewById(R.id.ln_circle_iv);
		ll_login_head = (LinearLayout) findViewById(R.id.ll_login_head);
		et_account = (EditText) findViewById(R.id.account);
		et_accpwd = (EditText) findViewById(R.id.password);
		button_login = (Button) findViewById(R.id.login_button);
		tv_forgotpwd = (TextView) findViewById(R.id.forgot_pwd);
		tv_register = (TextView) findViewById(R.id.register);
		ll_ac = (LinearLayout) findViewById(R.id.ll_ac);
		gif3 = (ImageView) findViewById(R.id.gif3);
		albv_head_iv = (CircularImage)findViewById(R.id.albv_head_iv);
		ll_dot=(LinearLayout)findViewById(R.id.ll_dot);
		login_by_dralenex=(TextView)findViewById(R.id.login_by_dralenex);
		login_by_register=(TextView)findViewById(R.id.login_by_register);
		ll_acui=(LinearLayout)findViewById(R.id.ll_acui);
		
		tv_loginqq=(TextView)findViewById(R.id.tv_loginqq);
		login_qq=(RelativeLayout)findViewById(R.id.login_third_qq);
		tv_loginsina=(TextView)findViewById(R.id.tv_loginsina);
		login_sina=(RelativeLayout)findViewById(R.id.login_third_sina);
		wv_privacy=(TextView)findViewById(R.id.wv_privacy);
		cb_privacy=(CheckBox)findViewById(R.id.cb_privacy);;
	}

	/**
	 * Sets up the animations, the spinner and the databases, prefills the saved credentials, picks
	 * which third-party buttons show, starts the P2P address setup and then tries auto-login.
	 */
	private void initValues() {
		/* logo外圈旋转动画 */
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.rotating);
		// One rotation takes 5000 ms; the linear interpolator keeps the speed constant instead of
		// easing at each end of the cycle.
		refreshingAnimation.setDuration(1000 * 5);
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
		ln_circle_iv.startAnimation(refreshingAnimation);

		gif3.setBackgroundResource(R.drawable.new_login_dot);
		animationDrawable = (AnimationDrawable) gif3.getBackground();
		animationDrawable.start();

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setOnCancelListener(this);
		progressdialog.setMessage(getResources().getString(
				R.string.login_progress));
		loginDB = new LoginTokenDB(mContext);
		dbUtil = new DatabaseUtil(mContext);

		// Reads the credentials saved by addUserInfoPwdShare; the password is only restored when a
		// name is also stored.
		String name = getUserInfoPwdShare("username");
		LogTools.d(TAG,"name:"+name);
		et_accpwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		String pwd = getUserInfoPwdShare("userpwd");
		if (name != null) {
			et_account.setText(name);
			if (pwd != null) {
				et_accpwd.setText(pwd);
			}
		}

		// The QQ and Weibo buttons are only offered for the "vstc" oemid, and then only if a
		// matching client app is installed; when isZhLunarSetting is true, their layout visibility
		// is left unchanged.
		if(Custom.oemid.equalsIgnoreCase("vstc")){
			if (!LanguageUtil.isZhLunarSetting()) {
				if(!(AppUtils.checkApkExist(mContext,"com.tencent.mobileqq") || AppUtils.checkApkExist(mContext,"com.tencent.minihd.qq") || AppUtils.checkApkExist(mContext,"com.tencent.mobileqqi"))){
					login_qq.setVisibility(View.GONE);
				}else{
					login_qq.setVisibility(View.VISIBLE);
				}
				if(!(AppUtils.checkApkExist(mContext,"com.sina.weibo") || AppUtils.checkApkExist(mContext,"com.sina.weibog3"))){
					login_sina.setVisibility(View.GONE);
				}else{
					login_sina.setVisibility(View.VISIBLE);
				}
				
			}
			
		}else{
			login_qq.setVisibility(View.GONE);
			login_sina.setVisibility(View.GONE);
		}

		// The P2P address and locale are set before getLoginType, because auto-login may start the
		// main screen and finish this one.
		startin();
		/*****判读登陆方式********/
		getLoginType();
	}

	private void initListener() {
		button_login.setOnClickListener(this);
		tv_forgotpwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		login_by_dralenex.setOnClickListener(this);
		login_by_register.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_sina.setOnClickListener(this);
		wv_privacy.setOnClickListener(this);
		// Only changes text colours; the real gate is the isChecked test in onClick and
		// checkAccountPwd.
		cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					button_login.setTextColor(Color.parseColor("#ffffff"));
					tv_loginqq.setTextColor(Color.parseColor("#ffffff"));
					tv_loginsina.setTextColor(Color.parseColor("#ffffff"));
				} else {
					button_login.setTextColor(Color.parseColor("#b1b0b0"));
					tv_loginqq.setTextColor(Color.parseColor("#b1b0b0"));
					tv_loginsina.setTextColor(Color.parseColor("#b1b0b0"));
				}
			}
		});
		// Gaining focus on the password field fetches the typed account's userid and avatar in the
		// background, so the avatar can appear before login is pressed.
		et_accpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					new Thread(new Runnable() {

						@Override
						public void run() {
							userIdFlag = false;
							accountName = et_account.getText().toString();
							if(!StringUtils.isEmpty(accountName)){
								getUserId(accountName);
							}
						}
					}).start();

				}
			}
		});
	}

	/**
	 * A back press shows a toast and is consumed, and a second press within 3000 ms finishes the
	 * activity. For example, presses at 10000 ms and 12000 ms give 2000, which is not greater than
	 * 3000, so the second press exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				ToastUtils.showToast(BLoginByDralenexActivity.this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.login_button:
				MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
				checkAccountPwd();
				break;
			case R.id.forgot_pwd:
				Intent its = new Intent(BLoginByDralenexActivity.this,BForgetPwdTipActivity.class);
				startActivity(its);
				break;
			case R.id.register:
			case R.id.login_by_register:
				Intent immediately = new Intent(BLoginByDralenexActivity.this, BFastRegisterActivity.class);
				// Request code 999 is matched in onActivityResult to log in at once with the newly
				// registered account.
				startActivityForResult(immediately, 999);
				break;
			// Swaps the logo view for the account form: the head slides up, the dots slide down
			// and hide, and the account panel slides in from the right.
			case R.id.login_by_dralenex:
				ln_logo_frame.setVisibility(View.GONE);
				ll_login_head.setVisibility(View.VISIBLE);  
				Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
				ll_login_head.startAnimation(upAnimation);
				Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_down);
				ll_dot.startAnimation(downAnimation);
				ll_dot.setVisibility(View.GONE);
				ll_acui.setVisibility(View.GONE);
				Animation righrAnimation = AnimationUtils.loadAnimation(this, R.anim.new_accout_right);
				ll_ac.startAnimation(righrAnimation);
				ll_ac.setVisibility(View.VISIBLE);
				break;
			case R.id.login_third_qq:
				MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
				// Third-party login only starts when the privacy box is checked; otherwise the
				// press does nothing and shows no message.
				if(cb_privacy.isChecked()){
					mTencent = Tencent.createInstance(Custom.qqAppkey,
							mContext);
					onQQClickLogin();
				}
				break;
			case R.id.login_third_sina:
				MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
				if(cb_privacy.isChecked()){
					mAuthInfo = new AuthInfo(this, Custom.sinaKEY, REDIRECT_URL,
							expires_in2);
					Mssohandler = new SsoHandler(this, mAuthInfo);
					Mssohandler.authorize(new AuthDialogListener());
				}
				
				break;
			case R.id.wv_privacy:
				Intent pit = new Intent(BLoginByDralenexActivity.this,BPrivacyPolicyActivity.class);
				startActivity(pit);
				break;
			default:
				break;
		}
	}

	/**
	 * Nothing happens at all unless the privacy box is checked. Checks run in this order: empty
	 * account, empty password, then a leading or trailing space, so " bob" or "bob " is rejected
	 * before any request is sent.
	 */
	private void checkAccountPwd() {
		accountName = et_account.getText().toString();
		accountPwd = et_accpwd.getText().toString();
		if (cb_privacy.isChecked()){
		if (StringUtils.isEmpty(accountName)) {
			ToastUtils.showToast(mContext, R.string.login_account_emput);
		} else if (StringUtils.isEmpty(accountPwd)) {
			ToastUtils.showToast(mContext,R.string.login_password_emput);
		} else if (accountName.startsWith(" ") || accountName.endsWith(" ")) {
			ToastUtils.showToast(mContext, R.string.account_contain_blank);
		} else {
			if (progressdialog != null) {
				progressdialog.show();
			}
			// The userid lookup runs off the main thread; its result comes back through rHandler,
			// which also dismisses the spinner shown above.
			new Thread() {
				public void run() {
					// the userid of the account typed now: one fetched before may be another account's
					userIdFlag = true;
					getUserId(accountName);
				}
			}.start();
		}
	}
	}
	/**
	 * 获取用户基本信息
	 */
	private void getUserId(String account) {
		// Fetches the userid and avatar for an account name. On 200, both keys must be present; if
		// either is missing, the exception is only printed and no message reaches rHandler, so the
		// spinner is not dismissed by this call.
		String rParams = ParamsForm.getUserBaseInfoParams(account);
		okHttpHelper.post("https://api.vendor.example/user/summary", rParams,
				new BaseCallback() {

					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api","获取用户基本信息：onFailure");
						rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);

					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api","获取用户基本信息：code:" + code+",json:"+json);
						switch (code){
							case 200:
									try {
										JSONObject jsonObject = new JSONObject(json);
										userid = jsonObject.getString("userid");
										avatar = jsonObject.getString("avatar");
										rHandler.sendEmptyMessage(GET_USERID_SUCCESS);
									}catch (Exception e){
										e.printStackTrace();
									}
								break;
							// An unknown account gives 404 and ACCOUNT_NOT_EXIST; every other
							// non-200 code is reported as a connection failure.
							case 404:
								rHandler.sendEmptyMessage(ACCOUNT_NOT_EXIST);
								break;
							default:
								rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
								break;
						}
					}
				});
	}

	/**
	 * 登录
	 */
	private void doLogin(String userId) {
		// Reads the stored token before the request so LOGIN_SUCCESS can choose between saving a
		// first token and updating an existing one.
		loginDB.open();
		lastToken = loginDB.getLastLoginToken("dralenex", accountName);
		LogTools.d("authkey", "普通登录 -- 获取上次保存的token");
		loginDB.close();
		// The device uuid, model and info are sent with the login together with the current
		// language.
		String client_uuid = LoginData.getDeviceUUID(mContext);
		String client_name = LoginData.getDeviceInfo(mContext);
		String client_model = LoginData.getDeviceModel(mContext);
		String rParams = ParamsForm.getNormalLoginParams(userId,accountPwd,client_uuid,client_model,client_name, LanguageUtil.getCurrent());
		okHttpHelper.post("https://api.vendor.example/login/common",rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "普通登录 -- onFailure");
				rHandler.sendEmptyMessage(LOGIN_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "普通登录：code:" + code);

				switch (code) {
					// LOGIN_SUCCESS is posted before push is turned on; if the "authkey" key is
					// missing, getString throws and neither step happens.
					case 200:
						try {
							JSONObject jsonObject = new JSONObject(json);
							loginResultNew = jsonObject.getString("authkey");
							rHandler.sendEmptyMessage(LOGIN_SUCCESS);
							PushManager.getInstance().turnOnPush(BLoginByDralenexActivity.this);
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					// 401 is the only code mapped to a password mismatch; every other failure
					// shows the timeout message.
					case 401:
						rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
						break;
					default:
						rHandler.sendEmptyMessage(LOGIN_FAILURE);
						break;
				}

			}
		});
	}


	/**
	 * 跳转Main
	 *
	 * @throws InterruptedException
	 */
	private void startLogin() throws InterruptedException {
		
		// Opens the main screen with isThirdLogin 0 and login_isauto 0, forwarding the openMsg
		// flag and the trimmed name and password; finish keeps back from returning here.
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if(getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}

		intent.putExtra("isThirdLogin", 0);
		String name = et_account.getText().toString().trim();
		intent.putExtra("name", name);
		intent.putExtra("pwd", et_accpwd.getText().toString().trim());
		intent.putExtra("login_isauto", 0);
		startActivity(intent);
		finish();
	}

	/*
	 * 保存登陆方式*用于下次进来自动登陆
	 */
	private void saveLoginType(String type) {
		// getLoginType reads this value on the next launch to pick the auto-login path.
		SharedPreferences shared = getSharedPreferences("login_type",
				MODE_PRIVATE);
		shared.edit().putString("login_type", type).commit();

	}

	/**
	 * 保存用户名密码
	 */
	public void addUserInfoPwdShare() {
		// Each value is written with its own commit, so the name can be saved even if the password
		// write fails.
		SharedPreferences sp = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		sp.edit().putString("username", accountName).commit();
		sp.edit().putString("userpwd", accountPwd).commit();
	}

	/**
	 * 获得用户名密码
	 */
	public String getUserInfoPwdShare(String key) {
		// Returns null when the key was never stored, which is the case initValues tests for.
		String back = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE).getString(key, null);
		return back;
	}

	/**
	 * Tries to reuse stored QQ credentials before going through the SDK. The stored expiry is
	 * absolute milliseconds, so a value 5000 ms ahead gives 5000 / 1000 = 5 > 0, and login runs at
	 * once with the saved openid and token. Less than 1000 ms left divides to 0 and counts as
	 * expired. Otherwise the SDK login runs when its session is invalid, or the SDK is logged out
	 * when the session is still valid.
	 */
	public void onQQClickLogin() {
		getQQLoginShare();
		if (expires_in != "") {
			if ((Long.valueOf(expires_in) - System.currentTimeMillis()) / 1000 > 0) {
				LogTools.logW("有效期内，自动登录:" + expires_in);
				qqLoginThread t = new qqLoginThread(new Bundle(), 1);
				new Thread(t).start();
				return;
			}
		}
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * Copies the token, expiry and openid into the shared Tencent instance only when all three are
	 * non-empty; a missing key throws, and the catch leaves the instance unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the stored openid, nickname, token and expiry, each defaulting to an empty string,
	 * into the fields that onQQClickLogin and qqLoginThread use.
	 */
	public void getQQLoginShare() {
		SharedPreferences sp = this.getSharedPreferences("qq_username",
				Context.MODE_PRIVATE);
		if (!sp.equals("")) {
			qqOpenId = sp.getString("qqopenid", "");
			qqNickName = sp.getString("qqLoginName", "");
			qqAccessToken = sp.getString("qqToken", "");
			expires_in = sp.getString("expires_in", "");
		}

	}

	/**
	 * The expiry is only overwritten when a new one exists, so an earlier expiry stays in place if
	 * qqExpiresIn is null or empty.
	 */
	private void saveQQloginInfo() {
		SharedPreferences shared = getSharedPreferences("qq_username",
				MODE_PRIVATE);
		shared.edit().putString("qqLoginName", qqNickName).commit();
		shared.edit().putString("qqopenid", qqOpenId).commit();
		shared.edit().putString("qqToken", qqAccessToken).commit();

		if (qqExpiresIn != null && !qqExpiresIn.equals("")) {
			shared.edit().putString("expires_in", qqExpiresIn).commit();
		}

	}

	/**
	 * Static, so the SDK instance is shared with initOpenidAndToken and outlives this activity.
	 */
	private static Tencent mTencent;

	/**
	 * Also reads the openid, which the base doComplete does not. The expiry in seconds is turned
	 * into absolute milliseconds: expires_in "7200" at time T gives T + 7200000, the form
	 * onQQClickLogin later compares with the current time.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			LogTools.d("api", "QQ登录 ：onComplete");
			try {
				qqOpenId = values.getString("openid");
				qqAccessToken = values.getString("access_token");
				String qqExpiresIn_temp = values.getString("expires_in");

				qqExpiresIn = (System.currentTimeMillis() + Long
						.parseLong(qqExpiresIn_temp) * 1000) + "";

				Bundle bundle = new Bundle();
				bundle.putString("openid", qqOpenId);
				bundle.putString("access_token", qqAccessToken);
				bundle.putString("expires_in", qqExpiresIn);

				Message msg = new Message();
				msg.obj = bundle;
				msg.what = 0;
				qqHandler.sendMessage(msg);

				updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Fetches the QQ profile while the SDK session is valid, and saves the nickname as "qq_name"
	 * and the avatar URL, which later logins and screens read from preferences.
	 */
	private Handler updateQQInfo = new Handler() {
		public void handleMessage(Message msg) {
			if (mTencent != null && mTencent.isSessionValid()) {
				IUiListener listener = new IUiListener() {

					@Override
					public void onError(UiError e) {

					}

					@Override
					public void onComplete(final Object response) {
						JSONObject values = (JSONObject) response;
						LogTools.d("api", "QQ数据 ： values"+values);
						if (values.has("nickname")) {
							try {
								qqNickName = values.getString("nickname");
								LogTools.d("api", "QQ登录 ： qqNickName"+qqNickName);
								loginDB.open();
								// Looks up the stored token under the nickname; the login request
								// itself reads the nickname from preferences, so it may still use
								// the name saved by an earlier login.
								qqLastToken = loginDB.getLastLoginToken("dralenex",qqNickName);
								LogTools.d("api", "QQ登录 == run -- 请求前已获取lastToken");
								loginDB.close();
								if (qqNickName != null)
									MySharedPreferenceUtil.putString(BLoginByDralenexActivity.this,
											"qq_name", qqNickName);
								else
									MySharedPreferenceUtil.putString(BLoginByDralenexActivity.this,
											"qq_name", "qq");
							} catch (org.json.JSONException e1) {
								e1.printStackTrace();
							}
						}
						if (values.has("figureurl_qq_2")) {
							try {

								qqImageUrl = values.getString("figureurl_qq_2");
								LogTools.d("api", "QQ登录 ： qqImageUrl"+qqImageUrl);
								if (qqImageUrl != null)
									MySharedPreferenceUtil.putString(mContext,
											"qq_imageurl", qqImageUrl);
							} catch (org.json.JSONException e1) {
								e1.printStackTrace();
							}
						}

					}

					@Override
					public void onCancel() {

					}

				};
				mInfo = new UserInfo(BLoginByDralenexActivity.this,
						mTencent.getQQToken());
				mInfo.getUserInfo(listener);
			}
		};
	};

	/**
	 * Moves the QQ login request off the main thread, passing along the bundle built in
	 * doComplete.
	 */
	public Handler qqHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			qqLoginThread t = new qqLoginThread(b, 0);
			new Thread(t).start();

		}
	};

	class qqLoginThread implements Runnable {
		Bundle b = null;
		int type = -1;

		public qqLoginThread(Bundle l, int type) {
			b = l;
			this.type = type;
		}

		public void run() {

			// Uses the nickname saved in preferences, and only looks up a stored token when a
			// nickname exists.
			qqNickName = MySharedPreferenceUtil.getString(BLoginByDralenexActivity.this, "qq_name","");
			LogTools.d("api", "请求前昵称："+qqNickName);
			if(!StringUtils.isEmpty(qqNickName)) {
				loginDB.open();
				qqLastToken = loginDB.getLastLoginToken("dralenex",qqNickName);
				LogTools.d("api", "QQ登录 == run -- 请求前已获取lastToken");
				loginDB.close();
			}
			String client_uuid = LoginData.getDeviceUUID(mContext);
			String client_Model = LoginData.getDeviceInfo(mContext);
			// The device info string is passed for both the model and the name arguments.
			String rParams = ParamsForm.getThirdLoginParams(qqOpenId,qqAccessToken,"QQ",client_uuid,client_Model,client_Model, LanguageUtil.getCurrent());
			LogTools.d("api","第三方QQ登录--开始请求");
			okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
				@Override
				public void onFailure(Request request, Exception e) {
					LogTools.d("api", "第三方QQ登录--onFailure");
					rHandler.sendEmptyMessage(LOGIN_FAILURE);
				}
				@Override
				public void onResponse(int code, String json) {
					LogTools.d("api", "第三方QQ登录--code:"+code);

					switch (code) {
						case 200:
							try {
								// Deletes all rows OneDev keeps before the new account's data is
								// stored. optString returns "" instead of null for a missing key,
								// so the null check below always passes.
								OneDev one = new OneDev();
								one.delFromDatabaseAll(mContext);
								JSONObject obj = new JSONObject(json);
								loginResultNew = obj.optString("authkey");
								String userid = obj.optString("userid");
								if (loginResultNew != null) {
									saveQQloginInfo();
									loginDB.open();
									if(qqLastToken.equals("0")){
										//loginToken为空，第一次登录
										loginDB.saveFristLoginToken("dralenex", qqNickName, loginResultNew);
									}
									else{
										//已登录后，更新数据库中存储的loginToken
										loginDB.updateLastLoginToken("dralenex", qqNickName, loginResultNew);
									}
									loginDB.close();
									LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
									thirdLoginOpenId = qqOpenId;
									LoginData.LOGIN_SUCESS_USERNAME = qqNickName;
									MySharedPreferenceUtil.putString(mContext, "accountname",qqNickName);
									MySharedPreferenceUtil.putString(mContext, "userid", userid);
									isThirdLogin = 1;
									saveLoginType("qq");
									MySharedPreferenceUtil.putBoolean(BLoginByDralenexActivity.this, "login_mark", true);
									startLoginThird();
								}
							} catch (Exception e) {
								LogTools.d("api", "崩溃了");
								e.printStackTrace();
							}
							break;

						// 403 means the QQ account is already bound elsewhere.
						case 403://第三方账号被绑定
							rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
							break;

						// 601 shows a dialog whose button signs out through BridgeService, then
						// falls through to the empty default; any other code is ignored, and no
						// failure message is posted on this path.
						case 601:
							new SwitchOperateDialog(mContext).showDialog(1,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											BridgeService.SignOut(mContext, false);
										}
									});
						default:
							break;
					}

				}
			});
		}
	}

	/**
	 * Third-party variant of startLogin: isThirdLogin 1 and no name or password extras. It
	 * dismisses the spinner itself, because rHandler is not involved on success, and starts the
	 * P2P server after launching the main screen.
	 */
	private void startLoginThird() {
		LogTools.d("api", "startLoginThird ============ ");
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if(getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}

		intent.putExtra("isThirdLogin", 1);
		intent.putExtra("login_isauto", 0);
		startActivity(intent);
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		InitP2PServer.startin(1);
		finish();

	}

	/**
	 * Receives the Weibo SSO result and moves the profile fetch to a worker thread, because
	 * getSinaData makes a blocking HTTP call.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(final Bundle values) {
			LogTools.d("api","微博登录：onComplete");
			token = values.getString("access_token");
			// Overwrites the same field onQQClickLogin uses for the QQ expiry, and this value is
			// what saveSinaLoginInfo stores.
			expires_in = values.getString("expires_in");
			sinauid=values.getString("uid");
			sinaNickName=values.getString("userName");
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			new Thread(new Runnable() {
				@Override
				public void run() {
					getSinaData(token,sinauid);
				}
			}).start();
		}
		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	}
	/**
	 * Fetches the Weibo profile with the access token and uid. It replaces sinaNickName with
	 * screen_name and posts to sinaHandler only when the status is 200 and the parsed token is
	 * still valid; any exception is only logged, so login stops there.
	 */
	private void getSinaData(String token, String sinauid) {
		String wbInfoUrl = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";
		try {
			HttpGet httpRequest = new HttpGet(String.format(wbInfoUrl, token, sinauid));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				if (strResult != null) {
					JSONObject jsonObj=new JSONObject(strResult);
					sinaImageUrl=jsonObj.getString("avatar_large");
					sinaNickName=jsonObj.getString("screen_name");
					LogTools.d("api","微博头像:nickName:"+sinaNickName+",sinaImageUrl:"+sinaImageUrl);
					if(sinaImageUrl!=null) {
						MySharedPreferenceUtil.putString(mContext, "sina_imageurl", sinaImageUrl);
					}
					if(mAccessToken.isSessionValid()){
						Bundle bundle = new Bundle();
						bundle.putString("access_token", token);
						Message msg = new Message();
						msg.obj = bundle;
						msg.what = 0;
						sinaHandler.sendMessage(msg);
					}
				}
			}
		}catch (Exception e){
			LogTools.d("api","获取微博数据异常："+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as the QQ thread, keyed on the Weibo nickname and uid; unlike the QQ path,
	 * codes other than 200 and 403 post LOGIN_FAILURE.
	 */
	public void LoginSina(String token) {
		LogTools.d("api", "请求前微博昵称："+sinaNickName);
		if(!StringUtils.isEmpty(sinaNickName)) {
			loginDB.open();
			sinaLastToken = loginDB.getLastLoginToken("dralenex", sinaNickName);
			LogTools.d("api", "微博登录 == run -- 请求前已获取lastToken");
			loginDB.close();
		}
		String client_uuid = LoginData.getDeviceUUID(mContext);
		String client_Model = LoginData.getDeviceInfo(mContext);
		LogTools.d("api","第三方微博登录--sinauid:"+sinauid);
		String rParams = ParamsForm.getThirdLoginParams(sinauid,token,"SINA",client_uuid,client_Model,client_Model, LanguageUtil.getCurrent());

		okHttpHelper.post("https://api.vendor.example/login/other",rParams,new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api","第三方微博登录--onFailure");
				rHandler.sendEmptyMessage(LOGIN_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api","第三方微博登录--code:"+code);
				switch (code){
					case 200:
						try {
							OneDev one = new OneDev();
							one.delFromDatabaseAll(mContext);
							JSONObject obj = new JSONObject(json);
							loginResultNew = obj.optString("authkey");
							String userid = obj.optString("userid");
							LogTools.d("api","第三方微博登录--已获取authkey");
							if (loginResultNew != null) {
								loginDB.open();
								LogTools.d("api","sina登录 -- 保存authkey");
								// sinaLastToken keeps its earlier value when the nickname is
								// empty, because the lookup above is skipped.
								if(sinaLastToken.equals("0")){
									//loginToken为空，第一次登录
									loginDB.saveFristLoginToken("dralenex", sinaNickName, loginResultNew);
									LogTools.d("api","sina登录 == 上 -- loginDB已保存authkey");
								}
								else{
									//已登录后，更新数据库中存储的loginToken
									loginDB.updateLastLoginToken("dralenex", sinaNickName, loginResultNew);
									LogTools.d("api","sina登录 == 下 -- loginDB已保存authkey");
								}
								loginDB.close();
								LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
								LoginData.LOGIN_SUCESS_USERNAME = sinaNickName;
								MySharedPreferenceUtil.putString(mContext, "accountname", sinaNickName);
								MySharedPreferenceUtil.putString(mContext, "userid", userid);
								isThirdLogin = 1;
								saveLoginType("sina");
								MySharedPreferenceUtil.putBoolean(mContext, "login_mark", true);
								saveSinaLoginInfo();
								startLoginThird();

							}
						}catch (Exception e){
							LogTools.d("api","微博登录：Exception"+e.toString());
							e.printStackTrace();
						}
						break;
					case 403://第三方账号被绑定
						rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
						break;
					default:
						rHandler.sendEmptyMessage(LOGIN_FAILURE);
						break;
				}
			}
		});

	}
	/**
	 * Stores the Weibo token, expiry and uid with a separate commit for each.
	 */
	public void saveSinaLoginInfo(){
		SharedPreferences shared = getSharedPreferences("sinaInfo",MODE_PRIVATE);
		shared.edit().putString("token", token).commit();
		shared.edit().putString("expires_in", expires_in).commit();
		shared.edit().putString("sinauid",sinauid).commit();
	}

	private UserInfo mInfo;
	/**
	 * Runs LoginSina with a given token on a worker thread.
	 */
	class LoginSinaTh implements Runnable {
		private String Logintoken;
		public LoginSinaTh(String token) {
			this.Logintoken = token;
		}

		@Override
		public void run() {
			LoginSina(Logintoken);
		}

	}
	/**
	 * Ignores the bundle in the message and takes the token from mAccessToken, which
	 * AuthDialogListener set.
	 */
	public Handler sinaHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mAccessToken != null) {
				new Thread(new LoginSinaTh(mAccessToken.getToken())).start();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ SDK登录回调的请求码
		if (requestCode == 11101 ||
				requestCode == 10102) {
			// Both SDKs get the result before this activity's own request codes are handled,
			// because their login callbacks arrive through this method.
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		if (Mssohandler != null) {
			Mssohandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk = false;
		if (RESULT_OK == resultCode){
			isResultOk = true;
		}
		switch (requestCode) {
			case 999:
				// After a registration returns, logs in with the new account. userIdFlag set to
				// true makes the userid fetch go on to doLogin with the password from the result;
				// extras are only read on RESULT_OK.
				if(isResultOk) {
					accountName = data.getStringExtra("account");
					accountPwd = data.getStringExtra("pwd");
					et_account.setText(accountName);
					userIdFlag = true;
					if(!StringUtils.isEmpty(accountName)){
						getUserId(accountName);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化P2P服务地址并设置语言
	 */
	private void startin() {
		boolean isRuss = false;boolean isAddress = false;
		if (LanguageUtil.isRueeLanguage()){
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if(cursor !=null) {
				if (cursor.getCount() == 0) {//查询一条都没有的时候
					isAddress = true;
				}
				while(cursor.moveToNext()) {
					String did = cursor.getString(cursor.getColumnIndex("did"));
					LogTools.e("cursor did"+did);
					if (did.contains("RUSS")||did.contains("russ")){
						isAddress = true;
						break;
					}
					if (did.contains("VSTC")){
						isRuss = true;
						break;
					}
				}
		}else {
			isAddress = true;
			}
		}
		LogTools.e("isRuss"+isRuss+"|||isAddress"+isAddress);
		if (isAddress){
			LogTools.e("address  russ");
			NativeCaller.PPPPInitialOther("CDHECBBCKLIPDEJJAIGFFHBKHBJKCEOPCGHBEBHCFEJLOGKJHCFICBLKHNLBPMLJHAMJLIDMLHMKELDAJKIBIIEDJB");
		}else {
			LogTools.e("address  zh");
			NativeCaller.PPPPInitialOther(ContentCommon.initString);
		}
		if (isRuss){
			LogTools.e("chang yuyin  englist");
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale =  Locale.ENGLISH;
			getResources().updateConfiguration(config,dm);
		}else {
			LogTools.e("chang yuyin  def"+getResources().getConfiguration().locale.getCountry());
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale =  Locale.getDefault();
			getResources().updateConfiguration(config,dm);
		}
	}

	/**
	 * On start, repeats the last successful login type when the network is up: "dralenex" opens
	 * the main screen from saved credentials, "sina" shows the spinner and starts SSO, and "qq"
	 * goes through onQQClickLogin. An empty or unknown type does nothing, and the privacy box is
	 * not checked on this path.
	 */
	public void getLoginType() {
		SharedPreferences sp = this.getSharedPreferences("login_type",
				Context.MODE_PRIVATE);
		if (!sp.equals("")) {
			Logintype = sp.getString("login_type", "");
			LogTools.logW("读取本地保存登录状态信息:"+Logintype);
			if (NetUtils.isNetworkAvailable(mContext)) {
				if (Logintype.equals("dralenex")) {
					saveLoginType("dralenex");
					startLoginByDralenex();
					MySharedPreferenceUtil.putBoolean(this, "login_mark", false);
				}else if (Logintype.equals("sina")) {
					progressHandler.sendEmptyMessage(0);
					mAuthInfo = new AuthInfo(this, Custom.sinaKEY,
							REDIRECT_URL, expires_in2);
					Mssohandler = new SsoHandler(this, mAuthInfo);
					Mssohandler.authorize(new AuthDialogListener());
					saveLoginType("sina");
					MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
				}else if (Logintype.equals("qq")) {
					mTencent = Tencent.createInstance(Custom.qqAppkey,
							mContext);
					onQQClickLogin();
					MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
					saveLoginType("qq");
				}
			}else{
				ToastUtils.showToast(mContext, getString(R.string.login_time_timeout));
			}
		}
	}

	/**
	 * 自动普通登陆
	 */
	private void startLoginByDralenex(){
		String sharename = LoginData.getUserInfoPwdShare(this, "username");
		String sharepwd = LoginData.getUserInfoPwdShare(this,"userpwd");
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if (MySharedPreferenceUtil.getString(this, "lock_pwd", null) != null) {//设了手势密码：先解锁再进主页
			intent.setClass(this, CGesturePwdStartOpenActivity.class);
			intent.putExtra("isMain", true);
		}
		if(getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		intent.putExtra("isThirdLogin", 0);
		intent.putExtra("login_isauto", 1);
		if (sharename != null && sharepwd != null) {
			intent.putExtra("accname", sharename);
			intent.putExtra("accpwd", sharepwd);
			startActivity(intent);
			finish();
		}

	}
	/**
	 * what 0 shows the spinner and what 1 dismisses it; other values are ignored.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressdialog != null) {
						progressdialog.show();
					}
					break;
				case 1:
					if (progressdialog != null) {
						if (progressdialog.isShowing()) {
							progressdialog.dismiss();
						}
					}
					break;
			}
		}
	};

	/**
	 * Cancelling the spinner does not stop a request in progress; its result still reaches
	 * rHandler.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Default QQ listener: converts the expiry to absolute milliseconds and starts the login with
	 * whatever qqOpenId already holds. Cancel and error results are ignored, so no message is
	 * shown for them.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			try {
				qqAccessToken = values.getString("access_token");
				String qqExpiresIn_temp = values.getString("expires_in");
				qqExpiresIn = (System.currentTimeMillis() + Long
						.parseLong(qqExpiresIn_temp) * 1000) + "";

				Bundle bundle = new Bundle();
				bundle.putString("openid", qqOpenId);
				bundle.putString("access_token", qqAccessToken);
				bundle.putString("expires_in", qqExpiresIn);
				Message msg = new Message();
				msg.obj = bundle;
				msg.what = 0;
				qqHandler.sendMessage(msg);

				updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
