/*
 * Lets the user set a bulb's color and brightness: the color seek bar, or drags on the spark view
 * that step it, picks a pixel from a palette bitmap. That color tints the screen and is sent to
 * the bulb. Commands go through inherited sendBulb* calls when no UID extra was given, and through
 * changColorCommand strings otherwise. Ten swatches keep colors in activity-private preferences,
 * and backgroundColor holds the current color that swatch saves and brightness changes work from.
 * onCreate must load preferences, find views and decode both palette bitmaps before setColor and
 * setListener run, because those read the views and the bitmaps.
 */
package vstc.AVUSA.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dk.view.drop.CoverManager;
import com.example.smartlife.sparks.SparkView;
import com.example.smartlife.view.ColorSeekBar;

import elle.home.database.OneDev;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

/**
 * @Description 灯泡颜色选择界面
 */

public class BulbColorSelectActivity extends BaseBulbControlActivity
		implements BaseBulbControlActivity.OnBulbChangeListener {

	private static final String TAG = "BulbColorSelectActivity";
	
	/**
	 * Last touch point seen by OnMove; set on action 0 and moved forward after each accepted drag
	 * step, so each step is measured from the previous one.
	 */
	private int x1 = 0;
	private int y1 = 0;
	/**
	 * Screen size sets the drag thresholds in OnMove: width/50 for horizontal steps and height/30
	 * for vertical steps.
	 */
	private int screenWidth;
	private int screenHeigh;
	/**
	 * Working copy of the color seek bar position; OnMove changes it and then pushes it back into
	 * the seek bar.
	 */
	private int progress;
	private byte type;
	/**
	 * Sleep time as snapped by onStopTrackingTouch (0, 900 or 1800); it is restored into the popup
	 * seek bar each time the popup opens.
	 */
	private int time;
	private int bitmapHeigh;
	/**
	 * Once setColor or a color seek bar change has run, this holds the x coordinate of the sampled
	 * palette pixel rather than the bitmap's width.
	 */
	private int bitmapWidth;
	private ImageView imgColor;
	private SparkView SparkView;
	private ColorSeekBar seekBarColor;
	private SeekBar mAlphaSeekbar;
	private SeekBar seekbarSleep;
	private LinearLayout alpha,colors1,colors2;
	private Button bulbSwitch, bulbColor, bulbliu, bulbday;
	private RelativeLayout layout,titleLayout,reBackLayout;
	// 判断是什么模式（移动或者流光）
	private boolean isMove = true;
	/**
	 * True after the day button; selects mWhiteBitamp instead of mBitmap wherever the active
	 * palette is chosen.
	 */
	private boolean isWhite = false;
	private String UID;
	private long mac;
	/**
	 * Current ARGB color: set by palette sampling or by a swatch tap, saved into empty swatches
	 * and scaled by the brightness seek bar.
	 */
	private int backgroundColor;
	/**
	 * Active palette, reassigned from isWhite before each use; onChangeListener compares it by
	 * reference with mWhiteBitamp to decide whether to send a white or an RGB command.
	 */
	private Bitmap bitmap;
	private TextView color1,color2,color3,color4,color5,color6,color7,color8,color9,color10;
	/**
	 * Activity-private preferences with keys "color1" to "color10" for swatches and "one" as the
	 * seeded flag.
	 */
	private SharedPreferences colorSave;
	private String devname;
	Dialog dialog;
	PopupWindow popupWindow;
	//设置
	private ImageView ab_setting_iv;

	/**
	 * LightOffClick acts only while this is false.
	 */
	private boolean lightState;

	/**
	 * Scale factors applied to the blue and green channels only when the brightness seek bar sends
	 * an RGB color.
	 */
	public final float BlueAdjust = 0.75f;
	public final float GreenAdjust = 0.8f;
	

	/**
	 * Order matters: colorSave must exist before setOneColor, the swatch views before getColor,
	 * and both bitmaps before setColor and the listeners, which sample them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bulb);
		
		colorSave = getPreferences(MODE_PRIVATE);

		Intent intent = getIntent();
		UID = intent.getStringExtra("UID");
		mac = intent.getLongExtra("mac", 0);
		type = intent.getByteExtra("type", (byte) 0);
		devname = intent.getStringExtra("devname");
		LogTools.d("smart", "灯泡type:" + type);
		// A UID selects the string-command transport; its extra fields fill the inherited dev_*
		// and rf_type fields that LightOffClick forwards.
		if (null != UID) {
			dev_did = intent.getStringExtra("dev_did");
			dev_name = intent.getStringExtra("dev_name");
			rf_type = intent.getStringExtra("rf_type");
			dev_type = intent.getStringExtra("dev_type");
			dev_ver = intent.getStringExtra("dev_ver");
		}
		setOneColor();
		reBackLayout = (RelativeLayout) findViewById(R.id.re);

		findView();
		getColor();

		mBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.color_picker);
		mWhiteBitamp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.color_white);
		mAlphaSeekbar = (SeekBar) findViewById(R.id.seekbar_alpha);
		// Brightness starts at 100; ColorToLux and the send calls read this position directly.
		mAlphaSeekbar.setProgress(100);
		imgColor.setImageBitmap(mBitmap);
		// Drawing the spark view on top with a translucent surface lets it sit over the picker
		// without hiding the layout below it.
		SparkView.setZOrderOnTop(true);
		// 设置translucent 颜色透明
		SparkView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// setColor at the end of onCreate recomputes bitmapWidth before it is used as a pixel
		// index.
		bitmapWidth = mBitmap.getHeight();
		bitmapHeigh = mBitmap.getWidth();
		CoverManager.getInstance().init(this);
		CoverManager.getInstance().setMaxDragDistance(150);
		CoverManager.getInstance().setExplosionTime(150);
		
		
		// Screen size is read once here and used only as drag thresholds.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeigh = wm.getDefaultDisplay().getHeight();
		setColor();
		setListener();
		reBackLayout.setOnClickListener(new onClick());
		//设置
		ab_setting_iv=(ImageView) findViewById(R.id.ab_setting_iv);
		// The settings screen is started with request code 1008; onActivityResult closes this
		// activity too when it returns RESULT_OK.
		ab_setting_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						BulbColorSelectActivity.this,WifiSingleGoodsDetailActivity.class);
				OneDev dev = new OneDev();
				dev.mac = mac;
				dev.type = type;
				dev.devname = devname;
				i.putExtra("dev", dev);
				i.putExtra("devname", devname);
				startActivityForResult(i, 1008);
			}
		});
	}
	
	public void setOneColor()
	{
		// A stored "one" of 0 means the swatches were never seeded; the defaults are written once
		// and the flag set to 1, so later edits survive restarts.
		int one = colorSave.getInt("one", 0);
		
		if(one == 0){
		SharedPreferences.Editor localEditor = colorSave.edit();
		localEditor.putInt("color1", getResources().getColor(R.color.color1));
		localEditor.putInt("color2", getResources().getColor(R.color.color2));
		localEditor.putInt("color3", -65536);
		localEditor.putInt("color4", getResources().getColor(R.color.color4));
		localEditor.putInt("color5", getResources().getColor(R.color.color5));
		localEditor.putInt("color6", getResources().getColor(R.color.color6));
		localEditor.putInt("color7", getResources().getColor(R.color.color7));
		localEditor.putInt("color8", -2424735);
		localEditor.putInt("color9", -8257281);
		localEditor.putInt("color10", getResources().getColor(R.color.color10));
		localEditor.putInt("one", 1);
		// commit writes synchronously, so getColor, which runs right after, reads the seeded
		// values.
		localEditor.commit(); 
		}
	}
	
	public void getColor()
	{
		// Each swatch background must be a GradientDrawable or the cast throws; a missing key
		// falls back to the given default value.
		GradientDrawable myGrad = (GradientDrawable) color1.getBackground();
		myGrad.setColor(colorSave.getInt("color1", R.color.transparent)); 
		
		GradientDrawable myGrad1 = (GradientDrawable) color2.getBackground();
		myGrad1.setColor(colorSave.getInt("color2", R.color.transparent)); 
		
		GradientDrawable myGrad2 = (GradientDrawable) color3.getBackground();
		myGrad2.setColor(colorSave.getInt("color3", R.color.transparent)); 
		
		GradientDrawable myGrad3 = (GradientDrawable) color4.getBackground();
		myGrad3.setColor(colorSave.getInt("color4", R.color.transparent)); 
		
		GradientDrawable myGrad4 = (GradientDrawable) color5.getBackground();
		myGrad4.setColor(colorSave.getInt("color5", R.color.transparent)); 
		
		GradientDrawable myGrad5 = (GradientDrawable) color6.getBackground();
		myGrad5.setColor(colorSave.getInt("color6", R.color.transparent)); 
		
		GradientDrawable myGrad6 = (GradientDrawable) color7.getBackground();
		myGrad6.setColor(colorSave.getInt("color7", R.color.transparent)); 
		
		GradientDrawable myGrad7 = (GradientDrawable) color8.getBackground();
		myGrad7.setColor(colorSave.getInt("color8", R.color.transparent)); 
		
		GradientDrawable myGrad8 = (GradientDrawable) color9.getBackground();
		myGrad8.setColor(colorSave.getInt("color9", R.color.transparent)); 
		
		GradientDrawable myGrad9 = (GradientDrawable) color10.getBackground();
		myGrad9.setColor(colorSave.getInt("color10", R.color.transparent)); 

		
		
	}
	
	public int ColorToLux(int value)
	{
		// Scales one 0–255 channel by the brightness position over 255, truncating. Example: value
		// 200 at brightness 100 gives 200*100/255 = 78.4, so 78.
		int result = (int)((float)value*mAlphaSeekbar.getProgress()/255);

		return result;
	}

	private void findView() {
		imgColor = (ImageView) findViewById(R.id.img_point);
		seekBarColor = (ColorSeekBar) findViewById(R.id.seekbar_color);
		SparkView = (SparkView) findViewById(R.id.sparkview);
		layout = (RelativeLayout) findViewById(R.id.bulb);
		alpha = (LinearLayout) findViewById(R.id.alpha);
		colors1 = (LinearLayout) findViewById(R.id.color_pressed_1);
		colors2 = (LinearLayout) findViewById(R.id.color_pressed_2);
		// The sleep entry is hidden for UID devices, but its click listener is still attached at
		// the end of this method.
		View sleepView = findViewById(R.id.sleep);
		if(null != UID){
			sleepView.setVisibility(View.GONE);
		}
		bulbSwitch = (Button) findViewById(R.id.img_switch);
		bulbColor = (Button) findViewById(R.id.img_color);
		bulbliu = (Button) findViewById(R.id.img_liu);
		bulbday = (Button) findViewById(R.id.img_day);
		titleLayout = (RelativeLayout) findViewById(R.id.bulb_title);

		color1 = (TextView) findViewById(R.id.color1);
		color2 = (TextView) findViewById(R.id.color2);
		color3 = (TextView) findViewById(R.id.color3);
		color4 = (TextView) findViewById(R.id.color4);
		color5 = (TextView) findViewById(R.id.color5);
		color6 = (TextView) findViewById(R.id.color6);
		color7 = (TextView) findViewById(R.id.color7);
		color8 = (TextView) findViewById(R.id.color8);
		color9 = (TextView) findViewById(R.id.color9);
		color10 = (TextView) findViewById(R.id.color10);
		sleepView.setOnClickListener(new onClick());
	}

	private void setListener() {
		// Registering here routes the base class's onColorChange and onSleepTime callbacks to this
		// activity.
		setOnBulbChangeListener(this);
		seekBarColor.setOnSeekBarChangeListener(new onChangeListener());

		// Seeding from the seek bar makes OnMove's first step start at the current position.
		progress = seekBarColor.getProgress();
		SparkView.setOnMoveCallback(new OnMove());
		mAlphaSeekbar.setOnSeekBarChangeListener(new onChangeListener());
		bulbSwitch.setOnClickListener(new onClick());
		bulbColor.setOnClickListener(new onClick());
		bulbliu.setOnClickListener(new onClick());
		bulbday.setOnClickListener(new onClick());
		SparkView.setOnClickListener(new onClick());
		// Positions 1 to 10 match the preference keys "color1" to "color10".
		color1.setOnClickListener(new colorClick(1));
		color2.setOnClickListener(new colorClick(2));
		color3.setOnClickListener(new colorClick(3));
		color4.setOnClickListener(new colorClick(4));
		color5.setOnClickListener(new colorClick(5));
		color6.setOnClickListener(new colorClick(6));
		color7.setOnClickListener(new colorClick(7));
		color8.setOnClickListener(new colorClick(8));
		color9.setOnClickListener(new colorClick(9));
		color10.setOnClickListener(new colorClick(10));

		color1.setOnLongClickListener(new colorLongClick(1));
		color2.setOnLongClickListener(new colorLongClick(2));
		color3.setOnLongClickListener(new colorLongClick(3));
		color4.setOnLongClickListener(new colorLongClick(4));
		color5.setOnLongClickListener(new colorLongClick(5));
		color6.setOnLongClickListener(new colorLongClick(6));
		color7.setOnLongClickListener(new colorLongClick(7));
		color8.setOnLongClickListener(new colorLongClick(8));
		color9.setOnLongClickListener(new colorLongClick(9));
		color10.setOnLongClickListener(new colorLongClick(10));
	}

	/**
	 * 设置背景颜色
	 */
	public void setColor() {
		// Samples the palette at x = width * progress / max, row 3. Example: width 720, progress
		// 50, max 100 gives pixel 360. At progress == max, x equals the width, and the guard skips
		// sampling so the previous backgroundColor remains.
		if (isWhite) {
			 bitmap = mWhiteBitamp;
		} else {
			bitmap = mBitmap;
		}
		bitmapWidth = bitmap.getWidth();
		// （当前color位置 / color SeekBar.getMax）*bitmap.width()=当前颜色像素
		
		progress = seekBarColor.getProgress();
		bitmapWidth = (int) (bitmapWidth * ((float) progress / seekBarColor
				.getMax()));
		// 设置背景颜色
		if (bitmapWidth < bitmap.getWidth()) {
			int color = bitmap.getPixel(bitmapWidth, 3);
			backgroundColor = color;
			
     	   	layout.setBackgroundColor(backgroundColor);
     	   	super.setColor(backgroundColor);
     	   	titleLayout.setBackgroundColor(backgroundColor);
		}
		// Only the no-UID transport is sent here, using the current backgroundColor even when
		// sampling was skipped.
		if(null == UID){
		sendBulbColor(Color.red(backgroundColor), Color.green(backgroundColor),Color.blue(backgroundColor), 0, 50,300);
	    }
	}
	

	/**
	 * Maps a swatch view id to its field. Callers pass null, so an id that matches no swatch
	 * returns null.
	 */
	private TextView colorSet(TextView color,int id)
	{
		
		switch (id) {
		case R.id.color1:
			color = color1;
			break;
		case R.id.color2:
			color = color2;
			break;
		case R.id.color3:
			color = color3;
			break;
		case R.id.color4:
			color = color4;
			break;
		case R.id.color5:
			color = color5;
			break;
		case R.id.color6:
			color = color6;
			break;
		case R.id.color7:
			color = color7;
			break;
		case R.id.color8:
			color = color8;
			break;
		case R.id.color9:
			color = color9;
			break;
		case R.id.color10:
			color = color10;
			break;
	}
		return color;
	}
	
	public int px2dp(float pxValue) {

		// Converts pixels to dp as px * 160 / densityDpi; 300 px at 480 dpi gives 100.
		final float scale = this.getResources().getDisplayMetrics().densityDpi;

		return (int) (pxValue * 160.0f / scale);

		}
	
	/**
	 * Confirmation dialog for clearing swatch pos. It cannot be cancelled, so only its two buttons
	 * close it.
	 */
	public LinearLayout showDevDialog(int text, final int pos,final TextView color) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_del, null);
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(layout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView hint = (TextView) layout.findViewById(R.id.hint);
		hint.setText(text);
		TextView btnCancel = (TextView) layout
				.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView btnOk = (TextView) layout
				.findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor localEditor = colorSave.edit();

				// Storing 0 marks the slot empty, so the next tap on it saves the current color
				// instead of applying one; the swatch is painted with color 0, which is fully
				// transparent.
				localEditor.putInt("color"+pos, 0);		
				localEditor.commit(); 	
				GradientDrawable myGrad = (GradientDrawable) color.getBackground();
				myGrad.setColor(0); 
				dialog.dismiss();

			}
		});

		return layout;
	}

	class onClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Cases that return skip the shared tail; the color and day buttons and the spark view
			// fall through to sendBulbFree(!isMove) and setColor.
			int id = v.getId();
			switch (id) {
			case R.id.sleep:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showPopupWindow(v);
				}
				return;
			case R.id.re:
				  BulbColorSelectActivity.this.finish();
				  return;
			case R.id.img_switch:
				BulbColorSelectActivity.this.finish();
				// LightOffClick does nothing unless lightState is false.
				LightOffClick();
				isMove = true;
				return;
			case R.id.img_color:
				// The color button toggles between the brightness row and the two swatch rows,
				// then returns to the color palette and move mode.
				if (alpha.getVisibility() == View.VISIBLE) {
					alpha.setVisibility(View.GONE);
					colors1.setVisibility(View.VISIBLE);
					colors2.setVisibility(View.VISIBLE);
				} else {
					alpha.setVisibility(View.VISIBLE);
					colors1.setVisibility(View.GONE);
					colors2.setVisibility(View.GONE);
				}
				isMove = true;
				isWhite = false;
				imgColor.setImageBitmap(mBitmap);
				pressed(v.getId());
				setColor();
				break;
			case R.id.img_day:
				alpha.setVisibility(View.VISIBLE);
				colors1.setVisibility(View.GONE);
				colors2.setVisibility(View.GONE);
				isMove = true;
				isWhite = true;
				imgColor.setImageBitmap(mWhiteBitamp);
				pressed(v.getId());
				break;
			case R.id.img_liu:
				Log.i(TAG,"————————————————————流光");
				// Clearing isMove disables drag stepping and color seek bar sampling, and lets
				// onColorChange drive the screen colors instead.
				isMove = false;
				alpha.setVisibility(View.VISIBLE);
				colors1.setVisibility(View.GONE);
				colors2.setVisibility(View.GONE);
				pressed(v.getId());
				// With isMove false this always sends true.
				sendBulbFree(isMove?false:true);
				return;
			default:
				break;
			}
			sendBulbFree(isMove?false:true);
			setColor();
		}

	}
	class colorClick implements OnClickListener {
		int pos;

		public colorClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			TextView color = null;
			final int id = v.getId();
			System.out.println(colorSave.getInt("color" + pos, 0));
			// A stored 0 means an empty slot: the current backgroundColor is saved and painted
			// into it. Otherwise the saved color becomes backgroundColor and is sent and shown.
			if (colorSave.getInt("color" + pos, 0) == 0) {
				SharedPreferences.Editor localEditor = colorSave.edit();
				localEditor.putInt("color" + pos, backgroundColor);
				localEditor.commit(); 
				color = colorSet(color, id);
				GradientDrawable myGrad = (GradientDrawable) color.getBackground();
				myGrad.setColor(backgroundColor); 
			}
			else {
				backgroundColor = colorSave.getInt("color" + pos, 0);
				if(null == UID){
				sendBulbColor(Color.red(backgroundColor), Color.green(backgroundColor),Color.blue(backgroundColor), 0, 50,300);
				}
				else{
					changColorCommand("0", "open", Color.red(backgroundColor)+"",Color.green(backgroundColor)+"", Color.blue(backgroundColor)+"","0", mAlphaSeekbar.getProgress()+"", "0", " 1");
				}
				Drawable wallpaperDrawable = BulbColorSelectActivity.this.getResources().getDrawable(R.drawable.bulb_bg);
				// The background drawable is tinted with MULTIPLY, so its shading stays visible
				// under the chosen color.
				wallpaperDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
				BulbColorSelectActivity.super.setColor(backgroundColor);
				titleLayout.setBackgroundColor(backgroundColor);
		        layout.setBackgroundDrawable(wallpaperDrawable);
			}
		}

	}

	class colorLongClick implements OnLongClickListener {
		int pos;

		public colorLongClick(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			TextView color = null;
			final int id = v.getId();
			color = colorSet(color, id);
			showDevDialog(R.string.del_alert, pos, color);
			return true;
		}

	}
	/**
	 * 更换灯光模式
	 */
	public void pressed(int id) {
		// All three mode buttons are reset to their normal icons first, so only the button
		// matching id ends up pressed; an unknown id leaves all normal.
		bulbColor
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.bulb_setting_color_normal,
						0, 0);

		bulbliu
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.bulb_setting_liu_normal,
						0, 0);
		bulbday
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.bulb_setting_day_normal,
						0, 0);
		
		switch (id) {
		case R.id.img_color:
			bulbColor
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.bulb_setting_color_pressed,
							0, 0);
			break;
		case R.id.img_liu:
			bulbliu
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.bulb_setting_liu_pressed,
							0, 0);
			break;
		case R.id.img_day:
			bulbday
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.bulb_setting_day_pressed,
							0, 0);
			break;
		default:
			break;
		}
	}

	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.sleep_popwindow, null);
		// Focusable popup; a second tap on the sleep entry dismisses it through onClick.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		seekbarSleep = (SeekBar) contentView.findViewById(R.id.seekbar_sleep);
		
		TextView middleview = (android.widget.TextView) contentView.findViewById(R.id.text3);
		
		if(LanguageUtil.isRueeLanguage())
		{
			middleview.setText("15 мин");
		}
		else{
			middleview.setText("15 min");
		}
		
		TextView maxleview = (android.widget.TextView) contentView.findViewById(R.id.text4);
		
		
		if(LanguageUtil.isRueeLanguage())
		{
			maxleview.setText("30 мин");
		}
		else{
			maxleview.setText("30 min");
		}
		
		TextView minleview = (android.widget.TextView) contentView.findViewById(R.id.text2);
		
		
		if(LanguageUtil.isRueeLanguage())
		{
			minleview.setText("30 мин");
		}
		else{
			minleview.setText("30 min");
		}
		
		// Restores the last snapped sleep time so the popup reflects what was last sent.
		seekbarSleep.setProgress(time);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bulb_setting_sleep_popwindow));

		seekbarSleep.setOnSeekBarChangeListener(new onChangeListener());

		// Shown top-center, 150 px down from the top edge.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, 150);
	}

	//关灯
	public void LightOffClick() {
			// Sends the off command on the active transport, then replaces this screen with
			// LightCloseActivity. The no-UID path passes the mac of the inherited dev, not this
			// activity's mac field.
			if(!lightState){
		    System.out.println("LightOffClick");
			if (null == UID) {
				sendBulbClose();
			}
			else{
				changColorCommand("0", "close", "0","0", " 0", mAlphaSeekbar.getProgress()+"", mAlphaSeekbar.getProgress()+"", "0", " 1");
			}

			Intent intent = new Intent(BulbColorSelectActivity.this,
					LightCloseActivity.class);
			if (null == UID) {
				intent.putExtra("mac", dev.mac);
				intent.putExtra("devname", devname);
			}
			else{
				intent.putExtra("UID", UID);
				intent.putExtra("dev_did", dev_did);
				intent.putExtra("dev_name", dev_name);
				intent.putExtra("dev_type", dev_type);
				intent.putExtra("dev_ver", dev_ver);
				intent.putExtra("rf_type", rf_type);
				
			}
			// finish runs before startActivity, so back navigation from the off screen does not
			// return here.
			finish();
			startActivity(intent);
			}
	}

	@Override
	public void onColorChange(int red, int green, int blue, int white, int lux) {
		// Bulb-reported colors repaint the screen only outside move mode. The message carries
		// Color.rgb, which is opaque, and the handler applies it on the thread that created the
		// activity.
		if (!isMove) {
			System.out.println(red + ":" + green + ":" + blue);
			Message msg = Message.obtain();
			msg.arg1 = Color.rgb(red, green, blue);
			colorChangedHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBulbFree(boolean isFree) {

	}

	@Override
	public void onSleepTime(int time) {
		// The popup seek bar is null until the popup has been opened once.
		if (seekbarSleep != null) {
			seekbarSleep.setProgress(time);
		}
	}

	class OnMove implements SparkView.OnMoveCallback {

		@Override
		public void OnMoveClick(int x, int y, int action) {
			// Drags are ignored outside move mode. Action 0 stores the anchor; action 2 moves
			// progress once per threshold distance on the dominant axis.
			if (isMove) {
				if (isWhite) {
					bitmap = mWhiteBitamp;
				} else {
					bitmap = mBitmap;
				}
				switch (action) {
				case 0:
					x1 = x;
					y1 = y;
					break;
				case 2:
					Log.i(TAG, y + ":" + y1);
					if (Math.abs(x - x1) > Math.abs(y - y1)) {
						if (Math.abs(x - x1) > screenWidth / 50) {
							// Horizontal steps are 4. Past max, progress wraps to 0. Moving left
							// subtracts while progress >= 0, so it can go below zero once, and the
							// next left step wraps to max. Example: 2 becomes -2, then max.
							if (x > x1) {
								if (progress < seekBarColor.getMax()) {
									progress += 4;
								} else if (progress >= seekBarColor.getMax()) {
									progress = 0;
								}
							} else {
								if (progress >= 0) {
									progress -= 4;

								} else if (progress <= 0) {

									progress = seekBarColor.getMax();
								}
							}

							// The preview crop is 100 by 5 px centred on the last sampled x. It
							// needs a 50 px margin on both sides, and it uses the position from
							// before this step, because bitmapWidth is only updated after
							// setProgress below.
							if (bitmapWidth >= 50
									&& bitmapWidth + 50 <= bitmap.getWidth()) {
								Bitmap cutbitmap = Bitmap
										.createBitmap(bitmap, bitmapWidth - 50,
												0, 100, 5);

								imgColor.setImageBitmap(cutbitmap);
							}
							x1 = x;
							y1 = y;

						}
					} else {
						if (Math.abs(y - y1) > screenHeigh / 30) {
							if (isWhite) {
								bitmap = mWhiteBitamp;
							} else {
								bitmap = mBitmap;
							}
							// Vertical steps are 20 and wrap the same way; the full palette image
							// replaces any cropped preview.
							if (y > y1) {
								if (progress < seekBarColor.getMax()) {
									progress += 20;
								} else if (progress >= seekBarColor.getMax()) {
									progress = 0;
								}
							} else {
								if (progress > 0) {
									progress -= 20;

								} else if (progress <= 0) {

									progress = seekBarColor.getMax();
								}
							}
							imgColor.setImageBitmap(bitmap);
							x1 = x;
							y1 = y;
						}
					}
					break;
				}

				// Setting the seek bar fires onChangeListener, which samples the new color and
				// sends it to the bulb.
				seekBarColor.setProgress(progress);
			}

		}
	}

	class onChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// The progress parameter shadows the field. In this branch it is the color position;
			// in the brightness branch below it is the brightness value.
			if (seekBar.getId() == R.id.seekbar_color) {
				if (isMove) {
					// 获取当前bitmap（根据day模式赋值）
					if (isWhite) {
						bitmap = mWhiteBitamp;
					} else {
						bitmap = mBitmap;
					}
					bitmapWidth = bitmap.getWidth();
					// （当前color位置 / color SeekBar.getMax）*bitmap.width()=当前颜色像素
					bitmapWidth = (int) (bitmapWidth * ((float) progress / seekBarColor
							.getMax()));
					// 设置背景颜色
					if (bitmapWidth < bitmap.getWidth()) {
						int color = bitmap.getPixel(bitmapWidth, 3);
						
						Drawable wallpaperDrawable = BulbColorSelectActivity.this.getResources().getDrawable(R.drawable.bulb_bg);
						
						wallpaperDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
						
						backgroundColor = color;
						
						BulbColorSelectActivity.super.setColor(backgroundColor);
						
						titleLayout.setBackgroundColor(backgroundColor);
						backgroundColor = color;
						
				        layout.setBackgroundDrawable(wallpaperDrawable);
						
						// The reference check against mWhiteBitamp selects a white command: RGB
						// zero, with brightness passed as both white and level.
						if(bitmap.equals(mWhiteBitamp)){
							if(null == UID){
							sendBulbColor(0, 0, 0, mAlphaSeekbar.getProgress(), mAlphaSeekbar.getProgress(), 1000);
							}
							else
							{
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							changColorCommand("0", "open", "0","0", " 0", mAlphaSeekbar.getProgress()+"", mAlphaSeekbar.getProgress()+"", "0", " 1");
							}
						}
						else{
							if(null == UID){
							sendBulbColor(Color.red(backgroundColor), Color.green(backgroundColor),Color.blue(backgroundColor), 0, mAlphaSeekbar.getProgress(),1000);
							}
							else
							{
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							changColorCommand("0", "open",Color.red(backgroundColor)+"", Color.green(backgroundColor)+"", Color.blue(backgroundColor)+"", "0", mAlphaSeekbar.getProgress()+"", "0", " 1");
							}
						}
						
						System.out.println("backgroundColor: "+Long.toHexString(backgroundColor));
					}
				}
			} else if (seekBar.getId() == R.id.seekbar_alpha) {
				// Brightness changes reuse backgroundColor without resampling; bitmap is already
				// set by setColor in onCreate.
				BulbColorSelectActivity.super.setColor(backgroundColor);
				titleLayout.setBackgroundColor(backgroundColor);
				if(bitmap.equals(mWhiteBitamp)){
					if(null == UID){
					sendBulbColor(0, 0, 0, mAlphaSeekbar.getProgress(), mAlphaSeekbar.getProgress(), 1000);
					}
					else
					{
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					changColorCommand("0", "open", "0","0", " 0", mAlphaSeekbar.getProgress()+"", mAlphaSeekbar.getProgress()+"", "0", " 1");
					}
				}
				else{
					if(null == UID){
					// Each channel goes through ColorToLux, and green and blue are also scaled.
					// Example: color (200,100,80) at brightness 100 gives red 78, green 39*0.8 =
					// 31.2 → 31 and blue 31*0.75 = 23.25 → 23.
					sendBulbColor(ColorToLux(Color.red(backgroundColor)), (int)(ColorToLux(Color.green(backgroundColor))*GreenAdjust),(int)(ColorToLux(Color.blue(backgroundColor))*BlueAdjust), 0, progress,300);
					}
					else
					{
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Here green and blue are float products turned into strings, so blue can be
					// sent as a decimal such as 23.25.
					changColorCommand("0", "open", ColorToLux(Color.red(backgroundColor))+"",ColorToLux(Color.green(backgroundColor))*GreenAdjust+"", ColorToLux(Color.blue(backgroundColor))*BlueAdjust+"", "0", progress+"", "0", " 1");
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getId() == R.id.seekbar_sleep) {
				time = seekbarSleep.getProgress();
				// Snaps on release to the nearest of 0, 900 or 1800 using the midpoints 450 and
				// 1350; example: 1000 becomes 900, which is then shown and sent.
				if (time < 450) {
					time = 0;
				} else if (time < 1350) {
					time = 900;
				} else {
					time = 1800;
				}
				seekbarSleep.setProgress(time);
				sendSleep(time);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1008, the settings screen, is handled; on RESULT_OK this activity closes as
		// well.
		boolean isResultOk = RESULT_OK == resultCode ? true : false;
		switch (requestCode) {
		case 1008:
			if(isResultOk){
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * color picker picture
	 */
	private Bitmap mBitmap;
	/**
	 * Decoded in onCreate; onChangeListener compares bitmap against this reference to detect day
	 * mode.
	 */
	private Bitmap mWhiteBitamp;

	/**
	 * Update UI handler
	 */
	private Handler colorChangedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 holds the opaque color built in onColorChange; it tints the background and
			// title the same way a swatch tap does.
			int color = msg.arg1;
			Drawable wallpaperDrawable = BulbColorSelectActivity.this.getResources().getDrawable(R.drawable.bulb_bg);
			wallpaperDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	        layout.setBackgroundDrawable(wallpaperDrawable);
	        BulbColorSelectActivity.super.setColor(color);
	        titleLayout.setBackgroundColor(color);
		}
	};
}
