/*
 * Binds smart-home devices into large grid cards, one per HashMap holding values such as devname,
 * state, type, mac and remoteip, with look and actions chosen by the numeric type. setData
 * replaces the maps and stores a parallel OneDev list, which getView and the click handlers index
 * by the same position to read and flip each device's on/off flag. After drawing, getView wires
 * card taps through setSmartControl, curtain buttons through setCurtainControl and the more button
 * through setMoreControl. Device commands go through the SmartHomeUtils singleton.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import elle.home.database.OneDev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.CurtainSelectActivity;
import vstc.AVUSA.smart.LightCloseActivity;
import vstc.AVUSA.smart.PlugSettingActivity;
import vstc.AVUSA.smart.TakePicDoorBellSettingActivity;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.SmartHomeUtils;
import vstc.AVUSA.utils.StringUtils;
import vstc.AVUSA.utilss.LogTools;

public class BigSmartAdapter extends BaseAdapter {
	private static final String TAG = "BigSmartAdapter";
	/**
	 * The adapter's own list. setData clears and refills it, so later changes to the caller's list
	 * show only after setData runs again.
	 */
	private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Kept by reference and indexed by the same position as gridDevItems, so the two lists must
	 * line up one-to-one. When it is null or empty, getView leaves the plug and light backgrounds
	 * unset.
	 */
	private List<OneDev> oneDevs;
	private Context mContext;
	/**
	 * A single flag for the whole adapter, not one per row. The curtain open and close buttons set
	 * it, and every curtain card drawn afterwards takes its background from it. It starts true, so
	 * curtains show the open background until close is tapped.
	 */
	private boolean curtainState = true;

	public BigSmartAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * A null gridDevItems keeps the previous rows, while oneDevs is replaced on each call.
	 * notifyDataSetChanged then redraws the grid.
	 */
	public void setData(ArrayList<HashMap<String, Object>> gridDevItems,List<OneDev> oneDevs) {
		if (gridDevItems != null) {
			this.gridDevItems.clear();
			this.gridDevItems.addAll(gridDevItems);
		}
		this.oneDevs = oneDevs;
		LogTools.d(TAG,"gridDevItems:"+this.gridDevItems+",oneDevs:"+oneDevs.toString());
		BigSmartAdapter.this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return gridDevItems.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return gridDevItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Inflates a card and its holder only when there is no recycled view. It then reads the row's
	 * map and resets the listeners and overlays each branch touches, so a recycled card does not
	 * keep another device's setup.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The default of 2 falls in the reachable range (1 or 2), so a row with no "state" key is
		// drawn as online.
		int state = 2;
		if(convertView == null) {
			LayoutInflater layoutInfalter = LayoutInflater.from(parent.getContext());
			convertView = layoutInfalter.inflate(R.layout.item_smart_big, parent,false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.syretro_scene_item_img);
			holder.itemName = (TextView) convertView.findViewById(R.id.syretro_scene_item_text);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.syretro_scene_item_iv);
			holder.more = (RelativeLayout) convertView.findViewById(R.id.syretro_scene_more_relative);
			holder.layout = (FrameLayout) convertView.findViewById(R.id.syretro_scene_layout);
			holder.slsi_outline_linear = (LinearLayout) convertView.findViewById(R.id.slsi_outline_linear);
			holder.isb_curtain_linear = (LinearLayout) convertView.findViewById(R.id.isb_curtain_linear);
			holder.isb_curtain_open = (ImageView) convertView.findViewById(R.id.isb_curtain_open);
			holder.isb_curtain_pause = (ImageView) convertView.findViewById(R.id.isb_curtain_pause);
			holder.isb_curtain_close = (ImageView) convertView.findViewById(R.id.isb_curtain_close);
			holder.isb_upper_linear = (LinearLayout) convertView.findViewById(R.id.isb_upper_linear);
			holder.isb_message_liner = (LinearLayout) convertView.findViewById(R.id.isb_message_liner);
			holder.isb_setting_liner = (LinearLayout) convertView.findViewById(R.id.isb_setting_liner);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String name = (String) gridDevItems.get(position).get("devname");
		if(gridDevItems.get(position).containsKey("state"))
		{
			state = (Integer) gridDevItems.get(position).get("state");
		}
		// These casts expect boxed Byte, Long, Integer and Boolean values under these keys. A
		// missing key or a different type throws here.
		final byte type = (Byte) gridDevItems.get(position).get("type");
		final 	long mac = (Long) gridDevItems.get(position).get("mac");
		InetAddress remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
		int remoteport = (Integer) gridDevItems.get(position).get("remoteport");
		boolean isRemote = (Boolean) gridDevItems.get(position).get("isRemote");
		
		holder.itemName.setText(name);
		// Clears any tap listener left on a recycled card. Only the online plug and light branches
		// set a new one, so other cards ignore taps.
		holder.layout.setOnClickListener(null);
		
		
		// Type 16 uses plug drawables, and its taps call togglePlugSwitch. States 1 and 2 count as
		// reachable; any other state shows the offline overlay.
		if(type == 16)
		{
			holder.itemIcon.setImageResource(R.drawable.syretro_main_plug_icon);
			holder.isb_curtain_linear.setVisibility(View.GONE);
			LogTools.d(TAG,"插座状态"+state);
			//在线和离线
			if(state == 1 || state ==2)
			{
				holder.slsi_outline_linear.setVisibility(View.GONE);
				if(oneDevs!=null&&oneDevs.size()>0)
				{
					// The on/off background comes from the OneDev at the same position, not from
					// the map.
					if(oneDevs.get(position).isOpen)//开
					{
						holder.img.setBackgroundResource(R.drawable.syretro_main_plug_online);
					}else {
						holder.img.setBackgroundResource(R.drawable.syretro_main_plug_outline);
					}
				}
				try {
					// When the lookup succeeds, the row's remoteip is replaced by a fixed literal
					// host before the control listener is built; on failure the map value is kept.
					// The port passed is always 30002 with the remote flag set.
					remoteip = InetAddress.getByName("203.0.113.10");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				setSmartControl(holder, mac, type,remoteip,30002,true,position);
			}else
			{
				holder.img.setBackgroundResource(R.drawable.syretro_main_plug_outline);
				holder.slsi_outline_linear.setVisibility(View.VISIBLE);
			}	
		}
		else if(type == 32)
		{
			// Type 32 follows the plug branch step for step, but with light drawables and
			// toggleBulbSwitch.
			LogTools.d(TAG,"灯泡状态"+state);
			holder.itemIcon.setImageResource(R.drawable.syretro_main_light_icon);
			holder.isb_curtain_linear.setVisibility(View.GONE);
			
			//在线和离线
			if(state == 1 || state ==2)
			{
				holder.slsi_outline_linear.setVisibility(View.GONE);
				if(oneDevs!=null&&oneDevs.size()>0)
				{
					if(oneDevs.get(position).isOpen)//开
					{
						holder.img.setBackgroundResource(R.drawable.syretro_main_light_online);
					}else {
						holder.img.setBackgroundResource(R.drawable.syretro_main_light_outline);
					}
				}
				try {
					remoteip = InetAddress.getByName("203.0.113.10");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
	
				setSmartControl(holder, mac, type,remoteip,30002,true,position);
			}else
			{
				holder.img.setBackgroundResource(R.drawable.syretro_main_light_outline);
				holder.slsi_outline_linear.setVisibility(View.VISIBLE);
			}
		}
		else if( type == 80)
		{
			// Type 80 shows the open/pause/close strip and sets no card-tap listener. Its
			// background follows the shared curtainState flag rather than any per-device value.
			holder.itemIcon.setImageResource(R.drawable.syretro_main_curtain_icon);
			holder.isb_curtain_linear.setVisibility(View.VISIBLE);
			//在线和离线
			if(state == 1 || state ==2)
			{
				holder.slsi_outline_linear.setVisibility(View.GONE);
				if(curtainState)
				{
					holder.img.setBackgroundResource(R.drawable.syretro_main_curtain_online);
				}else {
					holder.img.setBackgroundResource(R.drawable.syretro_main_curtain_outline);
				}
			}else
			{
				holder.img.setBackgroundResource(R.drawable.syretro_main_curtain_outline);
				holder.slsi_outline_linear.setVisibility(View.VISIBLE);
			}
		}
		else if(type == 67)//带摄像头门口机
		{
			//设置一直在线
			state = 1;
			// Type 67 is always drawn online, because state was forced to 1 above. It shows the
			// bell background unless this device's mac matches the one saved under
			// takepic_push_mac.
			holder.itemIcon.setImageResource(R.drawable.syretro_main_takepic_icon);
			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.img.setBackgroundResource(R.drawable.syretro_main_bell_big);
			String server_mac = MySharedPreferenceUtil.getString(mContext, "takepic_push_mac", "");
			// The mac is compared as its decimal string, so mac 1234 matches a stored "1234".
			if(server_mac!=null&&server_mac.equals(mac+""))//判断是否是推送来的设备
			{
				String imageUrl = MySharedPreferenceUtil.getString(mContext, "takepic_imageurl", "");
				if(!StringUtils.isEmpty(imageUrl))
				{
					try {
						// The loaded picture becomes the image content of holder.img, drawn over
						// the bell background set earlier. Any loader exception is logged and the
						// bell background stays.
						ImageAware imageViewHide = new ImageViewAware(holder.img, false);  
						ImageLoader.getInstance()  
						        .displayImage(imageUrl,  
						        		imageViewHide);  
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}else {
					holder.img.setBackgroundResource(R.drawable.syretro_main_bell_big);
				}
			}else {
				holder.img.setBackgroundResource(R.drawable.syretro_main_bell_big);
			}
			//在线和离线
			if(state == 1 || state ==2)
			{
				holder.slsi_outline_linear.setVisibility(View.GONE);
			}else
			{
				holder.slsi_outline_linear.setVisibility(View.VISIBLE);
			}
		}
		// Curtain buttons get listeners on every card, even when their strip is hidden. For type
		// 67 the more listener set here is overwritten just below, so that block must stay after
		// this call.
		setMoreControl(holder, type,state,mac,name);
		setCurtainControl(holder, mac,position);
		if(type == 67) //跳转拍照可视门口机
		{
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent setIntent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
					setIntent.putExtra("name", name);
					setIntent.putExtra("mac", mac);
					// Type and ver come from the OneDev at this position, read when the button is
					// tapped.
					setIntent.putExtra("type", oneDevs.get(position).type);
					setIntent.putExtra("ver", oneDevs.get(position).ver);
					LogTools.d("name", "跳转 -- name:"+name+",mac:"+mac+",type:"+(int) oneDevs.get(position).type+",ver:"+(int) oneDevs.get(position).ver);
					// Only the presence of a stored state is checked. When one exists, the extra
					// is 1 whatever the stored value is.
					if(gridDevItems!=null&&gridDevItems.get(position)!=null&&gridDevItems.get(position).get("state")!=null)
					{
						setIntent.putExtra("state", 1);
					}
					mContext.startActivity(setIntent);
					}
				});
		}
		return convertView;
	}
	
	/**
	 * Caches a card's child views so findViewById runs only when the card is first inflated.
	 */
	class ViewHolder
	{
		public ImageView img;  //开关回显 和背景圆
		public TextView itemName;  //设备名称
		public ImageView itemIcon;  //设备图标
		public RelativeLayout more;  //更多
		public LinearLayout isb_upper_linear;  //窗帘顶部图标联动
		public LinearLayout isb_message_liner;  //消息
		public LinearLayout isb_setting_liner;  //设置
		public LinearLayout slsi_outline_linear;  //离线
		public FrameLayout layout;
		public LinearLayout isb_curtain_linear; //窗帘选择
		public ImageView isb_curtain_open; //打开
		public ImageView isb_curtain_pause;//暂停
		public ImageView isb_curtain_close; //关闭
	}
	
	/**
	 * Makes the card tap flip a light or plug. isOpen is read at tap time and its opposite is
	 * sent; for example, true sends false and shows the off background. The background is swapped
	 * at once, then toggleStatus is called on the same OneDev so the next tap and redraw read its
	 * updated flag.
	 */
	private void setSmartControl(final ViewHolder holder,final long mac,final byte type,final InetAddress address, final int remoteport, final boolean isRemote,final int position)
	{
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOpen = oneDevs.get(position).isOpen;
				if(32 == type) //灯
				{
					if(isOpen)  //关闭
					{
						SmartHomeUtils.getInstance().toggleBulbSwitch(isOpen ? false : true, address, remoteport, isRemote, mac);
						holder.img.setBackgroundResource(R.drawable.syretro_main_light_outline);
					}else   //打开
					{
						SmartHomeUtils.getInstance().toggleBulbSwitch(isOpen ? false : true, address, remoteport, isRemote, mac);
						holder.img.setBackgroundResource(R.drawable.syretro_main_light_online);
					}
					oneDevs.get(position).toggleStatus();
				}
				else if(16 == type) //插座
				{
					if(isOpen)  //关闭
					{
						SmartHomeUtils.getInstance().togglePlugSwitch(isOpen ? false : true, address, remoteport, isRemote, mac);
						holder.img.setBackgroundResource(R.drawable.syretro_main_plug_outline);
					}else
					{
						SmartHomeUtils.getInstance().togglePlugSwitch(isOpen ? false : true, address, remoteport, isRemote, mac);
						holder.img.setBackgroundResource(R.drawable.syretro_main_plug_online);
					}
					oneDevs.get(position).toggleStatus();
				}
			}
		});
	}
	
	/**
	 * Shared by all curtain listeners and reassigned on every setCurtainControl call, so taps use
	 * whatever value the latest bind left. A failed lookup keeps the previous value, which is null
	 * before the first success.
	 */
	InetAddress remoteIpControl;
	/**
	 * Wires the three curtain buttons to toggleCurtainSwitch with codes 1, 2 and 3 on port 30002
	 * with the remote flag set. Open and close also change the card background and the shared
	 * curtainState so later redraws match; pause changes neither.
	 */
	private void setCurtainControl(final ViewHolder holder,final long mac,final int position)
	{
		//1开，2关闭，3暂停
		try {
			remoteIpControl = InetAddress.getByName("203.0.113.20");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		holder.isb_curtain_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true,mac);
				holder.img.setBackgroundResource(R.drawable.syretro_main_curtain_online);
				curtainState = true;
			}
		});
		holder.isb_curtain_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true,mac);
				holder.img.setBackgroundResource(R.drawable.syretro_main_curtain_outline);
				curtainState = false;
			}
		});
		holder.isb_curtain_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true,mac);
			}
		});
	}
	
	/**
	 * Types 32, 16 and 80 each pick their own settings screen; other types leave the intent's
	 * class unset, and getView replaces this listener for type 67. The status argument is not read
	 * here. The extras carry mac, devname, back set to 2 and the type as a byte.
	 */
	private void setMoreControl(final ViewHolder holder,final byte type,final int status,final long mac,final String name)
	{
		   //点击更多的跳转
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				if (type == 32) {
					intent.setClass(mContext, LightCloseActivity.class);
				} else if (type == 16) {
					intent.setClass(mContext, PlugSettingActivity.class);
				}else if(type == 80)
				{
					intent.setClass(mContext, CurtainSelectActivity.class);
				}
				intent.putExtra("mac", mac);
				intent.putExtra("devname", name);
				intent.putExtra("back", 2);
				intent.putExtra("type", type);
				LogTools.d("smart", "BigSmartAdapter -- type:"+type);
				mContext.startActivity(intent);
			}
		});
	}
}
