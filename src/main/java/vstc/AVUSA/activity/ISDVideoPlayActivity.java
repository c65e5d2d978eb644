/*
 * Plays back one recorded file from the device named by strDID through the native playback calls,
 * and drives the screen around it. Once the BridgeService binding completes, playback starts at
 * offset zero. Delivered frames then go either into the audio buffer or into messages for
 * main-thread handlers: mHandler draws H.264 frames or decoded bitmaps, audioHandler advances the
 * progress counter and the clock label, and cacheHandler tracks secondary progress. Seeking,
 * switching files and reconnecting all restart native playback at the offset held in receiveSize,
 * which is the state most methods share. The full-screen buttons and orientation changes swap
 * window flags, status-bar tint and backgrounds.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.sdvideo.AndroidUtils;
import vstc.AVUSA.sdvideo.PlayVideoFragment;
import vstc.AVUSA.sdvideo.PlayVideoImageFragment;
import vstc.AVUSA.sdvideo.PlayViewHolder;
import vstc.AVUSA.sdvideo.PlayViewImageHolder;
import vstc.AVUSA.sdvideo.SdBaseActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.CustomBufferData;
import vstc.AVUSA.utilss.CustomBufferHead;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.SystemBarTintManager;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * Handlers declared as fields are created while the activity is constructed, so their messages run
 * on the main thread; the callback methods below only package data into messages and leave every
 * view update to those handlers.
 */
@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class ISDVideoPlayActivity extends SdBaseActivity implements
		OnTouchListener, OnGestureListener, OnClickListener  {
	/**
	 * Start code stamped on every audio chunk pushed into AudioBuffer; the AudioPlayer built in
	 * onCreate shares that same CustomBuffer instance.
	 */
	private final static int AUDIO_BUFFER_START_CODE = 0xff00ff;
	private PlayViewHolder mViewHolder;
	private PlayViewImageHolder  mPlayViewImageHolder;
	private PlayVideoImageFragment mPlayVideoImageFragment;

	private Button  btnPlay;
	private String cameraName;
	private String videotime;
	private ArrayList<PlayBackBean> arrayList;
	/*
	 * 是否正在播放视频
	 */
	private boolean isPlaying = false;
	private String strDID, strFilePath, strUser, strPwd;
	private TextView cameraname, startText, endText;
	/**
	 * Total length of the current file, taken from the "size" extra or PlayBackBean.getSize(); it
	 * is the seek bar maximum and the end target for receiveSize, and -1 when the extra is
	 * missing.
	 */
	private int totalSize;
	private BridgeService mBridgeService;
	/**
	 * Running sum of oneFramesize values added by audioHandler, in the same units as totalSize;
	 * seeks and reconnects restart native playback at this offset.
	 */
	private int receiveSize = 0;
	/**
	 * cacheReceive sums the lengths reported through CallBackOriFramLen and feeds the secondary
	 * progress; firstTime holds the sample time of the first qualifying frame, subtracted from
	 * later times to get elapsed seconds, with 0 meaning not yet captured.
	 */
	private int cacheReceive = 0,firstTime = 0;
	/**
	 * 底部的控制进度条
	 */
	private SeekBar playSeekBar;
	private ImageView backView;
	private TextView showtftime,tv_back;
	private Button nextButton, upButton;
	private LinearLayout control;
	/**
	 * Index into arrayList of the file now playing; btn_up raises it by one and btn_next lowers it
	 * by one.
	 */
	private int position;
	private RelativeLayout timeshow,playllt;
	private boolean isPlaySeekBar = false;

	/*--------change style---------*/
	private int color;
	private SystemBarTintManager mTintManager;
	private int DEFAULT_BG_COLOR = 0xfff3f3f3;
	private int DEFAULT_LANDBG_COLOR = 0xffffff;
	private int hei, wid;
	/**
	 * Overwritten in onCreate with a third of the display width, and MINHEIGHT with a quarter of
	 * the display height.
	 */
	private int MINLEN = 100;
	private int MINHEIGHT = 20;//手势果检测最小识别高度
	/*
	 * 播放全屏时候顶部TITLE
	 */
	private RelativeLayout topllt, bomllt;
	/**
	 * Last frame payload and its byte length, stored by mHandler just before drawing.
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0;
	/**
	 * Scratch fields refilled from videotime on every showTime call and then adjusted there for
	 * carries.
	 */
	private int old_years, old_months, old_days, old_hours, old_mins, old_secs;
	private PlayVideoFragment mVideoFragment;
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;
	private Bitmap bitmap = null;

	/**
	 * On binding, the activity is passed to the service's getPlayBackVideo and only then is
	 * strFilePath started at offset 0, so nothing plays before this point.
	 */
	private ServiceConnection mConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			Log.d("tag", "playback serviceconnnect");
			mBridgeService = myBinder.getBridgeService();
			mBridgeService.getPlayBackVideo(ISDVideoPlayActivity.this);

			NativeCaller.StartPlayBack(strDID, strFilePath, 0, 0);
			Log.d("tag", "onServiceConnected()");
		}
	};

	/**
	 * Reports a frame's original length; only cacheHandler's secondary counter grows from it,
	 * never receiveSize.
	 */
	public void CallBackOriFramLen(String uid, int originFrameLen) {
		android.os.Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("oneFramesize", originFrameLen);
		msg.setData(b);
		cacheHandler.sendMessage(msg);
	}

	/**
	 * Sorts each delivered buffer: frame number 100 ends playback through setHandler message 3,
	 * audio (h264Data 0 with frame number 6) goes into AudioBuffer, and everything else becomes an
	 * mHandler draw message with what 1 for H.264 and 2 for other data.
	 */
	public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data,
			int len, int w, int h, int time, int Streamid, int Frameno,
			int oneFramesize) {
		Log.d("mmm", "时间："+time+","+oneFramesize);
		LogTools.e("playback"
				+ "  len:" + len + " width:" + w + " height:" + h + ",264data:"
				+ h264Data + "time " + time + " FrameType " + Frameno);
		if (Frameno == 100) {// 播放完毕
			setHandler.sendEmptyMessage(3);
			return;
		}
		// Only non-audio frames may set firstTime, and a time of 30 is never taken; the first
		// frame that has a positive size, or that is not H.264, fixes it.
		if(Frameno!=6)
		{
			if (w > 0 && h > 0 && firstTime == 0 && time != 30) {
				firstTime = time;
			}
	
			if (h264Data != 1 && firstTime == 0 && time != 30) {
				firstTime = time;
			}
		}
		if (h264Data == 0&&Frameno==6) {// audio
			// Audio is buffered and counted toward progress only while the player runs; otherwise
			// the chunk and its size are dropped, so receiveSize does not grow for it.
			if (audioPlayer.isAudioPlaying()) {
				CustomBufferHead head = new CustomBufferHead();
				CustomBufferData data = new CustomBufferData();
				head.length = len;
				head.startcode = AUDIO_BUFFER_START_CODE;
				data.head = head;
				data.data = videobuf;
				AudioBuffer.addData(data);

				android.os.Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("oneFramesize", oneFramesize);
				msg.setData(b);
				audioHandler.sendMessage(msg);
			}
		} else {
			android.os.Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("height", h);
			b.putInt("width", w);
			b.putInt("len", len);
			b.putInt("time", time);
			b.putInt("oneFramesize", oneFramesize);
			msg.obj = videobuf;
			msg.setData(b);
			if (h264Data == 1) {
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			// A separate progress message carries size and time, so audioHandler advances
			// receiveSize for video frames too; it is queued ahead of the draw message.
			android.os.Message m = new Message();
			Bundle data = new Bundle();
			data.putInt("oneFramesize", oneFramesize);
			data.putInt("time", time);
			m.setData(data);
			audioHandler.sendMessage(m);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Intent extras are read first because the view holder, fragments and findView need strDID,
	 * videotime and totalSize; the audio buffer and player must exist before StartAudio and any
	 * callback, and binding the service last means playback begins only after the UI is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromOther();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_playback);
		BaseApplication.getInstance().addActivity(this);
		/* --------change style--------- */
		color = getResources().getColor(R.color.color_startcode_bg);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		applySelectedColor();
		// Display width / 3 and height / 4, e.g. a 1080 × 1920 display gives 360 and 480.
		MINLEN = getWindowManager().getDefaultDisplay().getWidth() / 3;
		MINHEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 4;
		FragmentManager manager = getFragmentManager();
		mVideoFragment = (PlayVideoFragment) manager
				.findFragmentById(R.id.videoFragment);
		mPlayVideoImageFragment=(PlayVideoImageFragment) manager.findFragmentById(
				R.id.videoFragmentimage);
		
		firstTime = 0;
		this.mViewHolder = new PlayViewHolder(this);
		if (this.mViewHolder != null) {
			this.mViewHolder.onReLayout();
			this.mViewHolder.setCameraId(strDID);
		}
				
		setClickListener(R.id.imageFullScreen, this);
		setClickListener(R.id.imageFullScreenimage, this);
		mVideoFragment.setCameraId(strDID);
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		findView();
		setListener();
		StartAudio();

		Intent serviceIntent = new Intent(ISDVideoPlayActivity.this,
				BridgeService.class);
		bindService(serviceIntent, mConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Seeking is split across the touch: pressing stops native playback through setHandler message
	 * 2, and releasing moves receiveSize and cacheReceive to the chosen position, then message 1
	 * restarts playback there 500 ms later.
	 */
	private void setListener() {
		this.playSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
						int pos = seekBar.getProgress();
						receiveSize = pos;
						cacheReceive = pos;
						startText.setText("" + (receiveSize / 1000));
						playSeekBar.setSecondaryProgress(cacheReceive);
						setHandler.sendEmptyMessageDelayed(1, 500);

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						setHandler.sendEmptyMessage(2);
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Secondary progress is capped at totalSize, e.g. a cacheReceive of 5200
						// against a total of 5000 shows 5000.
						if (cacheReceive < totalSize) {
							playSeekBar.setSecondaryProgress(cacheReceive);
						} else {
							playSeekBar.setSecondaryProgress(totalSize);
						}
					}
				});
	}

	/**
	 * Back runs exit so native playback and audio stop before finishing; returning true keeps the
	 * default back handling from also running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Audio stops on the calling thread, while StopPlayBack runs on a new thread and the queued
	 * draw messages are cleared only after it returns; finish is not held up by the native call.
	 */
	private void exit() {
		LogTools.LogWe("exit 1");
		firstTime = 0;
		StopAudio();
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeCaller.StopPlayBack(strDID);
				mHandler.removeCallbacksAndMessages(null);
			}
		}).start();
		LogTools.LogWe("exit 2");
		this.finish();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// a tap in the top-left corner leaves the player
		if (event.getX() <= 120 && event.getY() <= 70)
			exit();
		else {
			// Outside the corner, each finger lift toggles the seek bar, controls and time row
			// together, with isPlaySeekBar recording which state is shown; returning false leaves
			// the event unconsumed.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (isPlaySeekBar) {
					isPlaySeekBar = false;
					playSeekBar.setVisibility(View.GONE);
					control.setVisibility(View.GONE);
					timeshow.setVisibility(View.GONE);
				} else {
					isPlaySeekBar = true;
					playSeekBar.setVisibility(View.VISIBLE);
					control.setVisibility(View.VISIBLE);
					timeshow.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	
		return false;
	}

	public static void sendPtzControl(int command) {
		
	}

	/**
	 * totalSize defaults to -1 and position to 0 when their extras are missing, and arrayList is
	 * null when no list is passed.
	 */
	private void getDataFromOther() {
		Intent intent = getIntent();
		strDID = intent.getStringExtra("did");
		strFilePath = intent.getStringExtra("filepath");
		videotime = intent.getStringExtra("videotime");
		totalSize = intent.getIntExtra("size", -1);
		strUser = intent.getStringExtra("camera_user");
		strPwd = intent.getStringExtra("camera_pwd");
		cameraName = intent.getStringExtra("camera_name");
		arrayList = (ArrayList<PlayBackBean>) intent
				.getSerializableExtra("arrayList");
		position = intent.getIntExtra("position", 0);

	}

	/**
	 * Splits a 14-character stamp at offsets 4, 6, 8, 10 and 12 and rejoins it as "AAAA-BB-CC
	 * DD:EE:FF"; a shorter string throws StringIndexOutOfBoundsException and null throws
	 * NullPointerException.
	 */
	private String getTime(String time) {
		String mess = time.substring(0, 4);
		String mes = time.substring(4, 6);
		String me = time.substring(6, 8);
		String hou = time.substring(8, 10);
		String min = time.substring(10, 12);
		String miao = time.substring(12,14);
		return mess + "-" + mes + "-" + me + " " + hou + ":" + min + ":"
				+ miao;
	}

	/**
	 * Besides binding views, fills the labels from the extras: the header shows the formatted
	 * start stamp and the end label shows totalSize / 1000, e.g. 2500000 shows 2500 and the -1
	 * default shows 0.
	 */
	private void findView() {
		control = (LinearLayout) findViewById(R.id.control);
		timeshow = (RelativeLayout) findViewById(R.id.showtime);
		playSeekBar = (SeekBar) findViewById(R.id.playback_seekbar);
		showtftime = (TextView) findViewById(R.id.showvideotimetf);
		showtftime.setText(getTime(videotime));
		playSeekBar.setMax(totalSize);
		startText = (TextView) findViewById(R.id.startsize);
		startText.setText("0");
		endText = (TextView) findViewById(R.id.endsize);
		endText.setText("" + totalSize / 1000);
		cameraname = (TextView) findViewById(R.id.cameraname);
		cameraname.setText(cameraName);
		/*--------change style---------*/
		topllt = (RelativeLayout) findViewById(R.id.llt_top);
		bomllt = (RelativeLayout) findViewById(R.id.bottom);//竖屏底部空间
		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		upButton = (Button) findViewById(R.id.btn_up);
		upButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		playllt = (RelativeLayout)findViewById(R.id.play);
		// Starting in landscape gives the land title background and a transparent tint; starting
		// in portrait gives the coloured tint and the normal title background.
		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			backView.setVisibility(View.VISIBLE);
			topllt.setBackgroundResource(R.drawable.carema_play_land_top);
			applyLandSelectedColor();		
			playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR);
		}else{	    	
			applySelectedColor(); 
			backView.setVisibility(View.VISIBLE);
		topllt.setBackgroundResource(R.drawable.app_title_background);
			playllt.setBackgroundColor(DEFAULT_BG_COLOR);
		}
	}
	
    /***********************************change style************************************/
    @Override
	public void onConfigurationChanged(final Configuration newConfig) {

    // Portrait re-enables both bar tints with the selected colour; landscape disables them and
    // ends on a transparent tint, since applyLandSelectedColor runs after applySelectedColor.
    // Either way the view holder is relaid out for the new size.
    if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
    	backView.setVisibility(View.VISIBLE);
    	topllt.setBackgroundResource(R.drawable.app_title_background);//设置顶部title布局背景
		/*透明图片*/
		mTintManager.setStatusBarTintEnabled(true);
		// 使能navigation控制
		mTintManager.setNavigationBarTintEnabled(true);		
		playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR);
		applySelectedColor();
	} else { //横屏信息布局
		mTintManager.setStatusBarTintEnabled(false);
		mTintManager.setNavigationBarTintEnabled(false);
		playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR); //(横屏时候)
		applySelectedColor();
		
		applyLandSelectedColor();

		backView.setVisibility(View.VISIBLE);
    	topllt.setBackgroundResource(R.drawable.carema_play_land_top);//设置顶部title布局背景(横屏时候)
		
	}
	if (mViewHolder != null) {
		mViewHolder.onReLayout();
	}
	super.onConfigurationChanged(newConfig);
	}

	/**
	 * Unbinds the connection made in onCreate; the service's unbindSetNull is called with this
	 * class name only if onServiceConnected ever ran.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mConn);
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("ISDVideoPlayActivity");
		}
		Log.d("tag", "PlayBackActivity  onDestroy()");
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	public String getCameraId() {
		return strDID;
	}

	/**
	 * The buffer is cleared before starting so chunks left from earlier play are not heard;
	 * StopAudio stops first and clears after, and both lock on the activity so the two cannot
	 * interleave.
	 */
	private void StartAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
		}
	}

	private void StopAudio() {
		synchronized (this) {
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
		}
	}

	/** Adds the elapsed seconds to the recording start time and formats the result. */
	private String showTime(int time) {
		String year = videotime.substring(0, 4);
		String month = videotime.substring(4, 6);
		String day = videotime.substring(6, 8);
		String hour = videotime.substring(8, 10);
		String min = videotime.substring(10, 12);
		String sec = videotime.substring(12, 14);
		old_secs = Integer.parseInt(sec);
		old_mins = Integer.parseInt(min);
		old_hours = Integer.parseInt(hour);
		old_days = Integer.parseInt(day);
		old_months = Integer.parseInt(month);
		old_years = Integer.parseInt(year);
		// The elapsed seconds are split into seconds, minutes and hours and added with carries:
		// e.g. start seconds 50, start minutes 59 and time 15 give 50 + 15 = 65, shown as "05"
		// with a minute carry, then 59 + 0 + 1 = 60 shows "00" and carries into the hour.
		int new_second = time % 60;
		int new_minute = time / 60;
		int new_hour = new_minute / 60;

		String strSecond;
		if (old_secs + new_second < 10) {
			strSecond = "0" + (old_secs + new_second);
		} else if (old_secs + new_second >= 60) {
			if (old_secs + new_second - 60 >= 10) {
				strSecond = "" + (old_secs + new_second - 60);
			} else {
				strSecond = "0" + (old_secs + new_second - 60);
			}
			old_mins++;
		} else {
			strSecond = "" + (old_secs + new_second);
		}

		String strMinute;
		if (old_mins + new_minute < 10) {
			strMinute = "0" + (old_mins + new_minute);
		} else if (old_mins + new_minute >= 60) {
			if (old_mins + new_minute - 60 >= 10) {
				strMinute = "" + (old_mins + new_minute - 60);
			} else {
				strMinute = "0" + (old_mins + new_minute - 60);
			}
			old_hours++;
		} else {
			strMinute = "" + (old_mins + new_minute);
		}

		String strHour;
		if (old_hours + new_hour < 10) {
			strHour = "0" + (old_hours + new_hour);
		} else if (old_hours + new_hour >= 24) {
			// Reaching 24 hours shows "00" and advances the day, wrapping to 1 and moving the
			// month on after day 31, 30, 29 in a leap February, or 28 otherwise, according to the
			// month.
			strHour = "00";
			if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7
					|| old_months == 8 || old_months == 10 || old_months == 12) {
				if (old_days == 31) {
					old_days = 1;
					old_months++;
				} else {
					old_days++;
				}
			} else if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
				if (old_days == 30) {
					old_days = 1;
					old_months++;
				} else {
					old_days++;
				}
			} else if (isLeapYear(year + "-" + month + "-" + day)) {
				if (old_days == 29) {
					old_days = 1;
					old_months++;
				} else {
					old_days++;
				}
			} else if (old_days == 28) {
				old_days = 1;
				old_months++;
			} else {
				old_days++;
			}
		} else {
			strHour = "" + (old_hours + new_hour);
		}
		return year + "-" + (old_months < 10 ? "0" + old_months : old_months)
				+ "-" + (old_days < 10 ? "0" + old_days : old_days)
				+ " " + strHour + ":" + strMinute + ":" + strSecond;
	}

	/**
	 * Parses a "yyyy-MM-dd" prefix from the start of the string; SimpleDateFormat returns null
	 * instead of throwing when nothing parses.
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * Gregorian rule: a year divisible by 400 is leap, otherwise one divisible by 4 but not by
	 * 100; e.g. 1900 gives false and 2000 gives true.
	 */
	public static boolean isLeapYear(String date) {
		Date d = strToDate(date);
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		gc.setTime(d);
		int year = gc.get(Calendar.YEAR);
		if (year % 400 == 0) {
			return true;
		} else if (year % 4 == 0) {
			return year % 100 != 0;
		} else {
			return false;
		}
	}

	/**
	 * In landscape the activity toggles its own title and bottom bars together, keyed off the
	 * title bar's visibility; in portrait the view holder handles the tap.
	 */
	public void onVideoViewTaped() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (topllt.getVisibility() == View.GONE) {
				topllt.setVisibility(View.VISIBLE);
				bomllt.setVisibility(View.VISIBLE);
			} else {
				topllt.setVisibility(View.GONE);
				bomllt.setVisibility(View.GONE);
			}
		} else {
			mViewHolder.onVideoViewTaped();
		}
	}

    /***********************************change style************************************/
	private Handler audioHandler = new Handler() {
		// Every message, audio or video, adds its oneFramesize to receiveSize and moves the seek
		// bar; this handler ends playback when the sum equals totalSize exactly, e.g. 4999000 +
		// 1000 against 5000000.
		public void handleMessage(android.os.Message msg) {
			
			Bundle b = msg.getData();
			int oneFramesize = b.getInt("oneFramesize");
			int time = b.getInt("time");
			
			receiveSize = receiveSize + oneFramesize;

			playSeekBar.setProgress(receiveSize);
			startText.setText("" + (receiveSize / 1000));
			// The clock label changes only once firstTime is known and the time has moved past it,
			// and only after remove_num has been counted down through the first eleven such
			// messages from this handler and mHandler together.
			if (time > 0) {
				if (time - firstTime > 0 && firstTime > 0) {
					if (remove_num < 0) {
						showtftime.setText(showTime(time - firstTime));
					} else {
						remove_num--;
					}
				}
			}
			if (receiveSize == totalSize) {
				LogTools.LogWe("play over");
				Toast.makeText(ISDVideoPlayActivity.this,
						getResources().getString(R.string.over_time),
						Toast.LENGTH_SHORT).show();
				exit();
			}
		}

	};

	/**
	 * Shared countdown of timed messages to skip before the clock label updates; it starts at 10
	 * and drops below zero after eleven decrements.
	 */
	private int remove_num = 10;
	private Handler cacheHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			Bundle b = msg.getData();
			int oneFrameSize = b.getInt("oneFramesize");

			cacheReceive = cacheReceive + oneFrameSize;
		}

	};

	/**
	 * Message 1 resumes native playback at receiveSize after a seek and shows the play icon;
	 * message 2 clears pending frames, hides the video view and stops playback off the main
	 * thread; message 3 shows the finished toast and exits.
	 */
	private Handler setHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String.format(
						"livestream.cgi?streamid=4&filename=%s&offset=%d&loginuse=%s&loginpas=%s&user=%s&pwd=%s&",
						strFilePath, receiveSize, strUser, strPwd, strUser,
						strPwd);
				NativeCaller.StartPlayBack(strDID, strFilePath, receiveSize, 0);
				playSeekBar.setProgress(receiveSize);
				isPlaying = false;
				btnPlay.setBackgroundResource(R.drawable.video_play_play_selector);
				break;
			case 2:
				mHandler.removeCallbacksAndMessages(null);
				mVideoFragment.setViewVisible(false);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						NativeCaller.StopPlayBack(strDID);
					}
				}).start();

				break;
			case 3:
				Toast.makeText(ISDVideoPlayActivity.this,
						getResources().getString(R.string.over_time),
						Toast.LENGTH_SHORT).show();
				exit();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Draws one frame: the clock label updates as in audioHandler, then what 1 hands an H.264
	 * buffer to the video fragment and what 2 decodes the bytes with BitmapFactory for the image
	 * fragment, each path hiding the other fragment first so only one surface shows.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if(mPlayViewImageHolder==null)
			{
			if(mPlayViewImageHolder!=null)
			{
				mPlayViewImageHolder.onReLayout();
			}
			}
			
			Bundle b = msg.getData();
			videodata = (byte[]) msg.obj;
			int width = b.getInt("width");
			int height = b.getInt("height");
			videoDataLen = b.getInt("len");
			int time = b.getInt("time");
			b.getInt("oneFramesize");
			if (time > 0) {
				if (time - firstTime > 0 && firstTime > 0) {
					if (remove_num < 0) {
						showtftime.setText(showTime(time - firstTime));
					} else {
						remove_num--;
					}
				}
			}
			// Frame length given to the video fragment is width × height × 3 / 2, e.g. 640 × 480
			// gives 460800, whatever len says.
			int framesize = width * height * 3 / 2;
			switch (msg.what) {
			case 1:
				
				mPlayVideoImageFragment.setViewVisible(false);
				if (mPlayViewImageHolder != null) {
					mPlayViewImageHolder.hideImageView();
				}
				
				mVideoFragment.setViewVisible(true);
				PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
				frame.videoBuffer = videodata;
				frame.width = width;
				frame.height = height;
				frame.h264Data = 1;
				frame.length = framesize;
				frame.sampleTime = time;
				mVideoFragment.displayVideoFrame(frame);
				break;
			case 2:
				mVideoFragment.setViewVisible(false);				
				mPlayVideoImageFragment.setViewVisible(true);
				// decodeByteArray returns null for bytes it cannot decode, and then nothing is
				// drawn and the image view keeps its previous bitmap.
				Bitmap bmp = BitmapFactory.decodeByteArray(videodata, 0,
						videoDataLen);
				Log.i("info", "bmp:" + bmp);
				if (bmp != null) {
					int widthh = getWindowManager().getDefaultDisplay().getWidth();
					int heighth = getWindowManager().getDefaultDisplay().getHeight();
					// Portrait scales to the display width at a 4:3 shape, e.g. 1080 wide gives
					// 810 high; landscape fills the whole display.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						bitmap = Bitmap.createScaledBitmap(bmp, widthh, widthh*3/4, true);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						bitmap = Bitmap.createScaledBitmap(bmp, widthh, heighth, true);
					}					
					mPlayVideoImageFragment.displayVideoBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// In landscape the back controls leave full screen instead of closing the player.
		case R.id.back:
			/*--------change style---------*/
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onOptionsFullScreen();
			} else {
				exit();
			}
			break;
		case R.id.tv_back:
			/*--------change style---------*/
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onOptionsFullScreen();
			} else {
				exit();
			}
			break;
		// 上一个
		case R.id.btn_up:
			// At either end of the list a toast is shown and position stays unchanged.
			if (position < arrayList.size() - 1) {
				playNextFile(++position);
			} else {
				showToast(getResources().getString(R.string.playvideo_no_next));
			}
			break;
		// 播放暂停视频
		case R.id.btn_play:
			// isPlaying starts false, so the first press calls PausePlayBack with 1 and shows the
			// pause icon, and the next press sends 0 and shows the play icon.
			if (isPlaying) {
				isPlaying = false;
				NativeCaller.PausePlayBack(strDID, 0);
				btnPlay.setBackgroundResource(R.drawable.video_play_play_selector);
			} else {
				isPlaying = true;
				NativeCaller.PausePlayBack(strDID, 1);
				btnPlay.setBackgroundResource(R.drawable.video_play_pause_selector);
			}
			break;
		// 下一个
		case R.id.btn_next:
			if (position > 0) {
				playNextFile(--position);
			} else {
				showToast(getResources().getString(
						R.string.playvideo_no_nextone));
			}
			break;
		case R.id.imageFullScreen:
			onOptionsFullScreen();
			break;
		case R.id.imageFullScreenimage:
			ImageFullScreen();
			break;
		}
	}

	/**
	 * Stops the current file synchronously, then drops queued draw and progress messages so frames
	 * of the old file are neither shown nor counted against the new total. The first 14 path
	 * characters become videotime, so the path must begin with a 14-digit stamp for getTime and
	 * showTime; counters reset and playback restarts at offset 0.
	 */
	private void playNextFile(int pos) {

		mVideoFragment.setViewVisible(false);
		
		firstTime = 0;
		NativeCaller.StopPlayBack(strDID);
		mHandler.removeCallbacksAndMessages(null);
		audioHandler.removeCallbacksAndMessages(null);
		PlayBackBean bean = arrayList.get(pos);
		strFilePath = bean.getPath();
		videotime = bean.getPath().substring(0, 14);
		totalSize = bean.getSize();
		playSeekBar.setMax(totalSize);
		startText.setText("");
		endText.setText("" + totalSize / 1000);
		showtftime.setText(getTime(videotime));
		receiveSize = 0;
		cacheReceive = 0;
		firstTime = 0;
		NativeCaller.StartPlayBack(strDID, strFilePath, 0, 0);
		LogTools.LogWe("strFilePath" + strFilePath + "********" + position);
	}
	/**切换全屏*/
	protected void onOptionsFullScreen(){
		// On a tablet the view holder switches full screen itself; on a phone the requested
		// orientation flips, and the full-screen flag, bar tints and backgrounds follow the new
		// orientation before the view holder is relaid out.
		if(AndroidUtils.isPad(this)){
		
			mViewHolder.switchFullScreen();
		}else{
			/*--------change style---------*/
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "横屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				full(false);
				//设置竖屏
				backView.setVisibility(View.VISIBLE);
				topllt.setBackgroundResource(R.drawable.carema_play_land_top);
				/*透明图片*/
				mTintManager.setStatusBarTintEnabled(true);
				// 使能navigation控制
				mTintManager.setNavigationBarTintEnabled(true);	
				playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR); 
				btnPlay.setFitsSystemWindows(true);
				applySelectedColor();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {				
				Log.i("info", "竖屏切换");
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				//隐藏信息栏
				 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						 WindowManager.LayoutParams.FLAG_FULLSCREEN);
				 full(true);
				backView.setVisibility(View.VISIBLE);
				topllt.setBackgroundResource(R.drawable.app_title_background);
				mTintManager.setStatusBarTintEnabled(false);
				mTintManager.setNavigationBarTintEnabled(false);
				playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR); 
				applyLandSelectedColor();
			}
			if (mViewHolder != null) {
				mViewHolder.onReLayout();
			}
		}
	}
	/**切换全屏*/
	protected void ImageFullScreen(){
			/*--------change style---------*/
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Same orientation switch as onOptionsFullScreen but with no tablet case, and it
				// relays out the image holder instead of the video holder.
				Log.i("info", "横屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				full(false);
				//设置竖屏
				backView.setVisibility(View.VISIBLE);
				topllt.setBackgroundResource(R.drawable.carema_play_land_top);
				/*透明图片*/
				mTintManager.setStatusBarTintEnabled(true);
				// 使能navigation控制
				mTintManager.setNavigationBarTintEnabled(true);	
				playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR);
				applySelectedColor();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {				
				Log.i("info", "竖屏切换");
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				//隐藏信息栏
				 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						 WindowManager.LayoutParams.FLAG_FULLSCREEN);
				 full(true);
				backView.setVisibility(View.VISIBLE);
				topllt.setBackgroundResource(R.drawable.app_title_background);
				mTintManager.setStatusBarTintEnabled(false);
				mTintManager.setNavigationBarTintEnabled(false);
				playllt.setBackgroundColor(DEFAULT_LANDBG_COLOR); 
				applyLandSelectedColor();		
			}
			 if (mPlayViewImageHolder != null) {
				 mPlayViewImageHolder.onReLayout();
				 }
	}
	
	/**
	 * Entering full screen sets FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN together; leaving clears
	 * both, so the window returns to its normal layout.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}
	}
	/***********************************change style************************************/
	private void applySelectedColor() {
        // The selected colour is the color_startcode_bg resource loaded in onCreate; the landscape
        // variant below uses a fully transparent tint.
        mTintManager.setTintColor(color);
    }
	private void applyLandSelectedColor() {
		mTintManager.setTintColor(0x00000000);
    }



	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Re-applies the selected portrait tint once saved state has been restored.
		super.onRestoreInstanceState(savedInstanceState);
        applySelectedColor();
    }
	
	public void setPPPPMsgNotifyData(String did, int type, int param) {
		LogTools.logW("状态返回setPPPPMsgNotifyData---did:" + did
				+ ",type:" + type + " param:" + param);
		// Only notification type 0 with param 11 acts: any pending restart message is removed
		// before a new one is sent, so a burst of such notices causes one restart.
		if (type == 0 && param == 11) {
			p2pHandler.removeMessages(1);
			p2pHandler.sendEmptyMessage(1);
		}
	}

	private Handler p2pHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Restarts native playback from receiveSize, so playback resumes near the last counted
			// position instead of from the start.
			case 1:
				NativeCaller.StopPlayBack(strDID);
				NativeCaller.StartPlayBack(strDID, strFilePath, receiveSize, 0);
				break;
			default:
				break;
			}
		}

	};
}
