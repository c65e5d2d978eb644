/*
 * Binds or changes the account's email address through a web API. initValues loads the user id
 * from shared preferences and the last login token from LoginTokenDB, and reads type (1 bind, 2
 * change); the send button checks the address and calls bindEmail, whose HTTP callback turns the
 * status code into a message for rHandler. On success rHandler stores the address as RESULT_OK
 * data and finishes, and the calling screens read it under the bindEmail key.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

public class UBindEmailActivity extends GlobalActivity implements View.OnClickListener {

	private static final String TAG = "UBindEmailActivity";
	private Context mContext;
	private RelativeLayout abe_back_relative;
	private TextView abe_title_tv;
	private EditText abe_email_et;
	private Button abe_send_btn;

	/**
	 * What codes for rHandler; a message with what 0 falls to its default branch, which shows the
	 * raw code and body.
	 */
	private final int BIND_EMAIL_FAILURE = 1000;
	private final int BIND_EMAIL_SUCCESS = 1001;
	private final int EMAIL_ALREADY_BIND = 1002;
	private String authkey;
	private String userid;
	private LoginTokenDB loginDB;
	private int type;
	private String emailBind;
	private String bindEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		mContext = this;

		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		abe_back_relative = (RelativeLayout) findViewById(R.id.abe_back_relative);
		abe_title_tv = (TextView) findViewById(R.id.abe_title_tv);
		abe_send_btn = (Button) findViewById(R.id.abe_send_btn);
		abe_email_et = (EditText) findViewById(R.id.abe_email_et);
	}

	private void initValues() {
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");

		loginDB = new LoginTokenDB(getApplicationContext());
		// The database stays open only long enough to read the token that later goes into the
		// bindEmail request; the lookup uses a fixed string plus the saved account name.
		loginDB.open();
		authkey = loginDB.getLastLoginToken("dralenex", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
		loginDB.close();

		Intent intent = getIntent();
		// A missing type reads as 0, which leaves the layout's title and makes the send button do
		// nothing after its checks.
		type = intent.getIntExtra("type", 0); // 1:绑定邮箱，2：修改绑定邮箱
		if (type == 1) {
			abe_title_tv.setText(getString(R.string.email_bind));// 绑定邮箱
		} else if (type == 2) {
			abe_title_tv.setText(getString(R.string.change_email_bind)); // 修改邮箱
			emailBind = intent.getStringExtra("emailBind");
		}
	}

	private void initListener() {
		abe_back_relative.setOnClickListener(this);
		abe_send_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abe_back_relative:
			finish();
			break;
		case R.id.abe_send_btn:
			// Checks run in order: empty, bad format, then, for a change only, same as the bound
			// address; the first failure toasts and stops.
			bindEmail = abe_email_et.getText().toString().trim();
			if (StringUtils.isEmpty(bindEmail)) {
				ToastUtils.showToast(mContext, R.string.emailempty);// 邮箱为空
				return;
			} else if (!StringUtils.emailFormat(bindEmail)) {
				ToastUtils.showToast(mContext, R.string.userset_mail_geshi);// 邮箱格式不正确
				return;
			} else {
				if (type == 1) {// 绑定邮箱
					bindEmail(bindEmail);
				} else if (type == 2) {// 修改邮箱
					if (StringUtils.isEquals(bindEmail, emailBind)) {
						ToastUtils.showToast(mContext, R.string.userset_mail_did);// 跟之前的邮箱相同
						return;
					}
					bindEmail(bindEmail);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 绑定邮箱 */
	private void bindEmail(String email) {
		String rParams = ParamsForm.getBindEmailParams(userid, authkey, email, LanguageUtil.getCurrent());
		LogTools.d("api:", "绑定邮箱 -- userid:" + userid + ",email:" + email);
		OkHttpHelper.getInstance().post("https://api.vendor.example/binding/email", rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api:", "绑定邮箱 -- onFailure");
				rHandler.sendEmptyMessage(BIND_EMAIL_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api:", "绑定邮箱 -- code:" + code + ",json:" + json);
				// 200 succeeds; 401 shows ForcedLogoutDialog with client_name and last_time from
				// the body, and a body missing either field is only logged; 403 means the address
				// is already bound.
				switch (code) {
				case 200:
					rHandler.sendEmptyMessage(BIND_EMAIL_SUCCESS);
					break;
				case 401:
					try {
						JSONObject jsonObject = new JSONObject(json);
						String client_name = jsonObject.getString("client_name");
						String last_time = jsonObject.getString("last_time");
						new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 403: // 绑定的邮箱已经存在
					rHandler.sendEmptyMessage(EMAIL_ALREADY_BIND);
					break;
				// Other codes post a failure message and also a second message with what 0
				// carrying code and json, which rHandler's default branch shows; a 500 thus gives
				// two toasts.
				default:
					rHandler.sendEmptyMessage(BIND_EMAIL_FAILURE);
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

	/** 处理网络请求返回数据的handler */
	protected Handler rHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case BIND_EMAIL_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.send_error));
				break;
			case BIND_EMAIL_SUCCESS:
				ToastUtils.showToast(mContext, R.string.send_suc);
				setBackData();
				finish();
				break;
			case EMAIL_ALREADY_BIND:
				ToastUtils.showToast(mContext, R.string.userset_mail_did);// 跟之前的邮箱相同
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

	/**
	 * Puts the entered address under bindEmail with RESULT_OK; it must run before finish so the
	 * caller receives it.
	 */
	private void setBackData() {
		Intent it = new Intent();
		it.putExtra("bindEmail", bindEmail);
		setResult(-1, it);
	}

}
