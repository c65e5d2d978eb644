/*
 * Lets the user set a new admin password for one camera. The camera id, name and current password
 * arrive as intent extras. onClick checks the two fields and sends a set_users.cgi request through
 * NativeCaller. The BridgeService set-users callback posts SET_SUCCESS or SET_FAILED to mHandler.
 * On success mHandler broadcasts the change, returns the new password as the activity result and
 * finishes. A progress dialog covers the wait, and its timeout shows the same failure toast as a
 * failed reply.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 修改摄像机的管理员密码 (set_users.cgi), 成功后通知主界面更新设备密码
 */
public class CDeviceWeakPwdSettingActivity extends GlobalActivity implements View.OnClickListener,
		BridgeService.SetUsersInterface, CustomProgressDialog.OnTimeOutListener {

	private static final String TAG = "CDeviceWeakPwdSettingActivity";
	private RelativeLayout cdws_back_relative;
	private TextView cdws_name_tv;
	private EditText cdws_newpwd_et, cdws_confirmpwd_et;
	private Button cdws_ok_btn;
	private CustomProgressDialog progressDialog;

	/**
	 * did, name and pwd come from the launching intent; pwd is the camera's current password and
	 * is sent as the login credentials of the request.
	 */
	private String did, name, pwd;
	/**
	 * Kept from the click so the success branch broadcasts and returns exactly the value that was
	 * sent.
	 */
	private String newPwd;

	private final int SET_SUCCESS = 1;
	private final int SET_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_weak_pwd_setting);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		cdws_back_relative = (RelativeLayout) findViewById(R.id.cdws_back_relative);
		cdws_name_tv = (TextView) findViewById(R.id.cdws_name_tv);
		cdws_newpwd_et = (EditText) findViewById(R.id.cdws_newpwd_et);
		cdws_confirmpwd_et = (EditText) findViewById(R.id.cdws_confirmpwd_et);
		cdws_ok_btn = (Button) findViewById(R.id.cdws_ok_btn);
	}

	private void initValues() {
		Intent it = getIntent();
		did = it.getStringExtra("cameraid");
		name = it.getStringExtra("camera_name");
		pwd = it.getStringExtra("camera_pwd");
		cdws_name_tv.setText(name);
		// Registers this screen for set-users results; onDestroy clears the registration so
		// callbacks stop reaching a closed screen.
		BridgeService.setSetUsersInterface(this);
	}

	private void initListener() {
		cdws_back_relative.setOnClickListener(this);
		cdws_ok_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BridgeService.setSetUsersInterface(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cdws_back_relative:
			finish();
			break;
		case R.id.cdws_ok_btn:
			// Both fields are trimmed, so leading or trailing spaces never become part of the
			// password.
			String p1 = cdws_newpwd_et.getText().toString().trim();
			String p2 = cdws_confirmpwd_et.getText().toString().trim();
			// Checks run in order: empty, shorter than 6 characters, then mismatch. Only the first
			// failing check shows a toast, so "12345" with a different confirmation is reported as
			// too short.
			if (p1.length() == 0) {
				Toast.makeText(this, getString(R.string.pwd_no_empty), Toast.LENGTH_SHORT).show();
			} else if (p1.length() < 6) {
				Toast.makeText(this, getString(R.string.shortpwd), Toast.LENGTH_SHORT).show();
			} else if (!p1.equals(p2)) {
				Toast.makeText(this, getString(R.string.wrong_twopwd), Toast.LENGTH_SHORT).show();
			} else {
				newPwd = p1;
				startProgressDialog();
				// Logs in as admin with the current password and sets user3 to admin with the new
				// one. The new password is URL-encoded so characters such as & or = can't split
				// the query.
				NativeCaller.TransferMessage(did, "set_users.cgi?user3=admin&pwd3=" + Uri.encode(newPwd) + "&loginuse=admin&loginpas="
						+ pwd + "&user=admin&pwd=" + pwd, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setUsersCallback(String uid, String result) {
		LogTools.d(TAG, "setUsersCallback did:" + uid + ",result:" + result);
		// Replies for other cameras are ignored. A result=0 value becomes SET_SUCCESS and anything
		// else SET_FAILED, and mHandler does the UI work.
		if (uid.equals(did)) {
			mHandler.sendEmptyMessage(MyStringUtils.spitValue(result, "result=").equals("0") ? SET_SUCCESS : SET_FAILED);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for either outcome before the result is shown.
			stopProgressDialog();
			switch (msg.what) {
			case SET_SUCCESS:
				// 主界面更新数据库、设备列表和云端的设备密码, 并重连
				Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_name", name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", "admin");
				intent.putExtra("camera_pwd", newPwd);
				intent.putExtra("camera_old_id", did);
				intent.putExtra("camera_option", 5);
				// setPackage limits the broadcast to this app's own receivers.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				Toast.makeText(CDeviceWeakPwdSettingActivity.this, getString(R.string.device_pwd_set_success),
						Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("cameraid", did);
				data.putExtra("camera_pwd", newPwd);
				// The caller also gets the camera id and new password back as result data.
				setResult(RESULT_OK, data);
				finish();
				break;
			case SET_FAILED:
				Toast.makeText(CDeviceWeakPwdSettingActivity.this, getString(R.string.edit_userpwd_fail),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 20000, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Dismissal is skipped while the activity is finishing. Clearing the reference makes the
		// next save build a new dialog.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		// Dropping the reference lets a later save create a fresh dialog.
		progressDialog = null;
		Toast.makeText(this, getString(R.string.edit_userpwd_fail), Toast.LENGTH_SHORT).show();
	}
}
