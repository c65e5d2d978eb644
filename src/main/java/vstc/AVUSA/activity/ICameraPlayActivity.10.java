package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.CustomAudioRecorder;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, CustomAudioRecorder.AudioRecordResult,
		SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface{

	private boolean isTakeVideo=false;
	private List<CaremaDes> mCaremaDes=new ArrayList<CaremaDes>();
	/*
	 * protruate UI control
	 */
	private AnimationDrawable prot_listener_animaition;
	private AnimationDrawable prot_talk_animaition;
	private boolean bAudioStart=false;
	private boolean bAudioRecordStart=false;
	private boolean isTalking;
	private boolean isMcriophone;
	
	/**landruate control**/
	private LandFuntionAdapter mLandFuntionAdapter;
	int size;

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
	public interface VideoRecorder {
		public void VideoRecordData(int dwPronoteVersion, byte[] byVideoData,
				int dataLength, int videoWidth, int videoHeight);
	}
	public interface UpdateMp3Interface{
		public void refrash(int nPos,int nSize);
	}
	public class MyViewPagerAdapter extends PagerAdapter{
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
			return arg0==arg1;
		}
	}
	private ViewPager viewPager; 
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
	private boolean isBack=false;
	private boolean isBayback=false;
	class Getmap3Thread implements Runnable{
		@Override
		public void run() {
			while(!isBack){
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=8&loginuse="+camerauser+"&loginpas="+pwd,1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	private boolean isTopBottom=false;
	private String strDID=null;
	private String currentDid=null;
	private String pwd = null;
	private String camerauser = null;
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
