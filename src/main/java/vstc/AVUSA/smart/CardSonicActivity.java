/*
 * Lists the cameras passed in through the "listobj" extra in a swipeable gallery with one
 * indicator dot per camera, and turns a chosen camera into an "add camera" broadcast.
 * onItemSelected tracks the visible camera's id, address and port. The password dialog stores the
 * typed password, then runs checkLine on the thread pool; checkLine records a status code for that
 * id in the static backItems through setPPPPMsgNotifyData and queues GetVersion. Two seconds later
 * autoBindHandler calls setBindUid, which reads that status with getType and either broadcasts the
 * camera details and returns to AAddNetCameraActivity, or shows a toast or reopens the dialog. The
 * static isFinish flag stops late workers and handlers from acting after finish.
 */
package vstc.AVUSA.smart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.AVUSA.activity.AAddNetCameraActivity;
import vstc.AVUSA.activity.ALanNetSearchCameraDurationActivity;
import vstc.AVUSA.adapter.SonicAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.widgets.MyGallery;

/**
 * 音波配对的 添加摄像头的 Activity
 */
public class CardSonicActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	private MyGallery mGallery;
	private LinearLayout mImageIndex;

	/**
	 * Id of the camera the dialog and checkLine act on; set from the first list entry in onCreate
	 * and replaced on every gallery selection.
	 */
	private String strDID = null;
	private String pwd = "888888";
	private String camerauser = "admin";
	private String ip;
	private int port;
	private Context context;
	/**
	 * 0xffff marks the option as unset; both add paths replace it with 1 before sending it as
	 * "camera_option".
	 */
	private int Type = 0xffff;
	private FrameLayout mFrameLayout;
	private SonicAdapter mThumbAdapter;
	/**
	 * Camera maps from the intent, read by the keys "cameraid", "camera_addr", "camera_port",
	 * "camera_type" and "camera_version"; updateCameraVersion rewrites "camera_version" in place.
	 */
	private List<Map<String, Object>> listObj;
	private int caremeNum;
	/**
	 * True from onCreate until finish; GetVersion, updateListHandler and timeHandler check it, so
	 * work that completes after the screen closes does nothing.
	 */
	public static boolean isFinish = false;
	/**
	 * Static so the static getType can read it. Holds one map per probed id with "cameraid" and
	 * "camera_type"; finish also uses it to delete each id's cached image.
	 */
	public static List<Map<String, Object>> backItems;
	/**
	 * Passwords typed in the dialog, at most one entry per id, because updateCameraPwd overwrites
	 * an existing entry before anything is appended.
	 */
	private List<Map<String, Object>> pwdItems = new ArrayList<Map<String, Object>>();
	private Dialog mCaramaPwdDialog;
    /**
     * Last position passed to setBack; setBindUid reads the camera version from this index.
     */
    private int position;

	// 固定线程池数量的线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.addcaremathumb);
		isFinish = true;

		context = this;
		Intent it = new Intent();
		it.setClass(this, BridgeService.class);

		// The extra must be present, because listObj.size() is called on it below.
		listObj = (List<Map<String, Object>>) this.getIntent()
				.getSerializableExtra("listobj");
		@SuppressWarnings("unused")
		int background = this.getIntent().getIntExtra("background", 0);

		// A new list per screen instance, so statuses probed on an earlier visit are not reused.
		backItems = new ArrayList<Map<String, Object>>();
		mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
		mFrameLayout.setBackgroundColor(getResources().getColor(R.color.color_sonic_bg));

		caremeNum = listObj.size();

		// Preselects the first camera, so the dialog has a target even if no selection event has
		// fired yet.
		if (caremeNum > 0) {
			strDID = (String) listObj.get(0).get("cameraid");
			port = (Integer) listObj.get(0).get("camera_port");
			ip = (String) listObj.get(0).get("camera_addr");
			LogTools.LogWe("tpe" + (Integer) listObj.get(0).get("camera_type"));
		}

		// One dialog instance is reused; both add paths only call show when it is not already
		// showing.
		mCaramaPwdDialog = new CaramaPwdDialog(this, R.style.MyDialog);

		mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
		mThumbAdapter = new SonicAdapter(this, this, listObj);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		mGallery.setAdapter(mThumbAdapter);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnCreateContextMenuListener(this);

		mImageIndex = (LinearLayout) findViewById(R.id.index_container);
		mImageIndex.removeAllViews();

		// One dot per camera with only the first marked selected; onItemSelected moves the mark,
		// so the dot count must match listObj.
		for (int i = 0; i < caremeNum; i++) {
			ImageView index = new ImageView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			index.setLayoutParams(layoutParams);
			index.setPadding(8, 8, 8, 8);
			index.setImageResource(R.drawable.shelf_circle_selector);
			index.setSelected(i == 0);
			mImageIndex.addView(index);
		}
	}

	@Override
	public void finish() {
		// Cleared first, so handlers and GetVersion tasks still queued see the screen as closed.
		isFinish = false;
		int size = backItems.size();
		// Every id recorded in backItems gets a background delete of its cached image file.
		for (int i = 0; i < size; i++) {
			String strDID = (String) backItems.get(i).get("cameraid");
			new Thread(new deletePic(strDID)).start();
		}
		if (backItems != null) {
			backItems.clear();
		}
		// Drops the image loader's memory and disk caches, so thumbnails are not reused next time.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		super.finish();

	}

	/**
	 * Deletes the file BASE_SDCARD_TEMP + id + ".jpg" if it exists, and ignores the result.
	 */
	class deletePic implements Runnable {
		private String did;

		private deletePic(String uid) {
			did = uid;
		}

		@Override
		public void run() {
			File f = new File(ContentCommon.BASE_SDCARD_TEMP + did + ".jpg");
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * @param did
	 *            在线设备返回的did
	 * @param ip
	 * @param port
	 * @param msgType
	 *            msgType值为0的时候，需要考虑更新type
	 * @param param
	 *            param值为0或者1的时候不处理
	 */
	public synchronized void setPPPPMsgNotifyData(String did, String ip,
			int port, int msgType, int param) {
		// Synchronized because checkLine calls it from pool threads. param 0 or 1 is ignored, and
		// only msgType 0 is stored: an existing entry for the id gets its type replaced, otherwise
		// a new one is appended. Example: a probe answered with "Auth Failed" arrives as (did, ip,
		// port, 0, 8) and leaves that id mapped to type 8.
		LogTools.LogWe("setPPPPMsgNotifyData***" + did + "***" + this.strDID
				+ "***" + msgType + "***" + param);

        if (param != 0 && param != 1) {
			if (msgType == 0) {
				// 更新type ，如果更新不到数据，则将数据存在里面
				if (!updateCameraType(did, param)) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("camera_type", param);
					map.put("cameraid", did);
					backItems.add(map);
				}
			}
		}
	}

	/**
	 * 根据选中摄像头的状态进行添加或提示
	 */
    public synchronized void setBack(int position) {
        // Stored before the branches, so a later setBindUid reads the version from the same list
        // entry.
        this.position = position;
        // 判断摄像头是否大于64个
        if (LocalCameraData.listItems.size() >= 64) {
            Toast.makeText(getApplicationContext(), getString(R.string.add_camera_more64), Toast.LENGTH_SHORT).show();
        } else {
            // This path uses the type that came with the list entry, not the probed type in
            // backItems.
            int type = (Integer) listObj.get(position).get("camera_type");
            final String version = (String) listObj.get(position).get("camera_version");
            final String did = (String) listObj.get(position).get("cameraid");
            MySharedPreferenceUtil.saveSystemVer(context, did, version);
            Log.e("传过来的版本", type + version);

            LogTools.e("传过来的版本" + type + version);
            if (type == -1 || type == 0) {
                // For type -1 or 0 the "not connected" toast appears after five seconds, and only
                // if the screen is still open then.
                timeHandler.sendEmptyMessageDelayed(0, 5000);
            } else if (type == 2) {
                Intent in = new Intent();
                // 跳转到添加摄像头页面
                in.setAction("object.ipcam.client.camerainforeceiver");
                if (Type == 0xffff) {
                    Type = 1;
                }
                in.putExtra("camera_option", Type);
                // Falls back to "IPcam" only when all 99 numbered names are taken; otherwise the
                // first unused suffix wins, e.g. base+3 when base+1 and base+2 already exist.
                String name = "IPcam";
                // Doorbell devices get the doorbell name base and also set the door-first
                // preference.
                if (SystemVer.isDoorBellVer(did, version)) {
                    MySharedPreferenceUtil.saveDoorFirst(context, true);
                    for (int n = 1; n < 100; n++) {
                        if (!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + n)) {
                            name = getString(R.string.net_doorname) + n;
                            break;
                        }
                    }
                } else {
                    for (int n = 1; n < 100; n++) {
                        if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + n)) {
                            name = getString(R.string.net_carema) + n;
                            break;
                        }
                    }
                }

                in.putExtra("camera_name", name);
                in.putExtra("cameraid", did);
                in.putExtra("camera_user", camerauser);
                // getCameraPwd returns "" when no password was typed for this id, which selects
                // the default "888888".
                String pwd = getCameraPwd((String) listObj.get(position).get("cameraid"));
                if (pwd.equals("")) {
                    in.putExtra("camera_pwd", "888888");
                } else {
                    in.putExtra("camera_pwd", pwd);
                }
                // The broadcast goes out before the list screen is brought back with startTask 1;
                // CLEAR_TOP reuses the existing instance, and finish then closes this screen.
                sendBroadcast(in);
                Intent it = new Intent(this, AAddNetCameraActivity.class);
                it.putExtra("startTask", 1);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                finish();// 结束搜索
            } else if (type == 8) {
                // Type 8, the status checkLine records for "Auth Failed", asks for the password
                // again.
                if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
                    mCaramaPwdDialog.show();
                }
            } else if (type == 3) { // Connect failed
                Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_failed), Toast.LENGTH_LONG).show();
            } else if (type == 9) { // DISCONNECT
            } else if (type == 10) { // INVALID_USER_PWD
                Toast.makeText(this, getResources().getText(R.string.pppp_status_wrongpwd), Toast.LENGTH_LONG).show();
            } else if (type == 5) { // INVALID_ID
                Toast.makeText(this, getResources().getText(R.string.pppp_status_invalid_id), Toast.LENGTH_LONG).show();
            } else if (type == 7) { // CONNECT_TIMEOUT
                Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_timeout), Toast.LENGTH_LONG).show();
            } else if (type == 6) { // OFFLINE
                Toast.makeText(this, getResources().getText(R.string.device_not_on_line), Toast.LENGTH_LONG).show();
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back returns to the list screen with startTask 0, unlike the add paths, which pass
			// 1.
			Intent it = new Intent(this, AAddNetCameraActivity.class);
			it.putExtra("startTask", 0);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			finish();// 结束搜索

			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reached only from autoBindHandler after the two-second delay. The type comes from backItems,
	 * so it is -1 when checkLine has recorded nothing for this id yet, for example a non-200
	 * reply, an exception, or a probe still running.
	 */
	private void setBindUid(String did, String m_pwd) {

		// 判断摄像头是否大于64个
		if (LocalCameraData.listItems.size() >= 64) {
			Toast.makeText(getApplicationContext(), getString(R.string.add_camera_more64), Toast.LENGTH_SHORT).show();
		} else {
			int type = getType(did);
			// Reads the version through the stored position; GetVersion may already have replaced
			// it with the device's reported version, "-1" or "-2".
			String version = (String) listObj.get(position).get("camera_version");
			Log.e("密码输入之后值", position + "<>" +type+"<>" + version);

			if (type == -1) {
				Toast.makeText(this, getResources().getText(R.string.no_conntect_carema), Toast.LENGTH_LONG).show();
			} else if (type == 2) {
				Intent in = new Intent();
				// 跳转到添加摄像头页面
				in.setAction("object.ipcam.client.camerainforeceiver");
				if (Type == 0xffff) {
					Type = 1;
				}
				in.putExtra("camera_option", Type);
				String name = "IPcam";

				// The version is saved here before the doorbell check, just as setBack saves it.
				MySharedPreferenceUtil.saveSystemVer(context, did, version);

				if (SystemVer.isDoorBellVer(did, version)) {
					MySharedPreferenceUtil.saveDoorFirst(context, true);
					for (int n = 1; n < 100; n++) {
						if (!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + n)) {
							name = getString(R.string.net_doorname) + n;
							break;

						}

					}
				} else {
					for (int n = 1; n < 100; n++) {
						if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + n)) {
							name = getString(R.string.net_carema) + n;
							break;

						}

					}
				}

				in.putExtra("camera_name", name);
				in.putExtra("cameraid", did);
				in.putExtra("camera_user", camerauser);
				// The typed password is sent as is; unlike setBack, there is no default.
				in.putExtra("camera_pwd", m_pwd);
				sendBroadcast(in);
				Intent it = new Intent(this, AAddNetCameraActivity.class);
				it.putExtra("startTask", 1);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				finish();// 结束搜索
			} else if (type == 8) {
				if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
					mCaramaPwdDialog.show();
				}
			} else if (type == 3) { // Connect failed
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_failed), Toast.LENGTH_LONG).show();
			} else if (type == 9) { // DISCONNECT
				// In this path type 9 also reopens the password dialog.
				if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
					mCaramaPwdDialog.show();
				}
			} else if (type == 10) { // INVALID_USER_PWD
				Toast.makeText(this, getResources().getText(R.string.pppp_status_wrongpwd), Toast.LENGTH_LONG).show();
			} else if (type == 5) { // INVALID_ID
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_timeout), Toast.LENGTH_LONG).show();
			} else if (type == 7) { // CONNECT_TIMEOUT
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_timeout), Toast.LENGTH_LONG).show();
			} else if (type == 6) { // OFFLINE
				Toast.makeText(this, getResources().getText(R.string.device_not_on_line), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Its views are looked up in onCreate, which a Dialog runs on its first show, so pwdText and
	 * the button exist only after that.
	 */
	public class CaramaPwdDialog extends Dialog {
		private EditText pwdText;
		private Button ok_Buttoon;

		public CaramaPwdDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sonic_carema_pwd);
			pwdText = (EditText) findViewById(R.id.editWifiPwd);
			ok_Buttoon = (Button) findViewById(R.id.pwd_button);
			ok_Buttoon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A password that is empty after trimming is rejected, and the dialog stays
					// open.
					if (pwdText.getText().toString().trim().length() == 0) {
						Toast.makeText(getApplicationContext(), getString(R.string.pwd_no_empty), Toast.LENGTH_SHORT)
								.show();
					} else {
						// 将输入的密码存入密码列表
						if (!updateCameraPwd(strDID, pwdText.getText().toString().trim())) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("cameraid", strDID);
							map.put("camera_pwd", pwdText.getText().toString().trim());
							pwdItems.add(map);
						}
						// The probe runs on a pool thread and reports through
						// setPPPPMsgNotifyData.
						executorService.execute(new checkLine(strDID, ip, port, pwdText.getText().toString()));

						// The bind is delayed two seconds so the probe can record its status
						// first; the message carries the id so autoBindHandler can check the
						// selection has not moved.
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("did", strDID);
						bundle.putString("pwd", pwdText.getText().toString().trim());

						msg.setData(bundle);
						msg.what = 0;
						autoBindHandler.sendMessageDelayed(msg, 2000);

						if (mCaramaPwdDialog != null) {
							mCaramaPwdDialog.dismiss();
						}
					}

				}
			});
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Keeps strDID, ip and port in step with the visible camera, so the dialog and probe
		// target it.
		strDID = (String) listObj.get(position).get("cameraid");
		ip = (String) listObj.get(position).get("camera_addr");
		port = (Integer) listObj.get(position).get("camera_port");
		int cnt = mImageIndex.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View index = mImageIndex.getChildAt(i);
			index.setSelected(i == position);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/*
	 * 更新type
	 */
	private boolean updateCameraType(String did, int type) {
		boolean flag = false;
		int size = backItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = backItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				mapItem.put("camera_type", type);
				flag = true;
				break;
			}
		}
		return flag;
	}

	/*
	 * 获取type
	 */
	public static int getType(String did) {
		int size = backItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = backItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				return (Integer) mapItem.get("camera_type");
			}
		}
		return -1;
	}

	/**
	 * Same search as updateCameraType, on pwdItems; true means an existing entry now holds m_pwd.
	 */
	private boolean updateCameraPwd(String did, String m_pwd) {
		boolean flag = false;
		int size = pwdItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = pwdItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				mapItem.remove("camera_pwd");
				mapItem.put("camera_pwd", m_pwd);
				flag = true;
				break;
			}
		}
		return flag;
	}

	/*
	 * 更新摄像头的版本
	 */
	private boolean updateCameraVersion(String did, String type) {
		boolean flag = false;
		int size = listObj.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = listObj.get(i);
			String strDID = (String) mapItem.get("cameraid");
			Log.e("vstp", did + "<>" + type + "****<>" + listObj.get(i));
			if (did.equals(strDID)) {
				mapItem.remove("camera_version");
				Log.e("vstp", did + "<>" + type);
				mapItem.put("camera_version", type);
				Log.e("vstp", did + "<>" + type + "11111****<>" + listObj.get(i));

				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Returns the password typed for did, or "" when none was typed.
	 */
	private String getCameraPwd(String did) {
		int size = pwdItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = pwdItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				return (String) mapItem.get("camera_pwd");
			}
		}
		return "";
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and
	 * listObj is rewritten on the UI thread, not the pool thread.
	 */
	public Handler updateVerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			String ver = msg.getData().getString("ver");

			updateCameraVersion(did, ver);

		}
	};

	/**
	 * Asks the device for its status page and posts its version, or "-1" or "-2", to
	 * updateVerHandler.
	 */
	class GetVersion implements Runnable {
		private String did;
		private String ip;
		private int port;
		private String pwd;

		public GetVersion(String m_did, String m_ip, int m_port, String m_pwd) {
			did = m_did;
			ip = m_ip;
			port = m_port;
			pwd = m_pwd;

		}

		@Override
		public void run() {
			if (isFinish) {
				try {
					// Same host and port as the probe, with a three-second connect timeout.
					String urlPath = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd=" + pwd;
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(3000);
					if (conn.getResponseCode() == 200) {
						HashMap<String, String> map = new HashMap<String, String>();
						String strResult = ALanNetSearchCameraDurationActivity.readData(conn.getInputStream(), "ascii");
						Log.e("字符串", did + "====" + strResult);

						// Strips line breaks, "var ", spaces and quotes, splits on ';', and splits
						// each piece at its last '=': e.g. var a="b"; becomes key a, value b. A
						// piece with no '=' makes substring throw, which lands in the catch and
						// posts "-2".
						strResult = strResult.replaceAll("[\n\r]", "");
						strResult = strResult.replace("var ", "");
						strResult = strResult.replace(" ", "");
						strResult = strResult.replace("\"", "");

						String[] strs = strResult.split(";");

						for (String string : strs) {

							map.put(string.substring(0, string.lastIndexOf("=")).toString(),
									string.substring(string.lastIndexOf("=") + 1).toString());
						}

						// Nothing is posted when the reply has no sys_ver key.
						if (map.get("sys_ver") != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("did", did);
							bundle.putString("ver", map.get("sys_ver"));
							msg.setData(bundle);
							updateVerHandler.sendMessage(msg);
						}

					} else {
						// A non-200 reply is recorded as version "-1".
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("did", did);
						bundle.putString("ver", "-1");
						msg.setData(bundle);
						updateVerHandler.sendMessage(msg);
					}
				} catch (Exception e) {

					// Any failure, including a timeout or a parse error, is recorded as version
					// "-2".
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("did", did);
					bundle.putString("ver", "-2");
					msg.setData(bundle);
					updateVerHandler.sendMessage(msg);
				}

			}
		}

	}

	/**
	 * Redraws the gallery only while the screen is open.
	 */
	private Handler updateListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinish && mThumbAdapter != null) {
				mThumbAdapter.notifyDataSetChanged();
			}
		}
	};

	// 自动绑定
	private Handler autoBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LogTools.LogWe("autoBindHandler0" + strDID + (String) msg.obj);
				// The bind runs only if the same camera is still selected; after a swipe the
				// message is dropped.
				if (strDID.equals(msg.getData().getString("did"))) {
					String did = msg.getData().getString("did");
					String pwd = msg.getData().getString("pwd");
					setBindUid(did, pwd);
				}
				break;
			}
		}
	};

	/**
	 * Delayed message 0 shows the "not connected" toast, unless the screen has closed.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (isFinish) {
					Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.no_conntect_carema),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Probes get_camera_params.cgi with the typed password; only a 200 reply records a status.
	 */
	class checkLine implements Runnable {
		private String did;
		private String ip;
		private int port;
		private String pwd;

		public checkLine(String m_did, String m_ip, int m_port, String m_pwd) {
			did = m_did;
			ip = m_ip;
			port = m_port;
			pwd = m_pwd;
		}

		@Override
		public void run() {
			try {

				HttpGet httpGet = new HttpGet("http://" + ip + ":" + port
						+ "/get_camera_params.cgi/?user=admin&pwd=" + pwd);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse;
				httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					// A 200 body containing "Auth Failed" records type 8; any other 200 records
					// type 2 and queues the version request.
					if (EntityUtils.toString(httpResponse.getEntity()).contains("Auth Failed")) {
						setPPPPMsgNotifyData(did, ip, port, 0, 8);

					} else {

						setPPPPMsgNotifyData(did, ip, port, 0, 2);
						executorService.execute(new GetVersion(did, ip, port, pwd));

					}

				}

			} catch (Exception e) {
				// Exceptions record nothing, so getType keeps returning -1 for a new id.
				LogTools.LogWe("404");
			}
		}

	}
}
