/*
 * Shows and edits the signed-in account's profile. It loads the account id, name and login token,
 * fetches the profile from the server, and lets the user change the avatar or nickname, bind a
 * phone, mail, QQ or Weibo account, edit the password, or log out. Profile, binding, upload and
 * logout results are posted as numbered messages to rHandler, which updates views and preferences.
 * An avatar change chains three activity results: camera (1) or gallery (2) feeds a square crop
 * (3), whose file is then uploaded with a token fetched from the server. QQ and Weibo sign-ins
 * come back through onActivityResult into listener1 or AuthDialogListener, which then send the
 * matching bind request.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.MultiFormatReader;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.okhttp.Request;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.EncryptionUtils;
import vstc.AVUSA.utils.FileUtils;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.NetUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MyAccountNameSharedPreferenceUtil;
import vstc.AVUSA.utilss.MyChangeLogIconInterface;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.CircleImageView;
import vstc.AVUSA.widgets.ExitLoginDialog;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.SwitchOperateDialog;

/**
 * The activity is the click listener for the nine views registered in initListener and the timeout
 * listener for the progress dialog built in startProgressDialog.
 */
public class UserSettingActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {

    private static final String TAG = "UserSettingActivity";
    private RelativeLayout aus_back_relative;
    private CircleImageView aus_touxiang_civ;
    private ImageView aus_touxiangbg_iv;
    private RelativeLayout aus_touxiang_relative;
    private TextView aus_accountname_tv;
    private TextView aus_nickname_tv;
    private LinearLayout aus_nickname_linear;
    private TextView aus_phone_bind_tv;
    private TextView aus_phone_bound_status_tv;
    private ImageView aus_phone_bound_status_iv;
    private LinearLayout aus_phone_bound_linear;
    private TextView aus_bind_mail_tv;
    private TextView aus_bind_mail_status_tv;
    private ImageView aus_bind_mail_status_iv;
    private LinearLayout aus_mail_bound_linear;
    private TextView aus_qq_bound_status_tv;
    private ImageView aus_qq_bound_status_iv;
    private LinearLayout aus_qq_bound_linear;
    private TextView aus_weibo_bind_status_tv;
    private ImageView aus_weibo_bind_status_iv;
    private LinearLayout aus_weibo_bind_linear;
    private LinearLayout aus_editpwd_linear;
    private Button aus_exitLogin_btn;

    private LoginTokenDB loginDB;
    /**
     * Loaded once in initValues. userid and authkey go into every request form built here, and
     * accountName keys the local avatar cache file from FileUtils.getUserHeadCache.
     */
    private String userid;
    private String accountName;
    private String authkey;
    /**
     * Shared client from OkHttpHelper.getInstance. Every request in this activity is a POST
     * through it with a BaseCallback.
     */
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    private Context mContext;
    /**
     * A new dialog is made on each avatar click. MyOnclickListener dismisses it through this
     * field, so the field must be set before the dialog's buttons can fire.
     */
    private Dialog touXiangDialog;

    /**
     * Message codes for rHandler. They start at 1000, so none equals 0, the what value left on
     * messages that carry a raw response code and body to the handler's default branch.
     */
    private final int SHOW_USER_INFO = 1000;//显示用户基本信息

    private final int ALREADY_BIND = 1001;//已绑定其他帐号
    private final int QQ_BIND_SUCCESS = 1002;//QQ绑定成功
    private final int SINA_BIND_SUCCESS = 1003;//微博绑定成功
    private final int START_DIALOG = 1004;//开始dialog转圈
    private final int EXIT_LOGIN_FAILURE = 1005;//退出登录失败
    private final int EXIT_LOGIN_SUCCESS = 1006;//退出登录成功
    private final int STOP_DIALOG = 1007;//停止dialog转圈

    /**
     * Sent when the profile request answers 500. The handler shows a fixed-text toast for it.
     */
    private final int ERROR_RELATIONSHIP = 1008;

    /**
     * Sent for QQ bind transport failures and unexpected QQ codes, and for Weibo bind transport
     * failures.
     */
    private final int BIND_FAILURE = 1009;
    private final int UPLOAD_HEADIMAGE_SUCCESS = 1010;//上传头像图片成功
    private final int UPLOAD_HEADIMAGE_FAILURE = 1011;//上传头像图片失败
    private Bitmap photo = null;

    private CustomProgressDialog progressDialog;
    private ProgressDialog progressDialog1;
    private MultiFormatReader multiFormatReader;
    private DevLocationInfo locatInfo;
    private List<OneDev> oneDevs;
    /**
     * Null until the profile request answers 200. Six of the click branches check it, so those
     * rows ignore taps until the profile has loaded.
     */
    private UserInfo userInfo = null;
    private Tencent mTencent;
    /**
     * Filled from the QQ login result in listener1. qqExpiresIn holds an absolute expiry time in
     * milliseconds, not the lifetime in seconds that QQ returns.
     */
    private String qqOpenId;
    private String qqAccessToken;
    private String qqExpiresIn;
    /**
     * Upload token from the avatar token request. It is handed to the Qiniu UploadManager together
     * with the object name.
     */
    public String uptoken;
    /**
     * Receives the Boolean push flag posted by getPushStatus. The obj is unboxed with a cast, so
     * it must be a Boolean.
     */
    private Handler setPushStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean pushstatus = (Boolean) msg.obj;
        }
    };

    /**
     * The order matters. Views must be bound before initValues sets their text and visibility, and
     * initListener runs last so clicks attach to rows that initValues may have hidden or disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersetting);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    /**
     * Binds every view field to activity_usersetting. The later methods use these fields without
     * null checks, so this must run first.
     */
    private void initViews() {
        aus_back_relative = (RelativeLayout) findViewById(R.id.aus_back_relative);
        aus_touxiang_civ = (CircleImageView) findViewById(R.id.aus_touxiang_civ);
        aus_touxiangbg_iv = (ImageView) findViewById(R.id.aus_touxiangbg_iv);
        aus_touxiang_relative = (RelativeLayout) findViewById(R.id.aus_touxiang_relative);
        aus_accountname_tv = (TextView) findViewById(R.id.aus_accountname_tv);
        aus_nickname_tv = (TextView) findViewById(R.id.aus_nickname_tv);
        aus_nickname_linear = (LinearLayout) findViewById(R.id.aus_nickname_linear);
        aus_phone_bind_tv = (TextView) findViewById(R.id.aus_phone_bind_tv);
        aus_phone_bound_status_tv = (TextView) findViewById(R.id.aus_phone_bound_status_tv);
        aus_phone_bound_status_iv = (ImageView) findViewById(R.id.aus_phone_bound_status_iv);
        aus_phone_bound_linear = (LinearLayout) findViewById(R.id.aus_phone_bound_linear);
        aus_bind_mail_tv = (TextView) findViewById(R.id.aus_bind_mail_tv);
        aus_bind_mail_status_tv = (TextView) findViewById(R.id.aus_bind_mail_status_tv);
        aus_bind_mail_status_iv = (ImageView) findViewById(R.id.aus_bind_mail_status_iv);
        aus_mail_bound_linear = (LinearLayout) findViewById(R.id.aus_mail_bound_linear);
        aus_qq_bound_status_tv = (TextView) findViewById(R.id.aus_qq_bound_status_tv);
        aus_qq_bound_status_iv = (ImageView) findViewById(R.id.aus_qq_bound_status_iv);
        aus_qq_bound_linear = (LinearLayout) findViewById(R.id.aus_qq_bound_linear);
        aus_weibo_bind_status_tv = (TextView) findViewById(R.id.aus_weibo_bind_status_tv);
        aus_weibo_bind_status_iv = (ImageView) findViewById(R.id.aus_weibo_bind_status_iv);
        aus_weibo_bind_linear = (LinearLayout) findViewById(R.id.aus_weibo_bind_linear);
        aus_editpwd_linear = (LinearLayout) findViewById(R.id.aus_editpwd_linear);
        aus_exitLogin_btn = (Button) findViewById(R.id.aus_exitLogin_btn);
    }

    /**
     * Reads identity from preferences and the token store, decides which rows are visible or
     * enabled, and then starts the push-flag read and the profile request.
     */
    private void initValues() {
        loginDB = new LoginTokenDB(getApplicationContext());
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        LogTools.d("api", "帐号：" + accountName);
        // The token store is open only around the lookup. The token is fetched for type "dralenex"
        // and this account, and it becomes authkey for every later request.
        loginDB.open();
        authkey = loginDB.getLastLoginToken("dralenex", accountName);
        loginDB.close();

        aus_accountname_tv.setText(accountName);

        // Brand check. For "vstc" or "oem" (case ignored) only the phone row is shown, and any
        // other brand hides it. QQ and Weibo rows are hidden in both branches.
        if (Custom.oemid.equalsIgnoreCase("vstc") || Custom.oemid.equalsIgnoreCase("oem")) {
            aus_phone_bound_linear.setVisibility(View.VISIBLE);
            aus_qq_bound_linear.setVisibility(View.GONE);
            aus_weibo_bind_linear.setVisibility(View.GONE);
        } else {
            aus_phone_bound_linear.setVisibility(View.GONE);
            aus_qq_bound_linear.setVisibility(View.GONE);
            aus_weibo_bind_linear.setVisibility(View.GONE);
        }
        // This runs after the brand check, so outside Chinese the phone row is hidden for every
        // brand.
        if (!LanguageUtil.isCN())//非中文时隐藏手机绑定
            aus_phone_bound_linear.setVisibility(View.GONE);

        // loginType is set here, and onStart later uses it to pick the avatar source. Android runs
        // onCreate before onStart, so the value is ready. It stays null if the preference was
        // never written.
        loginType = mContext.getSharedPreferences("login_type", 0).getString("login_type", null);
        LogTools.d(TAG, "loginType:" + loginType);
        // A QQ login hides the Weibo row and a Sina login hides the QQ row. A null or other value
        // leaves both as set above.
        if (loginType != null) {
            if (loginType.equals("qq")) {
                aus_weibo_bind_linear.setVisibility(View.GONE);
            } else if (loginType.equals("sina")) {
                aus_qq_bound_linear.setVisibility(View.GONE);
            }
        }

        // Third-party logins ("login_mark" true) lose the phone, mail and password rows. The
        // nickname, avatar, QQ and Weibo rows stay but are disabled, so their clicks never reach
        // onClick.
        boolean isthridAccount = MySharedPreferenceUtil.getBoolean(UserSettingActivity.this, "login_mark", false);
        if (isthridAccount) {
            aus_phone_bound_linear.setVisibility(View.GONE);
            aus_mail_bound_linear.setVisibility(View.GONE);
            aus_editpwd_linear.setVisibility(View.GONE);
            aus_nickname_linear.setEnabled(false);
            aus_touxiang_relative.setEnabled(false);
            aus_qq_bound_linear.setEnabled(false);
            aus_weibo_bind_linear.setEnabled(false);
        }

        // getPushStatus posts to setPushStatusHandler. getUserInfo starts the async profile
        // request, whose result arrives at rHandler as SHOW_USER_INFO.
        getPushStatus();
        getUserInfo();
    }

    /**
     * Picks the avatar source each time the screen starts. After a successful upload the local
     * cache file wins. Otherwise the stored URL for the login type is used: "dralenex" uses the
     * profile avatar, "qq" the QQ avatar and "sina" the Weibo avatar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogTools.d("hhhhhh", "onStart");

        // Set true by UPLOAD_HEADIMAGE_SUCCESS and false by UPLOAD_HEADIMAGE_FAILURE, so it tracks
        // the last upload outcome.
        boolean newHeadFile = MySharedPreferenceUtil.getBoolean(mContext, "upload_iamgeurl", false);
        if (newHeadFile) {
            final File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
            if (uHeadFile.exists()) {
                String imageUri = "file://" + uHeadFile.getAbsolutePath();
                loaderImage(imageUri);
                LogTools.d("hhhhhh", "uHeadFile");
            }
        } else if ("dralenex".equals(loginType)) {
            normalImageUrl = MySharedPreferenceUtil.getString(mContext, "account_imageurl", "");
            if (!StringUtils.isEmpty(normalImageUrl)) {
                loaderImage(normalImageUrl);
                LogTools.d("hhhhhh", "dralenex == " + normalImageUrl);
            }
        } else if (loginType != null && loginType.equals("qq")) {
            // Unlike the "dralenex" branch, the stored QQ and Weibo URLs are passed to the loader
            // without an empty check.
            qqImageUrl = MySharedPreferenceUtil.getString(mContext, "qq_imageurl", "");
            loaderImage(qqImageUrl);
            LogTools.d("hhhhhh", "qqImageUrl:" + qqImageUrl);
            LogTools.d("hhhhhh", "qq");
        } else if (loginType != null && loginType.equals("sina")) {
            sinaImageUrl = MySharedPreferenceUtil.getString(mContext, "sina_imageurl", "");
            loaderImage(sinaImageUrl);
            LogTools.d("hhhhhh", "sinaImageUrl:" + sinaImageUrl);
            LogTools.d("hhhhhh", "sina");
        }
    }

    /**
     * Clears both the memory cache and the disk cache before each display. This way an avatar
     * whose URL or file path has not changed, such as the cache file overwritten by a new crop, is
     * read again instead of served from the cache. Any exception from displayImage is printed and
     * ignored.
     */
    private void loaderImage(String url) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        try {
            ImageLoader.getInstance().displayImage(url, aus_touxiang_civ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts authkey and userid for the profile. On 200 it builds UserInfo and hands it to
     * rHandler. 401 shows the forced-logout dialog, 500 and 601 have their own handling, and other
     * codes go to the handler's default branch. A transport failure is only logged, so userInfo
     * stays null.
     */
    private void getUserInfo() {
        String rParams = ParamsForm.getUserInfoParams(authkey, userid);
        LogTools.d("api", "获取用户信息--userid:" + userid);
        okHttpHelper.post("https://api.camhub.example/user/show", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取用户信息：onFailure");
            }

            @Override
            public void onResponse(int code, final String json) {
                LogTools.d("api", "获取用户信息--code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        try {
                            JSONObject obj = new JSONObject(json);
                            userInfo = new UserInfo();
                            // Server keys map onto UserInfo as follows: realname to name, bindtel
                            // to phone, email to email, binding to the third-party type, and
                            // avatar to the head photo. optString turns absent keys into empty
                            // strings.
                            userInfo.setName(obj.optString("realname"));
                            userInfo.setPhone(obj.optString("bindtel"));
                            userInfo.setEmail(obj.optString("email"));
                            userInfo.setThird(obj.optString("binding"));
                            userInfo.setHeadPhoto(obj.optString("avatar"));

                            // For third-party logins the server's name field is kept, and
                            // SHOW_USER_INFO shows it in the account-name view.
                            boolean isthridAccount = MySharedPreferenceUtil.getBoolean(mContext, "login_mark", false);
                            if (isthridAccount) {
                                userInfo.setThirdAccount(obj.optString("name"));
                            }

                            // The view update is posted to rHandler instead of being done inside
                            // this callback.
                            Message msg = rHandler.obtainMessage();
                            msg.obj = userInfo;
                            msg.what = SHOW_USER_INFO;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:
                        // client_name is optional and defaults to empty, but last_time is
                        // required. If last_time is missing, getString throws and no dialog is
                        // shown.
                        String client_name = "";
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("client_name")) {
                                client_name = jsonObject.getString("client_name");
                            }
                            String last_time = jsonObject.getString("last_time");
                            LogTools.d("api", "被迫下线：client_name：" + client_name + ",last_time:" + last_time);
                            ForcedLogoutDialog forcedDialog = new ForcedLogoutDialog(mContext);
                            forcedDialog.showDialog(last_time, client_name); // 被迫下线提示
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 500:
                        rHandler.sendEmptyMessage(ERROR_RELATIONSHIP);
                        break;

                    // A 601 shows a switch-operation dialog whose button signs the user out
                    // through BridgeService.SignOut.
                    case 601:
                        SwitchOperateDialog switchOperateDialog = new SwitchOperateDialog(mContext);
                        switchOperateDialog.showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;

                    // Unlisted codes send a message whose what stays 0. For example, a 404 reaches
                    // rHandler's default branch and ends in ToastUtils.showRequestLog with 404 and
                    // the body.
                    default:
                        Message msg = rHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("code", code);
                        b.putString("json", json);
                        msg.setData(b);
                        msg.sendToTarget();
                        break;
                }
            }
        });
    }

    private void initListener() {
        aus_back_relative.setOnClickListener(this);
        aus_touxiang_relative.setOnClickListener(this);
        aus_nickname_linear.setOnClickListener(this);
        aus_phone_bound_linear.setOnClickListener(this);
        aus_mail_bound_linear.setOnClickListener(this);
        aus_qq_bound_linear.setOnClickListener(this);
        aus_weibo_bind_linear.setOnClickListener(this);
        aus_editpwd_linear.setOnClickListener(this);
        aus_exitLogin_btn.setOnClickListener(this);
    }

    /**
     * Dispatches row clicks. Screens that return data are started with request codes that
     * onActivityResult matches: 1000 for phone, 1001 for mail and 1002 for nickname.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aus_back_relative:
                finish();
                break;
            case R.id.aus_touxiang_relative:
                // The picker opens only with a network connection and a loaded profile, because
                // the cropped image is uploaded right after the crop.
                if (NetUtils.isConnect(mContext)) {
                    if (userInfo != null) {
                        touXiangDialog = new TouXiangDialog(mContext, R.style.ResultErrDialog);
                        touXiangDialog.getWindow().setGravity(Gravity.BOTTOM);
                        touXiangDialog.show();
                    }
                }
                break;
            case R.id.aus_nickname_linear:
                if (userInfo != null) {
                    // The loaded UserInfo goes along as the "userinfo" extra. A RESULT_OK for
                    // request 1002 brings back the new name in the "name" extra.
                    Intent intentname = new Intent(this, UModifyNameActivity.class);
                    intentname.putExtra("userinfo", userInfo);
                    startActivityForResult(intentname, 1002);
                }
                break;
            case R.id.aus_phone_bound_linear://绑定手机号
                if (userInfo != null) {
                    // With a bound phone, the change screen gets the current number, the account
                    // name and type "phone". Without one, the tip screen gets only the type. Both
                    // use request 1000, whose RESULT_OK reads "bindPhone".
                    if (!StringUtils.isEmpty(userInfo.getPhone())) {
                        Intent intentPhone = new Intent(this, UBindAccountChangeActivity.class);
                        intentPhone.putExtra("content", userInfo.getPhone());
                        intentPhone.putExtra("accountname", accountName);
                        intentPhone.putExtra("type", "phone");
                        startActivityForResult(intentPhone, 1000);
                    } else {
                        Intent intent2 = new Intent(this, UBindAccountTipActivity.class);
                        intent2.putExtra("type", "phone");
                        startActivityForResult(intent2, 1000);
                    }
                }
                break;
            case R.id.aus_mail_bound_linear://绑定邮箱
                if (userInfo != null) {
                    // Works like the phone row with type "mail" and request 1001. onActivityResult
                    // has no 1001 branch, so a mail result changes nothing on this screen.
                    if (!StringUtils.isEmpty(userInfo.getEmail())) {
                        Intent intent1 = new Intent(this, UBindAccountChangeActivity.class);
                        intent1.putExtra("content", userInfo.getEmail());
                        intent1.putExtra("accountname", accountName);
                        intent1.putExtra("type", "mail");
                        startActivityForResult(intent1, 1001);
                    } else {
                        Intent intent2 = new Intent(this, UBindAccountTipActivity.class);
                        intent2.putExtra("type", "mail");
                        startActivityForResult(intent2, 1001);
                    }
                }

                break;
            case R.id.aus_qq_bound_linear://qq绑定
                if (NetUtils.isConnect(mContext)) {
                    if (userInfo != null) {
                        // A new Tencent instance is created on every click and kept in mTencent,
                        // which onActivityResult forwards results to.
                        mTencent = Tencent.createInstance(Custom.qqAppkey, this);
                        onQQClickLogin();
                    }
                }
                break;
            case R.id.aus_weibo_bind_linear://微博绑定
                if (NetUtils.isConnect(mContext)) {
                    if (userInfo != null) {
                        // expires_in2 is the comma-separated Weibo permission list. The SsoHandler
                        // is kept in Mssohandler so onActivityResult can pass the authorization
                        // result back to it, and it then calls AuthDialogListener.
                        mAuthInfo = new AuthInfo(this, Custom.sinaKEY,
                                REDIRECT_URL, expires_in2);
                        Mssohandler = new SsoHandler(this, mAuthInfo);
                        Mssohandler.authorize(new AuthDialogListener());
                    }
                }
                break;
            case R.id.aus_editpwd_linear:
                Intent it = new Intent(this, UModifyUserPwdActivity.class);
                startActivity(it);
                break;
            case R.id.aus_exitLogin_btn:
                // On confirm, a background thread posts START_DIALOG, so the spinner is shown on
                // the handler's thread, and then calls doExit. doExit's result arrives as
                // EXIT_LOGIN_SUCCESS, EXIT_LOGIN_FAILURE or STOP_DIALOG.
                ExitLoginDialog exitLogin = new ExitLoginDialog(mContext);
                exitLogin.showDialog(1, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                rHandler.sendEmptyMessage(START_DIALOG);
                                doExit();
                            }
                        }).start();

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reads the "push_android" flag from the account-name preference helper, with false as the
     * default, and posts it as a Boolean to setPushStatusHandler.
     */
    private void getPushStatus() {
        MyAccountNameSharedPreferenceUtil.getInstance(mContext);
        boolean pushEnabled = MyAccountNameSharedPreferenceUtil.getBoolean(mContext, "push_android", false);
        Message msg = new Message();
        msg.obj = pushEnabled;
        setPushStatusHandler.sendMessage(msg);
    }

    /**
     * Set in initValues from the "login_type" preference. The values compared in this class are
     * "dralenex", "qq" and "sina".
     */
    private String loginType;

    /**
     * Posts userid, authkey and the QQ openid and token to bind QQ to this account. Every outcome
     * except 401 is reported through an rHandler message.
     */
    private void doQQBind(String qqOpenId, String qqAccessToken) {
        LogTools.d("api", "绑定QQ -- userid:" + userid + ",qqOpenId:" + qqOpenId);
        java.lang.String rParams = ParamsForm.getBindQQParams(userid, authkey, qqOpenId, qqAccessToken);
        okHttpHelper.post("https://api.camhub.example/binding/QQ", rParams, new BaseCallback() {


            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "绑定QQ -- onFailure");
                rHandler.sendEmptyMessage(BIND_FAILURE);
            }

            @Override
            public void onResponse(int code, final String json) {
                LogTools.d("api", "绑定QQ -- code:" + code + ",json:" + json);
                // 200 marks QQ as bound and 401 shows the forced-logout dialog. 403 means the QQ
                // account is bound to another user. Any other code, like a transport failure,
                // shows the bind-failure toast.
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(QQ_BIND_SUCCESS);
                        break;
                    case 401:
                        // Unlike the profile request, client_name is required here. A missing key
                        // throws, and the dialog is skipped.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String client_name = jsonObject.getString("client_name");
                            String last_time = jsonObject.getString("last_time");
                            ForcedLogoutDialog forcedDialog = new ForcedLogoutDialog(mContext);
                            forcedDialog.showDialog(last_time, client_name); // 被迫下线提示
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(ALREADY_BIND);
                        break;

                    default:
                        rHandler.sendEmptyMessage(BIND_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Created as a field initializer with the no-argument constructor, so it is tied to the thread
     * that builds the activity, which is the main thread. Background callbacks use it to touch
     * views and show toasts.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_USER_INFO:
                    // This local shadows the field of the same name. The field was already
                    // assigned before the message was sent.
                    final UserInfo userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {

                        String thirdBind;

                        // Third-party logins show accountName as the nickname and the server's
                        // name field as the account. They skip the avatar, nickname, phone and
                        // mail updates.
                        boolean ali = MySharedPreferenceUtil.getBoolean(mContext, "login_mark", false);
                        if (ali) {
                            LogTools.d("api", "属于第三方登录 -- 昵称：" + accountName);
                            aus_nickname_tv.setText(accountName);
                            aus_accountname_tv.setText(userInfo.getThirdAccount());
                        } else {
                            // The avatar URL is saved under "account_imageurl" even when it is
                            // empty. This is the key onStart reads for "dralenex" logins.
                            String headPhoto = userInfo.getHeadPhoto();
                            if (!StringUtils.isEmpty(headPhoto)) {
                                loaderImage(headPhoto);
                                LogTools.d("hhhhhh", "getUserInfo");
                            }
                            MySharedPreferenceUtil.putString(mContext, "account_imageurl", headPhoto);

                            String nickName = userInfo.getName();
                            if (!StringUtils.isEmpty(nickName)) {
                                aus_nickname_tv.setText(nickName);

                                // The nickname is also stored as "linkname" for other screens.
                                // Request 1002 writes the same key.
                                MySharedPreferenceUtil.putString(mContext, "linkname", nickName);
                            }
                            String phoneBind = userInfo.getPhone();
                            if (!StringUtils.isEmpty(phoneBind)) {
                                // Numbers of eight or more characters keep the first three
                                // characters and everything from index 8, with four stars between
                                // them. For example, "12345678901" becomes "123****901". Shorter
                                // values are shown unmasked.
                                String temp = phoneBind.length() >= 8 ? phoneBind.substring(0, 3) + "****" + phoneBind.substring(8, phoneBind.length()) : phoneBind;
                                aus_phone_bind_tv.setText(temp);
                                aus_phone_bound_status_tv.setText(R.string.already_bind);
                                aus_phone_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                                MySharedPreferenceUtil.putString(mContext, "phonebound", phoneBind);
                            }
                            String emailBind = userInfo.getEmail();
                            if (!StringUtils.isEmpty(emailBind)) {
                                aus_bind_mail_status_tv.setText(R.string.already_bind);
                                aus_bind_mail_status_iv.setImageResource(R.drawable.set_yesbind);
                                MySharedPreferenceUtil.putString(mContext, "mailbound", emailBind);
                                if (emailBind.indexOf("@") == -1) {
                                    aus_bind_mail_tv.setText(emailBind.substring(0, 1) + "****");
                                } else {
                                    aus_bind_mail_tv.setText(emailBind.substring(0, 1) + "****" + emailBind.substring(emailBind.indexOf("@"), emailBind.length()));
                                }
                            }
                        }

                        // Runs for both login kinds. "QQ" marks QQ as bound, disables its row and
                        // hides Weibo. "SINA" does the reverse. Any other value leaves the rows as
                        // they are.
                        thirdBind = userInfo.getThird();
                        if (!StringUtils.isEmpty(thirdBind)) {
                            if (thirdBind.equals("QQ")) {
                                aus_qq_bound_status_tv.setText(R.string.already_bind);
                                aus_qq_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                                aus_qq_bound_linear.setEnabled(false);
                                aus_weibo_bind_linear.setVisibility(View.GONE);
                            } else if (thirdBind.equals("SINA")) {
                                aus_weibo_bind_status_tv.setText(R.string.already_bind);
                                aus_weibo_bind_status_iv.setImageResource(R.drawable.set_yesbind);
                                aus_weibo_bind_linear.setEnabled(false);
                                aus_qq_bound_linear.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Reached from a 403 on either bind request.
                case ALREADY_BIND:
                    ToastUtils.showToast(mContext, R.string.userset_boundother_account);
                    break;
                case QQ_BIND_SUCCESS:
                    // Stores "thridQQ" and disables the row so the bound account cannot start a
                    // second bind. The Weibo row is hidden if it was visible.
                    MySharedPreferenceUtil.putBoolean(mContext, "thridQQ", true);
                    aus_qq_bound_status_tv.setText(R.string.already_bind);
                    aus_qq_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                    aus_qq_bound_linear.setEnabled(false);
                    if (aus_weibo_bind_linear.getVisibility() == View.VISIBLE) {
                        aus_weibo_bind_linear.setVisibility(View.GONE);
                    }
                    break;
                case SINA_BIND_SUCCESS:
                    MySharedPreferenceUtil.putBoolean(mContext, "thridSINA", true);
                    aus_weibo_bind_status_tv.setText(R.string.unbundling_qq);
                    aus_weibo_bind_status_iv.setImageResource(R.drawable.set_yesbind);
                    aus_weibo_bind_linear.setEnabled(false);
                    if (aus_qq_bound_linear.getVisibility() == View.VISIBLE) {
                        aus_qq_bound_linear.setVisibility(View.GONE);
                    }
                    break;
                // Posted by the logout thread, which does not show the dialog itself.
                case START_DIALOG:
                    startProgressDialog();
                    break;
                case EXIT_LOGIN_FAILURE:
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, getString(R.string.net_connection_faile));
                    break;
                // Full local sign-out after the server accepts logout. It deletes all stored
                // OneDev records and sets Custom.firstUID to the result of
                // LanguageUtil.isRueeLanguage. It then signs out via BridgeService, turns off and
                // stops the push service, and saves "0" through saveGTToken.
                case EXIT_LOGIN_SUCCESS:
                    stopProgressDialog();
                    OneDev one = new OneDev();
                    one.delFromDatabaseAll(mContext);
                    if (LanguageUtil.isRueeLanguage()) {
                        MySharedPreferenceUtil.putBoolean(UserSettingActivity.this, Custom.firstUID, true);
                    } else {
                        MySharedPreferenceUtil.putBoolean(UserSettingActivity.this, Custom.firstUID, false);
                    }
                    BridgeService.SignOut(mContext, true);
                    PushManager.getInstance().turnOffPush(UserSettingActivity.this);
                    PushManager.getInstance().stopService(UserSettingActivity.this);
                    MySharedPreferenceUtil.saveGTToken(UserSettingActivity.this, "0");
                    break;
                case STOP_DIALOG:
                    stopProgressDialog();
                    break;

                case ERROR_RELATIONSHIP:
                    ToastUtils.showToast(mContext, "Abnormal binding relationship");
                    break;
                case BIND_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.userset_binding_fail));
                    break;

                // Setting "upload_iamgeurl" makes onStart prefer the local cache file from now on.
                // The displayed file is the cropped image; the upload sent the File that
                // FileUtils.scal returned for it.
                case UPLOAD_HEADIMAGE_SUCCESS://上传头像图片成功
                    stopProgressDialog();
                    MySharedPreferenceUtil.putBoolean(mContext, "upload_iamgeurl", true);

                    File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                    String imageUri = "file://" + uHeadFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(imageUri, aus_touxiang_civ);
                    break;

                // Clearing the flag makes onStart fall back to the stored URL for the login type.
                case UPLOAD_HEADIMAGE_FAILURE://上传头像图片失败
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    MySharedPreferenceUtil.putBoolean(mContext, "upload_iamgeurl", false);
                    break;

                // Reached by messages whose what is 0, which carry code and json in their data
                // Bundle. getData never returns null, so a message without that Bundle yields code
                // 0 and a null json.
                default:
                    Bundle b = msg.getData();
                    int code = b.getInt("code");
                    String json = b.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }
        }
    };


    /**
     * QQ login result. It reads openid, access_token and expires_in, turns the lifetime in seconds
     * into an absolute time in milliseconds, and starts the bind. For example, expires_in
     * "7776000" at clock T gives T + 7776000000. A missing key throws JSONException, and no bind
     * is sent.
     */
    IUiListener listener1 = new BaseUiListener() {
        @Override
        public void doComplete(JSONObject values) {
            try {
                qqOpenId = values.getString("openid");
                qqAccessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                String mExpires = (System.currentTimeMillis() + Long.parseLong(expires) * 1000) + "";
                qqExpiresIn = mExpires;
                doQQBind(qqOpenId, qqAccessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Logs in only when the Tencent session is not valid. With a valid session, the click only
     * logs out and no bind request is made.
     */
    public void onQQClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, SCOPE, listener1);
        } else {
            mTencent.logout(this);
        }
    }

            /**
             * Every result is first offered to the QQ and Weibo SDK handlers. Then, only on
             * RESULT_OK, it is dispatched by request code: 1 for camera, 2 for gallery, 3 for a
             * finished crop, 1000 for a bound phone and 1002 for a changed nickname.
             */
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // QQ登录回调的请求码
                if (requestCode == 11101 || requestCode == 10102) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, listener1);
        }
                // mTencent and Mssohandler stay null until their row is first clicked. Once set,
                // every later result, including avatar and bind-screen results, is passed to them
                // as well.
                if (mTencent != null) {
                    mTencent.onActivityResult(requestCode, resultCode, data);
                }
                if (Mssohandler != null) {
                    Mssohandler.authorizeCallBack(requestCode, resultCode, data);
                }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote to the cache file, so that file is both the crop input and
                    // the crop output.
                    final File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                    Uri saveUri = Uri.fromFile(uHeadFile);
                    startPhotoZoom(saveUri, saveUri);
                    break;
                case 2:
                    File headFile = FileUtils.getUserHeadCache(mContext, accountName);
                    Uri savUri = Uri.fromFile(headFile);
                    Uri uri = null;
                    // Without a returned Intent there is no picked image, so no crop starts. The
                    // cropped result is written to the cache file either way.
                    if (data != null) {
                        uri = data.getData();
                        startPhotoZoom(uri, savUri);
                    }
                    break;
                case 3:
                    // The spinner is shown here on the main thread before the upload thread
                    // starts. Each message sent below is handled by a branch that calls
                    // stopProgressDialog.
                    startProgressDialog();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String rParams = ParamsForm.getUploadHeadPhotoParams(userid, authkey);
                            LogTools.d("api", "上传头像--rParams:" + rParams);
                            okHttpHelper.post("https://api.camhub.example/avatar/token", rParams, new BaseCallback() {

                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "上传头像--onFailure");
                                    rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                }

                                @Override
                                public void onResponse(int code, final String json) {
                                    LogTools.d("api", "上传头像-- code:" + code + ",json:" + json);
                                    switch (code) {
                                        case 200:
                                            try {
                                                final JSONObject jsonObject = new JSONObject(json);
                                                uptoken = jsonObject.getString("token");
                                                // The object name is the MD5 of userid plus ".jpg",
                                                // so every upload for the same user reuses one name.
                                                final String fileName = EncryptionUtils.MD5(userid) + ".jpg";
                                                final File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                                // The cropped cache file is passed through
                                                // FileUtils.scal, and the File it returns is what
                                                // the upload manager sends.
                                                File scal = FileUtils.scal(Uri.fromFile(uHeadFile));
                                                UploadManager uploadManager = new UploadManager();
                                                uploadManager.put(scal, fileName, uptoken,
                                                        new UpCompletionHandler() {

                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                                LogTools.d("api", "qiniu -- code:" + info.statusCode + ",info.String:" + info.toString() + ",key:" + key);
                                                                // Only info.isOK counts as success. Any other upload
                                                                // outcome clears the upload flag through
                                                                // UPLOAD_HEADIMAGE_FAILURE.
                                                                if (info.isOK()) {
                                                                    rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_SUCCESS);
                                                                } else {
                                                                    rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                                                }
                                                            }
                                                        }, null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        // Any token-request code other than 200 is treated as an
                                        // upload failure, and so is a transport failure.
                                        default:
                                            rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                            break;
                                    }
                                }
                            });
                        }
                    }).start();

                    break;

                case 1000://绑定手机号
                    // Takes the new number from the "bindPhone" extra and stores it under
                    // "phonebound". It is masked with StringUtils.hintPhone, not the inline mask
                    // used for profile data.
                    String phone = data.getStringExtra("bindPhone");
                    MySharedPreferenceUtil.putString(this, "phonebound", phone);
                    userInfo.setPhone(phone);
                    aus_phone_bind_tv.setText(StringUtils.hintPhone(phone));
                    aus_phone_bound_status_tv.setText(R.string.already_bind);
                    aus_phone_bound_status_iv.setImageResource(R.drawable.set_yesbind);

                    break;

                case 1002:
                    // After updating the view, UserInfo and "linkname", a registered
                    // logIconInterface is told to change through changeLog.
                    String nickname = data.getStringExtra("name");
                    aus_nickname_tv.setText(nickname);
                    userInfo.setName(nickname);
                    MySharedPreferenceUtil.putString(this, "linkname", nickname);
                    if (logIconInterface != null) {
                        logIconInterface.changeLog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the system crop activity for a square 170 by 170 JPEG written to saveUri. Because
     * return-data is false, no bitmap comes back in the Intent. The result arrives as request 3,
     * which always uploads from the cache path, and both callers pass that file as saveUri.
     */
    public void startPhotoZoom(Uri uri, Uri saveUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 170);
        intent.putExtra("outputY", 170);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        startActivityForResult(intent, 3);
    }

    /**
     * Redirect address given to the Weibo AuthInfo.
     */
    private static final String REDIRECT_URL = "http://app.camhub.example";
    /**
     * Comma-separated permission list requested by the QQ login in onQQClickLogin.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info," +
            "get_intimate_friends_weibo,match_nick_tips_weibo";

    /**
     * Comma-separated Weibo permission list passed to AuthInfo on each Weibo click.
     */
    public static final String expires_in2 = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";
    /**
     * Weibo login state. token, webExpires_in and sinauid are filled in
     * AuthDialogListener.onComplete.
     */
    private AuthInfo mAuthInfo;
    private String sinauid;
    private String webExpires_in;
    private String token;
    private SsoHandler Mssohandler;
    /**
     * Static, so the listener and the last Weibo token are shared by all instances and outlive
     * this activity.
     */
    public static MyChangeLogIconInterface logIconInterface;
    public static Oauth2AccessToken accToken;

    /**
     * Avatar URLs read from preferences in onStart, one per login type.
     */
    private String normalImageUrl;
    private String qqImageUrl;
    private String sinaImageUrl;

    /**
     * Weibo authorization callback. Only onComplete acts; errors and cancels do nothing, so no
     * bind or toast follows them.
     */
    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            token = values.getString("access_token");
            webExpires_in = values.getString("expires_in");
            sinauid = values.getString("uid");
            // The Weibo token and its expiry string are wrapped in the static accToken before the
            // bind request.
            accToken = new Oauth2AccessToken(token, webExpires_in);
            doSinaBind(sinauid, token);
        }

        @Override
        public void onWeiboException(WeiboException paramWeiboException) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Same request form as doQQBind, built with the same parameter helper, but posting the Weibo
     * uid and token. Unlike QQ, unlisted codes go to rHandler's default branch with the code and
     * body instead of the bind-failure toast.
     */
    private void doSinaBind(String sinauid, String token) {
        LogTools.d("api", "绑定SINA -- userid:" + userid + ",openId:" + sinauid);
        java.lang.String rParams = ParamsForm.getBindQQParams(userid, authkey, sinauid, token);
        okHttpHelper.post("https://api.camhub.example/binding/SINA", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "绑定SINA -- onFailure");
                rHandler.sendEmptyMessage(BIND_FAILURE);
            }

            @Override
            public void onResponse(int code, final String json) {
                LogTools.d("api", "绑定SINA -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(SINA_BIND_SUCCESS);
                        break;
                    case 401:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String client_name = jsonObject.getString("client_name");
                            String last_time = jsonObject.getString("last_time");
                            ForcedLogoutDialog forcedDialog = new ForcedLogoutDialog(mContext);
                            forcedDialog.showDialog(last_time, client_name); // 被迫下线提示
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(ALREADY_BIND);
                        break;

                    default:
                        Message msg = rHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("code", code);
                        b.putString("json", json);
                        msg.setData(b);
                        msg.sendToTarget();
                        break;
                }
            }
        });
    }


    // 拍照或从相册选择头像
    protected void cameraSwitch(boolean isCamera) {
        // The old cache file is deleted first. If the user then backs out, onStart finds no cache
        // file and loads nothing from it even when "upload_iamgeurl" is set.
        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
        uHeadFile.delete();
        if (isCamera) {
            // The camera writes straight to the cache file, and its result comes back as request
            // 1.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uHeadFile));
            startActivityForResult(intent, 1);

        } else {
            // The gallery picker is filtered to images in external storage, and its result comes
            // back as request 2 with the picked URI in data.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }
    }

    //提示框头像设置选择框
    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each button first dismisses the picker through the touXiangDialog field set when the
            // dialog was opened.
            switch (v.getId()) {
                case R.id.btn_user_pop_camera1:
                    touXiangDialog.dismiss();
                    cameraSwitch(true);
                    break;
                case R.id.btn_user_pop_gre1:
                    touXiangDialog.dismiss();
                    cameraSwitch(false);
                    break;
                case R.id.btn_cancel1:
                    touXiangDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Avatar source picker, placed at the bottom of the window by onClick before show. onCreate
     * sets the layout and animation and gives each of the three buttons its own MyOnclickListener.
     */
    public class TouXiangDialog extends Dialog {
        private Context mcontext;

        public TouXiangDialog(Context context, int theme) {
            super(context, theme);
            mcontext = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.userinfo_set_pop);

            Button btnCamera = (Button) this.findViewById(R.id.btn_user_pop_camera1);
            Button btnGer = (Button) this.findViewById(R.id.btn_user_pop_gre1);
            Button btnCancel = (Button) this.findViewById(R.id.btn_cancel1);

            // 自定义动画
            this.getWindow().setWindowAnimations(R.style.AnimationPreview);

            //拍照
            btnCamera.setOnClickListener(new MyOnclickListener());
            //从相册选择
            btnGer.setOnClickListener(new MyOnclickListener());
            //取消设置
            btnCancel.setOnClickListener(new MyOnclickListener());
        }
    }

    /**
     * Creates the dialog lazily with timeout argument 0 and this activity as the timeout listener.
     * Repeated starts show the same instance until stopProgressDialog clears it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 0, this);
        }

        progressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so the next start builds a new dialog. With no dialog, the
     * call does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Timeout callback from CustomProgressDialog; it takes no action here.
     */
    @Override
    public void onTimeOut(Dialog d) {

    }

    /**
     * Stores the listener in the static logIconInterface, which nickname changes notify. It is
     * shared by all instances and held after this activity finishes.
     */
    public static void setMyChangeLogIconInterface(MyChangeLogIconInterface myLogIconInterface) {
        logIconInterface = myLogIconInterface;
    }

    /**
     * Runs on the thread started from the exit confirmation. 200 leads to the full local sign-out
     * in rHandler, and 401 stops the spinner and shows the forced-logout dialog. 601 offers
     * sign-out through SwitchOperateDialog, and other codes or a transport failure show a
     * connection-failure toast.
     */
    private void doExit() {
        String rParams = ParamsForm.getExitLoginParams(userid, authkey);
        LogTools.d("api", "退出登录参数 -- rParams:" + rParams);
        okHttpHelper.post("https://api.camhub.example/logout", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "退出登录：onFailure");
                rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
            }

            @Override
            public void onResponse(int code, final String json) {
                LogTools.d("api", "退出登录：code" + code + ",json" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(EXIT_LOGIN_SUCCESS);
                        break;
                    case 401:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String client_name = jsonObject.getString("client_name");
                            String last_time = jsonObject.getString("last_time");
                            rHandler.sendEmptyMessage(STOP_DIALOG);
                            ForcedLogoutDialog forcedDialog = new ForcedLogoutDialog(mContext);
                            forcedDialog.showDialog(last_time, client_name); // 被迫下线提示
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;

                    case 601:
                        SwitchOperateDialog switchOperateDialog = new SwitchOperateDialog(mContext);
                        switchOperateDialog.showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;

                    default:
                        rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
                        break;
                }
            }
        });
    }


    /**
     * Adapts the QQ SDK callback. onComplete casts the response to JSONObject and hands it to
     * doComplete, which listener1 overrides, while the base doComplete only logs. onError and
     * onCancel do nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            LogTools.e("doComplete11111:" + values.toString());

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

    }
}
