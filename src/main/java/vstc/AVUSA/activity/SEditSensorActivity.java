/*
 * Lets the user rename a sensor and choose a preset for it on the camera given by did. onCreate
 * reads the intent extras and registers this activity as BridgeService's preset callback. It then
 * sends a get_sensor_preset request, whose reply reaches CallPresetBackMessages and is forwarded
 * to presetHandler. presetHandler turns ids 0 to 5 into a label. Picking an item in the preset
 * dialog sends set_sensor_preset and updates the label at once through the same handler. The OK
 * button sends set_sensorname only when the trimmed text differs from desc, then returns result
 * code 502 with the new name.
 */
package vstc.AVUSA.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.dialog.MainSettingDialog1;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class SEditSensorActivity extends GlobalActivity implements
		View.OnClickListener
		,BridgeService.CameraPresetInterface {
	public EditText et_name;
	public Button btn_ok;
	public String desc;
	public int possion;
	public TextView textsize;
	public LinearLayout back;
	private MainSettingDialog1 dialog3;
	private String did;
	private RelativeLayout preset_llt,name_llt;
	private TextView tv_set_set;

	/**
	 * Defaults to -1 when the extra is missing, and is sent unchanged in every sensor request.
	 */
	public int sensorid;

	/**
	 * Looked up once in onCreate for did and used by the preset get and set requests.
	 */
	private String pwd;
	/** 是否是编辑终端显示名称 **/
	private boolean isEditName;
	/**
	 * Assigned only when the editname extra is true; it supplies the three sub-ids that the rename
	 * request needs.
	 */
	private Sensor mSensor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit_sensordesc);
		Intent it = getIntent();
		desc = it.getStringExtra("desc");
		possion = it.getIntExtra("pos", -1);
		did = it.getStringExtra("did");
		sensorid = it.getIntExtra("sensorid", -1);
		// Must run after did is read, because the password is keyed by device id.
		pwd = LocalCameraData.getCameraPwd(did);
		isEditName = it.getBooleanExtra("editname", false);
		if(isEditName)
		{
			mSensor = (Sensor) it.getSerializableExtra("sensor");
			LogTools.e("mSensor ----isEditName");
		}
		// Registering before the request goes out ensures the preset reply is routed to this
		// activity.
		BridgeService.setCameraPresetInterface(this);
		LogTools.e("sensorid" + sensorid);

		NativeCaller.TransferMessage(did, "get_sensor_preset.cgi?cmd=0"
				+ "&sensorid=" + sensorid + "&loginuse=admin&loginpas=" + pwd
				+ "&user=admin&pwd=" + pwd, 1);

		// findview has to run before the visibility branch, since name_llt and btn_ok are assigned
		// inside it.
		findview();
		LogTools.e("uid" + did);
		// The rename row and the OK button are shown only when the stored firmware version
		// supports the feature; an unknown device reads as version "0".
		if(SystemVer.isSupportRzi_zigbee(did,getSystemVer(did)))
		{
			name_llt.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
		}
		else
		{
			name_llt.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);

		}
	}

	/**
	 * Firmware versions are kept in the "system_firm" preferences keyed by device id, with "0"
	 * returned when none is stored.
	 */
	private String getSystemVer(String did) {
		SharedPreferences preferences = getSharedPreferences("system_firm",MODE_PRIVATE);
		String ver = preferences.getString(did, "0");
		return ver;
	}

	private void findview() {

		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);

		textsize = (TextView) findViewById(R.id.text_size);
		// 初始化布局控件
		et_name = (EditText) findViewById(R.id.et_sensor);
		btn_ok = (Button) findViewById(R.id.ok);
		btn_ok.setOnClickListener(this);// 注册监听

		// Keeps textsize equal to the current character count of the name field.
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				LogTools.logW("onTextChanged");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				LogTools.logW("beforeTextChanged");

			}

			@Override
			public void afterTextChanged(Editable s) {
				LogTools.logW("----size:" + et_name.getText().length());
				textsize.setText("" + et_name.getText().length());
			}
		});
		// The watcher is added before this call, so setting the initial text already shows its
		// length, e.g. "Door" shows 4.
		et_name.setText(desc); // 设置布局控件
		preset_llt = (RelativeLayout) findViewById(R.id.preset_llt);
		preset_llt.setOnClickListener(this);
		tv_set_set = (TextView) findViewById(R.id.set_set);
		name_llt = (RelativeLayout) findViewById(R.id.name_llt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();// 关闭此Activity
			break;
		case R.id.preset_llt:
			showSettingContextMenu();
			break;
		case R.id.ok:// 确认提交按钮
			String names = et_name.getText().toString().trim();
			// If the name is unchanged, the activity closes without sending anything or setting a
			// result.
			if (!desc.equals(names))// 判断是否相等
			{
			setSensorName(names);
			Intent data = new Intent();
			data.putExtra("name", names);
			// Code 502 and the name are returned even when mSensor is null, in which case
			// setSensorName only logs.
			setResult(502, data);
			}
			finish();
			break;

		}

	}
	
	private void setSensorName(final String name)
	{
		final String pwd = LocalCameraData.getCameraPwd(did);
		if(mSensor == null)
		{
			LogTools.e("mSensor -===null=---mSensor");
		}
		else
		{
			
			LogTools.LogWe("获取密码");
			// The name is URI-encoded so spaces and symbols survive the query string, e.g. "back
			// door" is sent as "back%20door".
			NativeCaller.TransferMessage(did,
					"set_sensorname.cgi?&sensorid=" + sensorid
					+"&sensorid0=" + mSensor.getSensorid1()
					+"&sensorid1=" + mSensor.getSensorid2()
					+"&sensorid2=" + mSensor.getSensorid3()
					+ "&sensorname=" + Uri.encode(name)
					+ "&loginuse=admin&loginpas=" + pwd, 1);

			// 延迟后重新获取传感器列表
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String msg = "get_sensorlist.cgi?" + "loginuse=admin&loginpas="
							+ pwd + "&user=admin&pwd=" + pwd;
					NativeCaller.TransferMessage(did, msg, 1);
			}
			}, 300);

		}
		
	}
	
	@Override
	public void CallPresetBackMessages(String did, String resultPbuf, int cmd) {
		// Replies without a presetid field give null and are ignored.
		String preset = MyStringUtils.spitValue(resultPbuf, "presetid");
		if (preset != null) 
		{
			LogTools.LogWe("-----------preset:" + preset);

			// The value is posted to presetHandler so that the label is changed on the thread that
			// created the handler.
			Message msg = new Message();
			msg.obj = preset;
			presetHandler.sendMessage(msg);
		}
		
	}
	private Handler presetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			{
				String preset = (String) msg.obj;
				Log.i("info", "presetHandler:" + preset);
				// Only ids 0 to 5 have labels; any other number leaves the text unchanged, e.g.
				// "3" shows snesor_item_set_set3.
				int intsetid = Integer.valueOf(preset);
				if (intsetid == 0) {
					tv_set_set.setText(getString(R.string.snesor_item_set_noset));
				} else if (intsetid == 1) {
					tv_set_set.setText(getString(R.string.snesor_item_set_set1));
				} else if (intsetid == 2) {
					tv_set_set.setText(getString(R.string.snesor_item_set_set2));
				} else if (intsetid == 3) {
					tv_set_set.setText(getString(R.string.snesor_item_set_set3));
				} else if (intsetid == 4) {
					tv_set_set.setText(getString(R.string.snesor_item_set_set4));
				} else if (intsetid == 5) {
					tv_set_set.setText(getString(R.string.snesor_item_set_set5));
				}
			}
		}
	};

	private void showSettingContextMenu() {
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		dialog3 = new MainSettingDialog1(this, width, height);
		dialog3.mRoot.setOnClickListener(this);
		dialog3.setOnClickListener(new MainSettingDialog1.OnListener() {
			@Override
			public void onItemClick(int itemposition, int count) {
				Log.i("info", "itemposition" + itemposition);
				// Menu items 1 to 6 map to preset ids 0 to 5, e.g. item 4 sends presetid=3. The
				// label is updated right away without waiting for the device to confirm.
				switch (itemposition) {
				case 1:
					setPreSetMessage(0);
					Message msg = new Message();
					msg.obj = "0";
					presetHandler.sendMessage(msg);
					break;
				case 2:
					setPreSetMessage(1);
					Message msg1 = new Message();
					msg1.obj = "1";
					presetHandler.sendMessage(msg1);
					break;
				case 3:
					setPreSetMessage(2);
					Message msg2 = new Message();
					msg2.obj = "2";
					presetHandler.sendMessage(msg2);
					break;
				case 4:
					setPreSetMessage(3);
					Message msg3 = new Message();
					msg3.obj = "3";
					presetHandler.sendMessage(msg3);
					break;
				case 5:
					setPreSetMessage(4);
					Message msg4 = new Message();
					msg4.obj = "4";
					presetHandler.sendMessage(msg4);
					break;
				case 6:
					setPreSetMessage(5);
					Message msg5 = new Message();
					msg5.obj = "5";
					presetHandler.sendMessage(msg5);
					break;

				}
			}
		});
		dialog3.show();
	}
	
	/**
	 * Sends the chosen preset id, 0 to 5, for sensorid, using the password read in onCreate.
	 */
	private void setPreSetMessage(int pos) {
		NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?"
						+ "sensorid=" + sensorid + "&presetid="
						+ pos + "&loginuse=admin&loginpas=" + pwd
				, 1);
		LogTools.LogWe("setPreSetMessage " + did);

	}
}
