/*
 * Shows a web pay page in a WebView and turns specially marked URLs into pay results.
 * onViewCreated configures the WebView, attaches both clients and loads url. loadPage records the
 * normalized address in lastUrl so that the loading view's retry can reload it. PayWebViewClient
 * catches URLs containing "BDP_91_SDK_ACTION=" and, for the BDPPayResult action, passes Result and
 * Message to callback. The chrome client's progress updates and the error handler decide whether
 * the loading view or the WebView is shown.
 */
package com.baidu.platformsdk.pay.channel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DownloadUtil;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.UrlUtil;

import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public final class WebPayChannel extends BaseController {

    public final class PayWebViewClient extends WebViewClient {

        /**
         * Parses everything from the marker on. For example,
         * "...BDP_91_SDK_ACTION=BDPPayResult&Result=0&Message=ok" gives the action "BDPPayResult"
         * and the map {Result=0, Message=ok}. Later entries are split at their first "=" and
         * URL-decoded. Entries without "=" are skipped, and a repeated key keeps its last value.
         */
        private boolean handleSdkAction(String msg) {
            if (msg.indexOf("BDP_91_SDK_ACTION=") != -1) {
                String actionStr = msg.substring(msg.indexOf("BDP_91_SDK_ACTION="));

                String actionType = "";
                HashMap<String, String> pay = new HashMap<String, String>(2);
                StringBuffer buffer = new StringBuffer(actionStr);
                // drop the "BDP_91_SDK_ACTION=" prefix
                buffer.delete(0, 18);
                String[] entries = buffer.toString().split("&");
                if (entries.length > 0) {
                    actionType = entries[0];
                    for (int i = 1; i < entries.length; i++) {
                        String[] info = entries[i].split("=", 2);
                        if (info.length == 2) {
                            info[0] = URLDecoder.decode(info[0]);
                            info[1] = URLDecoder.decode(info[1]);
                            pay.put(info[0], info[1]);
                        }
                    }
                }
                Pair<String, HashMap<String, String>> pair = new Pair<String, HashMap<String, String>>(
                        actionType, pay);

                String actionName = pair.first;
                // Any other action name is consumed without reporting anything.
                if (actionName.equals("BDPPayResult")) {
                    String resultCode = pair.second.get("Result");
                    String statusDesc = pair.second.get("Message");
                    try {
                        getClass().getSimpleName();
                        Logger.trace();
                        // A missing or non-numeric Result throws NumberFormatException, which is
                        // swallowed, so callback is not called.
                        int code = Integer.valueOf(resultCode);
                        if (callback != null) {
                            callback.onPayResult(code, statusDesc);
                        }
                    } catch (NumberFormatException e) {
                    }
                }

                // Every marked URL returns true, so the WebView never navigates to it.
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int code, String desc, String failureUrl) {
            super.onReceivedError(view, code, desc, failureUrl);
            // Shows the error state and swaps the page for about:blank. The errorShown flag then
            // stops progress updates from switching the views back.
            loadingView.showError();
            webView.setVisibility(View.GONE);
            webView.clearView();
            String errorPage = "about:blank";
            webView.loadUrl(errorPage);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load instead of proceeding past the certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = handleSdkAction(url);
            if (!handled) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    public final class PayWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (loadingView.errorShown)
                return;

            // A progress of 0 changes nothing, 1 to 99 shows the loading view, and 100 hides it
            // and reveals the WebView.
            if (newProgress > 0 && newProgress < 100) {
                loadingView.showLoading();
            } else if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * Must be set before onViewCreated, which loads it.
     */
    public String url;

    public WebView webView;

    public PayResultListener callback;

    public PayCenterLoadingView loadingView;

    /**
     * The normalized address of the last load, which retry reuses.
     */
    public String lastUrl;

    public WebPayChannel(ControllerManager controllerManager) {
        super(controllerManager);
    }

    @Override
    public final View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getResId(activity, "bdp_paycenter_layout_webpay", "layout"), null);

        webView = (WebView) view.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_layout_web", "id"));
        loadingView = (PayCenterLoadingView) view.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_loading_bar", "id"));

        return view;
    }

    @Override
    public final void onViewCreated(final Activity activity, View view) {
        super.onViewCreated(activity, view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long l) {
                DownloadUtil.startDownload(host.activity, url);
            }
        });

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());

        webView.requestFocus();

        loadingView.setOnRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Reloads lastUrl and shows the WebView at once, without waiting for progress
                // updates.
                retryLoad();
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        loadPage(url);
    }

    private void retryLoad() {
        loadPage(lastUrl);
    }

    @Override
    public final boolean onBackPressed() {
        // Back is always consumed and never closes the controller itself. It reports code 1000
        // with the cancel text when a callback is set.
        if (callback != null) {
            callback.onPayResult(1000
                    , ResourceUtils.getString(getAppContext(), "bdp_passport_pay_cancel"));
        }
        return true;
    }

    private void loadPage(String input) {
        getAppContext();
        String loadUrl = UrlUtil.normalize(input);
        Logger.trace();
        // Before createView has run, webView is null, so nothing loads and lastUrl keeps its old
        // value.
        if (webView != null) {
            lastUrl = loadUrl;
            webView.loadUrl(loadUrl);
        }
    }
}
