/*
 * Edits the account nickname, prefilling the field with the name passed in the userinfo extra. A
 * text watcher caps the field at 24 bytes in GBK encoding, and Done sends the new name to the
 * server from a background thread. Server replies are posted to rHandler, which on success returns
 * the name to the caller with RESULT_OK and closes the screen. A 401 reply opens the forced-logout
 * dialog instead.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.UserInfo;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

public class UModifyNameActivity extends GlobalActivity implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout amn_back_relative;
	private TextView amu_title_tv;
	private TextView amn_done_tv;
	private EditText amn_name_et;
	private ImageView amn_clear_iv;
	private TextView amn_count_tv;
	private String userid;
	private String newName;
	private UserInfo userInfo;
	private String oldName;
	/**
	 * The limit is in GBK bytes, not characters. Most Chinese characters take two bytes and ASCII
	 * takes one, so 12 Chinese characters or 24 Latin letters fit. The counter label hardcodes /24
	 * and must change along with this value.
	 */
	private int MAXNUM = 24;
	private final int MODIFY_NICKNAME_FAILURE = 1000;
	private final int MODIFY_NICKNAME_SUCCESS = 1001;

	private static final String TAG = "UModifyNameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		amn_back_relative = (RelativeLayout) findViewById(R.id.amn_back_relative);
		amu_title_tv = (TextView) findViewById(R.id.amu_title_tv);
		amn_done_tv = (TextView) findViewById(R.id.amn_done_tv);
		amn_name_et = (EditText) findViewById(R.id.amn_name_et);
		amn_clear_iv = (ImageView) findViewById(R.id.amn_clear_iv);
		amn_count_tv = (TextView) findViewById(R.id.amn_count_tv);
	}

	private void initValues(){
		// The userinfo extra is required. If its name is null, the field, title and counter keep
		// their layout defaults.
		userInfo =(UserInfo) getIntent().getSerializableExtra("userinfo");
		oldName = userInfo.getName();
		Log.d("api", "传递过来的昵称 -- oldName:" + oldName);
		if (oldName != null) {
			amn_name_et.setText(oldName);
			amu_title_tv.setText(R.string.userset_edit_name);
			try {
				amn_count_tv.setText(userInfo.getName().getBytes("GBK").length + "/24");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		amn_name_et.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The count is shown before trimming, so it can briefly read over 24. The
					// setText call below re-enters this listener and refreshes the count for the
					// shortened text.
					amn_count_tv.setText(s.toString().getBytes("GBK").length + "/24");
					selectionStart = amn_name_et.getSelectionStart();
					selectionEnd = amn_name_et.getSelectionEnd();

					// 超过 GBK 字节上限时删掉光标前的字符
					if (s.toString().getBytes("GBK").length > MAXNUM) {
						// Removes the character before the cursor. For example, 12 Chinese
						// characters (24 bytes) plus a 13th typed at the end gives 26 bytes, so
						// the 13th is deleted.
						s.delete(selectionStart -1, selectionEnd);
						int tempSelection = selectionStart - 1;
						amn_name_et.setText(s);
						// min keeps the restored cursor position within the shortened text.
						amn_name_et.setSelection(Math.min(tempSelection, amn_name_et.length()));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initListener(){
		amn_back_relative.setOnClickListener(this);
		amn_done_tv.setOnClickListener(this);
		amn_clear_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amn_back_relative:
			finish();
			break;
		case R.id.amn_done_tv:
			// The name is not trimmed, so leading or trailing spaces are sent as typed, and a
			// change only in whitespace counts as a new name.
			newName = amn_name_et.getText().toString();
			if (StringUtils.isEmpty(newName)) {
				ToastUtils.showToast(mContext, getString(R.string.nickname_not_empty));
			}else if (StringUtils.isSpecialChar(newName)) {
				ToastUtils.showToast(mContext, getString(R.string.special_characters));
			}else if (StringUtils.isEquals(oldName, newName)) {
				// An unchanged name closes the screen without setResult, so the caller receives no
				// new name.
				finish();
			}else{
				// The request is started on a new thread, and its outcome comes back through
				// rHandler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						doModifyNickname();
					}
				}).start();
			}
			break;
		case R.id.amn_clear_iv:
			amn_name_et.setText("");
			break;

		default:
			break;
		}

	}

	private void doModifyNickname(){
		// userid is re-read from preferences on each call. The token comes from the static login
		// data, not from the token database.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		String rParams = ParamsForm.getModifyNicknameParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, newName);
		OkHttpHelper.getInstance().post("https://api.camhub.example/user/update/realname", rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				Log.d("api", "修改昵称 -- onFailure");
				rHandler.sendEmptyMessage(MODIFY_NICKNAME_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				Log.d("api", "修改昵称 :"
						+ "--code:" + code + ",json:" + json);
				switch (code) {
				case 200:
					rHandler.sendEmptyMessage(MODIFY_NICKNAME_SUCCESS);
					break;
				case 401:
					try {
						JSONObject jsonObject = new JSONObject(json);
						String client_name = jsonObject.getString("client_name");
						String last_time = jsonObject.getString("last_time");
						LogTools.d("api", "被迫下线：client_name：" + client_name + ",last_time:" + last_time);
						new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// Unhandled statuses reach the handler's default branch, carrying the status
					// and body for display.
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
	 * Bound to the thread that creates the activity. A failure toast leaves the screen open so the
	 * user can try again.
	 */
	protected Handler rHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_NICKNAME_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.userset_edit_fail));
				break;
			case MODIFY_NICKNAME_SUCCESS:
				ToastUtils.showToast(mContext, getString(R.string.userset_edit_success));
				setBackData();
				finish();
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
	
	private void setBackData(){
		Intent it = new Intent();
		// The caller reads the new nickname from the name extra.
		it.putExtra("name", newName);
		setResult(RESULT_OK, it);
	}

}
