/*
 * Requests a password-recovery email for an address typed by the user. The address is trimmed and
 * checked for emptiness and format, then findAccountPwd runs on a new thread and posts it with the
 * current language through OkHttpHelper. The callback turns the HTTP outcome into a what code on
 * rHandler, which shows a toast on the main thread and closes the screen on success.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

public class BForgetPwdTipActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * What codes shared by the HTTP callback and rHandler. Any other code, including the default 0
     * from obtainMessage, falls to the logging branch.
     */
    private final int FIND_ACCOUNTPWD_FAILURE = 1000;
    private final int FIND_ACCOUNTPWD_SUCCESS = 1001;
    private final int EMAIL_NOT_BIND = 1002;
    private RelativeLayout back;
    private Button next;
    private EditText email_et;
    private String bindEmail;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_tip);
        BaseApplication.getInstance().addActivity(this);
        mContext = BForgetPwdTipActivity.this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        next = (Button) findViewById(R.id.next);
        email_et = (EditText) findViewById(R.id.email_et);
    }

    private void initValues() {

    }

    private void initListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                bindEmail = email_et.getText().toString().trim();
                if (StringUtils.isEmpty(bindEmail)) {
                    ToastUtils.showToast(mContext, R.string.forget_pwd_nullmail);
                    return;
                }
                if (!StringUtils.emailFormat(bindEmail)) {
                    ToastUtils.showToast(mContext, R.string.userset_mail_geshi);
                    return;
                }
                // The request runs off the UI thread, and each tap that passes validation starts
                // its own request.
                new Thread() {
                    public void run() {
                        findAccountPwd(bindEmail);
                    }
                }.start();

                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, where the worker's results arrive for toasts and finish().
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FIND_ACCOUNTPWD_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.forget_pwd_getfaile));
                    break;
                case FIND_ACCOUNTPWD_SUCCESS:
                    ToastUtils.showToast(mContext, getString(R.string.send_suc));
                    finish();
                    break;
                case EMAIL_NOT_BIND:
                    ToastUtils.showToast(mContext, getString(R.string.email_not_bind));
                    break;
                default:
                    // Messages without data return an empty Bundle here, so code reads as 0 and
                    // json as null.
                    Bundle b = msg.getData();
                    int code = b.getInt("code");
                    String json = b.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }

        }
    };

    /**
     * 通过邮箱找回密码
     */

    private void findAccountPwd(String email) {
        // The body carries the address and the current language code.
        String rParams = ParamsForm.getForgetPwdEmailParams(email, LanguageUtil.getCurrent());

        OkHttpHelper.getInstance().post("https://api.vendor.example/retrieve/email", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Transport-level failures share the toast used for unexpected status codes.
                LogTools.d("api:", "通过邮箱找回密码 -- onFailure");
                rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api:", "通过邮箱找回密码 -- code:" + code + ",json:" + json);
                // 200 means sent, 404 means the address is not bound. Any other status, such as
                // 500, sends two messages: the failure toast, then a what-0 message carrying code
                // and body that lands in the default branch and calls showRequestLog.
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_SUCCESS);
                        break;
                    case 404:
                        rHandler.sendEmptyMessage(EMAIL_NOT_BIND);
                        break;
                    default:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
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

}
