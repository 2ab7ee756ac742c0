/*
 * Shows the page at FloatView.loginInfo.url in a WebView inside a floating panel, with a loading
 * indicator, an error view with a retry button, and a close button that finishes the container
 * activity. load builds the views and starts the first request with a Referer header and an
 * optional Gray header. The WebViewClient keeps http navigation inside the view with the same
 * headers, and it passes other schemes to apps only when they match a whitelisted prefix. A load
 * error, whether raised by the view or reported by the page through JsBridge, sets hasError and
 * shows the error view. pageUrl, updated at each page start, decides which page may read the
 * access token.
 */
package com.baidu.platform.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkSession;
import com.baidu.platform.util.ResourceUtils;
import com.baidu.platform.widget.BaseFloatView;
import com.baidu.platform.model.FloatConfig;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.utils.Analytics;

import java.util.HashMap;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public final class WebPage extends BaseFloatView {
    Context context;
    private WebView webView;
    private View loadingView;
    // Holds the URL that last failed, set by onReceivedError or by the bridge's onNetError. The
    // retry button reloads it and does nothing while it is null.
    private String currentUrl;
    private Button retryButton;
    /*网络错误界面*/
    private View errorView;
    private LayoutInflater inflater;
    private ImageView closeButton;
    /*页面是否加载出错，用于控制屏蔽掉有问题的webView页面*/
    private boolean hasError;
    /*当前WebView中正在加载的页面地址*/
    private volatile String pageUrl;
    /**
     * 用户点击关闭按钮
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

	      // Reaches the activity through the session's launcher. If that fails, for example when
	      // no activity is attached, the exception is printed and the panel stays open.
	      try {
	        SdkSession.getInstance().launcher.activity.finish();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }

        }
    };

    public WebPage(Context context) {
        super(context);
        currentUrl = null;
        errorView = null;
        hasError = false;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void load(Object obj) {
        // Without a config or a URL, the method returns before inflating, so the container and
        // every view field stay unset.
        FloatConfig info = FloatView.loginInfo;
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }

        // The layout and all view ids are resolved by name through ResourceUtils at runtime.
        container = (ViewGroup) View.inflate(context,
                ResourceUtils.getLayoutId(context, "bd_announce_view"), null);
        closeButton = (ImageView) findView(ResourceUtils.getId(context,
                "bd_web_iv_close"));
        closeButton.setOnClickListener(closeListener);
        loadingView = findView(ResourceUtils.getId(context,
                "float_web_view_loading"));
        errorView = (LinearLayout) findView(ResourceUtils.getId(context,
                "bd_layout_net_error"));
        retryButton = (Button) findView(ResourceUtils.getId(context,
                "bd_btn_retry"));
        // Retry hides the error view and clears hasError before reloading. Clearing hasError is
        // what lets onProgressChanged show the WebView again at 100%, because retry never sets its
        // visibility itself. This reload sends no Referer or Gray header.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                hasError = false;
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }

            }
        });

        webView = (WebView) findView(ResourceUtils.getId(context,
                "float_web_view"));
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the bridge added below.
        settings.setJavaScriptEnabled(true);
        // 开启App缓存
        //SDK开启App缓存
        settings.setAppCacheEnabled(true);
        //开启DOM storage[Web Storage]
        settings.setDomStorageEnabled(true);
        // 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String userAgent = settings.getUserAgentString();
        // Appends an SDK marker and version to the default user agent, so every request from this
        // view carries it.
        settings.setUserAgentString(new StringBuffer(userAgent)
                .append(" BaiduMgame/1.6.0.2")
                .toString());

        JsBridge jsBridge = new JsBridge();
        // Exposes JsBridge to page scripts as window.BaiduMobileGameJsBridge. Only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The first request sends the configured URL as its own Referer and adds "Gray: 1" in gray
        // mode. The same headers are built again for each in-view navigation below.
        try {
            HashMap<String, String> headMaps = new HashMap<String, String>();
            headMaps.put("Referer", FloatView.loginInfo.url);
            if (SdkSettings.SettingsHolder.instance.grayMode) {
                headMaps.put("Gray", "1");
            }
            webView.loadUrl(FloatView.loginInfo.url, headMaps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading indicator goes away once progress passes 85. The WebView is shown
                // only at 100 and only when no error is recorded, so a failed page stays hidden
                // behind the error view.
                if ((newProgress > 85) && (loadingView != null)
                        && (loadingView.getVisibility() != View.GONE)) {
                    loadingView.setVisibility(View.GONE);
                }
                if ((newProgress == 100) && (webView != null)
                        && (webView.getVisibility() != View.VISIBLE)
                        && (!hasError)) {
                    webView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {

                handler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, handler, host,
                        realm);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {

                // Any certificate error cancels the load instead of proceeding.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url,
                                      Bitmap bitmap) {

                // Records the URL for the origin check in getAccessToken. The getCookie result is
                // not used.
                pageUrl = url;
                CookieManager.getInstance().getCookie(url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    String url) {

                // Any URL starting with "http", which includes https, is loaded in this view with
                // itself as Referer and with the Gray header in gray mode. Returning true stops
                // the WebView's default navigation, so these headers apply.
                if (url.startsWith("http")
                        || url.startsWith("https")) {
                    HashMap<String, String> headMaps = new HashMap<String, String>();
                    headMaps.put("Referer", url);
                    if (SdkSettings.SettingsHolder.instance.grayMode) {
                        headMaps.put("Gray", "1");
                    }
                    view.loadUrl(url, headMaps);
                    return true;
                }
                // Other schemes go to an outside app. When no activity can handle the intent, a
                // toast is posted through the view and the URL is consumed.
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        view.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "应用未安装",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    }
                    SchemeWhitelist.getInstance();
                    String scheme = SchemeWhitelist.getAllowedSchemes();
                    if ((!TextUtils.isEmpty(scheme))
                            && (scheme != null)) {
                        String[] arr = scheme.split("#");
                        if ((arr != null) && (arr.length > 0)) {
                            for (int i = 0; i < arr.length; i++) {
                                String scheme_item = arr[i];
                                if (!TextUtils
                                        .isEmpty(scheme_item)
                                        && (url.startsWith(scheme_item))) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    context.startActivity(intent);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // empty catch block
                }
                // Returning false hands the URL back to the WebView. This happens when it matches
                // no entry, when the whitelist is empty, or when an exception occurred.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only failures whose URL starts with "http" switch to the error view. The failed
                // URL is kept for retry, and the cache is cleared before the view is hidden.
                currentUrl = failingUrl;
                if (currentUrl.startsWith("http") || currentUrl.startsWith("https")) {
                    hasError = true;
                    if (webView != null) {
                        webView.clearCache(true);
                    }
                    view.setVisibility(View.GONE);
                    if (errorView != null && errorView.getVisibility() != View.VISIBLE) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    private static boolean isConfiguredOrigin(String url) {
        FloatConfig info = FloatView.loginInfo;
        if (info == null || TextUtils.isEmpty(info.url) || url == null) {
            return false;
        }
        Uri expected = Uri.parse(info.url);
        Uri actual = Uri.parse(url);
        return expected.getHost() != null
                && expected.getHost().equalsIgnoreCase(actual.getHost())
                && TextUtils.equals(expected.getScheme(), actual.getScheme())
                && expected.getPort() == actual.getPort();
    }

    // Methods the page calls from JavaScript. They run off the UI thread, so any change to the
    // views is posted through messageHandler.
    public final class JsBridge {
        /**
         * Created without a Looper argument, so it binds to the looper of the thread that ran
         * load. Message 2 hides the WebView and shows the error view.
         */
        private Handler messageHandler = new Handler() {

            public void handleMessage(Message msg) {

                if (msg.what == 2) {
                    if (webView != null) {
                        webView.clearCache(true);
                        webView.setVisibility(View.GONE);
                    }
                    if (errorView != null && errorView.getVisibility() != View.VISIBLE) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        @JavascriptInterface
        public void onTag(String event) {
            Analytics.getInstance(context).track(event);
        }

        @JavascriptInterface
        public void openFullWebView(String url) {
            FullWebViewActivity.show(context, url);
        }

        @JavascriptInterface
        public String getAccessToken() {
            // The token is returned only when the page that last started loading has the
            // configured origin. Otherwise the result is null.
            if (!isConfiguredOrigin(pageUrl)) {
                return null;
            }
            return BDGameSDK.getLoginAccessToken();
        }

        @JavascriptInterface
        public boolean isGrayMode() {
            return SdkSettings.SettingsHolder.instance.grayMode;
        }

        @JavascriptInterface
        public String getSDKVersion() {
            // Same version string as the one appended to the user agent in load.
            return "1.6.0.2";
        }

        @JavascriptInterface
        public void onNetError(String url) {
            // Handles failures the page reports itself, the way onReceivedError does. hasError is
            // set at once so onProgressChanged will not reveal the WebView, while the view swap is
            // left to messageHandler.
            currentUrl = url;
            if (currentUrl.startsWith("http")
                    || currentUrl.startsWith("https")) {
                hasError = true;
                messageHandler.sendEmptyMessage(2);
            }
        }
    }
}
