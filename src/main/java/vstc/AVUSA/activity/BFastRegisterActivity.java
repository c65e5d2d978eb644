/*
 * Registers a new account from a user name and a password. When the password field gains focus, a
 * background request asks the server for the entered user's base info, and a 200 reply warns that
 * the name is taken. The register button validates the input, shows a spinner and posts the
 * registration on a worker thread. Both network callbacks report through rHandler, which dismisses
 * the spinner and shows the matching toast; on success the name and password go back to the caller
 * with RESULT_OK and the screen closes. The show-password choice persists under the "FastRegister"
 * preference.
 */
package vstc.AVUSA.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * AVUSA
 * vstc.AVUSA.activity
 * Description：快速注册页面
 */
public class BFastRegisterActivity extends GlobalActivity implements View.OnClickListener {

    private final static String TAG = BFastRegisterActivity.class.getSimpleName();

    /**
     * 注册返回
     */
    private RelativeLayout afr_back_relative;

    /**
     * "请输入您的用户名"
     */
    private EditText afg_account_et;

    /**
     * 输入密码
     */
    private EditText afr_password_et;

    /**
     * 是否显示密码
     */
    private CheckBox afr_showpwd_cb;

    /**
     * 注册
     */
    private Button afr_register_btn;

    /**
     * 点击注册按钮，表示同意《隐私声明》和《服务条款》
     */
    private CheckBox afr_privacy_cb;

    /**
     * 隐私声明
     */
    private TextView afr_privacy_tv;

    private Context mContext;

    /**
     * Message codes posted to rHandler; USER_EXISTS is sent both by the focus-time lookup and by a
     * 403 registration reply.
     */
    private static final int REGISTER_FAILURE = 1000;
    private static final int REGISTER_SUCCESS = 1001;
    private static final int USER_EXISTS = 1002;

    /**
     * 加载进度框
     */
    private ProgressDialog progressDialog = null;

    /**
     * Set from the input fields in doCommonUrl and doRegister, then read on worker threads and in
     * goBackActivity.
     */
    private String account;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        afr_back_relative = (RelativeLayout) findViewById(R.id.afr_back_relative);
        afg_account_et = (EditText) findViewById(R.id.afg_account_et);
        afr_password_et = (EditText) findViewById(R.id.afr_password_et);
        afr_showpwd_cb = (CheckBox) findViewById(R.id.afr_showpwd_cb);
        afr_register_btn = (Button) findViewById(R.id.afr_register_btn);
        afr_privacy_cb = (CheckBox) findViewById(R.id.afr_privacy_cb);
        afr_privacy_tv = (TextView) findViewById(R.id.afr_privacy_tv);
    }

    private void initValues() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.register_ok));

        // Restores the last show-password choice, so the checkbox and the field's masking agree
        // when the screen opens.
        if (MySharedPreferenceUtil.getBoolean(this, "FastRegister", false)) {
            afr_showpwd_cb.setChecked(true);
            afr_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            afr_showpwd_cb.setChecked(false);
            afr_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void initListener() {
        afr_back_relative.setOnClickListener(this);
        afr_register_btn.setOnClickListener(this);
        afr_privacy_tv.setOnClickListener(this);
        afr_showpwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice each time it changes, so initValues can restore it on the next
                // open.
                if (isChecked) {
                    MySharedPreferenceUtil.putBoolean(BFastRegisterActivity.this, "FastRegister", true);
                    afr_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    afr_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    MySharedPreferenceUtil.putBoolean(BFastRegisterActivity.this, "FastRegister", false);
                }
            }
        });
        afr_privacy_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the text colour changes here; doRegister itself checks isChecked and does
                // nothing while the box is unchecked.
                if (isChecked) {
                    afr_register_btn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    afr_register_btn.setTextColor(Color.parseColor("#b1b0b0"));
                }
            }
        });
        afr_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain starts a new thread, so repeated focus changes can send several
                // lookups.
                if (hasFocus) {
                    new Thread() {
                        @Override
                        public void run() {
                            doCommonUrl();
                        }
                    }.start();
                }
            }
        });
    }

    private void doCommonUrl() {
        // An empty name is still sent, because no check runs before this request.
        account = afg_account_et.getText().toString().trim();
        String rParams = ParamsForm.getUserBaseInfoParams(account);

        OkHttpHelper.getInstance().post("https://api.vendor.example/user/summary", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取用户基本信息：onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "获取用户基本信息：code:" + code + ",json:" + json);
                // Only a 200 reply is acted on; failures and other codes are logged and ignored.
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(USER_EXISTS);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.afr_back_relative:
                finish();
                break;
            case R.id.afr_register_btn:
                doRegister();
                break;
            case R.id.afr_privacy_tv:
                Intent pit = new Intent(this, BPrivacyPolicyActivity.class);
                startActivity(pit);
                break;
            default:
                break;
        }
    }

    private void doRegister() {
        account = afg_account_et.getText().toString().trim();
        pwd = afr_password_et.getText().toString().trim();
        // Checks run in this order: agreement box, empty name, empty password, name too short,
        // name too long, password too short. The first failing check shows its toast and stops;
        // the length limits live in StringUtils.
        if (afr_privacy_cb.isChecked()) {
            if (StringUtils.isEmpty(account)) {
                ToastUtils.showToast(mContext, getString(R.string.nameempty));
                return;
            } else if (StringUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mContext, getString(R.string.pwdempty));
                return;
            } else if (!StringUtils.isMatchShortLength(account)) {
                ToastUtils.showToast(mContext, getString(R.string.user_name_toolong));
                return;
            } else if (!StringUtils.isMatchLongLength(account)) {
                ToastUtils.showToast(mContext, getString(R.string.user_name_toolen));
                return;
            } else if (!StringUtils.isMatchShortLength(pwd)) {
                ToastUtils.showToast(mContext, getString(R.string.shortpwd));
                return;
            } else {
                // The spinner is shown on the UI thread before the request starts; rHandler
                // dismisses it when any result arrives.
                progressDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        startRegister();
                    }
                }.start();
            }
        } else {
            return;
        }
    }

    private void startRegister() {
        // A 200 reply means success and 403 means the name is taken; any other code or a transport
        // failure counts as a failed registration.
        String rParams = ParamsForm.getRegisterParams(account, pwd);

        OkHttpHelper.getInstance().post("https://api.vendor.example/register/normal", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "注册 -- onFailure");
                rHandler.sendEmptyMessage(REGISTER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "注册 -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(REGISTER_SUCCESS);
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(USER_EXISTS);
                        break;
                    default:
                        rHandler.sendEmptyMessage(REGISTER_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * callback messages are handled on the UI thread. dispatchMessage is overridden rather than
     * handleMessage, so every message, unknown codes included, first dismisses the spinner.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case REGISTER_FAILURE:
                    ToastUtils.showToast(mContext, getResources().getString(R.string.register_wrong));
                    break;
                case REGISTER_SUCCESS:
                    ToastUtils.showToast(mContext, getResources().getString(R.string.register_success));
                    goBackActivity();
                    break;
                case USER_EXISTS:
                    ToastUtils.showToast(mContext, getResources().getString(R.string.register_repeat));
                    break;
                default:
                    break;
            }
        }
    };

    private void goBackActivity() {
        // Hands the entered account and password back to the activity that started this one for a
        // result, then closes this screen.
        Intent it = new Intent();
        it.putExtra("account", account);
        it.putExtra("pwd", pwd);
        setResult(RESULT_OK, it);
        finish();
    }
}
