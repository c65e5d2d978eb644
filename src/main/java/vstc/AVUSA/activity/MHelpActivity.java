/*
 * Loads the vendor help page into a WebView and picks the Chinese or English path from the
 * language setting. Both the on-screen back area and the hardware back key step back through the
 * page history before they leave the screen.
 */
package vstc.AVUSA.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;
import vstc.AVUSA.utilss.LogTools;

/**
 * 帮助（中文、英文）：厂家的帮助页面；其他语言见 MHelpInOtherLanguageActivity
 */
public class MHelpActivity extends GlobalActivity implements View.OnClickListener {

	private RelativeLayout ah_back_relative;
	private WebView ah_help_wv;
	private String helpUrl = "http://faqmob.vendor.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		ah_back_relative = (RelativeLayout) findViewById(R.id.ah_back_relative);
		ah_help_wv = (WebView) findViewById(R.id.ah_help_wv);
	}

	private void initValues() {
		// helpUrl is a field and the suffix is appended to it, so this must run once per instance;
		// onCreate is its only caller.
		if (LanguageUtil.isLunarSetting()) {
			helpUrl = helpUrl + "/zh";//中文
		} else {
			helpUrl = helpUrl + "/en";//英文
		}
		LogTools.LogWe(helpUrl);
		ah_help_wv.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps clicked links loading inside this WebView instead of
		// handing them to a browser app.
		ah_help_wv.setWebViewClient(new WebViewClient());
		ah_help_wv.loadUrl(helpUrl);
	}

	private void initListener() {
		ah_back_relative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ah_back_relative:
			if (ah_help_wv.canGoBack()) {
				ah_help_wv.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while there is page history
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && ah_help_wv.canGoBack()) {
			ah_help_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
