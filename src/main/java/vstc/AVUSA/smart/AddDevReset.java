/*
 * Shows a reset-instruction screen for a device. The activity reads a device type and other extras
 * from the launching Intent, then picks a matching string and image resource and displays them.
 * init() must run before the type switch, because it binds both views and sets the type the switch
 * reads. The title's left button closes the screen.
 */
package vstc.AVUSA.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;

public class AddDevReset extends GlobalActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddev_reset);
		// Must come before the switch and the setText/setImageResource calls, since it fills type
		// and binds resetText and resetImg.
		init();
		// Each listed type picks a string and drawable pair; with no "type" extra, type is 32, so
		// the light_reset pair is shown.
		switch (type) {
		case 16:
			text = R.string.plug_reset;
			imgint = R.drawable.plug_reset;
			break;
		case 32:
			text = R.string.light_reset;
			imgint = R.drawable.light_reset;
			break;
		case 48:
			text = R.string.infra_reset;
			imgint = R.drawable.infra_reset;
			break;
		case 80:
			text = R.string.custain_reset;
			imgint = R.drawable.custain_reset;
			break;
		default:
			break;
		}
		resetText.setText(text);
		resetImg.setImageResource(imgint);
	}

	private boolean isNewDeviceFound;
	private TextView resetText;
	private ImageView resetImg;
	String locatname;
	int shownum;
	private int type;
	private int text,imgint;
	private void init(){
		View back = findViewById(R.id.title_btn_left);
		resetText = (TextView) findViewById(R.id.reset_text);
		// The text size is reduced to 15 when LanguageUtil.isItLanguage() returns true.
		if(LanguageUtil.isItLanguage())resetText.setTextSize(15);
		resetImg = (ImageView) findViewById(R.id.reset_img);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Missing extras fall back to false, 300 and 32.
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		locatname = intent.getStringExtra("locatname");
		shownum = intent.getIntExtra("shownum", 300);
		type = intent.getIntExtra("type", 32);
	}
}
