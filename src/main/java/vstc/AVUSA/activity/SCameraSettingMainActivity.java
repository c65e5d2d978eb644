/*
 * Hosts a camera's settings pages in a pager that does not scroll, with a row of five tab headers
 * to pick the page. onCreate must call initViews before initValues, because initValues attaches
 * listeners to the views found there and reads the intent extras through getData before it builds
 * the fragments from them. Each tab click moves the pager to a fixed index, repaints all five tab
 * icons so that only the selected one shows its white variant, and updates the title. The fifth
 * tab and its fragment exist only when SystemVer accepts the firmware version stored for this
 * device in the "system_firm" preferences.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.BaseMenuFragment;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.SettingMainAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.fragment.SAlarmFragment;
import vstc.AVUSA.fragment.SBasicSettingFragment;
import vstc.AVUSA.fragment.SControlFragment;
import vstc.AVUSA.fragment.SRecordFragment;
import vstc.AVUSA.fragment.SVideoFragment;
import vstc.AVUSA.utilss.SystemVer;
import vstc.AVUSA.widgets.NoScrollViewPager;

/**
 * 摄像头参数设置
 */
public class SCameraSettingMainActivity extends GlobalActivity  implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout back;
	private TextView acsm_title_tv;// 顶部title
	/**
	 * Tab headers: r1 to r4 map to pager pages 0 to 3, and r5 maps to page 4, which exists only
	 * when the control fragment is added.
	 */
	public RelativeLayout r1,r2,r3,r4,r5;
	private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;
	
	private SettingMainAdapter settingMainAdapter;
	private NoScrollViewPager viewpager;
	
	private String did;//设备id
	private String name;//设备名称
	private String pwd;//密码
	private String user;
	private int status;
	/**
	 * The order of this list sets the pager indices that onClick relies on: basic 0, video 1,
	 * record 2, alarm 3, control 4.
	 */
	private ArrayList<BaseMenuFragment> fragList = new ArrayList<BaseMenuFragment>();
	private String deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camerasetting_main);
		mContext = this;

		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back);
		acsm_title_tv = (TextView) findViewById(R.id.acsm_title_tv);
		viewpager = (NoScrollViewPager) findViewById(R.id.acsm_viewpagers);
		r1 = (RelativeLayout) findViewById(R.id.r1);
		r2 = (RelativeLayout) findViewById(R.id.r2);
		r3 = (RelativeLayout) findViewById(R.id.r3);
		r4 = (RelativeLayout) findViewById(R.id.r4);
		r5 = (RelativeLayout) findViewById(R.id.r5);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		iv_5 = (ImageView) findViewById(R.id.iv_5);
	}

	private void initValues() {
		
		getData();
		
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
		r5.setOnClickListener(this);
		// Unless the status from the intent equals 2, only the first tab stays clickable; because
		// status stays 0 when the extra is absent, a missing extra also disables tabs 2 to 5.
		if(status != 2){
			r2.setEnabled(false);
			r3.setEnabled(false);
			r4.setEnabled(false);
			r5.setEnabled(false);
		}
		
		// Clearing first keeps the page order fixed at indices 0 to 4 if this runs again.
		fragList.clear();
		fragList.add(new SBasicSettingFragment(did, name, pwd,status,SCameraSettingMainActivity.this));
		fragList.add(new SVideoFragment(did, pwd,status));
		fragList.add(new SRecordFragment(did, pwd));
		fragList.add(new SAlarmFragment(did, pwd,name));
		// The pager holds either four or five pages; when it holds four, r5 is hidden so that
		// index 4 is never requested.
		if(SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))){
			r5.setVisibility(View.VISIBLE);
			fragList.add(new SControlFragment(did, name, pwd,deviceType,status));
		}else{
			r5.setVisibility(View.GONE);
		}
		settingMainAdapter = new SettingMainAdapter(getSupportFragmentManager(), fragList);
		viewpager.setAdapter(settingMainAdapter);
		viewpager.setCurrentItem(0);
	
		
		
	}

	private void initListener() {
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Sets result code 10000 only for devices whose firmware supports the control tab,
			// then finishes, all on a new thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))){
						setResult(10000);
					}
					finish();
				}
			}).start();
			
			break;
		// Each case pairs a pager index with the white icon of the same header and the blue icon
		// of the other four.
		case R.id.r1:
			viewpager.setCurrentItem(0);
			setTopImage(R.drawable.ic_set_set_white,R.drawable.ic_set_video_blue, R.drawable.ic_set_record_blue, R.drawable.ic_set_alarm_blue, R.drawable.ic_set_control_blue);
			acsm_title_tv.setText(mContext.getResources().getString(R.string.camera_paramet));
			break;
		case R.id.r2:
			viewpager.setCurrentItem(1);
			setTopImage(R.drawable.ic_set_set_blue,R.drawable.ic_set_video_white, R.drawable.ic_set_record_blue, R.drawable.ic_set_alarm_blue, R.drawable.ic_set_control_blue);
			acsm_title_tv.setText(mContext.getResources().getString(R.string.video_to_watch));
			break;
		case R.id.r3:
			viewpager.setCurrentItem(2);
			setTopImage(R.drawable.ic_set_set_blue,R.drawable.ic_set_video_blue, R.drawable.ic_set_record_white, R.drawable.ic_set_alarm_blue, R.drawable.ic_set_control_blue);
			acsm_title_tv.setText(mContext.getResources().getString(R.string.limit_text_takevideo));
			break;
		case R.id.r4:
			viewpager.setCurrentItem(3);
			setTopImage(R.drawable.ic_set_set_blue,R.drawable.ic_set_video_blue, R.drawable.ic_set_record_blue, R.drawable.ic_set_alarm_white, R.drawable.ic_set_control_blue);
			acsm_title_tv.setText(mContext.getResources().getString(R.string.alarm));
			break;
		case R.id.r5:
			viewpager.setCurrentItem(4);
			setTopImage(R.drawable.ic_set_set_blue,R.drawable.ic_set_video_blue, R.drawable.ic_set_record_blue, R.drawable.ic_set_alarm_blue, R.drawable.ic_set_control_white);
			acsm_title_tv.setText(mContext.getResources().getString(R.string.zigbee_device));
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Arguments are drawable ids in header order 1 to 5; passing exactly one white icon marks that
	 * tab as selected.
	 */
	private void setTopImage(int set,int video,int camera,int alarm,int control){
		iv_1.setImageResource(set);
		iv_2.setImageResource(video);
		iv_3.setImageResource(camera);
		iv_4.setImageResource(alarm);
		iv_5.setImageResource(control);
	}
	
	//获取data
	private void getData() {
		 Intent it = getIntent();
		 did = it.getStringExtra("cameraid");
		 name = it.getStringExtra("camera_name");
		 pwd = it.getStringExtra("camera_pwd");
		 user = it.getStringExtra("camera_user");
		 deviceType = it.getStringExtra("camera_type_link");
		 // A non-numeric extra makes parseInt throw NumberFormatException; an absent extra leaves
		 // status at 0.
		 if(it.getStringExtra("pppp_status")!=null){
			 status = Integer.parseInt(it.getStringExtra("pppp_status"));
		 }
	}
	
	/**
	 * Returns "0" when no firmware version has been stored for this device id.
	 */
	private String getSystemVer(String did){
		String ver = getSharedPreferences("system_firm", MODE_PRIVATE).getString(did, "0");
		return ver;
	}
}
