/*
 * Shows one camera's alarm log for a single day, fetched from the cloud, and lets the user step a
 * day back or forward and open an entry's details. The day starts from the optional date extra in
 * yyyyMMdd form, or today. getLog clears the list and posts a request, and the response reaches
 * logHandler on the main thread. For each entry with a fileid, getPicture looks up its files on a
 * worker thread and writes the first non-video url into that entry as picture, after which the
 * adapter redraws. Subclasses can change each item's title and event text through getItemTitle and
 * getEvent.
 */
package vstc.AVUSA.client.camerset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.activity.YAlarmLogDetailsActivity;
import vstc.AVUSA.bean.reqeust.AlamLogRequestBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.WebData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.HttpConstants;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.receiver.MessageReceiver;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;

/**
 * 一台摄像机的报警日志: 按天从云端取, 每条带报警图片, 点开看详情
 */
@SuppressLint("HandlerLeak")
public class AlarmLogActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * What logHandler handles: a day's entries, a failed request, and one picture url for one
	 * entry.
	 */
	private static final int LOG_RESULT = 1;
	private static final int LOG_FAIL = 2;
	private static final int PIC_RESULT = 3;
	/**
	 * Set to this activity in onCreate; SensorAlrmLogActivity also uses it for its sensor lookup.
	 */
	protected Context context;
	private RelativeLayout rlBack;
	private TextView tvTitle, tvDate, tvEmpty;
	private ImageView ivPrev, ivNext;
	private ProgressBar pbLog;
	private ListView lvLog;
	private AlarmLogAdapter logAdapter;
	/**
	 * Entries of the day on screen, kept as raw JSON objects; picture urls are later added into
	 * these same objects.
	 */
	private List<JSONObject> logs = new ArrayList<JSONObject>();
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * The day on screen; the arrows shift it one calendar day at a time, and getLog formats it for
	 * each request.
	 */
	private Calendar day = Calendar.getInstance();
	protected String did, name, pwd, user;
	private int status;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_log);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		Intent intent = getIntent();
		did = intent.getStringExtra("cameraid");
		name = intent.getStringExtra("camera_name");
		pwd = intent.getStringExtra("camera_pwd");
		user = intent.getStringExtra("camera_user");
		status = intent.getIntExtra("pppp_status", 0);
		String date = intent.getStringExtra("date");
		if (date != null) {
			// A date that cannot be parsed is logged and ignored, which leaves day at today.
			try {
				day.setTime(dayFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Empty when no user id is stored.
		userid = MySharedPreferenceUtil.getString(context, "userid", "");
		initViews();
		initListener();
		initValues();
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_alarm_log_back);
		tvTitle = (TextView) findViewById(R.id.tv_alarm_log_title);
		tvDate = (TextView) findViewById(R.id.tv_alarm_log_date);
		tvEmpty = (TextView) findViewById(R.id.tv_alarm_log_empty);
		ivPrev = (ImageView) findViewById(R.id.iv_alarm_log_prev);
		ivNext = (ImageView) findViewById(R.id.iv_alarm_log_next);
		pbLog = (ProgressBar) findViewById(R.id.pb_alarm_log);
		lvLog = (ListView) findViewById(R.id.lv_alarm_log);
	}

	private void initListener() {
		rlBack.setOnClickListener(this);
		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		lvLog.setOnItemClickListener(this);
	}

	private void initValues() {
		tvTitle.setText(name);
		logAdapter = new AlarmLogAdapter();
		lvLog.setAdapter(logAdapter);
		getLog();
	}

	/**
	 * 取当天的报警日志 (/push/log/show)
	 */
	private void getLog() {
		// Captured once so the response can be checked against the day that is still on screen.
		final String date = dayFormat.format(day.getTime());
		// Turns yyyyMMdd into yyyy-MM-dd for display.
		tvDate.setText(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
		// Clearing first removes the previous day's entries while the new request runs.
		logs.clear();
		logAdapter.notifyDataSetChanged();
		tvEmpty.setVisibility(View.GONE);
		pbLog.setVisibility(View.VISIBLE);
		AlamLogRequestBean request = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, date, did);
		OkHttpHelper.getInstance().post(HttpConstants.RQ_SHOW_ALAM_LOG_URL, new Gson().toJson(request), new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				logHandler.sendEmptyMessage(LOG_FAIL);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.print("alarm log " + date + " code:" + code + ",json:" + json);
				// A 200 reply for a day the user has already left is dropped, so fast paging does
				// not mix days; a non-200 reply shows the failure text whatever day it was for.
				if (code == 200 && date.equals(dayFormat.format(day.getTime()))) {
					Message msg = logHandler.obtainMessage(LOG_RESULT);
					msg.obj = json;
					msg.sendToTarget();
				} else if (code != 200) {
					logHandler.sendEmptyMessage(LOG_FAIL);
				}
			}
		});
	}

	/**
	 * 报警图片的地址 (getCloudResources)
	 */
	private void getPicture(final JSONObject log) {
		// Starts one new thread for each entry with a fileid; the result comes back through
		// logHandler, so the entry object is written only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = WebData.getCloudResources(log.optString("fileid"));
				// A null result leaves the entry showing the default snapshot image.
				if (result == null) {
					return;
				}
				try {
					JSONArray array = new JSONObject(result).optJSONArray("data");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject file = array.optJSONObject(i);
						// Takes the first file whose File_Type is not "video" and stops; an entry
						// whose files are all videos gets no picture.
						if (!file.optString("File_Type").equals("video")) {
							Message msg = logHandler.obtainMessage(PIC_RESULT);
							msg.obj = new Object[] { log, file.optString("url") };
							msg.sendToTarget();
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler logHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOG_RESULT:
				pbLog.setVisibility(View.GONE);
				try {
					// The body is read as a JSON array of entries; if parsing fails partway, the
					// entries added so far stay and are shown.
					JSONArray array = new JSONArray((String) msg.obj);
					for (int i = 0; i < array.length(); i++) {
						JSONObject log = array.getJSONObject(i);
						logs.add(log);
						// PIC_RESULT writes into this same object, so no list lookup is needed
						// when the url arrives.
						if (log.optString("fileid").length() > 0) {
							getPicture(log);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				logAdapter.notifyDataSetChanged();
				// The empty hint appears only when no entry was added.
				tvEmpty.setVisibility(logs.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case LOG_FAIL:
				pbLog.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
				// Reuses tvEmpty to show the connection-failure text.
				tvEmpty.setText(R.string.net_connection_faile);
				break;
			case PIC_RESULT:
				// Holds the entry and its url in that order, as getPicture packs them.
				Object[] pic = (Object[]) msg.obj;
				try {
					((JSONObject) pic[0]).put("picture", pic[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				logAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alarm_log_back:
			finish();
			break;
		case R.id.iv_alarm_log_prev:
			// Calendar.add rolls the month and year as needed, so stepping back from the 1st lands
			// on the last day of the previous month.
			day.add(Calendar.DAY_OF_MONTH, -1);
			getLog();
			break;
		case R.id.iv_alarm_log_next:
			// Nothing here limits forward steps, so the next arrow can move past today.
			day.add(Calendar.DAY_OF_MONTH, 1);
			getLog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions match indexes in logs one to one.
		JSONObject log = logs.get(position);
		Intent intent = new Intent(context, YAlarmLogDetailsActivity.class);
		intent.putExtra("camera_name", name);
		intent.putExtra("pppp_status", status);
		intent.putExtra("cameraid", did);
		intent.putExtra("camera_pwd", pwd);
		intent.putExtra("camera_user", user);
		// The event text is sent both as the alarm type and as the content extra.
		intent.putExtra("icloud_alam_type", getEvent(log));
		intent.putExtra("icloud_alam_time", log.optString("date"));
		intent.putExtra("icloud_alam_facility", getItemTitle(log));
		intent.putExtra("icloud_alam_content", getEvent(log));
		intent.putExtra("camera_fileid", log.optString("fileid"));
		intent.putExtra("camera_tfcard", log.optString("tfcard"));
		startActivity(intent);
	}

	/** 报警事件 */
	protected String getEvent(JSONObject log) {
		// If getDZ throws NumberFormatException, the raw dz text is shown instead.
		try {
			return MessageReceiver.getDZ(context, log.optString("dz"));
		} catch (NumberFormatException e) {
			return log.optString("dz");
		}
	}

	/** 列表项的标题: 摄像机名称 */
	protected String getItemTitle(JSONObject log) {
		return name;
	}

	/**
	 * Reads logs directly, so each change to logs is followed by notifyDataSetChanged on the main
	 * thread, as getLog and logHandler do.
	 */
	class AlarmLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.alarm_log_item, null);
				holder = new ViewHolder();
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_alarm_log_picture);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_alarm_log_item_title);
				holder.tvEvent = (TextView) convertView.findViewById(R.id.tv_alarm_log_item_event);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_alarm_log_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject log = logs.get(position);
			holder.tvTitle.setText(getItemTitle(log));
			holder.tvEvent.setText(getEvent(log));
			String date = log.optString("date");
			// Shows only the part after the first space, so a value like "day 12:30:05" shows
			// 12:30:05; a value with no space is shown whole.
			holder.tvTime.setText(date.contains(" ") ? date.split(" ")[1] : date);
			String picture = log.optString("picture");
			// Entries whose url has not arrived yet show the default snapshot until PIC_RESULT
			// adds the url and redraws.
			if (picture.length() > 0) {
				ImageLoader.getInstance().displayImage(picture, holder.ivPicture);
			} else {
				holder.ivPicture.setImageResource(R.drawable.snapshot_default);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView ivPicture;
			TextView tvTitle, tvEvent, tvTime;
		}
	}
}
