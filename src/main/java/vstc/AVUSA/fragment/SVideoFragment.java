/*
 * Shows a camera's live picture on a settings page and lets the user change its image options:
 * night vision, indoor or outdoor mode, mirroring, brightness, contrast and up to five preset
 * watch positions. onCreateView finds the views, binds BridgeService, reads cached per-device
 * settings from SharedPreferences and sends parameter and preset queries to the device. Once the
 * service connects, the fragment registers as its CameraSettingDao and starts the live stream.
 * Frames then arrive in setVideoData, and parameter, P2P-status and preset replies arrive in the
 * callback methods. Those callbacks hand their data to Handlers, so every view change runs on the
 * thread that created the fragment.
 */
package vstc.AVUSA.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;

import java.io.File;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.CameraparamsInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;
import vstc2.nativecaller.dao.CameraSettingDao;

/**
 * Implements four callback interfaces so that BridgeService can deliver video frames, camera
 * parameters, P2P status and preset replies to this one object.
 */
public class SVideoFragment extends BaseMenuFragment implements CameraSettingDao,
		View.OnClickListener, CameraparamsInterface ,SeekBar.OnSeekBarChangeListener,BridgeService.CameraPresetInterface  {
	private static final String TAG = "SVideoFragment";
	private GLFrameSurface csvv_surface = null;
	private TextView csvv_loading_tv, csvv_vision_tv, csvv_mode_tv,csvv_cruise_hint_tv;
	private ToggleButton csvv_vertical_tb, csvv_horizontal_tb;
	private LinearLayout csvv_loading_linear,csvv_cruise_linear;
	private RelativeLayout csvv_vision_relative, csvv_mode_relative;
	private SeekBar brightnessBar, contrastBar;
	private ImageView  csvv_light_iv, csvv_contrast_iv;
	private Context mContext;
	private Button csvv_reset_btn;
	private WatchPositionAdapter watchPositionAdapter;
	private GLFrameRenderer mGLFRenderer;
	private PPPManager.VideoFrame mDisplayFrame;
	/**
	 * Replaced in initValues by the cached type, whose default there is "-1". Only the value "65"
	 * changes behaviour: it loads the multi-stream value and picks 128 rather than 80 as the
	 * brightness default.
	 */
	private String cameraType65 = "0";
	/**
	 * Parsed with Integer.parseInt each time the live stream starts, so it must hold an integer
	 * string.
	 */
	private String MultiStreamValue="4";
	private String did;
	private String pwd;
	private int status;
	/**
	 * Size last passed to the GL renderer; initValues resets it to 0 so that the first H.264 frame
	 * always triggers a resize.
	 */
	private int mVideoWidth = 0;//视频的宽
	private int mVideoHeight = 0;//视频的高
	/**
	 * Written in case 2 of videoHandler and read by the default case it falls into.
	 */
	private Bitmap bmp;// 缓存视频解码的图片
	private final int UPDATE_LOAD_STATUS = 99;// 用于更新加载状态
	private final int SETTING_GLFRAME_BG = 100;// 设置GLFrameSurface的背景为空
	/**
	 * Together the two flags give the flip value sent with control 5: 0 for none, 1 for up-down, 2
	 * for left-right and 3 for both. flipParamHandler uses the same mapping.
	 */
	private boolean b_LeftRightMirror;// 水平翻转
	private boolean b_UpDownMirror;// 垂直翻转
    private GridView csvv_gridview;
    /**
     * Zero-based index of the highlighted preset tile, or -1 for none; device preset id n maps to
     * index n-1.
     */
    private int clickPos=-1;
    private String modelstatus;
    /**
     * Set by the first accepted tile tap; after that, tiles with no stored preset path hide their
     * overlay.
     */
    private boolean showFlag=false;
	
	public SVideoFragment(String did, String pwd, int status) {
		this.did = did;
		this.pwd = pwd;
		this.status = status;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camerasetting_viewpager_video, null);
		mContext = view.getContext();
		// Order matters, because initValues writes text into the views that initViews looks up.
		initViews(view);
		initValues();
		initListener();
		return view;
	}

	private void initViews(View view) {
		csvv_surface = (GLFrameSurface) view.findViewById(R.id.csvv_surface);
		// The GLES 2 context version must be set before setRenderer is called on the surface.
		csvv_surface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(csvv_surface);
		csvv_surface.setRenderer(mGLFRenderer);
		
		csvv_loading_tv = (TextView) view.findViewById(R.id.csvv_loading_tv);
		csvv_vision_tv = (TextView) view.findViewById(R.id.csvv_vision_tv);// 夜视模式
		csvv_vertical_tb = (ToggleButton) view
				.findViewById(R.id.csvv_vertical_tb);
		csvv_horizontal_tb = (ToggleButton) view
				.findViewById(R.id.csvv_horizontal_tb);
		csvv_mode_tv = (TextView) view.findViewById(R.id.csvv_mode_tv);
		csvv_loading_linear = (LinearLayout) view
				.findViewById(R.id.csvv_loading_linear);
		csvv_vision_relative = (RelativeLayout) view
				.findViewById(R.id.csvv_vision_relative);
		csvv_mode_relative = (RelativeLayout) view
				.findViewById(R.id.csvv_mode_relative);
		brightnessBar = (SeekBar) view.findViewById(R.id.seekbar_1);
		csvv_light_iv = (ImageView) view.findViewById(R.id.csvv_light_iv);
		contrastBar = (SeekBar) view.findViewById(R.id.seekbar_2);
		csvv_contrast_iv = (ImageView) view.findViewById(R.id.csvv_contrast_iv);
		csvv_reset_btn = (Button) view.findViewById(R.id.csvv_reset_btn);// 全部恢复默认
		csvv_gridview = (GridView) view.findViewById(R.id.csvv_gridview);
		csvv_cruise_linear=(LinearLayout) view.findViewById(R.id.csvv_cruise_linear);
		csvv_cruise_hint_tv=(TextView) view.findViewById(R.id.csvv_cruise_hint_tv);
		
	}

	@Override
	public void initValues() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		// 绑定服务，获取音视频
		startVideo();

		// The cached value "0" shows the closed-night-vision text; any other value shows auto
		// night vision.
		String irstatus = MySharedPreferenceUtil.getPackName(mContext, did+"_ir_switch", "0");
		Log.d("irstatus", "irstatus:" + irstatus);
		if (irstatus.equals("0")) {
			csvv_vision_tv.setText(R.string.syretro_plug_timing_close);
		} else {
			csvv_vision_tv.setText(R.string.auto_night_vision);
		}
		//室内室外模式
		modelstatus = MySharedPreferenceUtil.getPackName(mContext, did+"_outdoor_switch", "0");
		if (modelstatus.equals("0")) {
			csvv_mode_tv.setText(R.string.indoor_mode);
		} else if (modelstatus.equals("1")) {
			csvv_mode_tv.setText(R.string.mode_outdoor);
		}
	
		brightnessBar.setOnSeekBarChangeListener(this);
		// A range of 0-255 lets the brightness and contrast values reported by the device be used
		// directly as progress.
		brightnessBar.setMax(255);
		contrastBar.setOnSeekBarChangeListener(this);
		contrastBar.setMax(255);
		// 检测摄像机类型
		cameraType65 = MySharedPreferenceUtil.getPackName(mContext,
				did + "_cameratype", "-1");
		LogTools.LogWe("摄像机类型:" + cameraType65 + ",did:" + did);
		if ("65".equals(cameraType65)) {
			getMultiStreamValue(did);
		}
		// 获取设备的所有参数信息
		getCameraParams();
		
		//获取监视位置
		if (SystemVer.isSupportWatcher(did, getSystemVer(did))) {
			watchPositionAdapter = new WatchPositionAdapter(mContext);
			csvv_gridview.setAdapter(watchPositionAdapter);
			csvv_gridview.setNumColumns(5);
		}else {
			csvv_cruise_linear.setVisibility(View.GONE);
			csvv_cruise_hint_tv.setVisibility(View.GONE);
			
		}
	
	}
    //多码流的值
	private void getMultiStreamValue(String did) {
		String url = did + "_MultiStream";
		SharedPreferences sp = mContext.getSharedPreferences(url,
				mContext.MODE_PRIVATE);
		MultiStreamValue = sp.getString(did, "4");
	}
	@Override
	public void initListener() {
		csvv_vision_relative.setOnClickListener(this);
		csvv_mode_relative.setOnClickListener(this);
		csvv_light_iv.setOnClickListener(this);
		csvv_contrast_iv.setOnClickListener(this);
		// Registers for preset replies before the query below is sent, so the answer to that query
		// can be delivered to this fragment.
		BridgeService.setCameraPresetInterface(this);
	    // Asks the device for its current preset, using sensorid 255; the answer comes back
	    // through CallPresetBackMessages.
	    NativeCaller.TransferMessage(did, "get_sensor_preset.cgi?cmd=1&sensorid=255&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd,1);
		// 上下镜像
		csvv_vertical_tb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int value = 0;
				if (b_UpDownMirror) {
					csvv_vertical_tb.setChecked(false);
					if (b_LeftRightMirror) {
						value = 2;
					} else {
						value = 0;
					}
				} else {
					csvv_vertical_tb.setChecked(true);
					if (b_LeftRightMirror) {
						value = 3;
					} else {
						value = 1;
					}
				}
				NativeCaller.PPPPCameraControl(did, 5, value);
				b_UpDownMirror = b_UpDownMirror ? false : true;

			}
		});
		
		// 左右镜像
		csvv_horizontal_tb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int value1 = 0;
				if (b_LeftRightMirror) {
					csvv_horizontal_tb.setChecked(false);
					if (b_UpDownMirror) {
						value1 = 1;
					} else {
						value1 = 0;
					}
				} else {
					csvv_horizontal_tb.setChecked(true);
					if (b_UpDownMirror) {
						value1 = 3;
					} else {
						value1 = 2;
					}
				}
				NativeCaller.PPPPCameraControl(did, 5, value1);
				b_LeftRightMirror = b_LeftRightMirror ? false : true;

			}
		});
		
	}
	
	/**
	 * Returns true whenever any path is stored for the 1-based preset position, even if the file
	 * does not exist.
	 */
	private boolean queraPresetBitmap(int pos){
		String path=getPresetBitmap(pos);
		if(path != null){
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopVideo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csvv_vision_relative:
			// Reads the current state from the displayed text rather than from prefs. When the
			// closed text is showing, it sends control 14 with 1, stores "1" and switches the
			// label; otherwise it does the reverse with 0.
			if (csvv_vision_tv.getText().toString().trim()
					.equals(mContext.getResources().getString(R.string.syretro_plug_timing_close))) {
				NativeCaller.PPPPCameraControl(did, 14, 1);
				MySharedPreferenceUtil.savePackName(mContext, did + "_ir_switch", "1");
				csvv_vision_tv.setText(R.string.auto_night_vision);

			} else {
				NativeCaller.PPPPCameraControl(did, 14, 0);
				MySharedPreferenceUtil.savePackName(mContext, did + "_ir_switch", "0");
				csvv_vision_tv.setText(R.string.syretro_plug_timing_close);
			}
			break;
			
		case R.id.csvv_mode_relative:
			// The state is re-read from prefs on each tap. "0" sends control 3 with 1 and stores
			// "1"; "1" sends 0 and stores "0"; any other value does nothing.
			modelstatus = MySharedPreferenceUtil
					.getPackName(mContext, did + "_outdoor_switch", "0");
			if (modelstatus.equals("0")) {
				NativeCaller.PPPPCameraControl(did, 3, 1);
				csvv_mode_tv.setText(R.string.mode_outdoor);
				MySharedPreferenceUtil.savePackName(mContext, did
						+ "_outdoor_switch", "1");
			} else if (modelstatus.equals("1")) {
				NativeCaller.PPPPCameraControl(did, 3, 0);
				csvv_mode_tv.setText(R.string.indoor_mode);
				MySharedPreferenceUtil.savePackName(mContext, did
						+ "_outdoor_switch", "0");
			}
			break;
			
		case R.id.csvv_light_iv:
			// Both reset icons reset brightness and then contrast; the flag only chooses which
			// follow-up message updates a slider.
			defaultVideoParams(true);
			break;
			
		case R.id.csvv_contrast_iv:
			defaultVideoParams(false);
			break;
		}
	}

	/**
	 * 设备的基本参数信息返回
	 */
	@Override
	public void camraInfoBack(String uid, String result, int cmd) {
		Log.d("aaaaa", "打印了");
		if (did.equalsIgnoreCase(uid)) {
			if (MyStringUtils.spitValue(result, "ircut=").equals("1")) {
				MySharedPreferenceUtil.savePackName(mContext, did + "_ir_switch", "1");
			} else {
				MySharedPreferenceUtil.savePackName(mContext, did + "_ir_switch", "0");
			}
			irHandler.sendEmptyMessage(0);
		}
	}

	

	private Handler irHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 红外灯
				String irstatus = MySharedPreferenceUtil.getPackName(mContext,
						did + "_ir_switch", "0");
				if (irstatus.equals("0")) {
					csvv_vision_tv.setText(R.string.syretro_plug_timing_close);
				} else {
					csvv_vision_tv.setText(R.string.auto_night_vision);
				}
				break;
			}
		};
	};

	@Override
	public void setCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram, int mode) {
		Message msg = resolutionParamHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("brightness", brightness);
		b.putInt("contrast", contrast);
		msg.setData(b);
		resolutionParamHandler.sendMessage(msg);
		flipParamHandler.sendEmptyMessage(flip);
	}

	private Handler resolutionParamHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int brightness = b.getInt("brightness");
			int contrast = b.getInt("contrast");
			brightnessBar.setProgress(brightness);
			contrastBar.setProgress(contrast);
		};

	};

	// 根据设备返回的翻转值更新镜像状态
	private Handler flipParamHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				b_LeftRightMirror = false;
				b_UpDownMirror = false;
				break;
			case 1:
				b_LeftRightMirror = false;
				b_UpDownMirror = true;
				break;
			case 2:
				b_LeftRightMirror = true;
				b_UpDownMirror = false;
				break;
			case 3:
				b_LeftRightMirror = true;
				b_UpDownMirror = true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		
	}

	/**
	 * Sends a command only when the finger is lifted, so a drag produces one command and not one
	 * per step. seekbar_1 uses control 1 and seekbar_2 uses control 2, each with the 0-255
	 * progress.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Log.i("info", "progress:" + progress);
		switch (seekBar.getId()) {
		case R.id.seekbar_1:
			NativeCaller.PPPPCameraControl(did, 1, progress);
			break;
		case R.id.seekbar_2:
			NativeCaller.PPPPCameraControl(did, 2, progress);
			break;
		default:
			break;
		}

	}

	/**
	 * 恢复默认值
	 * */
	private void defaultVideoParams(boolean flag) {
		if(cameraType65.equals("65")){
			NativeCaller.PPPPCameraControl(did, 1, 128);
			if (flag) {
				mHandle.sendEmptyMessageDelayed(5, 500);
			} else {
				mHandle.sendEmptyMessageDelayed(6, 500);
			}
		}else{
			NativeCaller.PPPPCameraControl(did, 1, 80);
			if (flag) {
				mHandle.sendEmptyMessageDelayed(5, 500);
			} else {
				mHandle.sendEmptyMessageDelayed(6, 500);
			}
		}
		
		// This Handler is bound to the calling thread's looper. After five seconds it re-queries
		// the device so that the sliders can be refreshed from the reply.
		new Handler().postDelayed(new Runnable() {					
			@Override
			public void run() {
				getCameraParams();
			}
		}, 5000);
		
	}

	// 恢复默认参数并更新进度条
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				NativeCaller.PPPPCameraControl(did, 2, 128);
				mHandle.sendEmptyMessage(7);
				break;
			case 6:
				NativeCaller.PPPPCameraControl(did, 2, 128);
				mHandle.sendEmptyMessage(8);
				break;
			case 7:
				if(cameraType65.equals("65")){
					brightnessBar.setProgress(128);
				}else{
					brightnessBar.setProgress(128);
				}
				break;
			case 8:
				if(cameraType65.equals("65")){
					contrastBar.setProgress(128);
				}else{
					contrastBar.setProgress(80);
				}
				break;
			}
		};
	};

	//获取摄像机参数
	private void getCameraParams() {
		NativeCaller.TransferMessage(did, "get_camera_params.cgi?loginuse=admin&loginpas="
				+ pwd + "&user=admin&pwd=" + pwd, 1);
	}

	/** 启动获取视频音频服务 **/
	private void startVideo() {
		Intent it = new Intent();
		it.setClass(mContext, BridgeService.class);
		mContext.bindService(it, cameraAIDL, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stops the stream first, then clears the service's DAO so that no more frames reach this
	 * fragment, then unbinds.
	 */
	private void stopVideo() {
		NativeCaller.StopPPPPLivestream(did);
		bridgeService.setCameraSettingDao(null);
		mContext.unbindService(cameraAIDL);
	}

	// 监听服务
	protected ServiceConnection cameraAIDL = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		// The binder is cast to BridgeService.ControllerBinder. Registering this fragment must
		// happen before the stream starts, so that the first frames have a receiver.
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 连接视频服务器成功之后获取bridgeService对象
			BridgeService.ControllerBinder cBinder = (BridgeService.ControllerBinder) service;
			bridgeService = cBinder.getBridgeService();
			bridgeService.setCameraSettingDao(SVideoFragment.this);
			NativeCaller.StartPPPPLivestream(did, 10,Integer.parseInt(MultiStreamValue));

		}
	};

	protected BridgeService bridgeService;
	/**
	 * Becomes true on the first frame from this device. That frame sets cameraType from the
	 * h264Data flag and sends one more parameter query.
	 */
	private boolean isInit = false;
	private String cameraType = "0";
	/**
	 * Lets only one non-H.264 frame wait in videoHandler at a time. Frames that arrive while one
	 * is pending are dropped, and the flag is set again once that frame is drawn or fails to
	 * decode.
	 */
	private boolean bDisplayFinished = true;

	/**
	 * Case 2 decodes the received bytes into a Bitmap. If decoding fails, it re-opens the gate and
	 * stops. If it succeeds, it has no break and runs into default, which sets the bitmap as the
	 * surface background.
	 */
	private Handler videoHandler = new Handler() {
		public void handleMessage(Message msg) {
			int videoDataLens = msg.getData().getInt("len");
			byte[] videodatas = (byte[]) msg.obj;
			switch (msg.what) {
			case 2:
				// 收到完整数据帧就对它进行解码
				bmp = BitmapFactory.decodeByteArray(videodatas, 0, videoDataLens);
				if (bmp == null) {
					Log.d("info", "bmp can't be decode...");
					bDisplayFinished = true;
					break;
				}
			default:
				Drawable drawable = new BitmapDrawable(bmp);
				csvv_surface.setBackgroundDrawable(drawable);
				bDisplayFinished = true;
				break;
			}
		}
	};

	/**
	 * 获取视频数据**
	 */
	@Override
	public void setVideoData(String did, byte[] videobuf, int h264Data,
			final int len, int width, int height, int time,
			int originFrameLen, int milistamp) {
		// The loading overlay is hidden on the first frame from any device, before the did check.
		if (csvv_loading_linear.isShown()) {
			vHandler.sendEmptyMessage(UPDATE_LOAD_STATUS);
		}
		if (this.did.equals(did)) {
			if (!isInit) {
				isInit = true;
				if (h264Data == 1) {
					cameraType = "64";
				} else {
					cameraType = "0";
				}
				getCameraParams();
			}
			// H.264 frames go straight to the GL renderer, which is resized only when the size
			// changes. For example, a first 1280x720 frame resizes it and passes a frameSize of
			// 921600; later frames of the same size skip the resize.
			if (h264Data == 1) {
				int frameSize = width * height;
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
				mGLFRenderer.update(videobuf, frameSize);
			} else {
				// Other frames are passed as raw bytes plus their length to videoHandler, which
				// decodes them with BitmapFactory.
				if (bDisplayFinished) {
					bDisplayFinished = false;
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("len", len);
					msg.obj = videobuf;
					msg.setData(b);
					msg.what = 2;
					videoHandler.sendMessage(msg);
				}
			}
		}
	}
   
	/** P2P状态通知**/
	@Override
	public void setPPPPMsgNotifyData(String dids, int msgType, final int param) {
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("msg", param);
		bundle.putString("did", this.did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}
	 
	private Handler vHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LOAD_STATUS:
				csvv_loading_linear.setVisibility(View.GONE);
				break;
			case SETTING_GLFRAME_BG:
				csvv_surface.setBackgroundDrawable(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Overrides dispatchMessage, not handleMessage. For status type 0 with param 2 and a matching
	 * did, it starts the live stream again with the same arguments used on connect.
	 */
	private Handler cameraHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle bd = msg.getData();
				try {
					int msgParam = bd.getInt("msg");
					String dids = bd.getString("did");
					Log.d("uuuuu", msgParam + "");
					if (msgParam == 2 && dids != null) {
						if (dids.equals(did)) {
							NativeCaller.StartPPPPLivestream(did, 10,
									Integer.parseInt(MultiStreamValue));
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "报错：" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public void setCallBackTransCMDString(String did, String TransferMessage) {
	}
	//===============预置位================================//
	private Handler presetHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String preset=(String) msg.obj;
			int intsetid=Integer.valueOf(preset);
			clickPos=intsetid-1;
			if(watchPositionAdapter != null){
				watchPositionAdapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * Always shows five tiles. Position 0-4 maps to preset ids 1-5 and to the pref keys did+"_1"
	 * to did+"_5".
	 */
	public class WatchPositionAdapter extends BaseAdapter{
		
		private Context mContext;
		
		public WatchPositionAdapter(Context mContext){
			this.mContext=mContext;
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
			if(convertView  ==  null){
				viewHolder=new ViewHolder();
				convertView= LayoutInflater.from(mContext).inflate(R.layout.v_preset_item, parent,false);
				viewHolder.ic_cruise=(ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			    viewHolder.bg_cruise=(ImageView) convertView.findViewById(R.id.bg_cruise);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			// There are three cases: a stored path whose file exists, a stored path whose file is
			// missing, and no stored path. Only the first and last cases touch the overlay.
			String path=getPresetBitmap(position+1);
			if(!TextUtils.isEmpty(path)){
				if(new File(path).exists()){
					Drawable able=Drawable.createFromPath(path);
					if(able != null){
						viewHolder.ic_cruise.setBackgroundDrawable(able);
						viewHolder.bg_cruise.setVisibility(View.VISIBLE);
						Log.d("kkkkk", "clickPos:"+clickPos);
					    if(clickPos == position){
					    	viewHolder.bg_cruise.setImageResource(R.drawable.bind_preset_new);
					    }else{
					    	viewHolder.bg_cruise.setImageResource(R.drawable.no_bind_preset_new);
					    }
					}
				}else{
					viewHolder.ic_cruise.setBackgroundDrawable(mContext.getResources().
	    					getDrawable(R.drawable.bg_videopic_cruise));
				}
			}else{
				viewHolder.ic_cruise.setBackgroundDrawable(mContext.getResources().
    					getDrawable(R.drawable.bg_videopic_cruise));
				viewHolder.bg_cruise.setVisibility(View.VISIBLE);
				// In the no-image branch, the highlight is used up: clickPos returns to -1 once
				// the tile has been drawn.
				if(clickPos == position){
			    	viewHolder.bg_cruise.setImageResource(R.drawable.bind_preset_new);
			        clickPos=-1;
			    }
				// After a tile has been tapped, tiles with no stored path hide their overlay.
				if(showFlag && !queraPresetBitmap(position+1))
				viewHolder.bg_cruise.setVisibility(View.GONE);
			}
			final int pos=position;
			viewHolder.bg_cruise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
				   // Only tiles with a stored path respond. Tapping the highlighted tile clears it
				   // with presetid 0. Tapping another tile first clears any current preset, then
				   // sets presetid pos+1. For example, with clickPos 1, tapping position 2 sends
				   // presetid 0 and then presetid 3.
				   if(queraPresetBitmap(pos+1)){
					   showFlag=true;
					  if(clickPos == pos){
					       clickPos = -1;
					       NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?sensorid=255&presetid=0&loginuse=admin&loginpas="+pwd, 1);
					   }else{
						   if(clickPos != -1)
							   NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?sensorid=255&presetid=0&loginuse=admin&loginpas="+pwd, 1);
						   clickPos=pos;
						   NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?sensorid=255&presetid="+(pos+1)+"&loginuse=admin&loginpas="+pwd, 1);
					   }
					  WatchPositionAdapter.this.notifyDataSetChanged();
				   }
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			private ImageView ic_cruise;
			private ImageView bg_cruise;
		}
	}
	
	//根据位置从缓存中获取图片路径
		private String getPresetBitmap(int position){
			String sp_name = did + "_preset";
			SharedPreferences sp = mContext.getSharedPreferences(sp_name, mContext.MODE_PRIVATE);
			String path = sp.getString(did+"_"+position, null);
			return path;
		}
		
		//获取设备系统版本
		private String getSystemVer(String did){
			SharedPreferences sp = mContext.getSharedPreferences(
					"system_firm", mContext.MODE_PRIVATE);
			String ver = sp.getString(did, "0");
			return ver;
		}
		@Override
		public void CallPresetBackMessages(String did, String resultPbuf, int cmd) {
			Log.d(TAG, "回调：,resultPbuf:"+resultPbuf);
			String preset=MyStringUtils.spitValue(resultPbuf,"presetid");
			Log.d(TAG, "看守卫1："+preset);
			if(!TextUtils.isEmpty(preset)){
				Message msg=new Message();
				msg.obj=preset;
				presetHandler.sendMessage(msg);
			}
		}
}
