package vstc.AVUSA.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.meldelix.decode.GLFrameSurface;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.adapter.CameraSeeListViewAdapter;
import vstc.AVUSA.bean.CaremaDes;
import vstc.AVUSA.bean.MP3ValueBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.MIUIUtils;

import vstc2.nativecaller.NativeCaller;

@SuppressWarnings({"unused", "UnusedParameters", "ConstantConditions"})
public class ICameraPlayActivity extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
		GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface{

	private LinearLayout progress;
	private ImageView land_caremaplay_listenertip,land_caremaplay_talktip;
	private GLFrameSurface videoSurfaceView = null;
	private Dialog reInputPwdDialog,musicDialog,talkDialog,presetDialog;
	int size;

	private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();

	private boolean isOpen = false;
	private boolean isBayback=false;
	private boolean isTopBottom = false;

	public CameraSeeListViewAdapter listAdapter = null; // 给监控列表提供数据

	private int OnlinePos = 0;
	private String strDID = null;
	private String currentDid = null;
	private String pwd = null;
	private String camerauser = null;

	private String status = null;
	Handler nextHandler;
	Handler toastHandler;
	private MP3ValueBean mp3Bean;
	private Handler mp3statusHandler;
	private LandFuntionAdapter mLandFuntionAdapter;


	private boolean deleteFlag;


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

	private String getSystemVer(String did){
		SharedPreferences settings = getSharedPreferences("system_firm", 0);
		String ver = settings.getString(did, "0");
		return ver;
	}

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
					DisplayStatusUtil.connectByService(strDID,pwd, this);
				}
			} else {
				toastHandler.sendEmptyMessage(3);
			}
		}
	}

	private String getVideoDate() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = f.format(d);
		Log.d("tag", "record strDate:" + strDate);
		return strDate;
	}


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
	
	
	private void setBgShow(ImageView imageView1,int id1,ImageView imageView2,int id2,
			ImageView imageView3,int id3,TextView textView1,int color1,TextView textView2,int color2,TextView textView3,int color3){
		imageView1.setImageResource(id1);
		imageView2.setImageResource(id2);
		imageView3.setImageResource(id3);
		textView1.setTextColor(color1);
		textView2.setTextColor(color2);
		textView3.setTextColor(color3);
	}

	@Override
	public void AudioNoData() {
		if (null != talkDialog && talkDialog.isShowing()) {
			talkDialog.dismiss();
		}
	}

	@Override
	public void babyCallInterface(String uid, String cgi) {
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
}
