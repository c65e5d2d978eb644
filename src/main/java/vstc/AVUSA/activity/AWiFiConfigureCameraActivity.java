/*
 * Guides the user through sending the phone's current Wi-Fi name and password to a camera:
 * onCreate plays a language-specific spoken prompt, and the bottom button either opens a password
 * dialog or, without a Wi-Fi connection, opens the no-Wi-Fi tip screen. Before the dialog opens,
 * getWifi fills the shared fields wifiName, currentBssid and sendMac, which the inner PwdDialog
 * reads when it builds its view and passes on. The dialog prefills a password stored for the same
 * network name, checks the length, saves the pair through DatabaseUtil and starts
 * AWiFiConfigureCameraSendActivity.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.utils.LinkCameraMediaplay;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

/***
 * 配置设备wifi
 */
public class AWiFiConfigureCameraActivity extends GlobalActivity implements View.OnClickListener{
	private RelativeLayout rlBack;
	private Button btnButtom;
	private TextView tvTop;
	private PwdDialog pwdDialog;
	private String wifiName ;
	private String currentBssid ; 
	private String pwd;
	/**
	 * Stays null unless getWifi narrows the scan list to at most one entry; it is passed to the
	 * send screen either way, but the password is saved only when it is non-null.
	 */
	private String sendMac = null;
	private Context context;
	/**
	 * Read from the "camera_type" extra, defaulting to 0 when the extra is absent.
	 */
	private int cameratype = 0;
	private DatabaseUtil mDatabaseUtil;
	private ImageView showimage;
	private TextView awcc_hearhint_tv;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the prompt started in onCreate; the bottom button and the dialog's OK button also
		// stop it before opening another screen.
		LinkCameraMediaplay.getInstance().stopPlayerMedia();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wificonfigure_camrea);

		mDatabaseUtil = new DatabaseUtil(this);

		context = this;
		cameratype=getIntent().getIntExtra("camera_type", 0);
		findView();
		if(LanguageUtil.isLunarSetting()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour);
		}else if(LanguageUtil.isRueeLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_ru);
		}else if(LanguageUtil.isKRLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_kr);
		}else if(LanguageUtil.isItLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_it);
		}else{
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_en);
		}
	}
	private void findView() {
		btnButtom = (Button) this.findViewById(R.id.btn_add_camera_main_tip2_buttom);
		rlBack = (RelativeLayout) this.findViewById(R.id.back);
		tvTop= (TextView) this.findViewById(R.id.add_camera_wifi_tip2);
		btnButtom.setOnClickListener(this);
		// A dialog exists from the start so the non-null check in onClick passes; that handler
		// replaces it with a fresh instance each time it is shown.
		pwdDialog = new PwdDialog(context,R.style.MyDialog);
		pwdDialog.setCanceledOnTouchOutside(false);//对话框外部点击无效
		rlBack.setOnClickListener(this);
		if(isZh()){
			SpannableStringBuilder style=new SpannableStringBuilder(getResources().getString(R.string.add_camera_wifi_tip2));
			// Colours the last 12 characters yellow: for a 40-character text the span covers
			// indexes 28 to 39.
			style.setSpan(new ForegroundColorSpan(Color.YELLOW),getResources().getString(R.string.add_camera_wifi_tip2).toString().length()-12,getResources().getString(R.string.add_camera_wifi_tip2).toString().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvTop.setText(style);
		}
		showimage=(ImageView) this.findViewById(R.id.showimage);
		// Case-insensitive brand check: oemid "vstc" gets camera_connect_source, every other value
		// gets camera_connect_source1.
		if(Custom.oemid.equalsIgnoreCase("vstc")){
			showimage.setImageDrawable(getResources().getDrawable(R.drawable.camera_connect_source));
		}else{
			showimage.setImageDrawable(getResources().getDrawable(R.drawable.camera_connect_source1));
		}
		awcc_hearhint_tv = (TextView) findViewById(R.id.awcc_hearhint_tv);
		awcc_hearhint_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.awcc_hearhint_tv:{
			Intent intent = new Intent(context,AWiFiConfigureCameraHintActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_add_camera_main_tip2_buttom:
		{
			// 检测Wifi是否连接上 
			if(isWifiConnected(context)){
				getWifi();//获取当前wifi名称
				if(pwdDialog != null){
					if(!pwdDialog.isShowing()){
						// A new dialog is built instead of reshowing the old one because
						// Dialog.onCreate runs only on an instance's first show, and only a fresh
						// onCreate displays the wifiName that getWifi just read.
						pwdDialog = new PwdDialog(context,R.style.MyDialog);
						pwdDialog.setCanceledOnTouchOutside(false);//对话框外部点击无效
						pwdDialog.show();//显示dialog
					}
				}
			}else{
				// Stopping first keeps this prompt from overlapping the clip the tip screen starts
				// in its own onCreate.
				LinkCameraMediaplay.getInstance().stopPlayerMedia();
				Intent intentno = new Intent(context,ALanNetSearchCameraNoWifiTipActivity.class);
				startActivity(intentno);	
			}
		}
			break;
		default:
			break;
		}
	}
	private boolean isZh() {  
		Locale locale = getResources().getConfiguration().locale;    
		String language = locale.getLanguage();  
		System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (language .endsWith("zh")) {  
			return true;  
		} else  {  
			return false;  
		}    
	}  
	//获得当前连接wifi
	private void getWifi() {
		WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// getSSID wraps a named network in double quotes, so "\"Home\"" becomes Home; names of two
		// characters or fewer are kept as they are.
		wifiName = wifiInfo.getSSID().toString();
		if(wifiName.length() > 2){
			if(wifiName.charAt(0) == '\"' &&
					wifiName.charAt(wifiName.length() - 1) == '\"'){
				wifiName = wifiName.substring(1, wifiName.length() - 1);
			}
		}
		// Every scanned BSSID goes into mList, which the narrowing loop below filters in place.
		List<ScanResult> wifiList = wifiMan.getScanResults();
		ArrayList<String> mList = new ArrayList<String>();
		mList.clear();
		for (int i = 0; i < wifiList.size(); i++) {
			mList.add(wifiList.get(i).BSSID.toString());
		}
		// 获取当前连接Wifi 的Bssid
		currentBssid = wifiInfo.getBSSID();
		// When the connection reports no BSSID, or "00:00:00:00:00:00" or an empty one, the first
		// scan result whose SSID equals wifiName supplies it instead.
		if(currentBssid == null){
			for (int i = 0; i < wifiList.size(); i++) {
				if(wifiList.get(i).SSID.toString().equals(wifiName)){
					currentBssid = wifiList.get(i).BSSID.toString();
					break;
				}
			}
		}else{
			if(currentBssid.equals("00:00:00:00:00:00")||currentBssid.equals("")){
				for (int i = 0; i < wifiList.size(); i++) {
					if(wifiList.get(i).SSID.toString().equals(wifiName)){
						currentBssid = wifiList.get(i).BSSID.toString();
						break;
					}
				}
			}
		}
		// With no BSSID from either source there is nothing to derive sendMac from, so a toast is
		// shown and the screen closes.
		if(currentBssid == null){
			Toast.makeText(context, getString(R.string.mac_no), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String[] tomacaddress = currentBssid.split(":");
		int currentLen = currentBssid.split(":").length;
		// 从最后一段开始比较，直到当前Bssid在扫描列表中可区分
		for(int m = currentLen-1; m > -1 ;m --){
			// Counting j downward lets remove(j) run without shifting the entries still to be
			// visited.
			for(int j = mList.size()-1 ; j> -1 ;j --){
				if(!(currentBssid).equals(mList.get(j))){
					LogTools.LogWe("mList.get(j)"+mList.get(j));
					String[] array = mList.get(j).split(":");
					if((tomacaddress[m]).equals(array[m])){						
					}else{
						mList.remove(j);
					}
				}
			}
			// Index 5 yields one octet, index 4 yields octets 4 and 5 in order, and any lower
			// index yields octets 5, 4 and 3 in that reversed order; these indexes assume six
			// colon-separated octets. If no index brings the list down to one entry, sendMac keeps
			// its earlier value.
			if(mList.size() == 1 || mList.size()==0){
				if(m==5){
					sendMac = tomacaddress[m].toString();
				}else if(m==4){
					sendMac = tomacaddress[m].toString()+tomacaddress[m+1].toString();
				}
				else{
					sendMac = tomacaddress[5].toString()+tomacaddress[4].toString()+tomacaddress[3].toString();
				}
				break;
			}
		}
	}
	// 检测Wifi 是否连接上
	public static boolean isWifiConnected(Context context) {
		// Reports whether the Wi-Fi network itself is connected, regardless of any mobile data
		// link.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();
	}
	/*****
	 * 发送连接配置信息的不睡昂框
	 *
	 */
	public class PwdDialog extends Dialog {
		private Button ok_Buttoon;
		private Button cancel_Button;
		private EditText pwdText;
		private TextView name_view;
		private Context c;
		private TextView wifi_hint_tv;

		/**
		 * Keeps the passed context in c for the keyboard timer; the view and listeners are built
		 * in onCreate on the first show.
		 */
		public PwdDialog(Context context, int theme) {
			super(context, theme);
			this.c=context;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sonic_wifilist);
			name_view = (TextView) findViewById(R.id.sonic_wifiname);
			name_view.setText(wifiName);//显示当前连接wifi名称
			pwdText = (EditText) findViewById(R.id.editWifiPwd);
			pwdText.setFocusable(true);
			pwdText.setFocusableInTouchMode(true);
			pwdText.requestFocus();
			pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Every saved row is scanned, so if several rows carry the current network name, the
			// last one's password ends up in the field.
			mDatabaseUtil.open();
			Cursor mCursor = mDatabaseUtil.fetchAllData();
			if(mCursor!=null){
				if(mCursor.getCount()>0){
					while (mCursor.moveToNext()) {
						String[] data = new String[3];
						data[0]=mCursor.getString(mCursor.getColumnIndex("name"));
						data[1]=mCursor.getString(mCursor.getColumnIndex("pwd"));
						LogTools.LogWe("data[0]"+data[0]+"*"+data[1]+"*"+wifiName);
						if(data[0].equals(wifiName)){
							pwdText.setText(data[1]);
						}
					}
				}
			}
			mCursor.close();
			// Runs once, one second later, on the Timer's background thread, toggling the soft
			// keyboard for the focused password field.
			Timer timer=new Timer();
			timer.schedule(new TimerTask(){
				public void run() {
					InputMethodManager inputManager = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
				}  
			}, 1000);
			cancel_Button = (Button) findViewById(R.id.pwd_button_cance);
			cancel_Button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			ok_Buttoon = (Button) findViewById(R.id.pwd_button);
			ok_Buttoon.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pwdString = pwdText.getText().toString();
					int len = pwdText.getText().toString().trim().length();
					// Accepts trimmed passwords of 8 to 64 characters inclusive: a 7-character
					// entry gets the reset-password toast, a 65-character one the too-long toast,
					// and the dialog stays open in both cases.
					if(pwdText.getText().toString().trim().length() >64){
						Toast.makeText(context, getString(R.string.sonic_pwd_toolongsixf), Toast.LENGTH_SHORT).show();
					}else if(pwdText.getText().toString().trim().length() <8){
						Toast.makeText(context, getString(R.string.apmode_reset_wifipw), Toast.LENGTH_LONG).show();
					}else{
						LinkCameraMediaplay.getInstance().stopPlayerMedia();
						Intent intent = new Intent(context,AWiFiConfigureCameraSendActivity.class);
						intent.putExtra("wifiName", wifiName);
						intent.putExtra("currentBssid", currentBssid);
						intent.putExtra("sendMac", sendMac);
						intent.putExtra("pwd", pwdText.getText().toString().trim());
						startActivity(intent);
						// The network name and trimmed password are saved only when sendMac was
						// derived, after which the activity's shared helper is closed.
						if(sendMac != null){
							mDatabaseUtil.open();
							String[] data = new String[3];
							data[0]=wifiName;
							data[1]=pwdText.getText().toString().trim();
							mDatabaseUtil.insertData(data);
							AWiFiConfigureCameraActivity.this.mDatabaseUtil.close();
						}
						if(pwdDialog != null){
							pwdDialog.dismiss();							
						}
					}
				}
			});

			wifi_hint_tv = (TextView) findViewById(R.id.wifi_hint_tv);
			// Finds the connected network in the scan list to pick the band hint:
			// ScanResult.frequency is in MHz, so 5180 starts with "5" and shows the switch-network
			// hint, while 2437 starts with "2" and hides it. Any other value leaves the layout's
			// default visibility.
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String tempSsidString = wifiInfo.getSSID();
			if(tempSsidString != null && tempSsidString.length() > 2){
				String wifiSsid = tempSsidString.substring(1, tempSsidString.length() - 1);
				List<ScanResult> scanResults = wifiManager.getScanResults();
				for (ScanResult scanResult : scanResults) {
					if(scanResult.SSID.equals(wifiSsid)){
						int frequency = scanResult.frequency;
						String wifiStr = "" + frequency;
						if(wifiStr.startsWith("5")){
							wifi_hint_tv.setVisibility(View.VISIBLE);
							final String tipsStr = "<font color=\"#939393\">" + getString(R.string.config_wifi_hint) + "</font><font color=\"#2ec6f6\">" + 
									getString(R.string.switch_wifi) + "</font>";
							wifi_hint_tv.setText(Html.fromHtml(tipsStr));
						}else if(wifiStr.startsWith("2")){
							wifi_hint_tv.setVisibility(View.GONE);
						}
						break;
					}
				}
			}
			wifi_hint_tv.setOnClickListener(new android.view.View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					// Opens the system Wi-Fi picker so the user can move to another network.
					intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
					startActivity(intent);
				}
			});
		}
	}
}
