/*
 * Runs the account login screen. A typed name and password are checked, the account's userid is
 * looked up with a summary request, and then the login request is posted. When an authkey comes
 * back, it is stored and the home activity opens. Request callbacks post message codes to
 * rHandler, which dismisses the spinner and picks the next step, so GET_USERID_SUCCESS is what
 * starts doLogin. QQ and Weibo sign-ins get a token through their SDKs and pass it to a worker
 * thread through qqHandler or sinaHandler. State is shared through fields such as userid,
 * loginResultNew and lastToken, through preferences, and through the LoginTokenDB token table.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.InitP2PServer;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.ErrResultAllInterface;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.Sha1EncryptionUtil;

import vstc2.nativecaller.NativeCaller;

public class BLoginByDralenex extends GlobalActivity implements View.OnClickListener,DialogInterface.OnCancelListener {
	private  static final String guid="{00000000-0000-0000-0000-000000000000}";
	private  static final String ConnectionURL="http://api2.vendor.example/2.0/services/Service?wsdl";
	
	private EditText et_account;
	private EditText et_accpwd;
	private Button button_login;
	private Context ctxContext;
	private TextView tv_forgotpwd;
	private TextView tv_register;
	private String accountName;
	private String accountPwd;
	private ProgressDialog progressdialog=null;
	private CustomProgressDialog progressDialog;
	private RelativeLayout ts;
	private RelativeLayout login_sina;
	private RelativeLayout login_qq;
	private int isThirdLogin ;
	
    private SsoHandler Mssohandler;
    
    private Oauth2AccessToken mAccessToken;
    public static Oauth2AccessToken accToken;
    private static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
    private static final String REDIRECT_URL = "http://app.vendor.example";
    /**
     * Passed as the fourth argument of AuthInfo in onClick: the comma-separated list of Weibo
     * permissions requested at authorization.
     */
    public static final String expires_in2 = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    
    private static final String SCOPE = 
            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
            "add_share,add_topic,list_album,upload_pic,add_album,set_user_face," +
            "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    
    //微博账号登录相关
    private String sinaname;
    private String sinauid;
    private String thirdLoginOpenId = null;
    /**
     * Authkey from the latest login reply. Callbacks and worker threads write it, and rHandler or
     * the third-party paths read it afterwards.
     */
    private String loginResultNew = null;
    private static final String qqOauthLogin = 	"oAuthQQ";
    /**
     * Opened and closed around every read or write, so no connection stays open between steps.
     */
    private LoginTokenDB loginDB;
	private Thread t1;
    //第三方登录添加
    private  static final String sinaOauthLogin = 	"oAuthsinaWeibo"; 
    private UserInfo mInfo;
    private static Tencent mTencent; 
    private static final String qqAppkey = "YOUR_QQ_APP_ID";  
    private String qqOpenId,qqNickName,qqAccessToken,qqExpiresIn;
    private String userid;
    private String token;
    private BridgeService.ResultErrAllDialog dialog;
    public static ErrResultAllInterface errResultAllInterface;
    private DatabaseUtil dbUtil = null;
    /**
     * Holds either the Weibo token lifetime set by AuthDialogListener or the QQ expiry time loaded
     * by getQQLoginShare. The empty default means nothing is stored.
     */
    private String expires_in = "";

    /**
     * Codes posted by the getUserId and doLogin callbacks and dispatched in rHandler. Any other
     * code falls into rHandler's default branch.
     */
    private final int LOGIN_FAILURE = 1000;
    private final int LOGIN_SUCCESS = 1001;
    private final int LOGIN_PWD_ERROR = 1002;
    private final int ACCOUNT_NOT_EXIST = 1003;
    private final int THIRD_ALREADY_BIND = 1004;
    private final int GET_USERID_SUCCESS = 1005;
    private final int NET_CONNECTION_FAILURE = 1006;
    
    /**
     * Kept in a static field, so the listener outlives any single instance of this activity.
     */
    public static void setErrResultAllInterface(ErrResultAllInterface errResultAllInterface1){
    	errResultAllInterface=errResultAllInterface1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.login_by_dralenex);		
    	// The push SDK is set up with the application context, so it is not tied to this activity.
    	// The intent service registered last receives the SDK's push callbacks.
    	PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
    	PushManager.getInstance().turnOnPush(getApplicationContext());
    	PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
    	// The application context is used for toasts, the databases and the package checks, so
    	// they do not hold a reference to the activity.
    	this.ctxContext=this.getApplicationContext();
    	loginDB=new LoginTokenDB(ctxContext);
    	dbUtil = new DatabaseUtil(ctxContext);
    	// startin runs before findview, so the progress message string is read after startin has
    	// set the resource locale.
    	startin();
    	findview();
    }
    /**
     * Returns true when the package manager knows the package. The GET_UNINSTALLED_PACKAGES flag
     * also matches apps removed with their data kept. A null or empty name returns false without a
     * lookup.
     */
    private boolean checkApkExist(Context context,String packageName){
    	if (packageName == null || "".equals(packageName)){
    		return false;
    	}
    	try {  
            ctxContext.getPackageManager().getApplicationInfo(packageName,  
                    PackageManager.GET_UNINSTALLED_PACKAGES);  
            return true;  
        } catch (PackageManager.NameNotFoundException e) {  
            return false;  
        }  
    }	
    private void findview(){
		et_account =	 (EditText)findViewById(R.id.account);
		et_accpwd   = 	 (EditText)findViewById(R.id.password);	
		// Prefills the form from the "userinfo" preferences written by addUserInfoPwdShare. The
		// password is restored only when a saved name exists.
		String name = getUserInfoPwdShare("username");
		et_accpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		String pwd = getUserInfoPwdShare("userpwd");
		LogTools.logW("本地保存:"+name);
		if(name!=null){
			et_account.setText(name);
			if(pwd!=null){
				et_accpwd.setText(pwd);
			}
		}
		button_login = (Button)findViewById(R.id.login_button);
		button_login.setOnClickListener(this);
		tv_forgotpwd = (TextView)findViewById(R.id.forgot_pwd);
		tv_forgotpwd.setOnClickListener(this);
		tv_register 	= (TextView)findViewById(R.id.register);
		tv_register.setOnClickListener(this);
		if(Custom.oemid.equalsIgnoreCase("vstc")){
		}
		ts=(RelativeLayout)findViewById(R.id.login_singleline);
		login_qq=(RelativeLayout) findViewById(R.id.login_third_qq);
		login_qq.setOnClickListener(this);
		login_sina=(RelativeLayout) findViewById(R.id.login_third_sina);
		login_sina.setOnClickListener(this);
		// Third-party rows appear only for oemid "vstc" when isZhLunarSetting is false. In that
		// case each row shows only if one of its client packages is installed, and the ts row
		// hides when both are hidden. For "vstc" with isZhLunarSetting true, the layout's own
		// visibility stays.
		if(Custom.oemid.equalsIgnoreCase("vstc")){
			if(!LanguageUtil.isZhLunarSetting()){
				boolean isHideQQThird =false;
				boolean isHideSinaThird =false;
				if(checkApkExist(ctxContext,"com.tencent.mobileqq") || 
						checkApkExist(ctxContext,"com.tencent.minihd.qq") ||
						checkApkExist(ctxContext,"com.tencent.mobileqqi")){
					login_qq.setVisibility(View.VISIBLE);
				}else{
					login_qq.setVisibility(View.GONE);
					isHideQQThird = true;
				}
				if(checkApkExist(ctxContext,"com.sina.weibo") || 
						checkApkExist(ctxContext,"com.sina.weibog3")){
					login_sina.setVisibility(View.VISIBLE);
				}else{
					login_sina.setVisibility(View.GONE);
					isHideSinaThird = true;
				}
				if(isHideQQThird && isHideSinaThird ){
					ts.setVisibility(View.GONE);
				}else{
					ts.setVisibility(View.VISIBLE);
				}
			}
		}else{
			ts.setVisibility(View.GONE);
			login_qq.setVisibility(View.GONE);
			login_sina.setVisibility(View.GONE);
		}
		
		// One spinner is built here and reused by every login path. Cancelling it calls onCancel,
		// which does nothing.
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setOnCancelListener(this);
		progressdialog.setMessage(getResources().getString(R.string.login_progress));
	}	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_button:
			// The "install_upload" flag is written on every tap, before the form is validated.
			MySharedPreferenceUtil.putBoolean(this, "install_upload", true);
			checkAccountPwd();
			break;
		case R.id.forgot_pwd:
			Intent its= new Intent(this,BForgetPwdTipActivity.class);
			startActivity(its);
			break;
		case R.id.register:
			Intent immediately= new Intent(this,BFastRegisterActivity.class);//立即注册
			// Request code 999 is handled in onActivityResult, where the account and password
			// returned by registration go straight into the userid lookup.
			startActivityForResult(immediately,999);
			break;
		case R.id.login_third_qq:	
			// A new client is created on each tap and stored in the static mTencent, which
			// initOpenidAndToken and onActivityResult also use.
			mTencent = Tencent.createInstance(qqAppkey,ctxContext);
			onQQClickLogin();
			break;
		case R.id.login_third_sina:
			// The Weibo result comes back through onActivityResult, which hands it to
			// Mssohandler.authorizeCallBack and from there to AuthDialogListener.
			mAuthInfo = new AuthInfo(BLoginByDralenex.this, CONSUMER_KEY, REDIRECT_URL, expires_in2);
			Mssohandler = new SsoHandler(BLoginByDralenex.this, mAuthInfo);
			Mssohandler.authorize(new AuthDialogListener());
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in a fixed order: empty account, empty password, then a leading or trailing space
	 * on the account. For example, " bob" gets the account_contain_blank toast. Only input that
	 * passes all three shows the spinner and starts the lookup thread.
	 */
	private void checkAccountPwd() {
		accountName = et_account.getText().toString();
		accountPwd = et_accpwd.getText().toString();
		if(StringUtils.isEmpty(accountName)){
			ToastUtils.showToast(ctxContext, R.string.login_account_emput);
			
		}else if(StringUtils.isEmpty(accountPwd)){
			ToastUtils.showToast(ctxContext, R.string.login_password_emput);
		}else if(accountName.startsWith(" ")||accountName.endsWith(" ")){
			ToastUtils.showToast(ctxContext, R.string.account_contain_blank);
		}else{
			if (progressdialog!=null) {
	    		progressdialog.show();
	    	}
			new Thread() {
				public void run() {
					// the userid of the account typed now: one fetched before may be another account's
					userIdFlag = true;
					getUserId(accountName);
				};
			}.start();
		}

	}
	private boolean userIdFlag=false;
	/**
	 * Posts the account to the summary endpoint and maps the reply to a message. A 200 with a
	 * "userid" field gives GET_USERID_SUCCESS, 404 gives ACCOUNT_NOT_EXIST, and any other code or
	 * a transport failure gives NET_CONNECTION_FAILURE.
	 */
	private void getUserId(String account){
		String rParams = ParamsForm.getUserBaseInfoParams(account);
		okHttpHelper.post("https://api.vendor.example/user/summary",rParams, new BaseCallback() {
			
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "获取用户基本信息：onFailure");
				rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
			}
			public void onResponse(int code, String json) {
				LogTools.d("api","获取用户基本信息：code:"+code+",json:"+json);
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject= new JSONObject(json);
						// Kept in a field because rHandler reads it for doLogin and the success
						// branch saves it to preferences.
						userid = jsonObject.getString("userid");
						rHandler.sendEmptyMessage(GET_USERID_SUCCESS);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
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
	 * Token this account stored at its previous login. rHandler compares it with "0" to choose
	 * between inserting and updating the row.
	 */
	private String lastToken;
	/**
	 * Called from rHandler on the main thread. It reads the stored token, collects the device
	 * uuid, model and name and the current language, and posts the login. A 200 with "authkey"
	 * gives LOGIN_SUCCESS, 401 gives LOGIN_PWD_ERROR, and anything else gives LOGIN_FAILURE.
	 */
	private void doLogin(String userId){
		loginDB.open();
		lastToken = loginDB.getLastLoginToken("dralenex", accountName);
		LogTools.d("authkey", "普通登录 -- 获取上次保存的token");
		loginDB.close();
		String client_uuid=LoginData.getDeviceUUID(ctxContext);
   	 	String client_name= LoginData.getDeviceInfo(ctxContext);
   	 	String client_model=LoginData.getDeviceModel(ctxContext);   	 	
		String rParams =ParamsForm.getNormalLoginParams(userId, accountPwd,client_uuid,client_model,client_name,LanguageUtil.getCurrent());
		okHttpHelper.post("https://api.vendor.example/login/common",rParams, new BaseCallback() {
			
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "普通登录 -- onFailure");
				rHandler.sendEmptyMessage(LOGIN_FAILURE);
			}
			public void onResponse(int code, String json) {
				LogTools.d("api", "普通登录："+"code:"+code);
				switch (code) {
				case 200:	
					try {
						JSONObject jsonObject =new JSONObject(json);
						loginResultNew= jsonObject.getString("authkey");
						rHandler.sendEmptyMessage(LOGIN_SUCCESS);
						// Push is turned on again only after an authkey has been parsed.
						PushManager.getInstance().turnOnPush(BLoginByDralenex.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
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
	 * Overrides dispatchMessage instead of handleMessage, so every message dismisses the spinner
	 * first. That includes GET_USERID_SUCCESS, so the spinner is already gone while doLogin's
	 * request is in flight.
	 */
	protected Handler rHandler = new Handler(){
        public void dispatchMessage(Message msg) {
            if (progressdialog!=null && progressdialog.isShowing()) {
        		progressdialog.dismiss();
        	}
            
            switch (msg.what) {
            case LOGIN_FAILURE:
            	ToastUtils.showToast(ctxContext, getString(R.string.login_timeout));
                break;
            case LOGIN_SUCCESS:
            	LoginData.LOGIN_SUCESS_AUTHKEY_NEW=loginResultNew;
                // An empty or missing authkey leaves the user on this screen with no toast. The
                // global authkey has already been overwritten at this point.
                if(loginResultNew!=null&&loginResultNew.length()>0){
                	String username =accountName;
                	LoginData.LOGIN_SUCESS_USERNAME = username;
                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "accountname", username);
                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "userid", userid);
                	saveLoginType("dralenex");
                	MySharedPreferenceUtil.putBoolean(BLoginByDralenex.this, "login_mark", false);
                	loginDB.open();
                	// "0" from getLastLoginToken is treated as a first login for this account and
                	// inserts a row. Any other value updates the existing token.
                	if(lastToken.equals("0")){
                		loginDB.saveFristLoginToken("dralenex",username,loginResultNew);
					}else{
						loginDB.updateLastLoginToken("dralenex",username, loginResultNew);
					}
                	loginDB.close();
                	LogTools.d("authkey", "普通登录成功后保存authkey");
                	// Credentials are saved and the P2P layer started before startLogin.
                	// startLogin finishes this activity, so this is the last step.
                	addUserInfoPwdShare();
                	InitP2PServer.startin(1);
                	try {
						startLogin();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
                break;
            case LOGIN_PWD_ERROR:
            	ToastUtils.showToast(ctxContext, getString(R.string.login_account_pwd_nomatch));
            	break;
            case ACCOUNT_NOT_EXIST:
            	ToastUtils.showToast(ctxContext, getString(R.string.login_account_account_nomatch));
            	break;
            case GET_USERID_SUCCESS:
            	doLogin(userid);
            	break;
            case NET_CONNECTION_FAILURE:
            	ToastUtils.showToast(ctxContext, getString(R.string.net_connetcion_falie));
            	break;
            
        	// Reached by any unlisted code. It expects a Bundle with "code" and "json" entries and
        	// shows them through showRequestLog.
        	default:
        		ToastUtils.showToast(ctxContext, getString(R.string.login_timeout));
            	Bundle b = msg.getData();
            	int rcode = b.getInt("code");
            	String json = b.getString("json");
            	ToastUtils.showRequestLog(ctxContext, rcode, json);
        		break;
            
            }
            
        }  
    };	
	
	Runnable loginRun = new Runnable(){

		@Override
		public void run() {

			String loginname = et_account.getText().toString().trim();
			String loginpwd  = et_accpwd.getText().toString().trim();
			loginDB.open();
	
			String lastToken = loginDB.getLastLoginToken("dralenex",loginname);

			loginDB.close();
			
			String devtime = Sha1EncryptionUtil.getCurrentDeviceTime();
			int indexencstr = new Random().nextInt(1000);
			String devinfo = LoginData.getDeviceInfo(BLoginByDralenex.this);
			String result = "";
			
			LogTools.api("login result="+result);
			if(result==null){
				timeOutHandler.sendEmptyMessage(0);
			}else{
				JSONObject obj = null;
				try {
					obj=  new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(obj==null){
					LogTools.LogWe("login obj null");
					return;
				}
				loginResultNew = obj.optString("authkey");
				int ret=obj.optInt("ret");
				int errcode=obj.optInt("errcode");
				String userid=obj.optString("userid");
				if(ret==1&&errcode==0){
					LoginData.LOGIN_SUCESS_AUTHKEY_NEW=loginResultNew;
					String Update_User_device=obj.optString("Update_User_device");
	            	//解析是否更新信息返回
					if(loginResultNew.length()>0){
	                	String username = loginname;
	                	LoginData.LOGIN_SUCESS_USERNAME = username;
	                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "accountname", username);
	                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "userid", userid);
	                	MySharedPreferenceUtil.saveRefreshDeviceTime(BLoginByDralenex.this, Update_User_device);
	                	saveLoginType("dralenex");
	                	MySharedPreferenceUtil.putBoolean(BLoginByDralenex.this, "login_mark", false);
	                	int refersh_push=obj.optInt("updated_switch");
	                	if(refersh_push==1){
		                	IHomeMainActivity.isNeed=true;
	                	}
	                	loginDB.open();
	                	if(lastToken.equals("0")){
	                		loginDB.saveFristLoginToken("dralenex",username,loginResultNew);
						}else{
							loginDB.updateLastLoginToken("dralenex",username, loginResultNew);
						}
	                	loginDB.close();
	                	addUserInfoPwdShare();
	                	InitP2PServer.startin(1);
	                	try {
							startLogin();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else if(ret==1&&errcode == 4044 ){
					Message msg = new Message();
					accHandler.sendMessage(msg);
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
				}else if (ret==1&&errcode==4142){
					Message msg = new Message();
					pswHandler.sendMessage(msg);
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
				}
			}
		}
	};
	Handler pswHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),  getResources().getText(R.string.login_account_pwd_nomatch),              
	                  3000).show(); 
		}
	};
	Handler accHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),  getResources().getText(R.string.login_account_account_nomatch),              
	                  3000).show(); 
		}
	};
	Handler timeOutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), getString(R.string.login_timeout), 1).show();
			if (progressdialog.isShowing()) {
        		progressdialog.dismiss();
        	}
		}
	};
	private void doClick(){
		String getname = et_account.getText().toString();
		String getpwd = et_accpwd.getText().toString();
		if(getname!=null&&!getname.equals("")){
			if(getpwd!=null&&!getpwd.equals("")){
				char[] chars = getname.toCharArray();
				if(!String.valueOf(chars[0]).equals(" ")&&!String.valueOf(chars[getname.length()-1]).equals(" ")){
					progressdialog.show();
					t1 = new Thread(loginRun);
					t1.start();
				}else{
					Toast.makeText(this, getResources().getText(R.string.blank_dialog), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getResources().getText(R.string.login_password_emput), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getResources().getText(R.string.login_account_emput), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Records which path signed in ("dralenex", "sina" or "qq") under the "login_type" preference.
	 * commit writes it synchronously.
	 */
	private void saveLoginType(String type) {
		SharedPreferences shared = getSharedPreferences("login_type", Activity.MODE_PRIVATE);
		shared.edit().putString("login_type", type).commit();
	}
	
	/**
     * 保存账户名和密码到本地
     * 
     */
    public void addUserInfoPwdShare(){
    	// Each value is trimmed and committed on its own. findview reads them back on the next
    	// launch to prefill the form.
    	SharedPreferences sp = getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		sp.edit().putString("username", et_account.getText().toString().trim()).commit();
		sp.edit().putString("userpwd", et_accpwd.getText().toString().trim()).commit();
    	
    }
    /**
     * 获取本地保存的信息
     * 
     */
    public String getUserInfoPwdShare(String key){
    	SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
    	String back = sp.getString(key, null);
    	return back;
    	
    }
	/**
	 * Extras tell the home screen this is a manual account login (isThirdLogin 0, login_isauto 0)
	 * and carry the trimmed name and password. finish removes this screen from the back stack.
	 */
	private void startLogin() throws InterruptedException{
		
		Intent intent = new Intent(this,IHomeMainActivity.class);			
		intent.putExtra("isThirdLogin", 0);	
		String name=et_account.getText().toString().trim();
		intent.putExtra("name",name );
		intent.putExtra("pwd", et_accpwd.getText().toString().trim());
		intent.putExtra("login_isauto", 0);
		progressdialog.dismiss();
		startActivity(intent);
    	finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)  && Custom.oemid.equalsIgnoreCase("vstc")) {
		}
		return super.onKeyDown(keyCode, event);

	}
	//第三方登录
    private AuthInfo mAuthInfo;
	/**
	 * Copies token, expires_in and uid into fields for saveSinaLoginInfo and writes a placeholder
	 * "sina_name". Only a valid session is passed to sinaHandler. Cancel and exceptions are
	 * ignored, so the screen stays as it was.
	 */
	class AuthDialogListener implements WeiboAuthListener {  
        
        @Override
        public void onComplete(Bundle values) {
            token = values.getString("access_token");
            expires_in = values.getString("expires_in");
            sinauid=values.getString("uid");
            MySharedPreferenceUtil.putString(BLoginByDralenex.this, "sina_name", "sine");
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
            	Bundle bundle = new Bundle();
            	bundle.putString("access_token", token);
            	Message msg = new Message();
            	msg.obj=bundle;
            	msg.what=0;
            	sinaHandler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
	
	class LoginSinaTh implements Runnable{
		private String Logintoken;
		public LoginSinaTh(String token){
			Logintoken = token;
		}
		
		@Override
		public void run() {
			LoginSina(Logintoken);
			
		}
		
	}
    /**
     * The message content is ignored. The token comes from mAccessToken, and the login runs on a
     * new thread so the main thread is not blocked.
     */
    public Handler sinaHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		if(mAccessToken!=null){
    			new Thread(new LoginSinaTh(mAccessToken.getToken())).start();
    		}
    	};
    };

    RequestListener requestListener = new RequestListener() {
    	public void onIOException(IOException e) {
    		System.out.println("sian Loign onIOException");
    	}

    	public void onError(WeiboException e) {
    		System.out.println("sina Login onError");
    	}

    	@Override
    	public void onComplete(String str) {
    		try {
    			JSONObject jsonObj = new JSONObject(str);
    			sinaname = jsonObj.getString("name");
    			if(sinaname!=null){
    				MySharedPreferenceUtil.putString(BLoginByDralenex.this, "sina_name", sinaname);
    			}else{
    				MySharedPreferenceUtil.putString(BLoginByDralenex.this, "sina_name", "sine");
    			}
    			System.out.println(sinaname);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}

    	@Override
    	public void onWeiboException(WeiboException e) {
    	}
    };
    
    /**
     * Looks up the stored token keyed by the Weibo token itself, then inserts or updates that row
     * on success, following the same "0" rule as the account path.
     */
    public void LoginSina(String token){
    	loginDB.open();
    
    	String lastToken = loginDB.getLastLoginToken("sina", token);

    	loginDB.close();
    
		String result = "";
		if(result==null){
			NetFaileHandler.sendEmptyMessage(0);
		}else if(result!=null&&!result.equals("")){
			JSONObject obj = null;
			try {
				obj=  new JSONObject(result);
				loginResultNew = obj.optString("authkey");
				int ret=obj.optInt("ret");
				int errcode=obj.optInt("errcode");
				String userid=obj.optString("userid");
				if(ret==0&&errcode==0){
					LogTools.logW("sina login ok-------------------");
					if(loginResultNew!=null){
						loginDB.open();
						
	                	if(lastToken.equals("0")){
	                		loginDB.saveFristLoginToken("sina",token,loginResultNew);
						}else{
							loginDB.updateLastLoginToken("sina", token, loginResultNew);

						}
	                	
	                	loginDB.close();
	                	LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
	                	// The username is the authkey's prefix before its first colon. For
	                	// example, an authkey "abc:xyz" gives "abc".
	                	LoginData.LOGIN_SUCESS_USERNAME = loginResultNew.substring(0, loginResultNew.indexOf(":"));
	                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "accountname", loginResultNew.substring(0, loginResultNew.indexOf(":")));
	                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "userid", userid);
	                	isThirdLogin=1;
	                	saveLoginType("sina");
	                	MySharedPreferenceUtil.putBoolean(BLoginByDralenex.this, "login_mark", true);
	                	saveSinaLoginInfo();
	                	startLoginThird();
					}
				}else{
					NetFaileHandler.sendEmptyMessage(0);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Runs on the main thread, so worker threads can post here to dismiss the spinner and show the
	 * login failure toast.
	 */
	Handler NetFaileHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (progressdialog.isShowing()) {
        		progressdialog.dismiss();
        	}
			Toast.makeText(BLoginByDralenex.this, getString(R.string.login_fail), 1).show();
		};
	};
	/**
	 * Persists the token, lifetime and uid that AuthDialogListener stored in fields. Each value is
	 * committed separately.
	 */
	public void saveSinaLoginInfo(){
		SharedPreferences shared = getSharedPreferences("sinaInfo", Activity.MODE_PRIVATE);
		shared.edit().putString("token", token).commit();
		shared.edit().putString("expires_in", expires_in).commit();
		shared.edit().putString("sinauid", sinauid).commit();
	}
	/**
	 * Loads the saved QQ session. If its stored absolute expiry is still in the future, for
	 * example now plus 7200000 ms giving 7200 > 0, it reuses the session on a worker thread with
	 * type 1. Otherwise it starts the SDK login when the client has no valid session, or logs out
	 * when it has one.
	 */
	public void onQQClickLogin(){
		getQQLoginShare();
		
		if(expires_in!="" && (Long.valueOf(expires_in)-System.currentTimeMillis())/1000>0){
			//有效期内
			LogTools.logW("有效期内，自动登录:"+expires_in);
			qqLoginThread t = new qqLoginThread(new Bundle(),1);
			new Thread(t).start();
		}else
			if (!mTencent.isSessionValid()){
				mTencent.login(this,"all", loginListener);
           }else{
           	mTencent.logout(this);
           }
		
	
   }
	/**
	 * Pushes the token, expiry and openid into the static client only when all three are
	 * non-empty. A missing key throws and is swallowed, leaving the client unchanged.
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
		}catch(Exception e) {
   	    }
	}
	/**
	 * Extras mark a third-party login (isThirdLogin 1). The P2P layer is started after the home
	 * activity is launched, then this screen finishes.
	 */
	private void startLoginThird(){
		Intent intent = new Intent(this,IHomeMainActivity.class);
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
	 * Turns the relative "expires_in" seconds into an absolute time in milliseconds. For example,
	 * 7776000 gives now + 7776000000. It sends the session bundle to qqHandler and asks
	 * updateQQInfo for the nickname.
	 */
	private class BaseUiListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
            Log.e("vst", "onComplete");
        }
        protected void doComplete(JSONObject values){
        	Log.e("vst", "doComplete");
        	try {
	        	qqAccessToken = values.getString("access_token");
	    		String qqExpiresIn_temp = values.getString("expires_in");
	    		qqExpiresIn = "" + (System.currentTimeMillis() + Long.parseLong(qqExpiresIn_temp)*1000);
	    		Bundle bundle = new Bundle();
	    		bundle.putString("openid", qqOpenId);
	    		bundle.putString("access_token", qqAccessToken);
	    		bundle.putString("expires_in", qqExpiresIn);
	        	
	        	Message msg = new Message();
	        	msg.obj=bundle;
	        	msg.what=0;
	        	
	        	qqHandler.sendMessage(msg);
	        	updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

	/**
	 * Unlike the base class, this listener also stores "openid" and passes the reply to
	 * initOpenidAndToken first, so the client session is set before the nickname request runs.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.e("vst", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			LogTools.logW("values received");
			try {
				qqOpenId = values.getString("openid");
				qqAccessToken = values.getString("access_token");
				String qqExpiresIn_temp = values.getString("expires_in");
				qqExpiresIn = "" + (System.currentTimeMillis() + Long.parseLong(qqExpiresIn_temp)*1000);
				Bundle bundle = new Bundle();
				bundle.putString("openid", qqOpenId);
				bundle.putString("access_token", qqAccessToken);
				bundle.putString("expires_in", qqExpiresIn);
				
				Message msg = new Message();
				msg.obj=bundle;
				msg.what=0;
				
				qqHandler.sendMessage(msg);
				updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Hands the SDK login bundle to a worker thread with type 0.
	 */
	public Handler qqHandler = new Handler(){			
		public void handleMessage(Message msg) {
			Bundle b = (Bundle)msg.obj;
   			qqLoginThread t = new qqLoginThread(b,0);
   			new Thread(t).start();
		};
	};
	
	/**
	 * type is 0 when posted by qqHandler after an SDK login, and 1 when onQQClickLogin reuses a
	 * saved session. The stored token lookup is keyed by the qqOpenId field.
	 */
	class qqLoginThread implements Runnable{
		Bundle b = null;
		int type = -1;
		public qqLoginThread(Bundle bundle,int type){
			b=bundle;
			this.type = type;
		}
		
		public void run() {
			loginDB.open();
			String lastToken = null;

			lastToken = loginDB.getLastLoginToken("qq", qqOpenId);

			loginDB.close();
			
			String result="";
			if(result==null){
				NetFaileHandler.sendEmptyMessage(0);
			}else if(result!=null&&!result.equals("")){
				JSONObject obj = null;
				try {
					obj=  new JSONObject(result);
					loginResultNew = obj.optString("authkey");
					int ret=obj.optInt("ret");
					int errcode=obj.optInt("errcode");
					String userid=obj.optString("userid");
					if(ret==0&&errcode==0){
						LogTools.logW("qq login ok-------------------");
						if(loginResultNew!=null){
        	    			// The QQ session is persisted before the token row and globals are
        	    			// written, so onQQClickLogin can reuse it next time.
        	    			saveQQloginInfo();
							loginDB.open();
		                	if(lastToken.equals("0")){
		                		loginDB.saveFristLoginToken("qq",qqOpenId,loginResultNew);
							}else{
								loginDB.updateLastLoginToken("qq", qqOpenId, loginResultNew);
							}
		                	loginDB.close();
		                	LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
		                	// Like the Weibo path, the username is the authkey's text before its
		                	// first colon.
		                	LoginData.LOGIN_SUCESS_USERNAME = loginResultNew.substring(0, loginResultNew.indexOf(":"));
		                	thirdLoginOpenId=qqOpenId;
		                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "accountname", loginResultNew.substring(0, loginResultNew.indexOf(":")));
		                	MySharedPreferenceUtil.putString(BLoginByDralenex.this, "userid", userid);
		                	isThirdLogin=1;
		                	saveLoginType("qq");
		                	MySharedPreferenceUtil.putBoolean(BLoginByDralenex.this, "login_mark", true);
		                	startLoginThird();
						}
					}else{
						NetFaileHandler.sendEmptyMessage(0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	/**
	 * Fills the QQ fields and expires_in from the "qq_username" preferences. Missing keys give
	 * empty strings.
	 */
	public void getQQLoginShare(){
		SharedPreferences sp = getSharedPreferences("qq_username", Activity.MODE_PRIVATE);
		if(!sp.equals("")){
			qqOpenId = sp.getString("qqopenid", "");
			qqNickName = sp.getString("qqLoginName", "");
			qqAccessToken = sp.getString("qqToken", "");
			expires_in = sp.getString("expires_in", "");
		}
	}
	/**
	 * Runs on the main thread and only when the client has a valid session. The nickname reply is
	 * saved as "qq_name", with "qq" as the fallback. Errors and cancels are only logged or
	 * ignored.
	 */
	private Handler updateQQInfo =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (mTencent != null && mTencent.isSessionValid()){
				IUiListener listener = new IUiListener() {
		            @Override
		            public void onError(UiError e) {
		            	Log.e("info", "onError:" + e.toString());
		                
		            }
		            @Override
		            public void onComplete(Object response) {
		            	Log.e("info", "update:" + response.toString());
		            	JSONObject values = (JSONObject) response;
		            	Log.e("vst", "qq onComplete update:"
								+ response.toString());
		            	if(values.has("nickname")){
			                try {
								qqNickName= values.getString("nickname");
							
								Log.e("vst", "qqNickName" + qqNickName);
								if(qqNickName!=null){
									MySharedPreferenceUtil.putString(BLoginByDralenex.this, "qq_name", qqNickName);
								}else{
									MySharedPreferenceUtil.putString(BLoginByDralenex.this, "qq_name", "qq");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            	}
		            }
		            @Override
		            public void onCancel() {

		            }         
		        };
				mInfo = new UserInfo(BLoginByDralenex.this, mTencent.getQQToken());
		        mInfo.getUserInfo(listener);
			}
		}
	};
	/**
	 * expires_in is written as the absolute millisecond time built in the listeners, which
	 * onQQClickLogin compares with the current time.
	 */
	private void saveQQloginInfo(){
		SharedPreferences shared = getSharedPreferences("qq_username", Activity.MODE_PRIVATE);
		shared.edit().putString("qqLoginName", qqNickName).commit();
		shared.edit().putString("qqopenid", qqOpenId).commit();
		shared.edit().putString("qqToken", qqAccessToken).commit();
		shared.edit().putString("expires_in", qqExpiresIn).commit();
		shared.edit().putString("isThirdLogin", "1").commit();
	}
	/**
	 * The result is routed first to the QQ SDK's static handler for its login request codes, then
	 * to the client instance, then to the Weibo handler, and finally to this screen's own request
	 * code 999.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		 if (requestCode == Constants.REQUEST_LOGIN ||
		            requestCode == Constants.REQUEST_APPBAR) {
		      Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		 }

		if(mTencent!=null){
			mTencent.onActivityResult(requestCode, resultCode, data);

		}

        if (Mssohandler != null) {
        	Mssohandler.authorizeCallBack(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk=true; 
		// -1 is Activity.RESULT_OK.
		if(-1==resultCode){
			isResultOk=true;
		}else{
			isResultOk=false;
		}
		switch (requestCode) { 
		  
        case 999: 
        	if(isResultOk){
        		// After registration, the returned account fills the field and the userid lookup
        		// starts directly, without the spinner and without form validation.
        		accountName = data.getStringExtra("account");
	    		accountPwd = data.getStringExtra("pwd");
	    		et_account.setText(accountName);
	    		userIdFlag=true;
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
	 * Only a Russian language setting scans the stored cameras, and the first matching did
	 * decides. No cameras or a null cursor sets isAddress. A did containing "RUSS" or "russ" sets
	 * isAddress, and one containing "VSTC" sets isRuss. For example, dids "VSTC1" then "RUSS9"
	 * stop at the first, giving isRuss true and isAddress false.
	 */
	private void startin() {
		LogTools.e("startin---");

		boolean isRuss = false;
		boolean isAddress = false;
		if(LanguageUtil.isRueeLanguage()){
			dbUtil.open();
	    	Cursor cursor = dbUtil.fetchAllCameras();
	    	if(cursor !=null){
	    		if(!cursor.moveToNext()){
	    			isAddress = true;
	    		}else{
	    			// UID含RUSS时保持原语言；遇到含VSTC的设备时切换为英文
	    			do {
	    				String did  = cursor.getString(cursor.getColumnIndex("did"));
	    				LogTools.e("cursor did"+did);
	    				if(did.contains("RUSS")||did.contains("russ")){
	    					isAddress = true;
	    					break;
	    				}
	    				if(did.contains("VSTC")){
	    					isRuss = true;
	    					break;
	    				}
	    			} while (cursor.moveToNext());
	    		}
	    	}else{
	    		isAddress = true;
	    	}
	    	
	    }
		LogTools.e("isRuss"+isRuss+"|||isAddress"+isAddress);
		// isAddress chooses the literal init string for the native P2P layer. Otherwise
		// ContentCommon.initString is used, which is also the result for every non-Russian
		// setting.
		if(isAddress){
			LogTools.e("address  russ");
			NativeCaller.PPPPInitialOther("CDHECBBCKLIPDEJJAIGFFHBKHBJKCEOPCGHBEBHCFEJLOGKJHCFICBLKHNLBPMLJHAMJLIDMLHMKELDAJKIBIIEDJB");
		}else{
			LogTools.e("address  zh");
			NativeCaller.PPPPInitialOther(ContentCommon.initString);
		}
		// isRuss forces English resources. Otherwise the default locale is reapplied, so resources
		// match the device language.
		if(isRuss){
			LogTools.e("chang yuyin  englist");
			Configuration config = getResources().getConfiguration();//获取设置对象 
			DisplayMetrics dm = getResources().getDisplayMetrics();//获取屏幕参数：分辨率 
			config.locale = Locale.ENGLISH;//语言 
			getResources().updateConfiguration(config, dm); 
		}else{
			LogTools.e("chang yuyin  def"+getResources().getConfiguration().locale.getCountry());
			Configuration config = getResources().getConfiguration();//获取设置对象 
			DisplayMetrics dm = getResources().getDisplayMetrics();//获取屏幕参数：分辨率 
			config.locale = Locale.getDefault();//语言 
			getResources().updateConfiguration(config, dm); 
		}
	}		
}
