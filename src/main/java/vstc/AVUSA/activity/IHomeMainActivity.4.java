package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import vstc.AVUSA.NavigationViewBaseActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.db.ACTOneByOneDB;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.common.NewApi;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.service.DoorBellCallBackInterface;
import vstc.AVUSA.service.NVSCameraListInterface;
import vstc.AVUSA.service.SensorListActivityAllDataInterface;
import vstc.AVUSA.service.UpdateInterface;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LoadRemoteLib;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface,
		NVSCameraListInterface, UpdateInterface,ZigbeeInterface, CustomProgressDialog.OnTimeOutListener{
	public static boolean isNeed = false;
	private int IsAutoLogin = -1;
	private DatabaseUtil dbUtil;
	private LoginTokenDB loginDB;
	private String ver;
	private String accname;
	private String userid;
	private String lastToken;
	private Context mContext;
	private Set<String> tags;
	private Set dbCameraUID;
	private boolean isGetPartDate;
	private OkHttpHelper okHttpHelper;
	private BaseCallback requestCallback1;
	private BaseCallback requestCallback2;
	private boolean getWebDataSucess;
	private String ali_push_token;//阿里云推送token
	private Handler upDateDataHandler;
	private Handler regisXGpush;
	private ACTOneByOneDB actDB;
	private Handler saveBmpHandler;

	private Handler PPPPMsgHandler;
	private String smartType;
	private DevLocationInfo locatInfo;
	private List<OneDev> oneDevs;

	private void autoLogin() {
		Log.d("IHomeMainActivity","IsAutoLogin:"+IsAutoLogin);
		if(IsAutoLogin == 0){
			regisXGpush.sendEmptyMessage(1);
			//获取设备列表
			String  rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);
			LogTools.d("api", "获取设备列表");
			OkHttpHelper.getInstance().post("https://api.camvendor.example/device/show", rParams, requestCallback2);

			//推送token上传服务器
			String getui_token = PushManager.getInstance().getClientid(IHomeMainActivity.this);
			LogTools.d("api", "getui_token == rParams:" + getui_token);
			//个推token上传服务器
			if(getui_token != null && !"0".equals(getui_token)){
				String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,Custom.oemid,getui_token);
				LogTools.d("api", "push token upload");
				OkHttpHelper.getInstance().post("https://api.camvendor.example/push/token", tParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "push token tParams fail");
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "push token tParams"  + code + json);
						MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this,getui_token);
					}
				});

			}

			//阿里云token上传服务器
			CloudPushService pushService = PushServiceFactory.getCloudPushService();
			ali_push_token = pushService.getDeviceId();
			LogTools.d("api", "ali token -- ali_push_token：" + ali_push_token);
			if(ali_push_token != null){
				String aliParams = ParamsForm.setPushAliTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,Custom.oemid,ali_push_token);
				LogTools.d("api", "ali token -- upload");
				OkHttpHelper.getInstance().post("https://api.camvendor.example/push/token", aliParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "ali -- onFailure" );
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "ali token -- code:" + code + ",json:" + json);
					}
				});
			}
			getWebDataSucess = true;
			isGetPartDate = true;


		}else{ //自动登陆
			loginDB.open();
			lastToken = loginDB.getLastLoginToken("dralenex", accname);
			loginDB.close();
			LogTools.d("api", "自动登录 accname:"+accname);
			if(lastToken.split(":").length == 2) {
				lastToken = lastToken.split(":")[1];
			}

			String client_uuid =LoginData.getDeviceUUID(mContext);
			String rParams = ParamsForm.getAutoLoginParams(userid, client_uuid, lastToken, LanguageUtil.getCurrent());
			LogTools.d("api", "自动登陆");
			//自动登陆 请求结果回调 requestCallback1
			okHttpHelper.post("https://api.camvendor.example/login/auto",rParams,requestCallback1);

			if(!MySharedPreferenceUtil.getBoolean(mContext,"install_upload",false)){
				//上传本地的单品数据
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = locatInfo.getAllDev(mContext);
				LogTools.d("api", "获取本地单品数据："+oneDevs.toString());
				if(oneDevs == null){
                   return;
				}else{
					for (int i = 0; i < oneDevs.size(); i++) {
						String userid = MySharedPreferenceUtil.getString(mContext,"userid","");
						String uid = oneDevs.get(i).mac+"#"+oneDevs.get(i).type+"#"+oneDevs.get(i).ver;
						if(oneDevs.get(i).type == (byte)0x20){//0x20 B1
							smartType = "B1";
						}else if(oneDevs.get(i).type == (byte)0x10) {//0x10 S1
							smartType = "S1";
						}else if(oneDevs.get(i).type == (byte)0x50){//0x50 C1
							smartType = "C1";
						}
						String uploadParams = ParamsForm.getAddDeviceParams(lastToken,userid,oneDevs.get(i).devname,uid,"abcdef",smartType); //客户端添加设备接口：add
						LogTools.d("api", "添加单品 flag");
						OkHttpHelper.getInstance().post("https://api.camvendor.example/device/add",uploadParams, new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
							}
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加单品 flag  -- code:" + code + ",json:" + json);
							}
						});
					}
				}
			}
		}
	}

	public void setUserPwd(OneDev one) {

		if (mContext != null) {
			String userName = LoginData.getUserInfoPwdShare(
					mContext, "username");
			String password = LoginData.getUserInfoPwdShare(
					mContext, "userpwd");
			if (userName == null) {
				userName = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}
			if (userName.equals("qq")) {
				userName = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}
			if (userName.equals("sina")) {
				userName = "test";
			}
			one.setCameraUserName(userName);
			one.setCameraPassWord(password);
		}
	}
	private void showCamera() {
		if (getWebDataSucess && LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null&& !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
			try {
				ComparativeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isGetPartDate){
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getFirstUid();

	}

	private boolean  isZh(){
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if(language.endsWith("zh"))
			return true;
		else
			return  false;
	}

	private void getFirstUid() {
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		if(cursor != null && cursor.moveToFirst()){
			String did = cursor.getString(2);
			if(did.toLowerCase().contains("russ") || did.toLowerCase().contains("elso")){
				MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
			}else{
				MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,false);
			}
		}
		cursor.close();
	}

	public void getPartDate() {

		int count = LocalCameraData.listItems.size();
		for (int index = 0; index < count; index++) {
			Map<String, Object> map = LocalCameraData.listItems.get(index);
			final String did = (String) map.get("cameraid");
			String s = (String) map.get("camera_name");
			String s2 = (String) map.get("camera_pwd");
			if (SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
				new Thread(new Runnable() {

					@Override
					public void run() {

                        String result =  NewApi.partShow2New(did);
						if (result != null) {
							try {
								JSONObject obj =  new JSONObject(result);
								int ret = obj.optInt("ret");
								int  errcode= obj.optInt("errcode");
								if (ret == 1&& errcode==0) {
									JSONArray arraylist = obj.getJSONArray("list");
									int size = arraylist.length();
									Log.e("vst","size" + size);
									if (size != 0) {
										dbUtil.open();
										//删除DB里面之前的数据
										removeLocalRziDeviceData(did);

										//插入到数据库中
										for (int i = 0; i < size; i++) {
											String[] part = new String[5];
											JSONObject json = arraylist.getJSONObject(i);
											String name = json.optString("name");
											String type = json.optString("type");
											String uid = json.optString("uid");
											json.optString("mac");
											String mum = json.optString("mum");
											String libid = json.optString("libid");
											if (mum.equals("-1") && (!libid.equals("null")) && !libid.equals("-1")) {
												//下载的连导数据包
												String img = uid;
												part[0] = img;
												part[1] = name;
												part[2] = type;
												part[3] = "null";
												part[4] = "m";
												dbUtil.insertRZIData(part);
												String[] strings = name.split(":");
												LoadRemoteLib.downLibMy(uid, type, strings[strings.length-2], libid);
											} else if (libid.equals("-1") && (!mum.equals("-1")) && (!mum.equals("null"))) {
												String img = uid;
												part[0] = img;
												part[1] = name;
												part[2] = type;
												part[3] = "null";
												part[4] = "p";
												dbUtil.insertRZIData(part);
												String[] strings = name.split(":");
												LoadRemoteLib.downLib(uid, type, strings[strings.length - 2], mum);
											}
										}
										dbUtil.close();
									}else if (size == 0) {
										//请求接口成功，并且list里size为0
										removeLocalRziDeviceData(did);
									}
									upDateDataHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		}
	}
	public void ComparativeData(){
		LocalCameraData.listItems.size();
		int netCount = LocalCameraData.serviceData.size();
		tags.clear();//服务器列表UID缓存
		for (int i = 0; i < netCount; i++) {
			Map<String, Object> map = LocalCameraData.serviceData.get(i);
			String did = (String) map.get("cameraid");
			String name = (String) map.get("camera_name");
			String pwd = (String) map.get("camera_pwd");
			String push = (String) map.get("camera_push");
			tags.add(did);
			if (dbCameraUID.contains(did)) {//数据库存在此设备
				dbCameraUID.remove(did);
				CameraParamsBean  camera =  LocalCameraData.getCameraParams(did);
				String cameraname = camera.getName();
				String camerapwd = camera.getPwd();
				if(cameraname != null && camerapwd != null){
					if(!cameraname.equals(name) || !camerapwd.equals(pwd)){
						LocalCameraData.updateCameraInfo(did, name, pwd);
						//修改DB数据
						LocalCameraData.UpdateCameraInfoFromNet(did, name, pwd);
						Message msg = upDateDataHandler.obtainMessage();
						msg.what = 3;
						Bundle b = new Bundle();
						b.putString("cameraid",did);
						b.putString("camera_name",name);
						b.putString("camera_pwd",pwd);
						b.putString("camera_push1",push);
						b.putString("camera_push2",push);
						b.putString("door_push","-1");
						msg.setData(b);
						msg.sendToTarget();
						upDateDataHandler.sendEmptyMessage(1);
					}
				}
			} else {//没有此设备，添加本地数据库
				LocalCameraData.AddCamera(name,did,"admin",pwd,"0","0");
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();

				//插入行动报警DB表中
				if(isNeed) {
					actDB.open();
					actDB.saveChangeClientCheck(did,0);
					actDB.close();
				}
				Message msg = upDateDataHandler.obtainMessage();
				msg.what = 4;
				Bundle b = new Bundle();
				b.putString("cameraid",did);
				b.putString("camera_name",name);
				b.putString("camera_pwd",pwd);
				b.putString("camera_push1",push);
				b.putString("camera_push2",push);
				b.putString("door_push","-1");
				msg.setData(b);
				msg.sendToTarget();

				upDateDataHandler.sendEmptyMessage(1);
			}
		}

		if(dbCameraUID.size() != 0) {
			Iterator<String> it = dbCameraUID.iterator();
			while(it.hasNext()) {
				String did = it.next();
				Message msg = upDateDataHandler.obtainMessage();
				msg.obj = did;
				msg.what = 5;
				msg.sendToTarget();
			}
		}

		upDateDataHandler.sendEmptyMessage(0);

	}

	private void saveLoginType(String type) {
		Context con = mContext;
		SharedPreferences shared = con.getSharedPreferences("login_type", Context.MODE_PRIVATE);
		shared.edit().putString("login_type", type).commit();
		//清除第三方登陆
		SharedPreferences sharedsina = con.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
		sharedsina.edit().clear().commit();
		SharedPreferences sharedqq = con.getSharedPreferences("qq_username", Context.MODE_PRIVATE);
		sharedqq.edit().clear().commit();
		SharedPreferences sp = con.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		sp.edit().putString("userpwd", "").commit();
	}


	public void setPPPPMsgNotifyData(String did, int fun, int param) {

		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = fun;
		bd.putInt("msgparam", param);
		bd.putString("did", did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}
	public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {

		Bitmap bmp = BitmapFactory.decodeByteArray(bImage, 0, len);
		if (bmp != null) {
			Message msg = saveBmpHandler.obtainMessage();
			msg.obj = bmp;
			Bundle b = new Bundle();
			b.putString("did", did);
			msg.setData(b);
			msg.sendToTarget();
		}

	}
	private void saveBitmapThread(final String did, final Bitmap bmp) {

		new Thread() {
			public void run() {
				saveBmpToSDcard(did, bmp);
			}

		}.start();
	}

	private void saveBmpToSDcard(String did, Bitmap bitmap) {
		File div = new File(Environment.getExternalStorageDirectory(),
				"eye4/epitome");
		if (!div.exists()) {
			div.mkdirs();
		}
		try {
			File file = new File(div, did + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			file.getAbsolutePath();
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
				fos.flush();
				fos.close();
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCameraTimeZoneByPhoneTime(String did) {
		TimeZone timeZone = TimeZone.getDefault();
		int tz = -timeZone.getRawOffset() / 1000;
		Calendar calendar = Calendar.getInstance(); // 得到日历
		int secondsTime = (int) (calendar.getTimeInMillis() / 1000);
		NativeCaller.PPPPDatetimeSetting(did, secondsTime, tz, 1, "time.windows.com");
	}


	public void upCameraUserList(String did,String pwd,boolean isNas) {
		if(isNas){
			NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin"+"&loginpas="+pwd+"&user=admin&pwd=" +pwd, 1);
		}
	}
	private String getSystemVer(String did){
		String ver = ((Activity)mContext).getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
		return ver;
	}

	public void getSensorParam(String did){
		CameraParamsBean bean =	LocalCameraData.getCameraParams(did);
		String pwd = bean.getPwd();
		String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);
		if(!systemver.equals("0")){
			if(SystemVer.supportSensorCgi(did, systemver)){
				NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd, 1);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					Message msgs = new Message();
					msgs.obj = did;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
	private boolean UpdataCamera2db(String oldDID,final String name,
									final String did,final String user,final String pwd,final String push1,final String push2,final String doorPush){
		boolean bRes = false;
		dbUtil.open();
		//根据数据库中的uid更新数据
		if(dbUtil.updateCamera(oldDID,name, did, user, pwd, push1, push2, doorPush))
			bRes = true;
		dbUtil.close();
		return bRes;
	}
	private void addCamera2db(final String name,
							  final String did,final String user,final String pwd,final String linktype,final String push1,final String push2,final String doorPush){

		dbUtil.open();
		dbUtil.createCamera(name, did, user, pwd, linktype, push1, push2,doorPush,"-1");
		dbUtil.close();
	}


	private void showExitLoginDialog() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(getResources().getString(R.string.exitlogin_again));
		builder.setPositiveButton(getResources().getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});


		//取消按钮
		builder.setNegativeButton(getResources().getString(R.string.str_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}
}
