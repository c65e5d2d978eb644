/*
 * Walks the user through testing the infrared code sets a server offers for one appliance type and
 * brand, then saves the chosen set. On start it fetches a model list for the device, type and
 * brand passed in the intent, splits it into groups of four codes and shows the first group; arrow
 * buttons step through the groups and send each group's first code. Pressing a test button sends
 * that code through the device and asks whether the appliance responded, marking the button with a
 * check or fail icon. The add button fetches the chosen library, stores a local record, registers
 * it with the server and writes an encrypted copy, finishing with result 2000 once the server
 * confirms. The field index ties these steps together, choosing both the group being tested and
 * the library fetched.
 */
package vstc.AVUSA.rzi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.AirJson;
import com.example.syretro.util.Fileservice;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.InfraTcpClient;
import com.vstc.infrasevercheck.KeysUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.net.common.NewApi;
import vstc.AVUSA.utilss.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;

public class RomoteControlDevListActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {
	private RelativeLayout groupV;
	private CustomProgressDialog progressDialog = null;
	private Activity activity;
	long startTime;
	long endTime;
	private String did;
	private String brand;
	private String remoteType;
	private byte type = 0;
	private String pwd;
	private int idBrand = 0;
	private TextView textNumText;
	private Button sendState;

	String[] data;
	/**
	 * Group being filled while the model list is split; each completed group of four is appended
	 * to sendDataList.
	 */
	ArrayList<String> datalist;
	/**
	 * One entry per model, each holding exactly four code strings; btn1 to btn4 send entries 0 to
	 * 3 of the current model, so layouts with fewer buttons leave the later codes unsent.
	 */
	ArrayList<ArrayList<String>> sendDataList;
	// rzi_fan_peizhi\rzi_stb_peizhi\rzi_projector_peizhi
	private Button btn1, btn2, btn3, btn4, addRemote;
	/**
	 * Per test button: true once the user confirms the appliance reacted, false after a rejection
	 * on the last model or after changing model.
	 */
	private boolean btn1bool, btn2bool, btn3bool, btn4bool;
	private TextView titleBar;
	private View imgL, imgR;
	DatabaseUtil util;
	/**
	 * Zero-based position of the model on screen; shown to the user as index + 1 and sent to the
	 * server as the library number when adding.
	 */
	private int index = 0;
	private AirJson airJson;
	/**
	 * Number, 1 to 4, of the test button pressed last; passed to showRziDialog so the user's
	 * answer updates that button's flag.
	 */
	private int btn;
	/**
	 * Holds the parsed library from doAddDev until it is encrypted and saved.
	 */
	String content;
	/**
	 * What 0 dismisses the progress dialog and what 3 returns result 2000 and closes; background
	 * work posts here so those UI calls run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				stopProgressDialog();
				break;
			case 3:
				setResult(2000);
				finish();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The type extra must be present, since it is compared without a null check. Each listed type
	 * inflates its own layout into relativeLayout1 and wires only the extra buttons that layout
	 * has; any other type, such as Air, keeps the activity layout's own btn1 to btn4.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rzi_remotecontrol_dev);
		groupV = (RelativeLayout) findViewById(R.id.relativeLayout1);

		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		brand = getIntent().getStringExtra("brand");
		remoteType = getIntent().getStringExtra("type");
		sendDataList = new ArrayList<ArrayList<String>>();
		if (remoteType.equals("Tv")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_rzi_tv_peizhi, groupV, false);
			initView(view);
			groupV.removeAllViews();
			groupV.addView(view);
		} else if (remoteType.equals("Fan")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_rzi_fan_peizhi, groupV, false);
			initView(view);
			groupV.removeAllViews();
			groupV.addView(view);
			// findViewById on the activity finds btn3 here because the inflated view has just been
			// added to groupV.
			btn3 = (Button) findViewById(R.id.btn3);
			btn3.setOnClickListener(new onClick());
			btn3.setOnTouchListener(new buttonListener());
		} else if (remoteType.equals("Projector")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_rzi_projector_peizhi, groupV, false);
			initView(view);
			groupV.removeAllViews();
			groupV.addView(view);
			btn3 = (Button) findViewById(R.id.btn3);
			btn3.setOnClickListener(new onClick());
			btn3.setOnTouchListener(new buttonListener());
		} else if (remoteType.equals("STB")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_rzi_stb_peizhi, groupV, false);
			initView(view);
			groupV.removeAllViews();
			groupV.addView(view);
			btn3 = (Button) findViewById(R.id.btn3);
			btn4 = (Button) findViewById(R.id.btn4);
			btn3.setOnClickListener(new onClick());
			btn3.setOnTouchListener(new buttonListener());
			btn4.setOnClickListener(new onClick());
			btn4.setOnTouchListener(new buttonListener());

		} else {
			initView(null);
			btn3 = (Button) findViewById(R.id.btn3);
			btn4 = (Button) findViewById(R.id.btn4);
			btn3.setOnClickListener(new onClick());
			btn4.setOnClickListener(new onClick());
			btn3.setOnTouchListener(new buttonListener());
			btn4.setOnTouchListener(new buttonListener());
		}

		// The dialog is created with a 10000 ms value and this activity as timeout listener; it
		// stays up until initDatas' callback dismisses it, otherwise onTimeOut shows a toast and
		// closes the screen.
		startProgressDialog();
		initDatas();
	}

	/**
	 * With a view, btn1 and btn2 come from the inflated layout; with null, from the activity
	 * layout. Arrows, title, counter, indicator and add button always come from the activity
	 * layout, and the left arrow starts hidden because index starts at 0.
	 */
	private void initView(View view) {
		if (view == null) {
			btn1 = (Button) findViewById(R.id.btn1);
			btn2 = (Button) findViewById(R.id.btn2);

		} else {
			btn1 = (Button) view.findViewById(R.id.btn1);
			btn2 = (Button) view.findViewById(R.id.btn2);
		}
		imgL = findViewById(R.id.btn_left);
		imgR = findViewById(R.id.btn_right);
		titleBar = (TextView) findViewById(R.id.title_bar_text);
		textNumText = (TextView) findViewById(R.id.tips_2);
		sendState = (Button) findViewById(R.id.img_light);
		addRemote = (Button) findViewById(R.id.add_remote);
		imgL.setOnClickListener(new onClick());
		imgR.setOnClickListener(new onClick());
		btn1.setOnClickListener(new onClick());
		btn2.setOnClickListener(new onClick());
		addRemote.setOnClickListener(new onClick());

		btn1.setOnTouchListener(new buttonListener());
		btn2.setOnTouchListener(new buttonListener());
		imgL.setOnTouchListener(new buttonListener());
		imgR.setOnTouchListener(new buttonListener());
		imgL.setVisibility(View.GONE);
	}

	/**
	 * Removes the check or fail icons from every test button the current type has; Tv has only
	 * btn1 and btn2, so btn3 and btn4 are touched only for types that assign them.
	 */
	private void clearBtnState() {
		btn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		btn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if (remoteType.equals("Air")) {
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btn4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (remoteType.equals("Projector")) {
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (remoteType.equals("Fan")) {
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (remoteType.equals("STB")) {
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btn4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * Shared click handler for test buttons, arrows and the add button. It does nothing until the
	 * model list has loaded, since every branch reads sendDataList.
	 */
	class onClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (sendDataList.size() == 0) {
				return;
			}
			ArrayList<String> data;
			// Codes of the model currently shown; test buttons pick entries 0 to 3 of this list.
			data = sendDataList.get(index);
			String cmdjson = "";
			switch (v.getId()) {
			case R.id.btn1:
				btn = 1;
				cmdjson = data.get(0);
				break;
			case R.id.btn2:
				btn = 2;
				cmdjson = data.get(1);
				break;
			// Moving to another model resets the confirmation flags and icons, then at once sends
			// the new model's first code so the user can see whether the appliance reacts.
			case R.id.btn_left:
				clearAddBtn();
				imgR.setVisibility(View.VISIBLE);
				clearBtnState();
				// Reads index - 1 before the bounds check below, so this relies on the left arrow
				// being hidden whenever index is 0, as initView and the check after the decrement
				// ensure.
				data = sendDataList.get(index - 1);
				Log.e("info", "index" + index);
				cmdjson = data.get(0);
				sendRZI(cmdjson);
				if (index > 0) {
					index--;
					// Both labels show the one-based position; at index 2 of 5 models they end in
					// (3/5).
					textNumText.setText(getResources().getString(
							R.string.rzi_remote_hint3)
							+ "("
							+ (index + 1)
							+ "/"
							+ sendDataList.size() + ")");
					titleBar.setText(getResources().getString(
							R.string.syretro_infra_hint8)
							+ "("
							+ (index + 1)
							+ "/"
							+ sendDataList.size() + ")");
				}
				if (index == 0) {
					imgL.setVisibility(View.GONE);
				}
				return;
			case R.id.btn3:
				btn = 3;
				cmdjson = data.get(2);
				break;
			case R.id.btn4:
				btn = 4;
				cmdjson = data.get(3);
				break;
			case R.id.btn_right:
				// At the last model the right arrow hides itself and nothing is sent.
				if (index >= sendDataList.size() - 1) {
					imgR.setVisibility(View.GONE);
					return;
				}
				clearAddBtn();
				imgL.setVisibility(View.VISIBLE);
				clearBtnState();
				data = sendDataList.get(index + 1);
				Log.e("info", "index" + index);
				cmdjson = data.get(0);
				sendRZI(cmdjson);
				if (index < sendDataList.size() - 1) {
					index++;
					textNumText.setText(getResources().getString(
							R.string.rzi_remote_hint3)
							+ "("
							+ (index + 1)
							+ "/"
							+ sendDataList.size() + ")");
					titleBar.setText(getResources().getString(
							R.string.syretro_infra_hint8)
							+ "("
							+ (index + 1)
							+ "/"
							+ sendDataList.size() + ")");
				}
				// With 3 models, moving from index 1 to 2 hides the right arrow here.
				if (index == sendDataList.size() - 1) {
					imgR.setVisibility(View.GONE);
				}
				return;
			// The library fetched is the one at the current index; the progress dialog is
			// dismissed only when the server confirms the addition.
			case R.id.add_remote:
				startProgressDialog();
				doAddDev();
				return;

			default:
				break;
			}

			// A fresh confirmation dialog is built for each press, and the code is sent while it
			// is showing.
			showRziDialog(v, btn);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			sendRZI(cmdjson);

		}
	}

	public void doExit(View view) {
		finish();
	}

	/**
	 * Frames the code with InfraProtocol, places it as the cmd member of a JSON object and hands
	 * it to NativeCaller as a CGI request for the device with id did, logging in as admin with the
	 * intent's password.
	 */
	public void sendRZI(String cmdjson) {
		cmdjson = InfraProtocol.packInfraSendData(cmdjson);

		String json = "{\"cmd\":\"" + cmdjson + "\"}";
		Log.e("info", json);
		NativeCaller
				.TransferMessage(
						did,
						"trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json="
								+ json + "&loginuse=admin&loginpas=" + pwd, 1);
	}

	/**
	 * Requests the model list for the type and brand and splits the reply on semicolons into
	 * groups of four codes. A null parse result leaves the list empty and the progress dialog up
	 * until its timeout.
	 */
	private void initDatas() {
		airJson = new AirJson("userTest", "userTest");
		JSONObject air = airJson.getBrandTestCMD(did, remoteType,
				"GetModelList", brand);

		InfraTcpClient client = new InfraTcpClient("ircode.server.example");
		client.setCmd(air, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				String content = airJson.parse(json);
				Log.e("vst", "content" + content);

				if (content != null) {
					Log.e("info", content);
					String[] data = content.split(";");
					Log.e("info", "String[] data:" + data.length);
					// every four consecutive codes form one model's entry
					for (int i = 0; i < data.length; i++) {
						// With 9 codes, codes 0 to 3 and 4 to 7 become two groups; code 8 starts a
						// group that is never appended, so a trailing partial group is dropped.
						if (datalist == null) {
							Log.e("info", "datalist == null");
							datalist = new ArrayList<String>();
							datalist.add(data[i]);
						} else if (i % 4 == 0) {
							Log.e("info", "i % 4 == 0");
							datalist = new ArrayList<String>();
							datalist.add(data[i]);
						} else if (i % 4 == 3) {
							Log.e("info", "i % 4 == 0 else");
							datalist.add(data[i]);
							sendDataList.add(datalist);
							continue;
						} else {
							datalist.add(data[i]);
						}

					}
					// Dismissal goes through mHandler and the labels through runOnUiThread, so
					// both run on the UI thread whatever thread delivers the callback.
					mHandler.sendEmptyMessage(0);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							textNumText.setText(getResources().getString(
									R.string.rzi_remote_hint3)
									+ "("
									+ (index + 1)
									+ "/"
									+ sendDataList.size() + ")");
							titleBar.setText(getResources().getString(
									R.string.syretro_infra_hint8)
									+ "("
									+ (index + 1)
									+ "/"
									+ sendDataList.size() + ")");
						}
					});
				}
			}
		});
		client.start();
	}

	Dialog dialog;

	/**
	 * Here index is the button number 1 to 4 and shadows the field, so the model position is read
	 * through RomoteControlDevListActivity.this.
	 */
	public void showRziDialog(final View viewBtn, final int index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_rzi_check, null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.rel_rzi);
		TextView btnOk = (TextView) layout.findViewById(R.id.btn_yes);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btn_no);
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A no marks the button failed only when the last model is on screen; on earlier
				// models it just closes, leaving the button's flag and icon unchanged.
				if (RomoteControlDevListActivity.this.index >= sendDataList
						.size() - 1) {
					showAddBtn(index, false);
					Drawable drawable;
					drawable = getResources().getDrawable(
							R.drawable.switchimage_choose_fail);

					((Button) viewBtn).setCompoundDrawablesWithIntrinsicBounds(
							null, drawable, null, null);
				}
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A yes records the button as working and shows the check icon, on any model.
				showAddBtn(index, true);
				Drawable drawable;
				drawable = getResources().getDrawable(
						R.drawable.switchimage_choose);
				((Button) viewBtn).setCompoundDrawablesWithIntrinsicBounds(
						null, drawable, null, null);
				dialog.dismiss();
			}
		});
	}

	/**
	 * For each of the five listed types both branches make the add button visible, so the flags do
	 * not change the outcome; any other type leaves its visibility as it was.
	 */
	public void showAdd() {
		if (remoteType.equals("Tv")) {
			if (btn1bool && btn2bool) {
				addRemote.setVisibility(View.VISIBLE);
			} else {
				addRemote.setVisibility(View.VISIBLE);
			}
		} else if (remoteType.equals("Air")) {
			if (btn1bool && btn2bool && btn3bool && btn4bool) {
				addRemote.setVisibility(View.VISIBLE);
			} else {
				addRemote.setVisibility(View.VISIBLE);
			}
		} else if (remoteType.equals("Projector")) {
			if (btn1bool && btn2bool && btn3bool) {
				addRemote.setVisibility(View.VISIBLE);
			} else {
				addRemote.setVisibility(View.VISIBLE);
			}
		} else if (remoteType.equals("Fan")) {
			if (btn1bool && btn2bool && btn3bool) {
				addRemote.setVisibility(View.VISIBLE);
			} else {
				addRemote.setVisibility(View.VISIBLE);
			}
		} else if (remoteType.equals("STB")) {
			if (btn1bool && btn2bool && btn3bool && btn4bool) {
				addRemote.setVisibility(View.VISIBLE);
			} else {
				addRemote.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps button numbers 1 to 4 onto their flags; any other number changes nothing, but showAdd
	 * still runs.
	 */
	public void showAddBtn(int index, boolean bool) {
		switch (index) {
		case 1:
			btn1bool = bool;
			break;
		case 2:
			btn2bool = bool;
			break;
		case 3:
			btn3bool = bool;
			break;
		case 4:
			btn4bool = bool;
			break;

		default:
			break;
		}
		showAdd();
	}

	/**
	 * Called before changing model, since confirmations apply only to the model they were given
	 * for.
	 */
	public void clearAddBtn() {
		btn1bool = false;
		btn2bool = false;
		btn3bool = false;
		btn4bool = false;
		showAdd();
	}

	/**
	 * Fetches the code library for the current index and, on a reply, stores it under one key of
	 * the form type:brand:index, for example Tv:b:2 for type Tv, brand b and index 2. The key is
	 * built from the field values when the reply arrives.
	 */
	protected void doAddDev() {
		util = new DatabaseUtil(this);

		JSONObject air = airJson.getBrandCMD(did, remoteType,
				"GetInfraLib", brand, index + "");
		System.out.println("index" + index);

		InfraTcpClient client = new InfraTcpClient("ircode.server.example");
		client.setCmd(air, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				content = airJson.parse(json);
				// With no library nothing is stored and the progress dialog is left to its
				// timeout.
				if (content == null) {
					Log.e("vst", "content == null");
					return;
				}
				try {
					Log.e("vst", "tcp.setCmd"
							+ content.split(";").length + content);
					Log.e("vst", "Air" + brand + index);
					Log.e("vst", "Air");
					// Local row: device id, the type:brand:index key, the type, the text null and
					// m.
					String[] data = { did, remoteType + ":" + brand + ":"
							+ index, remoteType, "null", "m" };
					util.open();
					util.insertRZIData(data);
					util.close();
					
					
					Log.e("vst", "content" + content);
					String brand2 = new String(brand.toString().getBytes(
							"UTF-8"));
					Log.e("vst", "brand***" + brand2);

					// The server call runs on its own thread and reports back through mHandler: 0
					// dismisses the dialog, then 3 returns result 2000 and closes. Any other
					// answer, a null reply or a parse error leaves the dialog to time out.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String stringResultStr = NewApi.partAdd2New(
									remoteType + ":" + brand + ":" + index,
									remoteType, index + "", "-1", "0", did);
							if (stringResultStr != null) {

								try {
									JSONObject stringResultJson = new JSONObject(
											stringResultStr);
									int ret = stringResultJson.optInt("ret");
									int errcode = stringResultJson
											.optInt("errcode");
									if (ret == 1 && errcode == 0) {
										mHandler.sendEmptyMessage(0);
										mHandler.sendEmptyMessage(3);
									}
								} catch (Exception e) {
								}

							}
						}
					}).start();
					
					// The library is encrypted by KeysUtil with did::pwd as key and saved under
					// the same type:brand:index name; this runs right after the thread starts,
					// without waiting for the server's answer.
					Fileservice.saveContentTosdCard(remoteType + ":" + brand
							+ ":" + index, KeysUtil.desEncrypt(content, did
							+ "::" + pwd));

				} catch (Exception e) {
					Log.e("vst", "content Exception");
					e.printStackTrace();
				}
			}

		});
		client.start();
	}

	/**
	 * Reuses the dialog if the field is still set; stopProgressDialog clears the field, so the
	 * next call after a dismissal creates a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this, 10000L,
					this);
		progressDialog.setActivity(this);
		progressDialog.show();
		startTime = System.currentTimeMillis();
	}

	private void stopProgressDialog() {
		// Nothing happens while the activity is finishing or the dialog is hidden, and the field
		// then keeps its dialog.
		if (progressDialog != null && progressDialog.isShowing()
				&& !this.isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(RomoteControlDevListActivity.this,
				R.string.net_connetcion_falie, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Mirrors touches on each control it is attached to onto the pressed state of the img_light
	 * indicator; returning false lets the click still reach onClick.
	 */
	class buttonListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sendState.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				sendState.setPressed(false);
				break;
			}
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (2000 == resultCode) {
			setResult(2000);
			finish();
		}
	}
}
