/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, with a spinner dialog that
 * closes once loading reports 100% progress. Tapping the back area finishes the screen.
 */
package vstc.AVUSA.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;

public class BPrivacyPolicyActivity extends GlobalActivity {

	private RelativeLayout privacyback ;
	private WebView wv_privacy_policy ;
	/**
	 * The page loaded by init.
	 */
	private String privacyUrl = "http://www.vendor.example/Privacy.html" ;
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		BaseApplication.getInstance().addActivity(this);
		init() ;
		back() ;
	}
	
	public void init() {
		privacyback = (RelativeLayout) findViewById(R.id.privacyback) ;
		wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
		wv_privacy_policy.getSettings().setJavaScriptEnabled(true); //支持js
		wv_privacy_policy.loadUrl(privacyUrl);
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening an
		// external browser.
		wv_privacy_policy.setWebViewClient(new WebViewClient());
		showDiglog();
		wv_privacy_policy.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress closes the spinner; lower values leave it showing.
				if(newProgress == 100) {
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			};
		});
	}
	
	public void back() {
		privacyback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Builds a spinner dialog and shows it at once; progressDialog is the field that
	 * onProgressChanged later dismisses.
	 */
	private void showDiglog(){
		progressDialog = new ProgressDialog(BPrivacyPolicyActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));   
        progressDialog.show();
	}
	
}
