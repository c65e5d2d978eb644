/*
 * Shows newly found devices of one type as swipeable cards and lets the user add one to the local
 * device database, returning its name, mac, type and ver to the caller. onCreate filters the
 * "Listview" extra by the "type" extra into oneDevs, which devAdapter copies and draws. Each
 * card's getView fills the shared name and onedev fields, and the bind button reads them. After a
 * bind, the saved hotspot is read and, if it differs from the current network, a wifi-config
 * packet is broadcast through the bound AutoService; its reply triggers a restart packet and a
 * handler message that connects the phone to that hotspot.
 */
package vstc.AVUSA.smart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syretro.util.ConnectAp;

import elle.home.database.AllDevInfo;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.AVUSA.adapter.SonicAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.MyGallery;

public class ShowCheckNewDevActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	protected static final String TAG = "ShowCheckNewDevActivity";
	/**
	 * Shared by every getView call and reassigned on each one, so it only refers to the row being
	 * drawn at that moment.
	 */
	private ViewHolder holder;   //类声明
	private ArrayList<OneDev> oneDevs;   //OneDev类的集合
	/**
	 * Scratch device whose mac, type and devname are overwritten by each getView and by the bind
	 * click; the packets in onDoneClick and configRecvListener are built from it.
	 */
	private OneDev onedev;
	private String ssid, ssidType;
	private String ssidPassword;
	/**
	 * Set true by a click on a device that already exists and reset only in onCreate, so later
	 * clicks in the same activity also take the finish-only branch.
	 */
	private boolean isDeviceAdded = false; // 判断设备是否已经存在
	private String name ="";
	private ListView mListview;
	private Context mContext;
	private String data;
	/**
	 * SSID the phone was on when onCreate ran, quotes stripped, or "" if Wi-Fi was off;
	 * getSSidAndPassWord compares the saved hotspot against it.
	 */
	private String conssid;
	private ConnectAp connectAp;
	private String password;
	private String userName;
	private AllDevInfo info; 
	private int type;
	private MyGallery mGallery;
	private SonicAdapter mThumbAdapter;
	private devAdapter mAdapter;
	private LinearLayout mImageIndex;
	private FrameLayout mFrameLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcaremathumb);
		mContext = this;
		conssid = getCurrentSSID();
		// 绑定服务
		userBindService();
		info = new AllDevInfo(ShowCheckNewDevActivity.this);
		oneDevs = new ArrayList<OneDev>();
		onedev = new OneDev();
		Intent intent = getIntent();
		isDeviceAdded = false;
		setUserPwd();

		// The caller must supply this extra, since its size is read on the next line.
		ArrayList<OneDev> mList = (ArrayList<OneDev>) intent
				.getSerializableExtra("Listview");
		LogTools.d("smart", "传递过来的的单品个数 -- mList："+mList.size()+"==== "+mList);
		// When the caller gives no "type", 0x20 is used, which getView draws with the light image.
		type = intent.getIntExtra("type", 0x20);
		connectAp = new ConnectAp(this);
		
		mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
		mFrameLayout.setBackgroundColor(getResources().getColor(R.color.color_sonic_bg));
		
		mAdapter = new devAdapter(this);
		
		oneDevs.clear();
		LogTools.d("smart", "清除后 -- oneDevs："+oneDevs.size());
		// Keeps only devices of the requested type, e.g. types [0x20, 0x10, 0x20] with type 0x20
		// give two cards.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).type == type) {
			//判断mList里的设备的类型
				oneDevs.add(mList.get(i));
			}
		}
		
		LogTools.d("smart", "重新添加 -- oneDevs："+oneDevs.size()+"==== "+oneDevs);
		// finish() only schedules closing; onCreate keeps going and still sets up the empty
		// gallery.
		if(oneDevs.size() == 0 ){
			this.finish();
		}
		mAdapter.setData(oneDevs);    //把gallery里的元素给adapter
		
		mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnCreateContextMenuListener(this);

		
		mImageIndex = (LinearLayout) findViewById(R.id.index_container);
		mImageIndex.removeAllViews();
		// One index dot per card, with the first preselected to match the gallery's initial
		// position.
		for (int i = 0; i < oneDevs.size(); i++) {
			ImageView index = new ImageView(this);
			index.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			index.setPadding(8, 8, 8, 8);
			index.setImageResource(R.drawable.shelf_circle_selector);
			index.setSelected((i == 0) ? true : false);
			mImageIndex.addView(index);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userUnbindService();
	}

	/**
	 * Falls back step by step: with no login username, no "qq_name" and no "sina_name" stored, the
	 * name goes null → "qq" → "sina" → "test". The password is taken from LoginData only.
	 */
	public void setUserPwd() {
		userName = LoginData.getUserInfoPwdShare(this, "username");
		password = LoginData.getUserInfoPwdShare(this, "userpwd");

		if (userName == null) {
			userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		}
		if (userName.equals("qq")) {

			userName = MySharedPreferenceUtil.getString(this, "sina_name",
					"sina");
		}
		if (userName.equals("sina")) {
			userName = "test";
		}
	}

	// 按下返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving with back clears the flag, so the caller sees that nothing was added.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MySharedPreferenceUtil.putBoolean(this, "add_smart", false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The dot count equals the number of cards, so exactly the dot at the selected position is
		// highlighted.
		int cnt = mImageIndex.getChildCount();
		for (int i=0; i<cnt; i++) {
			mImageIndex.getChildAt(i).setSelected((i == position) ? true : false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Keeps its own list; setData appends to it, so a second call would show every device twice.
	 */
	class devAdapter extends BaseAdapter {
		private String mac;
		HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
		private ArrayList<OneDev> data = new ArrayList<OneDev>();
		private LayoutInflater inflater;
		public devAdapter(Context mContext) {   //构造函数
			inflater = LayoutInflater.from(mContext);
		}

		public void setData(List<OneDev> list) {
			data.addAll(list);
		}

		public void setString(String Mac) {
			mac = Mac;
		}

		public int getCount() {
			return data.size();
		}

		public OneDev getItem(int i) {
			return data.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Besides drawing, each call writes the device at position into onedev and a free name
		 * into the activity's name field.
		 */
		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.card_listitem, null);
				holder = new ViewHolder();
				holder.numview = (TextView) view.findViewById(R.id.tip_1);
				holder.name = (TextView) view.findViewById(R.id.tip_3);
				holder.sure = (Button) view.findViewById(R.id.bind_button);
				holder.pic_thumb = (ImageView) view.findViewById(R.id.pic_themb);
				holder.bind_llt = (RelativeLayout) view
						.findViewById(R.id.bind_llt);
				holder.pic_llt = (RelativeLayout) view.findViewById(R.id.pic_llt);
				holder.editName = (TextView) view.findViewById(R.id.edit_tip_3);
				holder.card_back = (ImageView)view.findViewById(R.id.card_back);
				view.setTag(holder);
			} else 
				holder = (ViewHolder) view.getTag();
			
			holder.editName.setVisibility(View.VISIBLE);

			onedev.mac = data.get(position).mac;
			onedev.type = data.get(position).type;
			onedev.devname = data.get(position).devname;
			// Generic header with the device count, replaced below by a type-specific one for the
			// four handled types.
			holder.numview.setText(String.format(parent.getContext().getString(R.string.find_carema), data.size()));

			holder.name.setVisibility(View.GONE);
			holder.pic_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (data.get(position).type == 0x20) {
				holder.pic_thumb.setImageResource(R.drawable.add_new_light);  //设置图片
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_light), data.size()));
				// Tries suffixes 1 to 14 and takes the first one checkSameName reports as unused,
				// e.g. if base1 and base2 exist, name becomes base3. If all 14 are taken, name
				// keeps its previous value.
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,    //如果没有找到的话
							getString(R.string.zigbee_light) + i)) {   //XX灯
						name = getString(R.string.zigbee_light) + i;  //重新取个名字
						break;
					}
				}
				holder.editName.setText(name);
			}else if (data.get(position).type == 0x10) {
				holder.pic_thumb.setImageResource(R.drawable.add_new_plug);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_plug), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.syretro_sit) + i)) {
						name = getString(R.string.syretro_sit) + i;
						break;
					}
				}
				holder.editName.setText(name);
			} else if (data.get(position).type == 0x50) {
				holder.pic_thumb.setImageResource(R.drawable.add_new_curtain);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_curtain), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.syretro_curtain) + i)) {
						name = getString(R.string.syretro_curtain) + i;
						break;
					}
				}
				holder.editName.setText(name);
			} else if (data.get(position).type == 0x43) {
				holder.pic_thumb.setImageResource(R.drawable.add_new_takepic);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_takepic), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.sensor_Doorbell) + i)) {
						name = getString(R.string.sensor_Doorbell) + i;
						break;
					}
				}
				holder.editName.setText(name);
			}

			holder.bind_llt.setVisibility(View.GONE);
			// Every drawn device gets the username and password chosen in setUserPwd.
			data.get(position).setCameraUserName(userName);

			data.get(position).setCameraPassWord(password);
			
			holder.sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onedev.mac = data.get(position).mac; onedev.type = data.get(position).type; onedev.ver = data.get(position).ver; // the clicked device, not the last one drawn
					// A match on the mac only marks the device as existing and shows a toast; the
					// branch below decides what happens next.
					if (OneDev.checkSameDevice(ShowCheckNewDevActivity.this,
							"" + onedev.mac)) {
						ToastUtils.showToast(ShowCheckNewDevActivity.this, getResources().getString(R.string.device_exists));
						isDeviceAdded = true;
					} 
					
					// Uses the name field, i.e. the name generated for the card drawn most
					// recently.
					data.get(position).devname = name;
					if (!isDeviceAdded) {
						// On success, the card is removed and the gallery refreshed; the log line,
						// flag and result below run whether or not the insert succeeded.
						if (data.get(position).addToDatabase(
								ShowCheckNewDevActivity.this)) {
							Toast.makeText(ShowCheckNewDevActivity.this, getResources().getString(R.string.sensor_add_sucess),
									Toast.LENGTH_SHORT).show();

							data.remove(position);
							notifyDataSetChanged();
						} 
						LogTools.d(TAG,"mac:" + onedev.mac + "," + "name:" + name + "," + "type:"+ (int) onedev.type + "," + "ver:"+ (int) onedev.ver);
						LogTools.d("smart", "ShowCheckNewDevActivity -- 2");
						MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", true);
						Intent it = new Intent();
						it.putExtra("deviceName", ShowCheckNewDevActivity.this.name);  //传递数据 -- 名称
						LogTools.d(TAG, "带数据返回 -- 名称："+ShowCheckNewDevActivity.this.name);
						it.putExtra("mac", ShowCheckNewDevActivity.this.onedev.mac);   //mac
						it.putExtra("type", ShowCheckNewDevActivity.this.onedev.type); //类型
						it.putExtra("ver", ShowCheckNewDevActivity.this.onedev.ver);   //版本
						// finish() does not end this method, so getSSidAndPassWord below still
						// runs in both branches.
						ShowCheckNewDevActivity.this.setResult(RESULT_OK, it);
						ShowCheckNewDevActivity.this.finish();
					}else {
						MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", false);
						ShowCheckNewDevActivity.this.finish();
					}
					// Runs after onedev was set to the clicked device, so any config packet
					// targets that device.
					getSSidAndPassWord();	
				}
			});
			
			holder.card_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", false);
					ShowCheckNewDevActivity.this.finish();
				}
			});
			return view;
		}
	}

	/**
	 * The "key" preference holds "ssid:type", e.g. "Home:wpa" gives ssid Home and type wpa, with
	 * the password stored under the key Home. The config is only sent when that ssid differs from
	 * conssid. ssid, ssidType and ssidPassword stay in fields for handler case 3.
	 */
	public void getSSidAndPassWord() {
		data = SaveDataPreferences.getString(mContext, "key");   //这部分是设置热点
		if (data != null && data.length() > 0) {
			ssid = data.split(":")[0];
			// The stored value needs a colon, or index 1 does not exist.
			ssidType = data.split(":")[1];
			ssidPassword = SaveDataPreferences.getString(mContext, ssid);
		}
		if (ssid != null && ssid.length() > 0) {
			if (!conssid.equals(ssid))
				onDoneClick(ssid, ssidPassword);
		}
	}

	/**
	 * Returns "" when Wi-Fi is not connected, after asking to switch Wi-Fi on.
	 */
	public String getCurrentSSID() {
		WifiAdmin wifiadmin = new WifiAdmin(this);
		String ssid = "";
		if (PublicDefine.isWiFiConnect(this)) {
			ssid = wifiadmin.getWifiInfo().getSSID();
			if (ssid != null && ssid.contains("\"")) {
				// WifiInfo reports the SSID wrapped in quotes; dropping the first and last
				// character turns "\"Home\"" into Home.
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			LogTools.e("______getCurrentSSID_______" + ssid);
		} else {
			LogTools.e("wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this, true);
		}

		return ssid;
	}

	// 为本设备进行设置
	public void onDoneClick(String name, String password) {
		// name is the hotspot SSID here. An empty SSID shows the user_name toast, an empty
		// password the password toast; only when both are non-empty is the packet sent.
		if (name.length() > 0) {
			if (password.length() > 0) {
				// 广播设置wifi参数的指令发送
				try {
					// Broadcast on the local network to port 5880, so the device needs no known
					// address; packet remote is false, unlike the restart packet.
					BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
					packet.setImportance(2);
					packet.setPacketRemote(false);
					packet.setListener(configRecvListener);
					packet.packWifiConfigSet(onedev, name, password);
					// autoBinder is set only after onServiceConnected and cleared on disconnect.
					autoBinder.addPacketToSend(packet);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			} else
				ShowToast.show(ShowCheckNewDevActivity.this, R.string.password);
		} else
			ShowToast.show(ShowCheckNewDevActivity.this, R.string.user_name);
	}

	private AutoService.AutoBinder autoBinder;

	// 绑定服务
	private void userBindService() {
		Intent bindIntent = new Intent(this, AutoService.class);
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		unbindService(connection);
	}

	/**
	 * Holds the binder that every packet in this activity is sent through.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
	};

	// 接收设备返回的wifi参数重启数据包
	OnRecvListener configRecvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			// Only replies whose first payload byte is 4 go on to the restart step; any other
			// reply is ignored.
			if (packetcheck != null && packetcheck.xdata[0] == 4) {
				BasicPacket packet;
				try {
					packet = new BasicPacket(
							InetAddress.getByName("255.255.255.255"), 5880);
					packet.setImportance(2);
					// The restart packet takes its remote flag from the device, while the config
					// packet always used false.
					packet.setPacketRemote(onedev.getDevRemote());
					packet.setListener(recvListener);
					packet.packWifiConfigRestart(onedev);
					autoBinder.addPacketToSend(packet);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				// what 3 makes the handler connect to the saved hotspot; the "text" bundle is only
				// shown by case 2.
				Message msg = new Message();
				msg.what = 3;
				Bundle mbundle = new Bundle();
				mbundle.putString("text",
						getResources().getString(R.string.sensor_add_sucess));
				msg.setData(mbundle);
				handler.sendMessage(msg);

				Log.d(TAG, "添加成功--->mac:" + onedev.mac + " type:" + (int) onedev.type
						+ " ver:" + (int) onedev.ver + " locatname:"
						+ onedev.locateNmae + " shownum:" + onedev.shownum);
				// 这里销毁掉本activity
				finish();
			}
		}
	};

	// 重启完成后接收到的数据包
	OnRecvListener recvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			// Payload layout: byte 0 is 2, byte 1 the SSID length, then the SSID, then a password
			// length byte, then the password. With SSID length 4 the length byte is at index 6, so
			// at least 7 bytes are needed; with password length 8, at least 15.
			if (packetcheck != null && packetcheck.xdata != null
					&& packetcheck.xdata.length > 1 && packetcheck.xdata[0] == 2) {
				int ssidlen = packetcheck.xdata[1] & 0xff;
				if (packetcheck.xdata.length < ssidlen + 3) {
					return;
				}
				int passwordlen = packetcheck.xdata[ssidlen + 2] & 0xff;
				if (packetcheck.xdata.length < ssidlen + 3 + passwordlen) {
					return;
				}
				byte[] ssidtmp = new byte[ssidlen];
				byte[] passwordtmp = new byte[passwordlen];
				System.arraycopy(packetcheck.xdata, 2, ssidtmp, 0, ssidlen);
				System.arraycopy(packetcheck.xdata, ssidlen + 3, passwordtmp,
						0, passwordlen);
				// Only a non-empty SSID leads to a message; the copied bytes are not read further.
				if (ssidlen > 0) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * Only cases 2 and 3 exist. Case 2 has no break, so after its toast it also runs the hotspot
	 * connection of case 3; other what values, such as 1 from recvListener, match no case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2:
				Toast.makeText(ShowCheckNewDevActivity.this , msg.getData().getString("text"),
						Toast.LENGTH_SHORT).show();

			case 3:
				// ssidType comes from getSSidAndPassWord; values other than no, wep and wpa leave
				// the network unchanged.
				if (ssidType.equals("no")) {
					connectAp.ConnectionHot(ssid, ssidPassword,
							ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
				} else if (ssidType.equals("wep")) {
					connectAp.ConnectionHot(ssid, ssidPassword,
							ConnectAp.WifiCipherType.WIFICIPHER_WEP);
				} else if (ssidType.equals("wpa")) {
					connectAp.ConnectionHot(ssid, ssidPassword,
							ConnectAp.WifiCipherType.WIFICIPHER_WPA);
				}
			}
		}
	};
	/**
	 * Caches one card's views in its tag so that recycled views skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout bind_llt, pic_llt;
		Button sure;
		ImageView pic_thumb, card_back;
		TextView numview, name, editName;
	}
}
