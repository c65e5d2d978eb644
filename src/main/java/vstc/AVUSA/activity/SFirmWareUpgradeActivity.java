/*
 * Shows a camera's installed system and app firmware versions, asks a web service for the newest
 * system firmware, and lets the user start an upgrade. onCreate shows a spinner, reads the camera
 * id, arms a timeout and binds BridgeService, whose connection asks for the camera's system data.
 * CallBack_CameraStatusParams stores the versions and posts to hander, which fills the views and
 * starts a worker thread that queries the server. The server's answer reaches the UI through
 * sysVerhander and is kept in shared fields. Clicks then go through updateHandler, which either
 * asks the native layer to upgrade or downloads the image and POSTs it to the camera over the LAN.
 */
package vstc.AVUSA.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SFirmWareUpgradeActivity extends GlobalActivity implements
		View.OnClickListener {
	private RelativeLayout service_app;
	private RelativeLayout service_sysver;
	private RelativeLayout sys_layout;
	private RelativeLayout app_layout;
	private RelativeLayout back;
	private TextView tv_service_app;
	private TextView tv_service_sysver;
	private TextView tvsysver;
	private TextView tvappver;
	private Button checkUpdate;
	private Button button_update;
	private ImageView iv_update;
	private ProgressDialog progressDialog;
	private Context context;
	private String did;
	private String LocalAppver;
	/**
	 * Holds the camera's reported system version; it keeps this placeholder until
	 * CallBack_CameraStatusParams assigns the real value.
	 */
	private String LocalSysver = "noinfo";
	private String oemID;
	/**
	 * Set true by hander once camera data arrives; the timeout runnable only dismisses the spinner
	 * while this is still false.
	 */
	private boolean isGetSysData = false;
	private BridgeService bridgeService;
	private String language;
	private static final String getUpdateInfo = "firmware";
	/**
	 * Delay in milliseconds before the timeout runnable checks whether camera data has arrived.
	 */
	private final int TIMEOUT = 5000;// 超时 异步做的
	/**
	 * Message code that hander treats as "camera status received".
	 */
	private final int GetDatasuccess = 1;
	private boolean sys_isnew = false;
	private boolean app_isnew = false;
	private LoginTokenDB loginDB;
	/**
	 * Chooses the upgrade path: false sends message 1 (native upgrade), true sends message 3
	 * (download here, then upload over the LAN).
	 */
	private boolean isSpecialFirm = false;

	/**
	 * Folder on external storage where downloaded images are written and then read back for
	 * upload.
	 */
	private String firmPath = Environment.getExternalStorageDirectory()
			+ "/eye4/firmware";
	private static final String guid = "{GUID_PLACEHOLDER}";

	/* 给应用程序命名空间 */
	private static final String serviceNameSpace = "http://127.0.0.1/";
	/* WebService 地址 */
	public static final String ConnectionURL = "http://api2.firmware-service.example/2.0/services/Checkfirmware?wsdl";
	/**
	 * Replaced by sysVerhander with the server's version name, which is then also used as the
	 * local file name under firmPath.
	 */
	private String newSystemFrimware = "UnKnown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware_upgrade_cameraset);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		Locale locale = Locale.getDefault();
		language = locale.getCountry();
		loginDB = new LoginTokenDB(this);
		showDiglog();
		initView();
		getData();
		// After TIMEOUT ms the runnable dismisses the spinner if the camera never answered, so the
		// screen does not stay blocked.
		hander.postDelayed(runnable, TIMEOUT);
		Intent btservice = new Intent(SFirmWareUpgradeActivity.this,
				BridgeService.class);
		// Binding runs onServiceConnected, which needs did; getData has already set it two steps
		// earlier.
		bindService(btservice, conn, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			bridgeService = myBinder.getBridgeService();
			// Asks the bound service for this camera's system data, passing the activity and did
			// along with request code 13.
			bridgeService.getCameraSystemData(SFirmWareUpgradeActivity.this,
					did, 13);

		}
	};

	/**
	 * init view
	 */
	private void initView() {
		tv_service_app = (TextView) findViewById(R.id.service_appver_text);
		tv_service_app.setOnClickListener(this);
		tv_service_sysver = (TextView) findViewById(R.id.service_sysver_text);
		tv_service_sysver.setOnClickListener(this);
		service_sysver = (RelativeLayout) findViewById(R.id.service_sysver);
		service_app = (RelativeLayout) findViewById(R.id.service_app);
		service_sysver.setOnClickListener(this);
		service_app.setOnClickListener(this);
		sys_layout = (RelativeLayout) findViewById(R.id.linearLayout1);
		sys_layout.setOnClickListener(this);
		app_layout = (RelativeLayout) findViewById(R.id.linearLayout2);
		app_layout.setOnClickListener(this);
		tvsysver = (TextView) findViewById(R.id.sysver);
		tvappver = (TextView) findViewById(R.id.appver);
		checkUpdate = (Button) findViewById(R.id.btn_checkupdate);
		back = (RelativeLayout) findViewById(R.id.back);
		checkUpdate.setOnClickListener(this);
		back.setOnClickListener(this);
		button_update = (Button) findViewById(R.id.btn_update);
		button_update.setOnClickListener(this);
		iv_update = (ImageView) findViewById(R.id.iv_update);

	}

	/**
	 * Indeterminate spinner that stays up until getFirmware or the timeout runnable dismisses it.
	 */
	private void showDiglog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.others_status));
		progressDialog.show();

	}

	/**
	 * 校验此固件版本是不是特殊版本
	 * 
	 * @param ver
	 * @return
	 */
	private boolean checkSpecialFirmware(String ver) {
		if (ver.length() >= 11) {
			String[] temp = ver.split("\\.");
			if (temp.length >= 3 && temp[0].equals("48") && temp[1].equals("50")
					&& temp[2].equals("64")) {
				int n = Integer.parseInt(temp[3]);
				if (n < 49) {
					LogTools.LogWe("----------------");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下载文件
	 */
	private void downFirmwareThread() {
		// Runs on the worker thread started by message 3 and returns silently if the server answer
		// never supplied a host or path.
		if (download_server == null) {
			return;
		}
		if (filePath_sys == null) {
			return;
		}
		String downloadurl = "http://"+download_server + filePath_sys;
		LogTools.LogWe("downurl:" + downloadurl + ",name:" + newSystemFrimware);
		boolean isDwonFileOk = downFile(downloadurl, newSystemFrimware);
		if (isDwonFileOk) {
			// A null URL means the camera is not in the LAN list, so message 6 tells the user.
			String url = getCameraURL();
			if (url == null) {
				updateHandler.sendEmptyMessage(6);
			} else {
				try {
					String filePath = firmPath + "/" + newSystemFrimware;
					// post reports its outcome through updateHandler with message 4 or 5.
					post(filePath, url);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * get the camera internal url for upgrade
	 * 
	 * @return
	 */
	private String getCameraURL() {
		Iterator<Map<String, Object>> it = LANCamera.localCameraIp.iterator();
		String url = null;
		String pwd = LocalCameraData.getCameraPwd(did);
		while (it.hasNext()) {
			Map<String, Object> map = it.next();
			if (did.equals((String) map.get("cameraid"))) {
				String ip = (String) map.get("camera_addr");
				// The cast expects the list to store the port as an Integer.
				int port = (Integer) map.get("camera_port");

				url = "http://" + ip + ":" + port + "/upgrade_firmware.cgi?loginuse=admin&loginpas="
						+ pwd + "&user=admin&pwd=" + pwd;
				return url;
			}
		}
		return url;
	}

	/**
	 * 上传固件
	 * 
	 * @param fileName
	 * @param url
	 * @return
	 * @throws java.io.FileNotFoundException
	 */
	public boolean post(String fileName, String url)
			throws FileNotFoundException {

		// Reads the whole image into memory and sends it as the body of one HTTP POST. The return
		// value is always false; results go out only as handler messages.
		byte[] bytes = null;
		try {
			bytes = toByteArray(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// bytes is still null when toByteArray threw, so message 5 shows the failure toast.
		if (bytes == null)
			updateHandler.sendEmptyMessage(5);
		else {
			ByteArrayEntity reqEntity = new ByteArrayEntity(bytes);
			reqEntity.setContentType("multipart/form-data");
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(reqEntity);

			DefaultHttpClient httpclient = new DefaultHttpClient();

			try {
				HttpResponse response = httpclient.execute(httppost);
				int stateCode = response.getStatusLine().getStatusCode();
				// Only status 200 is reported, as message 4 carrying the file path so the handler
				// can delete the uploaded copy; other status codes send no message.
				if (stateCode == 200) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = fileName;
					updateHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				updateHandler.sendEmptyMessage(5);
			}
		}
		return false;
	}

	/**
	 * 将固件转化为字节数组
	 * 
	 * @param filename
	 * @return
	 * @throws java.io.IOException
	 */
	public byte[] toByteArray(String filename) throws IOException {

		// Throws FileNotFoundException for a missing file, sizes the output buffer to the file
		// length, and copies in 1024-byte chunks until read returns -1; the finally block closes
		// both streams.
		File f = new File(filename);
		if (!f.exists()) {
			throw new FileNotFoundException(filename);
		}

		int len = (int) f.length();
		Log.e("info", "len:" + len);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len1 = 0;
			while (-1 != (len1 = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len1);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bos.close();
		}
	}

	/**
	 * 下载web上的固件文件
	 * 
	 * @param urlStr
	 * @param fileName
	 * @return
	 */
	public boolean downFile(final String urlStr, String fileName) {
		// Deletes any earlier file of the same name, creates firmPath if needed, then streams the
		// URL into the file in 4 KB chunks. Any exception yields false, including the one raised
		// when getInputStreamFromURL returned null.
		if (null == urlStr || null == fileName) {
			return false;
		}
		boolean state = false;
		File file = new File(firmPath + "/" + fileName);
		if (file.exists()) {
			file.delete();
		}
		File newfile = new File(firmPath);
		if (!newfile.exists()) {
			newfile.mkdirs();
		}

		InputStream inputStream = null;

		OutputStream output = null;
		try {
			File f = new File(firmPath + "/" + fileName);
			f.createNewFile();
			inputStream = getInputStreamFromURL(urlStr);
			output = new FileOutputStream(f);
			byte[] buffer = new byte[4 * 1024];
			int byteRead = 0;
			// The loop ends when read returns 0 or -1.
			while ((byteRead = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, byteRead);
			}
			output.flush();
			output.close();
			LogTools.LogWe("下载完---------");
			if (inputStream != null) {
				inputStream.close();
			}
			if (f != null) {
				f = null;
			}
			state = true;
		} catch (Exception e) {
			state = false;
		}

		return state;
	}

	/**
	 * 获取数据流
	 * 
	 * @param urlStr
	 * @return
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		// Returns null when the URL is malformed or the connection fails; the caller owns the
		// returned stream.
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		unbindService(conn);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	private void getData() {
		Intent intent = getIntent();
		// did comes from the "cameraid" extra; the service request, the callback check and the
		// upgrade URLs all depend on it.
		did = intent.getStringExtra("cameraid");
		Log.i("info", "language:" + language);
	}



	/**
	 * 获取摄像机的基本信息
	 * 
	 * @param uid
	 *            摄像机ID，sysver 系统版本号,appversion 应用版本号 oemid 摄像机oem级别
	 */
	public void CallBack_CameraStatusParams(String uid, String sysver,
			String appver, String oemid) {
		// The fields are assigned before the uid check, so a reply for another camera still
		// overwrites them; only a reply whose uid equals did, ignoring case, posts GetDatasuccess.
		// A null or empty oemid becomes "OEM".
		LogTools.e("callback" + sysver + "==appver" + appver + "oemid"
				+ oemid + "uid***uid" + uid + "did***" + did);
		LocalAppver = appver;
		LocalSysver = sysver;
		oemID = oemid;
		if (oemID == null || oemID.equals("")) {
			oemID = "OEM";
		} 
		if (did.equalsIgnoreCase(uid))
			hander.sendEmptyMessage(GetDatasuccess);
	}

	/**
	 * 获取系统版本从第四位（2.4.19.38）
	 * @return
	 */
	private int checkversion() {
		String[] temp;
		String last = null;
		temp = LocalSysver.split("\\.");
		for (int i = 0; i < temp.length; i++) {
			System.out.println(temp[i]);
			last = temp[3];
		}
		int sysverversion = Integer.parseInt(last);
		return sysverversion;
	}
	/**
	 * 根据系统版本第三位判断固件类型：64 返回 1，0 返回 0，其他返回 -1；第二位不小于 3 时返回 2
	 * @return
	 */
	private int getIsH264() {
		String[] temp;
		String last = null;
		String IsMultibit = null;
		temp = LocalSysver.split("\\.");
		for (int i = 0; i < temp.length; i++) {
			System.out.println(temp[i]);
			last = temp[2];
			IsMultibit = temp[1];
		}
		int ish264;
		if (Integer.parseInt(IsMultibit) < 3) {
			ish264 = Integer.parseInt(last);
			if (ish264 == 64) {
				ish264 = 1;
			} else if (ish264 == 0) {
				ish264 = 0;
			} else {
				return -1;
			}
		} else {
			return 2;
		}
		return ish264;
	}

	/**
	 * Runs on a worker thread: it sends LocalSysver and the country code to WebData under
	 * "firmware" and reads name, download_file and download_server from the JSON reply. All three
	 * fields must be non-blank before it posts the name to sysVerhander and stores the server and
	 * path that the UI thread later reads.
	 */
	class getFirmwareData implements Runnable {
		@Override
		public void run() {
			String paramsServer[] = { getUpdateInfo,LocalSysver, language };
			String resultString = WebData.sendHttpMessge(getUpdateInfo, paramsServer);
			// A null or empty reply leaves the server fields null, so clicks on the version row
			// show the failure toast.
			if(resultString != null && !resultString.equals("")) {
				try {
					JSONObject obj = new JSONObject(resultString);
					String ssver = obj.optString("name");
					String filepath = obj.optString("download_file");
					String downloadServer = obj.optString("download_server");
					if (ssver.trim().length() != 0
							&& filepath.trim().length() != 0
							&& downloadServer.trim().length() != 0) {
						Message msg = new Message();
						msg.obj = ssver;
						serverVer = ssver;
						sysVerhander.sendMessage(msg);
						download_server = downloadServer;
						filePath_sys = filepath;
						Log.i("info", "serverVer:" + serverVer
								+ ",serverPath:" + download_server
								+ ",downfilepath:" + filePath_sys);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		}
	}

	/**
	 * get the camera version
	 */
	private void getFirmware() {
		// Called from hander once the camera has answered; it clears the spinner before starting
		// the slower server query.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		Log.i("info", "getFirmware:" + getIsH264());
		getFirmwareData getdata = new getFirmwareData();
		new Thread(getdata).start();
}


	/**
	 * Non-null only after a complete server answer; onClick checks it before offering an upgrade.
	 */
	private String serverVer = null;
	Handler serverHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	private String download_server = null;
	private String filePath_sys = null;
	private String fillPath_app = null;
	/**
	 * Message codes: 1 native system upgrade dialog, 2 app upgrade dialog, 3 download-and-upload
	 * dialog, 4 upload succeeded, 5 upload failed, 6 camera not found on the LAN.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Log.i("info", "did:" + did + "download_server:"
						+ download_server + "filePath_sys:" + filePath_sys);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SFirmWareUpgradeActivity.this);
				builder.setTitle(R.string.others_alertdialog_title)
						.setCancelable(false)
						.setNegativeButton(R.string.str_noupdate,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton(R.string.str_update,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// Confirming records did through insertNoInspectDid with
										// 0, then hands the server host and file path to the
										// native upgrade call with type 0.
										sys_isnew = false;
										loginDB.open();
										loginDB.insertNoInspectDid(did, 0);
										loginDB.close();
										NativeCaller.UpgradeFirmware(did,
												download_server, filePath_sys,
												0);
										Toast.makeText(
												getApplicationContext(),
                                                getApplicationContext().getResources().getText(R.string.firmware_upgrade_waiting),
												Toast.LENGTH_LONG).show();
									}
								}).show();

			}
				break;
			case 2: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SFirmWareUpgradeActivity.this);
				builder.setTitle(R.string.others_alertdialog_title)
						.setCancelable(false)
						.setNegativeButton(R.string.str_noupdate,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton(R.string.str_update,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										app_isnew = false;
										NativeCaller.UpgradeFirmware(did,
												download_server, fillPath_app,
												1);
										Toast.makeText(
												getApplicationContext(),
                                                getApplicationContext().getResources().getText(R.string.others_updateing_ui),
												Toast.LENGTH_LONG).show();
									}
								}).show();

			}
				break;
			case 3: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SFirmWareUpgradeActivity.this);
				builder.setTitle(R.string.others_alertdialog_title)
						.setCancelable(false)
						.setNegativeButton(R.string.str_noupdate,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton(R.string.str_update,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										sys_isnew = false;
										loginDB.open();
										loginDB.insertNoInspectDid(did, 0);
										loginDB.close();
										// Download and upload do blocking network I/O, which
										// Android does not allow on the main thread, so they run
										// on a new thread.
										new Thread(new Runnable() {

											@Override
											public void run() {
												downFirmwareThread();
											}
										}).start();

									}
								}).show();

			}
				break;
			case 4:
				Toast.makeText(getApplicationContext(),
                        getApplicationContext().getResources().getText(R.string.firmware_upgrade_waiting),
						Toast.LENGTH_LONG).show();
				// msg.obj is the path of the uploaded image, and the local copy is deleted after
				// success.
				String delPaath = (String) msg.obj;
				File delFile = new File(delPaath);
				if (delFile.exists()) {
					delFile.delete();
				}
				break;
			case 5:
				Toast.makeText(getApplicationContext(),
                        getApplicationContext().getResources().getText(R.string.camera_upgrade_firmware_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(),
                        getApplicationContext().getResources().getText(R.string.camera_upgrade_firmware_notalan),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the server version and saves it as the download file name; the update button and icon
	 * appear only when it differs from LocalSysver, ignoring case.
	 */
	Handler sysVerhander = new Handler() {
		public void handleMessage(Message msg) {
			String ver = (String) msg.obj;
			Log.e("info", "sys:" + ver);
			tv_service_sysver.setText(ver);

			newSystemFrimware = ver;
			if (ver.equalsIgnoreCase(LocalSysver)) {
				button_update.setVisibility(View.GONE);
				iv_update.setVisibility(View.GONE);
			} else {
				button_update.setVisibility(View.VISIBLE);
				iv_update.setVisibility(View.VISIBLE);
			}
		}
	};

	Handler appVerhander = new Handler() {
		public void handleMessage(Message msg) {
			String vers = (String) msg.obj;
			Log.e("info", "app:" + vers);
			tv_service_app.setText(vers);
		}
	};

	Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.others_sysverisnew), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Acts only if camera data has not arrived yet; in that case it dismisses the spinner.
	 */
	Runnable runnable = new Runnable() {// 超时
		@Override
		public void run() {
			if (!isGetSysData) {
				isGetSysData = false;
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	};

	/**
	 * On GetDatasuccess it marks the data received, shows the local versions, starts the server
	 * query and sets isSpecialFirm, which is only ever set to true here.
	 */
	private Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetDatasuccess:
				isGetSysData = true;
				tvsysver.setText(LocalSysver);
				tvappver.setText(LocalAppver);
				getFirmware();
				boolean isSpeFirm = checkSpecialFirmware(LocalSysver);
				if (isSpeFirm) {
					isSpecialFirm = true;
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Both the system version row and its text run the same checks: missing or empty server data
	 * gives a failure toast, an equal version gives a same-version toast, otherwise message 1 or 3
	 * follows isSpecialFirm. btn_update skips these checks; it is only visible after sysVerhander
	 * found the versions differ.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.service_sysver:
			if (download_server == null || filePath_sys == null
					|| serverVer == null) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.updatefirmware_faile),
						Toast.LENGTH_LONG).show();
			} else {
				if (download_server.length() == 0
						|| filePath_sys.length() == 0) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.updatefirmware_faile),
							Toast.LENGTH_LONG).show();
					// Leaves the switch before the version comparison.
					break;
				}

				if (!LocalSysver.equals(serverVer)) {
					if (!isSpecialFirm) {
						updateHandler.sendEmptyMessage(1);
					} else {
						updateHandler.sendEmptyMessage(3);
					}
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.updatefirmware_same_faile),
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		case R.id.service_sysver_text:
			if (download_server == null || filePath_sys == null
					|| serverVer == null) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.updatefirmware_faile),
						Toast.LENGTH_LONG).show();
			} else {
				if (download_server.length() == 0
						|| filePath_sys.length() == 0) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.updatefirmware_faile),
							Toast.LENGTH_LONG).show();
					break;
				}

				if (!LocalSysver.equals(serverVer)) {
					if (!isSpecialFirm) {
						updateHandler.sendEmptyMessage(1);
					} else {
						updateHandler.sendEmptyMessage(3);
					}
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.updatefirmware_same_faile),
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		case R.id.btn_update:
			if (!isSpecialFirm) {
				updateHandler.sendEmptyMessage(1);
			} else {
				updateHandler.sendEmptyMessage(3);
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	
}
