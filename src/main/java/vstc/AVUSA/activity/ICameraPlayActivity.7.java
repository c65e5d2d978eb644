package vstc.AVUSA.activity;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.List;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, CustomAudioRecorder.AudioRecordResult,
		SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface  {

	private String cameraType65 = "0";
	private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
	private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();
	private List<CaremaDes> tool_CaremaDes = new ArrayList<CaremaDes>();
	private boolean isLandOrPort;

	private boolean isBack = false;

	private boolean isSiteLongClick = false;
	/*** 判断是否要来回的对讲 **/
	private boolean isAutoTalk = false;
	private boolean isAutoListener = false;

	/*** did **/
	private String strDID = null;
	private String currentDid = null;
	private String pwd = null;
	private String camerauser = null;

	private TextView tempValue;
	/*** 屏幕竖屏：功能按钮界面 **/
	ProtFuntionAdapter mProtFuntionAdapter;
	/*** 屏幕横屏：功能按钮界面 **/
	private LandFuntionAdapter mLandFuntionAdapter;
	private GridView funGridView;
	private RelativeLayout showFuntion_rlt;
	private RelativeLayout layout_land_left;// 横屏：功能菜单
	private RelativeLayout layout_land_right;// 横屏：速度、清晰度、视频质量设置、镜头翻转、音频播放等

	/*** 对讲 **/
	public String talk;
	private boolean isTalking;// 监听
	public String audio;// 监听
	public String mcriophone;// 麦克风
	private boolean isMcriophone;// 麦克风
	private boolean ismicro;
	public String audiostart;// 录音
	private boolean bAudioStart;// 监听

	private boolean bAudioRecordStart;// 录音
	/*** 竖屏：监听动画效果 **/
	private AnimationDrawable v_listener_animation;
	private ImageView v_listener_tip;
	private ImageView land_caremaplay_listenertip;
	private ImageView land_caremaplay_talktip;
	/** 视频录制 **/
	public VideoRecorder videoRecorder;
	/*** 显示、隐藏功能菜单动画 **/
	private Animation funtionDownAnimation;
	/*** 屏幕横屏：耳机、对讲、麦克动画效果 ***/
	private AnimationDrawable land_talk_animaition;
	private AnimationDrawable land_listener_animaition;
	private MP3ValueBean mp3Bean;

	Handler sdHandler;
	private Handler reStartStreamHandler;
	public Handler cameraStatusHandler;

	class Getmap3Thread implements Runnable {
		public void run() {
			while (!isBack) {
				NativeCaller.TransferMessage(currentDid,
						"trans_cmd_string.cgi?cmd=2000&command=8&loginuse="
								+ camerauser + "&loginpas=" + pwd, 1);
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

	public interface VideoRecorder {
		public void VideoRecordData(int datalen, byte[] data, int width,
				int height, int parm5);
	}

	public void setVideoRecord(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	public void setCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram, int mode) {
		Log.i("info", "did:" + did + ",resolution:" + resolution
				+ ",brightness:" + brightness + ",contrast:" + contrast
				+ ",hue:" + hue + "saturation:" + saturation + "flip:" + flip
				+ ",fram:" + fram + ",mode:" + mode);
	}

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

	protected void setResolutionh(int Resolution) {
		Log.d("info", "setResolution resolution:" + Resolution);
		NativeCaller.PPPPCameraControl(strDID, 16, Resolution);
		if (cameraType65.equals("65")) {
			setMultiStreamValue(strDID, "" + Resolution);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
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

	MediaPlayer sensorMediaPlayer;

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

}
