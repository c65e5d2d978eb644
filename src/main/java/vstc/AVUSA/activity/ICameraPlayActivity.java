/*
 * Runs the live view screen for one network camera, identified by a device id. It connects or
 * reuses a peer-to-peer session and renders H264 frames through an OpenGL renderer, or JPEG frames
 * as the surface background. It also drives pan-tilt moves, presets, cruise, snapshots, local
 * recording, listening and talk. User gestures and clicks become NativeCaller commands keyed by
 * strDID, while camera events arrive through public callbacks that post to Handlers, so view work
 * runs on the main thread in message order. Per-device choices live in SharedPreferences files
 * named after the device id, and a passed-in list of online cameras lets the screen switch device
 * in place through goPlayActivity and nextHandler.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.AVUSA.adapter.CameraSeeListViewAdapter;
import vstc.AVUSA.adapter.RziControlAdapter;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.SharedFlowData;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utils.ScreenUtils;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.CustomBufferData;
import vstc.AVUSA.utilss.CustomBufferHead;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MIUIUtils;
import vstc.AVUSA.utilss.MyGridView;
import vstc.AVUSA.utilss.ShakeListener;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * The activity implements the gesture, touch, seek bar, item click, audio recorder, GL surface and
 * baby-call interfaces itself. Most listeners are therefore registered as this, and each callback
 * dispatches by view id or by the displayed item name.
 */
@SuppressWarnings({"unused", "UnusedParameters", "ConstantConditions"})
public class ICameraPlayActivity extends Activity
		implements View.OnClickListener, GestureDetector.OnGestureListener,

		View.OnTouchListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
		GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		BridgeService.BabyCallInterface {
	// Static hook that mp3statusHandler calls with the play status and the volume. MusicDialog
	// registers itself here in its onCreate. Because the field is static, the last registered
	// dialog stays referenced after it closes and beyond this activity instance.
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

	// Stream type passed to StartPPPPLivestream. getIntentData replaces the initial 3 with 10
	// before any stream is started, so 10 is the value actually sent.
	private int streamType = 3; // 设置信号流类型
	/*** 屏幕竖屏：功能按钮界面 **/
	ProtFuntionAdapter mProtFuntionAdapter;

	private CustomAudioRecorder customAudioRecorder = null; // 设置录音类
	private boolean isplay_mp3 = false; // 是否播放mp3
	// Night-light state mirrored from the nightlight field in mp3statusHandler. The lamp click
	// handlers read it to choose command 6 or 7, and CameraToolViewAdapter reads it to draw the
	// lamp icon.
	private boolean isOpen = false; // 摄像机的灯
												// 是否打开
	private int OnlinePos = 0; // 在线的位置
	// Index into listItems that a cancelled wrong-password dialog returns to after an in-place
	// switch. OnlinePos holds the index currently being opened, and nextHandler copies it here
	// once a switch succeeds without a password error.
	private int lastlinePos = 0; // 最后上线的位置
	/*** did **/
	private String strDID = null; // 从下个界面传递过来的did
	// Password appended to every TransferMessage command string and passed to StartPPPP.
	// nextHandler replaces it with the new camera's password on a switch, and DialogOnclick
	// replaces it with the re-entered one.
	private String pwd = null; // 从下个界面传递过来的pwd
	private String cameraname = null; // 从下个界面传递过来的cameraname
	
	// Latest baby-monitor readings, kept as the raw strings that babyCallInterface parsed.
	// mp3statusHandler fills them from its bundle and shows each icon only when its value is not
	// null.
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

	// Renderer bound to videoSurfaceView in initPlayView. It receives H264 frame buffers, pinch
	// scale factors and screen offsets, and it is handed moveHandler in its constructor so it can
	// ask for pan moves.
	private GLFrameRenderer mGLFRenderer = null;
	private final int MINLEN = 50; // 检测到的最小偏移
	private final int MOVELEN = 100; // 每次PTZ偏移的距离

	private CameraToolViewAdapter toolAdapter;

	// Set to 1 when the stored firmware passes getIsPreset and to 0 when it fails; the intent
	// supplies the start value, defaulting to -1. showControlLOS shows the right-hand landscape
	// panel only when it is 1.
	private int type_zoom; // 标记缩放类型
	
	// Set by every move2 method. In onDestroy it causes the odd codes 1, 3, 5 and 7 to be sent,
	// each one above one of the straight move codes 0, 2, 4 and 6.
	private boolean isControlPTZ = false;
	// Receives pan requests from the GL renderer, which was given this handler at construction.
	// what 1 pans right, 2 left, 3 down and 4 up; any other value is ignored.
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

	// Pinch handling, fed by onTouch only while exactly two pointers are down. onScaleBegin
	// returns true so the detector keeps delivering onScale. Each step's factor is the span ratio
	// since the previous event (for example 1.05 when the fingers spread by 5%), and it is passed
	// to setScaleOffset as is.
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

	// Resolution popup. showResolutionPopWindow builds a new one whenever none is showing; several
	// click paths, rotation to portrait and single taps dismiss it.
	private PopupWindow resolutionPopWindow = null;

	// 监听
	private boolean isTalking = false;
	// 麦克风
	private boolean isMcriophone = false;
	// 监听
	private boolean bAudioStart = false;
	// 录音
	private boolean bAudioRecordStart = false;
	// 开始谈话 结束谈话
	private boolean istalk = false;
	// 是否打开麦
	private boolean ismicro = false;
	/*** 对讲 **/
	public String talk = "talk";
	// 监听
	public String audio = "audiostart";
	// 麦克风
	public String mcriophone = "MicroPhone";
	// 录音
	public String audiostart = "audiorecod";

	// Buffer between setAudioData and audioPlayer. The player is constructed around this exact
	// buffer, so nextHandler and initPlayView always create the two together.
	private CustomBuffer AudioBuffer = null;// buffer

	private AudioPlayer audioPlayer = null;

	// Serves two jobs, keyed by what. Values 0 to 2 come from callBack_RecordSchParams as the SD
	// record status and set the status text, and any other status falls back to the generic text.
	// Values 11 to 14 are posted 500 ms after a zoom or focus button and send that button's
	// follow-up command.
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
				// The zoom-in button sent control 18 with value 1; half a second later the same
				// control goes out with 0. Case 12 does the same for control 17.
				NativeCaller.PPPPCameraControl(strDID, 18, 0);
				break;
			case 12:
				NativeCaller.PPPPCameraControl(strDID, 17, 0);

				break;

			case 13:
					// Both focus buttons finish with PTZ command 16, whether 19 or 20 started
					// them.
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

	// Set every sleeptime by runtime and cleared by speedHandler once it prints a rate, so the
	// speed labels change at most once per five-second tick, and only when a frame arrives.
	private boolean isUpdateSpeed = false;
	private Handler updateSpeedHandler = new Handler();
	// Five seconds in milliseconds. It is both the repost interval of runtime and the divisor in
	// the KB/s calculation (sleeptime / 1000 = 5).
	private final int sleeptime = 1000 * 5;

	// Reposts itself every sleeptime. onCreate first posts it after 2 s, and onDestroy removes it.
	Runnable runtime = new Runnable() {
		public void run() {
			isUpdateSpeed = true;
			updateSpeedHandler.postDelayed(this, sleeptime);

		}
	};

	private int connectionType = 0;

	// Restarts the live stream with the stored multi-stream value, which is parsed from a string
	// whose default is "2". setPPPPMsgNotifyData removes any pending copy before posting what 1
	// again one second after status 11, so a burst of 11s ends in a single restart.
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

	// Turns a session status from setPPPPMsgNotifyData into UI. 2 starts streaming and requests
	// parameters; 8 and 9 open the wrong-password dialog, which closes the screen on cancel; 3, 5,
	// 6, 7 and 10 show a long toast and finish. Any other code only logs.
	public Handler cameraStatusHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int num = msg.what;
			LogTools.LogWe("cameraplay status:" + num);
			switch (num) {
			case 2:
				// Avoids restarting the stream when status 2 repeats. cameraStatus is written only
				// by getIntentData and nextHandler, so this compares against the status the screen
				// was opened or switched with, and a screen opened with status 2 ignores later 2s
				// here.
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

	// Alarm sound player. It is non-null only between sensorAlarmSound(1) and a later id 2 or
	// closeThisActivity, and that null check keeps a second start from overlapping the first.
	MediaPlayer sensorMediaPlayer = null;

	// Carries out an in-place switch from the bundle goPlayActivity built. It stops audio, talk
	// and recording for the old device, rebuilds the audio pipeline and recorder, resets the audio
	// flags, then points strDID at the new id and starts its stream. The stops must run first,
	// while strDID still names the old device, because StopAudio and StopTalk send their native
	// stop calls to strDID.
	Handler nextHandler = new Handler() {
		public void handleMessage(Message msg) {
			StopAudio();
			StopTalk();
			releaseTalk();
			stopTakevideo();
			if (AudioBuffer != null) {
				AudioBuffer = null;
			}
			// A fresh buffer and player pair means no PCM queued for the previous camera is played
			// for the new one.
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
			// goPlayActivity always puts 1 under online, so cameraStatus is 1 after a switch; the
			// real status travels separately under status.
			int statue = b.getInt("online");
			cameraStatus = statue;
			// The baby-monitor readout row is shown only when SystemVer reports baby firmware for
			// the new id. mp3Bean is created in onCreate, so the check runs on every switch.
			if (mp3Bean != null) {
				if (SystemVer.isBaByVer(did, getSystemVer(did))) {
					ll_camerapaly_c.setVisibility(View.VISIBLE);
				} else {
					ll_camerapaly_c.setVisibility(View.GONE);
				}
			}
			// strDID must change before initRealView, so the cached camera type, the stream start
			// and the parameter requests all use the new device.
			strDID = did;
			initRealView();
			pwd = b.getString("pwd");
			// The new stream starts at once rather than waiting for a status 2 message, and its
			// parameters are requested right after.
			startPPPPLiveHandler.sendEmptyMessage(1);
			getCameraParams(strDID);
			String systemver = getSystemVer(strDID);
			// A stored firmware of "0" means none is cached for this device, so type_zoom keeps
			// the value from the previous camera.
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
				// Records the new index as the fallback in case a later wrong-password dialog on
				// this camera is cancelled.
				lastlinePos = OnlinePos;
			} else {
				LogTools.LogWe("did -- " + did + "***showWrongPwdDialog");
				// Passing false makes a cancel return to the camera at lastlinePos instead of
				// closing the screen.
				showWrongPwdDialog(false);
			}
			// The tool strip, smart-device row, pager pages and portrait grid all depend on the
			// new device's firmware, so they are rebuilt. Pager position 1 is the camera list
			// page, which exists whenever a switch is possible.
			buttomfindview();
			InitViewPager(1);
			initChildView();
			showVGA();
		}
	};

	// Centered short toasts, raised 75 dp above the middle, for switch results. what 0 shows the
	// offline text, 1 timeout, 2 invalid id, 3 already playing and 4 connecting; other values show
	// nothing.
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

	// Copies device readings and MP3 player state from the bundle into the views.
	// babyCallInterface fills only the four current_ keys, so volume, playstatus and nightlight
	// are null on that path and fall back to 0. The screen then shows volume 0, the paused icon
	// and the lamp off.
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
			// Both power and charge must be numeric strings; Integer.parseInt throws
			// NumberFormatException for null or text, before any view changes.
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
			// The percentage text is set when power is present. Below it, the battery icon is
			// chosen by charge state and power band: up to 10, 11 to 25, 26 to 50, 51 to 75 and 76
			// to 100. For example, power 60 while charging gives the three-bar charging icon and
			// shows the plug marker. Power above 100, or a state other than 0 or 1, leaves the
			// icon unchanged.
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
			// Both seek bars have a maximum of 30, and SeekBar clamps progress to its range, so a
			// reported volume above 30 shows as full.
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
			// Also updates an open MusicDialog, whose refrash redraws its own play button and seek
			// bar.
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
			// The tool strip draws the lamp icon from isOpen, so it is redrawn after isOpen
			// changes.
			if (toolAdapter != null) {
				toolAdapter.notifyDataSetChanged();
			}
		}
	};

	// When recording starts, saves the current frame as a .tmp JPEG through saveVideoTmp. Nothing
	// is saved if no frame has been shown yet.
	private Handler takeVideoTmpHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap pic = getCameraSnapshot();
			if (pic != null) {
				LogTools.e("pic != null");
				saveVideoTmp(pic, 0, 0);
			}
		}
	};

	// 拍照: 取当前画面存到 DCIM/Camera
	private Handler takePictureHandler = new Handler() {
		public void handleMessage(Message msg) {
			// getCameraSnapshot returns the last JPEG bitmap or converts the last H264 frame,
			// depending on cameraType. A null result, as before the first frame, saves nothing.
			Bitmap pic = getCameraSnapshot();
			if (pic != null) {
				savePicToSDcard(pic, 0, 0);
			}
		}
	};

	// 0 停止视频, 1 开始视频
	private Handler startPPPPLiveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Stopping also cancels the no-picture warning, so it cannot fire after the stream
				// has been stopped on purpose.
				timeHandler.removeMessages(0);
				NativeCaller.StopPPPPLivestream(strDID);
				break;
			case 1:
				NativeCaller.StartPPPPLivestream(strDID, streamType,
						Integer.parseInt(getMultiStreamValue(strDID)));
				// The 30 s warning is armed only until the first frame sets isInit. isInit is
				// never cleared, so starts after that point, including those after a camera
				// switch, are not watched.
				if (!isInit) {
					timeHandler.sendEmptyMessageDelayed(0, 30 * 1000);
				}
				break;
			}
		}
	};

	// 开始视频后迟迟没有画面
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast(R.string.pppp_status_connect_timeout);
			}
		}
	};

	// 网速: 每 sleeptime 更新一次, 同时累计流量
	private int speedBytes = 0;
	// Adds each frame's size to currentFlow, which feeds the traffic totals saved in onDestroy,
	// and to speedBytes, which feeds the rate. The rate uses integer math: 512000 bytes gives
	// 512000/1024/5 = 100KB/s, and anything under 5120 bytes shows 0KB/s. Bytes count from the
	// last print, so a pause in frames stretches the window beyond five seconds.
	private Handler speedHandler = new Handler() {
		public void handleMessage(Message msg) {
			int len = (Integer) msg.obj;
			currentFlow += len;
			speedBytes += len;
			if (isUpdateSpeed) {
				isUpdateSpeed = false;
				String speed = speedBytes / 1024 / (sleeptime / 1000) + "KB/s";
				hspeed.setText(speed);
				speed_bottom.setText(speed);
				speedBytes = 0;
			}
		}
	};

	// JPEG 画面
	private Handler videoHandler = new Handler() {
		// Decodes a JPEG frame from setVideoData into bmp, which is also the snapshot source for
		// cameraType "0", and shows it as the surface background. bDisplayFinished is reset even
		// when decoding fails, otherwise setVideoData would drop every later JPEG frame.
		public void handleMessage(Message msg) {
			int len = msg.getData().getInt("len");
			byte[] data = (byte[]) msg.obj;
			if (msg.what == 2) {
				Bitmap b = BitmapFactory.decodeByteArray(data, 0, len);
				if (b != null) {
					bmp = b;
					videoSurfaceView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
				}
			}
			bDisplayFinished = true;
		}
	};

	// 预置位巡航: 依次转到设置过的预置位
	private Runnable cruiseRunnable = new Runnable() {
		// Visits stored presets in slot order and wraps: cruiseCount 0 gives slot 1, 4 gives slot
		// 5 and 5 gives slot 1 again. A stored slot sends the recall code 29 + 2 × slot (slot 3
		// sends 35) and waits 5 s; an empty slot is skipped by an immediate repost. The
		// hasPresetBitmap check ends the cruise when every slot is empty, which also keeps that
		// skipping from looping forever.
		public void run() {
			if (!isStartPresetCruise || !hasPresetBitmap()) {
				isStartPresetCruise = false;
				return;
			}
			int pos = cruiseCount % 5 + 1;
			cruiseCount++;
			if (queraPresetBitmap(pos)) {
				NativeCaller.PPPPPTZControl(strDID, 29 + pos * 2);
				presetHandler.postDelayed(this, 5000);
			} else {
				presetHandler.post(this);
			}
		}
	};

	// When the bridge service binds, the activity registers itself with it. If the session is
	// already online (status 2), the stream starts at once. Otherwise, when the intent's tag extra
	// allows it, a connection is started and the stream waits for status 2 in cameraStatusHandler.
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = myBinder.getBridgeService();
			mBridgeService.setCameraPlayActivity(ICameraPlayActivity.this);
			if (cameraStatus == 2) {
				startPPPPLiveHandler.sendEmptyMessage(1);
				getCameraParams(strDID);
			} else if (needStartPPPP) {
				// 上线(状态 2)后 cameraStatusHandler 开始视频
				NativeCaller.StartPPPP(strDID, camerauser, pwd, 1, "");
			}
		}
	};

	//录音录像的东东
	private boolean deleteFlag = false;

    private RziControlAdapter mRziControlAdapter;
    // Set when the screen was opened from the four-split view. goPlayMode then finishes instead of
    // rotating.
    private boolean fourFlag;
    // True in landscape. goAudio and goMicroPhone read it to decide between the landscape
    // indicators and the portrait ones.
    private boolean isLandOrPort;

    // Callback for MP3 state. mp3statusHandler passes the play status first, where 1 means
    // playing, and the volume second.
    public interface UpdateMp3Interface{
        public void refrash(int position, int active);
    }

    public static void setupdateMp3Interface(
            UpdateMp3Interface mupdateMp3Interface) {
        updateMp3Interface = mupdateMp3Interface;
    }

    // Half of the screen height left after the status bar and a 58 dp band; used as the cell
    // height of both camera list grids. For example, a 1920 px screen with a 75 px status bar and
    // density 3 (58 dp = 174 px) gives (1920 - 174 - 75) / 2 = 835.
    public int getItemHeight() {
        int statusHeight = getStatusBarHeight(ICameraPlayActivity.this);
        int Totalheight  = getWindowManager().getDefaultDisplay().getHeight();
        int centerHeight = ScreenUtils.dipConvertPx(ICameraPlayActivity.this,58);
        return (Totalheight - centerHeight - statusHeight)/2;
    }

    // Reads the platform's internal status_bar_height dimen id by reflection and converts it to
    // pixels. Any failure, such as the class or field not being present, is caught and leaves 0,
    // so callers then reserve no room for the status bar.
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    // Setup order matters here. Intent data comes first because it sets strDID, listItems and
    // hasSeeCameraList; the views that depend on them follow, and the service binding that may
    // start the stream comes after that. Flow totals are loaded for the current network type. The
    // last audio mode is then restored: when the door-first flag is set, listening starts and the
    // flag is cleared; otherwise a stored 1 restores talk and 2 restores listening.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_play);
        BridgeService.setBabyCallInterface(this);
        databaseUtils = new DatabaseUtil(this);
        mp3Bean = new MP3ValueBean();
        dbUtil = new DatabaseUtil(this);
        wh = getWindowManager().getDefaultDisplay().getWidth();
        hei = getItemHeight();
        gd.setIsLongpressEnabled(true);
        getIntentData();
        initPlayView();
        buttomfindview();
        InitViewPager(0);
        initChildView();
        initMicrophone();
        mScaleGestureDetector = new ScaleGestureDetector(this, scalegesturelistener);
        // The initial layout follows the current orientation. onConfigurationChanged repeats these
        // same visibility choices for later rotations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("info", "竖屏");
            layout_viewpager.setVisibility(View.VISIBLE);
            layout_top_buttom.setVisibility(View.VISIBLE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            prot_line_llt.setVisibility(View.VISIBLE);
            isLandOrPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("info", "横屏");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layout_viewpager.setVisibility(View.GONE);
            layout_top_buttom.setVisibility(View.GONE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            isLandOrPort = true;
            prot_line_llt.setVisibility(View.GONE);
        }
        Intent it = new Intent();
        it.setClass(this, BridgeService.class);
        bindService(it, mConn, Context.BIND_AUTO_CREATE);
        // The first speed tick comes after 2 s, then one every 5 s.
        updateSpeedHandler.postDelayed(runtime, 2000);
        netType = getAPNType(getApplicationContext());
        // netType 1 is Wi-Fi. Every other value, including -1 for no network, loads the mobile
        // counters, and onDestroy saves to the matching pair.
        if (netType == 1) {
            countFlow = SharedFlowData.getSharedPreferencewifiFlowData(getApplicationContext());
            monthFlow = SharedFlowData.getSharedPreferencewifiMonthFlowData(getApplicationContext());
        } else {
            countFlow = SharedFlowData.getSharedPreference3gFlowData(getApplicationContext());
            monthFlow = SharedFlowData.getSharedPreference3gMonthFlowData(getApplicationContext());
        }
        Log.d("info", "countFlow===============" + countFlow);
        if (MySharedPreferenceUtil.getDoorFirst(this)) {
            isTalking = true;
            goAudio();
            MySharedPreferenceUtil.saveDoorFirst(this, false);
        } else if (getTalkOrListener() == 1) {
            goMicroPhone();
        } else if (getTalkOrListener() == 2) {
            goAudio();
        }
        if (mProtFuntionAdapter != null) {
            mProtFuntionAdapter.notifyDataSetChanged();
        }
    }

    // Landscape overlay that holds the function grid. A single tap opens or closes it, and the
    // move and site buttons reuse it.
    private RelativeLayout showFuntion_rlt;
    int size;

    private boolean isShowingTop = false;
    private boolean isShowingLandButtom = false;
    private LinearLayout layout_viewpager;
    private RelativeLayout layout_top_buttom;
    private GestureDetector gd = new GestureDetector(this);
    private boolean isTakeVideo = false;
    private Animation flashAnimation;
    private RelativeLayout back;
    private   GridView controlView;

    private DatabaseUtil databaseUtils;
    private DatabaseUtil dbUtil;
	private int hei;//高Y

	private int wh;// 像素 宽X
    private ImageView land_caremaplay_listenertip;
    private ImageView land_caremaplay_talktip;
    private AnimationDrawable land_listener_animaition;
	/*** 屏幕横屏：耳机、对讲、麦克动画效果 ***/
	private AnimationDrawable land_talk_animaition;
    private ScaleGestureDetector mScaleGestureDetector;
	/*** 竖屏：监听动画效果 **/
	private AnimationDrawable v_listener_animation;
    private ImageView v_listener_tip;
    private int nP2PMode = 1;

    // 竖屏
    private View prot_line_llt;
    private int netType = -1;
    // From the intent's tag extra. When it is false and the camera is not online, binding starts
    // no connection.
    private boolean needStartPPPP = true;

    // Other cameras offered for switching. getIntentData fills it after dropping statuses 3 to 7,
    // and it is shared by both list adapters and the shake handler.
    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    private ShakeListener mShakeListener = null;
    // True only when at least two cameras remain after filtering. It decides whether the list
    // pages, the list adapters and the shake listener exist.
    private boolean hasSeeCameraList = false;
    // Device that the MP3, baby and firmware-dependent UI refer to. It starts equal to strDID, and
    // goPlayActivity changes it before the switch message runs.
    private String currentDid = null;
    private String camerauser = null;
	// Traffic totals in MB, read at start for the current network type. onDestroy adds this
	// session's currentFlow, converted to MB, and writes both back.
	public float countFlow = 0.0F;
	public float monthFlow = 0.0F;


    // Reads the launch extras and builds listItems. Only entries whose pppp_status is not 3, 4, 5,
    // 6 or 7 are kept, and each entry must hold an Integer status or the cast throws. With two or
    // more kept, the current camera's index is found by a case-insensitive id match and a shake
    // listener is set up; with zero or one, switching stays off.
    @SuppressWarnings("unchecked")
    private void getIntentData() {
        Intent it = getIntent();
        strDID = it.getStringExtra("cameraid");
        currentDid = strDID;
        pwd = it.getStringExtra("camera_pwd");
        camerauser = it.getStringExtra("camera_user");
        cameraname = it.getStringExtra("camera_name");
        nP2PMode = it.getIntExtra("camera_type", 1);
        type_zoom = it.getIntExtra("type_zoom", -1);
        cameraStatus = it.getIntExtra("pppp_status", -1);
        needStartPPPP = it.getBooleanExtra("tag", true);
        orientationFlag = it.getBooleanExtra("orientation", false);
        fourFlag = it.getBooleanExtra("fourFlag", false);//四分屏跳转进入
        if (orientationFlag) {
            // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, requested when the caller asked to
            // open in landscape.
            ICameraPlayActivity.this.setRequestedOrientation(0);
        }
        ArrayList<Map<String, Object>> tempItems = new ArrayList<Map<String, Object>>();
        tempItems = (ArrayList<Map<String, Object>>) getIntent()
                .getSerializableExtra("listobj");
        if (tempItems != null && tempItems.size() > 0) {
            for (int p = 0; p < tempItems.size(); p++) {
                Map<String, Object> mapItem = tempItems.get(p);
                int status = (Integer) mapItem.get("pppp_status");
                if (!(status == 4 || status == 3 || status == 7 || status == 5 || status == 6)) {
                    listItems.add(mapItem);
                }
            }
        }

        if (listItems == null) {
            hasSeeCameraList = false;
        } else {
            if (listItems == null
                    || (listItems.size() != 1 && listItems.size() != 0)) {
                LogTools.e("listItems.size()" + listItems.size());
                OnlinePos = 0;
                hasSeeCameraList = true;
                for (int n = 0; n < listItems.size(); n++) {
                    if (((String) listItems.get(n).get("cameraid"))
                            .equalsIgnoreCase(strDID)) {
                        OnlinePos = n;
                        lastlinePos = n;
                        break;
                    }
                }
                mShakeListener = new ShakeListener(ICameraPlayActivity.this);
                mShakeListener
                        .setOnShakeListener(new ShakeListener.OnShakeListener() {
                            // A shake acts only in portrait. The listener stops, and 2 s later the
                            // index advances with wrap-around (with three cameras: 0, 1, 2, 0),
                            // the switch runs and listening resumes. Stopping first keeps a
                            // continuing shake from queueing several switches. In landscape the
                            // listener stays stopped until a rotation back to portrait restarts
                            // it.
                            public void onShake() {
                                LogTools.e("mShakeListener-----");
                                mShakeListener.stop();
                                // shaking switches to the next online camera, only in portrait
                                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            lastlinePos = OnlinePos;

                                            if(OnlinePos < listItems.size()-1)
                                                OnlinePos = OnlinePos + 1;
                                            else if(OnlinePos == listItems.size()-1)
                                                OnlinePos = 0;

                                            goPlayActivity(OnlinePos,0);
                                            mShakeListener.start();
                                        }

                                    }, 2000);

                                }
                            }

                        });
            } else {
                hasSeeCameraList = false;
            }
        }
        // The stream type is 10 for every launch.
        streamType = 10;
        // The cached firmware string decides preset support. When nothing is cached ("0"), the
        // type_zoom intent extra is kept.
        String systemver = getSystemVer(strDID);
        if (!systemver.equals("0")) {
            if (getIsPreset(strDID, systemver)) {
                type_zoom = 1;
            } else {
                type_zoom = 0;
            }
        }
        Log.d("info", ".....start did:" + strDID + ",type_zoom:" + type_zoom + ",cameraStatus:" + cameraStatus +
                ",needStartPPPP:" + needStartPPPP);
    }


    private List<RziInfraredDevice> RziInfraredDeviceList;

    // Builds RziInfraredDeviceList for strDID from two tables. Every infrared row is taken first.
    // Then only Zigbee rows whose mark starts with 80, 71 or 42 are added, typed as bulb, socket
    // or environment in that order. Both cursors are closed at the end.
    private void getRziDeviceData() {
        //加载红外设备
        RziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
        databaseUtils.open();
        Cursor cursor = databaseUtils.findRZIDev(strDID);
        Log.e("vst", "strDID" + strDID + cursor.getCount());
        while (cursor.moveToNext()) {
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = cursor.getString(cursor
                    .getColumnIndex("mac"));
            dev.name = cursor.getString(cursor
                    .getColumnIndex("name"));
            dev.type = cursor.getString(cursor
                    .getColumnIndex("type"));
            RziInfraredDeviceList.add(dev);
        }

        //加载Zigbee设备
        Cursor zigbeeCursor = databaseUtils.findRZIZIGBEEDev(strDID);
        while (zigbeeCursor.moveToNext()) {
            String rziMark = zigbeeCursor.getString(zigbeeCursor.getColumnIndex("mark"));
            if (!(rziMark.startsWith("80") || rziMark.startsWith("71") || rziMark.startsWith("42"))) {
                continue;
            }
            RziInfraredDevice dev = new RziInfraredDevice();
            dev.mac = zigbeeCursor.getString(zigbeeCursor
                    .getColumnIndex("mac"));
            dev.name = zigbeeCursor.getString(zigbeeCursor
                    .getColumnIndex("name"));

            if (rziMark.startsWith("80")) {
                dev.type = "Zigbee_Bulb";
            } else if (rziMark.startsWith("71")) {
                dev.type = "Zigbee_Socket";
            } else if (rziMark.startsWith("42")) {
                dev.type = "Zigbee_Environment";
            }

            RziInfraredDeviceList.add(dev);
        }
        zigbeeCursor.close();
        cursor.close();
    }

    private void getRziSenceData() {
    }

    // Lays the device grid out as one horizontal row: width = count × 104 dp and each column 100
    // dp. Three devices at density 2 give 624 px of width and 200 px columns. isRZICamera has
    // already hidden the row when the list is empty.
    private void setSenceControlView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int length = 100;
        int controlWidth = (int) (RziInfraredDeviceList.size() * (length + 4) * density);
        int controlItemWidth = (int) (length * density);
        LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(
                controlWidth, -1);
        controlView.setLayoutParams(controlparams);
        controlView.setColumnWidth(controlItemWidth);
        controlView.setHorizontalSpacing(5);
        controlView.setStretchMode(GridView.NO_STRETCH);
        controlView.setNumColumns(RziInfraredDeviceList.size());
        mRziControlAdapter = new RziControlAdapter(this, RziInfraredDeviceList,2);
        controlView.setAdapter(mRziControlAdapter);
        controlView.setOnItemClickListener(new RZIDeviceonItemClick());
    }

    private Dialog presetDialog;
    private Dialog reInputPwdDialog;

    /**
     * 重新输入密码对话框
     *
     */
    public void showWrongPwdDialog(boolean isout) {
        // Does nothing while the activity is finishing, and builds no second dialog while one is
        // showing. isout decides what cancel does: true closes the screen, as for a wrong password
        // when opening; false returns to the camera at lastlinePos, as for a wrong password after
        // a switch. Submit hands the typed password to DialogOnclick with the user name admin.
        if(isFinishing()) return;
        if (this.reInputPwdDialog == null || !this.reInputPwdDialog.isShowing()) {
            this.reInputPwdDialog = new Dialog(this,
                    R.style.WrongPwdDialog);// 创建自定义样式dialog

            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            reInputPwdDialog.setContentView(R.layout.custom_wrong_pwd);
            Window dialogWindow = this.reInputPwdDialog.getWindow();

            WindowManager.LayoutParams l = dialogWindow.getAttributes();
            // The dialog is 88% of the screen width, for example (int)(1080 × 0.88) = 950 px on a
            // 1080 px screen.
            l.width = (int) (d.getWidth() * 0.88); // 宽度为屏幕的0.88
            dialogWindow.setAttributes(l);

            this.reInputPwdDialog.setCancelable(false);
            this.reInputPwdDialog.show();

            LinearLayout submit = (LinearLayout) reInputPwdDialog.findViewById(R.id.l1);
            LinearLayout cancel = (LinearLayout) reInputPwdDialog.findViewById(R.id.l2);
            TextView tv_title = (TextView) reInputPwdDialog.findViewById(R.id.dia_title);
            tv_title.setText(cameraname + " " + getText(R.string.pppp_status_wrongpwd));
            submit.setOnClickListener(new DialogOnclick(strDID, cameraname, "admin", reInputPwdDialog));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reInputPwdDialog != null && reInputPwdDialog.isShowing()) {
                        reInputPwdDialog.dismiss();
                    }
                    if (isout) {
                        ICameraPlayActivity.this.finish();
                    } else {
                        goPlayActivity(lastlinePos, 0);
                    }
                }
            });
        }
    }

    // Maps the active network to a code. Wi-Fi gives 1; mobile gives 3 when its extra info equals
    // one fixed name case-insensitively, and 2 otherwise. No network, other network types, and a
    // mobile network without extra info all give -1.
    public int getAPNType(Context context) {
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null) {
                if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }

    // Intent extra that asks for the screen to open in landscape.
    private boolean orientationFlag;

    // Switches between the portrait layout (pager, top bar, control rows) and the full-screen
    // landscape layout, and moves the talk and listen indicators between them. Overlays from the
    // orientation being left are closed first: the function overlay and the resolution popup when
    // entering portrait, the preset dialog when entering landscape. The shake listener runs only
    // in portrait.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogTools.e("onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the full-screen bit and keeps the other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            showFuntion_rlt.clearAnimation();
            showFuntion_rlt.setVisibility(View.GONE);

            isLandOrPort=false;
            ICameraPlayActivity.this.isShowingTop = false;
            layout_viewpager.setVisibility(View.VISIBLE);
            layout_top_buttom.setVisibility(View.VISIBLE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            video_botton.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                resolutionPopWindow.dismiss();
            }
            // Portrait shows talk and listen state in its grid, so the landscape animations are
            // stopped here, and the grid adapter is refreshed further down.
            if (!isTalking) {
                if (bAudioRecordStart) {
                    land_caremaplay_talktip.setVisibility(View.GONE);
                    if (land_talk_animaition.isRunning()) {
                        land_talk_animaition.stop();
                    }
                }
            }
            if (!isMcriophone) {
                if (bAudioStart) {
                    land_caremaplay_listenertip.setVisibility(View.GONE);
                    if (land_listener_animaition.isRunning()) {
                        land_listener_animaition.stop();
                    }
                } else {
                    v_listener_tip.setVisibility(View.GONE);
                    if (v_listener_animation.isRunning()) {
                        v_listener_animation.stop();
                    }
                }
            }
            // In portrait, the recording tip stays visible for as long as recording runs.
            if (isTakeVideo) {
                llt_video_tip.setVisibility(View.VISIBLE);
            } else {
                llt_video_tip.setVisibility(View.GONE);
            }
            if(mProtFuntionAdapter != null) {
                mProtFuntionAdapter.notifyDataSetChanged();
            }
            prot_line_llt.setVisibility(View.VISIBLE);
            if (mShakeListener != null) {
                mShakeListener.start();
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            prot_line_llt.setVisibility(View.GONE);
            Log.d("info", "横屏");
            isLandOrPort = true;
            ICameraPlayActivity.this.isShowingLandButtom = false;
            ICameraPlayActivity.this.isShowingTop = false;
            layout_viewpager.setVisibility(View.GONE);
            layout_top_buttom.setVisibility(View.GONE);
            video_botton.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            layout_land_right.setVisibility(View.GONE);
            layout_land_left.setVisibility(View.GONE);
            if (!isTalking) {
                if (bAudioRecordStart) {
                    land_caremaplay_talktip.setVisibility(View.VISIBLE);
                    if (land_talk_animaition != null) {
                        land_talk_animaition.start();
                    }
                }
            }
            if (!isMcriophone) {
                if (bAudioStart) {
                    land_caremaplay_listenertip.setVisibility(View.VISIBLE);
                    if (land_listener_animaition != null) {
                        land_listener_animaition.start();
                    }
                } else {
                    v_listener_tip.setVisibility(View.GONE);
                    if (v_listener_animation != null) {
                        v_listener_animation.stop();
                    }
                }
            }
            // Restarts the blinking recording markers, because an animation does not survive the
            // layout change on its own.
            if (isTakeVideo) {
                takevide_circle.startAnimation(flashAnimation);
                takevide_circle_botton_l.startAnimation(flashAnimation);
                llt_video_tip.setVisibility(View.VISIBLE);
            }
            if (mShakeListener != null) {
                mShakeListener.stop();
            }
            // 关闭当前对话框
            if (presetDialog != null && presetDialog.isShowing()) {
                presetDialog.dismiss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
    private TextView land_move_preset_tview;
    private TextView land_move_l_tview;
    private TextView land_move_p_tview;
    private RelativeLayout land_move_tip_llt;
    private RelativeLayout land_funtionbottom;
    private RelativeLayout land_funtiontop;
    private GridView funGridView;
    private View viewsee;
    private View viewmp3;
    private List<View> views;
    private TextView tv_play_set_land_camera_type;
    private Animation dismissTopAnim;
    private Animation showTopAnim;
    private RelativeLayout close_llt;
    private Animation showAnim;
    private Animation dismissAnim;
	/*** 显示、隐藏功能菜单动画 **/
	private Animation funtionDownAnimation;
    private Animation funtionUpAnimation;
    private Animation showRight;
    private Animation dissRight;
	private RelativeLayout layout_land_right;// 横屏：速度、清晰度、视频质量设置、镜头翻转、音频播放等
	private RelativeLayout layout_land_left;// 横屏：功能菜单
    private FrameLayout iv_land_1080p;
    private ImageView iv_land_toprot;
    private ImageView iv_change;
    private ImageView iv_land_move;
    private ImageView iv_land_site;
    private RelativeLayout llt_video_tip;
    private RelativeLayout backllt;
    private TextView wifi_mode;
    private LinearLayout see_llt;
    private TextView caremaName;
    private MyGridView camera_switch;
    private LinearLayout progress;
    private Chronometer cm_jishi;
    private ImageView land_big;
    private ImageView land_narrow;

    private ImageView land_movetip;
    private ImageView prot_movetip;
    private ViewPager viewPager;

    private ImageView imgDown;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgUp;
    private ImageView imgupright;
    private ImageView imgdownright;
    private ImageView imgupleft;
    private ImageView imgdownleft;
    private ImageView focus_big;
    private ImageView focus_smart;
    private ImageView takevide_circle;
    private ImageView takevide_circle_botton_l;
    private GridView camera_tool;
    private GLFrameSurface videoSurfaceView = null;
    private String cameraType = "0";
    private String cameraType65 = "0";
    private TextView hspeed;
    private TextView speed_bottom;
    private LinearLayout control_llt;
    private LinearLayout control_line1;
    private LinearLayout control_line2;
    public boolean needInit = true;
    private List<CaremaDes> tool_CaremaDes = new ArrayList<CaremaDes>();
    private boolean isBack = false;
    private boolean isBayback = false;
    public CameraSeeListViewAdapter mlAdapter = null;


    private View prot_control_view;

    AnimationDrawable animationDrawable;
    private ImageView connetion_anim_Image;


    // Pager adapter over a fixed list of pre-inflated pages. instantiateItem inserts the page view
    // at index 0 of the container and returns the view itself as the key, which isViewFromObject
    // then compares by identity.
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    // Binds every view of the main layout and wires click listeners to this activity. The GL
    // surface must get its client version 2 before setRenderer, and the renderer receives
    // moveHandler for pan requests. The audio buffer and player are created here, so setAudioData
    // and StartAudio need this method to have run first.
    private void initPlayView() {
        videoSurfaceView = (GLFrameSurface) findViewById(R.id.videoSurface);
        videoSurfaceView.setOnTouchListener(this);
        videoSurfaceView.setLongClickable(true);


        videoSurfaceView.setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameRenderer(videoSurfaceView, moveHandler);
        // 绑定渲染器到SurfaceView
        videoSurfaceView.setRenderer(mGLFRenderer);


        initRealView();
        takevide_circle = (ImageView) findViewById(R.id.takevide_circle);
        takevide_circle_botton_l = (ImageView) findViewById(R.id.takevide_circle_botton_l);


        // 动画效果
        dismissTopAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_dismiss);
        showTopAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_show);

        showAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_show);
        dismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_dismiss);

        showRight = AnimationUtils.loadAnimation(this, R.anim.right_show);
        dissRight = AnimationUtils.loadAnimation(this, R.anim.right_dismiss);

        // Blinks from 0.1 alpha once per second without end. The same animation object is shared
        // by both recording markers, so they blink in step.
        flashAnimation = new AlphaAnimation(0.1f, 1.1f);
        flashAnimation.setDuration(1000);
        flashAnimation.setRepeatCount(Animation.INFINITE);
        takevide_circle.setAnimation(flashAnimation);
        takevide_circle_botton_l.setAnimation(flashAnimation);

        funtionUpAnimation = new AlphaAnimation(0.1f, 1.1f);
        funtionUpAnimation.setDuration(700);

        funtionDownAnimation = new AlphaAnimation(1.1f, 0.0f);
        funtionDownAnimation.setDuration(700);

        hspeed = (TextView) findViewById(R.id.hnet_speed);
        speed_bottom = (TextView) findViewById(R.id.speed_bottom);
        ipcam_name = (TextView) findViewById(R.id.camname);
        ipcam_name.setText(cameraname);

        // 电量检测
        electricize_state = (ImageView) findViewById(R.id.electricize);
        electric_quantity_icon = (ImageView) findViewById(R.id.electric_quantity_icon);
        electric_quantity = (TextView) findViewById(R.id.electric_quantity);
        temperature_icon = (ImageView) findViewById(R.id.temperature_icon);
        humidity_icon = (ImageView) findViewById(R.id.humidity_icon);
        humidity_value = (TextView) findViewById(R.id.humidity_value);

        ll_camerapaly_c = (LinearLayout) findViewById(R.id.ll_camerapaly_c);

        tempValue = (TextView) findViewById(R.id.temp);

        llt_video_tip = (RelativeLayout) findViewById(R.id.llt_video_tip);
        llt_video_tip.setOnClickListener(this);


        prot_line_llt = findViewById(R.id.prot_line_llt);

        iv_land_move = (ImageView) findViewById(R.id.play_land_move);
        iv_land_move.setOnClickListener(this);
        iv_land_site = (ImageView) findViewById(R.id.play_land_site);
        iv_land_site.setOnClickListener(this);

        caremaName = (TextView) findViewById(R.id.play_land_nametip);
        caremaName.setText(cameraname);


        land_movetip = (ImageView) findViewById(R.id.land_caremaplay_l_movetip);
        land_movetip.setOnClickListener(this);
        prot_movetip = (ImageView) findViewById(R.id.land_caremaplay_p_movetip);
        prot_movetip.setOnClickListener(this);
        backllt = (RelativeLayout) findViewById(R.id.back_llt);
        backllt.setOnClickListener(this);
        close_llt = (RelativeLayout) findViewById(R.id.close_funtion);
        close_llt.setOnClickListener(this);
        land_move_tip_llt = (RelativeLayout) findViewById(R.id.land_move_tip_llt);


        land_move_preset_tview = (TextView) findViewById(R.id.land_move_preset_tview);
        land_move_preset_tview.setOnClickListener(this);
        land_move_l_tview = (TextView) findViewById(R.id.land_move_l_tview);
        land_move_l_tview.setOnClickListener(this);
        land_move_p_tview = (TextView) findViewById(R.id.land_move_p_tview);
        land_move_p_tview.setOnClickListener(this);

        land_funtiontop = (RelativeLayout) findViewById(R.id.land_funtiontop);
        land_funtionbottom = (RelativeLayout) findViewById(R.id.land_funtionbottom);
        showFuntion_rlt = (RelativeLayout) findViewById(R.id.show_funtion);

        funGridView = (GridView) findViewById(R.id.gridview_caremades);
        land_caremaplay_talktip = (ImageView) findViewById(R.id.land_caremaplay_talktip);
        land_caremaplay_listenertip = (ImageView) findViewById(R.id.land_caremaplay_listenertip);


        land_caremaplay_talktip.setOnClickListener(this);
        land_caremaplay_listenertip.setOnClickListener(this);

        land_caremaplay_talktip.setBackgroundResource(R.drawable.land_talk_list);
        land_caremaplay_listenertip.setBackgroundResource(R.drawable.land_listener_list);

        // The AnimationDrawable objects are the backgrounds just set; setOneShot(false) makes them
        // loop until stopped.
        land_talk_animaition = (AnimationDrawable) land_caremaplay_talktip.getBackground();
        land_talk_animaition.setOneShot(false);
        land_listener_animaition = (AnimationDrawable) land_caremaplay_listenertip.getBackground();
        land_listener_animaition.setOneShot(false);
        v_listener_tip = (ImageView) findViewById(R.id.v_listener_tip);
        v_listener_tip.setBackgroundResource(R.drawable.land_listener_list);
        v_listener_animation = (AnimationDrawable) v_listener_tip.getBackground();
        v_listener_animation.setOneShot(false);
        // 竖屏控制
        imgDown = (ImageView) findViewById(R.id.imgdown);
        imgLeft = (ImageView) findViewById(R.id.imgleft);
        imgRight = (ImageView) findViewById(R.id.imgright);
        imgUp = (ImageView) findViewById(R.id.imgup);

        imgupright = (ImageView) findViewById(R.id.imgupright);
        imgdownright = (ImageView) findViewById(R.id.imgdownright);
        imgupleft = (ImageView) findViewById(R.id.imgupleft);
        imgdownleft = (ImageView) findViewById(R.id.imgdownleft);

        layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
        layout_top_buttom = (RelativeLayout) findViewById(R.id.linearLayout1);
        layout_land_right = (RelativeLayout) findViewById(R.id.layout_land_right);
        layout_land_left = (RelativeLayout) findViewById(R.id.layout_land_left);
        iv_land_1080p = (FrameLayout) findViewById(R.id.iv_land_1080p);
        iv_land_1080p.setOnClickListener(this);
        tv_play_set_land_camera_type = (TextView) findViewById(R.id.play_set_land_camera_type);
        showVGA();
        iv_land_toprot = (ImageView) findViewById(R.id.iv_land_toprot);
        iv_land_toprot.setOnClickListener(this);

        iv_change = (ImageView) findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this);

        // 加载动画
        progress = (LinearLayout) findViewById(R.id.progressLayout);
        connetion_anim_Image = (ImageView) findViewById(R.id.camera_connection_anim);
        connetion_anim_Image.setBackgroundResource(R.drawable.connetioning_anim);


        land_big = (ImageView) findViewById(R.id.iv_land_big);
        land_big.setOnClickListener(this);

        land_narrow = (ImageView) findViewById(R.id.iv_land_narrow);
        land_narrow.setOnClickListener(this);

        focus_big = (ImageView) findViewById(R.id.iv_land_focus_big);
        focus_big.setOnClickListener(this);

        focus_smart = (ImageView) findViewById(R.id.iv_land_focus_smart);
        focus_smart.setOnClickListener(this);
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);

        sd_state = (TextView) findViewById(R.id.sd_state);

        see_llt = (LinearLayout) findViewById(R.id.see_llt);
        camera_switch = (MyGridView) findViewById(R.id.camera_switch);
        // The main-layout list grid gets its own adapter, mlAdapter, over the same listItems.
        // goPlayActivity reads its positions from listAdapter, which serves the pager's list page.
        if (hasSeeCameraList) {
            mlAdapter = new CameraSeeListViewAdapter(this, wh, hei, isZh(), listItems, this);
            LogTools.e("listItems" + listItems.size());
            camera_switch.setNumColumns(2);
            camera_switch.setAdapter(mlAdapter);
            see_llt.setVisibility(View.VISIBLE);
        } else {
            see_llt.setVisibility(View.GONE);
        }


        video_botton = (RelativeLayout) findViewById(R.id.video_botton);
        netType = getAPNType(getApplicationContext());
        wifi_mode = (TextView) findViewById(R.id.wifi_mode);
        if (netType == 1) {
            wifi_mode.setText(":" + getResources().getString(R.string.wifi_net));
        } else if (netType == -1) {
            wifi_mode.setText(":" + getResources().getString(R.string.nonet));
        } else {
            wifi_mode.setText(":" + getResources().getString(R.string.net_type));
        }
        // The chronometer shows only the elapsed time. goTakeVideo resets its base when a
        // recording starts.
        cm_jishi = (Chronometer) findViewById(R.id.cm_jishi);
        cm_jishi.setFormat("%s");
    }


    // Label for the stored resolution: 0 shows qvga, 2 vga and 4 lvga. 1 shows qvga for H264 types
    // 64 and 65 and vga otherwise. With nothing stored, the default 2 gives vga; any other stored
    // value leaves the label as it was.
    private void showVGA() {
        if (getPresetResolution() == 0) {
            tv_play_set_land_camera_type.setText(getString(R.string.qvga));
        } else if (getPresetResolution() == 2) {
            tv_play_set_land_camera_type.setText(getString(R.string.vga));
        } else if (getPresetResolution() == 4) {
            tv_play_set_land_camera_type.setText(getString(R.string.lvga));
        } else if (getPresetResolution() == 1) {
            if (cameraType.equals("64") || cameraType.equals("65")) {
                tv_play_set_land_camera_type.setText(getString(R.string.qvga));
            } else {
                tv_play_set_land_camera_type.setText(getString(R.string.vga));
            }
        }
    }


    // Builds the tool strip as a single row: total width = items × 94 dp, columns 90 dp with 1 px
    // spacing, and one column per item. Six items at density 3 give 1692 px of width and 270 px
    // columns.
    private void initCameraTool() {
        camera_tool = (GridView) findViewById(R.id.camera_tool);
        setProtCameraTool();
        int length = 90;
        //获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // 计算包含所有item的宽度
        int sencewWidth = (int) (tool_CaremaDes.size() * (94) * density);
        // 计算item宽度
        int senceItemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sencewWidth, -1);

        camera_tool.setLayoutParams(params); // 设置GridView布局参数
        camera_tool.setColumnWidth(senceItemWidth);// 设置列表项宽
        // 设置item之间的间距
        camera_tool.setHorizontalSpacing(1);
        // 设置列表项水平对其方式
        camera_tool.setStretchMode(GridView.NO_STRETCH);
        // 设置列数量 item个数
        camera_tool.setNumColumns(tool_CaremaDes.size());
        toolAdapter = new CameraToolViewAdapter(this, tool_CaremaDes);
        Log.d("kkkkk", "数据：" + toolAdapter.toString());
        camera_tool.setAdapter(toolAdapter);
        camera_tool.setOnItemClickListener(new CameraToolonItemClick(tool_CaremaDes));

    }


    // Shows the smart-device row when firmware supports either device family, and hides it again
    // when no devices are stored for this camera. setSenceControlView still runs for an empty
    // list, which then gets zero width.
    private void isRZICamera() {
        control_llt = (LinearLayout) findViewById(R.id.control_llt);
        control_line1 = (LinearLayout) findViewById(R.id.control_line1);
        control_line2 = (LinearLayout) findViewById(R.id.control_line2);

        if (SystemVer.isSupportRzi(currentDid, getSystemVer(currentDid)) || SystemVer.isSupportRzi_zigbee(currentDid, getSystemVer(currentDid))) {
            control_llt.setVisibility(View.VISIBLE);
            control_line1.setVisibility(View.VISIBLE);
            control_line2.setVisibility(View.VISIBLE);
            controlView = (GridView) findViewById(R.id.controlview);
            getRziSenceData();
            getRziDeviceData();
            if (RziInfraredDeviceList == null || RziInfraredDeviceList.size() <= 0) {
                control_llt.setVisibility(View.GONE);
                control_line1.setVisibility(View.GONE);
                control_line2.setVisibility(View.GONE);
            }
            setSenceControlView();
        } else {
            control_llt.setVisibility(View.GONE);
            control_line1.setVisibility(View.GONE);
            control_line2.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the connection animation; ppHandler hides its layout when the first frame
        // arrives.
        animationDrawable = (AnimationDrawable) connetion_anim_Image.getBackground();
        animationDrawable.start();
    }


    // Reads the cached camera type for strDID, defaulting to "-1". For the known types 65, 64 and
    // 0, needInit is turned off and cameraType is taken as is, so setVideoData does not detect the
    // type again. For any other value, the first frame decides: 64 for H264 and 0 otherwise.
    private void initRealView() {
        cameraType65 = MySharedPreferenceUtil.getPackName(this, strDID + "_cameratype", "-1");
        Log.e("vst", "摄像机类型:" + cameraType65);
        if ("65".equals(cameraType65)) {
            getMultiStreamValue(strDID);
        }
        if (cameraType65.equals("65") || cameraType65.equals("64") || cameraType65.equals("0")) {
            needInit = false;
            cameraType = cameraType65;
        }
        Log.e("vst", "摄像机类型2:" + cameraType65);
        Log.e("vst", "initrealview **cameraType" + cameraType);
    }

    // Stored in a preference file named did + "_MultiStream" under the key did. Only
    // setResolutionh writes it, and only for type 65 cameras.
    private void setMultiStreamValue(String did, String value) {
        String url = did + "_MultiStream";
        SharedPreferences sp = this.getSharedPreferences(url, MODE_PRIVATE);
        sp.edit().putString(did, value).commit();
    }


    // Returns the stored value or "2". Every caller parses it with Integer.parseInt, so the value
    // must stay numeric.
    private String getMultiStreamValue(String did) {
        String url = did + "_MultiStream";
        SharedPreferences sp = this.getSharedPreferences(url, MODE_PRIVATE);
        return sp.getString(did, "2");


    }

    // Rebuilds the tool strip and the smart-device row. It runs at start and again after every
    // camera switch.
    private void buttomfindview() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        initCameraTool();
        isRZICamera();

    }

    // Rebuilds the pager pages from scratch: the control page always, the camera list page when
    // switching is on, and the MP3 page for MP3 firmware. MP3 firmware also starts the one-second
    // status poll and baby firmware the ten-second poll; each runs until isBack or isBayback is
    // set. initChildView must run afterwards, because it looks up views inside the freshly
    // inflated pages.
    private void InitViewPager(final int position) {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        prot_control_view = inflater.inflate(R.layout.play_camera_viewpager_protcontrol, null);
        viewsee = inflater.inflate(R.layout.play_camera_viewpager_see, null);
        viewmp3 = inflater.inflate(R.layout.play_camera_viewpager_mp3, null);

        views.add(prot_control_view);
        Log.e("vst", "hasSeeCameraList" + hasSeeCameraList);
        if (hasSeeCameraList) {
            views.add(viewsee);
        }

        if (SystemVer.isMP3Ver(currentDid, getSystemVer(currentDid))) {
            Log.e("CURRENTUID", currentDid);
            isBack = false;
            new Thread(new Getmap3Thread()).start();

            tempValue.setVisibility(View.VISIBLE);
            views.add(viewmp3);
        } else if (SystemVer.isBaByVer(currentDid, getSystemVer(currentDid))) {
            Log.e("baby**************CURRENTUID", currentDid);
            isBayback = false;
            new Thread(new GetBabyThread(currentDid)).start();
        }

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(position);
    }

	private GridView cameralist_GridView;
	private BridgeService mBridgeService;
	private ImageView mp3_moveImage;
	private ImageView mp3next;
	private ImageView mp3previous;
	private GridView prot_funGridView;
	private long videotime = 0L;
	private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();
	private boolean isTopBottom = false;
	private boolean isSiteLongClick = false;

	public CameraSeeListViewAdapter listAdapter = null; // 给监控列表提供数据
	private Handler presetHandler = new Handler();
	private boolean isStartPresetCruise = false;
	private int cruiseCount = 0;
	private boolean isLeftRight = false;
	private boolean isUpDown = false;
	public float currentFlow = 0.0F;

	// Converts pixels to sp using the font scale and rounds to nearest: 42 px at scale 3 gives
	// (int)(14 + 0.5) = 14.
	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	// True when the locale's language code ends with zh.
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	// Binds the views inside the pager pages, so it must follow InitViewPager. setProtFuntion
	// rebuilds prot_CaremaDes just before the portrait adapter is created. The MP3 seek bar has a
	// maximum of 30.
	private void initChildView() {
		 prot_funGridView = (GridView)prot_control_view.findViewById(R.id.prot_gridview_caremades);
		cameralist_GridView = (GridView) viewsee.findViewById(R.id.see_gridview);
		if (hasSeeCameraList) {
			listAdapter = new CameraSeeListViewAdapter(this, wh, hei, isZh(), listItems, this);
			cameralist_GridView.setNumColumns(2);
			cameralist_GridView.setAdapter(listAdapter);
		}

		setProtFuntion();
		mProtFuntionAdapter = new ProtFuntionAdapter(this,prot_CaremaDes);
		prot_funGridView.setNumColumns(2);
		prot_funGridView.setAdapter(mProtFuntionAdapter);
		prot_funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		prot_funGridView.setOnItemClickListener(this);
		mp3_moveImage = (ImageView) viewmp3.findViewById(R.id.mp3_move);
		mp3_moveImage.setBackgroundResource(R.drawable.mp3_moving);
		mp3_gif = (AnimationDrawable) mp3_moveImage.getBackground();
		mp3_gif.stop();
		tamp = (ImageView) viewmp3.findViewById(R.id.tamptext);
		tamp.setOnClickListener(this);
		mp3play_pause = (ImageView) viewmp3.findViewById(R.id.mp3_play_pause);
		mp3previous = (ImageView) viewmp3.findViewById(R.id.mp3_previous);
		mp3next = (ImageView) viewmp3.findViewById(R.id.mp3_next);
		mp3_seekBar = (SeekBar) viewmp3.findViewById(R.id.mp3_progress);
		mp3_seekBar.setOnSeekBarChangeListener(this);
		mp3_seekBar.setMax(30);
		mp3play_pause.setOnClickListener(this);
		mp3previous.setOnClickListener(this);
		mp3next.setOnClickListener(this);

	}

	// Requests three system parameter groups: 2, 22 and 4. The first request uses the argument and
	// the other two use strDID; every caller passes strDID.
	private void getCameraParams(String did) {
		NativeCaller.PPPPGetSystemParams(did, 2);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}

	// Single dispatcher, keyed by view id, for clicks on this activity's views, the popup entries
	// and the MP3 controls. After any click in landscape, the recording tip is shown again while
	// recording, because several branches hide overlays.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			closeThisActivity();
			finish();
			break;
		case R.id.land_caremaplay_talktip:
			goMicroPhone();
			break;
		case R.id.land_caremaplay_listenertip:
			goAudio();
			break;
		case R.id.land_caremaplay_l_movetip:
			goHoriTour();
			break;
		case R.id.land_caremaplay_p_movetip:
			goVertTour();
			break;
		case R.id.iv_change:
			goPlayMode();
			break;
		case R.id.close_funtion:
			isTopBottom = false;
			funtionViewBgGone();
			break;
		case R.id.land_move_preset_tview:
			// Starting resets cruiseCount, so the cruise begins at slot 1 after 500 ms. A second
			// click only clears the flag, and cruiseRunnable stops at its next run.
			if (!isStartPresetCruise) {
				if (cruiseCount != 0) {
					cruiseCount = 0;
				}
				isStartPresetCruise = true;
				presetHandler.postDelayed(cruiseRunnable, 500);
			} else {
				isStartPresetCruise = false;
			}
			if (land_movetip.getVisibility() == View.VISIBLE) {
				land_movetip.setVisibility(View.GONE);
			}
			if (prot_movetip.getVisibility() == View.VISIBLE) {
				prot_movetip.setVisibility(View.GONE);
			}

			break;
		case R.id.land_move_l_tview:
			goHoriTour();
			break;
		case R.id.land_move_p_tview:
			goVertTour();
			break;
		case R.id.back_llt:
			closeThisActivity();
			finish();
			break;
		case R.id.play_land_move:
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null) {
				if (resolutionPopWindow.isShowing()) {
					resolutionPopWindow.dismiss();
				}
			}
			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			land_move_tip_llt.setVisibility(View.GONE);
			isSiteLongClick = false;
			setLandMove();

			break;
		case R.id.play_land_site:
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null) {
				if (resolutionPopWindow.isShowing()) {
					resolutionPopWindow.dismiss();
				}
			}

			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			isSiteLongClick = true;
			land_move_tip_llt.setVisibility(View.VISIBLE);
			setLandSite();
			break;

		case R.id.iv_land_1080p:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			showResolutionPopWindow();

			break;
		case R.id.iv_land_toprot:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			goPlayMode();
			break;
		case R.id.iv_land_big:
			// The zoom and focus buttons each send a start command and post a follow-up to
			// sdHandler 500 ms later.
			NativeCaller.PPPPCameraControl(strDID, 18, 1);
			sdHandler.sendEmptyMessageDelayed(11, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.big), 500).show();
			break;
		case R.id.iv_land_narrow:
			NativeCaller.PPPPCameraControl(strDID, 17, 1);
			sdHandler.sendEmptyMessageDelayed(12, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.narrow), 500).show();
			break;
		case R.id.iv_land_focus_big:
			NativeCaller.PPPPPTZControl(strDID, 19);
			sdHandler.sendEmptyMessageDelayed(13, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_big), 500).show();
			break;
		case R.id.iv_land_focus_smart:
			NativeCaller.PPPPPTZControl(strDID, 20);
			sdHandler.sendEmptyMessageDelayed(14, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_smart), 500).show();
			break;

		case R.id.land_setting_vga_close:
			resolutionPopWindow.dismiss();
			break;
		case R.id.ptz_resolution_jpeg_qvga:
			resolutionPopWindow.dismiss();
			// JPEG cameras use camera control 0 with the value 0 or 1. The stored value drives the
			// label from showVGA and the highlight in the popup.
			setResolution(0);
			savePresetResolution(0);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_jpeg_vga:
			resolutionPopWindow.dismiss();
			setResolution(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		case R.id.land_setting_px_close:
			resolutionPopWindow.dismiss();
			break;
		case R.id.ptz_resolution_h264_middle:
			resolutionPopWindow.dismiss();
			// Each H264 choice stores the same number it sends: middle 2, max 1 and the vga entry
			// 4.
			setResolutionh(2);
			savePresetResolution(2);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		case R.id.ptz_resolution_h264_max:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_h264_vga:
			resolutionPopWindow.dismiss();
			setResolutionh(4);
			savePresetResolution(4);
			tv_play_set_land_camera_type.setText(getString(R.string.lvga));
			break;
		case R.id.mp3_previous:
			showToast(R.string.mp3_previous);
			// MP3 commands go through TransferMessage as cmd=2000 with a command number: 2 next, 3
			// previous, 4 play, 5 pause, 6 and 7 lamp, 8 status poll and 9 volume. The user name
			// and password are appended to each command.
			NativeCaller.TransferMessage(currentDid,
					"trans_cmd_string.cgi?cmd=2000&command=3" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
			// Only mp3Bean is updated here; isplay_mp3 and the play button change when
			// mp3statusHandler runs.
			mp3Bean.setPlaystatus("1");

			break;
		case R.id.mp3_play_pause:
			if (!isplay_mp3) {
				showToast(R.string.mp3_play);
					NativeCaller.TransferMessage(currentDid,
							"trans_cmd_string.cgi?cmd=2000&command=4" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setPlaystatus("1");
			} else {
				showToast(R.string.mp3_pause);
				NativeCaller.TransferMessage(currentDid,
						"trans_cmd_string.cgi?cmd=2000&command=5" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setPlaystatus("2");
			}

			break;
		case R.id.mp3_next:
			showToast(R.string.mp3_next);
			NativeCaller.TransferMessage(currentDid,
					"trans_cmd_string.cgi?cmd=2000&command=2" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
			mp3Bean.setPlaystatus("1");
			break;
		case R.id.tamptext:
			if (!isOpen) {
					NativeCaller.TransferMessage(currentDid,
							"trans_cmd_string.cgi?cmd=2000&command=6" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setNightLight("1");
			} else {
					NativeCaller.TransferMessage(currentDid,
							"trans_cmd_string.cgi?cmd=2000&command=7" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setNightLight("0");
			}
			break;

		// These three entries send a resolution without saving it, so showVGA and the popup
		// highlight keep showing the stored choice.
		case R.id.ptz_resolution_h264_qvga:
			resolutionPopWindow.dismiss();
			setResolutionh(5);
			break;
		case R.id.ptz_resolution_h264_720p:
			resolutionPopWindow.dismiss();
			setResolutionh(3);
			break;
		case R.id.ptz_resolution_h264_high:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			break;

		default:
			break;

		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isTakeVideo && llt_video_tip.getVisibility() == View.GONE)
				llt_video_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开启或停止录像
	 */
	private void goTakeVideo() {
		// Toggles local recording. Starting saves a .tmp frame and records to DCIM/Video under the
		// name LocalCameraData gives the device, plus a minute stamp and .mp4, through RecordLocal
		// with 1. Two recordings started in the same minute get the same path. Stopping calls
		// RecordLocal with an empty path and 0. videotime = -1 marks that the first frame
		// timestamp is still to be taken.
		if (isTakeVideo) {
			// 停止录像
			Toast.makeText(this, R.string.ptz_takevideo_end, Toast.LENGTH_SHORT).show();
			Log.d("tag", "\u505c\u6b62\u5f55\u50cf");
			Toast.makeText(this, R.string.susave_video_to_sd, Toast.LENGTH_SHORT).show();
			cm_jishi.stop();

			String strRecord = "";

			NativeCaller.RecordLocal(strDID, strRecord, 0);

			isTakeVideo = false;
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		} else {
			// 开始录像
			isTakeVideo = true;
			takeVideoTmpHandler.sendEmptyMessage(0);
			showToast(R.string.ptz_takevideo_begin);
			Log.d("tag", "\u5f00\u59cb\u5f55\u50cf");
			cm_jishi.setBase(SystemClock.elapsedRealtime());
			cm_jishi.start();

			File file1 = new File(Environment.getExternalStorageDirectory(), "DCIM/Video");
			if (!file1.exists()) {
				file1.mkdirs();
			}
			String strDate = null;

			if (0 == 0) {
				strDate = getStrDate();
			}

			String fileNameString = LocalCameraData.getCameraName(strDID) + "_" + strDate;

			File file = new File(file1, fileNameString);
			String strRecord = file.getAbsolutePath() + ".mp4";
			Log.e("vst", "strRecord" + strRecord+"***cameraType"+cameraType);

			NativeCaller.RecordLocal(strDID, strRecord, 1);

			videotime = -1;
			if (cameraType.equals("0")) {
			}
			llt_video_tip.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 停止录像
	 */
	private void stopTakevideo() {
		// Quiet stop used on a camera switch and in onDestroy. It does nothing unless a recording
		// is running, and unlike goTakeVideo it leaves the chronometer alone.
		if (isTakeVideo) {
			ToastUtils.showToast(this, R.string.ptz_takevideo_end);
			Log.d("tag", "\u505c\u6b62\u5f55\u50cf");
			isTakeVideo = false;
			NativeCaller.RecordLocal(strDID, "", 0);
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		}
	}

	// From a four-split launch this simply closes the screen. Otherwise it requests the opposite
	// orientation and sets or clears full screen to match, and onConfigurationChanged then
	// rearranges the views.
	private void goPlayMode() {
		Log.i("info", "goPlayMode");
		if (fourFlag) {
			finish();
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "\u6a2a\u5c4f\u5207\u6362");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "\u7ad6\u5c4f\u5207\u6362");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			}
		}

	}

	public void showToast(int rid) {
		Toast.makeText(this, getResources().getString(rid),Toast.LENGTH_LONG).show();
	}

	// Toggles vertical cruise: start sends 26 and stop sends 27. isUpDown tracks the state so
	// closeThisActivity can stop a cruise that is still running.
	private void goVertTour() {
		if (isUpDown) {
			isUpDown = false;
			NativeCaller.PPPPPTZControl(strDID, 27);
			prot_movetip.setVisibility(View.GONE);
			Log.d("tag", "\u5782\u76f4\u5de1\u89c6\u505c\u6b62:27");
		} else {
			prot_movetip.setVisibility(View.GONE);
			isUpDown = true;
			NativeCaller.PPPPPTZControl(strDID, 26);
			Log.d("tag", "\u5782\u76f4\u5de1\u89c6:26");
		}
	}

	// Toggles horizontal cruise: start sends 28 and stop sends 29, tracked by isLeftRight for the
	// same cleanup in closeThisActivity.
	private void goHoriTour() {
		if (isLeftRight) {
			isLeftRight = false;
			NativeCaller.PPPPPTZControl(strDID, 29);
			land_movetip.setVisibility(View.GONE);
			Log.d("tag", "\u6c34\u5e73\u5de1\u89c6\u505c\u6b62:29");
		} else {
			isLeftRight = true;
			NativeCaller.PPPPPTZControl(strDID, 28);
			land_movetip.setVisibility(View.GONE);
			Log.d("tag", "\u6c34\u5e73\u5de1\u89c6\u5f00\u59cb28");
		}
	}

	@Override
	protected void onDestroy() {
		// Setting isBack and isBayback ends the MP3 and baby poll loops after their current sleep.
		isBack = true;
		isBayback = true;
		if (mShakeListener != null) {

			mShakeListener.stop();
		}
		timeHandler.removeMessages(0);
		StopAudio();
		StopTalk();
		releaseTalk();
		stopTakevideo();
		// Bytes converted to MB and added to the loaded totals: 3,145,728 bytes adds 3.0 MB.
		float flowsize = (float) (currentFlow / 1024.0 / 1024.0);
	
		if (netType == 1) {// wifi
			SharedFlowData.setSharedPreferencewifiFlowData(countFlow+flowsize , getApplicationContext());
			SharedFlowData.setSharedPreferencewifiMonthFlowData(monthFlow+flowsize , getApplicationContext());
		} else {// 3g
			SharedFlowData.setSharedPreference3gFlowData(countFlow+flowsize , getApplicationContext());
			SharedFlowData.setSharedPreference3gMonthFlowData(monthFlow+flowsize , getApplicationContext());
		}
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("CameraPlayActivity");
		}
		unbindService(mConn);
		// If any pan was sent during the session, the four odd codes go out before the screen goes
		// away.
		if (isControlPTZ) {
			NativeCaller.PPPPPTZControl(strDID, 1);
			NativeCaller.PPPPPTZControl(strDID, 3);
			NativeCaller.PPPPPTZControl(strDID, 5);
			NativeCaller.PPPPPTZControl(strDID, 7);
		}
		Log.d("info", "CameraPlayActivity onDestroy" + flowsize);
		updateSpeedHandler.removeCallbacks(runtime);
		super.onDestroy();
	}

	// Saves the active audio mode for this device so onCreate can restore it: 1 when the
	// microphone was on, 2 when listening, 0 otherwise. isMcriophone is checked first, so it wins
	// if both flags are set.
	@Override
	public void finish() {
		super.finish();
		
		if (isMcriophone) {
			saveTalkOrListener(1);
		} else if (isTalking) {
			saveTalkOrListener(2);
		} else if (!isMcriophone && !isTalking) {
			saveTalkOrListener(0);
		}
	}
	private Bitmap bitmap;
	private Bitmap bmp;
	private boolean isMutiPoint = false;
	/** 视频录制 **/
	public VideoRecorder videoRecorder;

	// The first frame hides the connecting layout and enables the portrait tap toggle through
	// isCanTouch.
	Handler ppHandler = new Handler() {
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			isCanTouch = true;
		};
	};
	
	// Removes a JPEG background left on the surface so the GL output can be seen.
	Handler viewHandler = new Handler(){
		public void handleMessage(Message msg) {
			videoSurfaceView.setBackgroundDrawable(null);
		}
	};
	// Last frame size given to the renderer. A different size triggers setViewSize and update
	// before the frame is drawn.
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	// Becomes true at the first frame and cancels the 30 s no-picture warning. It is never reset.
	private boolean isInit = false;

	// Allows one JPEG decode at a time: setVideoData sets it to false when it posts a frame, and
	// videoHandler sets it back to true.
	private boolean bDisplayFinished = true;

	// Called once per decoded frame. Frames for any device other than strDID or currentDid are
	// dropped. Every accepted frame feeds the speed counter. H264 frames (h264Data 1) go to the GL
	// renderer and are kept in mDisplayFrame for snapshots. JPEG frames are posted to videoHandler
	// only when the previous one has finished.
	public void setVideoData(String did, byte[] videobuf, int h264Data,
			int len, int width, int height, int time, int originFrameLen, int milistamp) {
		if (!did.equalsIgnoreCase(strDID) && !did.equalsIgnoreCase(currentDid)) {
			return;
		}
		if (progress.isShown()) {
			Message msg = ppHandler.obtainMessage();
			msg.sendToTarget();
		}
		
		Message msgs = new Message();
		msgs.obj = originFrameLen;
		speedHandler.sendMessage(msgs);
		
		if (!isInit) {
			isInit = true;
			timeHandler.removeMessages(0);
		}
		if (needInit) {
			needInit = false;
			if (h264Data == 1) {
				cameraType = "64";
			} else {
				cameraType = "0";
			}
		}
		if (h264Data == 1) {// H264
			if(videoSurfaceView.getBackground() != null){
				Message msg = viewHandler.obtainMessage();
				msg.sendToTarget();
			}
			// The length handed to the renderer is width × height, for example 1280 × 720 =
			// 921600.
			int rgbLen = width * height;
			if (mGLFRenderer == null) {
				return;
			}
			if (mVideoWidth != width || mVideoHeight != height) {
				mGLFRenderer.setViewSize(width, height);
				mGLFRenderer.update(width, height);
				mVideoWidth = width;
				mVideoHeight = height;
			}
			PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
			frame.videoBuffer = videobuf;
			frame.width = width;
			frame.height = height;
			frame.h264Data = h264Data;
			mDisplayFrame = frame;
			mGLFRenderer.update(videobuf, rgbLen);
		} else {
			if (bDisplayFinished) {
				bDisplayFinished = false;
			} else {
				return;
			}
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("len", len);
			msg.obj = videobuf;
			msg.setData(b);
			msg.what = 2;
			videoHandler.sendMessage(msg);
		}
		// While recording a JPEG stream, the timestamp is (time - videotime) × 1000 + milistamp in
		// ms. With videotime 100, time 103 and milistamp 250, it is 3250.
		if (isTakeVideo && videoRecorder != null && cameraType.equals("0")) {
			if (videotime == -1) {
				videotime = time;
			}
			videoRecorder.VideoRecordData(2, videobuf, width, height,
					(int) ((time - videotime) * 1000 + milistamp));
		}
	}

	// Raw H264 packets for recording. The first packet after a start sets videotime, and the
	// stamps are relative to it in the same way as in setVideoData.
	public void callBackH264Data(String did, byte[] h264, int type, int size,
			int sessid, int version, int time, int miltime) {
		if (isTakeVideo) {
			if (videotime == -1) {
				videotime = time;
			}
			if (videoRecorder != null) {
				videoRecorder.VideoRecordData(type, h264, size, 0,
						(int) ((time - videotime) * 1000 + miltime));
			}
		}
	}

	// cameraType "0" means JPEG, so the last decoded bmp is returned; any other type converts the
	// last H264 frame. Both sources are null before the first frame.
	private Bitmap getCameraSnapshot(){
		Bitmap bm = null;
		if (cameraType.equals("0")) {// RGB
			bm = bmp;
		} else {// H264
			bm = getH264Snapshot();
		}
		return bm;
	}

	// Converts the last H264 frame to RGB565 through PPPManager and copies it into a new bitmap of
	// the frame's size. A frame with zero area yields null.
	private Bitmap getH264Snapshot() {
		Bitmap bitmap = null;
		if (mDisplayFrame != null) {
			int mwidth = mDisplayFrame.width;
			int mheight = mDisplayFrame.height;
			int frmsize = mwidth * mheight;
			if (frmsize > 0) {
				ByteBuffer rgb565 = PPPManager.shareInstance().getRgb565(mDisplayFrame);
				bitmap = Bitmap.createBitmap(mwidth, mheight,
						Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(rgb565);
			}
		}
		return bitmap;
	}

	// Captures a scaled thumbnail of the current view as the image for preset slot position. The
	// result is also kept in the bitmap field.
	private void setPositionPicture(int position) {
		bitmap = scaleBitmap(getCameraSnapshot());
		if (bitmap != null) {
			savePicToSDcard(bitmap, 1, position);
		}
	}

	/**
	 * Scales the bitmap down to a thumbnail sized from a fifth of the display.
	 */
	public Bitmap scaleBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int btmWidth = bmp.getWidth();
		int btmHeight = bmp.getHeight();
		int disWidth;
		int disHeidht;
		// Fifths of the display: 216 × 384 on a 1080 × 1920 portrait screen. A 1280 × 720 frame
		// then gets factors 384/1280 = 0.3 and 216/720 = 0.3 and becomes 384 × 216.
		disWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		disHeidht = getWindowManager().getDefaultDisplay().getHeight() / 5;
		Log.i("info", "缩放尺寸" + disWidth + "////" + disHeidht);
		float scaleW;
		float scaleH;
		scaleW = (float) disHeidht / btmWidth;
		scaleH = (float) disWidth / btmHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		return Bitmap.createBitmap(bmp, 0, 0, btmWidth, btmHeight, matrix, true);

	}
	
	// Minute-precision stamp with underscores in the time part. It is used in photo and video
	// names and as the date key in the database.
	private String getStrDate(){
		Date d = new Date();
    	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
    	String strDate = f.format(d);
    	return strDate;
	}

	// type 0 is a user photo. It is named from the minute stamp, a serial one past the count of
	// photos already stored for that minute, and strDID; it is then recorded in the database,
	// announced to the media scanner and confirmed by toasts. type 1 is a preset thumbnail saved
	// as did_position.jpg, with its path stored by savePresetBitmap. JPEG quality is 50, and any
	// exception is logged.
	private synchronized void savePicToSDcard(Bitmap bmp, int type, int position) {
		if (bmp != null) {
			
			String strDate = getStrDate();
			dbUtil.open();
			Cursor cursor = dbUtil.queryVideoOrPictureByDate(strDID, strDate,"picture");
			Log.d("info", "takepicture cursor.size:"+cursor.getCount());
			// For the third photo within a minute, two rows already exist, so seri is 3 and the
			// name continues _3 followed by the device id.
			int seri = cursor.getCount()+1;
			Log.d("info", "takepicture seri:"+seri);
			Log.d("info", "takepicture strDate:"+strDate);
			dbUtil.close();
			FileOutputStream fos = null;
			try {
				File div = null;
				if (type == 0) {
					div = new File(Environment.getExternalStorageDirectory(),
							"/DCIM/Camera");
				} else if (type == 1) {
					div = new File(Environment.getExternalStorageDirectory(),
							"/eye4/preset");
				}

				if (!div.exists()) {
					div.mkdirs();
				}
				File file = null;
				if (type == 0) {
					file = new File(div,  strDate+"_"+seri+strDID+ ".jpg");
				} else if (type == 1) {
					file = new File(div, strDID + "_" + position + ".jpg");
				}

				fos = new FileOutputStream(file);

				if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
					fos.flush();
					Log.d("tag", "takepicture success");
					if (type == 0) {
						dbUtil.open();
						dbUtil.createVideoOrPic(strDID, file.getAbsolutePath(), "picture", strDate);
						dbUtil.close();
						String filePath = file.getAbsolutePath();
						String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
						String name = fileName.substring(0,10);

						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.ptz_takepic_ok), 500).show();
								Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.success_save_to_sd), 500).show();
								
							}
						});
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
						if (bitmap != null && !bitmap.isRecycled()) {
							Log.i("info", "拍照回收");
							bitmap.recycle();
						}
					} else {
						savePresetBitmap(file.getAbsolutePath(), position);
					}
				}
			} catch (Exception e) {
				Log.d("tag", "exception:" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Preset thumbnails live in a preference file named did + "_preset", under the keys did_1 to
	// did_5 holding file paths. getPresetBitmap, hasPresetBitmap, changeLocalPresetToNull and
	// queraPresetBitmap all use the same keys.
	private void savePresetBitmap(String path, int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putString(strDID + "_" + position, path).commit();
	}

	private String getPresetBitmap(int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		String path = sp.getString(strDID + "_" + position, null);
		return path;
	}

	// True as soon as any of slots 1 to 5 holds a path.
	private boolean hasPresetBitmap() {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		String path = null;
		boolean flag = false;
		for (int i = 1; i <= 5; i++) {
			path = sp.getString(strDID + "_" + i, null);
			if (path != null) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// The per-device resolution choice lives in a file named did + "_resolution";
	// getPresetResolution returns 2 when nothing is stored.
	private void savePresetResolution(int current) {
		String sp_name = strDID + "_resolution";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(strDID, current).commit();
	}

	private int getPresetResolution() {
		String sp_name = strDID + "_resolution";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		int path = sp.getInt(strDID, 2);
		return path;
	}
	// Audio mode in a file named did + "TalkOrListener": 0 none, 1 microphone, 2 listening.
	// onCreate reads it back, with 0 as the default.
	private void saveTalkOrListener(int current) {
		String sp_name = strDID + "TalkOrListener";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(strDID, current).commit();
	}

	private int getTalkOrListener() {
		String sp_name = strDID + "TalkOrListener";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		int path = sp.getInt(strDID, 0);
		return path;
	}

	// Putting null through the editor removes the key, so the slot reads as empty afterwards.
	private void changeLocalPresetToNull(int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putString(strDID + "_" + position, null).commit();
	}
	// A slot counts as set when a path is stored, whether or not the file still exists.
	private boolean queraPresetBitmap(int pos) {
		String path = getPresetBitmap(pos);
		return path != null;
	}

	// Last H264 frame, kept as the snapshot source.
	private PPPManager.VideoFrame mDisplayFrame;
	byte[] h264;
	// Queues PCM only while the player is running, wrapped with its length and the fixed start
	// code. Audio that arrives while listening is off is discarded.
	public void setAudioData(byte[] pcm, int len) {
		if (audioPlayer.isAudioPlaying()) {
			CustomBufferHead head = new CustomBufferHead();
			CustomBufferData data = new CustomBufferData();
			head.length = len;
			head.startcode = 0xff00ff;
			data.head = head;
			data.data = pcm;
			AudioBuffer.addData(data);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// Turns a one-finger fling into a pan. The axis with the longer travel wins, the travel must
	// exceed 50 px, and a cross travel over 100 px makes it diagonal. When the renderer is zoomed,
	// the view shifts by a quarter of the travel, and the camera moves only if getOffset is true.
	// For example, a drag from x 400 to 200 that also goes 150 px down calls move2UpRight.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isMutiPoint) {
		} else {
			float x1 = e1.getX();
			float x2 = e2.getX();
			float y1 = e1.getY();
			float y2 = e2.getY();
			float xx;
			float yy;
			if (x1 > x2) {
				xx = x1 - x2;
			} else {
				xx = x2 - x1;
			}
			if (y1 > y2) {
				yy = y1 - y2;
			} else {
				yy = y2 - y1;
			}

			if (xx > yy) {
				if (x1 > x2 && xx > 50.0f) {
					// left
					Log.d("tag", "向右");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
								move2UpRight();
							} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
								move2LowerRight();
							} else {
								move2Right();
							}
						}
						// A quarter of the travel: a 200 px swipe shifts the zoomed view by 50 in
						// direction 1.
						mGLFRenderer.screenMove((int) (xx / (float) k), 1);
					} else {
						if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
							move2UpRight();
						} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
							move2LowerRight();
						} else {
							move2Right();
						}
					}
				} else if (x1 < x2 && xx > 50.0f) {
					Log.d("tag", "向左");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
								move2UpLeft();
							} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
								move2LeftLower();
							} else {
								move2Left();
							}
						}
						mGLFRenderer.screenMove((int) (xx / (float) k), 2);
					} else {
						if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
							move2UpLeft();
						} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
							move2LeftLower();
						} else {
							move2Left();
						}
					}
				}

			} else {
				if (y1 > y2 && yy > 50.0f) {
					// down
					Log.d("tag", "向下");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
								move2LowerRight();
							} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
								move2LeftLower();
							} else {
								move2Down();
							}
						}
						mGLFRenderer.screenMove((int) (yy / (float) k), 3);
					} else {
						if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
							move2LowerRight();
						} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
							move2LeftLower();
						} else {
							move2Down();
						}
					}
				} else if (y1 < y2 && yy > 50.0f) {
					// up
					Log.d("tag", "向上");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
								move2UpRight();
							} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
								move2UpLeft();
							} else {
								move2Up();
							}
						}
						mGLFRenderer.screenMove((int) (yy / (float) k), 4);
					} else {
						if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
							move2UpRight();
						} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
							move2UpLeft();
						} else {
							move2Up();
						}
					}
				}
			}
		}

		return false;
	}
	// Sends pan code 6 and marks isControlPTZ so onDestroy sends the odd codes. The arrow flashes
	// once and is then hidden.
	public void move2Right() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 6);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgRight.setBackgroundResource(R.drawable.down_image);
		imgRight.startAnimation(animation);
		imgRight.setVisibility(View.INVISIBLE);
	}

	// Same pattern with pan code 4.
	public void move2Left() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 4);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgLeft.setBackgroundResource(R.drawable.right_image);
		imgLeft.startAnimation(animation);
		imgLeft.setVisibility(View.INVISIBLE);
	}

	// Same pattern with pan code 0.
	public void move2Up() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 0);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgUp.setBackgroundResource(R.drawable.up_image);
		imgUp.startAnimation(animation);
		imgUp.setVisibility(View.INVISIBLE);

	}

	// Same pattern with pan code 2.
	public void move2Down() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 2);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgDown.setBackgroundResource(R.drawable.left_image);
		imgDown.startAnimation(animation);
		imgDown.setVisibility(View.INVISIBLE);
	}

	// Per-device audio flags keyed by strDID. Each inner map holds one entry; for example,
	// audiorecodlist maps the device id to {audiorecod: "true"}. These maps are static, so they
	// outlive this activity. The get methods below read them back, and talklist is only ever
	// written.
	public static Map<String, Map<Object, Object>> talklist = new HashMap<String, Map<Object, Object>>(); 
	public static Map<String, Map<Object, Object>> audiostartlist = new HashMap<String, Map<Object, Object>>();  
	public static Map<String, Map<Object, Object>> phonelist = new HashMap<String, Map<Object, Object>>(); 
	public static Map<String, Map<Object, Object>> audiorecodlist = new HashMap<String, Map<Object, Object>>();
	
	/**landruate control**/
	/*** 屏幕横屏：功能按钮界面 **/
	private LandFuntionAdapter mLandFuntionAdapter;

		// The numeric arguments of PPPPPTZControl are the camera's PTZ command codes
		public void move2UpRight() {
			// The diagonal pans use codes 90 to 93, and like the straight moves they set
			// isControlPTZ.
			isControlPTZ = true;
			NativeCaller.PPPPPTZControl(strDID, 91);
			Animation imgupright_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
			imgupright.setBackgroundResource(R.drawable.upper_right);
			imgupright.startAnimation(imgupright_anim);
			imgupright.setVisibility(View.INVISIBLE);
		}

		public void move2LowerRight() {
			isControlPTZ = true;
			NativeCaller.PPPPPTZControl(strDID, 93);
			Animation imgpwright_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
			imgdownright.setBackgroundResource(R.drawable.low_right);
			imgdownright.startAnimation(imgpwright_anim);
			imgdownright.setVisibility(View.INVISIBLE);
		}

		public void move2UpLeft() {
			isControlPTZ = true;
			NativeCaller.PPPPPTZControl(strDID, 90);
			Animation imgpwleft_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
			imgdownleft.setBackgroundResource(R.drawable.upper_left);
			imgdownleft.startAnimation(imgpwleft_anim);
			imgdownleft.setVisibility(View.INVISIBLE);
		}

		public void move2LeftLower() {
			isControlPTZ = true;
			NativeCaller.PPPPPTZControl(strDID, 92);
			Animation imgupleft_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
			imgupleft.setBackgroundResource(R.drawable.left_lower);
			imgupleft.startAnimation(imgupleft_anim);
			imgupleft.setVisibility(View.INVISIBLE);
		}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	private boolean isDoubleClick = false;
	// Two taps within 500 ms count as a double tap and call screenDoubleClick. The first tap
	// stamps lastDown and a double tap leaves it unchanged, so a third tap within 500 ms of the
	// first also counts. A single tap waits 500 ms and acts only if no second tap arrived. Taps
	// are ignored while the move or site overlay is up, and with the resolution popup open a tap
	// only closes it.
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if(!isMutiPoint){
			long nowDown = System.currentTimeMillis();
			if (nowDown - lastDown < 500) {
				isDoubleClick = true;
			} else {
				isDoubleClick = false;
				lastDown = nowDown;
			}

			if(isDoubleClick){
				mGLFRenderer.screenDoubleClick();
			}else{

				if(isTopBottom){
					return false;
				}else{

					if(resolutionPopWindow != null && resolutionPopWindow.isShowing()){
						resolutionPopWindow.dismiss();
					}else{
						// Delay so that a second tap can still turn this into a double click
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if(!isDoubleClick){
									singleTagUp();
								}
							}
						}, 500);
					}
				}
			}
		}

		return false;
	}

	// In landscape, opens the function overlay with the four actions, the recording marker and the
	// side panels, or closes it if it is already open. In portrait, toggles the bottom bar, but
	// only after the first frame has arrived. The move button is always hidden, and the site
	// button shows only when SystemVer reports no preset support.
	private void singleTagUp(){

		LogTools.e("onSingleTapUp***"+isTopBottom);

		if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
			if(showFuntion_rlt.getVisibility() ==  View.GONE){
				showFuntion_rlt.setVisibility(View.VISIBLE);
				showFuntion_rlt.startAnimation(funtionUpAnimation);
				if(resolutionPopWindow != null && resolutionPopWindow.isShowing()){
					resolutionPopWindow.dismiss();
				}
				isSiteLongClick = false;
				setLandFuntion();
				land_funtiontop.setVisibility(View.VISIBLE);
				land_funtiontop.setBackgroundResource(R.drawable.carema_play_land_top);
				land_funtionbottom.setVisibility(View.VISIBLE); 
				land_funtionbottom.setBackgroundResource(R.drawable.carema_play_land_bottom); 

				LogTools.e("isTakeVideo***"+isTakeVideo);

				if (isTakeVideo) {
					takevide_circle_botton_l.setVisibility(View.VISIBLE);
					takevide_circle_botton_l.startAnimation(flashAnimation);
					llt_video_tip.setVisibility(View.GONE);
				} else {
					llt_video_tip.setVisibility(View.GONE);
					takevide_circle_botton_l.setVisibility(View.GONE);
					takevide_circle_botton_l.clearAnimation();
				}
				close_llt.setVisibility(View.GONE);
				land_move_tip_llt.setVisibility(View.GONE);
				showControlLOS();

				if (SystemVer.supportPreset(strDID, getSystemVer(strDID))) { 
					iv_land_move.setVisibility(View.GONE);
					iv_land_site.setVisibility(View.GONE);
				} else { 
					iv_land_move.setVisibility(View.GONE);
					iv_land_site.setVisibility(View.VISIBLE);
				}

				LogTools.e("takevide_circle_botton_l***"+takevide_circle_botton_l.getVisibility());

				LogTools.e("llt_video_tip***"+llt_video_tip.getVisibility());

			} else {

				if (isTakeVideo) {
					llt_video_tip.setVisibility(View.VISIBLE); 
				} else {
					llt_video_tip.setVisibility(View.GONE); 
				}
				takevide_circle_botton_l.setVisibility(View.GONE);
				funtionViewBgGone();
			}

		} else {
			if(isCanTouch){
				showTop(false,true);
			}

		}
	}
	// Flips isShowingTop and the visibility of video_botton. Only the showing branch updates the
	// recording tip.
	private void showTop(boolean isLand,boolean isAnimation){
		LogTools.e("showTop"+isShowingTop);
		if(isShowingTop){
			isShowingTop = false;
			if(video_botton.getVisibility() != View.GONE){
				video_botton.setVisibility(View.GONE);
			}else{
				video_botton.setVisibility(View.VISIBLE);
			} 
		}else{
			isShowingTop = true;
			if (isTakeVideo) {
				llt_video_tip.setVisibility(View.VISIBLE); 
			} else {
				llt_video_tip.setVisibility(View.GONE); 
			}
			if(video_botton.getVisibility() != View.GONE){
				video_botton.setVisibility(View.GONE);
			}else{
				video_botton.setVisibility(View.VISIBLE);
			}

		}
	}

	// Shows the right panel when type_zoom is 1 and the left focus panel when SystemVer reports
	// focus support, each with the show animation.
	private void showControlLOS() {
		if (type_zoom == 1) { 
			layout_land_right.setVisibility(View.VISIBLE);
			layout_land_right.setAnimation(showAnim);
		} else {
			layout_land_right.setVisibility(View.GONE);
		}

		LogTools.e("isSupportFocus***"+SystemVer.isSupportFocus(strDID, getSystemVer(strDID))+"strDID**"+strDID+"***"+(getSystemVer(strDID)));

		if (SystemVer.isSupportFocus(strDID, getSystemVer(strDID))) { 
			layout_land_left.setVisibility(View.VISIBLE);
			layout_land_left.setAnimation(showAnim); 
		} else {
			layout_land_left.setVisibility(View.GONE);
		}
	}
	// Tracks whether a second finger is involved, then sends two-pointer events to the scale
	// detector and single-pointer events to the gesture detector; with three or more pointers, the
	// event is consumed without action. isMutiPoint is set when a second finger goes down or up,
	// and it is cleared by a new first-finger down or by any move.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isMutiPoint = false;
			break;
		case MotionEvent.ACTION_UP:
			if(isMutiPoint){
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isMutiPoint = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isMutiPoint = true;
			break;
		default:
			isMutiPoint = false;
			break;
		}
		
		boolean result = true;
		int pointer = event.getPointerCount();
		
		if(pointer>1){
			if(pointer == 2){
				result = mScaleGestureDetector.onTouchEvent(event);
			}
		}else{
			result = gd.onTouchEvent(event);
		} 
		return result;
	}

	protected long lastDown = -1;

	// Runs before finish from the back button, the back key and back_llt. It stops the stream,
	// closes the popup, stops both cruises, stops native recording and stops the alarm player.
	private void closeThisActivity() {
		startPPPPLiveHandler.sendEmptyMessage(0);
		if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
			resolutionPopWindow.dismiss();
		}
		if (isUpDown) {
			NativeCaller.PPPPPTZControl(strDID, 27);
			isUpDown = false;
		}
		if (isLeftRight) {
			NativeCaller.PPPPPTZControl(strDID, 29);
			isLeftRight = false;
		}
		if (isTakeVideo) {
			NativeCaller.RecordLocal(strDID, "", 0);
		}
        try {
            if (sensorMediaPlayer != null) {
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }
	}

	// The back key gets the same cleanup as the back buttons; other keys keep the default
	// handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeThisActivity();
			finish();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	private void initMicrophone() {
		customAudioRecorder = new CustomAudioRecorder(this, this);
	}

	// Clears stale PCM before playback starts, then asks the camera for audio. It synchronizes on
	// the activity, as StopAudio does, so a start and a stop never interleave.
	private void StartAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			 audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
		}
	}

	// Besides stopping playback and the camera's audio, it hides the portrait listening indicator.
	private void StopAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			 audioPlayer.AudioPlayStop();
			NativeCaller.PPPPStopAudio(strDID);
			v_listener_tip.setVisibility(View.GONE);
			if (v_listener_animation.isRunning()) {
				v_listener_animation.stop();
			}
		}
	}

	private void StopAudio(String did) {
		synchronized (this) {
			 audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(did);
		}
	}

	// Starts the phone recorder and the camera's talk channel. Recorded chunks then arrive in
	// AudioRecordData.
	private void StartTalk() {
		if (customAudioRecorder != null) {
			Log.i("info", "startTalk");
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(strDID);
		}
	}

	private void StopTalk() {
		if (customAudioRecorder != null) {
			Log.i("info", "stopTalk");
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(strDID);
		}
	}

	// Frees the recorder; nextHandler builds a new one right after.
	private void releaseTalk() {
		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
			Log.i("info", "releaseTalk");
		}
	}
	// False until the first frame arrives; before that, portrait taps do nothing.
	private boolean isCanTouch = false;
	@Override
	public void AudioRecordData(byte[] data, int len) {
		if (bAudioRecordStart) {
			 if(len>0){ 
					NativeCaller.PPPPTalkAudioData(strDID, data, len);
			}
		}

	}

	// Asks for confirmation before clearing the image stored for slot position, and redraws the
	// landscape grid if it is showing.
	private void showPresetDialog(final int position) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(getResources().getString(R.string.replacepresent))
				.setPositiveButton(
						getResources().getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								changeLocalPresetToNull(position);
								if (showFuntion_rlt.getVisibility() == View.VISIBLE) {
									mLandFuntionAdapter.notifyDataSetChanged();
								}
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();
	}

	// Captures a thumbnail and sends the set code 28 + 2 × position: slot 1 sends 30 and slot 5
	// sends 38. Positions outside 1 to 5 still save a thumbnail but send no command.
	private void addPreset(int position) {
		setPositionPicture(position);
		if (position == 1) {
			NativeCaller.PPPPPTZControl(strDID, 30);
		} else if (position == 2) {
			NativeCaller.PPPPPTZControl(strDID, 32);
		} else if (position == 3) {
			NativeCaller.PPPPPTZControl(strDID, 34);
		} else if (position == 4) {
			NativeCaller.PPPPPTZControl(strDID, 36);
		} else if (position == 5) {
			NativeCaller.PPPPPTZControl(strDID, 38);
		}

	}

	// Builds a full-screen popup that fits the stream type. JPEG (cameraType "0") offers qvga and
	// vga, and H264 (64 or 65) offers three sizes; the stored choice is highlighted. Any other
	// type shows nothing. All entries are routed to onClick.
	private void showResolutionPopWindow() {
		if (resolutionPopWindow == null
				|| !resolutionPopWindow.isShowing()) {
			if (cameraType.equals("0")) {
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.land_setting_jpegpicpx, null);
				TextView jpegvqvga = (TextView) view
						.findViewById(R.id.ptz_resolution_jpeg_qvga);
				TextView jpegvga = (TextView) view
						.findViewById(R.id.ptz_resolution_jpeg_vga);
				ImageView jpegvgaclose = (ImageView) view
						.findViewById(R.id.land_setting_vga_close);
				// For JPEG, any stored value other than 0 highlights vga.
				if (getPresetResolution() == 0) {
					jpegvqvga
							.setBackgroundResource(R.drawable.land_setting_resolution_select);
				} else {
					jpegvga
							.setBackgroundResource(R.drawable.land_setting_resolution_select);
				}
				jpegvqvga.setOnClickListener(this);
				jpegvga.setOnClickListener(this);
				jpegvgaclose.setOnClickListener(this);
				resolutionPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				resolutionPopWindow.showAtLocation(
						(View) findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
				resolutionPopWindow.setOutsideTouchable(true);

			} else if (cameraType.equals("64") || cameraType.equals("65")) {
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.land_setting_picpx, null);
				TextView picpxvga = (TextView) view
						.findViewById(R.id.ptz_resolution_h264_vga);
				TextView picpxmiddle = (TextView) view
						.findViewById(R.id.ptz_resolution_h264_middle);
				TextView picpxmax = (TextView) view
						.findViewById(R.id.ptz_resolution_h264_max);
				ImageView picpxclose = (ImageView) view
						.findViewById(R.id.land_setting_px_close);
				picpxmiddle.setOnClickListener(this);
				picpxmax.setOnClickListener(this);
				picpxvga.setOnClickListener(this);
				picpxclose.setOnClickListener(this);
				if (getPresetResolution() == 1) {
					picpxmax
							.setBackgroundResource(R.drawable.land_setting_resolution_select);
				} else if (getPresetResolution() == 2) {
					picpxmiddle
							.setBackgroundResource(R.drawable.land_setting_resolution_select);
				} else if (getPresetResolution() == 4) {
					picpxvga
							.setBackgroundResource(R.drawable.land_setting_resolution_select);
				}
				resolutionPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				resolutionPopWindow.showAtLocation(
						(View) findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
				resolutionPopWindow.setOutsideTouchable(true);

			}
		}
	}

	// The inner map is keyed by the did argument, the audiostart key string, and stored under the
	// current strDID.
	void addAudioRecord(String did, String did_isaudiorecord) { 
		
		if ((audiorecodlist.size() != 0)&&(audiorecodlist.containsKey(strDID))) {
			 audiorecodlist.remove(strDID); 
		}
		Map<Object, Object> value = new HashMap<Object, Object>(); 
				
		value.put(did, did_isaudiorecord);
		audiorecodlist.put(strDID, value);

	}
	// Restores bAudioRecordStart from the string "true". When the device or the key is missing,
	// the flag keeps its current value.
	void getAudioRecord() { 
		if (audiorecodlist.containsKey(strDID))
		{  Map<Object, Object> value = audiorecodlist.get(strDID);
		if ((value.containsKey(audiostart))){
			if ((value.get(audiostart)).equals("true")) {
				bAudioRecordStart = true;
			} else {
				bAudioRecordStart = false;
			}
		}
		}

	}
	void addMicrophone(String did, String did_ismicrophone) { 
		
		if ((phonelist.size() != 0)&&(phonelist.containsKey(strDID))) {
			phonelist.remove(strDID); 
	}
		Map<Object, Object> value = new HashMap<Object, Object>();
		value.put(did, did_ismicrophone);
		phonelist.put(strDID, value);
		 
	}
	// Same restore pattern for isMcriophone, using the mcriophone key.
	void getMicrophone() { 
		 if(phonelist.containsKey(strDID))
		{
		Map<Object, Object> value = phonelist.get(strDID);
		if ((value.containsKey(mcriophone))){
			if ((value.get(mcriophone)).equals("true")) {
				isMcriophone = true;
			} else {
				isMcriophone = false;
			}
		}
		 }

	}
	void addAudioStart(String did, String did_isaudiostart) { 
		
		if ((audiostartlist.size() != 0)&&(audiostartlist.containsKey(strDID))) {
			 audiostartlist.remove(strDID); 
		}
		Map<Object, Object> value = new HashMap<Object, Object>(); 
				
		value.put(did, did_isaudiostart);
		audiostartlist.put(strDID, value);

	}
	// Same restore pattern for bAudioStart, using the audio key.
	void getAudioStart() { 
	
		if (audiostartlist.containsKey(strDID))
		{
		Map<Object, Object> value = audiostartlist.get(strDID);
		if ((value.containsKey(audio))){
			if ((value.get(audio)).equals("true")) {
				bAudioStart = true;
			} else {
				bAudioStart = false;
			}
		}
		}

	}
	void addTalking(String did, String did_istalk) { 
		
		if ((talklist.size() != 0)&&(talklist.containsKey(strDID))) {
			 talklist.remove(strDID); 
		}
		Map<Object, Object> value = new HashMap<Object, Object>(); 
				
		value.put(did, did_istalk);
		talklist.put(strDID, value);

	}
	// Items of the landscape overlay grid, replaced by setLandFuntion, setLandMove or setLandSite.
	private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
	/*** 判断是否要来回的对讲 **/
	private boolean isAutoTalk = false;
	// These two flags remember an interrupted mode. Switching from talk to listening sets
	// isAutoTalk, so turning listening off brings talk back. Switching from listening to talk sets
	// isAutoListener, so ending talk resumes listening.
	private boolean isAutoListener = false;


    // Background poll that sends command 8 to currentDid once a second until isBack is true.
    // InitViewPager, setProtCameraTool and MusicDialog can each start a copy, and every copy stops
    // on the same flag.
    class Getmap3Thread implements Runnable {

        @Override
        public void run() {
            // Poll the camera's MP3 play state once a second until the dialog is closed
            while (!isBack) {
                NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?" + "cmd=2000&command=8" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
	
	/**
	 *  麦克风
	 */
	private void goMicroPhone() {

		// Three cases. While listening, it stops listening, sets isAutoListener and starts talk.
		// While talking, it stops talk and resumes listening if listening was interrupted. When
		// idle, it starts talk. isTalking is the flag goAudio sets when listening starts. Each
		// change is mirrored in the static maps, and the landscape indicator is shown only when
		// isLandOrPort is true.
		if (isTalking == false) {
			if (bAudioRecordStart == true) {
				Log.d("tag", "停止说话");
				land_caremaplay_talktip.setVisibility(View.GONE);
				if (land_talk_animaition.isRunning()) {
					land_talk_animaition.stop();
				}
				isMcriophone = false;
				bAudioRecordStart = false;

				addMicrophone(mcriophone, "false");
				addAudioRecord(audiostart, "false");
				isAutoTalk = false;
				StopTalk();
				if (isAutoListener) {
					goAudio();
				}
			} else {
				Log.d("tag", "开始说话");
				if (isLandOrPort) {
					land_caremaplay_talktip.setVisibility(View.VISIBLE);
					if (land_talk_animaition != null)
						land_talk_animaition.start();
				}

				isMcriophone = true;
				bAudioRecordStart = true;
				addMicrophone(mcriophone, "true");
				addAudioRecord(audiostart, "true");
				StartTalk();
			}
		} else {
			Log.d("tag", "停止 对讲 开始说话");
			isTalking = false;
			bAudioStart = false;
			addTalking(talk, "false");
			addAudioStart(audio, "false");
			isAutoListener = true;
			StopAudio();

			if (isLandOrPort) {
				land_caremaplay_talktip.setVisibility(View.VISIBLE);
				if (land_talk_animaition != null)
					land_talk_animaition.start();
			}
			isMcriophone = true;
			bAudioRecordStart = true;
			addMicrophone(mcriophone, "true");
			addAudioRecord(audiostart, "true");
			StartTalk();

		}
	}

	/**
	 * 设置头戴
	 */
	private void goAudio() {
		// Mirror of goMicroPhone. While talking, it stops talk, sets isAutoTalk and starts
		// listening. While listening, it stops listening and resumes talk if talk was interrupted.
		// When idle, it starts listening. Landscape and portrait each use their own indicator.
		if (isMcriophone == false) {
			if (bAudioStart == true) {
				Log.d("tag", "没有声音");
				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.GONE);
					if (land_listener_animaition.isRunning()) {
						land_listener_animaition.stop();
					}
				} else {
					v_listener_tip.setVisibility(View.GONE);
					if (v_listener_animation.isRunning()) {
						v_listener_animation.stop();
					}
				}
				isTalking = false;

				bAudioStart = false;
				addTalking(talk, "false");
				addAudioStart(audio, "false");
				isAutoListener = false;
				 StopAudio();

				if (isAutoTalk) {
					goMicroPhone();
				}
			} else {
				Log.d("tag", "有声");
				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.VISIBLE);
					if (land_listener_animaition != null)
						land_listener_animaition.start();
				} else {
					v_listener_tip.setVisibility(View.VISIBLE);
					if (v_listener_animation != null)
						v_listener_animation.start();
				}
				isTalking = true;
				bAudioStart = true;
				addTalking(talk, "true");
				addAudioStart(audio, "true");
				StartAudio();
			}
		} else {
			Log.d("tag", "停止 说话 开始对讲");
			isMcriophone = false;
			bAudioRecordStart = false;

			addMicrophone(mcriophone, "false");
			addAudioRecord(audiostart, "false");
			isAutoTalk = true;
			StopTalk();

			isTalking = true;
			bAudioStart = true;
			if (isLandOrPort) {
				land_caremaplay_listenertip.setVisibility(View.VISIBLE);
				if (land_listener_animaition != null)
					land_listener_animaition.start();
			} else {
				v_listener_tip.setVisibility(View.VISIBLE);
				if (v_listener_animation != null)
					v_listener_animation.start();
			}
			addTalking(talk, "true");
			addAudioStart(audio, "true");
			StartAudio();
		}
	}

	private void goAudio1() {

		if (ismicro == false) {
			StartAudio();
			ismicro = true;
		} else {
			StopAudio();
			ismicro = false;
		}
	}
	// Receiver for recording data, set through setVideoRecord. setVideoData and callBackH264Data
	// push into it only while isTakeVideo is true and a recorder is set.
	public interface VideoRecorder {
		public void VideoRecordData(int dwPronoteVersion, byte[] byVideoData,
				int dataLength, int videoWidth, int videoHeight);
	}

	public void setVideoRecord(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	// Logs the camera's image parameters only.
	public void setCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram, int mode) {
		Log.i("info", "did:" + did + ",resolution:" + resolution
				+ ",brightness:" + brightness + ",contrast:" + contrast
				+ ",hue:" + hue + "saturation:" + saturation + "flip:" + flip
				+ ",fram:" + fram + ",mode:" + mode);
	}

	// JPEG resolution goes out through camera control 0.
	protected void setResolution(int Resolution) {
		Log.d("info", "setResolution resolution:" + Resolution);
		NativeCaller.PPPPCameraControl(strDID, 0, Resolution);

	}

	protected void setResolutionh264(int Resolution) {
		Log.d("info", "setResolution resolution:" + Resolution);
		NativeCaller.PPPPCameraControl(strDID, 0, Resolution);

	}

	/**
	 * 收到状态返回
	 */
	public void callBack_RecordSchParams(String did, int record_sd_status,
			int sdtotal, int sdfree) {

		// Ignores reports for other devices, then passes the SD record status as the message what,
		// so sdHandler picks the text for 0, 1 or 2.
		if (did == null || strDID == null || !did.equals(strDID)) {
			return;
		}
		Message msg = new Message();
		msg.obj = did;
		msg.what = record_sd_status;
		sdHandler.sendMessage(msg);
	}

	public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr)
	{
		Log.i("info", "timeback:"  + now);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// H264 resolution goes out through camera control 16. For type 65 the value is also stored as
	// the stream value, so the next StartPPPPLivestream uses it.
	protected void setResolutionh(int Resolution) {
		Log.d("info", "setResolution resolution:" + Resolution);
		NativeCaller.PPPPCameraControl(strDID, 16, Resolution);
		if (cameraType65.equals("65")) {
			setMultiStreamValue(strDID, "" + Resolution);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	 	// The volume is sent only when the drag ends, as command 9 with param set to the progress
	 	// (0 to 30), not on every change.
	 	int progress = seekBar.getProgress();
		 Log.i("info","progress:"+progress);
	    switch (seekBar.getId()) {
		case R.id.mp3_progress: {
			NativeCaller
					.TransferMessage(currentDid,
							"trans_cmd_string.cgi?cmd=2000&command=9&param="
									+ progress + "&loginuse=" + camerauser
									+ "&loginpas=" + pwd, 1);
			mp3Bean.setVolume(String.valueOf(progress));
			break;
		}
		default:
			break;
		}// switch (seekBar.getId())
	}

	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// Only type 0 notifications for strDID are handled. The param goes to cameraStatusHandler,
		// and 11 also schedules a stream restart one second later.
		if (did.equals(strDID)) {
			if (type == 0) {
				Message msg = cameraStatusHandler.obtainMessage();
				msg.what = param;
				msg.sendToTarget();
			}
			if (type == 0 && param == 11) {
				Log.e("vst", "PPPPMsgNotify   restartstream");
				reStartStreamHandler.removeMessages(1);
				reStartStreamHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	@Override
	public void onPlayStart() {

	}

	@Override
	public void onPlayState(int what) {

	}

	/**
	 * 竖屏：功能按钮初始化
	 */
	private void setProtFuntion() {
		// CaremaDes(String name, Drawable icon)
		prot_CaremaDes = new ArrayList<CaremaDes>();
		// Four portrait actions in a fixed order. onItemClick and ProtFuntionAdapter match them by
		// their localized names, so these strings must stay distinct.
		CaremaDes desPic = new CaremaDes(
				getResources().getString(
						R.string.cameraplay_team_operate_takepicture),
				getResources().getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes desVideo = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes desTalk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes desListener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));
		prot_CaremaDes.add(desPic);
		prot_CaremaDes.add(desVideo);
		prot_CaremaDes.add(desTalk);
		prot_CaremaDes.add(desListener);

	}

	// Tool strip items: the four basic actions, the pan-tilt dialog when firmware lacks preset
	// support, and music and lamp for MP3 firmware. For MP3 firmware it also starts a
	// Getmap3Thread poll and shows the temperature text; otherwise that text is hidden.
	private void setProtCameraTool() {
		if (tool_CaremaDes != null && tool_CaremaDes.size() > 0)
			tool_CaremaDes.clear();
		tool_CaremaDes = new ArrayList<>();
		CaremaDes desPic = new CaremaDes(
				getResources().getString(
						R.string.cameraplay_team_operate_takepicture),
				getResources().getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes desVideo = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes desTalk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes desListener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));
		CaremaDes presetListener = new CaremaDes(getResources().getString(
				R.string.yuntai), getResources().getDrawable(
				R.drawable.caremaplay_prot_preset));
		CaremaDes musicListener = new CaremaDes(getResources().getString(
				R.string.mp3_control), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		CaremaDes lightListener = new CaremaDes(getResources().getString(
				R.string.mp3_light), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		tool_CaremaDes.add(desPic);
		tool_CaremaDes.add(desVideo);
		tool_CaremaDes.add(desTalk);
		tool_CaremaDes.add(desListener);
		if (!SystemVer.supportPreset(strDID, getSystemVer(strDID))) {
			tool_CaremaDes.add(presetListener);
		}
		if (SystemVer.isMP3Ver(currentDid, getSystemVer(currentDid))) {
			Log.e("vst", currentDid);
			isBack = false;
			new Thread(new Getmap3Thread()).start();
			tempValue.setVisibility(View.VISIBLE);
			tool_CaremaDes.add(musicListener);
			tool_CaremaDes.add(lightListener);
		} else {
			tempValue.setVisibility(View.GONE);
		}
	}

	/**
	 * 横屏：功能按钮初始化
	 */
	private void setLandFuntion() {
		// The four basic actions for the landscape overlay. Grid item clicks go to MyonItemClick,
		// and icon taps go to setFunImageView.
		if (mCaremaDes != null && mCaremaDes.size() > 0)
			mCaremaDes.clear();
		mCaremaDes = new ArrayList<>();
		CaremaDes desPic = new CaremaDes(
				getResources().getString(
						R.string.cameraplay_team_operate_takepicture),
				getResources().getDrawable(R.drawable.caremaplay_land_pic));
		CaremaDes desVideo = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_land_video));
		CaremaDes desTalk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_land_talk));
		CaremaDes desListener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_land_listener));
		mCaremaDes.add(desPic);
		mCaremaDes.add(desVideo);
		mCaremaDes.add(desTalk);
		mCaremaDes.add(desListener);
		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(4);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable(false);
		funGridView.setOnItemClickListener(new MyonItemClick(mCaremaDes));

	}

	// Two cruise items in two columns. Taps on their icons reach setFunImageView through
	// LandFuntionAdapter.
	private void setLandMove() {
		if (mCaremaDes != null && mCaremaDes.size() > 0)
			mCaremaDes.clear();
		mCaremaDes = new ArrayList<>();
		CaremaDes land_move = new CaremaDes(
				getResources()
						.getString(
								R.string.cameraplay_team_operate_horizontal_cruise),
				getResources().getDrawable(R.drawable.caremaplay_land_move));
		CaremaDes prot_move = new CaremaDes(
				getResources().getString(
						R.string.cameraplay_team_operate_vertical_cruise),
				getResources().getDrawable(R.drawable.caremaplay_prot_move));
		mCaremaDes.add(land_move);
		mCaremaDes.add(prot_move);
		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(2);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable(false);

	}

	// Five preset slots. The adapter is built with false so each cell shows its stored image, and
	// long press offers to clear a slot.
	private void setLandSite() {
		if (mCaremaDes != null && mCaremaDes.size() > 0)
			mCaremaDes.clear();
		mCaremaDes = new ArrayList<>();
		CaremaDes des1 = new CaremaDes(getResources().getString(R.string.get1),
				getResources().getDrawable(R.drawable.caremaplay_land_siteset));
		CaremaDes des2 = new CaremaDes(getResources().getString(R.string.get2),
				getResources().getDrawable(R.drawable.caremaplay_land_siteset));
		CaremaDes des3 = new CaremaDes(getResources().getString(R.string.get3),
				getResources().getDrawable(R.drawable.caremaplay_land_siteset));
		CaremaDes des4 = new CaremaDes(getResources().getString(R.string.get4),
				getResources().getDrawable(R.drawable.caremaplay_land_siteset));
		CaremaDes des5 = new CaremaDes(getResources().getString(R.string.get5),
				getResources().getDrawable(R.drawable.caremaplay_land_siteset));
		mCaremaDes.add(des1);
		mCaremaDes.add(des2);
		mCaremaDes.add(des3);
		mCaremaDes.add(des4);
		mCaremaDes.add(des5);
		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, false);
		funGridView.setNumColumns(5);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable(true);
		funGridView.setOnItemLongClickListener(this);

	}

	// Hides the landscape overlay and both side panels.
	private void funtionViewBgGone() {
		showFuntion_rlt.startAnimation(funtionDownAnimation);
		showFuntion_rlt.setVisibility(View.GONE);
		layout_land_right.setVisibility(View.GONE);
		layout_land_left.setVisibility(View.GONE);
	}

	// 竖屏：点击Item事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Portrait grid clicks, matched by item name: photo, record, talk or listen. The grid is
		// then redrawn so its icons and colours follow the new state.
		final CaremaDes m = prot_CaremaDes.get(position);
		if (m.getName().equals(
				getResources().getString(
						R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage(0);
		} else if (m.getName().equals(
				getResources().getString(
						R.string.cameraplay_team_operate_video))) {
			LogTools.e("prot---goTakeVideo");
			goTakeVideo();
		} else if (m.getName().equals(
				getResources()
						.getString(R.string.cameraplay_team_operate_talk))) {
			goMicroPhone();
		} else if (m.getName().equals(
				getResources().getString(
						R.string.cameraplay_team_operate_listen))) {
			goAudio();
		}
		mProtFuntionAdapter.notifyDataSetChanged();
	}

	/**
	 * 横屏：点击Item事件(长按图片，设置预置位图片)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Acts only in site mode. Grid positions 0 to 4 map to slots 1 to 5, and the clear dialog
		// is offered only for a slot that holds an image. The long press is always consumed.
		if (isSiteLongClick) {
			switch (position) {
			case 0:
				if (queraPresetBitmap(1)) {
					showPresetDialog(1);
				}
				break;
			case 1:
				if (queraPresetBitmap(2)) {
					showPresetDialog(2);
				}
				break;
			case 2:
				if (queraPresetBitmap(3)) {
					showPresetDialog(3);
				}
				break;
			case 3:
				if (queraPresetBitmap(4)) {
					showPresetDialog(4);
				}
				break;
			case 4:
				if (queraPresetBitmap(5)) {
					showPresetDialog(5);
				}
				break;
			default:
				break;
			}

		}
		return true;
	}

	// id 1 starts the alarm sound once, unless a player is already held. id 2 stops and releases
	// it. Other ids do nothing, and errors while stopping are swallowed.
	public void sensorAlarmSound(int id) {
		if (id == 1 && sensorMediaPlayer == null) {// 开启
			sensorMediaPlayer = MediaPlayer.create(this, R.raw.cutpic);
			sensorMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

						}
					});
			sensorMediaPlayer.setLooping(false);
			sensorMediaPlayer.start();
		}
		try {
			if (id == 2 && sensorMediaPlayer != null) {// 关闭
				sensorMediaPlayer.stop();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		} catch (Exception e) {
		}

	}


	// Icon taps on landscape overlay items. A preset slot with a stored image is recalled with 29
	// + 2n (slot 4 sends 37) and the overlay closes. An empty slot captures the current view and
	// redraws the grid with the overlay still open.
	private void setFunImageView(CaremaDes fun) {
		isTopBottom = false;
		if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage(0);
			funtionViewBgGone();
		} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
			goTakeVideo();
			funtionViewBgGone();
		} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
			if (land_caremaplay_listenertip.getVisibility() == View.VISIBLE)
				land_caremaplay_listenertip.setVisibility(View.GONE);

			goMicroPhone();
			funtionViewBgGone();
		} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
			if (land_caremaplay_talktip.getVisibility() == View.VISIBLE)
				land_caremaplay_talktip.setVisibility(View.GONE);
			goAudio();
			funtionViewBgGone();
		} else if (fun.getName().equals(getResources().getString(R.string.get1))  ) {
            if(queraPresetBitmap(1)){
                NativeCaller.PPPPPTZControl(strDID, 30 + 1);
                funtionViewBgGone();
            }else{
                addPreset(1);
                if(mLandFuntionAdapter != null){
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }
		} else if (fun.getName().equals(getResources().getString(R.string.get2))) {
            if(queraPresetBitmap(2)){
                NativeCaller.PPPPPTZControl(strDID, 30 + 3);
                funtionViewBgGone();
            }else{
                addPreset(2);
                if(mLandFuntionAdapter != null){
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }
		} else if (fun.getName().equals(getResources().getString(R.string.get3))) {
            if(queraPresetBitmap(3)){
                NativeCaller.PPPPPTZControl(strDID, 30 + 5);
                funtionViewBgGone();
            }else{
                addPreset(3);
                if(mLandFuntionAdapter != null){
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }

		} else if (fun.getName().equals(getResources().getString(R.string.get4))) {
            if(queraPresetBitmap(4)){
                NativeCaller.PPPPPTZControl(strDID, 30 + 7);
                funtionViewBgGone();
            }else{
                addPreset(4);
                if(mLandFuntionAdapter != null){
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }

		} else if (fun.getName().equals(getResources().getString(R.string.get5))) {
            if(queraPresetBitmap(5)){
                NativeCaller.PPPPPTZControl(strDID, 30 + 9);
                funtionViewBgGone();
            }else{
                addPreset(5);
                if(mLandFuntionAdapter != null){
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }

		} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_horizontal_cruise))) {
			goHoriTour();
			funtionViewBgGone();

		} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_vertical_cruise))) {
			goVertTour();
			funtionViewBgGone();
		}
	}

	// Firmware string cached per device in the system_firm preference file; "0" when nothing is
	// cached.
	private String getSystemVer(String did){
		SharedPreferences settings = getSharedPreferences("system_firm", 0);
		String ver = settings.getString(did, "0");
		return ver;
	}

	// Needs exactly four dot-separated fields and reads the second one as decimal. A second field
	// of 3 or 63 gives true; any other number, or a different field count, gives false. A
	// non-numeric second field throws NumberFormatException.
	private boolean getIsPreset(String did , String sysver){
		boolean result = true;
		String[] temp =	sysver.split("\\.");
		if(temp.length == 4){
			int n = Integer.parseInt(temp[1]);
			if(n == 3 || n== 0x3F){
				result = true;
			}else{
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}

	// Switches to the camera at pos in listAdapter; picking the current device only toasts.
	// Statuses 0, 1, 2, 8 and 9 stop the current stream, show progress and post the switch to
	// nextHandler, dropping any switch still pending. 5, 6 and 7 only toast. Any other status
	// toasts connecting and starts a connection through DisplayStatusUtil without switching;
	// status 3 also stops the old session first.
	public void goPlayActivity(int pos, int isAlarm) {

		Map<String, Object> mapItem = listAdapter
				.getItemContent(pos);
		OnlinePos = pos;
		LogTools.e("---" + (mapItem != null ? mapItem.get("cameraid") : null));
		if (mapItem != null) {
			if (reInputPwdDialog != null && reInputPwdDialog.isShowing()) {
				reInputPwdDialog.dismiss();
			}

			String name = (String) mapItem.get("camera_name");
			String did = (String) mapItem.get("cameraid");
			String user = (String) mapItem.get("camera_user");
			String pwd = (String) mapItem.get("camera_pwd");
			int sysver = (Integer) mapItem.get("camera_type");
			int watchNumber = (Integer) mapItem.get("camera_type_zoom");
			int status = (Integer) mapItem.get("pppp_status");

			if (!strDID.equals(did)) {
				currentDid = did;
				if (status == 2
						|| status == 0
						|| status == 1
						|| status == 8
						|| status == 9) {
					videoSurfaceView.setBackgroundColor(getResources()
							.getColor(R.color.color_black));
					startPPPPLiveHandler.sendEmptyMessage(0);
					nextHandler.removeCallbacksAndMessages(null);
					progress.setVisibility(View.VISIBLE);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("online", 1);
					b.putString("did", did);
					b.putString("name", name);
					b.putString("user", user);
					b.putString("pwd", pwd);
					b.putInt("status", status);
					msg.setData(b);
					// Even with a 1 ms delay, this message is queued behind the stop message sent
					// just above on the same main looper, so the old stream stops before the
					// switch runs.
					nextHandler.sendMessageDelayed(msg, 1);
				} else if (status == 6) {
					toastHandler.sendEmptyMessage(0);
				} else if (status == 7) {
					toastHandler.sendEmptyMessage(1);
				} else if (status == 5) {
					toastHandler.sendEmptyMessage(2);
				} else {
					
					LogTools.e("startp2p");
					toastHandler.sendEmptyMessage(4);
					if (status == 5 || status == 6 || status == 3 || status == 7) {
						NativeCaller.StopPPPP(did);
					}
					DisplayStatusUtil.connectByService(did,pwd, this);
				}
			} else {
				toastHandler.sendEmptyMessage(3);
			}
		}
	}

	// Second-precision stamp used in the .tmp frame names.
	private String getVideoDate() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = f.format(d);
		Log.d("tag", "record strDate:" + strDate);
		return strDate;
	}


	// Dismisses any preset dialog that is showing and opens a new one aligned to the bottom of the
	// screen.
	private void showPresetDialog(Context context){
		if (null != presetDialog && presetDialog.isShowing()) {
			presetDialog.dismiss();
		}

		presetDialog = new PresetDialog(context, R.style.MyDialog);
		WindowManager.LayoutParams lp = presetDialog.getWindow()
				.getAttributes();
		presetDialog.getWindow().setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		presetDialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect rect = new Rect();
		View view = presetDialog.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = dm.widthPixels;
		presetDialog.show();

	}
	// Same steps as the preset dialog; the window type is set to TYPE_TOAST on both branches.
	private void showMusicDialog(Context context) {
		if (null != musicDialog && musicDialog.isShowing()) {
			musicDialog.dismiss();
		}
		musicDialog = new MusicDialog(context, R.style.MyDialog);
		if (!MIUIUtils.isMIUI()) {
			musicDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_TOAST);
		} else {
			musicDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_TOAST);
		}
		WindowManager.LayoutParams lp = musicDialog.getWindow()
				.getAttributes();
		musicDialog.getWindow().setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		musicDialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect rect = new Rect();
		View view = musicDialog.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = dm.widthPixels;
		musicDialog.show();

	}

	// Opens a new talk dialog. Its constructor turns listening on if it is off.
	private void showTalkDialog(Context context){
		if (null != talkDialog && talkDialog.isShowing()) {
			talkDialog.dismiss();
		}

		talkDialog = new TalkDialog(context, R.style.MyDialog);
		WindowManager.LayoutParams lp = talkDialog.getWindow()
				.getAttributes();
		talkDialog.getWindow().setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		talkDialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect rect = new Rect();
		View view = talkDialog.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = dm.widthPixels;
		talkDialog.show();
	}


	
	// Writes the frame as a quality 50 JPEG to eye4/video, named with the second stamp and strDID
	// plus .tmp. Errors are logged and the stream is closed.
	synchronized private void saveVideoTmp(Bitmap bmp, int type ,int position) {
		if (bmp != null) {
			FileOutputStream fos = null;
			File div;

			try {
				div = new File(Environment.getExternalStorageDirectory(),
						"eye4/"+"video");
				
				if (!div.exists()) {
					div.mkdirs();
				}
				String p = getVideoDate() + "_" + strDID + ".tmp";
				File file = new File(div, p);
				
				fos = new FileOutputStream(file);
				if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
					fos.flush();
				}else{
					LogTools.e("bmp not-ok");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	// Shows the stored image for slot pos, plus the delete icon when deleteFlag is on. An empty
	// slot gets the default cruise image and no delete icon. A stored path whose file is gone
	// leaves the cell unchanged.
	private void updatePresetBitmap(ImageView mImageView , int pos,boolean deleteFlag,ImageView deleteView){
		String path = getPresetBitmap(pos);
		if(path != null){
			File file = new File(path);
			if(file.exists()){
				Drawable able = Drawable.createFromPath(path);
				if(able != null){
					mImageView.setBackgroundDrawable(able);
					if(deleteFlag){
						deleteView.setVisibility(View.VISIBLE);
					}else{
						deleteView.setVisibility(View.GONE);
					}
				}
			}
		}else{
			mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_videopic_cruise));
			deleteView.setVisibility(View.GONE);
		}
	}
	
	
	// Sets three icons and three text colours in a single call.
	private void setBgShow(ImageView imageView1,int id1,ImageView imageView2,int id2,
			ImageView imageView3,int id3,TextView textView1,int color1,TextView textView2,int color2,TextView textView3,int color3){
		imageView1.setImageResource(id1);
		imageView2.setImageResource(id2);
		imageView3.setImageResource(id3);
		textView1.setTextColor(color1);
		textView2.setTextColor(color2);
		textView3.setTextColor(color3);
	}

	// Closes the talk dialog when the recorder reports that it has no data.
	@Override
	public void AudioNoData() {
		if (null != talkDialog && talkDialog.isShowing()) {
			talkDialog.dismiss();
		}
	}

	@Override
	public void babyCallInterface(String uid, String cgi) {
		// Handles a baby-monitor reply for strDID, comparing ids case-insensitively after removing
		// quotes. Temperature, humidity, power and charge are pulled from the cgi text, stored in
		// mp3Bean and handed to mp3statusHandler. Replies for other devices only clear isBayback.
		if (strDID.equalsIgnoreCase(uid.replaceAll("\"", ""))) {
			String current_temp = MyStringUtils.spitValue(cgi, "current_temp=");
			String current_rh = MyStringUtils.spitValue(cgi, "current_rh=");
			String current_power = MyStringUtils.spitValue(cgi,
					"current_power=");
			String current_charge = MyStringUtils.spitValue(cgi,
					"current_charge=");
			mp3Bean.setCurrent_temp(current_temp);
			mp3Bean.setCurrent_rh(current_rh);
			mp3Bean.setCurrent_power(current_power);
			mp3Bean.setCurrent_charge(current_charge);
			Message msg = mp3statusHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("current_temp", mp3Bean.getCurrent_temp());
			b.putString("current_rh", mp3Bean.getCurrent_rh());
			b.putString("current_power", mp3Bean.getCurrent_power());
			b.putString("current_charge", mp3Bean.getCurrent_charge());
			msg.setData(b);
			mp3statusHandler.sendMessage(msg);
		} else {
			isBayback = false;
		}

	}


	// Tool strip clicks, matched by item name. Talk opens TalkDialog instead of toggling, pan-tilt
	// opens PresetDialog with delete mode off, music opens MusicDialog, and lamp sends command 6
	// or 7 based on the cached isOpen.
	private class CameraToolonItemClick implements AdapterView.OnItemClickListener {
		private List<CaremaDes>  m_CaremaDes;
		public CameraToolonItemClick(List<CaremaDes> caremaDes) {
			m_CaremaDes= caremaDes;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			CaremaDes fun = m_CaremaDes.get(position);
			if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
				takePictureHandler.sendEmptyMessage(0);
			}else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))) {
				goTakeVideo();
			} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
				showTalkDialog(ICameraPlayActivity.this);
			} else if (fun.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
				goAudio();
			} else if (fun.getName().equals(getResources().getString(R.string.yuntai))) {
				deleteFlag = false;
				showPresetDialog(ICameraPlayActivity.this);
			} else if (fun.getName().equals(getResources().getString(R.string.mp3_control))) {
				showMusicDialog(ICameraPlayActivity.this);
			} else if (fun.getName().equals(getResources().getString(R.string.mp3_light))) {
				if (!isOpen) {
					NativeCaller
							.TransferMessage(
									currentDid,
									"trans_cmd_string.cgi?cmd=2000&command="
											+ 0x06 + "&loginuse="+camerauser+"&loginpas=" + pwd,
									1);
					mp3Bean.setNightLight("1");
				} else {
					NativeCaller
							.TransferMessage(
									currentDid,
									"trans_cmd_string.cgi?cmd=2000&command="
											+ 0x07 + "&loginuse="+camerauser+"&loginpas=" + pwd,
									1);
					mp3Bean.setNightLight("0");
				}
			}
		}

	}

	// Tool strip adapter with view holder reuse. The lamp item's icon follows isOpen each time the
	// strip is redrawn; every other item uses its own drawable.
	public class CameraToolViewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();

		public CameraToolViewAdapter(Context context, List<CaremaDes> caremaDes) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mCaremaDes = caremaDes;
		}

		@Override
		public int getCount() {
			return mCaremaDes.size();
		}

		@Override
		public Object getItem(int position) {
			return mCaremaDes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_cameratool_item, parent, false);
				viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
				viewHolder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(mCaremaDes.get(position).getName().equals(getString(R.string.mp3_light))){
				if(isOpen){
					viewHolder.mImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.mp3_light_on));
				}else{
					viewHolder.mImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.mp3_light_off));
				}
			}else{
				viewHolder.mImg.setBackgroundDrawable(mCaremaDes.get(position)
						.getBg());
			}
			
			viewHolder.mText.setText(mCaremaDes.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
			TextView mText;
		}
	}
    private Dialog musicDialog;
    private Dialog talkDialog;
    int type;


    // Bottom sheet with five preset cells, cruise buttons and an edit toggle. Tapping a cell
    // recalls a stored slot (codes 31 to 39 for slots 1 to 5) or captures the current view into an
    // empty one. The edit button is shown only while at least one slot is stored.
    public class PresetDialog extends Dialog {

        private Context ctxt;
        private GridView preserView;
        private ImageView vertical_iv, horizontal_iv, cruise_iv;
        private TextView vertical_tv, horizontal_tv, cruise_tv;
        private FrameLayout vertical_frame, horizontal_frame, cruise_frame;
        private TextView edit_delete;
        private TextView cancel;

        private FinePresetAdapter mFinePresetAdapter;

        public PresetDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_presetview);

            preserView = (GridView) findViewById(R.id.preset_view);
            mFinePresetAdapter = new FinePresetAdapter(ICameraPlayActivity.this, this);
            preserView.setAdapter(mFinePresetAdapter);
            preserView.setNumColumns(5);

            preserView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (queraPresetBitmap(position + 1)) { // 当前位置已经装载预置位

                        // go to preset points 1 to 5
                        if (position == 0)
                            NativeCaller.PPPPPTZControl(strDID, 31);

                        else if (position == 1)
                            NativeCaller.PPPPPTZControl(strDID, 33);
                        else if (position == 2)
                            NativeCaller.PPPPPTZControl(strDID, 35);
                        else if (position == 3)
                            NativeCaller.PPPPPTZControl(strDID, 37);
                        else if (position == 4)
                            NativeCaller.PPPPPTZControl(strDID, 39);
                    } else {
                        addPreset(position + 1);
                    }

                    // The edit button is checked again after every tap, because a capture may have
                    // filled the first slot.
                    if (!hasPresetBitmap())
                        edit_delete.setVisibility(View.GONE);
                    else
                        edit_delete.setVisibility(View.VISIBLE);

                    deleteFlag = false;
                    if (mFinePresetAdapter != null)
                        mFinePresetAdapter.notifyDataSetChanged();
                }
            });

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (presetDialog != null && presetDialog.isShowing()) {
                        presetDialog.dismiss();
                    }
                }
            });

            vertical_iv = (ImageView) findViewById(R.id.vertical_iv);
            horizontal_iv = (ImageView) findViewById(R.id.horizontal_iv);
            cruise_iv = (ImageView) findViewById(R.id.cruise_iv);

            vertical_tv = (TextView) findViewById(R.id.vertical_tv);
            horizontal_tv = (TextView) findViewById(R.id.horizontal_tv);
            cruise_tv = (TextView) findViewById(R.id.cruise_tv);

            vertical_frame = (FrameLayout) findViewById(R.id.vertical_frame);
            vertical_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    goVertTour();
                }
            });

            horizontal_frame = (FrameLayout) findViewById(R.id.horizontal_frame);
            horizontal_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    goHoriTour();
                }
            });

            cruise_frame = (FrameLayout) findViewById(R.id.cruise_frame);
            cruise_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Same cruise toggle as the landscape preset button, sharing the same flag and
                    // counter.
                    if (!isStartPresetCruise) {

                        if(cruiseCount!=0){
                            cruiseCount=0;
                        }
                        isStartPresetCruise = true;
                        presetHandler.postDelayed(cruiseRunnable, 500);
                    } else {
                        isStartPresetCruise = false;
                    }
                    if (land_movetip.getVisibility() == View.VISIBLE) {
                        land_movetip.setVisibility(View.GONE);
                    }

                    if (prot_movetip.getVisibility() == View.VISIBLE) {
                        prot_movetip.setVisibility(View.GONE);
                    }
                }
            });

            edit_delete = (TextView) findViewById(R.id.edit_delete);
            if (!hasPresetBitmap())
                edit_delete.setVisibility(View.GONE);
            else
                edit_delete.setVisibility(View.VISIBLE);
            edit_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (!deleteFlag) {

                        deleteFlag = true;
                    } else {
                        deleteFlag = false;
                    }

                    if (mFinePresetAdapter != null) {
                        mFinePresetAdapter.notifyDataSetChanged();
                    }
                }
            });

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }
    }

    // Always five cells, for slots 1 to 5. A cell's delete icon clears its slot, redraws the
    // landscape grid if the overlay is showing, and hides the dialog's edit button once no slot is
    // left.
    public class FinePresetAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private PresetDialog presetDialog;

        public FinePresetAdapter(Context context,PresetDialog presetDialog) {
            mContext = context;
            this.presetDialog=presetDialog;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.v_preset_item, parent, false);

                viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);

                viewHolder.ic_delete = (ImageView) convertView.findViewById(R.id.ic_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            updatePresetBitmap(viewHolder.mImg, position + 1, deleteFlag, viewHolder.ic_delete);
            viewHolder.ic_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    changeLocalPresetToNull(position + 1);

                    if (showFuntion_rlt.getVisibility() == View.VISIBLE) {
                        mLandFuntionAdapter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();


                    if (!hasPresetBitmap())
                        presetDialog.edit_delete.setVisibility(View.GONE);
                    else
                        presetDialog.edit_delete.setVisibility(View.VISIBLE);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView mImg;
            ImageView ic_delete;
        }
    }



    // Push-to-talk sheet, and creating it turns listening on. A press calls goAudio then
    // goMicroPhone, so listening stops and talk starts. A release, while the animation runs, calls
    // goMicroPhone then goAudio, so talk stops and listening starts again. Cancel calls goAudio,
    // which turns listening off when it is on.
    public class TalkDialog extends Dialog {
        private Context ctxt;
        private TextView cancel;
        private AnimationDrawable _animaition;

        public TalkDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
            if (!bAudioStart) {
                goAudio();
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_talk_view);

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goAudio();
                    if (talkDialog != null && talkDialog.isShowing()) {
                        talkDialog.dismiss();
                    }
                }
            });

            ImageView tView = (ImageView) findViewById(R.id.taling);
            tView.setBackgroundResource(R.drawable.v_talk_ainm);
            tView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            _animaition.start();
                            goAudio();
                            goMicroPhone();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (_animaition.isRunning()) {
                                _animaition.stop();
                                goMicroPhone();
                                _animaition.start();
                                _animaition.stop();
                                goAudio();
                            }
                            break;
                    }

                    return true;
                }
            });
            // The drawable is taken after the touch listener is set but before any touch can
            // arrive, so the listener always finds it.
            _animaition = (AnimationDrawable) tView.getBackground();
            _animaition.setOneShot(false);

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }

    }

    // MP3 controls sheet. It registers itself as the static update hook, starts another status
    // poll, and points the activity's mp3 button and seek bar fields at its own views, so onClick
    // and mp3statusHandler act on the dialog from then on.
    public class MusicDialog extends Dialog implements UpdateMp3Interface {
        private Context ctxt;
        private GridView preserView;
        private TextView cancel;

        private FinePresetAdapter mFinePresetAdapter;

        public MusicDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.play_camera_dialog_mp3);
            setupdateMp3Interface(this);
            isBack = false;

            new Thread(new Getmap3Thread()).start();

            mp3play_pause = (ImageView) findViewById(R.id.mp3_play_pause);
            mp3previous = (ImageView) findViewById(R.id.mp3_previous);
            mp3next = (ImageView) findViewById(R.id.mp3_next);
            mp3_seekBar = (SeekBar) findViewById(R.id.mp3_progress);
            mp3_seekBar.setOnSeekBarChangeListener(ICameraPlayActivity.this);
            mp3_seekBar.setMax(30);


            mp3play_pause.setOnClickListener(ICameraPlayActivity.this);
            mp3previous.setOnClickListener(ICameraPlayActivity.this);
            mp3next.setOnClickListener(ICameraPlayActivity.this);

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.dismiss();
                    }
                }


            });

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }

        /**
         * isPlay 1 shows the playing icon; seek is the volume on the 0 to 30 scale.
         */
        @Override
        public void refrash(int isPlay, int seek) {

            LogTools.e("seek" + seek+isPlay);
            if (isPlay == 1) {
                mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
            } else {
                mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
            }
            mp3_seekBar.setProgress(seek);
        }
    }


    // Opens the environment detail screen with the device mac for Zigbee_Environment items, and
    // the control detail screen with the list position and type for all other items. Both screens
    // also get did and pwd.
    private class RZIDeviceonItemClick implements OnItemClickListener {

        public RZIDeviceonItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {

            if (RziInfraredDeviceList.get(position).type.equals("Zigbee_Environment")) {
                Intent intent = new Intent(ICameraPlayActivity.this,
                        EnvironmentDetailsActivity.class);
                intent.putExtra("did",strDID);
                intent.putExtra("pwd",pwd);
                intent.putExtra("mac", RziInfraredDeviceList.get(position).getdeviceMac());
                startActivity(intent);
            }else{
                Intent intent = new Intent(ICameraPlayActivity.this,
                        DeviceControlDetailsActivity.class);
                intent.putExtra("did",strDID);
                intent.putExtra("pwd",pwd);
                intent.putExtra("pos", position);
                intent.putExtra("type", RziInfraredDeviceList.get(position).type);
                startActivity(intent);
            }
        }

    }
	/*
	 * protruate UI control
	 */
	private AnimationDrawable prot_listener_animaition;
	private AnimationDrawable prot_talk_animaition;

	// Landscape overlay item clicks, mapped the same way as setFunImageView, except that talk and
	// listen do not hide the other indicator first.
	private class MyonItemClick implements AdapterView.OnItemClickListener{
		private List<CaremaDes> m_CaremaDes=new ArrayList<CaremaDes>();
		public MyonItemClick(List<CaremaDes> mCaremaDes) {
			m_CaremaDes=mCaremaDes;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isTopBottom=false;
			CaremaDes m=m_CaremaDes.get(position);
			if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))){
				takePictureHandler.sendEmptyMessage(0);
				funtionViewBgGone();
			}else if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_video))){
				goTakeVideo();
				funtionViewBgGone();
			}else if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_talk))){
				goMicroPhone();
				funtionViewBgGone();
			}else if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_listen))){
				goAudio();
				funtionViewBgGone();
			}else if(m.getName().equals(getResources().getString(R.string.get1))){
				if (queraPresetBitmap(1)) {
					NativeCaller.PPPPPTZControl(strDID, 31);
					funtionViewBgGone();
				} else {
					addPreset(1);
					if(mLandFuntionAdapter!=null){
						mLandFuntionAdapter.notifyDataSetChanged();
					}
				}
			}else if(m.getName().equals(getResources().getString(R.string.get2))){
				if (queraPresetBitmap(2)) {
					NativeCaller.PPPPPTZControl(strDID, 33);
					funtionViewBgGone();
				} else {
					addPreset(2);
					if(mLandFuntionAdapter!=null){
						mLandFuntionAdapter.notifyDataSetChanged();
					}
				}
			}else if(m.getName().equals(getResources().getString(R.string.get3))){
				if (queraPresetBitmap(3)) {
					NativeCaller.PPPPPTZControl(strDID, 35);
					funtionViewBgGone();
				} else {
					addPreset(3);
					if(mLandFuntionAdapter!=null){
						mLandFuntionAdapter.notifyDataSetChanged();
					}
				}
			}else if(m.getName().equals(getResources().getString(R.string.get4))){
				if (queraPresetBitmap(4)) {
					NativeCaller.PPPPPTZControl(strDID, 37);
					funtionViewBgGone();
				} else {
					addPreset(4);
					if(mLandFuntionAdapter!=null){
						mLandFuntionAdapter.notifyDataSetChanged();
					}
				}
			}else if(m.getName().equals(getResources().getString(R.string.get5))){
				if (queraPresetBitmap(5)) {
					NativeCaller.PPPPPTZControl(strDID, 39);
					funtionViewBgGone();
				} else {
					addPreset(5);
					if(mLandFuntionAdapter!=null){
						mLandFuntionAdapter.notifyDataSetChanged();
					}
				}
			}else if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_horizontal_cruise))){
				goHoriTour();
				funtionViewBgGone();
			}else if(m.getName().equals(getResources().getString(R.string.cameraplay_team_operate_vertical_cruise))){
				goVertTour();
				funtionViewBgGone();
			}			
		}		
	}

	// Portrait action grid that reflects live state. Record shows a blinking dot and the highlight
	// colour while recording. Talk and listen switch to a looping animation while active and show
	// the item's own icon otherwise. Exceptions from the animation casts are swallowed.
	class ProtFuntionAdapter extends BaseAdapter{
		private List<CaremaDes> list;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public ProtFuntionAdapter(Context con,List<CaremaDes> list){
			this.list=list;
			inflater=LayoutInflater.from(con);
		}	
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.prot_funtion_listitem, null);
				holder=new ViewHolder();
				holder.num=(TextView) convertView.findViewById(R.id.p_name);
				holder.pic=(ImageView) convertView.findViewById(R.id.p_icon);
				holder.point=(ImageView) convertView.findViewById(R.id.p_point);
				convertView.setTag(holder);
			}else{	
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_takepicture))){
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
				holder.num.setTextColor(getResources().getColor(R.color.color_huise));
			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_video))){
				if(isTakeVideo){
					Log.d("tag", "停止录像");
					holder.point.setVisibility(View.VISIBLE);
					AlphaAnimation pointAnimation=new AlphaAnimation(0.1f, 1.1f);
					pointAnimation.setDuration(1000);
					pointAnimation.setRepeatCount(Animation.INFINITE);
					holder.point.setAnimation(pointAnimation);			
					holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
				}else{
					holder.point.setVisibility(View.GONE);	
					holder.point.clearAnimation();		
					holder.num.setTextColor(getResources().getColor(R.color.color_huise));	
				}			
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_talk))){
				try{
					holder.pic.setBackgroundResource(R.drawable.port_talk_nomel);
					// The talk animation is used only while not listening; while listening, the
					// item shows its still icon in the normal colour.
					if(!isTalking){
						holder.pic.setBackgroundResource(R.drawable.prot_talk_list);
						prot_talk_animaition=(AnimationDrawable) holder.pic.getBackground();
						prot_talk_animaition.setOneShot(false);
						if(bAudioRecordStart){
							Log.d("tag", "停止说话");
							prot_talk_animaition.start();
							holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));						
						}else{	
							Log.d("tag", "开始说话");
							if(prot_talk_animaition.isRunning()){
								prot_talk_animaition.stop();							
							}					
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));	
						}				
					}else{
						if(prot_talk_animaition.isRunning()){
							prot_talk_animaition.stop();							
						}
						holder.pic.setBackgroundDrawable(list.get(position).getBg());
						holder.num.setTextColor(getResources().getColor(R.color.color_huise));	
					}
				}catch(Exception ex){
				}
			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_listen))){
				try{
					holder.pic.setBackgroundResource(R.drawable.port_listener_nomel);
					if(!isMcriophone){
						holder.pic.setBackgroundResource(R.drawable.prot_listener_list);
						prot_listener_animaition=(AnimationDrawable) holder.pic.getBackground();
						prot_listener_animaition.setOneShot(false);
						if(bAudioStart){
							prot_listener_animaition.start();
							holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));						
						}else{		
							if(prot_listener_animaition.isRunning()){
								prot_listener_animaition.stop();							
							}					
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));	
						}				
					}else{
						if(prot_listener_animaition.isRunning()){
							prot_listener_animaition.stop();							
						}
						holder.pic.setBackgroundDrawable(list.get(position).getBg());
						holder.num.setTextColor(getResources().getColor(R.color.color_huise));	
					}
				}catch(Exception ex){
				}
			}
			return convertView;
		}
		private class ViewHolder{
			TextView num;
			ImageView pic;
			ImageView point;
		}
	}

	// Landscape overlay grid whose icons also take clicks and route them to setFunImageView. With
	// isBitmap false, as in site mode, each cell's icon is replaced by the slot's stored image
	// when the file exists.
	class LandFuntionAdapter extends BaseAdapter{
		private List<CaremaDes> list;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private boolean isUpdateBitmap;

		public LandFuntionAdapter(Context con,List<CaremaDes> list,boolean isBitmap){
			this.list=list;
			inflater=LayoutInflater.from(con);
			isUpdateBitmap=isBitmap;
		}	
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.land_funtion_listitem, null);
				holder=new ViewHolder();
				holder.num=(TextView) convertView.findViewById(R.id.funtion_name);
				holder.pic=(ImageView) convertView.findViewById(R.id.funtion_icon);
				convertView.setTag(holder);
			}else{	
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			holder.pic.setBackgroundDrawable(list.get(position).getBg());
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFunImageView(list.get(position));
				}
			});
			holder.pic.setLongClickable(true);
			if(!isUpdateBitmap){
				updateSiteBitmap(holder.pic,position+1);
			}
			return convertView;
		}
		/**
		 * 更新预制位图片
		 */
		private void updateSiteBitmap(ImageView image,int pos) {
			String path = getPresetBitmap(pos);
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					Drawable able = Drawable.createFromPath(path);
					if (able != null) {
						image.setBackgroundDrawable(able);
					}
				}
			}
		}
		private class ViewHolder{
			TextView num;
			ImageView pic;		
		}
	}

	// Submit action of the wrong-password dialog. A non-empty trimmed password is broadcast to
	// this app's own package with option 5, using the same did as both old and new id; it is kept
	// in pwd and the dialog closes. An empty entry shows a toast and leaves the dialog open.
	class DialogOnclick implements View.OnClickListener {
		String did;
		String name;
		String user;
		Dialog log;
		public DialogOnclick(String did, String name, String user, Dialog mdialog) {
			this.did = did;
			this.name = name;
			this.user = user;
			log = mdialog;
		}
		@Override
		public void onClick(View v) {
			EditText et_pwd = (EditText) log.findViewById(R.id.et_edit_pwd);
			String newpwd = et_pwd.getText().toString().trim();
			Log.d("info", "dialog did:" + did + " user:" + user);
			if ((newpwd.length() != 0) && (newpwd != null)
					&& (!newpwd.equals(""))) {
				Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_name", name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", user);
				intent.putExtra("camera_pwd", newpwd);
				intent.putExtra("camera_old_id", did);
				intent.putExtra("camera_option", 5);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				pwd = newpwd;
				if (log.isShowing()) {
					log.dismiss();
				}
			} else {
				Toast.makeText(ICameraPlayActivity.this,getResources().getString(R.string.pwdempty),1000).show();
			}
		}
	} 
	// Moves the pager to the page index given at construction.
	private class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		public MyOnClickListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);  
		}
	}
	// Polls the baby-monitor readings with cmd=2001 every 10 s, for the device captured at
	// construction, until isBayback is set. babyCallInterface parses readings that arrive for
	// strDID.
	class GetBabyThread implements Runnable{
		String currentDid;
		GetBabyThread(String currentDid){
			this.currentDid=currentDid;
		}
		@Override
		public void run() {
			while(!isBayback){
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+camerauser+"&loginpas="+pwd,1);	
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}		
	}
}
