/*
 * Turns a list of alarm records into list rows and opens a camera screen when a row's watch area
 * is tapped. Each row shows the uid, the camera name looked up in LocalCameraData, a formatted
 * timestamp, an action label and a sentence built from the action and sensor codes. It also shows
 * a snapshot loaded from the SD-card images folder through Universal Image Loader. Codes arrive as
 * decimal strings and are matched after conversion to lowercase hex text. The static helpers read
 * the static ctxt field, which only the constructor sets, so an adapter must exist before getDZ,
 * getType, getContent or getTime are called.
 */
package vstc.AVUSA.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.activity.YAlarmLogDetailsActivity;
import vstc.AVUSA.bean.AlarmInfoBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utilss.AsyncImageLoader;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.CircularImage;

public class newAlarmInfoAdapter extends BaseAdapter {

	public AsyncImageLoader imageLode;
	/**
	 * Static, so every instance and every static helper shares it; the most recently constructed
	 * adapter's context is the one all of them use.
	 */
	private static Context ctxt;
	/**
	 * Replaced by the constructor argument and held by reference; getCount, getItem and getView
	 * all read that same list.
	 */
	private List<AlarmInfoBean> alarmList = new ArrayList<AlarmInfoBean>();
	private int wh;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public newAlarmInfoAdapter(Context ctxt, List<AlarmInfoBean> alarmList,
							   int wh) {
		this.ctxt = ctxt;
		this.alarmList = alarmList;
		this.wh = wh;
		// Stub, empty-uri and failure cases all show snapshot_default. Rows are cached in memory
		// and on disc, and are decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.snapshot_default)
				.showImageForEmptyUri(R.drawable.snapshot_default).showImageOnFail(R.drawable.snapshot_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it names a different record whenever the list changes
		// order or size.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater lf = LayoutInflater.from(ctxt);
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = lf.inflate(R.layout.alarm_new_info2, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (CircularImage) convertView
					.findViewById(R.id.iv_alarminfo_icon);
			viewHolder.uidView = (TextView) convertView
					.findViewById(R.id.tv_alarminfo_uid);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.iv_alarminfo_ln);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.iv_alarminfo_time);
			viewHolder.type = (TextView) convertView
					.findViewById(R.id.alarm_type);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.rlWatch=(LinearLayout)convertView.findViewById(R.id.rl_alarm_watch);
			viewHolder.icon_llt=(RelativeLayout)convertView.findViewById(R.id.icon_llt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.uidView.setText(alarmList.get(position).getUid());
		viewHolder.type.setText(getDZ(alarmList.get(position).getDz()));
		// A single space is passed as the name, so the sentence keeps its word gaps even though no
		// sensor name is known here.
		String tip = getContent(alarmList.get(position).getDz(),alarmList.get(position).getType()," ");
		// Under the lunar-language setting every space is stripped from the tip, so "A B tip"
		// becomes "ABtip"; otherwise it is appended as built.
		if (LanguageUtil.isLunarSetting()){
			viewHolder.content.setText(ctxt.getResources().getString(R.string.alarm_content)+tip.replaceAll(" ",""));
		}else{
			viewHolder.content.setText(ctxt.getResources().getString(R.string.alarm_content)+tip);
		}
		viewHolder.nameView.setText(LocalCameraData.getCameraName(alarmList
				.get(position).getUid()));
		viewHolder.timeView.setText(getTime(alarmList.get(position).getDate()));
		// The code is fixed at "6", which getBG maps to alarm_disalarm, so every row gets the same
		// background regardless of its alarm.
		viewHolder.icon_llt.setBackground(getBG("6"));
		// The snapshot file is named after the camera uid, so all alarms from one camera show the
		// same picture; a missing file falls back to snapshot_default through options.
		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + alarmList.get(position).getUid() + ".jpg";
		ImageLoader.getInstance().displayImage(imagefilepath, viewHolder.ivIcon, options, animateFirstListener);
		// Captured here so the click listener compares against this row's uid even after the row
		// view is recycled for another position.
		final String uid=alarmList.get(position).getUid();
		viewHolder.rlWatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A linear scan of the shared camera list. The first entry whose cameraid equals
				// the uid is used, then the loop breaks; if no entry matches, the tap does
				// nothing.
				for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
					Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
					String did = (String) mapItem.get("cameraid");
					if (uid.equals(did)) {
						// The pppp_status entry must hold an Integer; the cast and unboxing throw
						// if it is absent or of another type.
						int sta = (Integer) mapItem.get("pppp_status");
						String name = (String) mapItem.get(
								"camera_name");
						String user = (String) mapItem.get(
								"camera_user");
						String pwd = (String) mapItem.get(
								"camera_pwd");
						String s=(String)mapItem.get("camera_type_link");
						String myfileid=alarmList
								.get(position).getNickname();
						// The Chinese lunar setting opens the alarm-detail screen with the alarm's
						// label, time, device name, space-free content, file id and Zs value.
						// Every other language goes straight to live playback with only the login
						// fields.
						if(LanguageUtil.isZhLunarSetting()) {
							Intent intent = new Intent(ctxt,
									YAlarmLogDetailsActivity.class);
							intent.putExtra("camera_name", name);
							intent.putExtra("pppp_status", sta);
							intent.putExtra("cameraid", did);
							intent.putExtra("camera_pwd", pwd);
							intent.putExtra("camera_user", user);
							String tipp=getContent(alarmList.get(position).getDz(),alarmList.get(position).getType()," ");
							intent.putExtra("icloud_alam_type",getDZ(alarmList.get(position).getDz()));
							intent.putExtra("icloud_alam_time",getTime(alarmList.get(position).getDate()));
							intent.putExtra("icloud_alam_facility",LocalCameraData.getCameraName(alarmList.get(position).getUid()));
							intent.putExtra("icloud_alam_content",tipp.replaceAll(" ",""));
							intent.putExtra("camera_fileid",myfileid);
							intent.putExtra("camera_tfcard", alarmList.get(position).getZs());

							Log.e("newAdapter+++++++",myfileid+"******"+alarmList.get(position).getZs());
							ctxt.startActivity(intent);
						}else {
							Intent intent = new Intent(ctxt,
									ICameraPlayActivity.class);
							intent.putExtra("camera_name", name);
							intent.putExtra("pppp_status", sta);
							intent.putExtra("cameraid", did);
							intent.putExtra("camera_pwd", pwd);
							intent.putExtra("camera_user", user);
							ctxt.startActivity(intent);
						}
						break;
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Parses the decimal code and matches its hex form, so "10" becomes "a" (camera) and "33"
	 * becomes "21" (high temperature). Unmatched codes return the literal "0", and non-numeric
	 * input throws NumberFormatException.
	 */
	public static String getType(String tpye) {
		LogTools.LogWe("tpye:"+tpye);
		String actiong = Integer.toHexString(Integer.parseInt(tpye));
		return actiong.equals("1") ? ctxt.getResources().getString(R.string.sensor_type_door) : actiong
				.equals("2") ? ctxt.getResources().getString(R.string.sensor_type_infrared) : actiong
				.equals("3") ? ctxt.getResources().getString(R.string.sensor_type_smoke) : actiong
				.equals("4") ? ctxt.getResources().getString(R.string.sensor_type_gas) : actiong
				.equals("7") ? ctxt.getResources().getString(R.string.sensor_type_remote) : actiong
				.equals("8") ? ctxt.getResources().getString(R.string.sensor_type_siren) : actiong
				.equals("9") ? ctxt.getResources().getString(R.string.sensor_type_shock) : actiong
				.equals("a") ? ctxt.getResources().getString(R.string.sensor_type_camera)
				:actiong.equals("b") ? ctxt.getResources().getString(R.string.sensor_type_curtain)
				:actiong.equals("21")? ctxt.getResources().getString(R.string.c_device_hyperthermia)
				:actiong.equals("22")? ctxt.getResources().getString(R.string.c_device_lowtemperature)
				:actiong.equals("23")? ctxt.getResources().getString(R.string.c_device_lowvoltage)
				:actiong.equals("b") ? ctxt.getResources().getString(R.string.sensor_type_curtain)
				: "0";
	}



	public static String getDZ(String dz) {

		String actiong;

		// Codes "21", "22" and "23" are compared before any conversion, so decimal 21 to 23 mean
		// temperature and voltage states here. They never reach the hex table below.
		if (dz.equals("21")) {
			actiong = ctxt.getResources().getString(R.string.c_device_hyperthermia);
		} else if (dz.equals("22")) {
			actiong = ctxt.getResources().getString(R.string.c_device_lowtemperature);
		} else if (dz.equals("23")) {
			actiong = ctxt.getResources().getString(R.string.c_device_lowvoltage);
		} else {
			// Other codes go through hex: "18" becomes "12" (motion alarm), "100" becomes "64"
			// (defense title), and "101" becomes "65", whose label joins two strings. Anything
			// unmatched yields "0".
			actiong = Integer.toHexString(Integer.parseInt(dz));
			actiong = actiong.equals("0") ? ctxt.getResources().getString(R.string.m0)
					: actiong.equals("1") ? ctxt.getResources().getString(R.string.sensor_Alarm)
					: actiong.equals("2") ? ctxt.getResources().getString(R.string.sensor_Lowbattery)
					: actiong.equals("5") ? ctxt.getResources().getString(R.string.sensor_list_Arming)
					: actiong.equals("6") ? ctxt.getResources().getString(R.string.sensor_list_disArming)
					: actiong.equals("7") ? ctxt.getResources().getString(R.string.sensor_sos)
					: actiong.equals("8") ? ctxt.getResources().getString(R.string.sensor_code)
					: actiong.equals("10") ? ctxt.getResources().getString(R.string.sensor_Delete_all_sensors)
					: actiong.equals("11") ? ctxt.getResources().getString(R.string.sensor_stop_code)
					: actiong.equals("12") ? ctxt.getResources().getString(R.string.alerm_motion_alarm) //移动侦测
					: actiong.equals("13") ? ctxt.getResources().getString(R.string.sdcard_video_gpio) //边沿触发
					: actiong.equals("a") ? ctxt.getResources().getString(R.string.sensor_Doorbell)
					: actiong.equals("b") ? ctxt.getResources().getString(R.string.sensor_open)
					: actiong.equals("c") ? ctxt.getResources().getString(R.string.sensor_close)
					: actiong.equals("d") ? ctxt.getResources().getString(R.string.sensor_CameraGroups)
					: actiong.equals("e") ? ctxt.getResources().getString(R.string.sensor_cancel_alarm)
					: actiong.equals("14") ? ctxt.getResources().getString(R.string.sensor_Doorbell)
					: actiong.equals("18") ? ctxt.getResources().getString(R.string.sensor_babycry)

					: actiong.equals("64") ? ctxt.getResources().getString(R.string.camera_defense_title)
					: actiong.equals("65") ? ctxt.getResources().getString(R.string.syretro_plug_timing) + ctxt.getResources().getString(R.string.sensor_list_disArming)
					: "0";
		}

		return actiong;
	}

	/**
	 * Uses the same decimal-to-hex matching as getDZ. Codes "7" and "a" pick their own drawables,
	 * and every unmatched code falls back to alarm_disalarm.
	 */
	public Drawable getBG(String dz) {
		LogTools.LogWe("dz:"+dz);
		String actiong = Integer.toHexString(Integer.parseInt(dz));
		return actiong.equals("0") ? ctxt.getResources().getDrawable(R.drawable.alerm_move_alarm) : actiong
				.equals("1") ? ctxt.getResources().getDrawable(R.drawable.alarm_lowbattery) : actiong
				.equals("2") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("5") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("6") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("7") ? ctxt.getResources().getDrawable(R.drawable.alarm_gas) : actiong
				.equals("8") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("10") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("11") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("12") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong //移动侦测
				.equals("13") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong //边沿触发
				.equals("a") ? ctxt.getResources().getDrawable(R.drawable.alarm_door) : actiong
				.equals("b") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("c") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("d") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("e") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("14") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm) : actiong
				.equals("18") ? ctxt.getResources().getDrawable(R.drawable.alarm_disalarm)
				: ctxt.getResources().getDrawable(R.drawable.alarm_disalarm);
	}

	/**
	 * Expects at least 14 digits laid out as YYYYMMDDhhmmss and returns "YYYY-MM-DD hh:mm:ss".
	 * Characters past the fourteenth are ignored, and a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getTime(String time) {
		StringBuffer overTime = new StringBuffer();
		overTime.append(time.substring(0, 4));
		overTime.append("-");
		overTime.append(time.substring(4, 6));
		overTime.append("-");
		overTime.append(time.substring(6, 8));
		overTime.append(" ");
		overTime.append(time.substring(8, 10));
		overTime.append(":");
		overTime.append(time.substring(10, 12));
		overTime.append(":");
		overTime.append(time.substring(12, 14));
		return overTime.toString();
	}

	/**
	 * @param str
	 * @return 字符串转换为十六进制字符串
	 */
	public static String str2HexStr(String str) {

		// Each byte of the string in the platform default charset becomes two uppercase hex digits
		// and a space. The final trim removes the last space, so "AB" gives "41 42".
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			// The 0x0f0 mask clears the sign-extended bits of negative bytes, keeping both nibble
			// indexes within 0 to 15.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Starts from the generic alarm_tip1 text and replaces it only when the hex action falls into
	 * one of the groups below, so unlisted actions return that default unchanged.
	 */
	public static String getContent(String dza, String type, String name) {
		String first = ctxt.getResources().getString(R.string.alarm_tip1);
		String dz = Integer.toHexString(Integer.parseInt(dza));
		if (dz.equals("b") || dz.equals("c") || dz.equals("5") || dz.equals("6") || dz.equals("2")
				|| dz.equals("1") || dz.equals("e")) {

			// A sensor type of decimal 10 (hex "a", camera) leaves the name out of the sentence,
			// so the name is not repeated after the camera label.
			if (Integer.toHexString(Integer.parseInt(type)).equals("a")) {
				first = getType(type) + " " + ctxt.getResources().getString(R.string.alarm_tip2);
			} else {
				first = getType(type) + " " + name + " " + ctxt.getResources().getString(R.string.alarm_tip2);
			}
		} else if (dz.equals("7") || dz.equals("12")) {
			// Action "7" or hex "12" (decimal 18) builds the sentence from the type label, the
			// name, alarm_tip3 and the action label from getDZ. A full-width exclamation mark ends
			// it.
			first = getType(type) + " " + name + " " + ctxt.getResources().getString(R.string.alarm_tip3) + " " + getDZ(dza) + "！";//收到一条《雷达》移动侦测提醒！
		} else if (dz.equals("10")) {
			// Hex "10" (decimal 16) uses alarm_tip4 and alarm_tip5 around the name and ignores the
			// sensor type.
			first = ctxt.getResources().getString(R.string.alarm_tip4) + " " + name + " " + ctxt.getResources().getString(R.string.alarm_tip5);
		} else if (dz.equals("a")) {
			first = getDZ(dza) + " " + ctxt.getResources().getString(R.string.alarm_tip2);
		}
		return first;
	}

	/**
	 * Caches a row's child views so recycled rows skip the lookups; getView stores it as the row's
	 * tag.
	 */
	static class ViewHolder {
		TextView uidView;
		TextView nameView;
		TextView timeView;
		TextView type;
		TextView content;
		CircularImage ivIcon;
		RelativeLayout icon_llt;
		LinearLayout rlWatch;
	}

	/**
	 * Fades a snapshot in only the first time its uri is shown. The uri list is static, so this
	 * holds across all adapters for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so there is nothing to animate and the uri
			// is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Each first display gets a 500 ms fade, and the uri is then recorded so later
					// scrolling back to the row shows it at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
