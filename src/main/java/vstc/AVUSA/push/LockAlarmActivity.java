/*
 * Shows a full-screen alarm screen for one pushed camera alarm and plays a looping alarm sound
 * until the screen closes. onCreate copies the serialized "alarm" extra into the shared
 * mAlarmDevice, shows its name and formatted time, and sends message 1 to MediaPlayerHandler to
 * start the sound. finish sends message 2 to stop the sound and restore the volume. The screen
 * closes on Cancel, on Home, or when MessageReceiver or BridgeService calls back through the stop
 * interfaces it registers. Most state is static so that updateEvent and the handlers can refresh
 * the open screen from outside the activity.
 */
package vstc.AVUSA.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.bean.AlarmDevice;
import vstc.AVUSA.bean.affair.AlarmAffiar;
import vstc.AVUSA.client.R;
import vstc.AVUSA.receiver.MessageReceiver;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.AlarmStartSharedPreferenceUtil;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.HomeWatcher;
import vstc.AVUSA.utilss.LogTools;

public class LockAlarmActivity extends Activity implements View.OnClickListener,
		MessageReceiver.StopLockAlarmInterface, BridgeService.StopP2pLockAlarmInterface {

	private TextView cancel;
	private TextView look;

	private ImageView alarm_Imageview;
	private AnimationDrawable animationDrawable;
	/**
	 * Static so updateHandler can reach the views; they stay null until onCreate runs, and
	 * updateHandler returns early in that case.
	 */
	public static TextView cameraName;
	public static TextView cameraEvent;

	public static AlarmDevice mAlarmDevice;
	public static String did;
	public static Context mContext;

	/**
	 * Null means no sound is playing; sensorAlarmSound creates the player on message 1 and
	 * releases and clears it on message 2.
	 */
	public static MediaPlayer sensorMediaPlayer = null;
	private static DatabaseUtil dbUtil = null;
	public static AudioManager mAudioManager;
	/**
	 * Music-stream volume saved just before it is raised to maximum, and written back when the
	 * sound stops.
	 */
	public static int currentVolume;

	private HomeWatcher mHomeWatcher;
	/**
	 * Created when the class loads, so it is bound to the looper of that thread; it applies the
	 * "name" value and the formatted "data" value posted by updateEvent.
	 */
	public static Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (cameraName == null || cameraEvent == null)
				return;
			LogTools.e("---------name"+b.getString("name"));
			cameraName.setText(b.getString("name"));
			String text = time(b.getString("data"));
			cameraEvent.setText(text.replaceAll("^", ""));
		}
	};
	/**
	 * Funnels sound start (1) and stop (2) requests through one queue so they run in the order
	 * sent, using the context saved by the latest onCreate.
	 */
	public static Handler MediaPlayerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			sensorAlarmSound(mContext, what);
			super.handleMessage(msg);
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.lock_alarm);

		mContext = this;
		Intent intent = getIntent();
		// Each new screen replaces the shared device object that updateEvent and getData write
		// into.
		mAlarmDevice = new AlarmDevice();

		dbUtil = new DatabaseUtil(mContext);
		alarm_Imageview = (ImageView) findViewById(R.id.lock_moving);
		alarm_Imageview.setBackgroundResource(R.drawable.lock_moving);
		animationDrawable = (AnimationDrawable) alarm_Imageview.getBackground();
		// 开始播放动画
		animationDrawable.start();

		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		look = (TextView) findViewById(R.id.look);
		look.setOnClickListener(this);
		cameraName = (TextView) findViewById(R.id.cameraname);
		cameraName.setText("");
		cameraEvent = (TextView) findViewById(R.id.cameratime);
		cameraEvent.setText("");
		// These registrations let the receiver and the bridge service close this screen; finish
		// clears both again.
		MessageReceiver.setStopLockAlarmInterface(this);
		BridgeService.setStopP2pLockAlarmInterface(this);
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				finish();
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();
		// The "alarm" extra must hold an AlarmAffiar; without it mAlarmAffiar is null and the
		// first getter call throws.
		if (intent != null) {
			AlarmAffiar mAlarmAffiar = (AlarmAffiar) intent.getSerializableExtra("alarm");
			mAlarmDevice.setName(mAlarmAffiar.getLinkname());
			mAlarmDevice.setDevPwd(mAlarmAffiar.getPwd());
			mAlarmDevice.setId(mAlarmAffiar.getUid());
			mAlarmDevice.setUser(mAlarmAffiar.getUser());
			mAlarmDevice.setEvent(mAlarmAffiar.getEvent());
			mAlarmDevice.setTime(mAlarmAffiar.getDate());
			did = mAlarmAffiar.getUid();
			
			cameraName.setText(mAlarmDevice.getName());
			String content=time(mAlarmDevice.getTime());
			cameraEvent.setText(content.replaceAll("^", ""));
			
			MediaPlayerHandler.sendEmptyMessage(1);
		}
	}
	
	// Turns "yyyyMMddHHmmss" into "yyyy-MM-dd HH:mm:ss"; "0" means the current time
	private static String time(String time){
		String string;
		// "0" stands for no timestamp, so the current time is shown instead.
		if(time.equals("0")){
			string=getTime();
		}else{
			StringBuilder sb = new StringBuilder(time);

			// Each insert index counts the separators already added: after the dash at 4, index 7
			// is 6 original digits plus one dash, and so on up to 16. That last insert needs at
			// least 12 input characters, otherwise insert throws StringIndexOutOfBoundsException.
			sb.insert(4, '-');
			sb.insert(7, '-');
			sb.insert(10, ' ');
			sb.insert(13, ':');
			sb.insert(16, ':');

			string = sb.toString();
		}
		return string;
	}
	
	/**
	 * Formats the current moment with the device's default locale and time zone, in the same
	 * pattern that time() produces.
	 */
	private static String getTime(){
		Date date = new Date();

         //SimpleDateFormat 是一个以语言环境敏感的方式来格式化和分析日期的类
         SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //设置日期格式


         String strDate = f.format(date);  //格式化日期
         return strDate;
	}

	/**
	 * Cancel, Home, both stop callbacks and a successful Look all end here, so on each of them the
	 * sound stops, Home watching ends and both listeners are cleared.
	 */
	@Override
	public void finish() {

		super.finish();
		MediaPlayerHandler.sendEmptyMessage(2);
		mHomeWatcher.stopWatch();
		MessageReceiver.setStopLockAlarmInterfaceToNull();
		BridgeService.setStopP2pLockAlarmInterfaceToNull();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.look:
			// Refreshes mAlarmDevice from the stored camera list, so the live view uses the saved
			// name, credentials and zoom type rather than the push values.
			getData(mAlarmDevice.getId());
			// A false "isexit" leads to the "nostart application" branch: the device ID is stored
			// for the splash screen to pick up, and the app is started from that activity, which
			// is looked up by name.
			if (!MySharedPreferenceUtil.getBoolean(this, "isexit", false)) {
				try {
					LogTools.LogWe("nostart application,start app and make tag");
					AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);
					Intent intent = new Intent(this, Class.forName("vstc.AVUSA.activity.BSplashActivity"));
					startActivity(intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				LogTools.LogWe("start application,start play");
				Intent in = new Intent(this, ICameraPlayActivity.class);
				in.putExtra("camera_name", mAlarmDevice.getName());
				in.putExtra("cameraid", did);
				in.putExtra("camera_user", mAlarmDevice.getUser());
				in.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
				in.putExtra("isAlarm", 1);
				in.putExtra("camera_type", 1);
				in.putExtra("enterFlag","play");
				in.putExtra("type_zoom", mAlarmDevice.getTypezoom());
				in.putExtra("position", "1");
				in.putExtra("pppp_status", 2);
				startActivity(in);
				finish();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Points the open screen at a new alarm: it stores the name and ID, posts the texts to
	 * updateHandler, and restarts the sound by sending 2 then 1, since message 1 is ignored while
	 * a player exists. A null did, user, pwd, name or event drops the whole call.
	 */
	public static void updateEvent(final String did, final String user, final String pwd,
			final String name, final String event,final String data) {
		if (did == null || name == null || event == null || user == null
				|| pwd == null) {
			return;
		}

		if (mAlarmDevice == null) {
			mAlarmDevice = new AlarmDevice();
		}

		mAlarmDevice.setName(name);
		mAlarmDevice.setId(did);
		LockAlarmActivity.did = did;
		mAlarmDevice.setEvent(event);
			MediaPlayerHandler.sendEmptyMessage(2);	
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putString("name", name);
			b.putString("event", event);
			b.putString("data", data);
			msg.setData(b);
			updateHandler.sendMessage(msg);			
			MediaPlayerHandler.sendEmptyMessage(1);
	}

	/**
	 * Stops the sound without closing the screen.
	 */
	public static void stopAlarm(final String name, final String event) {
		MediaPlayerHandler.sendEmptyMessage(2);
		Message msg=new Message();
		Bundle b=new Bundle();
		b.putString("name", name);
		b.putString("event", event);
		msg.setData(b);
	}

	// 1 starts the looping alarm at full volume, 2 stops it and restores the previous volume
	public static void sensorAlarmSound(Context context, int i) {
		// The null check stops a repeated 1 from starting a second, overlapping player.
		if ((i == 1) && (sensorMediaPlayer == null)) {
			Context localContext = context;
			mAudioManager = (AudioManager) localContext.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 8);

			sensorMediaPlayer = MediaPlayer.create(context, R.raw.sensor_alarm);

			sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();

		}
		// Message 2 with no player does nothing; exceptions thrown while stopping are ignored.
		try {
			if ((i == 2) && (sensorMediaPlayer != null)) {

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume, 8);

				sensorMediaPlayer.stop();
				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Scans every stored camera, matching column 2 against id without regard to case, and copies
	 * the first matching row into mAlarmDevice; with no match the device keeps its push values. It
	 * needs the dbUtil created in onCreate and closes the cursor and the database afterwards.
	 */
	private static void getData(String id) {
		dbUtil.open();
		Cursor cursor = null;
		cursor = dbUtil.fetchAllCameras();
		if (cursor != null) {
			LogTools.LogWe("cursor != null" + cursor.getCount());
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String did = cursor.getString(2);
				String user = cursor.getString(3);
				String pwd = cursor.getString(4);
				String linktype = cursor.getString(5);
				String status = cursor.getString(6);
				int typezoom = cursor.getInt(7);

				if (id.equalsIgnoreCase(did)) {
					mAlarmDevice.setName(name);
					mAlarmDevice.setDevPwd(pwd);
					mAlarmDevice.setId(did);
					mAlarmDevice.setUser(user);
					mAlarmDevice.setTypezoom(typezoom);
					mAlarmDevice.setStatus(status);
					mAlarmDevice.setLinktype(linktype);
					LogTools.LogWe("Lockactivity getCameraList:" + did+"---name:"+name+",status:"+status+",linktype:"+linktype+",typezoom:"+typezoom);
					break;
				}
			}
			cursor.close();
		} else {
			LogTools.LogWe("cursor == null");
		}

		dbUtil.close();

	}

	/**
	 * Callback from MessageReceiver; closes the screen the same way Cancel does.
	 */
	@Override
	public void stopAlarm() {
		finish();
	}

	@Override
	public void stopP2pAlarm() {
		finish();
	}

}
