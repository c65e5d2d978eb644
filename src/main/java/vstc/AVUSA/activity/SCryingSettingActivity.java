/*
 * Lets the user switch a camera's crying detection and its alarm sound, and choose how crying
 * notifications are shown. In onCreate the activity registers as BridgeService's baby-call
 * listener and sends a query whose form depends on whether SystemVer classes the firmware as BaBy
 * or MP3. Replies arrive in babyCallInterface, which stores them in shared preferences and posts
 * message 0 to cryHandler so the switches are reloaded from those preferences. Each switch click
 * sends a set command and saves the new state locally at once. States are stored per device as
 * strings: "_baby_state" uses "1" for on, while "_baby_alam_state" stores "0" when the alarm
 * switch is checked, mirroring the muteEnable value sent.
 */
package vstc.AVUSA.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * 婴儿啼哭播报
 * 
 */
public class SCryingSettingActivity extends GlobalActivity implements
		View.OnClickListener, BridgeService.BabyCallInterface {

	private RelativeLayout back;
	private RelativeLayout message_llt;
	private ToggleButton cry_switch,alam_switch;
	private TextView tpye_set;

	private String did, pwd;
	/**
	 * Cached preference strings: cry_state "1" means crying detection on; cry_alam_state "0" means
	 * the alarm switch is checked.
	 */
	private String cry_state,cry_alam_state;
	private Dialog infoDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * babyCallInterface refreshes the switches by posting here instead of touching the views
	 * itself.
	 */
	private Handler cryHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cry_state = MySharedPreferenceUtil.getString(SCryingSettingActivity.this, did+"_baby_state","0");
				if(cry_state.equals("1")){
					cry_switch.setChecked(true);
				}else{
					cry_switch.setChecked(false);
				}
				
				// The default "1" means the alarm switch shows unchecked when nothing has been
				// stored.
				cry_alam_state = MySharedPreferenceUtil.getString(SCryingSettingActivity.this, did+"_baby_alam_state","1");
				if(cry_alam_state.equals("0")){
					alam_switch.setChecked(true);
				}else{
					alam_switch.setChecked(false);
				}
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crying_setting);
		// Registering before the query is sent lets its reply reach babyCallInterface.
		BridgeService.setBabyCallInterface(this);
		did = getIntent().getStringExtra("cameraid");
		pwd = getIntent().getStringExtra("camera_pwd");
		cry_state = MySharedPreferenceUtil.getString(SCryingSettingActivity.this, did+"_baby_state","0");
		cry_alam_state = MySharedPreferenceUtil.getString(SCryingSettingActivity.this, did+"_baby_alam_state","1");
		// BaBy firmware is queried with cmd 2001 command 0 and MP3 firmware with cmd 2000 command
		// 8; other versions get no query, so the switches show only the stored values.
		if(SystemVer.isBaByVer(did,getSystemVer(did))){
			NativeCaller.TransferMessage(did,
					"trans_cmd_string.cgi?cmd=2001&command=0&loginuse=admin&loginpas="+pwd, 1);}
		else if(SystemVer.isMP3Ver(did,getSystemVer(did))){
			NativeCaller.TransferMessage(did,
					"trans_cmd_string.cgi?cmd=2000&command=8&loginuse=admin&loginpas="+pwd, 1);
		}
		findview();
	}

	private String getSystemVer(String did){
		String ver = getSharedPreferences("system_firm", MODE_PRIVATE).getString(did, "0");
		return ver;
	}

	private void findview() {

		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		message_llt = (RelativeLayout) findViewById(R.id.message_llt);
		message_llt.setOnClickListener(this);
		
		tpye_set = (TextView) findViewById(R.id.tpye_set);
		
		// The stored push type picks the label: true shows the alarm-style text, and false, the
		// default, shows the system text.
		boolean b = MySharedPreferenceUtil.getBoolean(SCryingSettingActivity.this, did+"_baby_push_type", false);
		if(b){
			tpye_set.setText(R.string.msg_centure_alarm);
		}else{
			tpye_set.setText(R.string.msg_centure_sys);
		}

				
		cry_switch = (ToggleButton) findViewById(R.id.cry_switch);
		cry_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A ToggleButton flips its checked state before calling onClick, so isChecked here
				// is the state the user just chose.
				if(cry_switch.isChecked()){
					LogTools.e("s----1");
					if(SystemVer.isBaByVer(did,getSystemVer(did))){
						NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=2&param=1&loginuse=admin&loginpas="+pwd, 1);
					}
					else if(SystemVer.isMP3Ver(did,getSystemVer(did))){
						NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2000&command=10&param=1&loginuse=admin&loginpas="+pwd, 1);
					}
					// The preference is written even when the firmware matches neither branch and
					// no command was sent.
					MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_state", "1");
				}else{
					LogTools.e("s----0");
					if(SystemVer.isBaByVer(did,getSystemVer(did))){
						NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=2&param=0&loginuse=admin&loginpas="+pwd, 1);}
					else if(SystemVer.isMP3Ver(did,getSystemVer(did))){
						NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2000&command=10&param=0&loginuse=admin&loginpas="+pwd, 1);}
					MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_state", "0");
				}
			}
		});
		
		// The switches use click listeners rather than change listeners, so setting them here or
		// in cryHandler sends no command.
		if(cry_state.equals("1")){
			cry_switch.setChecked(true);
		}else{
			cry_switch.setChecked(false);
		}
		
		alam_switch = (ToggleButton) findViewById(R.id.alam_switch);
		alam_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(alam_switch.isChecked()){
					LogTools.e("alam_switch------0");
					// Both alarm commands use cmd 2001 whatever the firmware, unlike the cry
					// switch, which follows the BaBy/MP3 split.
					NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=2&muteEnable=0&loginuse=admin&loginpas="+pwd, 1);
					MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_alam_state", "0");
				}else{
					LogTools.e("alam_switch------1");
					NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=2&muteEnable=1&loginuse=admin&loginpas="+pwd, 1);
					MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_alam_state", "1");
				}
			}
		});
		
		if(cry_alam_state.equals("0")){
			alam_switch.setChecked(true);
		}else{
			alam_switch.setChecked(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.message_llt:
			showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A new dialog is built on each call and stored in the infoDialog field, which
	 * MyOnclickListener dismisses.
	 */
	private void showDialog(){
		infoDialog = new infoDialog(SCryingSettingActivity.this,
				R.style.ResultErrDialog);
		Window window = infoDialog.getWindow();
		window.getAttributes();

		window.setGravity(Gravity.BOTTOM);
		infoDialog.show();
	}

	@Override
	public void babyCallInterface(String uid, String cgi) {
		// The reply's uid has its quote characters removed and is compared without regard to case,
		// so replies for other devices are ignored.
		if(did.equalsIgnoreCase(uid.replaceAll("\"", ""))){
			String command = MyStringUtils.spitValue(cgi, "command=");
			String isOpen = MyStringUtils.spitValue(cgi, "cry_state=");
			String muteEnable = MyStringUtils.spitValue(cgi, "muteEnable=");
			// Command 0 is a query reply, so both states are copied from it; for example,
			// "command=0&cry_state=1&muteEnable=0" stores "1" and "0", and after cryHandler runs,
			// both switches show checked.
			if(command.equalsIgnoreCase("0")){//查询婴儿啼哭状态
				MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_state", isOpen);
				MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_alam_state", muteEnable);
				cryHandler.sendEmptyMessage(0);
			}else if(command.equalsIgnoreCase("2")){
				 if(cry_switch.isChecked()){
					 MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_state", "1");
				 }else{
					 MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_state", "0");
				 }
				 
				 if(alam_switch.isChecked()){
					 MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_alam_state", "0");
				 }else{
					 MySharedPreferenceUtil.putString(SCryingSettingActivity.this, did+"_baby_alam_state", "1");
				 }
			}
		}
	}

	/**
	 * Bottom-aligned dialog that offers the two notification types as a row or a button each, plus
	 * a cancel button, all served by MyOnclickListener.
	 */
	public class infoDialog extends Dialog {
		private Context ctxt;

		public infoDialog(Context context, int theme) {
			super(context, theme);
			this.ctxt = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.babymessage_set_pop);
		    
			Button btnCancel = (Button) findViewById(R.id.btn_cancel1);
			btnCancel.setOnClickListener(new MyOnclickListener());
			RelativeLayout window_re = (RelativeLayout) findViewById(R.id.window_re);
			window_re.setOnClickListener(new MyOnclickListener());
			RelativeLayout system_re = (RelativeLayout) findViewById(R.id.system_re);
			system_re.setOnClickListener(new MyOnclickListener());
			Button btn_win = (Button) findViewById(R.id.btn_win);
			btn_win.setOnClickListener(new MyOnclickListener());
			Button btn_sys = (Button) findViewById(R.id.btn_sys);
			btn_sys.setOnClickListener(new MyOnclickListener());
  
            Window dialogWindow = this.getWindow();
            dialogWindow.setWindowAnimations(R.style.AnimationPreview);
			
		}
	}

	/**
	 * window_re and btn_win both store true, and system_re and btn_sys both store false; each
	 * choice updates the label and closes the dialog, while cancel only closes it.
	 */
	class MyOnclickListener implements View.OnClickListener {
		public MyOnclickListener() {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.window_re:
				 MySharedPreferenceUtil.putBoolean(SCryingSettingActivity.this, did+"_baby_push_type", true);
				 tpye_set.setText(R.string.msg_centure_alarm);
				 infoDialog.dismiss();
				 break;
				 
			case R.id.btn_win:
				 MySharedPreferenceUtil.putBoolean(SCryingSettingActivity.this, did+"_baby_push_type", true);
				 tpye_set.setText(R.string.msg_centure_alarm);
				 infoDialog.dismiss();
				 break;
			case R.id.system_re:
				 MySharedPreferenceUtil.putBoolean(SCryingSettingActivity.this, did+"_baby_push_type", false);
				 tpye_set.setText(R.string.msg_centure_sys);
				 infoDialog.dismiss();
				 break;
				 
			case R.id.btn_sys:
				 MySharedPreferenceUtil.putBoolean(SCryingSettingActivity.this, did+"_baby_push_type", false);
				 tpye_set.setText(R.string.msg_centure_sys);
				 infoDialog.dismiss();
				 break;
				 
			case R.id.btn_cancel1:
				infoDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
