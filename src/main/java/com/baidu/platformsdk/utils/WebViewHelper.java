package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prepares a WebView for a payment page: JavaScript and DOM storage on; http(s) links load in
 * the view, other schemes (a wallet app's own links) are opened by the app that handles them.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void setup(final Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Logger.warn("BaiduPlatformSDK", "no app for " + url);
                }
                return true;
            }
        });
    }
}
