/*
 * Shows one of three device-adding menus, chosen by the int "type" extra: 0 for infrared, 1 for
 * ZigBee and 2 for RF433. A tap on an entry becomes an Intent for the matching setup screen, and
 * the did and pwd extras are forwarded to it. onCreate must run initView before initValues and
 * initListener, because both use the views it looks up. Each setup screen is started with request
 * code 2001. The result code it returns decides whether this screen finishes and what result it
 * hands back to its own caller.
 */
package vstc.AVUSA.rzi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.client.camerset.SensorStartCodeActivity;
import vstc.AVUSA.utilss.LogTools;

public class AddRZIRemoteControlActivity extends GlobalActivity{
	private ImageButton back;
	private TextView title_tv;
	
	private LinearLayout add_infrared,
						add_zigbee,
						add_rf;
	private LinearLayout infrared_title,
						 zigbee_title,
						 rf_title;
	private LinearLayout box,      //机顶盒
						 projector,//投影仪
						 air,      //空调控制器
                         bulb,      //红外转发电灯遥控器
                         curtain,
                         fan,    //风扇
                         m_switch,  //红外转发电灯开关
                         socket,    //插座
						tv,         // 电视
						detector; //探测器
	private LinearLayout stb;   //盒子

	private LinearLayout rf_remote,  //情景模式遥控器
	                     rf_ma,      //门磁
                         rf_ir,      //红外线
                         rf_smoke,   // 烟感
                         rf_siren,   // 警铃
                         rf_gas,     //气感
                         rf_shake,
	                     rf_curtains;//一键式窗帘遥控器
	
	
	/**
	 * This is a result code a setup screen may return. onActivityResult then finishes this screen
	 * without setting a result of its own.
	 */
	private static final int TIMEOUT = 107;
	private String did=null;
	private String pwd=null;
	private String deviceType = null;
	/**
	 * sensonNum comes from the "sensornum" extra, defaulting to 0, and is forwarded as "num" only
	 * to the RF sensor screen. type selects the visible section and is -1 when the extra is
	 * absent.
	 */
	private int  sensonNum = 0,
				 type;
	private Intent backdata = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rzi_remotecontroy);
		initView();
		initValues();
		initListener();
		backdata = new Intent();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.title_btn_left);		
		title_tv = (TextView) findViewById(R.id.title_tv);
		//-------------------------红外转发---------------------//
		add_infrared = (LinearLayout) findViewById(R.id.add_infrared);
		infrared_title = (LinearLayout) findViewById(R.id.infrared_title);
		tv = (LinearLayout) findViewById(R.id.click_tv);		
		air = (LinearLayout) findViewById(R.id.click_ac);
		projector = (LinearLayout) findViewById(R.id.click_projector);
		stb = (LinearLayout) findViewById(R.id.click_stb);
		box = (LinearLayout) findViewById(R.id.click_box);		
		fan = (LinearLayout) findViewById(R.id.click_fan);
		m_switch = (LinearLayout) findViewById(R.id.click_switch);
		//-------------------------------ZigBee---------------------//
		add_zigbee = (LinearLayout) findViewById(R.id.add_zigbee);
		zigbee_title = (LinearLayout) findViewById(R.id.zigbee_title);		
		bulb = (LinearLayout) findViewById(R.id.click_bulb);
		socket = (LinearLayout) findViewById(R.id.click_socket);
		curtain = (LinearLayout) findViewById(R.id.click_curtain);
		detector = (LinearLayout) findViewById(R.id.click_detector);
		//--------------------------------------RF433------------------//
		add_rf = (LinearLayout) findViewById(R.id.add_rf);
		rf_title = (LinearLayout) findViewById(R.id.rf_title);
		rf_remote = (LinearLayout) findViewById(R.id.click_remote);
		rf_ma = (LinearLayout) findViewById(R.id.click_ma);
		rf_ir = (LinearLayout) findViewById(R.id.click_alarm_infrared);
		rf_smoke = (LinearLayout) findViewById(R.id.click_smoke);
		rf_siren = (LinearLayout) findViewById(R.id.click_Siren);
		rf_gas = (LinearLayout) findViewById(R.id.click_eeling);
		rf_shake = (LinearLayout) findViewById(R.id.click_shake);
		rf_curtains = (LinearLayout) findViewById(R.id.click_alam_curtains);
	}

	private void initValues() {
		// did and pwd are null if the caller omitted them, and they are passed on unchanged to
		// every setup screen.
		did=getIntent().getStringExtra("did");
		pwd=getIntent().getStringExtra("pwd");
		deviceType=getIntent().getStringExtra("deviceType");
		sensonNum=getIntent().getIntExtra("sensornum",0);
		type = getIntent().getIntExtra("type", -1);
		// With -1 or any value other than 0, 1 or 2, no section is made visible and the title is
		// not changed here.
		if(type == 0){
			add_infrared.setVisibility(View.VISIBLE);
			title_tv.setText(R.string.rzi_red_remote);
		}else if(type == 1){
			add_zigbee.setVisibility(View.VISIBLE);
			title_tv.setText(R.string.zigbee_device);
		}else if(type == 2){
			add_rf.setVisibility(View.VISIBLE);
			title_tv.setText(R.string.rzi_r_device);
		}
	}
	
	


	/**
	 * Every entry gets its own new onClick instance. They hold no state of their own and only read
	 * the activity's did, pwd and sensonNum fields when tapped.
	 */
	private void initListener() {
		back.setOnClickListener(new onClick());
		tv.setOnClickListener(new onClick());
		air.setOnClickListener(new onClick());
		projector.setOnClickListener(new onClick());
		stb.setOnClickListener(new onClick());
		box.setOnClickListener(new onClick());
        bulb.setOnClickListener(new onClick());
        fan.setOnClickListener(new onClick());
        curtain.setOnClickListener(new onClick());
        socket.setOnClickListener(new onClick());
        detector.setOnClickListener(new onClick());
        fan.setOnClickListener(new onClick());
        m_switch.setOnClickListener(new onClick());
        rf_remote.setOnClickListener(new onClick());
        rf_ma.setOnClickListener(new onClick());
        rf_ir.setOnClickListener(new onClick());
        rf_smoke.setOnClickListener(new onClick());
        rf_siren.setOnClickListener(new onClick());
        rf_gas.setOnClickListener(new onClick());
        rf_shake.setOnClickListener(new onClick());
        rf_curtains.setOnClickListener(new onClick());
	}
	
	

	/**
	 * Builds the Intent from the tapped view id. Infrared entries open RomoteControlMListActivity
	 * with a type name string. ZigBee entries open MipcaActivityCapture with a numeric type
	 * string. RF entries open SensorStartCodeActivity with a sensor code from getSensortype plus
	 * the sensor count.
	 */
	class onClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent();
			switch (id) {
			// The back button returns before startActivityForResult is reached, giving the caller
			// result 2001, just as the hardware back key does in onKeyDown.
			case R.id.title_btn_left:
				setResult(2001);
				finish();
				return;
			// The infrared cases differ only in the type name string; did and pwd are copied into
			// each.
			case R.id.click_tv:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Tv");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_ac:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Air");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_projector:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Projector");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_stb:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "STB");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_box:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Box");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_fan:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Fan");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			case R.id.click_switch:
				intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
				intent.putExtra("type", "Switch");
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				break;
			// ZigBee entries carry their type as a string code rather than an int, and they do not
			// receive sensonNum.
			case R.id.click_bulb:
				intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("type", "80");
				break;
			case R.id.click_socket:
				intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("type", "71");
				break;
			case R.id.click_detector:
				intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("type", "42");
				break;
			// RF positions do not follow the order of the cases. For example, click_Siren uses
			// position 5 and gets "8", while click_eeling uses position 4 and gets "4".
			case R.id.click_remote:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(0));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				break;
			case R.id.click_ma:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(1));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				break;
			case R.id.click_alarm_infrared:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(2));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				break;
			case R.id.click_smoke:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(3));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				break;	
			case R.id.click_Siren:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(5));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);

				break;
			case R.id.click_eeling:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(4));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				
				break;
			case R.id.click_shake:

				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(6));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);

				break;
			case R.id.click_alam_curtains:
				intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
				intent.putExtra("type", getSensortype(7));
				intent.putExtra("did",did);
				intent.putExtra("pwd",pwd);
				intent.putExtra("num",sensonNum);
				
				break;
			// Any id without a case here shows a not-supported toast and starts no screen, because
			// return skips startActivityForResult.
			default:
				Toast.makeText(AddRZIRemoteControlActivity.this, R.string.camera_function_notsupport,Toast.LENGTH_SHORT).show();
				return;
			}
			// All setup screens share request code 2001. onActivityResult does not tell them apart
			// and reads only resultCode.
			AddRZIRemoteControlActivity.this.startActivityForResult(intent, 2001);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the result is set here; super.onKeyDown still performs the normal back handling
		// that closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(2001);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogTools.e("requestCode****"+requestCode);
		// A child result of 2000 is passed up as 2001, 2005 is passed up as 100, and TIMEOUT
		// finishes without a result. Any other code, including a plain cancel, leaves this screen
		// open so the user can pick again.
		if(resultCode == 2000){
			setResult(2001);
			finish();
		}else if(resultCode == 2005){
			setResult(100);
			finish();
		}else if (resultCode == TIMEOUT){
			finish();
		}
	}
	/**
	 * Maps a menu position to the sensor type string sent to SensorStartCodeActivity. Positions
	 * outside 0 to 7 keep the initial "1", the same as position 1.
	 */
	public String getSensortype(int position){
		String sensortype="1";
		if(position==0){
			sensortype="7";
		}else if(position==1){
			sensortype="1";
		}else if(position==2){
			sensortype="2";
		}else if(position==3){
			sensortype="3";
		}else if(position==4){
			sensortype="4";
		}else if(position==5){
			sensortype="8";
		}else if(position==6){
			sensortype="9";
		}else if(position==7){
			sensortype="11";
		}
		return sensortype;
	}
	/**
	 * Reads the value stored under the device id in the private "system_firm" preferences,
	 * returning "0" when there is no entry.
	 */
	private String getSystemVer(String did){
		SharedPreferences preferences = getSharedPreferences("system_firm",MODE_PRIVATE);
		String ver = preferences.getString(did, "0");
		return ver;
	}
}
