/*
 * Shows a hint screen for adding a smart device, setting icons, button backgrounds and texts from
 * an int "type" read from the launching Intent. btn1 and btn2 switch which of two icons is
 * visible, and the next button opens AddDevHint2Activity for result 1003, passing the Intent
 * extras plus an isAP flag taken from the icon state. On RESULT_OK the returned deviceName, mac,
 * type and ver are passed on to this activity's caller and it finishes. The shared-preference flag
 * "add_smart" is cleared by the title back button and the back key, and is checked when request
 * 1003 returns.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;

public class AddDevHintActivity extends GlobalActivity{

	private Button next;
	private Button btn1,btn2;
	private ImageView imgIco1,imgIco2,line;
	private TextView textTop,textBottom,selectColor;
	private RelativeLayout relativeLayout2,relativeLayout3;
	private boolean isNewDeviceFound;
	String locatname;
	int shownum;
	private boolean isAP;
	private AnimationDrawable animationDrawable1,animationDrawable2;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevhint);
		// init must run first: it binds every view field and reads type, so without it the switch
		// below would meet null views and a type of 0.
		init();
		// Any type other than the four cases keeps the layout's own backgrounds, texts and icon
		// visibility.
		switch (type) {
		case 16:
			imgIco1.setVisibility(View.VISIBLE);
			imgIco2.setVisibility(View.GONE);
			break;
		case 80:
			btn2.setBackgroundResource(R.drawable.custain_check_1);
			btn1.setBackgroundResource(R.drawable.custain_check_3);
			textBottom.setText(R.string.custain_fast);
			textTop.setText(R.string.custain_low);
			imgIco1.setVisibility(View.VISIBLE);
			imgIco2.setVisibility(View.GONE);
			break;
		case 32:
			btn2.setBackgroundResource(R.drawable.light_check);
			btn1.setBackgroundResource(R.drawable.dev_check_1);
			textBottom.setText(R.string.light_fast);
			textTop.setText(R.string.light_low);
			imgIco1.setVisibility(View.VISIBLE);
			imgIco2.setVisibility(View.GONE);
			selectColor.setText(R.string.select_color);
			break;
		case 67:
			selectColor.setText(R.string.add_takepic_doorbell);
			// For 67 relativeLayout2 is re-centred and the first icon, the divider and
			// relativeLayout3 are hidden, so only one option is shown.
			RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pr.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout2.setLayoutParams(pr);
			imgIco1.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.GONE);
			btn1.setBackgroundResource(R.drawable.dev_check_1);
			textTop.setText(R.string.syretro_checkdev_hint_takepic);
			break;
		default:
			break;
		}
		// Both button backgrounds are used as frame animations; the null checks skip start for a
		// button with no background.
		animationDrawable1 = (AnimationDrawable)btn2.getBackground();
		animationDrawable2 = (AnimationDrawable)btn1.getBackground();
		if(animationDrawable1!=null)
			animationDrawable1.start();
		if(animationDrawable2!=null)
			animationDrawable2.start();
		btn1.setOnClickListener(new Click());
		btn2.setOnClickListener(new Click());
		next.setOnClickListener(new Click());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean result = false;
		// -1 is the value of Activity.RESULT_OK, so result is true only when the child reports
		// success.
		if(-1 ==resultCode)
			result = true;
		else
			result = false;
		switch (requestCode) {
		case 1003:
			// Finishes if the flag is false, but the success branch below still runs in that case.
			if(!MySharedPreferenceUtil.getBoolean(this, "add_smart", false))
				finish();
			if(result){
				LogTools.d("smart", "AddDevHintActivity -- 2");
    		    String deviceName = data.getStringExtra("deviceName");
    		    long mac =  data.getLongExtra("mac", 0);
    		    // This local byte shadows the int field type; it is forwarded as a byte extra.
    		    byte type = data.getByteExtra("type", (byte)0);	
    		    byte ver  =  data.getByteExtra("ver", (byte)0);
    		    
    		    Log.d("smart", "单品返回参数 --AddDevHintActivity : "+",deviceName:"+deviceName+",mac:" + mac + ",type："+type+",ver："+ver);
    		    Intent it = new Intent();
    		    it.putExtra("deviceName", deviceName);
    		    it.putExtra("mac", mac);
    		    it.putExtra("type", type);
    		    it.putExtra("ver", ver);
    		    // The caller receives the same four keys the child returned, e.g. a mac of 0 when
    		    // the child sent none.
    		    setResult(RESULT_OK, it);
    		    finish();
			}
			break;
		}
	}
	class Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id =v.getId();
			switch (id) {
			case R.id.infra_hint2_btn_yes:
				LogTools.d("smart", "AddDevHintActivity -- 1");
				Intent intent = new Intent();
				// Both branches open the same screen and differ only in isAP, which is true when
				// imgIco1 is showing.
				if(imgIco1.getVisibility() == View.VISIBLE){
					intent.setClass(AddDevHintActivity.this, AddDevHint2Activity.class);
					isAP = true;
				}else{
					intent.setClass(AddDevHintActivity.this, AddDevHint2Activity.class);
					isAP = false;
				}
				// Type 67 hides imgIco1 in onCreate, so isAP is forced to true here whatever the
				// icon state.
				if(type==67){
					isAP = true;
				}
				intent.putExtra("type", type);
				intent.putExtra("isNewDeviceFound", isNewDeviceFound);
				intent.putExtra("locatname", locatname);
				intent.putExtra("shownum", shownum);
				intent.putExtra("isAP", isAP);
				AddDevHintActivity.this.startActivityForResult(intent,1003);
				break;
			case R.id.btn1:
				// btn1 and btn2 both swap the two icons, so after either click exactly one icon is
				// visible.
				if(imgIco1.getVisibility() == View.VISIBLE){
					imgIco1.setVisibility(View.GONE);
					imgIco2.setVisibility(View.VISIBLE);
				}else{
					imgIco1.setVisibility(View.VISIBLE);
					imgIco2.setVisibility(View.GONE);
				}
				break;
			case R.id.btn2:
				if(imgIco2.getVisibility() == View.VISIBLE){
					imgIco2.setVisibility(View.GONE);
					imgIco1.setVisibility(View.VISIBLE);
				}else{
					imgIco2.setVisibility(View.VISIBLE);
					imgIco1.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
	private void init() {
		next= (Button) this.findViewById(R.id.infra_hint2_btn_yes);
		btn1 = (Button) this.findViewById(R.id.btn1);
		btn2 = (Button) this.findViewById(R.id.btn2);
		imgIco1 = (ImageView) this.findViewById(R.id.img_ico1);
		imgIco2 = (ImageView) this.findViewById(R.id.img_ico2);
		textTop = (TextView) this.findViewById(R.id.text_top);
		textBottom = (TextView) this.findViewById(R.id.text_bottom);
		View left = this.findViewById(R.id.title_btn_left);
		selectColor = (TextView) this.findViewById(R.id.title_bar_text);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout)findViewById(R.id.relativeLayout3);
		line = (ImageView)findViewById(R.id.line);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the flag before closing, as the back key does.
				MySharedPreferenceUtil.putBoolean(AddDevHintActivity.this, "add_smart", false);
				finish();
			}
		});
		Intent intent = this.getIntent();
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		locatname = intent.getStringExtra("locatname");
		// With no extras, shownum is 300 and type is 32, so a bare Intent gets the case 32 layout.
		shownum = intent.getIntExtra("shownum", 300);
		type = intent.getIntExtra("type", 32);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key clears the flag; every key event still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MySharedPreferenceUtil.putBoolean(this, "add_smart", false);
		}
		return super.onKeyDown(keyCode, event);
	}

}
