package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.okhttp.Request;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.widgets.ForcedLogoutDialog;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 首页Activity
 *
 */
@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener,
		DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,
		UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

	private String userid;
	private LoginTokenDB loginDB;
	private Context mContext;
	private Set<String> tags;

	public ImageView ihmtb_add_iv;//添加设备
	public ImageView ihmtb_rotate_iv;//切换通道 和没有设备的界面的刷新图标

	private NetWorkErrDialog dialogErrNetWork;
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnOK;
	private Button btnCancel;

	//获取服务器状态
	class getCameraStatus implements Runnable{
		private String did;
		public getCameraStatus(String uid){
			did = uid;
		}
		@Override
		public void run() {
			serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
			Message msg = new Message();
			msg.arg1 = serverStatus;
			msg.obj = did;
			cameraP2PStatusHandler.sendMessage(msg);
		}
	}

	private Handler cameraP2PStatusHandler;

	class updateNewVersionRunnable implements Runnable{

		@Override
		public void run() {
			checkUpdateFormJson();
		}

	}

	protected Handler rHandler;
	private Handler AddCameraResult;

	private Handler TextHandler;

	Handler stopppppHandler;

	public static RefreshDeviceInterface mRefreshDevice;
	public static RegisPushInterface regisPush;

	public interface RefreshDeviceInterface {
		public void refreshStatus(int command);
	}
	public interface RefreshProtectInterface{
		public void refreshProtectStatus(String uid, int command);
	}
	
	public interface RegisPushInterface{
		public void regisPush();
	}

	class exitAppBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			finish();
		}
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.e("vst", "back");
				IHomeMainActivity.this.finish();
			} else {
				Log.e("vst", "back not");
			}
			return false;
		}

	}

	// 添加新摄像头获取到的广播
	class CameraInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int option = intent.getIntExtra("camera_option", 0xffff);
			if (option == 0xffff) {
				return;
			}
			String name = intent.getStringExtra("camera_name");
			String did = intent.getStringExtra("cameraid");
			String pwd = intent.getStringExtra("camera_pwd");
			
			if(did!=null){
			if (option == 2) {// 设备已存在
				String push2 = intent.getStringExtra("camera_push2");
				String strOldDID = intent.getStringExtra("camera_old_id");
				String account = "admin";
				boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
				String oldPwd = null;
				if (isPwdSuessce) {
					oldPwd = intent.getStringExtra("oldpwd");
				}
				final String oldPwd1 = oldPwd;
				
				if (UpdataCamera2db(strOldDID, name, did, account, pwd, "0", push2, "-1") 
						&& LocalCameraData.UpdateCamera(strOldDID, name, did, account, pwd)) {	
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(92);
					}
					NativeCaller.StopPPPP(did);
					startPPPP(did, "admin", pwd);
					loginDB.open();
					loginDB.insertNoInspectDid(did, 0);
					loginDB.close();
					LocalCameraData.updateCameraInfo(did, name, pwd);
					final String finalDeviceId = did;
					final String finalDeviceName = name;
					final String finalDefultActivateTime = "0";
					int modifyType = intent.getIntExtra("modify_device_type", 0);
					LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + modifyType);
					if (modifyType != 1) {
						new Thread() {
							public void run() {
								userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
								String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, finalDefultActivateTime, finalDeviceId, "name", finalDeviceName);
								LogTools.d("api", "修改设备名称 -- rParams");

									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams, new BaseCallback() {
										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "修改设备名称 -- onFailure");
											AddCameraResult.sendEmptyMessage(6);

										}
										
										@Override
										public void onResponse(int code,
												String json) {
											LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
											switch (code) {
												case 200:
													Message msg = TextHandler.obtainMessage();
													Bundle bunde = new Bundle();
													bunde.putString("did",did);
													bunde.putString("pwd", pwd);
													bunde.putString("user", "admin");
													if (isPwdSuessce) {
														bunde.putString("oldPwd", oldPwd1);
													}
													msg.obj = bunde;
													msg.what = 2;
													msg.sendToTarget();
													break;
												default:
													AddCameraResult.sendEmptyMessage(6);
													Message ms = rHandler.obtainMessage();
													Bundle b = new Bundle();
													b.putInt("code", code);
													b.putString("json", json);
													ms.setData(b);
													ms.sendToTarget();
													break;
											}
										}
										
									});
							};
						}.start();
					}
				}
			} else if (option == 5) {//修改密码成功
				UpdataCamera2db(did, name, did, "admin", pwd, "0", "2", "-1");
					
				LocalCameraData.UpdateCamera(did, name, did, "admin", pwd);
				LocalCameraData.updateCameraInfo(did, name, pwd);
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				NativeCaller.StopPPPP(did);
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();
				final String finalDeviceId = did;
				final String finalPwd = pwd;
				new Thread() {
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", finalDeviceId, "DevPwd", finalPwd);
						LogTools.d("api", "修改设备密码 -- rParams");

						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams, new BaseCallback() {
									@Override
									public void onFailure(Request request, Exception e) {
										LogTools.d("api", "修改设备密码 -- onFailure");
										TextHandler.sendEmptyMessage(1);
									}
									
									@Override
									public void onResponse(int code,
											String json) {
										LogTools.d("api", "修改设备密码 -- rParams" + code + json);
										switch (code) {
											case 200:
												TextHandler.sendEmptyMessage(0);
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
					};
				}.start();
			} else if (option == 1) {// 新增设备
				isAddNewCamera = true;
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name, did, "admin",pwd);
				
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);
				}
				
				addCamera2db(name, did, "admin", pwd, "0", "0", "0", "-1");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();
				tags.add(did);
				int countDevice = LocalCameraData.listItems.size();
				String systemVer = MySharedPreferenceUtil.getSystemVer(context, did);
				if(SystemVer.isAlarmCamera(did, systemVer)){
					addCamera2db(name, did, "admin", pwd, "0", "0", "1", "-1");
				}
				
				if(SystemVer.supportAlarm(did, getSystemVer(did))){
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getLinkCamera(true);
									
				}
				
				
				
				new Thread() {
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name, did, pwd, "0");
						LogTools.d("api", "添加摄像机：rParams");

						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add",rParams,
								new BaseCallback() {
									@Override
									public void onFailure(Request request, Exception e) {
										LogTools.d("api", "添加摄像机 -- onFailure");
										AddCameraResult.sendEmptyMessage(6);
									}
									
									@Override
									public void onResponse(int code,
											String json) {
										LogTools.d("api", "添加摄像机 :code:" + code + ",json:" + json);
										switch (code) {
											case 200:
												AddCameraResult.sendEmptyMessage(0);
												try {
													JSONObject obj = new JSONObject(json);
													String mark = obj.optString("device_mark");
													String time = obj.optString("activation_time");
													MySharedPreferenceUtil.saveActivationTime(mContext, did, time);
													userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
													MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
												} catch (Exception e) {
													e.printStackTrace();
												}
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
											default:
												AddCameraResult.sendEmptyMessage(6);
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
					};
				}.start();

				int countCamera = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + countCamera);
				if(countCamera==0 || countCamera ==1){
					ihmtb_rotate_iv.setVisibility(View.GONE);
				}else{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				}
				
				if(countCamera==0){
					ihmtb_add_iv.setVisibility(View.GONE);
				}else{
					ihmtb_add_iv.setVisibility(View.VISIBLE);
				}
			}
		  }
		}
	}

	/**
	 * 回调函数，删除对应的设备信息
	 */
	public class MyDelBroadReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.setting.del")){
				final String backDid = intent.getStringExtra("DID");
				CameraParamsBean camearParamsBean = LocalCameraData.getCameraParams(backDid);
				String pwd = camearParamsBean.getPwd();
				NativeCaller.TransferMessage(backDid, "set_update_push_user.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd, 1);

			if(tags.contains(backDid)){
				tags.remove(backDid);
			}
					
				new Thread(){
					public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						Message msg = stopppppHandler.obtainMessage();
						msg.what = 1;
						msg.obj = backDid;
						msg.sendToTarget();
					};
				}.start();
				LocalCameraData.delCamera(backDid);

				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
				// 删除DB
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

				if(count==0 || count ==1){
					ihmtb_rotate_iv.setVisibility(View.GONE);
				}else{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				}

				if(count==0){
					ihmtb_add_iv.setVisibility(View.GONE);
				}else{
					ihmtb_add_iv.setVisibility(View.VISIBLE);
				}
				
				if(mRefreshDevice !=null){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
			}
		}
		
	}
	
	/**
	 * 网络连接失败后的重连对话框
	 *
	 */
	public class NetWorkErrDialog extends Dialog {
		private Context ctxt;
		private String time;
		private int clientType;
		private String clientName;

		public NetWorkErrDialog(Context context, int theme, String time, int clientType ,String clientName) {
			super(context, theme);
			ctxt = context;
			this.clientName = clientName;
			this.time = time;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.network_error_dialog);
			this.setCanceledOnTouchOutside(false);

			tvTitle = (TextView) findViewById(R.id.tv_dilaog_title);
			tvContent = (TextView) findViewById(R.id.tv_dialog_hint);
			btnOK = (Button) findViewById(R.id.btn_dialog_ok);
			btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);

			// 设置窗口弹出动画
			getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String date = sDateFormat.format(new Date());

			tvTitle.setText(getString(R.string.net_connection_faile));

			StringBuffer sb = new StringBuffer();
			sb.append(getString(R.string.net_connetcion_falie));
			tvContent.setText(BridgeService.ToDBC(sb.toString()));
			btnOK.setText(getString(R.string.message_notify_offline_tips5));
			btnCancel.setText(getString(R.string.str_cancel));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogErrNetWork.dismiss();
					getData();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogErrNetWork.dismiss();
				}
			});
		}

	}

	private Dialog mNotAlarmDialogSOS; 
	public class NotAlarmDialogSOS extends Dialog {
		private Context ctxt;
		public NotAlarmDialogSOS(Context context, int theme) {
			super(context, theme);
			ctxt = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addcamera_shownote_dialog);
			TextView view = (TextView) findViewById(R.id.dia_title);

			TextView tv_cancel = (TextView) findViewById(R.id.dia_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNotAlarmDialogSOS != null)
						mNotAlarmDialogSOS.dismiss();
				}
			});
		}

	}

	private int serverStatus;
	private boolean isAddNewCamera;
}
