/*
 * Resets an account password using an email and name taken from the launching intent, plus a new
 * password and a code typed into two fields. The input is checked locally, then a "forgotPwd"
 * request is sent through WebData on a background thread. The reply's ret/errcode pair is mapped
 * to message 0, 1 or 2, and messageHandler turns that message into a toast on the main thread. A
 * show-password checkbox switches the password field between masked and plain text and stores its
 * state under the "FindPwd" preference, so the next visit opens the same way. pg is created in
 * onCreate, and the click and validation paths rely on it existing.
 */
package vstc.AVUSA.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

public class BForgetPwdActivity extends GlobalActivity implements View.OnTouchListener,
        View.OnClickListener {
    /**
     * userPwd holds the new password; extelMessage holds the code that goes with the request.
     */
    private EditText userPwd, extelMessage;
    private TextView descriptionadd;
    private ImageView back;
    private TextView next;
    private ProgressDialog pg = null;
    /**
     * Set by getData from the "email" and "name" intent extras; either is null when its extra is
     * absent.
     */
    private String email, name;
    /**
     * Re-read and trimmed by getDate each time validation runs, so they always reflect the fields
     * at that moment.
     */
    private String pwd, code;
    private CheckBox cb_show_newpwd;
    Handler NetFaileHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(BForgetPwdActivity.this, getString(R.string.net_connection_faile), Toast.LENGTH_LONG).show();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        BaseApplication.getInstance().addActivity(this);
        getData();
        findView();

        // Created once here. booleanIsEmpty shows it, the worker thread dismisses it, and onClick
        // clears a leftover one before leaving or retrying.
        pg = new ProgressDialog(this);
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.setMessage(getText(R.string.forget_pwd_startgot));

    }

    private void getData() {
        Intent it = getIntent();
        email = it.getStringExtra("email");
        name = it.getStringExtra("name");

    }

    private void findView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        cb_show_newpwd = (CheckBox) findViewById(R.id.cb_show_newpwd);
        userPwd = (EditText) findViewById(R.id.registerpwd);
        extelMessage = (EditText) findViewById(R.id.registeremail);

        // Restores the last choice; the default false starts the field masked.
        boolean ifshowpwd = MySharedPreferenceUtil.getBoolean(this, "FindPwd", false);
        if (ifshowpwd) {
            cb_show_newpwd.setChecked(true);
            userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            cb_show_newpwd.setChecked(false);
            userPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Each toggle writes the new state back, so it persists after the activity closes.
        cb_show_newpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean b) {
                if (b) {
                    MySharedPreferenceUtil.putBoolean(BForgetPwdActivity.this, "FindPwd", true);
                    userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    MySharedPreferenceUtil.putBoolean(BForgetPwdActivity.this, "FindPwd", false);
                }

            }
        });

    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and stops: empty, then
     * shorter than 6, then not alphanumeric, then an empty code. Example: "abc12" shows shortpwd,
     * "abc 123" shows pwdwrong, and "abc123" with an empty code shows register_tel_code_wrong.
     */
    private void booleanIsEmpty() {
        getDate();
        if ("".equals(pwd) || pwd == null) {
            showdialog(R.string.pwdempty);
        } else if (pwd.toString().length() < 6) {
            showdialog(R.string.shortpwd);
        } else if (!pwd.matches("^[A-Za-z0-9]+$")) {
            showdialog(R.string.pwdwrong);
        } else if (!"".equals(code) && code != null) {
            pg.show();
            new Thread() {
                public void run() {

                    // Order is action name, OEM id, email, new password, code, then check key; the
                    // action name is also passed separately to WebData.
                    String[] param = new String[]{"forgotPwd", Custom.oemid, email, pwd, code, "YOUR_CHECK_KEY"};

                    String result = WebData.sendHttpMessge("forgotPwd", param);

                    // Dismissed before parsing, so the spinner clears even when the result is
                    // empty; a null or empty result shows no toast at all.
                    if (pg.isShowing()) {
                        pg.dismiss();
                    }

                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            int ret = obj.optInt("ret");
                            int errcode = obj.optInt("errcode");

                            // optInt returns 0 for a missing key, so a JSON reply without ret and
                            // errcode counts as success. ret 4 with errcode 46 maps to message 1,
                            // and any other pair maps to message 2.
                            if (ret == 0 && errcode == 0) {
                                messageHandler.sendEmptyMessage(0);

                                // The success message is posted before finish, so the toast still
                                // appears; it uses the application context.
                                finish();
                            } else if (ret == 4 && errcode == 46) {
                                messageHandler.sendEmptyMessage(1);
                            } else {
                                messageHandler.sendEmptyMessage(2);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        } else {
            showdialog(R.string.register_tel_code_wrong);
        }
    }

    /**
     * Trimming means leading or trailing spaces do not count toward the 6-character minimum.
     */
    void getDate() {
        pwd = userPwd.getText().toString().trim();
        code = extelMessage.getText().toString().trim();
    }

    /**
     * Shows a one-button alert for a string resource id; OK only closes the dialog.
     */
    public void showdialog(int id) {// 提示消息
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(id).setPositiveButton(R.string.str_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN. Returning false lets the touch carry on to other listeners.
        if (event.getAction() == 0) {
            switch (v.getId()) {
                case R.id.submit:
                    booleanIsEmpty();

                    break;
                case R.id.Cancel:
                    finish();

                    overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                    break;
            }
        }
        return false;
    }

    /**
     * Created on the main thread, so the worker thread can post results here for toasts. Its what
     * codes are 0 for success, 1 for ret 4/errcode 46 and 2 for any other reply.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getsuccess), Toast.LENGTH_LONG).show();
                    break;
                }
                case 1: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getfaile), Toast.LENGTH_LONG).show();
                    break;
                }
                case 2: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getwrong), Toast.LENGTH_LONG).show();
                    break;
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The spinner is closed before finishing, so no dialog stays attached to a
                // finished activity.
                if (pg.isShowing()) {
                    pg.dismiss();
                }
                finish();
                break;
            case R.id.next:
                // A spinner from an earlier attempt is cleared before validation possibly shows it
                // again.
                if (pg.isShowing()) {
                    pg.dismiss();
                }
                booleanIsEmpty();
                break;

            default:
                break;
        }
    }
}
