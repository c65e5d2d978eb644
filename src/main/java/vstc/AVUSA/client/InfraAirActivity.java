/*
 * Drives an infrared air-conditioner remote screen for one device. setAirData reads the device
 * from the intent and, if one was stored, a byte code set (source) from preferences. getByte
 * combines that code set with the current state fields (temperature, mode, fan rate, flow and
 * power) into a command through InfraNative. Each command is wrapped by getInfraPacket and queued
 * through the bound AutoService. A paged key grid (ScrollLayout with ScrollAdapter) is stored in
 * an xUtils database named after the device. When source is null the screen works with learned
 * codes instead: keys send their stored bytes as study commands, and the custom key enters
 * learning. onCreate must bind the service, find the views and call setAirData before
 * getDataFromCache, because the device name becomes the database name.
 */
package vstc.AVUSA.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.view.InfraAirPickerView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dralenex.crossView.OnAddOrDeletePage;
import com.dralenex.crossView.OnEditModeListener;
import com.dralenex.crossView.OnItemClickCallback;
import com.dralenex.crossView.OnPageChangedListener;
import com.dralenex.crossView.ScrollAdapter;
import com.dralenex.crossView.ScrollLayout;

import elle.home.database.OneDev;
import elle.home.protocol.InfraControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import elle.home.utils.SaveDataPreferences;
import elle.homegenius.infrajni.InfraNative;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.CustomInfraAirBean;
import vstc.AVUSA.bean.CustomInfraAirBean2;
import vstc.AVUSA.service.AutoService;

public class InfraAirActivity extends GlobalActivity implements
		OnItemClickCallback, OnAddOrDeletePage, OnEditModeListener,
		OnPageChangedListener {
	/**
	 * Picker values, filled in onCreate with "16" to "30" inclusive (15 entries); the selected
	 * text is parsed back into temp.
	 */
	List<String> temperature = new ArrayList<String>();
	/**
	 * Only mac, type, ver and devname are filled from the intent; mac is converted to eight bytes
	 * as the target of every packet.
	 */
	private OneDev dev = new OneDev();
	private int idBrand = 0;
	private TextView miniC;
	private TextView miniRate;
	private TextView miniSpeed;
	private TextView textc;
	/**
	 * index is the shared position into strings, modeImg and modes; changeMode and the "mode" key
	 * both move it.
	 */
	private int id = 1;
	private int index = 0;
	/**
	 * Position into rates, rateString and rateImg, moved by changeWindRATE and by the "speed"
	 * keys.
	 */
	private int indexRate = 0;
	// 风向的索引
	private int indexWindFlow = 0;
	/**
	 * strings, modeImg and modes are parallel five-entry tables read with the same index; for
	 * example, index 1 gives the cold label, the cold icon and mode value 2.
	 */
	private int[] strings = { R.string.mode_auto, R.string.mode_cold,
			R.string.mode_hot, R.string.mode_wind, R.string.mode_dry };
	private int[] modeImg = { R.drawable.infra_air_mini_auto,
			R.drawable.infra_air_mini_cold, R.drawable.infra_air_mini_hot,
			R.drawable.infra_air_mini_hiht, R.drawable.infra_air_mini_dry };
	/**
	 * rateImg, rateString and rates are parallel four-entry tables read with indexRate.
	 */
	private int[] rateImg = { R.drawable.infra_air_mini_hiht,
			R.drawable.infra_air_mini_mid, R.drawable.infra_air_mini_low,
			R.drawable.infra_air_mini_auto };
	/**
	 * Only two icons: entry 0 is shown for the manual flow positions 0 to 2, and entry 1 for
	 * positions 3 and 4.
	 */
	private int[] flowImg = { R.drawable.upanddown,
			R.drawable.infra_air_mini_auto };

	private int[] rateString = { R.string.wind_high, R.string.wind_in_the,
			R.string.wind_low, R.string.mode_auto };
	/**
	 * Five labels, one per indexWindFlow position 0 to 4.
	 */
	private int[] flowString = { R.string.upanddown0_wind_direction,
			R.string.upanddown45_wind_direction,
			R.string.upanddown90_wind_direction,
			R.string.upanddown_close_wind_direction,
			R.string.automatic_wind_direction };

	/**
	 * Mode values passed to getAirComand; the cold and hot keys write 2 and 5 directly, which
	 * equal modes[1] and modes[2].
	 */
	private int[] modes = { 1, 2, 5, 4, 3 };
	private int[] rates = { 1, 2, 3, 4 };
	/**
	 * Entry 0 is used when switching on and entry 1 when switching off.
	 */
	private int[] onoff = { 1, 0 };
	/**
	 * changeWindFlow reads only entries 0 to 2; at positions 3 and 4 the previous manual value is
	 * kept.
	 */
	private int[] flowManual = { 3, 2, 1, 1, 0 };
	/**
	 * changeWindFlow picks entry 0 only at position 3 and entry 1 at every other position.
	 */
	private int[] flowAuto = { 1, 0 };

	private TextView textTitle;
	private TextView blackSwitch;
	private TextView imgSwitch;
	private TextView imgMode;
	private RelativeLayout layout;
	private RelativeLayout infraParentLayout;
	private ImageView layoutImg;
	/**
	 * When false, OnItemClick ignores every key and the mode button does nothing; doOffClick and
	 * doOnClick toggle it.
	 */
	private boolean isOpen = true;
	private InfraAirPickerView mTemperaturePick;
	protected static final String TAG = null;
	/**
	 * Set in onServiceConnected and cleared on disconnect; every send path queues its packet
	 * through this binder.
	 */
	private AutoService.AutoBinder autoBinder;
	/**
	 * temp stays 0 until the picker reports a selection.
	 */
	private int temp;
	private int modeTmp;
	private int rateTmp;
	private int flowManualTmp;
	private int flowAutoTmp;
	private int onoffTmp;
	/**
	 * Reply text from the learning request, forwarded as the "data" extra to the custom screen.
	 */
	private String data;
	/**
	 * Code-set bytes from preferences; null means no stored set, which hides the state indicators
	 * and switches every key to study commands.
	 */
	private byte[] source;
	// 弹窗
	private PopupWindow popupWindow;
	private long devmac;
	private String CStr;
	private int funid;
	private String devname;
	/**
	 * Database named after the device; recreated by each getDataFromCache call and closed in
	 * onDestroy.
	 */
	private DbUtils mDbUtils;
	private ScrollLayout mContainer;
	private ScrollAdapter mAdapter;
	private List<CustomInfraAirBean> listInfo;
	private ArrayList<CustomInfraAirBean> windList;
	private static final String KEYCOLD = "1001";
	private static final String KEYHOT = "1002";
	private static final String DIRECTION_WIND = "1003";
	private static final String SPEED_WIND = "1004";
	private static final String CUSTOM = "1005";

	/**
	 * Target of every packet; setAirData chooses between the device's remote address and
	 * broadcast.
	 */
	public InetAddress conip;
	public int conport;
	public int connectStatus;

	OnRecvListener listener = new OnRecvListener() {

		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			Log.d(TAG, "\u53d1\u9001\u6570\u636e\u6210\u529f\uff1a" + funid);
		}
	};

	/**
	 * Packets default to importance 2; the learning paths raise it to 3 after calling this. A
	 * connectStatus of 2 marks the packet as remote.
	 */
	protected InfraControlPacket getInfraPacket() {
		InfraControlPacket infrapacket = new InfraControlPacket(conip, conport);
		infrapacket.setImportance(2);
		if (connectStatus == 2) {
			infrapacket.setPacketRemote(true);
		}
		return infrapacket;
	}

	// 绑定服务器
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Sends after this point have no binder to queue on until the service reconnects.
			autoBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
		}
	};

	/**
	 * Binding is asynchronous, so autoBinder is only set after onServiceConnected runs;
	 * BIND_AUTO_CREATE starts the service if needed.
	 */
	private void userBindService() {
		Intent intent = new Intent(InfraAirActivity.this, AutoService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	/**
	 * Paired with userBindService; called from onDestroy.
	 */
	private void userUnbindService() {
		unbindService(connection);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		userBindService();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_infra_air);
		findViewById();
		// Must run before getDataFromCache, which uses devname as the database name.
		setAirData();
		for (int i = 16; i <= 30; i++) {
			temperature.add(i + "");
		}
		// Starts every state field at entry 0, matching the initial zero values of index,
		// indexRate and indexWindFlow.
		modeTmp = modes[0];
		rateTmp = rates[0];
		flowManualTmp = flowManual[0];
		flowAutoTmp = flowAuto[0];
		onoffTmp = onoff[0];
		miniRate.setText(rateString[0]);
		miniRate.setCompoundDrawables(getDrawable(getResources().getDrawable(
				rateImg[0])), null, null, null);
		miniC.setText(strings[0]);
		miniC.setCompoundDrawables(getDrawable(getResources().getDrawable(
				modeImg[0])), null, null, null);
		miniSpeed.setText(flowString[0]);
		miniSpeed.setCompoundDrawables(getDrawable(getResources().getDrawable(
				flowImg[0])), null, null, null);
		mTemperaturePick.setData(temperature);
		// A selection sends a full state command only when a code set exists, because getByte
		// returns null without one.
		mTemperaturePick
				.setOnSelectListener(new InfraAirPickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						/* 发送数据 */
						if (source != null) {
							// Safe to parse because the picker list holds only the numbers 16 to
							// 30.
							int temptmp = Integer.parseInt(text);
							temp = temptmp;
							Log.i("info", temptmp + ":");
							byte[] data = getByte();
							InfraControlPacket infrapacket = getInfraPacket();
							infrapacket.sendCommand(
									DataExchange.longToEightByte(dev.mac),
									new OnRecvListener() {

										@Override
										public void OnRecvData(
												PacketCheck packetcheck) {
										}
									}, data);
							autoBinder.addPacketToSend(infrapacket);
						}
					}
				});
		// addData seeds and stores default keys only if the database returned nothing, then builds
		// the grid.
		getDataFromCache();
		addData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getDataFromCache();
		// When the database is empty, addData seeds the keys and builds the grid itself; the lines
		// below then rebuild the grid a second time.
		if (listInfo == null || listInfo.size() == 0) {
			addData();
		}

		mAdapter = new ScrollAdapter(InfraAirActivity.this, listInfo,
				imgSwitch, blackSwitch, imgMode, devname);
		mAdapter.setOnItemClickCallback(InfraAirActivity.this);
		mContainer.setOnAddPage(InfraAirActivity.this);
		mContainer.setOnPageChangedListener(InfraAirActivity.this);
		mContainer.setOnEditModeListener(this);
		mContainer.setSaAdapter(mAdapter);
		// Three columns by two rows gives six keys per page.
		mContainer.setColCount(3);
		mContainer.setRowCount(2);
		mContainer.refreView();
	}

	/**
	 * 
	 * 初始化默认按键并保存到数据库
	 * 
	 */
	private void addData() {
		// With a code set, five default keys are created; without one, only the custom key is
		// created, since the other keys need a code set to compose commands.
		if (listInfo == null || listInfo.size() == 0) {
			listInfo = new ArrayList<CustomInfraAirBean>();
			if (source != null) {
				listInfo.add(new CustomInfraAirBean(0l, "key", "cold", "", 1));
				listInfo.add(new CustomInfraAirBean(0l, "key", "hot", "", 2));
				listInfo.add(new CustomInfraAirBean(0l, "c", "", "", 3));
				listInfo.add(new CustomInfraAirBean(0l, "speed", "", "", 4));
				listInfo.add(new CustomInfraAirBean(0l, "custom", "", "", 5));
			} else {
				listInfo.add(new CustomInfraAirBean(0l, "custom", "", "", 1));
			}
			// orderId is the 1-based position; getDataFromCache sorts on it, ascending, to restore
			// this order.
			for (int i = 0; i < listInfo.size(); i++) {
				listInfo.get(i).setOrderId(i + 1);
			}
		}
		// Without a code set there is no composed state to show, so the mode, rate and flow
		// indicators stay hidden.
		if (source == null) {
			miniC.setVisibility(View.GONE);
			miniRate.setVisibility(View.GONE);
			miniSpeed.setVisibility(View.GONE);
			imgMode.setVisibility(View.GONE);
			textc.setVisibility(View.GONE);
		}
		try {
			// On a database error only the stack trace is printed; the grid is still built from
			// the in-memory list.
			mDbUtils.saveOrUpdateAll(listInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		mAdapter = new ScrollAdapter(InfraAirActivity.this, listInfo,
				imgSwitch, blackSwitch, imgMode, devname);
		mAdapter.setOnItemClickCallback(InfraAirActivity.this);
		mContainer.setOnAddPage(InfraAirActivity.this);
		mContainer.setOnPageChangedListener(InfraAirActivity.this);
		mContainer.setOnEditModeListener(this);
		mContainer.setSaAdapter(mAdapter);
		mContainer.setColCount(3);
		mContainer.setRowCount(2);
		mContainer.refreView();
		mContainer.setDevname(devname);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the key order currently shown by the container, including any moves made in edit
		// mode.
		List<CustomInfraAirBean> list = mContainer.getAllMoveItems();
		try {
			mDbUtils.createTableIfNotExist(CustomInfraAirBean.class);
			mDbUtils.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAddOrDeletePage(int n, boolean isAdd) {
	}

	@Override
	public void onPage2Other(int n, int m) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnItemClick(int n, View v, CustomInfraAirBean info) {
		if (isOpen) {
			switch (info.type) {
			case "key":
				if (info.action.equals("cold")) {
					// Sets modeTmp directly without moving index, so the next changeMode continues
					// from the old index.
					modeTmp = 2;
					miniC.setText(strings[1]);
					miniC.setCompoundDrawables(getDrawable(getResources()
							.getDrawable(modeImg[1])), null, null, null);

				} else if (info.action.equals("hot")) {
					modeTmp = 5;
					miniC.setText(strings[2]);
					miniC.setCompoundDrawables(getDrawable(getResources()
							.getDrawable(modeImg[2])), null, null, null);
				}
				// A key with stored bytes sends them; otherwise the command is composed from the
				// current state.
				if (info.data != null && info.data.length() > 0) {
					if (source != null) {
						SendData(String2Byte(info.data));
					} else {
						SendStudyData(String2Byte(info.data));
					}
				} else {
					byte[] data = getByte();
					SendData(data);
				}
				break;
			case "speed": // 风速
				System.out.println("speed");
				// A null action cycles the rate. For a known action the index is set directly; for
				// example, "low" gives index 2, so rates[2] = 3 and the low label.
				if (info.action == null) {
					changeWindRATE();
				} else {
					if (info.action.equals("low")) {
						indexRate = 2;
					} else if (info.action.equals("mid")) {
						indexRate = 1;
					} else if (info.action.equals("high")) {
						indexRate = 0;
					} else if (info.action.equals("auto")) {
						indexRate = 3;
					}
					System.out.println(rateString[indexRate]);
					rateTmp = rates[indexRate];
					miniRate.setText(rateString[indexRate]);
					// An unknown action keeps the previous indexRate, rewrites the same label and
					// then advances one step through changeWindRATE.
					if (info.action.equals("low") || info.action.equals("mid")
							|| info.action.equals("high")
							|| info.action.equals("auto")) {
						if (source != null) {
							SendData(String2Byte(info.data));
						} else {
							SendStudyData(String2Byte(info.data));
						}
					} else {
						changeWindRATE();
					}
				}
				break;
			// Only the label and icon change; modeTmp is left alone, so later composed commands
			// keep the previous mode.
			case "customCold":
				miniC.setText(strings[1]);
				miniC.setCompoundDrawables(getDrawable(getResources()
						.getDrawable(modeImg[1])), null, null, null);
				if (source != null) {
					SendData(String2Byte(info.data));
				} else {
					SendStudyData(String2Byte(info.data));
				}
				break;
			case "customHot":
				miniC.setText(strings[2]);
				miniC.setCompoundDrawables(getDrawable(getResources()
						.getDrawable(modeImg[2])), null, null, null);
				if (source != null) {
					SendData(String2Byte(info.data));
				} else {
					SendStudyData(String2Byte(info.data));
				}
				break;
			case "c": // 风向
				System.out.println("infoc");
				// Known direction actions only send their stored bytes; indexWindFlow and the
				// label stay unchanged. Other actions step the cycle.
				if (info.action == null) {
					changeWindFlow();
				} else if (info.action.equals("0") || info.action.equals("45")
						|| info.action.equals("close")
						|| info.action.equals("90") || info.action.equals("auto")) {
					if (source != null) {
						SendData(String2Byte(info.data));
					} else {
						SendStudyData(String2Byte(info.data));
					}
				} else {
					changeWindFlow();
				}
				break;
			case "on": // 开关
				if (source != null) {
					SendData(String2Byte(info.data));
				} else {
					SendStudyData(String2Byte(info.data));
				}
				break;
			case "mode": // 模式
				// An unknown action leaves index at its previous value, so the previous mode is
				// resent and redisplayed.
				if (info.action.equals("auto")) {
					index = 0;
				} else if (info.action.equals("cold")) {
					index = 1;
				} else if (info.action.equals("hot")) {
					index = 2;
				} else if (info.action.equals("wind")) {
					index = 3;
				} else if (info.action.equals("dry")) {
					index = 4;
				}
				modeTmp = modes[index];
				miniC.setText(strings[index]);
				miniC.setCompoundDrawables(getDrawable(getResources()
						.getDrawable(modeImg[index])), null, null, null);
				if (source != null) {
					SendData(String2Byte(info.data));
				} else {
					SendStudyData(String2Byte(info.data));
				}
				break;
			case "custom": // 进入自定义
				// With a code set the custom screen opens at once. The key list is passed wrapped
				// in CustomInfraAirBean2.
				if (source != null) {
					Intent intent = new Intent(InfraAirActivity.this,
							InfraAirCustomActivity.class);
					intent.putExtra("source", source);
					intent.putExtra("mac", dev.mac);
					intent.putExtra("data", data);
					intent.putExtra("name", dev.devname);
					CustomInfraAirBean2 listdata = new CustomInfraAirBean2();
					listdata.setmList(listInfo);
					intent.putExtra("list", listdata);
					startActivity(intent);
				} else {
					showStudyDialog(v);
					// Without a code set, a hint popup is shown and an entry-learning packet is
					// sent at importance 3. The custom screen opens only after a non-null reply
					// arrives.
					final InfraControlPacket infrapacket = getInfraPacket();
					infrapacket.setImportance(3);
					infrapacket.infraEntryStudy(
							DataExchange.longToEightByte(dev.mac),
							new OnRecvListener() {

								@Override
								public void OnRecvData(PacketCheck packetcheck) {
									if (packetcheck != null) {
										if (popupWindow != null
												&& popupWindow.isShowing()) {
											// The dismiss is posted to the UI thread because the
											// reply arrives in a callback.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													popupWindow.dismiss();
												}
											});
										}
										// The learned reply is kept in the data field, which the
										// source branch above also forwards.
										data = DataExchange
												.dbBytesToString(packetcheck.xdata);
										Intent intent = new Intent(
												InfraAirActivity.this,
												InfraAirCustomActivity.class);

										intent.putExtra("mac", dev.mac);
										intent.putExtra("data", data);
										intent.putExtra("name", dev.devname);

										CustomInfraAirBean2 listdata = new CustomInfraAirBean2();
										listdata.setmList(listInfo);
										intent.putExtra("list", listdata);
										startActivity(intent);

									}
								}
							});
					autoBinder.addPacketToSend(infrapacket);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Learned bytes go through sendStudyCommand; composed commands use sendCommand in SendData.
	 */
	private void SendStudyData(byte[] data) {
		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendStudyCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);
	}

	private void SendData(byte[] data) {
		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);
	}

	/**
	 * 
	 * 关闭空调
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void doOffClick() {
		// Shows the off look, hides the picker and indicators, and sends a composed command with
		// onoff[1]. addData then rebuilds the grid adapter, which is given the switch views.
		isOpen = false;
		layoutImg.setBackgroundColor(0);
		textTitle.setBackgroundColor(0);
		layoutImg.setBackgroundColor(getResources().getColor(R.color.infra_black));
		textTitle.setBackgroundColor(getResources().getColor(R.color.infra_black));
		imgSwitch.setVisibility(View.GONE);
		blackSwitch.setVisibility(View.VISIBLE);
		mTemperaturePick.setVisibility(View.GONE);
		miniC.setVisibility(View.GONE);
		miniRate.setVisibility(View.GONE);
		miniSpeed.setVisibility(View.GONE);
		textc.setVisibility(View.GONE);
		onoffTmp = onoff[1];
		byte[] data = getByte();

		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);
		addData();

	}

	/**
	 * 
	 * 打开空调
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void doOnClick() {
		// Mirrors doOffClick. The indicators return only when a code set exists, matching what
		// addData hides.
		isOpen = true;
		layoutImg.setBackgroundColor(0);
		textTitle.setBackgroundColor(0);
		layoutImg
				.setBackgroundColor(Color.rgb(
						Color.red(48127),
						Color.green(48127),
						Color.blue(48127)));
		textTitle
				.setBackgroundColor(Color.rgb(
						Color.red(48127),
						Color.green(48127),
						Color.blue(48127)));
		imgSwitch.setVisibility(View.VISIBLE);
		blackSwitch.setVisibility(View.GONE);
		mTemperaturePick.setVisibility(View.VISIBLE);
		if (source != null) {
			miniC.setVisibility(View.VISIBLE);
			miniRate.setVisibility(View.VISIBLE);
			miniSpeed.setVisibility(View.VISIBLE);
			textc.setVisibility(View.VISIBLE);
		}
		onoffTmp = onoff[0];
		byte[] data = getByte();

		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);
		addData();

	}

	/**
	 * Cycles through the five modes and wraps around; for example, index 4 goes to 0, so modeTmp
	 * becomes modes[0] = 1.
	 */
	private void changeMode() {
		index++;
		if (index >= modes.length) {
			index = 0;
		}
		modeTmp = modes[index];
		miniC.setText(strings[index]);
		miniC.setCompoundDrawables(getDrawable(getResources().getDrawable(
				modeImg[index])), null, null, null);
		byte[] data = getByte();
		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);

	}

	/**
	 * Cycles through the four rates and wraps around; for example, index 3 goes to 0, so rateTmp
	 * becomes rates[0] = 1.
	 */
	private void changeWindRATE() {
		indexRate++;
		if (indexRate >= rates.length) {
			indexRate = 0;
		}
		rateTmp = rates[indexRate];
		miniRate.setText(rateString[indexRate]);
		miniRate.setCompoundDrawables(getDrawable(getResources().getDrawable(
				rateImg[indexRate])), null, null, null);
		byte[] data = getByte();
		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);

	}

	/**
	 * Five positions: 0 to 2 are manual, with flowAutoTmp = flowAuto[1] and flowManualTmp taken
	 * from flowManual. Position 3 sets flowAuto[0] and position 4 sets flowAuto[1]. For example,
	 * going from 2 to 3 sets flowAutoTmp to 1 and keeps flowManualTmp at 1.
	 */
	private void changeWindFlow() {
		indexWindFlow++;
		if (indexWindFlow >= flowManual.length) {
			indexWindFlow = 0;
		}
		if (indexWindFlow == 3) {
			flowAutoTmp = flowAuto[0];
			miniSpeed.setCompoundDrawables(getDrawable(getResources()
					.getDrawable(flowImg[1])), null, null, null);
		} else if (indexWindFlow == 4) {
			flowAutoTmp = flowAuto[1];
			miniSpeed.setCompoundDrawables(getDrawable(getResources()
					.getDrawable(flowImg[1])), null, null, null);
		} else {
			flowAutoTmp = flowAuto[1];
			flowManualTmp = flowManual[indexWindFlow];
			miniSpeed.setCompoundDrawables(getDrawable(getResources()
					.getDrawable(flowImg[0])), null, null, null);
		}
		miniSpeed.setText(flowString[indexWindFlow]);
		byte[] data = getByte();
		final InfraControlPacket infrapacket = getInfraPacket();
		infrapacket.sendCommand(DataExchange.longToEightByte(dev.mac),
				new OnRecvListener() {

					@Override
					public void OnRecvData(PacketCheck packetcheck) {
					}
				}, data);
		autoBinder.addPacketToSend(infrapacket);

	}

	/**
	 * Splits on single spaces and parses each token as hex; for example, "1A FF" gives {0x1A, -1},
	 * because 255 narrows to byte -1. An empty token from a double space leaves a 0 byte. A
	 * non-hex token throws NumberFormatException.
	 */
	public byte[] String2Byte(String string) {
		System.out.println("str" + string);
		String[] strs = string.split(" ");
		byte[] bytes = new byte[strs.length];
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].length() != 0 && strs[i] != null && strs[i] != "") {
				Log.e("info", "" + strs[i]);
				bytes[i] = Integer.valueOf(strs[i], 16).byteValue();
			}
		}
		return bytes;
	}

	/**
	 * 
	 * 根据当前状态生成空调指令字节流
	 * 
	 */
	public byte[] getByte() {
		// Returns null when there is no code set. Otherwise the native call receives temp, rate,
		// manual flow, auto flow, power, a fixed 1 and mode, in that order.
		if (source == null) {
			return null;
		} else {
			Log.e("info", rateTmp + ":" + flowManualTmp + ":" + flowAutoTmp
					+ ":" + onoffTmp + ":" + modeTmp);
			return InfraNative.getAirComand(source, temp, rateTmp,
					flowManualTmp, flowAutoTmp, onoffTmp, 1, modeTmp);
		}
	}

	/**
	 * 创建popwindow 并打开
	 */
	public void showStudyDialog(View v) {
		// The popup is focusable because of the fourth argument, and it is centred over the
		// clicked key.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.nvs_card_listitem2, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		View btnClose = popupWindow_view.findViewById(R.id.color_find_dialog);
		ImageView img_pic_thumb = (ImageView) popupWindow_view
				.findViewById(R.id.pic_themb);
		img_pic_thumb.setImageResource(R.drawable.infra_study_hint);
		TextView editDid = (TextView) popupWindow_view.findViewById(R.id.tip_3);
		TextView infrahint = (TextView) popupWindow_view
				.findViewById(R.id.tip_2);
		editDid.setText(R.string.syretro_infra_air_hint2);
		infrahint.setText(R.string.syretro_infra_air_hint3);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing sends a quit-learning packet at importance 3 before dismissing, so the
				// device leaves the mode entered from the custom key.
				final InfraControlPacket infrapacket = getInfraPacket();
				infrapacket.setImportance(3);
				infrapacket.infraQuitStudy(
						DataExchange.longToEightByte(dev.mac),
						new OnRecvListener() {

							@Override
							public void OnRecvData(PacketCheck packetcheck) {
							}
						});
				autoBinder.addPacketToSend(infrapacket);
				popupWindow.dismiss();
			}
		});

	}

	// 设置图标的绘制边界
	public Drawable getDrawable(Drawable drawable) {
		// setCompoundDrawables draws using the drawable's existing bounds, so they are set here to
		// the minimum size; without bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	// 初始化各个组件
	public void findViewById() {
		// Overload with no parameters; the calls with an id inside it resolve to
		// Activity.findViewById(int).
		layoutImg = (ImageView) this.findViewById(R.id.layout_img);
		layout = (RelativeLayout) this.findViewById(R.id.layout);
		infraParentLayout = (RelativeLayout) this
				.findViewById(R.id.infra_parent);
		blackSwitch = (TextView) this.findViewById(R.id.black_switch);
		miniC = (TextView) this.findViewById(R.id.mini_c);
		miniRate = (TextView) this.findViewById(R.id.mini_rate);
		miniSpeed = (TextView) this.findViewById(R.id.mini_speed);
		textc = (TextView) this.findViewById(R.id.text_c);
		textTitle = (TextView) this.findViewById(R.id.title_bar_text);
		imgSwitch = (TextView) this.findViewById(R.id.infra_air_switch);
		imgMode = (TextView) this.findViewById(R.id.infra_air_mode);
		mContainer = (ScrollLayout) findViewById(R.id.container);
		// The temperature picker is created in code and added 400 pixels wide, centred, below a
		// 20-pixel top margin.
		mTemperaturePick = new InfraAirPickerView(this, 300f, 40f, 0xffffff);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				400, LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = 20;
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(mTemperaturePick, layoutParams);
		imgSwitch.setOnClickListener(new OnClick());
		imgMode.setOnClickListener(new OnClick());
		blackSwitch.setOnClickListener(new OnClick());
		View backView = findViewById(R.id.title_btn_left);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Routes the three buttons by view id: the switch turns the unit off, the black switch turns
	 * it on, and mode cycles only while on.
	 */
	class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("onclick");
			int id = v.getId();
			switch (id) {
			case R.id.infra_air_switch:
				doOffClick();
				break;
			case R.id.infra_air_mode:
				if (isOpen) {
					changeMode();
				}
				break;
			case R.id.black_switch:
				doOnClick();
				break;
			default:
				break;
			}
		}
	}

	private void setAirData() {
		Intent intent = getIntent();
		// Missing extras default to 0; devname may be null, and it is used both as the preferences
		// key and as the database name.
		dev.mac = intent.getLongExtra("mac", 0);
		dev.type = intent.getByteExtra("type", (byte) 0);
		dev.ver = intent.getByteExtra("ver", (byte) 0);
		dev.devname = intent.getStringExtra("devname");
		String data = SaveDataPreferences.getString(InfraAirActivity.this,
				dev.devname);
		// The stored set is decimal tokens separated by spaces, unlike the hex used by
		// String2Byte; for example, "12 200" gives {12, -56}.
		if (data != null && data.length() != 0) {
			System.out.println("str" + data.length());
			String[] strs = data.split(" ");
			source = new byte[strs.length];
			for (int i = 0; i < strs.length; i++) {
				Log.e("info", "" + strs[i]);
				source[i] = (byte) Integer.parseInt(strs[i]);
			}
			System.out.println(source.toString());
		}

		devname = dev.devname;

		if (connectStatus == 2) {
			conip = dev.remoteip;
			conport = dev.remoteport;
		} else {
			try {
				conip = InetAddress.getByName("255.255.255.255");
				conport = 5880;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

	private void getDataFromCache() {
		// Opens or creates the database named after the device, makes sure the key table exists,
		// and loads every key ordered by orderId.
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
		config.setDbName(devname);
		mDbUtils = DbUtils.create(config);

		try {
			mDbUtils.createTableIfNotExist(CustomInfraAirBean.class);
			listInfo = mDbUtils.findAll(Selector
					.from(CustomInfraAirBean.class).orderBy("orderId", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The database is closed before the service is unbound.
		mDbUtils.close();
		super.onDestroy();
		userUnbindService();
	}

	@Override
	public void onEdit() {

	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode; only a second press saves the key order and closes the
		// screen.
		if (mContainer.isEditting()) {
			mContainer.showEdit(false);
		} else {
			List<CustomInfraAirBean> list = mContainer.getAllMoveItems();
			try {
				mDbUtils.saveOrUpdateAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
			super.onBackPressed();
		}
	}
}
