/*
 * Lets the user build one custom air-conditioner command and save it. Tapping a header row expands
 * or collapses a group of options. Tapping an option shows a check-mark image, and in the mode,
 * speed, direction and cold/hot-temperature groups only one mark stays visible. On submit, the
 * listener scans the visible marks in a fixed priority order to set a type/action pair and the
 * mode, rate and flow codes. When no "data" extra was passed, it builds the command bytes through
 * getByte, then appends a CustomInfraAirBean to the xUtils database named by the "name" extra. The
 * *Tmp fields carry state from the submit scan into getByte.
 */
package vstc.AVUSA.client;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.view.CustomRelativeLayout;
import com.example.smartlife.view.PickerView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import elle.homegenius.infrajni.InfraNative;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.CustomInfraAirBean;

public class InfraAirCustomActivity extends GlobalActivity {
	private RelativeLayout customSwitch, customMode, customC, customCold,
			customHot, customSpeed, customDirection;
	private RelativeLayout modeCold, modeHot, modeDry, modeAuto, windLow,
			windIn, windHigh, windAuto, wind0, wind45, wind90, windClose,
			windCAuto, hot, cold;
	private ImageView imgSwitch, imgCold, imgHot, imgModeCold, imgModeHot,
			imgModeDry, imgModeAuto, imgLow, ImgIn, ImgHigh, imgAuto, imgWind0,
			imgWind45, imgWindClose, ImgWind90, imgWindCAuto, Khot, Kcold;
	private TextView imgMode, imgC, imgSpeed, imgDirection;
	/**
	 * type and action form the pair that gets stored. type stays null until the submit scan finds
	 * a visible check mark, and if it is still null after the scan, nothing is saved.
	 */
	private String type, action;
	/**
	 * strC holds the label last picked in either picker, because both select listeners write it.
	 * Submit treats null as "26".
	 */
	private String coldStr, hotStr, strC;
	/**
	 * Command text from the launching intent. When it is absent, submit fills it with the getByte
	 * result written as space-separated hex bytes.
	 */
	private String data;
	/**
	 * Defaults to 0 when the intent has no "mac" extra, and is copied into each saved bean.
	 */
	private long mac;

	private List<CustomInfraAirBean> listInfo;
	/**
	 * Created on submit and closed in onDestroy. It is null if submit never ran, hence the null
	 * check there.
	 */
	private DbUtils mDbUtils;

	/**
	 * Passed unchanged as the first argument of every InfraNative.getAirComand call.
	 */
	private byte source[];
	/**
	 * Serves both as the database name and as the saved bean's other field.
	 */
	private String name;

	// parameter codes passed to InfraNative.getAirComand
	private int[] modes = { 1, 2, 5, 4, 3 };
	/**
	 * Submit picks rates[1], rates[2] and rates[3] for low, mid and high speed, and rates[0] for
	 * auto speed.
	 */
	private int[] rates = { 1, 2, 3, 4 };
	private int[] onoff = { 1, 0 };
	/**
	 * Direction options map by index: 0 gives flowManual[0]=3, 45 gives [1]=2, 90 gives [2]=1,
	 * auto gives [3]=1 and close gives [4]=0.
	 */
	private int[] flowManual = { 3, 2, 1, 1, 0 };
	private int[] flowAuto = { 1, 0 };

	/**
	 * These are the starting codes getByte sends unless submit overrides them: mode 1, rate 1,
	 * on/off 1, flow 3, flowAuto 1. In the shown code only mode, rate and flow are ever
	 * reassigned.
	 */
	private int modeTmp = modes[0];
	private int rateTmp = rates[0];
	private int onoffTmp = onoff[0];
	private int flowTmp = flowManual[0];
	private int flowAutoTmp = flowAuto[0];

	private PickerView pickHot, pickCold;
	private CustomRelativeLayout myCold, myHot;
	/**
	 * The labels shown in both pickers, filled in onCreate.
	 */
	List<String> temperatures = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infraair_custom);
		Intent intent = getIntent();
		data = intent.getStringExtra("data");
		mac = intent.getLongExtra("mac", 0);
		name = intent.getStringExtra("name");
		source = intent.getByteArrayExtra("source");
		// init must run before the picker setup below, because it is what assigns pickCold and
		// pickHot.
		init();
		// Adds the fifteen labels "16" through "30". Both branches of the ternary format i the
		// same way.
		for (int i = 16; i < 31; i++) {
			temperatures.add((i > 30 ? i + "" : "" + i));
		}
		pickCold.setData(temperatures);
		pickHot.setData(temperatures);

		// Hides the direction, temperature, mode and speed check marks, so the submit scan sees
		// none of them selected until the user taps one.
		unCpress();
		unKPress();
		unModePress();
		unWindPress();
		// Both pickers write the same strC, so whichever picker was touched last supplies the
		// temperature, whether cold or hot is checked.
		pickCold.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				strC = text;
			}
		});
		pickHot.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				strC = text;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// mDbUtils exists only once submit has run.
		if (mDbUtils != null) {
			mDbUtils.close();
		}
		super.onDestroy();
	}

	/**
	 * Binds every view and gives each toggle row its own OnClick instance. All of those instances
	 * run the same switch keyed by view id.
	 */
	public void init() {
		customSwitch = (RelativeLayout) findViewById(R.id.custom_switch);
		customMode = (RelativeLayout) findViewById(R.id.custom_mode);
		customC = (RelativeLayout) findViewById(R.id.custom_c);
		customCold = (RelativeLayout) findViewById(R.id.custom_cold);
		customHot = (RelativeLayout) findViewById(R.id.custom_hot);
		customSpeed = (RelativeLayout) findViewById(R.id.custom_speed);
		customDirection = (RelativeLayout) findViewById(R.id.custom_direction);

		modeCold = (RelativeLayout) findViewById(R.id.mode_cold);
		modeHot = (RelativeLayout) findViewById(R.id.mode_hot);
		modeDry = (RelativeLayout) findViewById(R.id.mode_dry);
		modeAuto = (RelativeLayout) findViewById(R.id.mode_auto);

		windLow = (RelativeLayout) findViewById(R.id.wind_low);
		windIn = (RelativeLayout) findViewById(R.id._wind_in_the);
		windHigh = (RelativeLayout) findViewById(R.id.wind_high);
		windAuto = (RelativeLayout) findViewById(R.id.wind_auto);

		wind0 = (RelativeLayout) findViewById(R.id.wind0);
		wind45 = (RelativeLayout) findViewById(R.id.wind45);
		wind90 = (RelativeLayout) findViewById(R.id.wind90);
		windClose = (RelativeLayout) findViewById(R.id.wind_close);
		windCAuto = (RelativeLayout) findViewById(R.id.wind_c_auto);

		imgSwitch = (ImageView) findViewById(R.id.custom_switch_img);
		imgCold = (ImageView) findViewById(R.id.custom_cold_img);
		imgHot = (ImageView) findViewById(R.id.custom_hot_img);

		imgModeCold = (ImageView) findViewById(R.id.mode_cold_img);
		imgModeHot = (ImageView) findViewById(R.id.mode_hot_img);
		imgModeDry = (ImageView) findViewById(R.id.mode_dry_img);
		imgModeAuto = (ImageView) findViewById(R.id.mode_auto_img);

		imgLow = (ImageView) findViewById(R.id.wind_low_img);
		ImgIn = (ImageView) findViewById(R.id.wind_in_img);
		ImgHigh = (ImageView) findViewById(R.id.wind_high_img);
		imgAuto = (ImageView) findViewById(R.id.wind_auto_img);

		imgWind0 = (ImageView) findViewById(R.id.wind0_img);
		imgWind45 = (ImageView) findViewById(R.id.wind45_img);
		imgWindClose = (ImageView) findViewById(R.id.wind60_img);
		ImgWind90 = (ImageView) findViewById(R.id.wind90_img);
		imgWindCAuto = (ImageView) findViewById(R.id.wind_c_auto_img);

		imgMode = (TextView) findViewById(R.id.custom_mode_img);
		imgC = (TextView) findViewById(R.id.custom_c_img);
		imgSpeed = (TextView) findViewById(R.id.custom_speed_img);
		imgDirection = (TextView) findViewById(R.id.custom_direction_img);

		View btnSubmit = findViewById(R.id.infra_air_submit);
		hot = (RelativeLayout) findViewById(R.id.hot);
		cold = (RelativeLayout) findViewById(R.id.cold);
		Khot = (ImageView) findViewById(R.id.hot_img);
		Kcold = (ImageView) findViewById(R.id.cold_img);
		pickHot = (PickerView) findViewById(R.id.pick_hot);
		pickCold = (PickerView) findViewById(R.id.pick_cold);
		myCold = (CustomRelativeLayout) findViewById(R.id.myviewcold);
		myHot = (CustomRelativeLayout) findViewById(R.id.myviewhot);
		customSwitch.setOnClickListener(new OnClick());
		customMode.setOnClickListener(new OnClick());
		customC.setOnClickListener(new OnClick());
		customCold.setOnClickListener(new OnClick());
		customHot.setOnClickListener(new OnClick());
		customSpeed.setOnClickListener(new OnClick());
		customDirection.setOnClickListener(new OnClick());

		modeCold.setOnClickListener(new OnClick());
		modeHot.setOnClickListener(new OnClick());
		modeDry.setOnClickListener(new OnClick());
		modeAuto.setOnClickListener(new OnClick());

		windLow.setOnClickListener(new OnClick());
		windIn.setOnClickListener(new OnClick());
		windHigh.setOnClickListener(new OnClick());
		windAuto.setOnClickListener(new OnClick());

		wind0.setOnClickListener(new OnClick());
		wind45.setOnClickListener(new OnClick());
		windClose.setOnClickListener(new OnClick());
		wind90.setOnClickListener(new OnClick());
		windCAuto.setOnClickListener(new OnClick());
		hot.setOnClickListener(new OnClick());
		cold.setOnClickListener(new OnClick());
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A missing pick defaults to 26. That value feeds both the action of a temperature
				// entry and the getByte call below.
				if (strC == null) {
					strC = "26";
				}
				// The temperature choice is checked first. Cold sets modeTmp to modes[1]=2 and hot
				// sets it to modes[2]=5, and in both cases the action is the picked label, for
				// example "24".
				if (Kcold.getVisibility() == View.VISIBLE) {
					type = "customCold";
					action = strC;
					modeTmp = modes[1];
				} else if (Khot.getVisibility() == View.VISIBLE) {
					type = "customHot";
					action = strC;
					modeTmp = modes[2];
				}
				// Key cold or hot applies only when no temperature was chosen. Once type is set,
				// every later branch is skipped by its type == null test.
				if (imgCold.getVisibility() == View.VISIBLE && type == null) {
					type = "key";
					action = "cold";
				} else if (imgHot.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "key";
					action = "hot";
				}
				// The remaining options form one else-if chain, so only the first visible mark in
				// the order switch, mode, speed, direction counts. For example, with dry and high
				// both checked, type becomes "mode", action becomes "dry" and modeTmp becomes
				// modes[4]=3, while rateTmp keeps its earlier value.
				if (imgSwitch.getVisibility() == View.VISIBLE && type == null) {
					type = "on";
					action = "open";
				} else if (imgModeCold.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "mode";
					action = "cold";
					modeTmp = modes[1];
				} else if (imgModeHot.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "mode";
					action = "hot";
					modeTmp = modes[2];
				} else if (imgModeDry.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "mode";
					action = "dry";
					modeTmp = modes[4];
				} else if (imgModeAuto.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "mode";
					action = "auto";
					modeTmp = modes[0];
				} else if (imgLow.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "speed";
					action = "low";
					rateTmp = rates[1];
				} else if (ImgIn.getVisibility() == View.VISIBLE && type == null) {
					type = "speed";
					action = "mid";
					rateTmp = rates[2];
				} else if (ImgHigh.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "speed";
					action = "high";
					rateTmp = rates[3];
				} else if (imgAuto.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "speed";
					action = "auto";
					rateTmp = rates[0];
				} else if (imgWind0.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "c";
					action = "0";
					flowTmp = flowManual[0];
				} else if (imgWind45.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "c";
					action = "45";
					flowTmp = flowManual[1];
				} else if (imgWindClose.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "c";
					action = "close";
					flowTmp = flowManual[4];
				} else if (ImgWind90.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "c";
					action = "90";
					flowTmp = flowManual[2];
				} else if (imgWindCAuto.getVisibility() == View.VISIBLE
						&& type == null) {
					type = "c";
					action = "auto";
					flowTmp = flowManual[3];
				}
				// With nothing checked, the screen closes without saving.
				if (type == null) {
					finish();
				} else {
					// A command is generated only when no data extra was passed, using the
					// temperature and the *Tmp codes set above. Each byte is masked with 0xff so
					// negative bytes print as two hex digits, and digits are not zero-padded:
					// bytes 0x0A, 0xFF, 0x12 become "a ff 12".
					if (data == null) {
						if (strC == null) {
							strC = "26";
						}
						if (strC != null) {
							StringBuffer stringBuffer = new StringBuffer();
							// parseInt throws on a non-number, so strC must be one of the picker
							// labels or the "26" default.
							for (int i = 0; i < getByte(Integer
									.parseInt(strC)).length; i++) {
								if (i != getByte(Integer.parseInt(strC)).length - 1)
									stringBuffer.append(Integer.toHexString(getByte(Integer
											.parseInt(strC))[i] & 0xff) + " ");
								else {
									stringBuffer.append(Integer.toHexString(getByte(Integer
											.parseInt(strC))[i] & 0xff));
								}
							}
							data = stringBuffer.toString();
						}
					}

					// A one-element list that is handed to saveAll.
					listInfo = new ArrayList<CustomInfraAirBean>();
					// The database is opened on each submit under the name extra and kept in
					// mDbUtils so that onDestroy can close it.
					mDbUtils = DbUtils.create(InfraAirCustomActivity.this, name);
					// The new row's order id is the current row count plus one, so 3 stored rows
					// give 4. If the query throws DbException, size stays at 1.
					int size = 1;
					try {
						size = mDbUtils.findAll(
								Selector.from(CustomInfraAirBean.class)
										.orderBy("orderId", false)).size() + 1;
					} catch (DbException e) {
						e.printStackTrace();
					}
					Log.e("info", "size:" + size);
					// size is passed both to the constructor and to setOrderId.
					CustomInfraAirBean customInfraAirBean = new CustomInfraAirBean(
							mac, type, action, data, size);
					customInfraAirBean.setOrderId(size);
					customInfraAirBean.other = name;
					// Save failures are only printed. finish still runs, so the screen closes
					// either way.
					try {
						listInfo.add(customInfraAirBean);
						mDbUtils.saveAll(listInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					finish();
				}
			}
		});
		View backView = findViewById(R.id.title_btn_left);
		// The back button closes the screen without saving anything.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Asks the native library for the command bytes for temperature c, combined with the current
	 * rate, flow, flowAuto, on/off and mode fields, plus a fixed 1 argument. The result depends on
	 * those fields, so submit sets them before calling. The log line records the exact arguments
	 * sent.
	 */
	public byte[] getByte(int c) {
		Log.e("info", c + ":" + rateTmp + ":" + flowTmp + ":" + flowAutoTmp
				+ ":" + onoffTmp + ":" + modeTmp);
		byte bb[] = InfraNative.getAirComand(source, c, rateTmp, flowTmp,
				flowAutoTmp, 1, onoffTmp, modeTmp);

		return bb;
	}

	/**
	 * Clears the four fan-speed marks. Each speed option calls this before showing its own mark,
	 * so at most one speed stays checked.
	 */
	public void unWindPress() {
		imgLow.setVisibility(View.GONE);
		ImgIn.setVisibility(View.GONE);
		ImgHigh.setVisibility(View.GONE);
		imgAuto.setVisibility(View.GONE);
	}

	/**
	 * Clears the Kcold and Khot temperature marks, which the submit scan reads before any other
	 * mark.
	 */
	public void unKPress() {
		Khot.setVisibility(View.GONE);
		Kcold.setVisibility(View.GONE);
	}

	/**
	 * Clears the five direction marks so that a direction tap leaves only its own mark checked.
	 */
	public void unCpress() {
		imgWind0.setVisibility(View.GONE);
		imgWind45.setVisibility(View.GONE);
		imgWindClose.setVisibility(View.GONE);
		ImgWind90.setVisibility(View.GONE);
		imgWindCAuto.setVisibility(View.GONE);
	}

	/**
	 * Clears the four mode marks so that a mode tap leaves only its own mark checked.
	 */
	public void unModePress() {
		imgModeCold.setVisibility(View.GONE);
		imgModeHot.setVisibility(View.GONE);
		imgModeDry.setVisibility(View.GONE);
		imgModeAuto.setVisibility(View.GONE);
	}

	/**
	 * One handler class serves every toggle row and dispatches on the view id. Header rows show or
	 * hide their option rows and swap the arrow drawable. Option rows clear their group and then
	 * show their own mark.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// The power mark toggles on its own and does not affect any other group.
			case R.id.custom_switch: {
				if (imgSwitch.getVisibility() == View.GONE) {
					imgSwitch.setVisibility(View.VISIBLE);
				} else {
					imgSwitch.setVisibility(View.GONE);

				}
				break;
			}
			// The visibility of modeCold stands for whether the whole mode group is expanded.
			case R.id.custom_mode: {
				if (modeCold.getVisibility() == View.GONE) {
					modeCold.setVisibility(View.VISIBLE);
					modeHot.setVisibility(View.VISIBLE);
					modeDry.setVisibility(View.VISIBLE);
					modeAuto.setVisibility(View.VISIBLE);
					imgMode.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_up), null);

				} else {
					modeCold.setVisibility(View.GONE);
					modeHot.setVisibility(View.GONE);
					modeDry.setVisibility(View.GONE);
					modeAuto.setVisibility(View.GONE);
					imgMode.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_down), null);

				}
				break;
			}
			// Because unModePress has just hidden every mode mark, the GONE branch is always taken
			// here. Tapping a mode option therefore always leaves it checked rather than toggling
			// it off, and the speed and direction options behave the same way.
			case R.id.mode_cold: {
				unModePress();
				if (imgModeCold.getVisibility() == View.GONE) {
					imgModeCold.setVisibility(View.VISIBLE);
				} else {
					imgModeCold.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.mode_hot: {
				unModePress();
				if (imgModeHot.getVisibility() == View.GONE) {
					imgModeHot.setVisibility(View.VISIBLE);
				} else {
					imgModeHot.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.mode_dry: {
				unModePress();
				if (imgModeDry.getVisibility() == View.GONE) {
					imgModeDry.setVisibility(View.VISIBLE);
				} else {
					imgModeDry.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.mode_auto: {
				unModePress();
				if (imgModeAuto.getVisibility() == View.GONE) {
					imgModeAuto.setVisibility(View.VISIBLE);
				} else {
					imgModeAuto.setVisibility(View.GONE);

				}
				break;
			}
			// Expanding shows the cold and hot rows. Collapsing also hides both picker containers.
			case R.id.custom_c: {
				if (hot.getVisibility() == View.GONE) {
					hot.setVisibility(View.VISIBLE);
					cold.setVisibility(View.VISIBLE);
					imgC.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_up), null);
				} else {
					hot.setVisibility(View.GONE);
					cold.setVisibility(View.GONE);
					myCold.setVisibility(View.GONE);
					myHot.setVisibility(View.GONE);
					imgC.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_down), null);
				}
				break;
			}
			// unKPress clears both marks first, then the myCold visibility decides the outcome. If
			// the cold container was closed, it opens with Kcold checked and the hot side closed.
			// If it was open, it closes and neither mark stays checked.
			case R.id.cold: {
				unKPress();
				if (myCold.getVisibility() == View.GONE) {
					myCold.setVisibility(View.VISIBLE);
					Kcold.setVisibility(View.VISIBLE);
					pickCold.setVisibility(View.VISIBLE);
					myHot.setVisibility(View.GONE);
					Khot.setVisibility(View.GONE);
				} else {
					myCold.setVisibility(View.GONE);
					Kcold.setVisibility(View.GONE);
					pickCold.setVisibility(View.GONE);
				}
				break;
			}
			// This mirrors the cold case for the hot picker, the Khot mark and the myHot
			// container.
			case R.id.hot: {
				unKPress();
				if (myHot.getVisibility() == View.GONE) {
					myHot.setVisibility(View.VISIBLE);
					Khot.setVisibility(View.VISIBLE);
					myCold.setVisibility(View.GONE);
					Kcold.setVisibility(View.GONE);
					pickHot.setVisibility(View.VISIBLE);
				} else {
					myHot.setVisibility(View.GONE);
					Khot.setVisibility(View.GONE);
					pickHot.setVisibility(View.GONE);
				}
				break;
			}
			// Key cold and key hot toggle independently of each other. If both are checked, submit
			// stores "cold" because it tests imgCold first.
			case R.id.custom_cold: {
				if (imgCold.getVisibility() == View.GONE) {
					imgCold.setVisibility(View.VISIBLE);

				} else {
					imgCold.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.custom_hot: {

				if (imgHot.getVisibility() == View.GONE) {
					imgHot.setVisibility(View.VISIBLE);
				} else {
					imgHot.setVisibility(View.GONE);

				}
				break;
			}
			// The visibility of windLow stands for whether the whole speed group is expanded.
			case R.id.custom_speed: {
				if (windLow.getVisibility() == View.GONE) {
					windLow.setVisibility(View.VISIBLE);
					windIn.setVisibility(View.VISIBLE);
					windHigh.setVisibility(View.VISIBLE);
					windAuto.setVisibility(View.VISIBLE);
					imgSpeed.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_up), null);
				} else {
					windLow.setVisibility(View.GONE);
					windIn.setVisibility(View.GONE);
					windHigh.setVisibility(View.GONE);
					windAuto.setVisibility(View.GONE);
					imgSpeed.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_down), null);
				}
				break;
			}
			// After unWindPress runs, this always shows imgLow. Submit then maps it to rates[1].
			case R.id.wind_low: {
				unWindPress();
				if (imgLow.getVisibility() == View.GONE) {
					imgLow.setVisibility(View.VISIBLE);
				} else {
					imgLow.setVisibility(View.GONE);

				}
				break;
			}
			case R.id._wind_in_the: {
				unWindPress();

				if (ImgIn.getVisibility() == View.GONE) {
					ImgIn.setVisibility(View.VISIBLE);
				} else {
					ImgIn.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.wind_high: {
				unWindPress();

				if (ImgHigh.getVisibility() == View.GONE) {
					ImgHigh.setVisibility(View.VISIBLE);
				} else {
					ImgHigh.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.wind_auto: {
				unWindPress();

				if (imgAuto.getVisibility() == View.GONE) {
					imgAuto.setVisibility(View.VISIBLE);
				} else {
					imgAuto.setVisibility(View.GONE);

				}
				break;
			}
			// The direction group has five rows, including the close row.
			case R.id.custom_direction: {
				if (wind0.getVisibility() == View.GONE) {
					wind0.setVisibility(View.VISIBLE);
					wind45.setVisibility(View.VISIBLE);
					windClose.setVisibility(View.VISIBLE);
					wind90.setVisibility(View.VISIBLE);
					windCAuto.setVisibility(View.VISIBLE);
					imgDirection.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_up), null);
				} else {
					wind0.setVisibility(View.GONE);
					wind45.setVisibility(View.GONE);
					windClose.setVisibility(View.GONE);
					wind90.setVisibility(View.GONE);
					windCAuto.setVisibility(View.GONE);
					imgDirection.setCompoundDrawables(null, null,
							setDrawable(R.drawable.arrows_down), null);
				}
				break;
			}
			case R.id.wind0: {
				unCpress();

				if (imgWind0.getVisibility() == View.GONE) {
					imgWind0.setVisibility(View.VISIBLE);
				} else {
					imgWind0.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.wind45: {
				unCpress();

				if (imgWind45.getVisibility() == View.GONE) {
					imgWind45.setVisibility(View.VISIBLE);
				} else {
					imgWind45.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.wind90: {
				unCpress();

				if (ImgWind90.getVisibility() == View.GONE) {
					ImgWind90.setVisibility(View.VISIBLE);
				} else {
					ImgWind90.setVisibility(View.GONE);

				}
				break;
			}
			// On submit, the close mark maps to flowManual[4]=0 with action "close".
			case R.id.wind_close: {
				unCpress();

				if (imgWindClose.getVisibility() == View.GONE) {
					imgWindClose.setVisibility(View.VISIBLE);
				} else {
					imgWindClose.setVisibility(View.GONE);

				}
				break;
			}
			case R.id.wind_c_auto: {
				unCpress();

				if (imgWindCAuto.getVisibility() == View.GONE) {
					imgWindCAuto.setVisibility(View.VISIBLE);
				} else {
					imgWindCAuto.setVisibility(View.GONE);

				}
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
	 * minimum size. Without this, the arrow would have zero size and would not appear.
	 */
	public Drawable setDrawable(int i) {
		Drawable drawable = getResources().getDrawable(i);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

}
