package vstc.AVUSA.activity;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity
		implements View.OnClickListener, GestureDetector.OnGestureListener,

		View.OnTouchListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
		GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		BridgeService.BabyCallInterface {
	public static UpdateMp3Interface updateMp3Interface;

	private LinearLayout ll_camerapaly_c;
	private TextView ipcam_name;
	private ImageView temperature_icon;
	private TextView tempValue;
	
	private ImageView electric_quantity_icon;//electric quantity icon
	private TextView electric_quantity;//electric quantity value
	private ImageView electricize_state;//is electricizing
	private ImageView humidity_icon;
	private TextView humidity_value;

	private int streamType = 3; // 设置信号流类型

	ProtFuntionAdapter mProtFuntionAdapter;

	private CustomAudioRecorder customAudioRecorder = null; // 设置录音类
	private boolean isplay_mp3 = false; // 是否播放mp3
	private boolean isOpen = false; // 摄像机的灯
												// 是否打开
	private int OnlinePos = 0; // 在线的位置
	private int lastlinePos = 0; // 最后上线的位置
	private String strDID = null; // 从下个界面传递过来的did
	private String pwd = null; // 从下个界面传递过来的pwd
	private String cameraname = null; // 从下个界面传递过来的cameraname
	
	private String tempvalue = null;
	private String electri = null;
	private String humidity = null;
	private String status = null;
	// 摄像头当前的状态
	private int cameraStatus = -1;

	private ImageView mp3play_pause; // 播放暂定
	private SeekBar mp3_seekBar; // mp3的音量
	private AnimationDrawable mp3_gif;
	private RelativeLayout video_botton;

	private ImageView tamp; // 灯

	private MP3ValueBean mp3Bean;
	private TextView sd_state;

	private GLFrameRenderer mGLFRenderer;
	private final int MINLEN = 50; // 检测到的最小偏移
	private final int MOVELEN = 100; // 每次PTZ偏移的距离

	private CameraToolViewAdapter toolAdapter;

	private int type_zoom; // 标记缩放类型
	
	private boolean isControlPTZ = false;
	private Handler moveHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogTools.e("moveHandler***" + msg.what);
			switch (msg.what) {
			case 1:
				move2Right();
				break;
			case 2:
				move2Left();
				break;
			case 3:
				move2Down();
				break;
			case 4:
				move2Up();
				break;

			default:
				break;
			}
		}
	};

	private Handler biashandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				move2Up();
				break;
			case 2:
				move2Down();
				break;
			default:
				break;
			}
		}
	};

	ScaleGestureDetector.OnScaleGestureListener scalegesturelistener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.i("OnScaleGestureListener", "onScaleEnd");
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			mGLFRenderer.setScaleOffset(scale);
			return true;
		}
	};

	private PopupWindow resolutionPopWindow = null;

	private boolean isTalking = false;
	private boolean isMcriophone = false;
	private boolean bAudioStart = false;
	private boolean bAudioRecordStart = false;
	// 开始谈话 结束谈话
	private boolean istalk = false;
	// 是否打开麦
	private boolean ismicro = false;
	public String talk = "talk";
	public String audio = "audiostart";
	public String mcriophone = "MicroPhone";
	public String audiostart = "audiorecod";

	private CustomBuffer AudioBuffer = null;// buffer

	private AudioPlayer audioPlayer = null;

	Handler sdHandler = new Handler() {

		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			switch (msg.what) {
			case 0:
				sd_state.setText(getString(R.string.sdcard_status_info));
				break;
			case 1:
				sd_state.setText(getString(R.string.sdcard_inserted));
				break;
			case 2:
				sd_state.setText(getString(R.string.sdcard_video));
				break;
			case 11:
				NativeCaller.PPPPCameraControl(strDID, 18, 0);
				break;
			case 12:
				NativeCaller.PPPPCameraControl(strDID, 17, 0);

				break;

			case 13:
					NativeCaller.PPPPPTZControl(strDID, 16);
				break;

			case 14:
					NativeCaller.PPPPPTZControl(strDID, 16);
				break;
			default:
				sd_state.setText(getString(R.string.sdcard_status_info));
				break;
			}

		};
	};

	private boolean isUpdateSpeed = false;
	private Handler updateSpeedHandler = new Handler();
	private final int sleeptime = 1000 * 5;

	Runnable runtime = new Runnable() {
		public void run() {
			isUpdateSpeed = true;
			updateSpeedHandler.postDelayed(this, sleeptime);

		}
	};

	private int connectionType = 0;

	private Handler reStartStreamHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("vst", "PPPPMsgNotify   StartPPPPLivestream" + Integer.parseInt(getMultiStreamValue(strDID)));
				NativeCaller.StartPPPPLivestream(strDID, streamType,
								Integer.parseInt(getMultiStreamValue(strDID)));
				break;
			}
		}
	};

	public Handler cameraStatusHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int num = msg.what;
			LogTools.LogWe("cameraplay status:" + num);
			switch (num) {
			case 2:
				if(cameraStatus!=2){//之前的状态不是2才执行，避免多次执行这个方法
					startPPPPLiveHandler.sendEmptyMessage(1);
					getCameraParams(strDID);
				}
				break;
			case 3:
				Toast.makeText(
						ICameraPlayActivity.this,
						getResources().getText(
								R.string.pppp_status_connect_failed), 1).show();
				finish();
				break;
			case 5:
				Toast.makeText(
						ICameraPlayActivity.this,
						getResources().getText(
								R.string.pppp_status_connect_timeout), 1)
						.show();
				finish();
				break;
			case 6:
				Toast.makeText(ICameraPlayActivity.this,
						getResources().getText(R.string.device_not_on_line), 1)
						.show();
				finish();
				break;
			case 7:
				Toast.makeText(
						ICameraPlayActivity.this,
						getResources().getText(
								R.string.pppp_status_connect_timeout), 1)
						.show();
				finish();
				break;
			case 8:
				showWrongPwdDialog(true);
				break;
			case 9:
				showWrongPwdDialog(true);
				break;
			case 10:
				Toast.makeText(
						ICameraPlayActivity.this,
						getResources().getText(
								R.string.pppp_status_wrongpwd), 1).show();
				finish();
				break;
			default:
				break;
			}
		};
	};

	MediaPlayer sensorMediaPlayer = null;

	Handler nextHandler = new Handler() {
		public void handleMessage(Message msg) {
			StopAudio();
			StopTalk();
			releaseTalk();
			stopTakevideo();
			if (AudioBuffer != null) {
				AudioBuffer = null;
			}
			AudioBuffer = new CustomBuffer();
			if (audioPlayer != null) {
				audioPlayer = null;
			}
			audioPlayer = new AudioPlayer(AudioBuffer);
			if (customAudioRecorder != null) {
				customAudioRecorder = null;
			}
			customAudioRecorder = new CustomAudioRecorder(ICameraPlayActivity.this,
					ICameraPlayActivity.this);
			isTalking = false;
			isMcriophone = false;
			bAudioStart = false;
			bAudioRecordStart = false;
			mProtFuntionAdapter.notifyDataSetChanged();
			Bundle b = msg.getData();
			String name = b.getString("name");
			cameraname = name;
			String did = b.getString("did");
			int statue = b.getInt("online");
			cameraStatus = statue;
			if (mp3Bean != null) {
				if (SystemVer.isBaByVer(did, getSystemVer(did))) {
					ll_camerapaly_c.setVisibility(View.VISIBLE);
				} else {
					ll_camerapaly_c.setVisibility(View.GONE);
				}
			}
			strDID = did;
			initRealView();
			pwd = b.getString("pwd");
			startPPPPLiveHandler.sendEmptyMessage(1);
			getCameraParams(strDID);
			String systemver = getSystemVer(strDID);
			if (!systemver.equals("0")) {
				if (getIsPreset(strDID, systemver)) {
					type_zoom = 1;
				} else {
					type_zoom = 0;
				}
			}
			if (video_botton.getVisibility() != View.GONE) {
				video_botton.setVisibility(View.GONE);
			}
			ipcam_name.setText(cameraname);
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.opening_camera) + " " + name, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
			toast.show();
			// status 8 and 9 mean a wrong password
			if (b.getInt("status") != 8 && b.getInt("status") != 9) {
				lastlinePos = OnlinePos;
			} else {
				LogTools.LogWe("did -- " + did + "***showWrongPwdDialog");
				showWrongPwdDialog(false);
			}
			buttomfindview();
			InitViewPager(1);
			initChildView();
			showVGA();
		}
	};

	Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast toast = Toast.makeText(getApplicationContext(),
						getString(R.string.device_not_on_line), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
				toast.show();
				break;
			case 1:
				Toast t1 = Toast.makeText(getApplicationContext(),
						getString(R.string.pppp_status_connect_timeout), Toast.LENGTH_SHORT);
				t1.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
				t1.show();
				break;
			case 2:
				Toast t2 = Toast.makeText(getApplicationContext(),
						getString(R.string.pppp_status_invalid_id), Toast.LENGTH_SHORT);
				t2.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
				t2.show();
				break;
			case 3:
				Toast t3 = Toast.makeText(getApplicationContext(),
						getString(R.string.camera_playing), Toast.LENGTH_SHORT);
				t3.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
				t3.show();
				break;
			case 4:
				Toast t4 = Toast.makeText(getApplicationContext(),
						getString(R.string.pppp_status_connecting), Toast.LENGTH_SHORT);
				t4.setGravity(Gravity.CENTER, 0, ScreenUtils.dipConvertPx(ICameraPlayActivity.this, -75.0F));
				t4.show();
				break;
			default:
				break;
			}
		}
	};

	private Handler mp3statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String value = b.getString("volume");
			String playstatus = b.getString("playstatus");
			String nightLight = b.getString("nightlight");
			tempvalue = b.getString("current_temp");
			electri = b.getString("current_power");
			humidity = b.getString("current_rh");
			status = b.getString("current_charge");
			int power = Integer.parseInt(b.getString("current_power"));
			int state = Integer.parseInt(b.getString("current_charge"));
			ll_camerapaly_c.setVisibility(View.VISIBLE);
			tempValue.setVisibility(View.VISIBLE);
			electric_quantity.setVisibility(View.VISIBLE);
			humidity_value.setVisibility(View.VISIBLE);
			if (tempvalue != null) {
				temperature_icon.setVisibility(View.VISIBLE);
				tempValue.setText(tempvalue + "\u2103");
			}
			if (electri != null) {
				electric_quantity_icon.setVisibility(View.VISIBLE);
				electric_quantity.setText(electri + "%");
			}
			// state 0: not charging, state 1: charging
			if (state == 0 && power <= 10) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_few_f);
			} else if (state == 0 && power > 10 && power <= 25) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_one_f);
			} else if (state == 0 && power > 25 && power <= 50) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_two_f);
			} else if (state == 0 && power > 50 && power <= 75) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_three_f);
			} else if (state == 0 && power > 75 && power <= 100) {
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_four_f);
			} else if (state == 1 && power <= 10) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_few_c);
			} else if (state == 1 && power > 10 && power <= 25) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_one_c);
			} else if (state == 1 && power > 25 && power <= 50) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_two_c);
			} else if (state == 1 && power > 50 && power <= 75) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_three_c);
			} else if (state == 1 && power > 75 && power <= 100) {
				electricize_state.setVisibility(View.VISIBLE);
				electricize_state.setImageResource(R.drawable.electricize_icon);
				electric_quantity_icon.setImageResource(R.drawable.electric_quantity_four_c);
			}
			if (humidity != null) {
				humidity_icon.setVisibility(View.VISIBLE);
				humidity_value.setText(humidity);
			}
			int volume_value = 0;
			int play_status = 0;
			int lightStatus = 0;
			if (value != null) {
				volume_value = Integer.parseInt(value);
			}
			if (playstatus != null) {
				play_status = Integer.parseInt(playstatus);
			}
			if (nightLight != null) {
				lightStatus = Integer.parseInt(nightLight);
			}
			mp3_seekBar.setProgress(volume_value);
			if (play_status == 1) {
				isplay_mp3 = true;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
				mp3_gif.start();
			} else {
				isplay_mp3 = false;
				mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
				mp3_gif.stop();
			}
			if (updateMp3Interface != null) {
				Log.e("vst", "updateMp3Interface != null");
				updateMp3Interface.refrash(play_status, volume_value);
			}
			if (lightStatus == 1) {
				isOpen = true;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_open_lamp));
			} else {
				isOpen = false;
				tamp.setImageDrawable(getResources().getDrawable(R.drawable.mp3_close_lamp));
			}
			if (toolAdapter != null) {
				toolAdapter.notifyDataSetChanged();
			}
		}
	};

	private Handler takeVideoTmpHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap pic = getCameraSnapshot();
			if (pic != null) {
				LogTools.e("pic != null");
				saveVideoTmp(pic, 0, 0);
			}
		}
	};

	//录音录像的东东
	private boolean deleteFlag = false;

}
