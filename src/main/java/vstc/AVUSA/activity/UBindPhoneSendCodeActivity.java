/*
 * Lets a signed-in user bind a phone number to the account, or replace the bound one, in two
 * steps. First it requests an SMS check code for the typed number, then it submits that code.
 * Network callbacks post message codes to rHandler, which shows toasts, runs the resend countdown
 * and, on success, finishes with a result. isRequest gates code requests so a new one cannot start
 * while another is pending or counting down. isRunThread keeps the countdown thread looping until
 * the handler, a bind 401 or onDestroy clears it.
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
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

/**
 * 账号绑定手机页
 */
public class UBindPhoneSendCodeActivity extends GlobalActivity implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout abpsc_back_relative;
	private TextView abpsc_title_tv;
	private EditText abpsc_phone_et;
	private Button abpsc_sendcode_btn;
	private EditText abpsc_code_et;
	private Button abpsc_next_btn;
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
	/**
	 * Gate for getCheckCode, where true means a new code may be requested. It is cleared when a
	 * request starts and set back on a failed or rejected send, on a 401, or when the countdown
	 * ends (TIME_FINISH). After a successful send it stays false for the whole 60-second
	 * countdown.
	 */
	private boolean isRequest = true;
	private LoginTokenDB loginDB;
	/**
	 * Login token for the saved account name, read once in initValues and sent with both requests.
	 */
	private String authkey;
	/**
	 * Any other value, including 0 when the extra is missing, leaves the title unset and makes the
	 * send-code button do nothing after validation.
	 */
	private int type;//1:绑定 2:修改手机
	/**
	 * Message codes for rHandler. They must stay distinct from TIME_HINT_WHAT, TIME_FINISH and 0,
	 * because obtainMessage without a code yields what 0, and that lands in the handler's default
	 * branch.
	 */
	private final int GET_CODE_FAILURE = 1000;
	private final int PHONE_ALREADY_BIND = 1001;
	private final int BIND_PHONE_FAILURE = 1002;
	private final int BIND_PHONE_SUCCESS = 1003;
	private final int ERROR_CHECKCODE = 1004;
	private final int SEND_SUCCESS = 1005;
	private final int SEND_FREQUENT = 1006;
	private static final int TIME_HINT_WHAT = 200;
	public static final int TIME_FINISH = -2000;
	/**
	 * Keeps tRunnable looping. SEND_SUCCESS sets it, and it is cleared by the handler at 60
	 * seconds, by send failures, by a bind 401 and in onDestroy.
	 */
	boolean isRunThread = false;
	private String userid;
	private String phoneNumber;
	/**
	 * Number already bound, passed in only for type 2 so that a code is not requested for the same
	 * number again.
	 */
	private String phoneBind;
	private String code;
	private static final String TAG = "UBindPhoneSendCodeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone_sendcode);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		abpsc_back_relative = (RelativeLayout) findViewById(R.id.abpsc_back_relative);
		abpsc_title_tv = (TextView) findViewById(R.id.abpsc_title_tv);
		abpsc_sendcode_btn = (Button) findViewById(R.id.abpsc_sendcode_btn);
		abpsc_phone_et = (EditText) findViewById(R.id.abpsc_phone_et);
		abpsc_next_btn = (Button) findViewById(R.id.abpsc_next_btn);
		abpsc_code_et = (EditText) findViewById(R.id.abpsc_code_et);
	}

	private void initValues() {
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		loginDB = new LoginTokenDB(getApplicationContext());
		// The token database is opened only for this lookup and closed again right after it.
		loginDB.open();
		authkey = loginDB.getLastLoginToken("dralenex",
				MySharedPreferenceUtil.getString(mContext, "accountname", ""));
		loginDB.close();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			abpsc_title_tv.setText(getString(R.string.userset_phone_bound));
		} else if (type == 2) {
			abpsc_title_tv.setText(getString(R.string.userset_bound_phone_change));
			phoneBind = intent.getStringExtra("phoneBind");
		}
	}

	private void initListener() {
		abpsc_back_relative.setOnClickListener(this);
		abpsc_sendcode_btn.setOnClickListener(this);
		abpsc_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abpsc_back_relative:
			finish();
			break;
		case R.id.abpsc_sendcode_btn:
			// phoneNumber is captured here, at send time. setBackData returns this value, so
			// editing the field after requesting a code does not change the number reported back.
			phoneNumber =abpsc_phone_et.getText().toString().trim();
			if (StringUtils.isEmpty(phoneNumber)) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.phoneempty));
			} else if (!StringUtils.telFormat(phoneNumber)) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.userset_phone_format));
			} else {
				if (type == 1) {
					getCheckCode(phoneNumber);
				} else if (type == 2) {
					if (StringUtils.isEquals(phoneNumber, phoneBind)) {
						// 与绑定手机相同
						ToastUtils.showToast(mContext, getResources().getString(R.string.this_phone_already_bind));
					}else {
						getCheckCode(phoneNumber);
					}
				}
			}
			break;
		case R.id.abpsc_next_btn:
			// Only emptiness is checked locally. The server decides whether the code is right,
			// answering with a 400 or a 401 whose msg is Checksum error when it is wrong.
			code =abpsc_code_et.getText().toString().trim();
			if (!StringUtils.isEmpty(code)) {
				bindPhone();
			}else {
				ToastUtils.showToast(mContext, getResources().getString(R.string.userset_code_edit));
			}
			break;
		

		default:
			break;
		}
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity, which
	 * is the main thread. Network callbacks and the countdown thread post here so widget changes
	 * happen on that thread.
	 */
	protected Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE_FAILURE:
				isRunThread = false;
				isRequest = true;
				ToastUtils.showToast(mContext, getString(R.string.get_code_failure));
				break;
			case PHONE_ALREADY_BIND:
				isRunThread = false;
				isRequest = true;
				ToastUtils.showToast(mContext, getResources().getString(R.string.this_phone_already_bind));
				break;
			case BIND_PHONE_FAILURE:
				ToastUtils.showToast(mContext, getResources().getString(R.string.userset_edit_fail));
				break;
			case ERROR_CHECKCODE:
				ToastUtils.showToast(mContext, getResources().getString(R.string.forget_pwd_getwrong));
				break;
			case BIND_PHONE_SUCCESS:
				ToastUtils.showToast(mContext, getResources().getString(R.string.userset_binding_suecss));
				setBackData();
				finish();
				break;
			case SEND_SUCCESS:
				// Starts the countdown. isRequest stays false, so the button cannot trigger
				// another request until TIME_FINISH.
				isRunThread = true;
				new Thread(tRunnable).start();
				ToastUtils.showToast(mContext, getResources().getString(R.string.send_suc));
				break;
			case SEND_FREQUENT:
				isRunThread = false;
				isRequest = true;
				ToastUtils.showToast(mContext, getResources().getString(R.string.send_frequent));
				break;
			case TIME_HINT_WHAT:
				// cTime counts seconds since the send. For example, cTime 1 shows 59 remaining. At
				// 60 the loop flag is cleared, so the thread leaves its loop after the current
				// pass and posts TIME_FINISH.
				if (cTime == 60) {
					isRunThread = false;
					abpsc_sendcode_btn.setClickable(true);
					abpsc_sendcode_btn.setText(getString(R.string.get_again,
							0));
					abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode);
				} else {
					abpsc_sendcode_btn.setClickable(false);
					abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode_gray);
					abpsc_sendcode_btn.setText(getString(R.string.remaining_time,
							(60 - cTime)));
				}
				break;
			case TIME_FINISH:
				// On the success path, this is the only place requests are re-enabled, after the
				// countdown thread has exited.
				isRequest = true;
				abpsc_sendcode_btn.setClickable(true);
				abpsc_sendcode_btn.setText(getString(R.string.get_again));
				abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode);
				break;


			default:
				// Reached by messages without a preset code (what 0), which carry the HTTP status
				// and body in their data.
				Bundle b = msg.getData();
				int code = b.getInt("code");
				String json = b.getString("json");
				ToastUtils.showRequestLog(mContext, code, json);
				break;
			}
		}
	};
	
	private void getCheckCode(String phone){
		// Calls made while a request or countdown is pending are dropped without feedback. cTime
		// is reset so the next countdown starts again from 60.
		if (isRequest) {
			cTime = 0;
			isRequest = false;
			String rParams = ParamsForm.getBindTelCodeParams(userid, authkey, phone);
			LogTools.d("api:", "绑定手机 -- getCheckCode");
			okHttpHelper.post("https://api.camhub.example/code/tel/binding", rParams, new BaseCallback() {

				@Override
				public void onFailure(Request request, Exception e) {
					LogTools.d("api:", "绑定手机号码前获取验证码 -- onFailure");
					rHandler.sendEmptyMessage(GET_CODE_FAILURE);
				}

				@Override
				public void onResponse(int code, String json) {
					LogTools.d("api:", "绑定手机号码前获取验证码 -- code:" + code + ",json:" + json);
					switch (code) {
					case 200:
						rHandler.sendEmptyMessage(SEND_SUCCESS);
						break;
					case 401:
						// Set directly here because this case sends no handler message that would
						// reset it.
						isRequest = true;
						try {
							JSONObject jsonObject = new JSONObject(json);
							String client_name = jsonObject.getString("client_name");
							String last_time = jsonObject.getString("last_time");
							new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 403:
						rHandler.sendEmptyMessage(PHONE_ALREADY_BIND);
						break;
					case 550:
						rHandler.sendEmptyMessage(SEND_FREQUENT);
						break;

					default:
						// Resets the gate for the same reason as the 401 branch, then forwards the
						// status and body for display.
						isRequest = true;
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
	
	private void bindPhone() {
		// Only the user id, token and code are sent. The phone number is not part of this request.
		String rParams = ParamsForm.getBindTelParams(userid, authkey, code);
		okHttpHelper.post("https://api.camhub.example/binding/tel", rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api:", "绑定手机号码 -- onFailure");
				rHandler.sendEmptyMessage(BIND_PHONE_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api:", "绑定手机号码 -- code:" + code + ",json:" + json);
				switch (code) {
				case 200:
					rHandler.sendEmptyMessage(BIND_PHONE_SUCCESS);
					break;
				case 400:
					rHandler.sendEmptyMessage(ERROR_CHECKCODE);
					break;
				case 401:
					// Stops the countdown. A 401 whose msg is Checksum error means a wrong code;
					// any other 401 is shown as a forced logout.
					isRunThread = false;
					try {
						JSONObject jsonObject = new JSONObject(json);
						String msg = jsonObject.getString("msg");
						if (msg.equals("Checksum error")) {
							rHandler.sendEmptyMessage(ERROR_CHECKCODE);
						}else {
							String client_name = jsonObject.getString("client_name");
							String last_time = jsonObject.getString("last_time");
							new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// Unexpected statuses produce two messages: the generic failure toast, and a
					// what-0 message carrying the status and body for the handler's default
					// branch.
					rHandler.sendEmptyMessage(BIND_PHONE_FAILURE);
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
	/**
	 * The countdown thread writes this and the handler reads it. getCheckCode resets it to 0
	 * before each send.
	 */
	private int cTime = 0;

	// 倒计时：每秒递增 cTime 并通知界面刷新
	private Runnable tRunnable = new Runnable() {
		@Override
		public void run() {
			// Increments before sleeping, so each TIME_HINT_WHAT reports one more elapsed second
			// than the last.
			while (isRunThread) {
				cTime += 1;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				rHandler.sendEmptyMessage(TIME_HINT_WHAT);
			}
			rHandler.sendEmptyMessage(TIME_FINISH);
		}
	};
	
	private void setBackData(){
		Intent it = new Intent();
		it.putExtra("bindPhone", phoneNumber);
		setResult(RESULT_OK, it);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag so the countdown thread stops after its current sleep instead of running
		// on.
		isRunThread = false;
	}

}
