/*
 * Shows a fixed push notification help page in a WebView with JavaScript enabled. Either back
 * control closes the screen directly, without stepping through the page history.
 */
package vstc.AVUSA.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

public class NMessageNotifyHelpActivity extends GlobalActivity implements View.OnClickListener {

	private WebView wvHelp;
	private RelativeLayout rlBack;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify_help);
		
		BaseApplication.getInstance().addActivity(this);
		
		wvHelp = (WebView)findViewById(R.id.wv_push_help);
		rlBack = (RelativeLayout)findViewById(R.id.rlback_msg_notify_help);
		ivBack = (ImageView)findViewById(R.id.ivback_msg_notify_help);
		
		WebSettings wSet = wvHelp.getSettings();
		wSet.setJavaScriptEnabled(true);
		// The address is fixed, and no WebViewClient or progress handling is set here.
		wvHelp.loadUrl("http://relay.qiniudn.com/index.html");
		
		ivBack.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The two ids cover the back image and its surrounding bar, so tapping either closes the
		// screen.
		switch (v.getId()) {
		case R.id.ivback_msg_notify_help:
			finish();
			break;
		
		case R.id.rlback_msg_notify_help:
			finish();
			break;
		default:
			break;
		}
	}
}
