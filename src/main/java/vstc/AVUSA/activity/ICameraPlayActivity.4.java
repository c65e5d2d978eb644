package vstc.AVUSA.activity;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.AVUSA.adapter.CameraSeeListViewAdapter;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.data.SharedFlowData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.ShakeListener;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener,
		View.OnTouchListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
		GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		BridgeService.BabyCallInterface {

	private GridView cameralist_GridView;
	private RelativeLayout close_llt;
	private Chronometer cm_jishi;
	private boolean fourFlag;
	private Animation funtionUpAnimation;
	private RelativeLayout land_funtionbottom;
	private RelativeLayout land_funtiontop;
	private RelativeLayout land_move_tip_llt;
	private ImageView land_movetip;
	private RelativeLayout llt_video_tip;
	private BridgeService mBridgeService;
	ProtFuntionAdapter mProtFuntionAdapter;
	private MP3ValueBean mp3Bean;
	private AnimationDrawable mp3_gif;
	private ImageView mp3_moveImage;
	private SeekBar mp3_seekBar;
	private ImageView mp3next;
	private ImageView mp3play_pause;
	private ImageView mp3previous;
	private View prot_control_view;
	private GridView prot_funGridView;
	private ImageView prot_movetip;
	private RelativeLayout showFuntion_rlt;
	private ImageView takevide_circle_botton_l;
	private ImageView tamp;
	private TextView tv_play_set_land_camera_type;
	private View viewmp3;
	private View viewsee;
	private boolean isTakeVideo = false;
	private long videotime = 0L;
	private int netType = -1;
	private List<CaremaDes> prot_CaremaDes = new ArrayList<>();
	private boolean isplay_mp3 = false;
	private boolean isOpen = false;
	private boolean isBack = false;
	private boolean isTopBottom = false;
	private boolean isSiteLongClick = false;
	public CameraSeeListViewAdapter listAdapter = null;
	public ArrayList<Map<String, Object>> listItems = new ArrayList<>();
	private ShakeListener mShakeListener = null;
	private boolean hasSeeCameraList = false;
	private Handler presetHandler = new Handler();
	private boolean isStartPresetCruise = false;
	private int cruiseCount = 0;
	private String strDID = null;
	private String currentDid = null;
	private String pwd = null;
	private String camerauser = null;
	private boolean isLeftRight = false;
	private boolean isUpDown = false;
	public float currentFlow = 0.0F;
	public float countFlow = 0.0F;
	public float monthFlow = 0.0F;
	private boolean isControlPTZ;
	private PopupWindow resolutionPopWindow;
	private boolean isTalking;
	private boolean isMcriophone;
	Handler sdHandler;
	private Handler updateSpeedHandler;
	Runnable runtime;
	private Handler takeVideoTmpHandler;

	private int wh;// 像素 宽X
	private int hei;//高Y

	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	private String cameraType = "0";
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

	private void getCameraParams(String did) {
		NativeCaller.PPPPGetSystemParams(did, 2);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}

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
			NativeCaller.TransferMessage(currentDid,
					"trans_cmd_string.cgi?cmd=2000&command=3" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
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
		if (isTakeVideo) {
			ToastUtils.showToast(this, R.string.ptz_takevideo_end);
			Log.d("tag", "\u505c\u6b62\u5f55\u50cf");
			isTakeVideo = false;
			NativeCaller.RecordLocal(strDID, "", 0);
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		}
	}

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
		isBack = true;
		if (mShakeListener != null) {

			mShakeListener.stop();
		}
		timeHandler.removeMessages(0);
		StopAudio();
		StopTalk();
		releaseTalk();
		stopTakevideo();
		float flowsize = (float) (((float) currentFlow) / 1024.0 / 1024.0);
	
		if (netType == 1) {// wifi
			SharedFlowData.setSharedPreferencewifiFlowData((float) (countFlow+flowsize) , getApplicationContext());
			SharedFlowData.setSharedPreferencewifiMonthFlowData((float) (monthFlow+flowsize) , getApplicationContext());
		} else {// 3g
			SharedFlowData.setSharedPreference3gFlowData((float) (countFlow+flowsize) , getApplicationContext());
			SharedFlowData.setSharedPreference3gMonthFlowData((float) (monthFlow+flowsize) , getApplicationContext());
		}
		mBridgeService.unbindSetNull("CameraPlayActivity");
		unbindService(mConn);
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
}
