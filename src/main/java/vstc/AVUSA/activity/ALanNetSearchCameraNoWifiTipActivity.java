/*
 * Shows a tip screen telling the user a Wi-Fi connection is needed, plays a spoken clip picked by
 * the LanguageUtil checks, and closes when the back area is tapped. Playback starts in onCreate
 * and is stopped from the finish() override, so any path that closes this screen through finish()
 * silences the clip.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.LinkCameraMediaplay;
import vstc.AVUSA.utilss.LanguageUtil;

public class ALanNetSearchCameraNoWifiTipActivity extends GlobalActivity implements View.OnClickListener{
	private RelativeLayout rlBack;
	private Button btnButtom;
	private TextView tvTop;
	private AWiFiConfigureCameraDurationActivity.PwdDialog pwdDialog;
	private String wifiName ;
	private String currentBssid ; 
	private String sendMac = null;
	private Context context;
	@Override
	public void finish() {
		super.finish();
		LinkCameraMediaplay.getInstance().stopPlayerMedia();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lannetsearch_camear_nowifitip);
		context = this;
		findView();
		// The checks run in order and the first match wins; a language that none of them matches
		// falls through to the English clip.
		if(LanguageUtil.isLunarSetting()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi);
		}else if(LanguageUtil.isRueeLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_ru);
		}else if(LanguageUtil.isKRLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_kr);
		}else if(LanguageUtil.isItLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_it);
		}else{
			LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_en);
		}
	}
	private void findView() {
		tvTop = (TextView) this.findViewById(R.id.add_camera_wifi_tip4);
		if(isZh()){
			SpannableStringBuilder style=new SpannableStringBuilder(getResources().getString(R.string.need_connectwifi));
			// Colours four characters yellow, counted back from the end of the text: for a
			// 30-character string the span covers indexes 17 to 20 (end 21 exclusive). Non-Chinese
			// locales keep the layout's own text unstyled.
			style.setSpan(new ForegroundColorSpan(Color.YELLOW),getResources().getString(R.string.need_connectwifi).toString().length()-13,getResources().getString(R.string.need_connectwifi).toString().length()-9,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvTop.setText(style);
		}
		
		rlBack = (RelativeLayout) this.findViewById(R.id.back);
		rlBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	private boolean isZh() {  
		Locale locale = getResources().getConfiguration().locale;    
		String language = locale.getLanguage();  
		System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
		// Only the ISO language code is compared, so every Chinese locale, whatever its region,
		// reports "zh" and matches.
		if (language .endsWith("zh")) {  
			return true;  
		} else {  
			return false;  
		}    
	}  

}
