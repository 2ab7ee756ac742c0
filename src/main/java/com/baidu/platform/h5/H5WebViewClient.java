/*
 * Web client for FloatWebView. It times each page load, turns load errors into the view's error
 * state and decides where navigation goes. Each page start records the address for the bridge's
 * origin check and schedules a LoadTimeoutTask on the main looper; the finish sets pageFinished,
 * which the task reads when it fires. http links reload inside the view, and other schemes open
 * apps only when whitelisted.
 */
package com.baidu.platform.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;

import java.util.HashMap;

public final class H5WebViewClient extends WebViewClient {
	public final FloatWebView floatWebView;
	
	/**
	 * Cleared at each page start and set at finish; LoadTimeoutTask reads it when it fires.
	 */
	public boolean pageFinished = false;
	private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
	private LoadTimeoutTask timeoutTask;

	public H5WebViewClient(FloatWebView floatWebView) {
		super();
		this.floatWebView = floatWebView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		pageFinished = true;
		String title = view.getTitle();
        if (title == null) {
            title = "";
        }

        // A null page title is shown as empty, so the previous page's title does not linger.
        floatWebView.titleView.setText(title);
	}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	floatWebView.pageUrl = url;
    	CookieManager.getInstance().getCookie(url);

        super.onPageStarted(view, url, favicon);
		TagManager.addTagAndUpload(floatWebView.context, TagBase.create(76));
		pageFinished = false;
		// The last page's timer would see this page unfinished: only the newest page is timed.
		timeoutHandler.removeCallbacks(timeoutTask);
		timeoutTask = new LoadTimeoutTask(this, view, url);
		// Fires after 8 seconds and reports an error through onReceivedError if the page has not
		// finished by then.
		timeoutHandler.postDelayed(timeoutTask, 8*1000L);
    }

	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Same path as the bridge's onNetError, but run directly on the UI thread: non-http
		// addresses are ignored; otherwise the cache is cleared, the view hidden and the error
		// view shown. LoadTimeoutTask also calls this.
		floatWebView.currentUrl = failingUrl;
        if(!floatWebView.currentUrl.startsWith("http") && !floatWebView.currentUrl.startsWith("https"))
        {
            return;
        }

		floatWebView.loadFailed = true;

        if(floatWebView.webView != null) {
			floatWebView.webView.clearCache(true);
        }
        view.setVisibility(View.GONE);
        if(floatWebView.netErrorView != null && floatWebView.netErrorView.getVisibility() != View.VISIBLE) {
			floatWebView.netErrorView.setVisibility(View.VISIBLE);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        handler.useHttpAuthUsernamePassword();

        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @SuppressLint("NewApi")
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        if (handler != null)
        {
            handler.cancel(); // 证书无效时不继续加载
        }
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean jump = false;
		// http links load here with the target as Referer and, in gray mode, the Gray header;
		// returning true keeps the WebView from loading them a second time without those headers.
		if (url.startsWith("http") || url.startsWith("https")) {
			HashMap<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", url);
	        if(SdkSettings.SettingsHolder.instance.grayMode) {
	        	extraHeaders.put("Gray", "1");
	        }
			webView.loadUrl(url, extraHeaders);
			jump = true;
		} else {
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// A URI no installed app can handle is consumed, and a toast is posted to the
				// view.
				if (intent.resolveActivity(floatWebView.context.getPackageManager()) == null) {
					webView.post(new AppNotInstalledToast(this));
					return true;
				}

				SchemeWhitelist.getInstance();
				String schemeList = SchemeWhitelist.getAllowedSchemes();
				// Other schemes open an app only when the URL starts with a whitelisted prefix;
				// unlisted or failing URLs return false and are left to the WebView.
				if (!TextUtils.isEmpty(schemeList)) {
					String[] schemes = schemeList.split("#");
					if (schemes != null && schemes.length > 0) {
						for (int i = 0; i < schemes.length; i++) {
							String scheme = schemes[i];
							if (!TextUtils.isEmpty(scheme)) {
								if (url.startsWith(scheme)) {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									floatWebView.context.startActivity(intent);
									jump = true;
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return jump;
	}
}
