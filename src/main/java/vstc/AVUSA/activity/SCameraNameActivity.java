/*
 * Lets the user rename a camera whose id and current name come from the launching intent, and
 * shows its saved snapshot. Pressing back, by the back bar or the hardware key, saves the name: an
 * unchanged name just closes, an empty one shows a toast and stays, and a new one is posted to the
 * server from a worker thread. The request callback only posts a message to rHandler, which closes
 * the progress dialog, finishes, and on success returns the new name with result code 1004.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.GetSnapshotImage;
import vstc.AVUSA.utilss.LogTools;

public class SCameraNameActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener{
	
	private RelativeLayout back;
	private ImageView snapshot;
	private EditText tv_name;
	/**
	 * et_new_name is the trimmed edit text captured by modifyCameraName, and later read by the
	 * request and by the success reply.
	 */
	private String did, name, userid, et_new_name;
	private Context mContext;
	private CustomProgressDialog customProgressDialog;
	
	/**
	 * 修改摄像机名称失败
	 */
	private final int MODIFY_NAME_FAILURE = 1000;
	
	/**
	 * 修改摄像机名称成功
	 */
	private final int MODIFY_NAME_SUCCESS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_name);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		
		back = (RelativeLayout)findViewById(R.id.back);
		snapshot = (ImageView) findViewById(R.id.snapshot);
		tv_name = (EditText)findViewById(R.id.camername);
	}
	
	private void initValues(){
		
		Intent it = getIntent();
		// The caller must supply cameraid and camera_name; name is compared with the edited text
		// on exit.
		did = it.getStringExtra("cameraid");
		name = it.getStringExtra("camera_name");
		tv_name.setText(name);
		// Falls back to the default snapshot image when no stored snapshot drawable is found for
		// this camera id.
		Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
		if(drawable != null){
			snapshot.setBackgroundDrawable(drawable);
		}else{
			snapshot.setBackgroundResource(R.drawable.snapshot_default);
		}
		
		// Defaults to an empty string when no user id has been stored.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
	}
	
	private void initListener(){
		back.setOnClickListener(this);
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// The back bar shows a progress dialog before saving; the hardware back key does not.
		case R.id.back:
			startProgressDialog();
			modifyCameraName();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		boolean rlt = false;
		// Every back key press is consumed here, so leaving always goes through the save logic.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			modifyCameraName();
			rlt = true;
		}else{
			rlt = super.onKeyDown(keyCode, event);
		}
		
		return rlt;
	}
	
	/**
	 * 修改摄像机名称
	 */
	private void modifyCameraName(){
		
		et_new_name = tv_name.getText().toString().trim();
		// An unchanged name closes without any request. stopProgressDialog tolerates the dialog
		// never having been shown.
		if(name.equals(et_new_name)){
			finish();
			stopProgressDialog();
		}else if(StringUtils.isEmpty(et_new_name)){
			ToastUtils.showToast(mContext, getString(R.string.set_cameraname_tipno));
			stopProgressDialog();
		}else{
			// Runs the request on a new thread; its results return only through rHandler messages.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					doModifyCameraName();
				}
			}).start();
		}
	}
	
	/**
	 * 发送请求，修改摄像机名称
	 */
	private void doModifyCameraName(){
		
		// The request carries the login auth key, the user id, "0", the camera id, and the field
		// name "name" with the new value.
		String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", et_new_name);
		LogTools.d("api", "修改设备名称");
		
		//请求修改摄像机名称
		OkHttpHelper.getInstance().post("https://api.vendor.example/device/update", rParams, new BaseCallback() {
			
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "修改设备名称 -- onFailure");
				rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
			}
			
			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" +json);
				
				// Only HTTP code 200 counts as success; any other code is treated as failure, the
				// same as a transport error.
				switch (code) {
				case 200://请求成功
					
					rHandler.sendEmptyMessage(MODIFY_NAME_SUCCESS);
					break;

				default://请求失败
					
					rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
					break;
				}
			}
		});	
	}
	
	private void startProgressDialog(){
		// The dialog is built lazily with a 30-second timeout and this activity as the timeout
		// listener.
		if(customProgressDialog == null){
			customProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
		}
		
		customProgressDialog.show();
	}
	
	private void stopProgressDialog(){
		// Clearing the field after dismiss lets the next startProgressDialog build a fresh dialog.
		try{
			if(customProgressDialog != null){
				customProgressDialog.dismiss();
				customProgressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTimeOut(Dialog dialog) {
		
	}
	
	/**
	 * 处理异步事件
	 */
	private Handler rHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			
			switch (msg.what) {
			
			// On failure the screen still closes after the toast, so the rename is dropped and no
			// result is set.
			case MODIFY_NAME_FAILURE:
				stopProgressDialog();
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				finish();
				break;
				
			case MODIFY_NAME_SUCCESS:
				stopProgressDialog();
				Intent it = new Intent();
				it.putExtra("camera_name", et_new_name);
				// The caller reads the new name from the camera_name extra under result code 1004.
				setResult(1004, it);
				finish();
				break;

			default:
				break;
			}
		}
	};
}
