/*
 * Shows a full-screen notice that the account was signed in on another client and lets the user
 * either log in again with the stored credentials or sign out. A relogin click hides this notice,
 * shows a progress ring and posts the login request; the network callback hands the outcome to
 * rHandler as a message code. On success rHandler stores the new authkey in LoginData, preferences
 * and LoginTokenDB, starts the P2P server, triggers push registration and uploads two push tokens.
 * userid and loginResultNew are filled by startReLogin and its callback and read later by
 * rHandler, so the success branch relies on that request having run first.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.client.R;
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
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

public class ForcedLogoutDialog extends Dialog implements
        View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener {
    private static final String TAG = "ForcedLogoutDialog";
    private Context mContext;
    private TextView dfl_hint_tv;
    private Button dfl_relogin_btn, dfl_back_login_btn;
    private String accountPwd, time, clientName, accountName, userid;
    private LoginTokenDB loginDB;
    private String loginResultNew;
    private CustomProgressDialog LoginProgressDialog;
    /**
     * Message codes sent from the login callback to rHandler; any other code falls to the default
     * toast branch.
     */
    private final int NORMAL_LOGIN_FAILURE = 1000;
    private final int NORMAL_LOGIN_SUCCESS = 1001;
    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * dialog; any message sent to it calls the static regisPush hook there.
     */
    private Handler regisXGpush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IHomeMainActivity.regisPush.regisPush();
        }
    };

    /**
     * Receives the login outcome from the network callback and does the UI, preference and
     * database work on the looper of the dialog-creating thread. It overrides dispatchMessage, so
     * it handles each message directly.
     */
    protected Handler rHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case NORMAL_LOGIN_FAILURE://登录失败
                    // Both result branches close the progress ring first; the default branch does
                    // not, so an unknown code leaves the ring showing.
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));
                    break;
                case NORMAL_LOGIN_SUCCESS://登录成功
                    stopProgressDialog();
                    // An empty authkey skips all storing and push registration; the user only sees
                    // the ring close.
                    if (loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                        MySharedPreferenceUtil.putString(mContext, "accountname", accountName);
                        MySharedPreferenceUtil.putString(mContext, "userid", userid);

                        // lastToken holds the authkey just assigned, so the branch below saves a
                        // first row when the server returned "0" and otherwise updates the row
                        // stored for this account.
                        String lastToken = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                        LoginData.LOGIN_SUCESS_USERNAME = accountName;
                        // The database is opened and closed around each use, here and in
                        // startReLogin.
                        loginDB.open();
                        if (lastToken.equals("0")) {
                            loginDB.saveFristLoginToken("dralenex", accountName, loginResultNew);
                        } else {
                            loginDB.updateLastLoginToken("dralenex", accountName, loginResultNew);
                        }
                        loginDB.close();
                        InitP2PServer.startin(1);
                        regisXGpush.sendEmptyMessage(1);
                        //此处提交token给服务器
                        if (loginResultNew != null && !"-1".equals(loginResultNew)) {
                            //个推
                            String getu_token = PushManager.getInstance().getClientid(mContext);
                            // The push client id, user id, OEM id and new authkey form the request
                            // to the push token endpoint; the client id is saved locally only once
                            // a response of any status arrives, not on failure.
                            String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, Custom.oemid, getu_token);
                            LogTools.d("api", "push token tParams");
                            OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "push token tParams fail");
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "push token tParams" + code + json);
                                    MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
                                }
                            });
                            //阿里
                            CloudPushService pushService = PushServiceFactory.getCloudPushService();
                            // The same endpoint then receives a second form built from the
                            // CloudPushService device id; its reply is only logged.
                            String ali_push_token = pushService.getDeviceId();
                            String aliParams = ParamsForm.setPushAliTokenParams(loginResultNew, userid, Custom.oemid, ali_push_token);
                            LogTools.d("api", "ali token -- aliParams");
                            OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", aliParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "ali -- onFailure");
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "ali token -- code:" + code + ",json:" + json);
                                }
                            });
                        }
                    }
                    break;
                // Shows the failure toast without closing the progress ring.
                default:
                    ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };

    /**
     * setContentView must come before initViews, which looks the views up in that layout, and
     * initListeners needs the buttons initViews found. Touching outside does not close the dialog,
     * so the user has to pick a button.
     */
    public ForcedLogoutDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_forced_logout);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
        /*设置显示动画*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f; // 设置本身透明度
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dfl_hint_tv = (TextView) findViewById(R.id.dfl_hint_tv);
        dfl_relogin_btn = (Button) findViewById(R.id.dfl_relogin_btn);
        dfl_back_login_btn = (Button) findViewById(R.id.dfl_back_login_btn);
    }

    /**
     * The password is read once, at construction, and reused by every relogin; accountName falls
     * back to "-1" when none is stored.
     */
    private void initValues() {
        loginDB = new LoginTokenDB(mContext);
        accountPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "-1");
        LogTools.d("api", "ForcedLogoutDialog -- 帐号:" + accountName);
        if (!accountName.equals("-1")) {
        }
    }

    private void initListeners() {
        dfl_relogin_btn.setOnClickListener(this);
        dfl_back_login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dfl_relogin_btn://重新登录
                // Relogin hides this notice before the ring appears; on failure only a toast
                // follows.
                cancelDialog();
                startProgressDialog();
                startReLogin();
                break;
            case R.id.dfl_back_login_btn://返回登录页面
                cancelDialog();
                // The firstUID flag is stored as true when isRueeLanguage reports true and false
                // otherwise, before SignOut is called with true as its second argument.
                if (LanguageUtil.isRueeLanguage()) {
                    MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
                } else {
                    MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
                }
                BridgeService.SignOut(mContext, true);
                break;
            default:
                break;
        }
    }

    //重新登录
    private void startReLogin() {
        loginDB.open();
        loginDB.getLastLoginToken("dralenex", accountName);
        loginDB.close();
        String client_uuid = LoginData.getDeviceUUID(mContext);
        String client_Model = LoginData.getDeviceInfo(mContext);
        // userid comes from preferences, default empty, and is kept in the field so the success
        // branch of rHandler saves the same value.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // The device model fills two parameters, next to the UUID, the stored password and the
        // current language.
        String rParams = ParamsForm.getNormalLoginParams(userid, accountPwd, client_uuid, client_Model, client_Model, LanguageUtil.getCurrent());
        OkHttpHelper.getInstance().post("https://api.vendor.example/login/common", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "普通登录 -- onFailure");
                rHandler.sendEmptyMessage(NORMAL_LOGIN_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "普通登录 -- code:" + code);
                switch (code) {
                    // Only status 200 is parsed; every other code is reported as a login failure.
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // loginResultNew is set before the message is sent, so rHandler reads
                            // the new key. If the body is not JSON or has no authkey, the
                            // exception is only printed and no message goes out, so the ring stays
                            // up.
                            loginResultNew = jsonObject.getString("authkey");
                            rHandler.sendEmptyMessage(NORMAL_LOGIN_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        rHandler.sendEmptyMessage(NORMAL_LOGIN_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Cancels only while showing, so calling it on a hidden dialog does nothing.
     */
    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * Stores the sign-in time and client name before show() builds the hint text from clientName.
     */
    public void showDialog(String time, String clientName) {
        this.time = time;
        this.clientName = clientName;
        LogTools.d("api","showDialog -- time:" + time + ",clientName:" + clientName);
        show();
    }

    @Override
    public void show() {
        // The hint is rebuilt on every show: tips1, then the client name followed by tips3, then
        // tips4, passed through BridgeService.ToDBC. If show() runs before showDialog, clientName
        // is null and string concatenation puts "null" into the text.
        super.show();
        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getString(R.string.message_notify_offline_tips1));
        sb.append(clientName + mContext.getString(R.string.message_notify_offline_tips3));
        sb.append(mContext.getString(R.string.message_notify_offline_tips4));
        dfl_hint_tv.setText(BridgeService.ToDBC(sb.toString()));
    }

    //加载环
    private void startProgressDialog() {
        // The ring is created lazily with this dialog as its timeout listener; stopProgressDialog
        // drops the reference, so each relogin gets a new ring.
        if (LoginProgressDialog == null) {
            LoginProgressDialog = CustomProgressDialog.createDialog(mContext, 0, this);
        }
        LoginProgressDialog.show();
    }

    //关闭环
    private void stopProgressDialog() {
        if (LoginProgressDialog != null) {
            LoginProgressDialog.dismiss();
            LoginProgressDialog = null;
        }
    }

    /**
     * Timeout notices from the ring arrive here and change nothing, so the ring stays until
     * rHandler stops it.
     */
    @Override
    public void onTimeOut(Dialog dialog) {

    }

}
