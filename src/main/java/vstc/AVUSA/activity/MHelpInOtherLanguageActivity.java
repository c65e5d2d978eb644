/*
 * Shows a help web page in a WebView and picks its address from the device locale's country code
 * and from which kinds of camera are in the shared camera list. onCreate builds the address in two
 * appends, a language path and then a category path, loads it, and shows a spinner that the chrome
 * client closes once progress reaches 100. The back image, the back bar, the hardware back key and
 * a right swipe all step back through the WebView history first, and close the activity only when
 * there is no history left. The exit bar closes at once. Swipes are caught by passing every touch
 * to a second gesture detector in dispatchTouchEvent.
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

import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utilss.LogTools;

public class MHelpInOtherLanguageActivity extends GlobalActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
	
	private WebView wvHelp;
	private RelativeLayout rlBack, exit_relative;
	private ImageView ivBack;
	/**
	 * Uses this activity as its listener, and every listener callback below returns false, so
	 * onTouchEvent never reports an event as consumed.
	 */
	private GestureDetector touchGestureDetector = new GestureDetector(this);
	private MyGestureDetector mydetector;
	private GestureDetector mGustureDetector;
	private ProgressDialog progressDialog;
	/**
	 * These defaults only hold until onCreate replaces them with fractions of the screen size.
	 */
	private int MINLEN = 100;
	private int MINHEIGHT = 20;
	private int color;
	/**
	 * Base address; onCreate appends a language path and then a camera category path to it.
	 */
	private String helpUrl = "http://faqmob.vendor.example";
	private String en = "/en";//英文
	private String zh = "/zh";//简体中文
	private String tw = "/tw";//繁体中文
	private String ru = "/ru";//俄文
	private String ko = "/ko";//韩文
	/**
	 * Stays 0 when the camera list is empty, so an empty list leads to the IP camera category.
	 */
	private int cameraType = 0;//报警摄像机：1，IP摄像机：0，报警摄像机&IP摄像机：-1
	private boolean alarmCamera = false;//报警摄像机
	private boolean ipCamera = false;//IP摄像机
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		color = getResources().getColor(R.color.color_startcode_bg);
		BaseApplication.getInstance().addActivity(this);
		
		// For example, a 1080 x 1920 display gives a swipe threshold of 360 px horizontally and a
		// vertical tolerance of 480 px.
		MINLEN = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		MINHEIGHT = this.getWindowManager().getDefaultDisplay().getHeight() / 4;
		mydetector = new MyGestureDetector();
		mGustureDetector = new GestureDetector(this, mydetector);
		
		wvHelp = (WebView)findViewById(R.id.wv_help);
		rlBack = (RelativeLayout)findViewById(R.id.rlback_help);
		exit_relative = (RelativeLayout)findViewById(R.id.exit_relative);
		ivBack = (ImageView)findViewById(R.id.ivback_help);
		
		WebSettings wSet = wvHelp.getSettings();
		wSet.setJavaScriptEnabled(true);
		// This checks the country, not the language: CN maps to zh, TW to tw, RU to ru and KR to
		// ko, and any other country falls back to en.
		String language = getResources().getConfiguration().locale.getCountry();
		LogTools.LogWe(language);
		if(language != null){
			if(language.trim().equals("CN")){
				helpUrl = helpUrl + zh;
			}else if(language.trim().equals("TW")){
				helpUrl = helpUrl + tw;
			}else if(language.trim().equals("RU")){
				helpUrl = helpUrl + ru;
			}else if(language.trim().equals("KR")){
				helpUrl = helpUrl + ko;
			}else{
				helpUrl = helpUrl + en;
			}
		}
		LogTools.LogWe(helpUrl);
		
		//判断摄像机类型(IP摄像机或者报警摄像机)
		for(int i = 0; i < LocalCameraData.listItems.size(); i++){
			String typeLink = (String)LocalCameraData.listItems.get(i).get("camera_type_link");
			int type = Integer.parseInt(typeLink);
			if(type == 0){//IP摄像机
				ipCamera = true;
			}else{
				alarmCamera = true;//报警摄像机
			}
		}
		//-1：包含报警摄像机和IP摄像机，0：只包含IP摄像机，1：只包含报警摄像机，-1：包含两者
		if((alarmCamera == true) && (ipCamera == true)){
			cameraType = -1;//两者都含
		}else if((alarmCamera == true) && (ipCamera != true)){
			cameraType = 1;//只包含报警摄像机
		}else if((alarmCamera != true) && (ipCamera == true)){
			cameraType = 0;//只包含IP摄像机
		}
		LogTools.LogWe("列表中是否报警摄像机" + cameraType);
		
		// For example, a Russian locale with one type-0 and one type-2 camera produces the base
		// address plus "/ru/category/android".
		switch (cameraType) {
		case 0:
			helpUrl = helpUrl + "/category/android/ip-camera-android";//IP摄像机
			break;
		case 1:
			helpUrl = helpUrl + "/category/android/alarm-camera-android";//报警摄像机
			break;
		case -1:
			helpUrl = helpUrl + "/category/android";//IP摄像机&报警摄像机
			break;

		default:
			break;
		}
		LogTools.LogWe(helpUrl);
		wvHelp.loadUrl(helpUrl);
		wvHelp.setWebViewClient(new WebViewClient());
		// The spinner is created after loadUrl, but progress callbacks arrive later on the main
		// thread, so progressDialog is set before the chrome client reads it.
		showDiglog();
		
		ivBack.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		exit_relative.setOnClickListener(this);
		
		wvHelp.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// Progress can report 100 more than once, so the isShowing check keeps a second
				// dismiss from running.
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
		
		case R.id.ivback_help:
			// Going back inside the web page takes priority; the screen closes only from the first
			// page.
			if(wvHelp.canGoBack()){
				wvHelp.goBack();
			}else{
				MHelpInOtherLanguageActivity.this.finish();
			}
			break;
		
		case R.id.rlback_help:
			if(wvHelp.canGoBack()){
				wvHelp.goBack();
			}else{
				MHelpInOtherLanguageActivity.this.finish();
			}
			break;
			
		// The exit bar ignores the web history and always closes the screen.
		case R.id.exit_relative:
			MHelpInOtherLanguageActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rlt = false;
		// The back key is consumed only while the WebView has history; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvHelp.canGoBack()) {
			wvHelp.goBack();
			rlt = true;
		} else {
			rlt = super.onKeyDown(keyCode, event);
		}

		return rlt;
	}

	/**
	 * These gesture callbacks serve only touchGestureDetector and never consume anything.
	 */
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
	
	/**
	 * Detects a horizontal left-to-right fling and treats it like the back button.
	 */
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
			// xx and yy end up as the absolute horizontal and vertical distances of the fling.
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
			// For example, on 1080 x 1920, a fling from x 100 to x 500 with 50 px of vertical
			// drift passes (400 > 360, 50 < 480). The same fling right to left fails because x1 <
			// x2 is false.
			if (x1 < x2
					&& xx > MINLEN && yy < MINHEIGHT) {
				if(wvHelp.canGoBack()){
					wvHelp.goBack();
				}else{
					MHelpInOtherLanguageActivity.this.finish();
				}
			}
			// The superclass returns false, so the fling never counts as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The result is ignored and normal dispatch follows, so the WebView still gets every
		// scroll and tap while the swipe detector also sees them.
		mGustureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return touchGestureDetector.onTouchEvent(event);
	}
	
	private void showDiglog(){
		// A new dialog is created on each call, and the chrome client only dismisses the latest
		// one.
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
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MHelpInOtherLanguageActivity.this);
			builder.setTitle(R.string.certificate_caution);
			builder.setMessage(R.string.certificate);
			builder.setPositiveButton(MHelpInOtherLanguageActivity.this.getResources().getString(R.string.certificate_continue),
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sslHandler.proceed();
				}
			});
			builder.setNegativeButton(MHelpInOtherLanguageActivity.this.getResources().getString(R.string.str_cancel),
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
