/*
 * Shows a tutorial web page in a WebView, with a spinner dialog until loading completes. onCreate
 * inflates the layout, then initViews binds the back bar and WebView, initValues shows the dialog
 * and starts loading, and initListener wires the back bar; initValues must follow initViews
 * because it uses the WebView field. The hardware back key and the on-screen back bar both walk
 * the WebView's history first and leave only when there is no earlier page, pausing the WebView
 * and nulling its field on the way out.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;

/**
 * @Description: "网络设备"-教程说明
 */
public class AAddCameraVideoTeachActivity extends GlobalActivity implements
        View.OnClickListener {
    private final String TAG = "AAddCameraVideoTeachActivity";
    private Context mContext;
    private RelativeLayout aacvt_back_relative;
    private WebView aacvt_webview;
    /**
     * Built once per instance by appending Custom.oemid as a query value, so whatever oemid holds
     * when the activity is created selects the page.
     */
    private String videoTeachUrl = "http://videocenter.example/?oemid="
            + Custom.oemid;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcamera_videoteach);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aacvt_back_relative = (RelativeLayout) findViewById(R.id.aacvt_back_relative);
        aacvt_webview = (WebView) findViewById(R.id.aacvt_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        // The dialog is created before loading begins so that progressDialog is already non-null
        // when the chrome client first reports progress.
        showDiglog();
        WebSettings webSettings = aacvt_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        aacvt_webview.loadUrl(videoTeachUrl);
        aacvt_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 marks a finished load; the isShowing guard matters because later
                // loads, such as history navigation, report 100 again after the dialog is gone.
                if (newProgress == 100) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    private void initListener() {
        aacvt_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pauses the WebView and clears the field before the superclass teardown runs.
        if (aacvt_webview != null) {
            aacvt_webview.onPause();
            if (aacvt_webview != null) {
                aacvt_webview = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Clears history and cache, loads a blank page, frees memory and pauses WebView timers before
     * dropping the reference; pauseTimers applies to every WebView in the process, not just this
     * one.
     */
    private void destoryWebView() {
        aacvt_webview.removeAllViews();
        if (aacvt_webview != null) {
            aacvt_webview.clearHistory();

            aacvt_webview.clearCache(true);
            aacvt_webview.loadUrl("about:blank");
            aacvt_webview.freeMemory();
            aacvt_webview.pauseTimers();
            aacvt_webview = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key steps back through page history and consumes the event when it can; otherwise
        // the WebView is paused and released and the key goes to the superclass, which normally
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (aacvt_webview != null && aacvt_webview.canGoBack()) {
                aacvt_webview.goBack();
                return true;
            } else {
                if (aacvt_webview != null) {
                    aacvt_webview.onPause();
                    aacvt_webview = null;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aacvt_back_relative:
                // Same rule as the back key, except this path calls finish itself once no history
                // is left.
                if (aacvt_webview != null && aacvt_webview.canGoBack()) {
                    aacvt_webview.goBack();
                } else {
                    if (aacvt_webview != null) {
                        aacvt_webview.onPause();
                        aacvt_webview = null;
                    }
                    this.finish();
                }
                break;
        }
    }

    /**
     * Creates a new indeterminate spinner on each call and shows it at once.
     */
    private void showDiglog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }
}
