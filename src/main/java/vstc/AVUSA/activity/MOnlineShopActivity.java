/*
 * Shows a fixed shop web address in a WebView, using the help layout with its title changed. A
 * spinner shows while the page loads and the chrome client closes it at 100 percent progress. The
 * back image, back bar, hardware back key and a left-to-right swipe step back through the web
 * history first, and close the activity only when there is none. Every touch goes to a second
 * gesture detector in dispatchTouchEvent, so swipes are seen even over the WebView.
 */
package vstc.AVUSA.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class MOnlineShopActivity extends GlobalActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
	
	private WebView wvHelp;
	private RelativeLayout rlBack;
	private ImageView ivBack;
	private TextView title;
	/**
	 * Its listener is this activity, whose gesture callbacks all return false, so onTouchEvent
	 * reports nothing consumed.
	 */
	private GestureDetector touchGestureDetector = new GestureDetector(this);
	private MyGestureDetector mydetector;
	private GestureDetector mGustureDetector;
	private ProgressDialog progressDialog;
	private int MINLEN = 100;
	private int MINHEIGHT = 20;
	/**
	 * Loaded as given; nothing is appended to it.
	 */
	private String shopUrl = "http://www.vendor.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		BaseApplication.getInstance().addActivity(this);
		
		// The swipe needs more than a third of the screen width horizontally and less than a
		// quarter of the height vertically; 1080 x 1920 gives 360 and 480 px.
		MINLEN = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		MINHEIGHT = this.getWindowManager().getDefaultDisplay().getHeight() / 4;
		mydetector = new MyGestureDetector();
		mGustureDetector = new GestureDetector(this, mydetector);
		
		wvHelp = (WebView)findViewById(R.id.wv_help);
		rlBack = (RelativeLayout)findViewById(R.id.rlback_help);
		ivBack = (ImageView)findViewById(R.id.ivback_help);
		title = (TextView) findViewById(R.id.tv_camera_setting_help);
		// The layout is shared with the help screen, so only the title text changes here.
		title.setText(R.string.onlineshop);
		
		WebSettings wSet = wvHelp.getSettings();
		wSet.setJavaScriptEnabled(true);
		LogTools.LogWe(shopUrl);
		wvHelp.loadUrl(shopUrl);
		wvHelp.setWebViewClient(new WebViewClient());
		// The spinner is shown after loadUrl, but progress callbacks arrive later on the main
		// thread, so progressDialog is already set when read.
		showDiglog();
		ivBack.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		
		wvHelp.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// The isShowing check keeps a repeated report of 100 from dismissing twice.
				if(newProgress == 100){//加载完成
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Both back controls behave alike, moving back one page while history exists.
		case R.id.ivback_help:
			if(wvHelp.canGoBack()){
				wvHelp.goBack();
			}else{
				MOnlineShopActivity.this.finish();
			}
			break;
		
		case R.id.rlback_help:
			if(wvHelp.canGoBack()){
				wvHelp.goBack();
			}else{
				MOnlineShopActivity.this.finish();
			}
			break;
			
		default:
			break;
		}
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			float x1 = e1.getX();
			float x2 = e2.getX();
			float y1 = e1.getY();
			float y2 = e2.getY();

			float xx;
			float yy;
			if (x1 - x2 > 0) {
				xx = x1 - x2;
			} else {
				xx = x2 - x1;
			}
			if (y1 - y2 > 0) {
				yy = y1 - y2;
			} else {
				yy = y2 - y1;
			}
			// For example, a fling from x 200 to x 600 with 30 px vertical drift goes back on a
			// 1080 x 1920 screen. A right-to-left fling never does.
			if (x1 < x2
					&& xx > MINLEN && yy < MINHEIGHT) {
				if(wvHelp.canGoBack()){
					wvHelp.goBack();
				}else{
					//作出栈处理
					MOnlineShopActivity.this.finish();
				}
			}
			// The superclass returns false, so the fling is never reported as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean rlt = false;
		// The back key is consumed only when the WebView can go back; otherwise default handling
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvHelp.canGoBack()) {
			wvHelp.goBack();
			rlt = true;
		} else {
			rlt = super.onKeyDown(keyCode, event);
		}

		return rlt;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	private void applySelectedColor() {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Runs the swipe detector on every event first, then dispatches normally so the page keeps
		// receiving touches.
		mGustureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return touchGestureDetector.onTouchEvent(event);
	}
	
	private void showDiglog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
	}
	
	private class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(Uri.parse(url).getHost().equals("http://faqmob.vendor.example/zh")){
				return false;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}
		
		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler sslHandler, SslError error) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MOnlineShopActivity.this);
			builder.setTitle(R.string.certificate_caution);
			builder.setMessage(R.string.certificate);
			builder.setPositiveButton(MOnlineShopActivity.this.getResources().getString(R.string.certificate_continue),
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sslHandler.proceed();
				}
			});
			builder.setNegativeButton(MOnlineShopActivity.this.getResources().getString(R.string.str_cancel),
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					sslHandler.cancel();
				}
			});
			
			builder.create().show();
		}
	}
}
