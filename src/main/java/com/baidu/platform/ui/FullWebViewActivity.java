/*
 * Opens one URL in a bare, full-screen WebView with JavaScript and DOM storage on. The show
 * overloads put the URL and the portrait flag into the launch intent. onCreate reads both back,
 * builds the view and loads the page. onDestroy destroys the WebView so it does not outlive the
 * activity.
 */
package com.baidu.platform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page over the whole screen, opened from the H5 pages (openFullWebView,
 * openFullPortraitWebView).
 */
public class FullWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PORTRAIT = "portrait";

    public WebView webView;

    public static void show(Context context, String url) {
        // Without the flag, the activity keeps whatever orientation it would otherwise get.
        show(context, url, false);
    }

    public static void show(Context context, String url, boolean portrait) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PORTRAIT, portrait);
        // Android requires NEW_TASK to start an activity from a context that is not an Activity,
        // such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only forces portrait; false leaves the orientation alone.
        if (getIntent().getBooleanExtra(EXTRA_PORTRAIT, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Nulled so a later check does not touch a destroyed WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
