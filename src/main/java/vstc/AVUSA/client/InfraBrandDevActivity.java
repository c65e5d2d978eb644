/*
 * Steps through the code libraries that a server returns for one air-conditioner brand, so the
 * user can test each one on a Wi-Fi infrared transmitter and keep the one that works. onCreate
 * binds AutoService, reads the device extras, shows a progress dialog and requests the brand's
 * test codes over InfraTcpClient. The callback groups the codes in fours and hands off to the main
 * thread through mHandler. The arrow and test buttons move index and send the first code of the
 * current library as a control packet through the service binder. Saving stores that code's bytes
 * under the device name and opens InfraAirActivity.
 */
package vstc.AVUSA.client;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.AirJson;
import com.vstc.infrasevercheck.InfraTcpClient;

import elle.home.protocol.InfraControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;

import java.util.ArrayList;

import org.json.JSONObject;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.utilss.LogTools;

/**
 * wifi红外转发器: 逐个试品牌的空调码库, 能用的码作为空调遥控的基础码保存
 */
public class InfraBrandDevActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {
	/**
	 * Message code the server callback posts after sendDataList has been replaced, so the counter
	 * and arrows are updated on the main thread.
	 */
	private static final int LOADED = 1;

	private TextView titleBar;
	private TextView textNum;
	private View imgL, imgR;
	private Button btnTest;
	private Button addRemote;
	private CustomProgressDialog progressDialog;
	/**
	 * Set when AutoService binds and cleared on disconnect; sendCode does nothing while it is
	 * null.
	 */
	private AutoService.AutoBinder autoBinder;

	private String brand;
	private long mac;
	private int connect;
	private byte type;
	private String devname;
	/**
	 * Position of the library on screen, from 0 to sendDataList.size() minus 1; the arrow handlers
	 * keep it in that range.
	 */
	private int index = 0;
	// 每个码库4个试码
	private ArrayList<ArrayList<String>> sendDataList = new ArrayList<ArrayList<String>>();
	private AirJson airJson;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				stopProgressDialog();
				showIndex();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infra_brand_dev);
		// Binding completes later, so autoBinder can still be null when the first codes are tried;
		// onDestroy unbinds with the same connection object.
		bindService(new Intent(this, AutoService.class), connection, BIND_AUTO_CREATE);
		initValues();
		initViews();
		initListener();
		// The dialog is built with a 20000 ms limit and this activity as listener; onTimeOut, when
		// called, shows a network error and closes the screen.
		startProgressDialog();
		getModelList();
	}

	private void initValues() {
		Intent intent = getIntent();
		brand = intent.getStringExtra("brand");
		mac = intent.getLongExtra("mac", 0);
		connect = intent.getIntExtra("connect", 0);
		// Falls back to PublicDefine.TYPE_INFRA_AIR when the caller passed no type; the value is
		// only forwarded to InfraAirActivity on save.
		type = intent.getByteExtra("type", PublicDefine.TYPE_INFRA_AIR);
		devname = intent.getStringExtra("devname");
		airJson = new AirJson("userTest", "userTest");
	}

	private void initViews() {
		titleBar = (TextView) findViewById(R.id.title_bar_text);
		titleBar.setText(brand);
		textNum = (TextView) findViewById(R.id.tips_2);
		imgL = findViewById(R.id.btn_left);
		imgR = findViewById(R.id.btn_right);
		btnTest = (Button) findViewById(R.id.infra_test);
		addRemote = (Button) findViewById(R.id.add_remote);
		// The left arrow starts hidden because index begins at 0; showIndex toggles both arrows
		// after that.
		imgL.setVisibility(View.GONE);
	}

	private void initListener() {
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener click = new onClick();
		imgL.setOnClickListener(click);
		imgR.setOnClickListener(click);
		btnTest.setOnClickListener(click);
		addRemote.setOnClickListener(click);
	}

	class onClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Until the code list arrives, or if it came back empty, every button including save
			// is ignored, which keeps the get(index) calls below in range.
			if (sendDataList.size() == 0) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_left:
				// The index is clamped at 0, but the current code is still resent even when the
				// index did not move.
				if (index > 0) {
					index--;
				}
				showIndex();
				sendCode(sendDataList.get(index).get(0));
				break;
			case R.id.btn_right:
				if (index < sendDataList.size() - 1) {
					index++;
				}
				showIndex();
				sendCode(sendDataList.get(index).get(0));
				break;
			case R.id.infra_test:
				sendCode(sendDataList.get(index).get(0));
				break;
			case R.id.add_remote:
				saveRemote();
				break;
			}
		}
	}

	private void showIndex() {
		// Example: with index 2 and 5 libraries the hint ends in (3/5), and both arrows are
		// visible because 2 > 0 and 2 < 4.
		String num = "(" + (index + 1) + "/" + sendDataList.size() + ")";
		textNum.setText(getString(R.string.rzi_remote_hint3) + num);
		imgL.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
		imgR.setVisibility(index < sendDataList.size() - 1 ? View.VISIBLE : View.GONE);
	}

	// 品牌的试码: 每4个为一个码库
	private void getModelList() {
		// The mac goes into the request as decimal text.
		JSONObject json = airJson.getBrandTestCMD("" + mac, AirJson.TypeAir, AirJson.GetModelList, brand);
		InfraTcpClient tcp = new InfraTcpClient("ircode.example");
		tcp.setCmd(json, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				String content = airJson.parse(json);
				// A null parse result leaves the list unchanged and posts nothing, so the progress
				// dialog is not dismissed here.
				if (content == null) {
					return;
				}
				String[] data = content.split(";");
				ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
				// Cuts the semicolon-separated codes into groups of four and drops a trailing
				// group of fewer than four. Example: 10 entries give libraries 0-3 and 4-7, and
				// entries 8 and 9 are left out.
				for (int i = 0; i + 3 < data.length; i += 4) {
					ArrayList<String> lib = new ArrayList<String>();
					for (int j = 0; j < 4; j++) {
						lib.add(data[i + j]);
					}
					list.add(lib);
				}
				// The list is swapped in with one assignment; LOADED then dismisses the dialog and
				// refreshes the counter on the main thread.
				sendDataList = list;
				mHandler.sendEmptyMessage(LOADED);
			}
		});
		tcp.start();
	}

	// 码: 载波,高,低... 每个值两个字节
	private byte[] codeBytes(String code) {
		String[] values = code.split(",");
		byte[] b = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			int v = Integer.parseInt(values[i].trim());
			b[i * 2] = (byte) (v >> 8);
			b[i * 2 + 1] = (byte) v;
		}
		return b;
	}

	private void sendCode(String code) {
		// A code equal to "-1" is not sent, and nothing is sent before the service binds.
		if (autoBinder == null || code.equals("-1")) {
			return;
		}
		InfraControlPacket infrapacket = new InfraControlPacket(PublicDefine.getHostAddress(),
				PublicDefine.getHostPort());
		infrapacket.setImportance(2);
		// Only a connect value of 2 flags the packet as remote; any other value, including the
		// default 0, leaves the flag untouched.
		if (connect == 2) {
			infrapacket.setPacketRemote(true);
		}
		// The mac is converted to 8 bytes to address the transmitter; the reply listener is empty,
		// so this screen gets no result back from the send.
		infrapacket.sendCommand(DataExchange.longToEightByte(mac), new OnRecvListener() {
			@Override
			public void OnRecvData(PacketCheck packetcheck) {
			}
		}, codeBytes(code));
		// The packet is queued on AutoService instead of being sent from here.
		autoBinder.addPacketToSend(infrapacket);
	}

	// 保存当前码库的码为空调的基础码, 进入空调遥控
	private void saveRemote() {
		// Only the first of the library's four codes is saved, as its bytes in signed decimal
		// joined by spaces; for example "300" is stored as "1 44", and a byte 0x94 would appear as
		// -108.
		byte[] source = codeBytes(sendDataList.get(index).get(0));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < source.length; i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(source[i]);
		}
		LogTools.rzi("infra air source " + devname + " " + sb);
		// The saved value is keyed by the device name passed in by the caller.
		SaveDataPreferences.save(this, devname, sb.toString());
		Intent intent = new Intent(this, InfraAirActivity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("devname", devname);
		intent.putExtra("type", type);
		startActivity(intent);
		// Finishing here takes this screen out of the back stack, so going back from
		// InfraAirActivity does not return to code testing.
		finish();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 20000L, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// The dialog is not dismissed while the activity is finishing; otherwise the reference is
		// dropped so the next start builds a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		Toast.makeText(this, R.string.net_connetcion_falie, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the bindService call in onCreate.
		unbindService(connection);
		super.onDestroy();
	}
}
