package vstc.AVUSA.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.HashMap;
import java.util.Map;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity 
									implements View.OnClickListener,
											   GestureDetector.OnGestureListener,
											   View.OnTouchListener,
											   CustomAudioRecorder.AudioRecordResult,
											   SeekBar.OnSeekBarChangeListener,
												GLFrameSurfaceListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface {

	public static Map<String, Map<Object, Object>> talklist = new HashMap<String, Map<Object, Object>>(); 
	public static Map<String, Map<Object, Object>> audiostartlist = new HashMap<String, Map<Object, Object>>();  
	public static Map<String, Map<Object, Object>> phonelist = new HashMap<String, Map<Object, Object>>(); 
	public static Map<String, Map<Object, Object>> audiorecodlist = new HashMap<String, Map<Object, Object>>(); 

	private RelativeLayout showFuntion_rlt;
	private RelativeLayout video_botton;
	private RelativeLayout llt_video_tip;
	private Animation showAnim;
	private Animation funtionUpAnimation;
	private Animation flashAnimation;
	 
	private RelativeLayout layout_land_left;
	private RelativeLayout layout_land_right;
	private ImageView imgdownright;
	private ImageView imgupright;
	private ImageView imgdownleft;
	private ImageView imgupleft;

	private RelativeLayout land_move_tip_llt;
	private ImageView iv_land_move;
	private ImageView iv_land_site;
	private RelativeLayout close_llt;

	private RelativeLayout land_funtiontop;
	private RelativeLayout land_funtionbottom;

	private GLFrameRenderer mGLFRenderer;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector gd = new GestureDetector(this);
	 
	private LandFuntionAdapter mLandFuntionAdapter;

	private String strDID = null;
	private boolean isSiteLongClick = false;
	private boolean isControlPTZ;
	private PopupWindow resolutionPopWindow;
	private ImageView takevide_circle_botton_l;
	private ImageView v_listener_tip;
	private AnimationDrawable v_listener_animation;

	private boolean isMcriophone;
	private boolean bAudioStart;
	private boolean bAudioRecordStart;
	public String audio;
	public String mcriophone;
	public String audiostart;

		// The numeric arguments of PPPPPTZControl are the camera's PTZ command codes
		public void move2UpRight() {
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


	private boolean isShowingTop = false;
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

	private boolean isMutiPoint = false;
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
	private boolean isUpDown = false;
	private boolean isLeftRight = false;
	private String cameraType = "0";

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

	private void StartAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			 audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
		}
	}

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
	
	private CustomAudioRecorder customAudioRecorder = null;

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

	private void releaseTalk() {
		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
			Log.i("info", "releaseTalk");
		}
	}
	
	private boolean isTakeVideo = false;
	private int type_zoom;
	private boolean isCanTouch = false;

	private boolean isTopBottom = false;
	@Override
	public void AudioRecordData(byte[] data, int len) {
		if (bAudioRecordStart) {
			 if(len>0){ 
					NativeCaller.PPPPTalkAudioData(strDID, data, len);
			}
		}

	}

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
						findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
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
						findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
				resolutionPopWindow.setOutsideTouchable(true);

			}
		}
	}

	void addAudioRecord(String did, String did_isaudiorecord) { 
		
		if ((audiorecodlist.size() != 0)&&(audiorecodlist.containsKey(strDID))) {
			 audiorecodlist.remove(strDID); 
		}
		Map<Object, Object> value = new HashMap<Object, Object>(); 
				
		value.put(did, did_isaudiorecord);
		audiorecodlist.put(strDID, value);

	}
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

	private CustomBuffer AudioBuffer;
	private AudioPlayer audioPlayer;

    MediaPlayer sensorMediaPlayer;

}
