/*
 * Backs a camera list view, keeping one string-keyed map per camera in listItems and turning each
 * map into a row. getView picks the big or small row layout from a saved preference and recycles a
 * row only when its holder type matches that layout. The row is filled with the camera's snapshot
 * JPEG, looked up by device id, and a status label or overlay. The label comes from the P2P
 * status, or from the server status when the P2P code is -1, 0, 1 or 4. Add, update and delete
 * methods find entries by the "cameraid" value, most of them inside synchronized (this), and taps
 * on a row lead to IHomeMainActivity.goPlayActivity with the row position.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class CameraMainFragmentAdapter extends BaseAdapter {
	private static final String LOG_TAG = "CameraMainListViewAdapter";
	private LayoutInflater listContainer = null;
	private Context context = null;
	/**
	 * Every entry holds camera_name, cameraid, camera_user, camera_pwd, camera_type, pppp_status,
	 * camera_serverstatus, camera_type_link, camera_type_zoom and camera_source; the row and
	 * getter code casts these to String or Integer, so a value of another type throws
	 * ClassCastException there.
	 */
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();// 放标签内容的list
	/**
	 * One shared listener, so each snapshot URI fades in only the first time it is shown.
	 */
	private ImageLoadingListener animateFirstListener  = new AnimateFirstDisplayListener();
	private IHomeMainActivity camerGridActivity;
	private int width;
	private int height;
	private int smallWidth;
	private int smallHeight;
	DisplayImageOptions options;
	/**
	 * Chooses between the Chinese and the default not-online drawable in setBigItem.
	 */
	private boolean isZh = true;

	
	public CameraMainFragmentAdapter(Context ctx,IHomeMainActivity camerGridActivity,int gridItemWidth,int gridItemHeight,boolean isZh) {
		//context:该adapter运行的环境
		this.camerGridActivity = camerGridActivity;
		context = ctx;
		listContainer = LayoutInflater.from(ctx);// ctx adapter运行的环境
		width = gridItemWidth;
		height = gridItemHeight;
		// Both small sizes come from the item width: for gridItemWidth 300, smallWidth = 60 and
		// smallHeight = 60*3/2 = 90, with integer division done left to right.
		smallWidth = gridItemWidth/5;
		smallHeight = gridItemWidth/5*3/2;
		this.isZh = isZh;
		// A missing, empty or failed snapshot shows snapshot_default, and images are cached in
		// memory and on disk; RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888
		// uses.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.snapshot_default)
				.showImageForEmptyUri(R.drawable.snapshot_default).showImageOnFail(R.drawable.snapshot_default)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return listItems.size();// 返回存放camera相应的信息的listItem的长度
	}

	/**
	 * Item data is reached through getItemCamera or getItemContent instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Read again on every getView call, so changing the preference takes effect on the next
	 * redraw; any stored value other than "big" gives the small layout.
	 */
	private String getListType(){
		SharedPreferences sp = context.getSharedPreferences("listtype", Context.MODE_PRIVATE);
		String type = sp.getString("type", "big");
		return type;
	}
	
	/**
	 * A recycled convertView is reused only when its tag holder matches the current layout;
	 * otherwise a new row is inflated, since a row of the other layout lacks the views the holder
	 * needs.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if(getListType().equals("big")){
				final CameraListItem cameraBigItem = new CameraListItem();
				convertView = listContainer.inflate(R.layout.item_menuindex_big,parent, false);
				
				// initBigView looks up the child views and sizes the snapshot frame once per
				// inflated row, and setBigItem then fills in data for this position.
				initBigView(cameraBigItem,convertView,position);
				setBigItem(cameraBigItem,convertView,position);
				convertView.setTag(cameraBigItem);
			}else{
				final CameraListItemSmall cameraSmallItem = new CameraListItemSmall();
				convertView = listContainer.inflate(R.layout.item_menuindex_small,parent, false);
				initSmallView(cameraSmallItem,convertView);
				setSmallItem(cameraSmallItem,convertView,position);
				convertView.setTag(cameraSmallItem);
			}
		}else{
			if(getListType().equals("big")){
				// A small row recycled after the preference changed to "big" is thrown away and
				// inflated again as a big row.
				if(convertView.getTag() instanceof CameraListItemSmall){
					final CameraListItem cameraBigItem = new CameraListItem();
					convertView = listContainer.inflate(R.layout.item_menuindex_big,parent, false);
					
					initBigView(cameraBigItem,convertView,position);
					convertView.setTag(cameraBigItem);
				}
				// Past the check above, the tag of a row made by this adapter is a CameraListItem.
				CameraListItem cameraBigItem = (CameraListItem) convertView.getTag();
				setBigItem(cameraBigItem,convertView,position);
				
			}else{
				if(convertView.getTag() instanceof CameraListItem){
					final CameraListItemSmall cameraSmallItem = new CameraListItemSmall();
					convertView = listContainer.inflate(R.layout.item_menuindex_small,parent, false);
					initSmallView(cameraSmallItem,convertView);
					convertView.setTag(cameraSmallItem);
				}
				CameraListItemSmall cameraSmallItem = (CameraListItemSmall) convertView.getTag();
				setSmallItem(cameraSmallItem,convertView,position);
				
			}
		}
		return convertView;
	}


	private void setSmallItem(final CameraListItemSmall smallListItem, View convertView,
			final int position) {
		// The device id is both the text shown as the UID and the snapshot file name.
		String did = (String) listItems.get(position).get("cameraid");
		smallListItem.devUid.setText(did);
		
		// The snapshot path is BASE_SDCARD_IMAGES + id + ".jpg"; when the file is missing the
		// options show the default drawable.
		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";
		try{
			ImageLoader.getInstance().displayImage(imagefilepath, smallListItem.imgSnapShot, options, animateFirstListener);
		}catch (Exception e) {
			LogTools.LogWe("snapshot null");
		}
		
		
		Map<String, Object> mapItem = listItems.get(position);
		final String devName2 = (String) mapItem.get("camera_name");
		smallListItem.camera_info_name.setText(devName2);
		// The switch has only a default branch, so every camera_type, including the initial -1, is
		// handled the same way.
		int devType = (Integer) mapItem.get("camera_type");
		switch (devType) {
		default:
			smallListItem.imgSnapShot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					camerGridActivity.goPlayActivity(position, 0);
				}
			});
			CameraListItemSmallOntouchListener cisotl = new CameraListItemSmallOntouchListener(position,smallListItem);
			MyOnTouchLister myLister = new MyOnTouchLister(position);
			// The listener is set on the whole row and returns false, so the touch still passes on
			// to other handlers.
			convertView.setOnTouchListener(myLister);
			int status = (Integer) mapItem.get("pppp_status");
			
			// 这些P2P状态下改用服务器状态显示
			if(status == -1 || status == 0 || status == 1 || status == 4){
				status = (Integer) mapItem.get("camera_serverstatus");
			}
			
			int strResId;
			// The small row has just four labels: 5 gives invalid id, 3 gives connect failed, 6 or
			// 7 gives not online, and every other code, 8 to 10 included, gives online.
			if(status == 5){
				strResId = R.string.pppp_status_invalid_id;
			}else if(status == 3){
				strResId = R.string.pppp_status_connect_failed;
			}else if(status == 6 || status == 7){
				strResId = R.string.device_not_on_line;
			}else{
				strResId = R.string.pppp_status_online;
			}
			
			smallListItem.camera_info_status.setText(strResId);
			break;
		}
		
		
	}
	private void initSmallView(CameraListItemSmall smallListItem, View convertView) {

		smallListItem.devUid = (TextView) convertView.findViewById(R.id.imis_uid_tv);
		smallListItem.imgSnapShot = (ImageView) convertView.findViewById(R.id.imagecamer);
		smallListItem.camera_info_name = (TextView) convertView.findViewById(R.id.imis_cname_tv);
		smallListItem.camera_info_status = (TextView) convertView.findViewById(R.id.imis_status_tv);
		// With gridItemWidth 300 the snapshot becomes 90 wide and 60 high, because the first
		// argument is the width.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(smallHeight, smallWidth);
		smallListItem.imgSnapShot.setLayoutParams(lp);
		
	}
	private void setBigItem(final CameraListItem cameraListItem, View convertView,final int position) {
		
		
		String did1 = (String) listItems.get(position).get("cameraid");
		
		// The play button is matched by its start_play id inside ImgOntouchListener.
		ImgOntouchListener imglistener = new ImgOntouchListener(
					position, cameraListItem);
		cameraListItem.goPlayButton.setOnClickListener(imglistener);
		
		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did1 + ".jpg";
		try{
			ImageLoader.getInstance().displayImage(imagefilepath, cameraListItem.snapshot, options, animateFirstListener);
		}catch (Exception e) {
			LogTools.LogWe("loader image exception ");
		}
		
		
		Map<String, Object> mapItem = listItems.get(position);
		final String devName2 = (String) mapItem.get("camera_name");
		
		cameraListItem.devName.setText(devName2);

		// Uses the same P2P-to-server fallback as the small row, so both layouts start from the
		// same effective code.
		int status = (Integer) mapItem.get("pppp_status");
		
		// 这些P2P状态下改用服务器状态显示
		if(status == -1 || status == 0 || status == 1 || status == 4){
			status = (Integer) mapItem.get("camera_serverstatus");
		}
		
		int strResId;
		// Codes 8, 9 and 10 all map to the wrong-password label, and anything outside 0..10 maps
		// to unknown.
		switch (status) {
		case 0:
			strResId = R.string.pppp_status_connecting;
			break;
		case 1:
			strResId = R.string.pppp_status_initialing;
			break;
		case 2:
			strResId = R.string.pppp_status_online;
			break;
		case 3:
			strResId = R.string.pppp_status_connect_failed;
			break;
		case 4:
			strResId = R.string.pppp_status_disconnect;
			break;
		case 5:
			strResId = R.string.pppp_status_invalid_id;
			break;
		case 6:
			strResId = R.string.device_not_on_line;
			break;
		case 7:
			strResId = R.string.pppp_status_connect_timeout;
			break;
		case 8:
			strResId = R.string.pppp_status_wrongpwd;
			break;
		case 9:
			strResId = R.string.pppp_status_wrongpwd;
			break;
		case 10:
			strResId = R.string.pppp_status_wrongpwd;
			break;
		default:
			strResId = R.string.pppp_status_unknown;
			break;
		}
		// Only not online, connect failed, timeout and invalid id hide the normal view. Example:
		// status 7 gives timeout and shows the overlay, while status 8 gives wrong password and
		// keeps the normal view.
		boolean isOK = true;
		if(strResId == R.string.device_not_on_line ||strResId == R.string.pppp_status_connect_failed||
				strResId == R.string.pppp_status_connect_timeout ||strResId == R.string.pppp_status_invalid_id){
			isOK = false;
		}else{
			isOK = true;
		}
		if(!isOK){
			cameraListItem.camerastatus.setVisibility(View.VISIBLE);
			cameraListItem.normalCamera.setVisibility(View.GONE);
			if(isZh){
				cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_status_notonline_ch);
			}else{
				cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_status_notonline);
			}
		}else{
			// Both branches set both views' visibility, because a recycled row keeps the
			// visibility from its last position.
			cameraListItem.normalCamera.setVisibility(View.VISIBLE);
			cameraListItem.camerastatus.setVisibility(View.GONE);
		}
		
	
		
	}
	private void initBigView(final CameraListItem cameraListItem, View convertView,
			final int position) {
		cameraListItem.cameraSnapshot = (FrameLayout) convertView
				.findViewById(R.id.camera);

		cameraListItem.snapshot = (ImageView) convertView
				.findViewById(R.id.snapshot);
		cameraListItem.devName = (TextView) convertView
				.findViewById(R.id.cameraname);
		
		cameraListItem.statusImg = (ImageView) convertView.findViewById(R.id.camera_status_image);
		cameraListItem.normalCamera = (RelativeLayout) convertView.findViewById(R.id.normal_camera);
		cameraListItem.goPlayButton = (ImageView) convertView.findViewById(R.id.start_play);
		cameraListItem.camerastatus = (RelativeLayout) convertView.findViewById(R.id.camerastatus);

		// The cast requires the camera frame's parent in item_menuindex_big to be a
		// RelativeLayout; the frame then takes the grid item's full width and height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraListItem.cameraSnapshot.getLayoutParams();  
		lp.width = width;
		lp.height = height;  
		cameraListItem.cameraSnapshot.setLayoutParams(lp);  
	}

	/**
	 * Returns the live map, so any change to it changes the list entry itself.
	 */
	public Map<String, Object> getItemCamera(int position) {
		return listItems.get(position);
	}
		

	/**
	 * Returns false and adds nothing if the id is already listed. pppp_status starts at -1, which
	 * getView replaces with the server status until UpdataCameraStatus stores a real code.
	 */
	public boolean AddCamera(String camera_name, String camera_id,
			String camera_user, String camera_pwd, String camera_link, int serverStatus,
			String camera_source, int camera_type_zoom)

	{
		if (CheckCameraInfo(camera_id) == false) {
			return false;
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("camera_name", camera_name);
		map.put("cameraid", camera_id);

		map.put("camera_user", camera_user);
		map.put("camera_pwd", camera_pwd);
		map.put("camera_type", -1);

		map.put("pppp_status", -1);
		map.put("camera_serverstatus", serverStatus);
		map.put("camera_type_link", camera_link);
		map.put("camera_type_zoom", camera_type_zoom);
		
		map.put("camera_source", camera_source);

		listItems.add(map);
		return true;
	}

	/**
	 * Skips duplicates without saying so; unlike AddCamera it seeds pppp_status with the server
	 * status and sets zoom to -1.
	 */
	public void addOnlineCamera(String camera_name, String camera_id,
			String camera_user, String camera_pwd, String camera_link, int serverStatus,
			String camera_source) {
		if (CheckCameraInfo(camera_id) == false) {
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("camera_name", camera_name);
		map.put("cameraid", camera_id);

		map.put("camera_user", camera_user);
		map.put("camera_pwd", camera_pwd);
		map.put("camera_type", -1);

		map.put("pppp_status", serverStatus);
		map.put("camera_serverstatus", serverStatus);
		map.put("camera_type_link", camera_link);
		map.put("camera_type_zoom", -1);
		map.put("camera_source", camera_source);

		listItems.add(map);
		return;

	}

	// 如果该UID已在列表中，则更新名称、密码并标记来源
	// 2：列表中不存在
	// 1：密码未变
	// 0：密码已改变
	public int sourceIsFromNVS(String camera_id, String camera_name, String camera_pwd) {
		// The old password is read before the map is overwritten, so the return value compares the
		// stored password with the new one; the stored password must be non-null.
		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String strDID = (String) map.get("cameraid");
			String cam_Pwd = (String) map.get("camera_pwd");
			if (camera_id.equals(strDID)) {
				map.put("camera_name", camera_name);
				map.put("camera_pwd", camera_pwd);
				map.put("camera_source", "1");
				return (cam_Pwd.equals(camera_pwd) ? 1 : 0);
			}
		}
		return 2;
	}

	public void changeCameraSource(String camera_id) {
		int size = listItems.size();
		// Marks only the first matching entry with source "0"; every stored id must be non-null
		// because equals is called on it.
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String strDID = (String) map.get("cameraid");

			if (strDID.equals(camera_id)) {
				map.put("camera_source", "0");
				break;
			}
		}
	}

	//删除从NVS获得，且在手机上不存在的设备
	public void deleteNVSCallBackDifferentCamera(String camera_id)
	{
		// Stops after the first removal, because remove shifts later entries down and the loop
		// bound was cached before the loop.
		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			
			String strDID = (String) listItems.get(i).get("cameraid");

			if (strDID.equals(camera_id)) {
				listItems.remove(i);
				break;
			}
		}
	}

	public void DeleteAllCamera() {
		int size = listItems.size();
		// Stops the P2P session of each listed id before clearing, so no connection is left behind
		// for a camera no longer in the list.
		for (int i = 0; i < size; i++) {
			//断开指定摄像头的P2P连接
			String strDID = (String) listItems.get(i).get("cameraid");
			NativeCaller.StopPPPP(strDID);
		}
		listItems.clear();
	}


	//检测列表中是否已存在该did
	private boolean CheckSensorDoorInfo(String did, String sensor_tag) {
		// Returns true when did is not yet in the list and false when it is.
		boolean ret = true;
		synchronized (this) {
			
			for (int i = 0; i < listItems.size(); i++) {
				
				String strdid = (String) listItems.get(i).get("cameraid");
				Log.e(LOG_TAG, "CheckSensorDoorInfo:" + strdid);
				if (strdid.equals(did)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true only when the stored code actually changed; it returns false both for an equal
	 * code and for an unknown id.
	 */
	public boolean UpdataCameraStatus(String did, int pppp_status) {
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> map = listItems.get(i);

				String strDID = (String) map.get("cameraid");

				if (did.equals(strDID)) {
					int status = (Integer) map.get("pppp_status");
					if (status == pppp_status)
						return false;
					map.put("pppp_status", pppp_status);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Always overwrites the server status of the first match, even with an equal value, and
	 * returns true.
	 */
	public boolean UpdataCameraServiceStatus(String did, int pppp_status)
	{
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> map = listItems.get(i);

				String strDID = (String) map.get("cameraid");

				if (did.equals(strDID)) {
					map.put("camera_serverstatus", pppp_status);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stores the string argument under camera_type_link and typeZoom under camera_type_zoom.
	 */
	public boolean UpdataCameraDeviceType(String did, String pppp_status,int typeZoom)
	{
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> map = listItems.get(i);

				String strDID = (String) map.get("cameraid");

				if (did.equals(strDID)) {
					map.put("camera_type_link", pppp_status);
					map.put("camera_type_zoom", typeZoom);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same change detection as UpdataCameraStatus, applied to camera_type.
	 */
	public boolean UpdataCameraType(String did, int pppp_status) {
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> map = listItems.get(i);

				String strDID = (String) map.get("cameraid");

				if (did.equals(strDID)) {
					int status = (Integer) map.get("camera_type");
					if (status == pppp_status)
						return false;
					map.put("camera_type", pppp_status);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a new bean even when nothing matches, with its fields left unset; the loop does not
	 * stop, so if several entries match the last one fills the bean.
	 */
	public CameraParamsBean getCameraParams(String did){
		CameraParamsBean camera = new CameraParamsBean();
		for (int i = 0; i < listItems.size(); i++) {

			Map<String, Object> map = listItems.get(i);
			String strdid = (String) map.get("cameraid");
			
			if (strdid.equals(did)) {
				String camera_name = (String) map.get("camera_name");
				String camera_user = (String) map.get("camera_user");
				String camera_pwd = (String) map.get("camera_pwd");
				int status = (Integer) map.get("pppp_status");
				
				camera.setDid(did);
				camera.setName(camera_name);
				camera.setUser(camera_user);
				camera.setPwd(camera_pwd);
				camera.setStatus(status);
			}
		}
		return camera;
	}
	//检测是否存在相应的uid
	private boolean CheckCameraInfo(String did) {
		boolean ret = true;
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				String strdid = (String) listItems.get(i).get("cameraid");
				if (strdid.equals(did)) {
					ret = false;
					break;
				}
			}
		}
		return ret;

	}
	//返回特定选项的信息
	public Map<String, Object> getItemContent(int pos) {
		synchronized (this) {
			if (pos >= listItems.size())
				return null;
			Map<String, Object> mapItem = listItems.get(pos);
			String camera_name = (String) mapItem.get("camera_name");
			String camera_id = (String) mapItem.get("cameraid");

			String camera_user = (String) mapItem.get("camera_user");
			String camera_pwd = (String) mapItem.get("camera_pwd");
			int camera_type = (Integer) mapItem.get("camera_type");
			int camera_status = (Integer) mapItem.get("pppp_status");
			String camera_type_link = (String) mapItem.get("camera_type_link");
			int camera_type_zoom = (Integer) mapItem.get("camera_type_zoom");
			String camera_source = (String) mapItem.get("camera_source");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("camera_name", camera_name);
			map.put("cameraid", camera_id);
			map.put("camera_user", camera_user);
			map.put("camera_pwd", camera_pwd);
			map.put("camera_type", camera_type);
			map.put("pppp_status", camera_status);
			map.put("camera_type_link", camera_type_link);
			map.put("camera_type_zoom", camera_type_zoom);
			map.put("camera_source", camera_source);

			return map;
		}
	}

	/**
	 * Returns -1 when no entry has this id; camera_id must be non-null.
	 */
	public int getCameraListPosition(String camera_id) {

		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String strDID = (String) map.get("cameraid");

			if (camera_id.equals(strDID)) {
				return i;
			}

		}
		return -1;
	}

	/**
	 * Builds a fresh bean per entry, in list order, with the same five fields that getCameraParams
	 * fills.
	 */
	public ArrayList<CameraParamsBean> getListItems() {
		ArrayList<CameraParamsBean>params = new ArrayList<CameraParamsBean>();
		for (int i = 0; i < listItems.size(); i++) {
			CameraParamsBean camera = new CameraParamsBean();
			Map<String, Object> map = listItems.get(i);
			String camera_name = (String) map.get("camera_name");
			String did = (String) map.get("cameraid");
			String camera_user = (String) map.get("camera_user");
			String camera_pwd = (String) map.get("camera_pwd");
			int status = (Integer) map.get("pppp_status");
			
			camera.setDid(did);
			camera.setName(camera_name);
			camera.setPwd(camera_pwd);
			camera.setStatus(status);
			camera.setUser(camera_user);
			params.add(camera);
		}
		return params;
	}
	/**
	 * Clearing before removing means a map obtained earlier from getItemCamera is left empty.
	 */
	public boolean delCamera(String did) {
		
		 Log.d(LOG_TAG, "Call delCamera");
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				String strdid = (String) listItems.get(i).get("cameraid");

				if (did.equals(strdid)) {
					listItems.get(i).clear();
					listItems.remove(i);
					return true;
				}
			}
		}
		return false;

	}

	// 注意oldDID与did的区别
	public boolean UpdateCamera(String oldDID, String CameraName, String did,
			String user, String pwd) {
		// The entry is found by oldDID and its id is replaced with did; did is not checked against
		// other entries first.
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> mapItem = listItems.get(i);

				String strDID = (String) mapItem.get("cameraid");

				if (oldDID.equals(strDID)) {
					String name = CameraName;
					mapItem.put("camera_name", name);

					mapItem.put("cameraid", did);

					mapItem.put("camera_user", user);
					mapItem.put("camera_pwd", pwd);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Changes only the name and password of the first entry whose id matches.
	 */
	public boolean UpdateCameraInfoFromNet(String did, String name, String pwd) {

		Log.i(LOG_TAG, "adapter UpdateCameraInfoFromNet" + did);
		synchronized (this) {
			for (int i = 0; i < listItems.size(); i++) {

				Map<String, Object> mapItem = listItems.get(i);

				String strDID = (String) mapItem.get("cameraid");

				if (did.equals(strDID)) {

					mapItem.put("camera_name", name);
					mapItem.put("camera_pwd", pwd);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The position is captured when the row is bound; setBigItem attaches a new listener on each
	 * bind, so a recycled row always points to its current position.
	 */
	public class ImgOntouchListener implements
	View.OnClickListener {
		private int position;
		private CameraListItem list;

		public ImgOntouchListener(int pos,
				CameraListItem cameraListItem) {
			this.position = pos;
			this.list = cameraListItem;

		}

		@Override
		public void onClick(View relativeLayout) {
			// start_play and layout_left both open playback at the stored position with second
			// argument 0; any other id does nothing.
			switch (relativeLayout.getId()) {
			case R.id.start_play:
				camerGridActivity.goPlayActivity(position, 0);
				break;
			case R.id.layout_left:
				camerGridActivity.goPlayActivity(position, 0);
				return;
			default:
				break;
			}
		}
	}
	
	public class CameraListItemSmallOntouchListener implements View.OnClickListener{
		private int position;
		private CameraListItemSmall list;
		
		public CameraListItemSmallOntouchListener(int pos,CameraListItemSmall camera) {
			this.position = pos;
			this.list  = camera;
		}
		@Override
		public void onClick(View v) {
			// Only a view with id layout_left starts playback; any other id is ignored.
			switch (v.getId()) {
			case R.id.layout_left:
				camerGridActivity.goPlayActivity(position, 0);
			break;
			}
		}
		
	}
	public class SensorLayoutOnclickListener implements View.OnClickListener{
		private int position;
		private ImageView img;
		private TextView tv;
		
		public SensorLayoutOnclickListener(int pos,ImageView iv,TextView tv) {
			this.position = pos;
			img = iv;
			this.tv = tv;
		}
		
		@Override
		public void onClick(View relativeLayout) {
			relativeLayout.getId();
		}
	}
	
private class CameraListItem {
		
		
		private FrameLayout cameraSnapshot;
		private ImageView snapshot;
		private TextView devName; 
		
		private ImageView statusImg; 
		private RelativeLayout normalCamera;
		private ImageView goPlayButton;
		private RelativeLayout camerastatus;
	}
private class CameraListItemSmall{
	public TextView devUid;//设备UID
	public ImageView imgSnapShot;
	public TextView camera_info_name;
	public TextView camera_info_status;
	
}

	/**
	 * The displayed-URI list is static, so it is shared by every adapter instance for the life of
	 * the process, and its synchronized wrapper guards each single contains or add call.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 ms, once per URI; later loads of the same URI appear
                    // without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
	
	/**
	 * Runs on every touch event of the row, whether down, move or up, so a single gesture can call
	 * connectByService several times.
	 */
	private class MyOnTouchLister implements View.OnTouchListener {

		private int position;
		
		public MyOnTouchLister(int position) {
			this.position = position;
		}
		@Override
		public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
			// Uses the position captured at bind time; if entries were removed since then, get can
			// return another camera or throw.
			Map<String, Object> mapItem = listItems.get(position);

			int status = (Integer) mapItem.get("pppp_status");

			// Tests the raw pppp_status, not the server-status fallback that the row labels use.
			if (status == 6) {// 设备不在线
				String did = (String) mapItem.get("cameraid");
				String pwd = (String) mapItem.get("camera_pwd");
				DisplayStatusUtil.connectByService(did,pwd,context);
			}
			return false;
		}

	}
}
