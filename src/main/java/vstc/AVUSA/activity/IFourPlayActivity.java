/*
 * Shows live video from the cameras in the shared local camera list, in pages of up to four, with
 * one fragment per page in a ViewPager. At creation it collects the cameras whose pppp_status is
 * 2, drops repeated device ids, groups them four to a page in pageUid, and starts the native live
 * streams of the first page. Selecting a page stops the streams of every other page and starts the
 * selected one. Frames arrive through setVideoData or handler messages and go to the renderer
 * registered at the index of the pager's current page. The activity binds to BridgeService on
 * resume and registers itself there, and exitActivity clears the renderers, stops streams and
 * unbinds.
 */
package vstc.AVUSA.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldelix.decode.GLFrameSurfaceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.fragment.FourPlayFragment;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.ScreenSensorUtils;
import vstc.AVUSA.utilss.CameraEntity;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class IFourPlayActivity extends FragmentActivity implements GLFrameSurfaceListener{

	private List<Fragment> fragments;
	private ViewPager viewpager;
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();		//摄像机缓存数据列表
	/**
	 * Static so that the static goPlayActivity can start activities and read preferences; it is
	 * set in onCreate, so it refers to the most recently created instance.
	 */
	private static Context mContext;
	/**
	 * Cameras to show, in list order with unique device ids; this order decides each camera's page
	 * and slot.
	 */
	private List<CameraEntity> cameraEntities = new ArrayList<CameraEntity>();
	//每一页的摄像机集合
	private static List<CameraEntity> cPageCamera;
	/**
	 * Maps a page index to that page's cameras, at most four each; keys run from 0 to page count
	 * minus one and match fragment positions in the pager.
	 */
	private HashMap<Integer, ArrayList<CameraEntity>> pageUid;
	private RelativeLayout af_back_relative;
	
	//服务是否绑
	private BridgeService mBridgeService;
	/**
	 * Becomes true only when onServiceConnected runs, and is reset in exitActivity after
	 * unbinding.
	 */
	private boolean isBind = false;
	private int currentPage=0;
	
	/**
	 * Message codes for vHandler; CHECK_SENSOR is sent by the sensor timer task.
	 */
	private final int CHECK_SENSOR = 10;
	private final int PLAY_HANDLER = 11;
	private final int PLAYER_STREAM = 12;	//获取视频数据

	/**
	 * Ticks of the sensor timer, reset to 0 whenever the timer starts and capped at 60.
	 */
	private int checkCount = 0;
	private Timer cSensorTimer;
	private TimerTask cSensorTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The renderer list is static and indexed by page position, so registrations left by an
		// earlier instance are dropped before this one's fragments register.
		listRefreshVideoInterface.clear();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fourplay);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		fragments = new ArrayList<Fragment>();
		if (fragments.size() > 0) {
			fragments.clear();
		}
		// These two calls fill cameraEntities, pageUid and fragments, which the adapter and
		// cPageCamera below depend on.
		getDate();
		groupCameraDidToPlay();
		LogTools.e("pageUid.size()" + pageUid.size());
		if (pageUid.size() == 0) {
			Toast.makeText(mContext, getString(R.string.no_conntect_carema),
					Toast.LENGTH_LONG).show();
			finish();
		} 
		 
		viewpager = (ViewPager)findViewById(R.id.pfull_viewpager);
		// Page 0's cameras become the playing set before the first streams start.
		cPageCamera = pageUid.get(currentPage);
		viewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		startCameraStream();
		
		af_back_relative = (RelativeLayout)findViewById(R.id.af_back_relative);
		af_back_relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitActivity();
				finish();
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Binding is asynchronous; mBridgeService and isBind are set later in
		// conn.onServiceConnected.
		if (!isBind) {
			Intent intent = new Intent();
			intent.setClass(mContext, BridgeService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Both onPause and onStop cancel the timer; a second call does nothing because the timer
		// fields were set to null by the first.
		setCheckSensorTimer(false);
		ScreenSensorUtils.INSTANCE.stop();

	}

	@Override
	protected void onStop() {

		super.onStop();
		setCheckSensorTimer(false);
		ScreenSensorUtils.INSTANCE.stop();

	}
	
	/**
	 * When opening, any running timer and task are cancelled first so only one runs; the new task
	 * fires after 250 ms and then every 250 ms, sending CHECK_SENSOR up to 60 times (about 15
	 * seconds) before it cancels itself from the timer thread.
	 */
	private void setCheckSensorTimer(boolean isOpen) {
		if (isOpen) {
			checkCount = 0;
			try {
				if (cSensorTimer != null) {
					cSensorTimer.cancel();
					cSensorTimer = null;
				}
				if (cSensorTask != null) {
					cSensorTask.cancel();
					cSensorTask = null;
				}
			} catch (Exception e) {
			}
			cSensorTimer = new Timer();
			cSensorTask = new TimerTask() {

				@Override
				public void run() {
					if (checkCount < 60) {
						checkCount++;
						// The task runs on the timer thread, so the sensor work is handed to
						// vHandler, which runs on the thread that created the activity.
						vHandler.sendEmptyMessage(CHECK_SENSOR);
					} else {
						setCheckSensorTimer(false);
					}
				}
			};

			cSensorTimer.schedule(cSensorTask, 250, 250);
		} else {
			try {
				if (cSensorTimer != null) {
					cSensorTimer.cancel();
					cSensorTimer = null;
				}
				if (cSensorTask != null) {
					cSensorTask.cancel();
					cSensorTask = null;
				}
			} catch (Exception e) {
			}
		}
	}
		
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CHECK_SENSOR:
					// On every timer tick the screen sensor is restarted with vHandler, but only
					// while isSensor reports true.
					if (ScreenSensorUtils.INSTANCE.isSensor()) {
						ScreenSensorUtils.INSTANCE.start(mContext, vHandler);
					}
					// falls through to PLAYER_STREAM
				case PLAYER_STREAM:
					if(listRefreshVideoInterface !=null){
						int lCount = listRefreshVideoInterface.size();
						int vPos = viewpager.getCurrentItem();				//当期啊需要渲染的VIewPager的位置
						// The renderer is chosen by the pager's current page index, so this check
						// skips frames when no renderer is registered at that index.
						if (vPos < lCount){
							Bundle bundle = msg.getData();
							if (bundle != null){
								try{
									// The bundle keys match the parameters of refreshStatus;
									// missing int keys read as 0.
									String did = bundle.getString("did");
									byte[] videobuf = bundle.getByteArray("videobuf");
									int h264Data = bundle.getInt("h264Data");
									int len = bundle.getInt("len");
									int width = bundle.getInt("width");
									int height = bundle.getInt("height");
									int time = bundle.getInt("time");
									
									//按位置获取
									listRefreshVideoInterface.get(vPos).refreshStatus(did, videobuf, h264Data, len, width, height, time);
								
								}catch (Exception e){
									e.printStackTrace();
									Log.d("vbufHandler","vbufHandler Error: " + e.getMessage());
								}
							}
						}					
					}
					break;
				// Messages with code 9919 are handled only when isSensor is false and a change is
				// allowed; an arg1 of 2 leaves the four-camera view, an arg1 of 1 only logs.
				case 9919:
					if (!ScreenSensorUtils.INSTANCE.isSensor()) {
						if (ScreenSensorUtils.INSTANCE.isAllowChange() && !isFinishing()) {
							int orientation = msg.arg1;
							if(orientation == 1) {
								Log.d("sssss","" + orientation);
							}
							else if (orientation == 2) {
								exitActivity();
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	/**
	 * Reads the shared camera list and passes each entry whose pppp_status is 2 to AddCamera; a
	 * null or empty list leaves cameraEntities empty.
	 */
	private void getDate() {
		ArrayList<Map<String, Object>> tempItems = new ArrayList<Map<String, Object>>();
		tempItems = LocalCameraData.listItems;
		
		if (tempItems != null && tempItems.size() > 0) {
			for (int p = 0; p < tempItems.size(); p++) {
				Map<String, Object> mapItem = tempItems.get(p);
				if (((Integer) mapItem.get("pppp_status")) == 2) {
					AddCamera((String) mapItem.get("camera_name"),
							(String) mapItem.get("cameraid"),
							(String) mapItem.get("camera_user"),
							(String) mapItem.get("camera_pwd"));
				} 
			}
		}
	}
	
	/**
	 * Skips a camera whose device id is already present, so the first entry for an id wins; new
	 * entries start with type -1 and status 0.
	 */
	private void AddCamera(String name, String did, String user, String pwd) {
		if (cameraEntities != null && cameraEntities.size() > 0) {
			for (int i = 0; i < cameraEntities.size(); i++) {
				if (cameraEntities.get(i).getCameraDid().equals(did)) {
					return;
				}
			}
		}
		CameraEntity tempEntity = new CameraEntity();
		tempEntity.setCameraName(name);
		tempEntity.setCameraDid(did);
		tempEntity.setCameraUser(user);
		tempEntity.setCameraPwd(pwd);
		tempEntity.setCameraType(-1);
		tempEntity.setCameraStatus(0);
		cameraEntities.add(tempEntity);
	}
	
	
	/**
	 * Splits cameraEntities into pages of four; for 7 cameras, 7 / 4 = 1 full page holds cameras 0
	 * to 3 as page 0, and 7 % 4 = 3 makes page 1 hold cameras 4, 5 and 6, with "0" in the fourth
	 * fragment slot.
	 */
	private void groupCameraDidToPlay() {
		/**对摄像机分页**/
		LogTools.e("***********对摄像机分页*groupCameraDidToPlay");
		ArrayList<CameraEntity> dids = null;
		pageUid = new HashMap<Integer, ArrayList<CameraEntity>>();
		// Each branch first builds the full pages with the same loop; the three remainder branches
		// then add one partial page, and an empty list produces no pages.
		if (cameraEntities.size() % 4 == 0) {
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				dids = new ArrayList<CameraEntity>();
				dids.add(cameraEntities.get(i * 4 + 0));
				dids.add(cameraEntities.get(i * 4 + 1));
				dids.add(cameraEntities.get(i * 4 + 2));
				dids.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, dids);
				fragments.add(new FourPlayFragment(cameraEntities.get(
						i * 4 + 0).getCameraDid(), cameraEntities
						.get(i * 4 + 1).getCameraDid(), cameraEntities.get(
						i * 4 + 2).getCameraDid(), cameraEntities.get(
						i * 4 + 3).getCameraDid(), i));
			}
		} else if (cameraEntities.size() % 4 == 1) {
			LogTools.e("4不整除, 5个摄像机:"+cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				dids = new ArrayList<CameraEntity>();
				dids.add(cameraEntities.get(i * 4 + 0));
				dids.add(cameraEntities.get(i * 4 + 1));
				dids.add(cameraEntities.get(i * 4 + 2));
				dids.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, dids);
				fragments.add(new FourPlayFragment(cameraEntities.get(
						i * 4 + 0).getCameraDid(), cameraEntities
						.get(i * 4 + 1).getCameraDid(), cameraEntities.get(
						i * 4 + 2).getCameraDid(), cameraEntities.get(
						i * 4 + 3).getCameraDid(), i));
			}
			dids = new ArrayList<CameraEntity>();
			dids.add(cameraEntities.get(cameraEntities.size() - 1));
			// The partial page key equals the number of full pages, so for 5 cameras it is 5 / 4 =
			// 1, right after page 0.
			pageUid.put(cameraEntities.size() / 4, dids);
			// "0" is passed for each unused slot of the fragment.
			fragments.add(new FourPlayFragment(cameraEntities.get(
					cameraEntities.size() - 1).getCameraDid(),
					"0", "0", "0",cameraEntities.size() / 4));
		} else if (cameraEntities.size() % 4 == 2) {
			LogTools.e("4不整除, 6个摄像机::"+cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				dids = new ArrayList<CameraEntity>();
				dids.add(cameraEntities.get(i * 4 + 0));
				dids.add(cameraEntities.get(i * 4 + 1));
				dids.add(cameraEntities.get(i * 4 + 2));
				dids.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, dids);
				fragments.add(new FourPlayFragment(cameraEntities.get(
						i * 4 + 0).getCameraDid(), cameraEntities
						.get(i * 4 + 1).getCameraDid(), cameraEntities.get(
						i * 4 + 2).getCameraDid(), cameraEntities.get(
						i * 4 + 3).getCameraDid(), i));
			}
			dids = new ArrayList<CameraEntity>();
			dids.add(cameraEntities.get(cameraEntities.size() - 2));
			dids.add(cameraEntities.get(cameraEntities.size() - 1));
			pageUid.put(cameraEntities.size() / 4, dids);
			fragments.add(new FourPlayFragment(cameraEntities.get(
					cameraEntities.size() - 2).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 1).getCameraDid(), "0",
					"0",cameraEntities.size() / 4));
		} else if (cameraEntities.size() % 4 == 3) {
			LogTools.e("4不整除, 7个摄像机::"+cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				dids = new ArrayList<CameraEntity>();
				dids.add(cameraEntities.get(i * 4 + 0));
				dids.add(cameraEntities.get(i * 4 + 1));
				dids.add(cameraEntities.get(i * 4 + 2));
				dids.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, dids);
				fragments.add(new FourPlayFragment(cameraEntities.get(
						i * 4 + 0).getCameraDid(), cameraEntities
						.get(i * 4 + 1).getCameraDid(), cameraEntities.get(
						i * 4 + 2).getCameraDid(), cameraEntities.get(
						i * 4 + 3).getCameraDid(), i));
			}
			dids = new ArrayList<CameraEntity>();
			dids.add(cameraEntities.get(cameraEntities.size() - 3));
			dids.add(cameraEntities.get(cameraEntities.size() - 2));
			dids.add(cameraEntities.get(cameraEntities.size() - 1));
			pageUid.put(cameraEntities.size() / 4, dids);
			fragments.add(new FourPlayFragment(cameraEntities.get(
					cameraEntities.size() - 3).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 2).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 1).getCameraDid(), "0",cameraEntities.size() / 4));
		}
		LogTools.e("***********对摄像机分页结束*pageUid="+pageUid);
		
	}
	
	private void addFragment(CameraEntity cameraEntity){
		
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
 
		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			
			// Walks every page: the selected one becomes cPageCamera and has its streams started,
			// and each other page has its streams stopped; for 3 pages with page 1 selected, pages
			// 0 and 2 stop and page 1 starts.
			for (int p = 0; p < pageUid.size(); p++){
				if (p == index){
					cPageCamera = pageUid.get(index);		//设定播放
					startCameraStream();
				}else{
					// 停止视频
					List<CameraEntity> stop = pageUid.get(p);
					int size = stop.size();
					for (int i = 0; i < size; i++) {
						String did = (stop.get(i)).getCameraDid();
						NativeCaller.StopPPPPLivestream(did);
					}
				}
			}
		}
	}

	class myPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// With no fragments this returns null instead of indexing an empty list.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			if (fragmentList == null) {
				return 0;
			}
			return fragmentList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			LogTools.e("destroyItem" + position);
				// 停止视频
				List<CameraEntity> stopPageCamera = pageUid.get(position);
				int size = stopPageCamera.size();
				for (int i = 0; i < size; i++) {
					String did = (stopPageCamera.get(i)).getCameraDid();
					NativeCaller.StopPPPPLivestream(did);
				}
				super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogTools.e("instantiateItem" + position);
			
			return super.instantiateItem(container, position);
			
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// exitActivity runs first; the call to super afterwards still lets the back key be
			// handled normally.
			exitActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
		
	private void exitActivity(){
		LogTools.e("exit four view");
		// Renderers are cleared before the streams stop, so any frame still arriving finds an
		// empty list and is not drawn.
		listRefreshVideoInterface.clear();			//清楚渲染接口
		stopCameraStream();
		// 解绑服务
		if (isBind) {
			unbindService(conn);
			isBind = false;
		}
		if (mBridgeService != null) {
			// Tells the service to drop its reference to this activity even when isBind was
			// already false.
			mBridgeService.unbindSetNull("IFourPlayActivity");
		}
		
		finish();
	}
	
	// 停止当前页所有摄像头
	public void stopCameraStream() {
		// Only the cameras of the current page are stopped, as cPageCamera holds that page's list.
		int size = cPageCamera.size();
		for (int i = 0; i < size; i++) {
			String did = (cPageCamera.get(i)).getCameraDid();
			NativeCaller.StopPPPPLivestream(did);
		}
	}
	
	/**
	 * Relies on mContext, so an instance must have been created first; the user is always "admin"
	 * and the password and name come from the local camera data.
	 */
	public static void goPlayActivity(String did, boolean orientationFlag, boolean fourFlag) {
		String user = "admin", pwd = LocalCameraData.getCameraPwd(did), name = LocalCameraData
				.getCameraName(did);
		
		int status = LocalCameraData.getCameraStatus(did);
		// Statuses 5, 3, 6, 7 and 9 stop the connection; any other status apart from 2 starts one
		// with the saved account name; only status 2 opens the single-camera player.
		if (status == 5 || status == 3 || status == 6 || status == 7 || status == 9) {
			NativeCaller.StopPPPP(did);
		} else {
			if (status != 2) {
				NativeCaller.StartPPPP(did, user, pwd, 1, MySharedPreferenceUtil.getString(
						mContext, "accountname", null));
			} else {
				// The player receives the camera's details, the whole local camera list and the
				// orientation and four-view flags as extras.
				Intent in = new Intent(mContext, ICameraPlayActivity.class);
				in.putExtra("camera_type", 2);
				in.putExtra("stream_type", 3);
				in.putExtra("pppp_status", 2);
				in.putExtra("camera_user", user);
				in.putExtra("camera_name", name);
				in.putExtra("cameraid", did);
				in.putExtra("camera_pwd", pwd);
				in.putExtra("tag", false);
				in.putExtra("listobj",
						LocalCameraData.listItems);
				in.putExtra("orientation", orientationFlag);
				in.putExtra("fourFlag", fourFlag);
				mContext.startActivity(in);
			}
		}
	}
	
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		LogTools.video("setPPPPMsgNotifyData " + did);
	}

	/**
	 * Draws the frame directly on the calling thread instead of posting it to vHandler; any
	 * exception from rendering is caught and ignored.
	 */
	public void setVideoData(String did, byte[] data, int h264Data, int len, int width, int height, int time) {
		LogTools.video("setVideoData**** " + did + "****h264Data***" + h264Data + "***len***" + len);
		try {
			//直接渲染，不需要handler
			displayJpegData(did, data, h264Data, len, width, height, time);

		} catch (Exception e) {
		}
	}
	
	private void displayJpegData(String did, byte[] data, int h264Data, int len, int width, int height, int time){
		if(listRefreshVideoInterface != null)
		{
			if(listRefreshVideoInterface.size()>0){
				// As in the handler, the renderer is picked by the current page index, so
				// registration order has to match page order.
				int vPos = viewpager.getCurrentItem();				//当期啊需要渲染的VIewPager的位置
				
				//按位置获取
				listRefreshVideoInterface.get(vPos).refreshStatus(did, data, h264Data, len, width, height, time);
			}
			
		}
	}

	/**
	 * Empty implementations of the GLFrameSurfaceListener callbacks.
	 */
	@Override
	public void onPlayStart() {
		
	}
	
	@Override
	public void onPlayState(int state) {
		
	}
	
	
	/**
	   * 播放视频流
	   *
	   * @param did
	   */
	public void startPointPPPP(String did) {
		
		if (cPageCamera != null) {
		//判断是否去读取多码流值，如果不为空则已经设置过，无须再去读取camera
		String temp = getMultiStreamValue(did);
		int mutiStream= -1;
		if(temp!=null){
			mutiStream= Integer.parseInt(temp);
		}
			if (-1!=mutiStream) {
				 NativeCaller.StartPPPPLivestream(did, 10, 5);
			} else {
				NativeCaller.StartPPPPLivestream(did, 10, 5);
			}
		}
		
	}
	
	/**
	   * 开启摄像机视频流
	   */
	  public void startCameraStream() {
		  // Starts a stream for each camera of the current page; nothing happens while cPageCamera
		  // is null.
		  if(cPageCamera !=null){
			int size = cPageCamera.size();
			LogTools.e("startdid.size()=" + cPageCamera.size());
			for (int i = 0; i < size; i++) {
				String did = (cPageCamera.get(i)).getCameraDid();
				LogTools.e("startCameraStream 开启视频流=" + did);
				startPointPPPP(did);
			}
		  }
	  }
		  
	/**
	 * Shared by all instances; each registered renderer's index is taken as the page position it
	 * draws for.
	 */
	private static List<RefreshVideoInterface> listRefreshVideoInterface = new ArrayList<RefreshVideoInterface>();
	
	public static RefreshVideoInterface mRefreshVideo;
	public static void setRefreshVideoInterface(RefreshVideoInterface mrefreshVideoInterface , int t){
		// mRefreshVideo keeps only the latest renderer, while the list keeps all of them in
		// registration order.
		mRefreshVideo = mrefreshVideoInterface;
		listRefreshVideoInterface.add(mrefreshVideoInterface);
	}
	
	public interface 	RefreshVideoInterface{
		public void refreshStatus(String icdid,byte[] buf,int h264Data,int len,int width, int height, int camera_resolution);						
		
	}
	
	// 服务的生命周期
	private ServiceConnection conn = new ServiceConnection() {
		// 断开服务
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// 连接服务
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogTools.e("+++服务已经连接++");
			// The binder is cast to BridgeService.ControllerBinder to reach the service, which
			// then receives this activity as its four-view target.
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;

			mBridgeService = myBinder.getBridgeService();
			mBridgeService.setPlayFourMyActivity(IFourPlayActivity.this);
			isBind = true;

		}
	};
	
	/**
	   * 多码流设置
	   * @param did
	   *            摄像机编号
	   * @param value
	   *            码流值
	   */
	  private void setMultiStreamValue(String did, String value) {
			// Each camera gets its own preferences file named by its id plus "_MultiStream", for
			// example "X_MultiStream" for id "X", with the id itself as the key.
			String url = did + "_MultiStream";
	    SharedPreferences sp = getSharedPreferences(url, 0);
	    sp.edit().putString(did, value).commit();
	    Log.i("info","多码流保存本地值："+value);
	  }

	  /**
	   * 多码流获取
	   * @param did
	   *            摄像机编号
	   */
	  private String getMultiStreamValue(String did) {
			String url = did + "_MultiStream";
	    SharedPreferences sp = getSharedPreferences(url, 0);
	    // "-1" is returned when no value has been saved for this camera.
	    String MultiStreamValue =  sp.getString(did, "-1");//不用多码流
		Log.i("info","多码流获取本地值："+MultiStreamValue);
		return MultiStreamValue;
	  }
	  
	  
}
