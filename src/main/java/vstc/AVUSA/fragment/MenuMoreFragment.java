/*
 * Builds a "More" settings menu. It decides which rows to show from the OEM ID, the language, the
 * stored list mode and whether any devices exist. The list mode is kept in the "listtype"
 * preferences under "type", with "big" as the default. Toggling the mode writes the new value and
 * broadcasts a change action. The autoplay label comes from an int preference, and the static
 * FinalConstants.hasSmart flag is recomputed from the stored devices. onCreateView binds the views
 * before initValues and initListener, because both use the bound fields.
 */
package vstc.AVUSA.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

import java.util.List;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.activity.IHomeMainActivity;
import vstc.AVUSA.activity.MAboutEye4Activity;
import vstc.AVUSA.activity.MFlowCountActivity;
import vstc.AVUSA.activity.MHelpActivity;
import vstc.AVUSA.activity.MHelpInOtherLanguageActivity;
import vstc.AVUSA.activity.MOnlineShopActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.net.okhttp.FinalConstants;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.PlayWayDialog;

public class MenuMoreFragment extends BaseMenuFragment implements View.OnClickListener{

	private static   final  String TAG="MenuMoreFragment";
	private Context mContext;
	private LinearLayout fmm_flow_calculate_linear;
	private LinearLayout fmm_help_linear;
	private LinearLayout fmm_online_shop_linear;
	private LinearLayout fmm_about_linear;
	private LinearLayout fmm_thumbnail_linear;
	private TextView fmm_thumbnail_tv;
	private PlayWayDialog playWayDialog;
	private TextView fmm_play_tv;
	private LinearLayout fmm_auto_linear;
	/**
	 * Number of stored devices whose type is 32, 16 or 80, recounted on each initValues call.
	 */
	private int count = 0;
	private List<OneDev> oneDevs;

	private DevLocationInfo locatInfo;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu_more, null);
		mContext = v.getContext();
		initViews(v);
		initValues();
		initListener();
		return v;
	}

	private void initViews(View v) {
		fmm_flow_calculate_linear = (LinearLayout) v.findViewById(R.id.fmm_flow_calculate_linear);
		fmm_help_linear = (LinearLayout) v.findViewById(R.id.fmm_help_linear);
		fmm_online_shop_linear = (LinearLayout) v.findViewById(R.id.fmm_online_shop_linear);
		fmm_about_linear = (LinearLayout) v.findViewById(R.id.fmm_about_linear);
		fmm_thumbnail_linear = (LinearLayout)v.findViewById(R.id.fmm_thumbnail_linear);
		fmm_auto_linear = (LinearLayout)v.findViewById(R.id.fmm_auto_linear);
		fmm_thumbnail_tv = (TextView)v.findViewById(R.id.fmm_thumbnail_tv);
		fmm_play_tv = (TextView)v.findViewById(R.id.fmm_play_tv);
	}

	@Override
	public void initValues() {
		// Shows a toolbar held statically by the main activity.
		IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
		if (Custom.oemid.equalsIgnoreCase("vstc")) {
			fmm_help_linear.setVisibility(View.VISIBLE);
		} else {
			fmm_help_linear.setVisibility(View.GONE);
		}
		// "small" selects list mode and hides the autoplay row; any other value, including the
		// default "big", selects big-picture mode.
		String listtypes = getListType();
		if (listtypes.equals("small")){
			fmm_thumbnail_tv.setText(getString(R.string.list_mode));
			fmm_auto_linear.setVisibility(View.GONE);
		}else{
			fmm_thumbnail_tv.setText(getString(R.string.big_pic_mode));
			fmm_auto_linear.setVisibility(View.VISIBLE);
		}
		// Autoplay values: 0 means Wi-Fi only, 1 means always, 2 (the default) means none; any
		// other value leaves the label text from the layout.
		int autoPlayFlag =MySharedPreferenceUtil.getInt(mContext,"autoplay",2);
		if (autoPlayFlag==0)
			fmm_play_tv.setText(mContext.getResources().getString(R.string.wifi_play));
		else if(autoPlayFlag==1)
			fmm_play_tv.setText(mContext.getResources().getString(R.string.always_play));
		else if(autoPlayFlag==2)
			fmm_play_tv.setText(mContext.getResources().getString(R.string.no_play));
		// The shop row needs both the lunar-setting language check and the same OEM ID as the help
		// row.
		if (LanguageUtil.isLunarSetting() && Custom.oemid.equalsIgnoreCase("vstc")) {
			fmm_online_shop_linear.setVisibility(View.VISIBLE);
		} else {
			fmm_online_shop_linear.setVisibility(View.GONE);
		}
		playWayDialog  = new PlayWayDialog(mContext);
		/**
		 * 判断是否有摄像机类设备
		 */
		this.locatInfo = new DevLocationInfo(mContext);
		// hasSmart is rewritten only when the device list is non-null; when it is null the flag
		// keeps its earlier value.
		oneDevs = DevLocationInfo.getAllDev(mContext);
		count = 0;
		if (oneDevs != null) {
			for (int i = 0; i < oneDevs.size(); i++) {
				if (oneDevs.get(i).type == 32
						||(oneDevs.get(i).type == 16)
						||(oneDevs.get(i).type == 80)) {
					count=count+1;
				}
			}
			if(count>0){
				FinalConstants.hasSmart=true;
			}else{
				FinalConstants.hasSmart=false;
			}

		}
		LogTools.d(TAG,"摄像机数量："+LocalCameraData.listItems.size()+"标志："+FinalConstants.hasSmart);
		// The flow and thumbnail rows appear when there is any local camera or a counted device
		// type, or when no devices exist at all. Example: no cameras and one stored device of type
		// 1 gives count 0 and a list size of 1, so all three rows are hidden.
		if (LocalCameraData.listItems.size() > 0 || FinalConstants.hasSmart){
			fmm_flow_calculate_linear.setVisibility(View.VISIBLE);
			fmm_thumbnail_linear.setVisibility(View.VISIBLE);
			if (listtypes.equals("small")){
				fmm_auto_linear.setVisibility(View.GONE);
			}else{
				fmm_auto_linear.setVisibility(View.VISIBLE);
			}
		}else{
			if (LocalCameraData.listItems.size()==0&&(oneDevs==null||oneDevs.size()==0)){
				fmm_flow_calculate_linear.setVisibility(View.VISIBLE);
				fmm_thumbnail_linear.setVisibility(View.VISIBLE);
				if (listtypes.equals("small")){
					fmm_auto_linear.setVisibility(View.GONE);
				}else{
					fmm_auto_linear.setVisibility(View.VISIBLE);
				}
			}else{
				fmm_flow_calculate_linear.setVisibility(View.GONE);
				fmm_thumbnail_linear.setVisibility(View.GONE);
				fmm_auto_linear.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void initListener() {
		fmm_thumbnail_linear.setOnClickListener(this);
		fmm_about_linear.setOnClickListener(this);
		fmm_help_linear.setOnClickListener(this);
		fmm_online_shop_linear.setOnClickListener(this);
		fmm_flow_calculate_linear.setOnClickListener(this);
		fmm_auto_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fmm_flow_calculate_linear:
				Intent intentflow=new Intent(mContext,MFlowCountActivity.class);
				startActivity(intentflow);
				break;
			case R.id.fmm_online_shop_linear: {
				Intent Shop = new Intent(mContext, MOnlineShopActivity.class);
				startActivity(Shop);
				break;
			}
			case R.id.fmm_about_linear: {
				Intent abo = new Intent(mContext, MAboutEye4Activity.class);
				startActivity(abo);
				break;
			}
			case R.id.fmm_help_linear:
				// The help screen is chosen by device locale and language: a CN country, English
				// or the lunar setting opens one screen, and any other locale opens the other.
				if (getResources().getConfiguration().locale.getCountry().equals("CN")||LanguageUtil.isEnLanguage()||LanguageUtil.isLunarSetting()){
					Intent intenthelp=new Intent(mContext,MHelpActivity.class);
					startActivity(intenthelp);
				}else{
					Intent intenthelp=new Intent(mContext,MHelpInOtherLanguageActivity.class);
					startActivity(intenthelp);
				}

				break;
			case R.id.fmm_thumbnail_linear:
				// Flips the mode, saves it, and updates the label and autoplay row, then
				// broadcasts the change so list screens can reload.
				if (getListType().equals("small")){
					fmm_thumbnail_tv.setText(getString(R.string.big_pic_mode));
					setListType("big");
					fmm_auto_linear.setVisibility(View.VISIBLE);
				}else{
					fmm_thumbnail_tv.setText(getString(R.string.list_mode));
					setListType("small");
					fmm_auto_linear.setVisibility(View.GONE);
				}
				Intent it = new Intent("com.intent.listtype.change");
				mContext.sendBroadcast(it);
				break;
			case R.id.fmm_auto_linear:
				// The dialog receives the label view so it can show the newly chosen autoplay
				// mode.
				playWayDialog.showDialog(fmm_play_tv);
				break;
		}
	}
	private String getListType() {

		// Mode 0 is Context.MODE_PRIVATE, and "big" is returned when nothing has been stored yet.
		SharedPreferences setttings = mContext.getSharedPreferences("listtype", 0);
		String type = setttings.getString("type", "big");
		return type;
	}

	private void setListType(String type) {

		SharedPreferences setttings = mContext.getSharedPreferences("listtype", 0);
		// commit writes synchronously, so the new value is stored before onClick sends its change
		// broadcast.
		setttings.edit().putString("type", type).commit();

	}
}
