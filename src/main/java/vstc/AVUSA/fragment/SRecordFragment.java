/*
 * Shows one camera's SD card state and clock, and lets the user push the phone's time to it.
 * initValues registers this fragment for SD-card and date-time callbacks on BridgeService and
 * requests both parameter sets. Each callback for this camera's did is packed into a Message for
 * mHandler, which updates the text views. A sync click sends the phone's time and zone offset, and
 * a successful set result triggers a fresh time request so the shown clock updates. onDestroy
 * unregisters both callbacks.
 */
package vstc.AVUSA.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 录像设置: SD卡状态与容量, 摄像机时间 (与手机同步)
 */
public class SRecordFragment extends BaseMenuFragment implements View.OnClickListener,
		BridgeService.SDCardInterface, BridgeService.DatetimeInterface {

	private static final String TAG = "SRecordFragment";
	private Context mContext;
	/**
	 * Camera id set by the two-argument constructor; used for every request and to filter
	 * callbacks.
	 */
	private String did;

	private TextView csvr_sd_status_tv, csvr_sd_total_tv, csvr_sd_free_tv;
	private TextView csvr_time_tv, csvr_timezone_tv;
	private RelativeLayout csvr_synctime_relative;

	/**
	 * Message codes for mHandler. SD_STATUS carries the card status in arg1 and the sizes in a
	 * Bundle. DATE_TIME carries the camera time in arg1 and its zone in arg2. SET_RESULT carries
	 * the result in arg1.
	 */
	private final int SD_STATUS = 1;
	private final int DATE_TIME = 2;
	private final int SET_RESULT = 3;

	public SRecordFragment() {
	}

	public SRecordFragment(String did, String pwd) {
		this.did = did;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camerasetting_viewpager_record, null);
		mContext = view.getContext();
		initViews(view);
		initValues();
		initListener();
		return view;
	}

	private void initViews(View view) {
		csvr_sd_status_tv = (TextView) view.findViewById(R.id.csvr_sd_status_tv);
		csvr_sd_total_tv = (TextView) view.findViewById(R.id.csvr_sd_total_tv);
		csvr_sd_free_tv = (TextView) view.findViewById(R.id.csvr_sd_free_tv);
		csvr_time_tv = (TextView) view.findViewById(R.id.csvr_time_tv);
		csvr_timezone_tv = (TextView) view.findViewById(R.id.csvr_timezone_tv);
		csvr_synctime_relative = (RelativeLayout) view.findViewById(R.id.csvr_synctime_relative);
	}

	@Override
	public void initValues() {
		// Listeners are registered before the two requests go out, so a quick reply already finds
		// this fragment listening.
		BridgeService.setSDCardInterface(this);
		BridgeService.setDatetimeInterface(this);
		// SD卡与录像参数
		NativeCaller.PPPPGetSystemParams(did, ContentCommon.MSG_TYPE_GET_RECORD);
		// 时间参数
		NativeCaller.PPPPGetSystemParams(did, ContentCommon.MSG_TYPE_GET_PARAMS);
	}

	@Override
	public void initListener() {
		csvr_synctime_relative.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BridgeService.setDatetimeInterface(null);
		BridgeService.setSDCardInterface(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csvr_synctime_relative:
			// 按手机的时区和时间设置摄像机
			int tz = -TimeZone.getDefault().getRawOffset() / 1000;
			// Current UTC time in whole seconds.
			int now = (int) (System.currentTimeMillis() / 1000);
			NativeCaller.PPPPDatetimeSetting(did, now, tz, 1, "time.windows.com");
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackRecordSchParams(String uid, int record_cover_enable, int record_timer, int record_size,
			int record_chnl, int record_time_enable, int record_schedule_sun_0, int record_schedule_sun_1,
			int record_schedule_sun_2, int record_schedule_mon_0, int record_schedule_mon_1, int record_schedule_mon_2,
			int record_schedule_tue_0, int record_schedule_tue_1, int record_schedule_tue_2, int record_schedule_wed_0,
			int record_schedule_wed_1, int record_schedule_wed_2, int record_schedule_thu_0, int record_schedule_thu_1,
			int record_schedule_thu_2, int record_schedule_fri_0, int record_schedule_fri_1, int record_schedule_fri_2,
			int record_schedule_sat_0, int record_schedule_sat_1, int record_schedule_sat_2, int record_sd_status,
			int sdtotal, int sdfree, int audio_enble) {
		// Of the full record-schedule callback only the SD status and sizes are used; the sizes go
		// in a Bundle because a Message has only two int arguments.
		LogTools.d(TAG, "sd did:" + uid + ",status:" + record_sd_status + ",total:" + sdtotal + ",free:" + sdfree);
		if (uid.equals(did)) {
			Message msg = mHandler.obtainMessage(SD_STATUS, record_sd_status, 0);
			Bundle b = new Bundle();
			b.putInt("sdtotal", sdtotal);
			b.putInt("sdfree", sdfree);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void callBackSetSystemParamsResult(String uid, int paramType, int result) {
		// Only results of the date-time set are forwarded; other parameter results for this camera
		// are dropped.
		if (uid.equals(did) && paramType == ContentCommon.MSG_TYPE_SET_DATETIME) {
			mHandler.sendMessage(mHandler.obtainMessage(SET_RESULT, result, 0));
		}
	}

	@Override
	public void callBackDatetimeParams(String uid, int now, int tz, int ntp_enable, String ntp_svr) {
		if (uid.equals(did)) {
			// arg1 is the camera's UTC seconds and arg2 its zone value.
			mHandler.sendMessage(mHandler.obtainMessage(DATE_TIME, now, tz));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SD_STATUS:
				// Status 0 means no card and blanks the size lines. Any other status shows
				// "inserted" with total and free taken from the bundle.
				if (msg.arg1 == 0) {
					csvr_sd_status_tv.setText(R.string.record_no_sdcard);
					csvr_sd_total_tv.setText("");
					csvr_sd_free_tv.setText("");
				} else {
					csvr_sd_status_tv.setText(R.string.sdcard_inserted);
					csvr_sd_total_tv.setText(getString(R.string.record_sd_total, msg.getData().getInt("sdtotal")));
					csvr_sd_free_tv.setText(getString(R.string.record_sd_free, msg.getData().getInt("sdfree")));
				}
				break;
			case DATE_TIME:
				// tz: 比 UTC 慢的秒数 (东八区为 -28800)
				int offset = -msg.arg2;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				// Adding the offset to UTC seconds and formatting in GMT gives the camera's local
				// wall time, e.g. now 0 with offset 28800 prints 1970-01-01 08:00:00. The long
				// cast keeps the multiply by 1000 from overflowing an int.
				csvr_time_tv.setText(format.format(new Date((msg.arg1 + (long) offset) * 1000)));
				// Hours and minutes come from the absolute offset, with the sign added separately,
				// so -19800 shows GMT-05:30.
				csvr_timezone_tv.setText(String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+",
						Math.abs(offset) / 3600, Math.abs(offset) % 3600 / 60));
				break;
			case SET_RESULT:
				// A result of 1 counts as success and re-requests the time so the display shows
				// the synced clock; any other value shows the failure toast.
				if (msg.arg1 == 1) {
					Toast.makeText(mContext, getString(R.string.camera_time_sync_success), Toast.LENGTH_SHORT).show();
					NativeCaller.PPPPGetSystemParams(did, ContentCommon.MSG_TYPE_GET_PARAMS);
				} else {
					Toast.makeText(mContext, getString(R.string.camera_time_sync_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
