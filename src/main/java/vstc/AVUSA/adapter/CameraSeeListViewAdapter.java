/*
 * Shows a list of cameras in a ListView, with each camera stored as a map of string keys to values
 * in listItems. getView inflates a row layout or reuses a recycled one, fills a holder with the
 * row's child views, and binds the row's snapshot, name and status from the map at that position.
 * The snapshot is loaded asynchronously from a jpg file named after the camera id. The add methods
 * append maps only when no entry has the same cameraid, and the getters read entries back as maps
 * or CameraParamsBean objects. Row listeners keep their position and call back into
 * cameraPlayActivity, or start a connection through DisplayStatusUtil.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;

public class CameraSeeListViewAdapter extends BaseAdapter {

	private static final String LOG_TAG = "CameraMainListViewAdapter";
	private LayoutInflater listContainer = null;
	private int width;
	private int height;
	private Context context = null;
	/**
	 * Each map holds camera_name, cameraid, camera_user, camera_pwd, camera_type, pppp_status,
	 * camera_serverstatus, camera_type_link, camera_type_zoom and camera_source. Integer entries
	 * are unboxed with casts, so a missing key throws a NullPointerException during binding. The
	 * constructor replaces this list with the caller's list reference, so changes made on either
	 * side show up in both.
	 */
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	/**
	 * A single listener serves every row, so the fade-in decision depends on its shared record of
	 * URIs already shown, not on any one row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	/**
	 * When true, the not-online overlay uses camera_play_notonline_ch; otherwise it uses
	 * camera_play_notonline.
	 */
	private boolean isZh = true;
	private int smallWidth ;
	private int smallHeight;
	private ICameraPlayActivity cameraPlayActivity;

	public CameraSeeListViewAdapter(Context ct, int wh, int height,
			boolean en, ArrayList<Map<String, Object>> Items, ICameraPlayActivity cameraPlayActivity) {

		context = ct;
		listContainer = LayoutInflater.from(ct);
		this.width = wh;
		this.height = height;
		// Integer arithmetic: for wh = 1080, smallWidth = 216 and smallHeight = 216 * 3 / 2 = 324.
		smallWidth = wh / 5;
		smallHeight = wh / 5 * 3 / 2;
		this.isZh = en;
		this.listItems = Items;
		this.cameraPlayActivity = cameraPlayActivity;

		// The snapshot_default drawable shows while loading, for an empty URI and on failure.
		// Bitmaps are cached in memory and on disk, and RGB_565 decodes them at two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.snapshot_default)
				.showImageForEmptyUri(R.drawable.snapshot_default)
				.showImageOnFail(R.drawable.snapshot_default).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return listItems.size();
	}
	/**
	 * Returns no item; use getItemCamera or getItemContent to read a row's data.
	 */
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return position;
	}
	// the stored preference is read but the big list layout is always used
	private String getListType(){
		SharedPreferences sp = context.getSharedPreferences("listtype", 0);
		String type = sp.getString("type", "big");
		return "big";
	}
	/**
	 * Builds or rebinds one row. A recycled view is reused only when its tag holds the holder type
	 * for the current layout; a view tagged with the other holder is inflated again, because the
	 * holder's fields would point at views from the wrong layout.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

			CameraListItem cameraBigItem ;
			CameraListItemSmall cameraSmallItem ;
			if (convertView == null)
			{
				if(getListType().equals("big")){
					cameraBigItem = new CameraListItem();
					convertView=listContainer.inflate(R.layout.cameraplay_see_listview_item, parent, false);
					// initBigView must run before setBigItem, because setBigItem writes into the
					// holder fields that initBigView fills.
					initBigView(cameraBigItem,convertView,position);
					setBigItem(cameraBigItem,convertView,position);
					convertView.setTag(cameraBigItem);
				}else{

					cameraSmallItem = new CameraListItemSmall();
					convertView=listContainer.inflate(R.layout.item_menuindex_small, parent, false);
					initSmallView(cameraSmallItem,convertView);
					setSmallItem(cameraSmallItem, convertView,position);
					convertView.setTag(cameraSmallItem);
				}

			}
			else {
				if(getListType().equals("big")){
					// Replaces a recycled small row with a freshly inflated big one. After this,
					// the tag read on the next line is always a CameraListItem, so the cast cannot
					// fail.
					if(convertView.getTag() instanceof CameraListItemSmall){
						cameraBigItem = new CameraListItem();
						convertView=listContainer.inflate(R.layout.cameraplay_see_listview_item, parent, false);
						initBigView(cameraBigItem,convertView,position);
						convertView.setTag(cameraBigItem);
					}
					cameraBigItem = (CameraListItem) convertView.getTag();
					setBigItem(cameraBigItem,convertView,position);
				}else{
					if(convertView.getTag() instanceof CameraListItem){
						cameraSmallItem = new CameraListItemSmall();
						convertView=listContainer.inflate(R.layout.item_menuindex_small, parent, false);
						initSmallView(cameraSmallItem,convertView);
						convertView.setTag(cameraSmallItem);
					}
					cameraSmallItem = (CameraListItemSmall) convertView.getTag();
					setSmallItem(cameraSmallItem, convertView,position);
				}
            }

		return convertView;

	}

	private void setSmallItem(CameraListItemSmall smallListItem, View convertView, final int position) {

		// The snapshot path is the images base directory plus the id plus ".jpg". For example, id
		// "ABC123" gives BASE_SDCARD_IMAGES + "ABC123.jpg".
		String did = (String)listItems.get(position).get("cameraid");
		smallListItem.devUid.setText(did);
		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES+ did + ".jpg";
		try
		{
			ImageLoader.getInstance().displayImage(imagefilepath, smallListItem.imgSnapShot, options, animateFirstListener);

		}catch (Exception e){LogTools.LogWe("snapshot null") ;}
		final Map<String, Object> mapItem = listItems.get(position);
		smallListItem.camera_info_name.setText((String)mapItem.get("camera_name"));
		int camera_type = (Integer)mapItem.get("camera_type");
		int resid;
		// The switch has only a default branch, so every camera_type takes the same path. The
		// value is still unboxed first, so a missing key throws.
		switch (camera_type)
		{
			default:
			{

				smallListItem.imgSnapShot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

							cameraPlayActivity.goPlayActivity(position, 0);

					}
				});
				new CameraListItemSmallOntouchListener(position,smallListItem);
				MyOnTouchLister myLister=new MyOnTouchLister(position);
				// The touch listener covers the whole row and reads the status again on each
				// touch, so it can react to status changes made after binding.
				convertView.setOnTouchListener(myLister);

				// For example, pppp_status 4 with camera_serverstatus 2 falls through to the
				// online text.
				int status = (Integer)mapItem.get("pppp_status");
				// unknown, connecting, initialing or disconnected: use the status reported by the server
				if (status == -1
						|| status == 0
						|| status == 1
						|| status == 4)
				{
					status = (Integer)mapItem.get("camera_serverstatus");
				}
				// The small layout distinguishes fewer states than setBigItem: 5, 3, and 6 or 7
				// get their own text, and every other value, including 8 to 10, shows the online
				// text.
				switch(status)
				{
					case 5:					resid = R.string.pppp_status_invalid_id;					break;
					case 3:					resid = R.string.pppp_status_connect_failed;				break;
					case 6:
					case 7:					resid = R.string.device_not_on_line;						break;
					default:				resid = R.string.pppp_status_online;						break;
				}
				smallListItem.camera_info_status.setText(resid);
				break;
			}
		}


	}

	private void initSmallView(CameraListItemSmall smallListItem,
			View convertView) {
		smallListItem.devUid= (TextView) convertView.findViewById(R.id.imis_uid_tv);
		smallListItem.imgSnapShot = (ImageView) convertView.findViewById(R.id.imagecamer);
		smallListItem.camera_info_name = (TextView) convertView.findViewById(R.id.imis_cname_tv);
		smallListItem.camera_info_status = (TextView) convertView.findViewById(R.id.imis_status_tv);
		// FrameLayout.LayoutParams takes width then height, so the snapshot is smallHeight wide
		// and smallWidth tall. For wh = 1080 that is 324 by 216.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(smallHeight,smallWidth);
		smallListItem.imgSnapShot.setLayoutParams(lp);
	}


	/**
	 * Binds a big row. Only the play button gets a click listener. The status string resid is not
	 * shown as text here; it only decides which of the two overlays is visible.
	 */
	private void setBigItem(CameraListItem cameraListItem, View convertView,final int position) {

		String did = (String)listItems.get(position).get("cameraid");

		ImgOntouchListener imglistener=new ImgOntouchListener(position,cameraListItem);
		cameraListItem.goPlayButton.setOnClickListener(imglistener);

		String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES+ did + ".jpg";
		try
		{
			ImageLoader.getInstance().displayImage(imagefilepath, cameraListItem.snapshot, options, animateFirstListener);

		}catch (Exception e){LogTools.LogWe("loader image exception ") ;}
		final Map<String, Object> mapItem = listItems.get(position);
		cameraListItem.devName.setText((String)mapItem.get("camera_name"));
			int status = (Integer)mapItem.get("pppp_status");
			// unknown, connecting, initialing or disconnected: use the status reported by the server
			if (status == -1
					|| status == 0
					|| status == 1
					|| status == 4)
				status = (Integer)mapItem.get("camera_serverstatus");
			int resid;
			// Codes 8, 9 and 10 all map to the wrong-password text. Codes outside 0 to 10 map to
			// unknown.
			switch(status)
			{
				case 0:				resid = R.string.pppp_status_connecting;					break;
				case 1:				resid = R.string.pppp_status_initialing;					break;
				case 2:				resid = R.string.pppp_status_online;						break;
				case 3:				resid = R.string.pppp_status_connect_failed;				break;
				case 4:				resid = R.string.pppp_status_disconnect;					break;
				case 5:				resid = R.string.pppp_status_invalid_id;					break;
				case 6:				resid = R.string.device_not_on_line;						break;
				case 7:				resid = R.string.pppp_status_connect_timeout;				break;
				case 8:				resid = R.string.pppp_status_wrongpwd;						break;
				case 9:				resid = R.string.pppp_status_wrongpwd;						break;
				case 10:			resid = R.string.pppp_status_wrongpwd;						break;

				default:
					resid = R.string.pppp_status_unknown;
					break;
			}
			// Not online, connect failed, timeout and invalid id show the camerastatus overlay and
			// hide normalCamera; every other state does the reverse. Both visibilities are set
			// each time, so a recycled row never keeps the previous camera's overlay.
			if(resid==R.string.device_not_on_line||resid==R.string.pppp_status_connect_failed
					||resid==R.string.pppp_status_connect_timeout||resid==R.string.pppp_status_invalid_id)
			{
				cameraListItem.camerastatus.setVisibility(View.VISIBLE);
				cameraListItem.normalCamera.setVisibility(View.GONE);
				if(isZh)
				{
					cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_play_notonline_ch);
				}else
				{
					cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_play_notonline);
				}
			}else
			{
				cameraListItem.normalCamera.setVisibility(View.VISIBLE);
				cameraListItem.camerastatus.setVisibility(View.GONE);
			}
	}

	private void initBigView(CameraListItem cameraListItem, View convertView,int position) {
		cameraListItem.cameraSnapshot=(FrameLayout)convertView.findViewById(R.id.camera);
		cameraListItem.snapshot=(ImageView)convertView.findViewById(R.id.snapshot);
		cameraListItem.devName=(TextView)convertView.findViewById(R.id.cameraname);
		cameraListItem.statusImg=(ImageView)convertView.findViewById(R.id.camera_status_image);
		cameraListItem.normalCamera=(RelativeLayout)convertView.findViewById(R.id.normal_camera);
		cameraListItem.goPlayButton=(ImageView)convertView.findViewById(R.id.start_play);
		cameraListItem.camerastatus=(RelativeLayout)convertView.findViewById(R.id.camerastatus);
		// The cast requires the R.id.camera view to sit in a RelativeLayout; under any other
		// parent this throws a ClassCastException. The frame is resized to the width and height
		// passed to the constructor.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraListItem.cameraSnapshot.getLayoutParams();
		lp.width = width;
		lp.height = height;
		cameraListItem.cameraSnapshot.setLayoutParams(lp);
	}

	/**
	 * Returns the stored map itself, so edits to it change the row directly. An index outside the
	 * list throws IndexOutOfBoundsException.
	 */
	public Map<String, Object> getItemCamera(int position) {

		return listItems.get(position);
	}

	/**
	 * Returns false and adds nothing when the id is already listed. pppp_status starts at -1, so
	 * the row shows camera_serverstatus until pppp_status is updated.
	 */
	public boolean AddCamera(String deviceName, String did, String user, String pwd,
							 String cameralinkType,int status,String source,int typezoom) {
		boolean result = false;
		if (CheckCameraInfo(did)) {
			result = true;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("camera_name", deviceName);
			map.put("cameraid", did);
			map.put("camera_user", user);
			map.put("camera_pwd", pwd);
			map.put("camera_type", -1);
			map.put("pppp_status", -1);
			map.put("camera_serverstatus", status);
			map.put("camera_type_link", cameralinkType);
			map.put("camera_type_zoom", typezoom);
			map.put("camera_source", source);

			listItems.add(map);
		}
		return result;
	}
	/**
	 *
	 * 方法名：addOnlineCamera<br>
	 * 功   能：(将带有在线状态的设备添加到本地列表中，已存在的设备不重复添加)<br>
	 */
	public void addOnlineCamera(String deviceName, String did, String user, String pwd,
								String cameralinkType,int status,String source) {
		// Unlike AddCamera, this sets both pppp_status and camera_serverstatus to the given
		// status, sets zoom to -1, and reports nothing about whether the camera was added.
		if (CheckCameraInfo(did)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("camera_name", deviceName);
			map.put("cameraid", did);
			map.put("camera_user", user);
			map.put("camera_pwd", pwd);
			map.put("camera_type", -1);
			map.put("pppp_status", status);
			map.put("camera_serverstatus", status);
			map.put("camera_type_link", cameralinkType);
			map.put("camera_type_zoom", -1);
			map.put("camera_source", source);
			listItems.add(map);
		}
	}

	/**
	 * Scans the whole list without stopping early, so if several entries share the id, the last
	 * one's values win. With no match, the bean is returned with only its default values.
	 */
	public CameraParamsBean getCameraParams(String did) {
		CameraParamsBean cameraParamsBean = new CameraParamsBean();
		for (int i = 0; i < listItems.size(); i++) {
			Map<String, Object> mapItem = listItems.get(i);
			String strdid = (String) mapItem.get("cameraid");
			if (strdid.equals(did)) {
				String name = (String) mapItem.get("camera_name");
				String user = (String) mapItem.get("camera_user");
				String pwd = (String) mapItem.get("camera_pwd");
				int status = (Integer) mapItem.get("pppp_status");
				cameraParamsBean.setDid(did);
				cameraParamsBean.setName(name);
				cameraParamsBean.setUser(user);
				cameraParamsBean.setPwd(pwd);
				cameraParamsBean.setStatus(status);
			}
		}
		return cameraParamsBean;
	}
	/**
	 * Returns true when no entry has this id, which is what lets a caller add the camera. Every
	 * stored cameraid must be non-null, or the equals call throws.
	 */
	private boolean CheckCameraInfo(String did){
		synchronized (this)
		{
			boolean result = true;
			for (int i = 0; i < listItems.size(); i++)
			{
				Map<String, Object> mapItem = listItems.get(i);
				String strdid = (String) mapItem.get("cameraid");
				if (strdid.equals(did))
				{
					result = false;
					break;
				}
			}
			return result;
		}
	}
	/**
	 * @brief  Here is to get the Camera params
	 * @param  pos   list index in the listview
	 * @return The Map<String, Object> from this pos
	 */
	public Map<String, Object> getItemContent(int pos)
	{
		synchronized (this)
		{
			// Returns null for an index past the end. A negative index still throws from get.
			if (pos >= listItems.size())
				return null;
			Map<String, Object> mapItem = listItems.get(pos);

			String name = (String) mapItem.get("camera_name");
			String did = (String) mapItem.get("cameraid");
			String user = (String) mapItem.get("camera_user");
			String pwd = (String) mapItem.get("camera_pwd");
			int type = (Integer) mapItem.get("camera_type");
			int status = (Integer) mapItem.get("pppp_status");
			String devicetype= (String) mapItem.get("camera_type_link");
			int type_zoom=(Integer) mapItem.get("camera_type_zoom");
			String source= (String) mapItem.get("camera_source");
			// Builds a new map, so callers can change it without touching the list.
			// camera_serverstatus is not copied into it.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("camera_name", name);
			map.put("cameraid", did);
			map.put("camera_user", user);
			map.put("camera_pwd", pwd);
			map.put("camera_type", type);
			map.put("pppp_status", status);
			map.put("camera_type_link", devicetype);
			map.put("camera_type_zoom", type_zoom);
			map.put("camera_source", source);

			return map;
		}
	}
	/**
	 * Each bean carries only id, name, user, password and pppp_status. Type, link type, zoom and
	 * source are left out.
	 */
	public ArrayList<CameraParamsBean> getListItems() {

		ArrayList<CameraParamsBean> list = new ArrayList<CameraParamsBean>();
		CameraParamsBean bean;
		for(int i = 0;i < listItems.size();i++)
		{
			bean = new CameraParamsBean();
			Map<String, Object> map = listItems.get(i);
			String name = (String)map.get("camera_name");
			String did = (String)map.get("cameraid");
			String user = (String)map.get("camera_user");
			String pwd = (String)map.get("camera_pwd");
			int status = (Integer)map.get("pppp_status");
			bean.setDid(did);
			bean.setName(name);
			bean.setPwd(pwd);
			bean.setStatus(status);
			bean.setUser(user);
			list.add(bean);
		}
		return list;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static, so it is shared by every adapter in the process. A URI fades in for
		 * 500 ms only the first time it is ever loaded, and the list grows by one entry for each
		 * new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	private class CameraListItem
	{
		private TextView devName;
		private ImageView snapshot;
		private ImageView statusImg;
		private ImageView goPlayButton;
		private RelativeLayout normalCamera;
		private FrameLayout cameraSnapshot;
		private RelativeLayout camerastatus;
	}
	private class CameraListItemSmall
	{

		public TextView camera_info_name;
		public TextView devUid;
		public ImageView imgSnapShot;
		public TextView camera_info_status;
	}

	/**
	 * Starts playback only when the clicked view's id is layout_left; clicks on any other view are
	 * ignored.
	 */
	public class CameraListItemSmallOntouchListener implements View.OnClickListener
	{
		private int position;
		private CameraListItemSmall list;
		public CameraListItemSmallOntouchListener(int pos,CameraListItemSmall cameraListItem)
		{
			this.position = pos;
			this.list=cameraListItem;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.layout_left:
					cameraPlayActivity.goPlayActivity(position,0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Both start_play and layout_left open playback for the stored position with a second argument
	 * of 0.
	 */
	public class ImgOntouchListener implements View.OnClickListener
	{
		private int position;
		private CameraListItem list;
		public ImgOntouchListener(int pos,CameraListItem cameraListItem)
		{
			this.position = pos;
			this.list=cameraListItem;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.start_play:
				cameraPlayActivity.goPlayActivity(position,0);
				break;
			case R.id.layout_left:
				cameraPlayActivity.goPlayActivity(position,0);
				break;
			default:
				break;
			}
		}

	}

	public class SensorLayoutOnclickListener implements View.OnClickListener
	{
		private int position;
		private ImageView img;
		private TextView tv;
		public SensorLayoutOnclickListener(int pos, ImageView iv, TextView tv)
		{
			this.position = pos;
			this.img = iv;
			this.tv = tv;
		}
		@Override
		public void onClick(View view) {
			view.getId();
		}
	}
	public class RightSettingViewOnClickListener implements View.OnClickListener
	{
		private int position;
		public RightSettingViewOnClickListener(int pos)
		{
			this.position = pos;
		}
		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * Android calls onTouch for every motion event of a gesture, including down, move and up, so a
	 * single touch on a camera with status 6 can request several connections.
	 */
	private class MyOnTouchLister implements View.OnTouchListener
	{
		private int position = 0;

		public MyOnTouchLister(int pos)
		{
			this.position = pos;
		}


		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The status is read from the list when the touch happens, not when the row was bound.
			// If the list has shrunk since binding, a stale position throws.
			Map<String, Object> mapItem = listItems.get(position);
			int camera_type = (Integer)mapItem.get("pppp_status");
			// device not online: ask the service to connect it
			if(camera_type == 6)
			{
				String did = (String) mapItem.get("cameraid");
				String pwd = (String)mapItem.get("camera_pwd");
				DisplayStatusUtil.connectByService(did,pwd,context);
			}
			// Returning false leaves the event unconsumed, so the row's normal touch handling and
			// any click listeners still receive it.
			return false;
		}
	}
}
