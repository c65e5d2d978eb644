/*
 * Builds and runs one large camera tile in a camera list. It inflates a layout, fills it from a
 * device map, and wires taps that start playback, open the SD-card playback list, open settings,
 * toggle arming, and open infrared or Zigbee sub-device controls. It also registers with
 * BridgeService to receive SD-card record parameters and baby-monitor readings, and posts each
 * callback to a Handler, so view work runs on the thread that created the tile. Tiles share static
 * click positions and static SD credentials, and reach sibling tiles through LayoutControl to hide
 * each other's overflow menus. The constructor must run initViews before initValues and
 * initListener, because both use the views it looks up.
 */
package vstc.AVUSA.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.activity.CDeviceWeakPwdSettingActivity;
import vstc.AVUSA.activity.EnvironmentDetailsActivity;
import vstc.AVUSA.activity.ITFPlayActivity;
import vstc.AVUSA.activity.SCameraSettingMainActivity;
import vstc.AVUSA.adapter.RziControlAdapter;
import vstc.AVUSA.bean.BabyValueBean;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.controller.LayoutControl;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.net.okhttp.FinalConstants;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as the click listener for its own views, the grid-item listener for the sub-device row,
 * both BridgeService callback receivers, and the timeout listener of its progress dialog.
 */
public class BigCamearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		BridgeService.SDCardInterface, BridgeService.BabyCallInterface,
		CustomProgressDialog.OnTimeOutListener {

	private static final String TAG = "BigCamearLayout";
	private FrameLayout imc_progress;
	private CalendarDialog calendarDialog;
	private LinearLayout imc_bottom_linear, imib_setting_liner, imib_baby_linear,
			imc_status_linear,imc_sd_liner;
	/**
	 * Must be an Activity: initValues and stopProgressDialog cast it to one.
	 */
	private Context mContext;
	private View rView;
	/**
	 * Read from mapItem in initValues, except cPlayUid, which comes from the constructor and is
	 * the uid whose stream the stop button ends.
	 */
	private String user, did, pwd, name,cPlayUid,deviceType,source;
	/**
	 * status is the pppp_status captured once at construction; onItemClick and the tap handlers
	 * read fresher values instead.
	 */
	private int status,p2pMode,type_zoom;
	private LinearLayout imc_linear;
	private ImageView imc_camera_bg, imc_play_iv, imc_loading_iv, imc_stop_iv,
			imc_fullscreen_iv, imib_humidity_iv, imib_temperature_iv,imib_charging_number_iv,
			imc_lock, charging_status_iv, charging_number_iv, temperature_iv,humidity_iv,
			imib_charging_status_iv, imc_unconnect_iv,imib_pwd_alert_iv;
	private TextView imc_status_tv, imc_speed_tv, imc_camearname_tv,imib_charging_number_tv,
			charging_number_tv, temperature_tv, humidity_tv,imib_humidity_tv,imib_temperature_tv;
	/**
	 * When pos equals currentAddPos this tile shows the live GL surface rather than the snapshot.
	 * actualStatus is refreshed from MenuIndexFragment.statusMap on each SD or settings tap.
	 */
	private int pos, currentAddPos = 0,actualStatus;
	private Map<String, Object> mapItem;
	private RelativeLayout imc_more_relative, imc_more_upper_relative;
	private LinearLayout imc_top_Linear, imc_upper_linear, c_imc_upper_linear,
			l_imic_upper_linear;
	private MenuIndexFragment menuIndexFragment;
	private RelativeLayout c_imc_more_upper_relative, l_imc_more_upper_relative;
	private BabyValueBean babyBean;
	private FrameLayout imc_frame;
	/**
	 * Static, so shared by every tile: the previous and the latest list position whose overflow
	 * menu controllerUpperView manages. -1 means no menu has been handled yet.
	 */
	private static int oldClickPos = -1, tempClickPos = -1;
	private DatabaseUtil databaseUtils;

	private GridView imib_gridview;
	private HorizontalScrollView imib_hscrollview;
	private RziControlAdapter mRziControlAdapter;
	/**
	 * Rebuilt by getRziDeviceData and handed to the adapter as the same list object, so
	 * onItemClick positions index the same order the grid shows.
	 */
	private List<RziInfraredDevice> mRziInfraredDeviceList;
	private List<SmartZoneBean> zoneList;
	private CustomProgressDialog progressDialog = null;
	private GLFrameSurface mGlSurface;
	private GLFrameRenderer mGLFRenderer;
	private ImageView imib_surface_iv;
	private LayoutControl layoutControl;
	
	/**
	 * Static, because the SD status callback carries only a did: the SD tap stores the tapping
	 * tile's credentials here and rHandler reads them later.
	 */
	private static String sdUser,sdPwd,sdName;

	/**
	 * Only the SD status and did are used. They are forwarded only while FinalConstants.doSdFlag
	 * is true. The SD tap sets the flag and a tap on the video frame clears it, so after a frame
	 * tap this callback does nothing.
	 */
	@Override
	public void callBackRecordSchParams(String did, int record_cover_enable,
			int record_timer, int record_size, int record_chnl,
			int record_time_enable, int record_schedule_sun_0,
			int record_schedule_sun_1, int record_schedule_sun_2,
			int record_schedule_mon_0, int record_schedule_mon_1,
			int record_schedule_mon_2, int record_schedule_tue_0,
			int record_schedule_tue_1, int record_schedule_tue_2,
			int record_schedule_wed_0, int record_schedule_wed_1,
			int record_schedule_wed_2, int record_schedule_thu_0,
			int record_schedule_thu_1, int record_schedule_thu_2,
			int record_schedule_fri_0, int record_schedule_fri_1,
			int record_schedule_fri_2, int record_schedule_sat_0,
			int record_schedule_sat_1, int record_schedule_sat_2,
			int record_sd_status,int sdtotal,int sdfree,int audio_enble) {
		LogTools.d(TAG, "sd卡 -- did:"+did+",record_sd_status:"+record_sd_status+",doSdFlag:"+FinalConstants.doSdFlag);
		if(FinalConstants.doSdFlag){
			// Packs the two values into a Bundle and posts them to rHandler, so the Activity start
			// or toast happens on the handler's thread.
			Message msg = rHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("sdStatus", record_sd_status);
			b.putString("sdDid", did);
			msg.setData(b);
			msg.sendToTarget();
		}		
	}
	
	/**
	 * Status 1 or 2 opens ITFPlayActivity with the did from the callback and the credentials last
	 * stored by an SD tap. Any other status only shows the sdcard_status_info toast.
	 */
	private Handler rHandler = new Handler(){
		public void handleMessage(Message msg){
			Bundle b = msg.getData();
			int status = b.getInt("sdStatus");
			String did = b.getString("sdDid");
			//1、2的情况下跳转到回放列表，其他情况只弹出提示
			if(status==1 || status==2){
				Intent intent = new Intent(mContext, ITFPlayActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("user", sdUser);
				intent.putExtra("pwd", sdPwd);
				intent.putExtra("name", sdName);
				LogTools.d(TAG, "跳转的数据-- did:"+did+",user:"+sdUser+",name:"+sdName);
				mContext.startActivity(intent);
			}else{
				ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.sdcard_status_info));
			}
			
		}
	};

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {

	}

	/**
	 * A null uid is ignored. The four fields are extracted from the cgi text with spitValue, and
	 * the reading is stored and posted only when none of them equals "-1". babyBean is created on
	 * first use and then reused for every later reading.
	 */
	@Override
	public void babyCallInterface(String uid, String cgi) {
		if (uid != null) {
			if (babyBean == null) {
				babyBean = new BabyValueBean();
			}
			if (!MyStringUtils.spitValue(cgi, "current_temp=").equals("-1")
					&& !MyStringUtils.spitValue(cgi, "current_rh=").equals("-1")
					&& !MyStringUtils.spitValue(cgi, "current_power=").equals(
							"-1")
					&& !MyStringUtils.spitValue(cgi, "current_charge=").equals(
							"-1")) {
				babyBean.setCurrent_temp(MyStringUtils.spitValue(cgi,"current_temp="));
				babyBean.setCurrent_rh(MyStringUtils.spitValue(cgi,"current_rh="));
				babyBean.setCurrent_power(MyStringUtils.spitValue(cgi,"current_power="));
				babyBean.setCurrent_charge(MyStringUtils.spitValue(cgi,"current_charge="));
				babyBean.setUid(uid);
				if (babyBean != null) {
					Message msg = babyHandler.obtainMessage();
					msg.obj = babyBean;
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * Parses the power and charge values, then walks every camera in LocalCameraData.listItems.
	 * getBabyView(i) points the seven shared view fields at tile i's widgets, and only the tile
	 * whose cameraid equals the reporting uid is updated.
	 */
	private Handler babyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BabyValueBean ba = (BabyValueBean) msg.obj;
			String current_power = ba.getCurrent_power();
			String current_temperature = ba.getCurrent_temp();
			String current_humidity = ba.getCurrent_rh();
			String current_charge = ba.getCurrent_charge();
			String uid = ba.getUid();

			int power = Integer.parseInt(current_power);
			int state = Integer.parseInt(current_charge);
			int length = LocalCameraData.listItems.size();
			{
				for (int i = 0; i < length; i++) {
					getBabyView(i);
					// The fields stay null only if no tile has supplied its views yet; in that
					// case the whole loop stops.
					if (charging_status_iv == null
							|| charging_number_iv == null
							|| charging_number_tv == null
							|| temperature_tv == null
							|| humidity_tv == null
							|| humidity_iv == null
							|| temperature_iv == null) {
						break;
					}

					String did = (String) LocalCameraData.listItems.get(i).get(
							"cameraid");
					if (did.equals(uid)) {

						if (current_power != null) {
							charging_number_iv.setVisibility(View.VISIBLE);
							charging_number_tv.setText(current_power+ "%");
						}

						// Battery icon buckets are at most 10, 11–25, 26–50, 51–75 and 76–100.
						// State 0 uses the "_f" icons; state 1 also shows the charging icon and
						// uses the "_c" icons. Example: power 40 with state 1 gives
						// electric_quantity_two_c. Power above 100, or a state other than 0 or 1,
						// leaves the icon as it was.
						if (state == 0 && power <= 10) {
							charging_number_iv.setImageResource(R.drawable.electric_quantity_few_f);
						} else if (state == 0 && power > 10 && power <= 25) {
							charging_number_iv.setImageResource(R.drawable.electric_quantity_one_f);
						} else if (state == 0 && power > 25 && power <= 50) {
							charging_number_iv.setImageResource(R.drawable.electric_quantity_two_f);
						} else if (state == 0 && power > 50 && power <= 75) {
							charging_number_iv.setImageResource(R.drawable.electric_quantity_three_f);
						} else if (state == 0 && power > 75 && power <= 100) {
							charging_number_iv.setImageResource(R.drawable.electric_quantity_four_f);
						} else if (state == 1 && power <= 10) {
							charging_status_iv.setVisibility(View.VISIBLE);
							charging_status_iv.setImageResource(R.drawable.electricize_icon);
							charging_number_iv.setImageResource(R.drawable.electric_quantity_few_c);
						} else if (state == 1 && power > 10 && power <= 25) {
							charging_status_iv.setVisibility(View.VISIBLE);
							charging_status_iv.setImageResource(R.drawable.electricize_icon);
							charging_number_iv.setImageResource(R.drawable.electric_quantity_one_c);
						} else if (state == 1 && power > 25 && power <= 50) {
							charging_status_iv.setVisibility(View.VISIBLE);
							charging_status_iv.setImageResource(R.drawable.electricize_icon);
							charging_number_iv.setImageResource(R.drawable.electric_quantity_two_c);
						} else if (state == 1 && power > 50 && power <= 75) {
							charging_status_iv.setVisibility(View.VISIBLE);
							charging_status_iv.setImageResource(R.drawable.electricize_icon);
							charging_number_iv.setImageResource(R.drawable.electric_quantity_three_c);
						} else if (state == 1 && power > 75 && power <= 100) {
							charging_status_iv.setVisibility(View.VISIBLE);
							charging_status_iv.setImageResource(R.drawable.electricize_icon);
							charging_number_iv.setImageResource(R.drawable.electric_quantity_four_c);
						}

						if (current_temperature != null) {
							temperature_iv.setVisibility(View.VISIBLE);
							// The temperature is shown with a degree Celsius suffix and the
							// humidity as raw text.
							temperature_tv.setText(current_temperature + "℃");
						}
						if (current_humidity != null) {
							humidity_iv.setVisibility(View.VISIBLE);
							humidity_tv.setText(current_humidity);
						}
					}

				}
			}

		};
	};

	/**
	 * Inflates with a null root, so the caller must attach getView() to a parent. Both ImageLoader
	 * caches are cleared, so displayImage in initValues reads the snapshot file again instead of a
	 * cached copy.
	 */
	public BigCamearLayout(String cPlayUid,MenuIndexFragment menuIndexFragment, Context mContext,Map<String, Object> mapItem, 
			int pos, int currentAddPos,List<SmartZoneBean> zoneList,LayoutControl layoutControl) {
		this.cPlayUid = cPlayUid;
		this.menuIndexFragment = menuIndexFragment;
		this.mContext = mContext;
		this.mapItem = mapItem;
		this.pos = pos;
		this.currentAddPos = currentAddPos;
		this.zoneList = zoneList;
		this.layoutControl = layoutControl;
		rView = LayoutInflater.from(mContext).inflate(R.layout.item_menuindex_big, null);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		databaseUtils = new DatabaseUtil(mContext);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		imc_more_relative = (RelativeLayout) rView.findViewById(R.id.imc_more_relative);
		imc_more_upper_relative = (RelativeLayout) rView.findViewById(R.id.imc_more_upper_relative);

		imc_camera_bg = (ImageView) rView.findViewById(R.id.imc_camera_bg);
		imc_play_iv = (ImageView) rView.findViewById(R.id.imc_play_iv);
		imc_loading_iv = (ImageView) rView.findViewById(R.id.imc_loading_iv);
		imc_stop_iv = (ImageView) rView.findViewById(R.id.imc_stop_iv);
		imc_fullscreen_iv = (ImageView) rView.findViewById(R.id.imc_fullscreen_iv);
		imc_unconnect_iv = (ImageView) rView.findViewById(R.id.imc_unconnect_iv);
		imc_lock = (ImageView) rView.findViewById(R.id.imc_lock);
		imib_charging_status_iv = (ImageView) rView.findViewById(R.id.imib_charging_status_iv);
		imib_charging_number_iv = (ImageView) rView.findViewById(R.id.imib_charging_number_iv);
		imib_humidity_iv = (ImageView) rView.findViewById(R.id.imib_humidity_iv);
		imib_temperature_iv = (ImageView) rView.findViewById(R.id.imib_temperature_iv);
		imib_pwd_alert_iv = (ImageView) rView.findViewById(R.id.imib_pwd_alert_iv);

		imc_upper_linear = (LinearLayout) rView.findViewById(R.id.imc_upper_linear);

		imc_bottom_linear = (LinearLayout) rView.findViewById(R.id.imc_bottom_linear);

		imib_baby_linear = (LinearLayout) rView.findViewById(R.id.imib_baby_linear);

		imc_progress = (FrameLayout) rView.findViewById(R.id.imc_progress);
		imc_status_linear = (LinearLayout) rView.findViewById(R.id.imc_status_linear);
		imc_sd_liner = (LinearLayout) rView.findViewById(R.id.imc_sd_liner);
		imib_setting_liner = (LinearLayout) rView.findViewById(R.id.imib_setting_liner);

		imc_linear = (LinearLayout) rView.findViewById(R.id.imc_linear);
		imc_top_Linear = (LinearLayout) rView.findViewById(R.id.imc_top_Linear);

		imc_speed_tv = (TextView) rView.findViewById(R.id.imc_speed_tv);
		imc_camearname_tv = (TextView) rView.findViewById(R.id.imc_camearname_tv);
		imc_status_tv = (TextView) rView.findViewById(R.id.imc_status_tv);
		imib_charging_number_tv = (TextView) rView.findViewById(R.id.imib_charging_number_tv);
		imib_temperature_tv = (TextView) rView.findViewById(R.id.imib_temperature_tv);
		imib_humidity_tv = (TextView) rView.findViewById(R.id.imib_humidity_tv);

		imc_frame = (FrameLayout) rView.findViewById(R.id.imc_frame);
		
		imib_gridview = (GridView) rView.findViewById(R.id.imib_gridview);
		imib_hscrollview = (HorizontalScrollView) rView.findViewById(R.id.imib_hscrollview);
		
		// The GL ES version must be set before setRenderer, as GLSurfaceView requires. The
		// renderer keeps the surface, which is exposed through getGlSurface and getGLFRenderer for
		// frames to be drawn.
		mGlSurface = (GLFrameSurface) rView.findViewById(R.id.cmli_big_glsurface);
		mGlSurface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(mGlSurface, null);
		mGlSurface.setRenderer(mGLFRenderer);
		imib_surface_iv = (ImageView) rView.findViewById(R.id.imib_surface_iv);

	}

	/**
	 * The Integer casts unbox pppp_status, camera_type and camera_type_zoom, so mapItem must
	 * contain all three keys; a missing key throws a NullPointerException.
	 */
	private void initValues() {
		user = (String) mapItem.get("camera_user");
		did = (String) mapItem.get("cameraid");
		pwd = (String) mapItem.get("camera_pwd");
		name = (String) mapItem.get("camera_name");
		deviceType = (String) mapItem.get("camera_type_link");
		status = (Integer) mapItem.get("pppp_status");
		source = (String) mapItem.get("camera_source");
		p2pMode = (Integer) mapItem.get("camera_type");
		type_zoom = (Integer) mapItem.get("camera_type_zoom");
		// refreshCameraView depends on status, did and pwd, so it must run after they are read.
		refreshCameraView();

		imc_camearname_tv.setText(name);
		
		// The same per-device snapshot file backs both the loading view and the background view.
		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";
		try {
			ImageLoader.getInstance().displayImage(imagefilepath, imc_loading_iv);
			ImageLoader.getInstance().displayImage(imagefilepath, imc_camera_bg);
		} catch (Exception e) {
			LogTools.LogWe("loader image exception ");
		}

		// The tile at currentAddPos starts in live mode (GL surface shown); every other tile shows
		// the snapshot with a play button.
		if (pos == currentAddPos) {
			setGone();
		} else {
			setVisiable();
		}
		// Statuses 3–7 show the not-online text, 0 shows connecting, and 8–10 show wrong password
		// plus the unconnect icon. Each of these calls setStatusShow, which overrides the
		// live/snapshot choice above. Other values, such as 1 or 2, keep that choice.
		if (status == 6 || status == 3 || status == 4 || status == 5|| status == 7) {
			imc_unconnect_iv.setVisibility(View.GONE);
			imc_status_tv.setText(mContext.getResources().getString(R.string.device_not_on_line));
			setStatusShow();
		} else if (status == 0) {
			imc_unconnect_iv.setVisibility(View.GONE);
			imc_status_tv.setText(mContext.getResources().getString(R.string.camera_connecting));
			setStatusShow();
		} else if (status == 8 || status == 9 || status == 10) {
			imc_unconnect_iv.setVisibility(View.VISIBLE);
			imc_status_tv.setText(mContext.getResources().getString(R.string.pppp_status_wrongpwd));
			setStatusShow();
		}
		
		// The lock appears only for cameras found in zoneList. Flag 1 gets onekey_protect; 0 and
		// the not-found value -1 get onekey_protect_no.
		if (isAlarmCamera(did)) {
			imc_lock.setVisibility(View.VISIBLE);
			int flastatus = isAlarmZone(did);
			if (flastatus == 1) {
				imc_lock.setImageResource(R.drawable.onekey_protect);
			} else {
				imc_lock.setImageResource(R.drawable.onekey_protect_no);
			}
		} else {
			imc_lock.setVisibility(View.GONE);
		}
		// getCurrentZone returns null for cameras outside zoneList. In that case the lock has just
		// been hidden, so its listener cannot be tapped.
		imc_lock.setOnClickListener(new ZoneStatusOnclick(getCurrentZone(did)));
		
		if (SystemVer.isBaByVer(did, getSystemVer(did))) {
			imib_baby_linear.setVisibility(View.VISIBLE);
		} else {
			imib_baby_linear.setVisibility(View.GONE);
		}
		// The sub-device row appears only when the firmware supports infrared or Zigbee control
		// and the database holds at least one device.
		if(SystemVer.isSupportRzi(did, getSystemVer(did))||SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))){
			List<RziInfraredDevice> list = getRziDeviceData(did);
			Log.d(TAG, "数据长度："+list.size());
			if(list.size()>0){
				imib_hscrollview.setVisibility(View.VISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Each item gets 104 dp of grid width but a 100 dp column. Example: 3 devices at
				// density 2.0 give a 624 px grid with 200 px columns. Setting the column count to
				// the list size keeps everything in one row that the HorizontalScrollView scrolls.
				int controlWidth = (int) (list.size()*104*dm.density);//设置总体宽度
				int controlItemWidth = (int) (100 * dm.density);
				LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(controlWidth,LinearLayout.LayoutParams.FILL_PARENT);				
				imib_gridview.setLayoutParams(controlparams); // 设置GirdView布局参数,横向布局的关键  				
				imib_gridview.setColumnWidth(controlItemWidth);				
				imib_gridview.setStretchMode(GridView.NO_STRETCH);				
				imib_gridview.setNumColumns(list.size()); // 设置列数量=列表集合数  				
				// getRziDeviceData returned the mRziInfraredDeviceList field itself, so adapter
				// positions match the ones onItemClick reads.
				mRziControlAdapter = new RziControlAdapter(mContext,list, 2);				
				imib_gridview.setAdapter(mRziControlAdapter);
			}else{
				imib_hscrollview.setVisibility(View.GONE);
			}
		}else{
			imib_hscrollview.setVisibility(View.GONE);
		}
		
		//密码是888888时提醒修改密码
		if(LocalCameraData.getCameraPwd(did).equals("888888")&&status==2){
			imib_pwd_alert_iv.setVisibility(View.VISIBLE);
		}else{
			imib_pwd_alert_iv.setVisibility(View.GONE);
		}
		
		calendarDialog = new CalendarDialog(mContext);
	}

	/**
	 * Wires every tap target, registers this tile with BridgeService for SD and baby callbacks,
	 * and sends a transfer command carrying the tile's user and password.
	 */
	private void initListener() {
		imc_more_relative.setOnClickListener(this);
		imc_more_upper_relative.setOnClickListener(this);
		imc_frame.setOnClickListener(this);
		imc_stop_iv.setOnClickListener(this);
		imib_pwd_alert_iv.setOnClickListener(this);
		imib_setting_liner.setOnClickListener(this);
		imc_sd_liner.setOnClickListener(this);
		imib_gridview.setOnItemClickListener(this);
		BridgeService.setSDCardInterface(this);
		BridgeService.setBabyCallInterface(this);
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+user+"&loginpas="+pwd,1);

				
				// Tapping the tile body closes any open overflow menu.
				imc_linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						controllerUpperView(currentAddPos, false);
					}
				});

	}

	public View getView() {
		return rView;
	}
	
	/**
	 * Opens the database and collects infrared devices first, then Zigbee devices, which sets the
	 * grid order. Zigbee rows are kept only when the mark starts with "80" (Zigbee_Bulb), "71"
	 * (Zigbee_Socket) or "42" (Zigbee_Environment); other marks are skipped. Both cursors and the
	 * database are closed before returning. Each call replaces the field with a new list.
	 */
	private List<RziInfraredDevice> getRziDeviceData(String strDID){
		mRziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
		databaseUtils.open();
		Cursor mCursor = databaseUtils.findRZIDev(strDID);
		while (mCursor.moveToNext()) {
			RziInfraredDevice mDevice = new RziInfraredDevice();
			mDevice.mac = mCursor.getString(mCursor.getColumnIndex("mac"));
			mDevice.name = mCursor.getString(mCursor.getColumnIndex("name"));
			mDevice.type = mCursor.getString(mCursor.getColumnIndex("type"));
			mRziInfraredDeviceList.add(mDevice);
		}
		mCursor.close();
		//zigbee子设备
		Cursor zCursor = databaseUtils.findRZIZIGBEEDev(strDID);
		while (zCursor.moveToNext()) {
			String mark = zCursor.getString(zCursor.getColumnIndex("mark"));
			if(mark.startsWith("80")||mark.startsWith("71")||mark.startsWith("42")){
				RziInfraredDevice mDevice = new RziInfraredDevice();
				mDevice.mac = zCursor.getString(zCursor.getColumnIndex("mac"));
				mDevice.name = zCursor.getString(zCursor.getColumnIndex("name"));
				if(mark.startsWith("80")){
					mDevice.type = "Zigbee_Bulb";
				}else if(mark.startsWith("71")){
					mDevice.type = "Zigbee_Socket";
				}else if(mark.startsWith("42")){
					mDevice.type = "Zigbee_Environment";
				}
				mRziInfraredDeviceList.add(mDevice);
			}
		}
		zCursor.close();
		databaseUtils.close();
		return mRziInfraredDeviceList;
	}

	/**
	 * Linear search of zoneList; a null did always yields false.
	 */
	private boolean isAlarmCamera(String did) {
		SmartZoneBean bean = null;
		boolean isAlarmCamera = false;
		for (int i = 0, size = zoneList.size(); i < size; i++) {
			bean = zoneList.get(i);
			if (did != null && did.equals(bean.getId())) {
				isAlarmCamera = true;
				break;
			}
		}
		return isAlarmCamera;
	}

	/**
	 * 闹钟状态 -1 传逻辑错误 1 设防 0 撤防
	 * 
	 * @param uid
	 * @return
	 */
	private int isAlarmZone(String uid) {
		// Returns the flag of the first zone whose id equals uid, or -1 when none matches; uid
		// must not be null.
		SmartZoneBean bean = null;
		int flastatus = -1;
		for (int i = 0, size = zoneList.size(); i < size; i++) {
			bean = zoneList.get(i);
			if (uid.equals(bean.getId())) {
				flastatus = bean.getisFlagstatus();
				break;
			}
		}
		return flastatus;
	}

	/**
	 * Returns the first zone with this id, or null when the camera has no zone.
	 */
	private SmartZoneBean getCurrentZone(String did) {
		SmartZoneBean bean = null;
		for (int i = 0, size = zoneList.size(); i < size; i++) {
			bean = zoneList.get(i);
			if (did.equals(bean.getId())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * type 2 toggles the flag between 0 and 1 and does nothing when it is -1. type 0 forces 0 and
	 * type 1 forces 1. The bean is updated and posted to myHandler before set_sensorstatus is sent
	 * with the matching cmd, so the lock icon changes without waiting for any reply.
	 */
	private void sendLinkCameraCommand(SmartZoneBean bean,int type) {
		String did = bean.getId();
		int status = bean.getisFlagstatus();;
		String psw = "";
		psw = LocalCameraData.getCameraPwd(did);
		// 获取状态，-1，1，0
		if (type == 2) {
			if (status == 0) {
				bean.setisFlagstatus(1);
				Message msg = myHandler.obtainMessage();
				msg.obj = bean;
				msg.sendToTarget();
				NativeCaller.TransferMessage(did,"set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="+ psw+ "&user=admin&pwd="+ psw, 1);
			} else if (status == 1) {

				bean.setisFlagstatus(0);
				Message msg = myHandler.obtainMessage();
				msg.obj = bean;
				msg.sendToTarget();
				NativeCaller.TransferMessage(did,"set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="+ psw+ "&user=admin&pwd="+ psw, 1);
			}
		} else if (type == 0) {
			bean.setisFlagstatus(0);
			Message msg = myHandler.obtainMessage();
			msg.obj = bean;
			msg.sendToTarget();
			NativeCaller.TransferMessage(did, "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="+ psw+ "&user=admin&pwd="+ psw, 1);
		} else if (type == 1) {
			bean.setisFlagstatus(1);
			Message msg = myHandler.obtainMessage();
			msg.obj = bean;
			msg.sendToTarget();
			NativeCaller.TransferMessage(did,"set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="+ psw + "&user=admin&pwd=" + psw, 1);
		}
	}

	/**
	 * Redraws the lock from the bean's flag: 1 gives onekey_protect and 0 gives onekey_protect_no.
	 * Any other value leaves the icon unchanged.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			SmartZoneBean sm = (SmartZoneBean) msg.obj;
			if (sm.isFlagstatus == 1) {
				imc_lock.setImageResource(R.drawable.onekey_protect);
			} else if (sm.isFlagstatus == 0) {
				imc_lock.setImageResource(R.drawable.onekey_protect_no);
			}
		}
	};
	
	/**
	 * These getters let LayoutControl and sibling tiles (see controllerUpperView and getBabyView)
	 * drive this tile's views directly.
	 */
	public GLFrameSurface getGlSurface(){
		return mGlSurface;
	}
	
	public ImageView getSurfaceIv(){
		return imib_surface_iv;
	}
	
	public GLFrameRenderer getGLFRenderer(){
		return mGLFRenderer;
	}

	public Map<String, Object> getSmartBean() {
		return mapItem;
	}

	public HorizontalScrollView getHscrollview() {
		return imib_hscrollview;
	}
	
	public GridView getGridView() {
		return imib_gridview;
	}
	
	public RziControlAdapter getRziControlAdapter() {
		return mRziControlAdapter;
	}
	public TextView getCamearName() {
		return imc_camearname_tv;
	}
	public TextView getSpeedTv() {
		return imc_speed_tv;
	}
	public FrameLayout getProgressLinear() {
		return imc_progress;
	}
	public LinearLayout getSDLinear() {
		return imc_sd_liner;
	}
	public LinearLayout getSettingLinear() {
		return imib_setting_liner;
	}
	/**
	 * getThreeLinear and getImisUpperLinear return the same overflow view.
	 */
	public LinearLayout getThreeLinear() {
		return imc_upper_linear;
	}
	public LinearLayout getBottomLinear() {
		return imc_bottom_linear;
	}
	public LinearLayout getImcStatusLinear() {
		return imc_status_linear;
	}
	public ImageView getFullIv() {
		return imc_fullscreen_iv;
	}
	public ImageView getLockIv() {
		return imc_lock;
	}
	public ImageView getChargingStatusIv() {
		return imib_charging_status_iv;
	}
	public ImageView getChargingNumberIv() {
		return imib_charging_number_iv;
	}
	public ImageView getImcUnconnectIv() {
		return imc_unconnect_iv;
	}
	public ImageView getimcPlayIv() {
		return imc_play_iv;
	}
	public ImageView getImcCameraBg() {
		return imc_camera_bg;
	}
	public TextView getChargingNumberTv() {
		return imib_charging_number_tv;
	}
	public TextView getTemperatureTv() {
		return imib_temperature_tv;
	}
	public TextView getHumidityTv() {
		return imib_humidity_tv;
	}
	public TextView getImcStatusTv() {
		return imc_status_tv;
	}
	public ImageView getHumidityIv() {
		return imib_humidity_iv;
	}
	public ImageView getTemperatureIv() {
		return imib_temperature_iv;
	}
	public ImageView getImcLoadingIv() {
		return imc_loading_iv;
	}
	public LinearLayout getImisUpperLinear() {
		return imc_upper_linear;
	}
	public RelativeLayout getImcMoreUpperRelative() {
		return imc_more_upper_relative;
	}

	/**
	 * Snapshot mode: background and play button shown, GL surface removed from layout.
	 */
	private void setVisiable() {
		imc_camera_bg.setVisibility(View.VISIBLE);
		imc_play_iv.setVisibility(View.VISIBLE);
		mGlSurface.setVisibility(View.GONE);
	}

	/**
	 * Live mode: the reverse of setVisiable.
	 */
	private void setGone() {
		imc_camera_bg.setVisibility(View.GONE);
		imc_play_iv.setVisibility(View.GONE);
		mGlSurface.setVisibility(View.VISIBLE);
	}

	/**
	 * Status mode: shows the status bar over the snapshot and hides play, progress and video.
	 */
	private void setStatusShow() {
		imc_status_linear.setVisibility(View.VISIBLE);
		imc_play_iv.setVisibility(View.GONE);
		imc_progress.setVisibility(View.GONE);
		imc_camera_bg.setVisibility(View.VISIBLE);
		mGlSurface.setVisibility(View.GONE);
	}

	/**
	 * Restores only imc_linear; the imc_top_Linear hidden by toggleLand is not shown again here.
	 */
	public void togglePort() {
		imc_linear.setVisibility(View.VISIBLE);
	}

	/**
	 * In landscape the current tile loses its top bar and every other tile hides its body.
	 */
	public void toggleLand() {
		if (pos == currentAddPos) {
			imc_top_Linear.setVisibility(View.GONE);
		}
		if (pos != currentAddPos) {
			imc_linear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens this tile's overflow menu and closes the one opened before it.
		case R.id.imc_more_relative:
			controllerUpperView(currentAddPos, true);
			break;
		case R.id.imc_more_upper_relative:
			imc_upper_linear.setVisibility(View.GONE);
			imc_more_upper_relative.setVisibility(View.GONE);
			break;
		// Clears doSdFlag so a pending SD status callback will not open playback, then starts the
		// player for this position.
		case R.id.imc_frame:
			FinalConstants.doSdFlag=false;
			controllerUpperView(currentAddPos, false);
			menuIndexFragment.goPlayActivity(currentAddPos, 0,false);
			break;
		// Ends the live stream before the P2P session for cPlayUid, then returns the tile to
		// snapshot mode and hides the bottom bar.
		case R.id.imc_stop_iv:
			controllerUpperView(currentAddPos, false);
			if (cPlayUid != null) {
				NativeCaller.StopPPPPLivestream(cPlayUid);
				NativeCaller.StopPPPP(cPlayUid);
			}
			imc_camera_bg.setVisibility(View.VISIBLE);
			imc_play_iv.setVisibility(View.VISIBLE);
			imc_bottom_linear.setVisibility(View.GONE);
			LogTools.d("bottom", "imc_stop_iv == GONE");
			break;
		// On OK, opens the weak-password activity with this camera's data and a status of "2";
		// Cancel only dismisses.
		case R.id.imib_pwd_alert_iv://设置提醒密码
			controllerUpperView(currentAddPos, false);
			new AlertDialog.Builder(mContext)
					.setMessage(mContext.getResources().getString(R.string.tip_pwd)).setPositiveButton(mContext.getResources().getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent setpwdIt = new Intent(mContext,CDeviceWeakPwdSettingActivity.class);
									setpwdIt.putExtra("camera_pwd", pwd);
									setpwdIt.putExtra("cameraid", did);
									setpwdIt.putExtra("camera_name", LocalCameraData.getCameraName(did));
									setpwdIt.putExtra("pppp_status", "2");
									mContext.startActivity(setpwdIt);
								}
							}).setNegativeButton(mContext.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		// Sets doSdFlag, then reads this camera's latest status from statusMap; if the map has no
		// entry, the previous actualStatus is reused. Every path dismisses the progress dialog at
		// once. Statuses 0 and 1 show connecting, 8 shows wrong password, and 2 stores the
		// credentials in the static fields and requests system parameters type 22. 6, 7 and any
		// other value show not online.
		case R.id.imc_sd_liner:
			LogTools.d(TAG, "点击的数据-- did:"+did+",user:"+user+",name:"+name+",actualStatus:"+actualStatus);
			FinalConstants.doSdFlag=true;
			controllerUpperView(currentAddPos, false);
			startProgressDialog();
			Iterator it = MenuIndexFragment.statusMap.entrySet().iterator();   
			while (it.hasNext()) {   
			    Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) it.next(); 
			    if(did.equals(entry.getKey())){
			    	actualStatus = entry.getValue();
			    }
			}    
			if (actualStatus != 6&&actualStatus !=7) {
	    		if(actualStatus ==0||actualStatus ==1){
	    			stopProgressDialog();
					ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.pppp_status_connecting));
					return;
				}else if(actualStatus == 8){
					stopProgressDialog();
					ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.pppp_status_wrongpwd));
					return;
				}else if(actualStatus == 2){
					stopProgressDialog();
					sdUser = user;
					sdPwd = pwd;
					sdName = name;
					NativeCaller.PPPPGetSystemParams(did, 22);
				}else{
					stopProgressDialog();
					ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.camera_list_notonline));
					return;
				}
				return;
			}else{
				stopProgressDialog();
				ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.camera_list_notonline));
				return;
			}
			
		// Refreshes actualStatus the same way and builds the settings intent. The intent is handed
		// to LayoutControl's callback only when one is registered; otherwise the tap opens
		// nothing. It falls through to default, which only breaks.
		case R.id.imib_setting_liner:
			Iterator iterator = MenuIndexFragment.statusMap.entrySet().iterator();   
			while (iterator.hasNext()) {   
			    Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iterator.next(); 
			    if(did.equals(entry.getKey())){
			    	actualStatus = entry.getValue();
			    }
			} 
			Intent it_sett = new Intent(mContext, SCameraSettingMainActivity.class);
			it_sett.putExtra("cameraid", did);
			it_sett.putExtra("camera_name", name);
			it_sett.putExtra("camera_type_link", deviceType);
			it_sett.putExtra("camera_pwd", pwd);
			it_sett.putExtra("pppp_status", actualStatus+"");
			it_sett.putExtra("camera_source", source);
			if(LayoutControl.getOnOtherOpCallBack() != null){
				LayoutControl.getOnOtherOpCallBack().onClickSetting(currentAddPos,did,it_sett);
			}
			controllerUpperView(currentAddPos, false);
		default:
			break;
		}

	}

	/**
	 * The first call ever sets both statics to 0. Each call moves the last position into
	 * oldClickPos and records currentAddPos. Example: position 1 opened, then position 3 tapped
	 * gives old 1 and temp 3, so tile 1's menu is hidden and tile 3's is shown. Lookups go through
	 * layoutControl.listBigs; any exception is caught and ignored, and the view fields then keep
	 * their values from earlier calls.
	 */
	private void controllerUpperView(int currentAddPos,boolean executeFlag) {
		if (oldClickPos == -1) {
			oldClickPos = 0;
			tempClickPos = 0;
		}
		oldClickPos = tempClickPos;
		tempClickPos = currentAddPos;

		try {
			if (executeFlag) {
				BigCamearLayout c_bigCamearLayout = null;
				if(layoutControl!=null){
					c_bigCamearLayout= layoutControl.listBigs.get(currentAddPos);
				}
				c_imc_upper_linear = c_bigCamearLayout.getThreeLinear();
				c_imc_more_upper_relative = c_bigCamearLayout
						.getImcMoreUpperRelative();
			}
			BigCamearLayout l_bigCamearLayout = null;
			if(layoutControl!=null){
				l_bigCamearLayout= layoutControl.listBigs.get(oldClickPos);
			}
			l_imic_upper_linear = l_bigCamearLayout.getThreeLinear();
			l_imc_more_upper_relative = l_bigCamearLayout.getImcMoreUpperRelative();
		} catch (Exception e) {
		}
		if (l_imic_upper_linear != null && l_imic_upper_linear.getVisibility() == View.VISIBLE) {
			l_imic_upper_linear.setVisibility(View.GONE);
		}
		if (l_imc_more_upper_relative != null && l_imc_more_upper_relative.getVisibility() == View.VISIBLE) {
			l_imc_more_upper_relative.setVisibility(View.GONE);
		}

		if (executeFlag) {
			if (c_imc_upper_linear != null && c_imc_upper_linear.getVisibility() == View.GONE) {
				c_imc_upper_linear.setVisibility(View.VISIBLE);
			}
			if (c_imc_more_upper_relative != null && c_imc_more_upper_relative.getVisibility() == View.GONE) {
				c_imc_more_upper_relative.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Per-device firmware string stored under the did in "system_firm"; "0" means no version has
	 * been recorded.
	 */
	private String getSystemVer(String did) {
		String ver = "0";
		ver = mContext.getSharedPreferences("system_firm", mContext.MODE_PRIVATE).getString(did, "0");
		return ver;
	}

	/**
	 * Uses the camera's current status from LocalCameraData rather than the one captured at
	 * construction. Status 2 opens the environment screen with the device mac for
	 * Zigbee_Environment, and the control screen with position and type for every other device.
	 * Other statuses only show a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int status = LocalCameraData.getCameraStatus(did);
		if (status == 2) {
			if(mRziInfraredDeviceList.get(position).type.equals("Zigbee_Environment")){
				Intent intent = new Intent(mContext, EnvironmentDetailsActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("mac", mRziInfraredDeviceList.get(position).getdeviceMac());
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, DeviceControlDetailsActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("pos", position);
				intent.putExtra("type", mRziInfraredDeviceList.get(position).type);
				mContext.startActivity(intent);
			}
			
		}else if(status==8||status==9||status==10){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_wrongpwd), Toast.LENGTH_SHORT).show();
		}else{
			if (status == 6) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_not_on_line), Toast.LENGTH_SHORT).show();
			} else if (status == 5) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_invalid_id), Toast.LENGTH_SHORT).show();
			} else if (status == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_connecting), Toast.LENGTH_SHORT).show();
			} else if (status == 1) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.pppp_status_initialing), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_not_on_line), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Reads the list style saved under "listtype"; "big" is the default when nothing has been
	 * saved.
	 */
	private String getListType(){
		String type = "big"; 
		type = mContext.getSharedPreferences("listtype", mContext.MODE_PRIVATE).getString("type", "big");
		return type;
	}
	
	/**
	 * Works only in "big" list mode. It points the shared baby view fields at the tile at
	 * curAddPos; when no tile exists there, the fields keep their previous targets.
	 */
	public void getBabyView(int curAddPos) {
		if(layoutControl!=null&&getListType().equals("big")){
			BigCamearLayout bcLayout = layoutControl.getCameraLayout(curAddPos);
			if (bcLayout != null) {
				charging_status_iv = bcLayout.getChargingStatusIv(); 
				charging_number_iv = bcLayout.getChargingNumberIv();
				charging_number_tv = bcLayout.getChargingNumberTv();
				temperature_tv = bcLayout.getTemperatureTv();
				humidity_tv = bcLayout.getHumidityTv();
				humidity_iv = bcLayout.getHumidityIv();
				temperature_iv = bcLayout.getTemperatureIv();
			}
		}
	}
	
	/**
	 * Requests a fresh snapshot when connected, otherwise marks one as pending.
	 */
	private void refreshCameraView(){
		// Status 5 does nothing. Any status other than 2 only stores a pending-snapshot flag keyed
		// by did plus "_getsnapshot".
		if(status != 5){
			if(status != 2){
				MySharedPreferenceUtil.putBoolean(mContext, did+"_getsnapshot", true);
			}else if(status == 2){
				String systemver = getSystemVer(did);
				// Unknown firmware ("0") sends the request and returns before getCT, which needs a
				// dotted version string.
				if(systemver.equals("0")){
					NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas="+ pwd+ "&user=admin&pwd="+ pwd, 1);
					return;
				}
				boolean ct = !getCT(systemver);
				if(!ct){
					NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas="+ pwd + "&user=admin&pwd="+ pwd, 1);
				}else{
					NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas="+ pwd + "&user=admin&pwd="+ pwd, 1);
				}
			}
		}
	}
	
	/**
	 * 是否是一代ct
	 * @return true 是  false 否
	 */
	private boolean getCT(String sysver){
		boolean isCT = false;
		String[] ver = sysver.split("\\.");
		if(ver.length==4){
			int secondCode =  Integer.parseInt(ver[1]);
			if(0<secondCode&&secondCode<=10){
				isCT = true;
			}
		}
		return isCT;
	}
	
	/**
	 * 开启进度框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily with a 10-second timeout reported to onTimeOut. The
		// instance is reused until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext, 10 * 1000L, this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	private void stopProgressDialog() {
		// Dismisses only a dialog that is showing while the Activity is not finishing, then nulls
		// the field so the next start builds a new dialog.
		if (!(progressDialog == null) && progressDialog.isShowing()
				&& !((Activity) mContext).isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		// After the 10-second timeout the dialog is closed without any further action.
		stopProgressDialog();
	}

	/**
	 * Holds the zone looked up when the tile was built, so taps act on that bean, and each tap
	 * changes its flag.
	 */
	class ZoneStatusOnclick implements View.OnClickListener {
		private SmartZoneBean bean;

		public ZoneStatusOnclick(SmartZoneBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			controllerUpperView(currentAddPos, false);
			LogTools.logW("click:" + bean.toString());
			// Source 0 first checks the live status: 3–7 show a setting prompt and 8–10 show wrong
			// password, both without sending anything. Source 1 never sends. Every other case
			// sends a toggle via sendLinkCameraCommand with type 2.
			if (bean.getSource() == 0) {
				int status = LocalCameraData.getCameraStatus(bean.getId());
				if (status == 3|| status == 4 || status == 5 || status == 6|| status == 7) {
					Toast.makeText(mContext,R.string.main_setting_prompt, 500).show();
					return;
				} else if (status == 8 || status == 9 || status == 10) {
					Toast.makeText(mContext,R.string.settting_device_wrongpwd, 500).show();
					return;
				}
			}
			if (bean.getSource() != 1) {
				sendLinkCameraCommand(bean, 2);
			}
		}

	}
}
