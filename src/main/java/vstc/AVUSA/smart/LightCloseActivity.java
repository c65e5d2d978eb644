/*
 * Screen shown while a bulb is off, built on BaseBulbControlActivity. Tapping the switch or the
 * center image turns the light on, opens BulbColorSelectActivity and closes this screen. With a
 * UID extra the light is switched on through changColorCommand with fixed values; without one
 * sendBulbOpen is used. Without a UID and with back equal to 2, the layout starts hidden and a
 * light-state callback decides the next step: an on state opens the color screen directly, an off
 * state reveals the layout through mHandler, and a timeout shows a toast once and disables both
 * controls. The settings icon opens device details with request code 1008, and an OK result closes
 * this screen.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import elle.home.database.OneDev;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * Title:灯关闭界面
 */
public class LightCloseActivity extends BaseBulbControlActivity implements
		View.OnClickListener {
	private FrameLayout layoutLight;
	private ImageView btnView;
	private Button img;
	private AnimationDrawable animationDrawable;
	private byte type;
	private String devname;
	private long mac;
	private String rf_type;

	private String dev_did;
	private String dev_name;
	private String dev_type;
	private String dev_ver;
	private byte ver;
	private String UID;

	/**
	 * True until the first on-state report is acted on, so the jump to the color screen happens
	 * once even if more on-state reports arrive.
	 */
	private boolean lightState = true;
	private ImageView alc_setting_iv;

	/**
	 * Lets the timeout toast appear only once, while every timeout still disables the controls.
	 */
	private boolean firstShowFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_close);
		super.setColor(0);
		layoutLight = (FrameLayout) findViewById(R.id.layout);
		btnView = (ImageView) findViewById(R.id.btn_switch);
		img = (Button) findViewById(R.id.centerImage);
		Intent intent = getIntent();
		int back = intent.getIntExtra("back", 0);

		UID = intent.getStringExtra("UID");
		mac = intent.getLongExtra("mac", 0);
		type = intent.getByteExtra("type", (byte) 0);
		devname = intent.getStringExtra("devname");
		LogTools.d("smart", "LightCloseActivity -- type:" + type);

		// A UID selects the path that switches on through changColorCommand; the extras read here
		// are forwarded to the color screen.
		if (UID != null) {
			dev_did = intent.getStringExtra("dev_did");
			dev_name = intent.getStringExtra("dev_name");
			rf_type = intent.getStringExtra("rf_type");
			dev_type = intent.getStringExtra("dev_type");
			dev_ver = intent.getStringExtra("dev_ver");
			layoutLight.setVisibility(View.VISIBLE);
			// The center button's background animation starts only when the button has a
			// background.
			animationDrawable = (AnimationDrawable) img.getBackground();

			if (animationDrawable != null) {
				animationDrawable.start();
			}

			btnView.setOnClickListener(this);
			img.setOnClickListener(this);
		} else {
			// back == 2 hides the layout until the light state is known; any other value shows it
			// at once.
			if (back == 2) {
				layoutLight.setVisibility(View.GONE);
			} else {
				layoutLight.setVisibility(View.VISIBLE);
			}
			animationDrawable = (AnimationDrawable) img.getBackground();

			if (animationDrawable != null) {
				animationDrawable.start();
			}

			btnView.setOnClickListener(this);
			img.setOnClickListener(this);

			if (back == 2) {
				// The off and timeout cases change views only by posting what 1 and what 2 to
				// mHandler.
				setOnLightStateCallback(new OnLightStateCallback() {
					@Override
					public void OnLightState(boolean state) {
						System.out.println("state" + state);
						if (state) {
							if (lightState) {
								// 灯已打开，直接进入调色界面
								finish();
								sendBulbOpen();
								startActivity();
								lightState = false;
							}
						} else {
							System.out.println(state);
							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void OnTimeOut() {
						Message msg = Message.obtain();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
			}
		}

		alc_setting_iv = (ImageView) findViewById(R.id.alc_setting_iv);
		alc_setting_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LightCloseActivity.this, WifiSingleGoodsDetailActivity.class);
				OneDev dev = new OneDev();
				dev.mac = mac;
				dev.type = type;
				dev.devname = devname;
				intent.putExtra("dev", dev);
				intent.putExtra("devname", devname);
				LogTools.d("smart", "LightCloseActivity -- type:" + type);
				LightCloseActivity.this.startActivityForResult(intent, 1008);
			}
		});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				layoutLight.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Later timeouts skip the toast but still show the layout and disable both
				// controls.
				if (firstShowFlag) {
					ToastUtils.showToast(LightCloseActivity.this,
							R.string.login_time_timeout);
					firstShowFlag = false;
				}

				layoutLight.setVisibility(View.VISIBLE);
				btnView.setEnabled(false);
				img.setEnabled(false);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Both paths switch the light on, open the color screen and close this one; they differ
		// only in how the on command is sent.
		if (UID != null) {
			// 开灯
			String color_1 = "0";
			String mode_1 = "open";
			String bright_1 = "0";
			String mireds_1 = "0";
			String temp = " 0";
			String red = "100";
			String green = "100";
			String blue = "100";
			String time = " 1";
			// Mode "open" with fixed values, each passed as a string.
			changColorCommand(color_1, mode_1, bright_1, mireds_1, temp, red,green, blue, time);
			startActivity();
			finish();
		} else {
			sendBulbOpen();
			startActivity();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk = false;
		if ( RESULT_OK == resultCode ) {
			isResultOk = true;

		}
		switch (requestCode) {
			case 1008:
				// Only an OK result from the settings screen closes this screen; other results
				// return here.
				if (isResultOk) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 开启界面
	 */
	private void startActivity() {
		// 开启界面
		Intent intent = new Intent(this, BulbColorSelectActivity.class);
		// The later "mac" put below replaces this extra, so the color screen always gets this
		// activity's mac field (0 if it was absent from the launching Intent).
		if (UID == null) {
			intent.putExtra("mac", dev.mac);
		} else {
			intent.putExtra("UID", UID);
			intent.putExtra("dev_did", dev_did);
			intent.putExtra("dev_name", dev_name);
			intent.putExtra("dev_type", dev_type);
			intent.putExtra("dev_ver", dev_ver);
			intent.putExtra("rf_type", rf_type);
		}
		intent.putExtra("mac", mac);
		intent.putExtra("type", type);
		intent.putExtra("devname", devname);
		LogTools.d("smart", "BigSmartAdapter -- type:" + type);
		startActivity(intent);
	}
}
