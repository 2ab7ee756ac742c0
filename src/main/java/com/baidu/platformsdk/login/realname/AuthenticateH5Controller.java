/*
 * Shows a web page for real-name identity verification inside the SDK and hands the page's outcome
 * back to native code. createView inflates the layout, turns on JavaScript, registers JsBridge and
 * resizes the page area on every layout pass. onViewCreated then builds an encrypted parameter
 * string from the signed-in user and loads the page with it, so it relies on the views createView
 * stored. The page's script reports back through JsBridge, whose success path calls the
 * AuthenticateListener on the main thread, and the close button and back key also go to that
 * listener. lastWindowHeight carries state between layout passes so the content can move out of
 * the soft keyboard's way.
 */
package com.baidu.platformsdk.login.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import android.widget.TextView;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.DensityUtil;
import com.baidu.platformsdk.utils.LoginPrefs;
import com.baidu.platformsdk.utils.ParamEncryptor;
import com.baidu.platformsdk.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a screen managed by a ControllerManager, and it handles clicks only for its own close
 * button.
 */
public final class AuthenticateH5Controller extends BaseController implements View.OnClickListener {

    /**
     * Object exposed to the page's script under the name given to addJavascriptInterface; only
     * methods marked with JavascriptInterface can be called from the page.
     */
    public final class JsBridge {
        @JavascriptInterface
        public final boolean isGrayMode() {
            // Lets the page read the SDK's gray-mode setting at any time, without a reload.
            return SdkSettings.SettingsHolder.instance.grayMode;
        }

        @JavascriptInterface
        public final void showToast(final String msg) {
            // Null or empty messages are dropped without a toast.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // The page's script calls the bridge on a thread of its own; toasts and views belong
            // to the main thread.
            host.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getAppContext(), msg);
                }
            });
        }

        @JavascriptInterface
        public final void onRealNameAuthResult(String result) {
            // Any failure here (malformed JSON, a missing ResultCode key, a parse error) lands in
            // the catch, so the listener is not called and the page stays open.
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a ResultCode of "0" reaches the listener; any other code is ignored here
                // and the page is left to handle it.
                if (jsonObject.getString("ResultCode").equals("0")) {
                    Analytics.getInstance(host.activity).track("authenticate_sucess");
                    final RealNameResult data = RealNameResult.parse(result);
                    // The device token stored by LoginPrefs is attached before the result leaves
                    // the bridge.
                    data.deviceToken = LoginPrefs.load(host.activity);
                    // The listener pushes screens and shows toasts, so the call is moved off the
                    // script's thread onto the main thread.
                    host.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAuthResult(data);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Height of the visible window at the last keyboard change; 0 means adjustForKeyboard has not
     * recorded a baseline yet.
     */
    public int lastWindowHeight;
    public WebView webView;
    public ImageView closeButton;
    public LinearLayout errorLayout;
    public LinearLayout titleLayout;
    public TextView loadingText;
    /**
     * Sent to the page inside the encrypted parameter string together with from.
     */
    public String accessToken;
    public String from;
    /**
     * Base address of the page; "?param=" and the encoded parameters are appended to it.
     */
    public String url;
    /**
     * Stays null when nobody is signed in, and then the page is loaded without parameters.
     */
    public String params;
    public AuthenticateListener listener;

    /**
     * Only stores its arguments; views are built later in createView.
     */
    public AuthenticateH5Controller(ControllerManager controllerManager, String url, String accessToken, String from, AuthenticateListener authenticateListener) {
        super(controllerManager);
        this.accessToken = accessToken;
        this.from = from;
        this.url = url;
        this.listener = authenticateListener;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public final View createView(final Activity activity) {
        final View decorView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "bdp_view_controller_account_authenticate_h5", "layout"), null);
        this.closeButton = (ImageView) decorView.findViewById(ResourceUtil.getResourceId(activity, "imgClose", "id"));
        this.webView = (WebView) decorView.findViewById(ResourceUtil.getResourceId(activity, "webView", "id"));
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.errorLayout = (LinearLayout) decorView.findViewById(ResourceUtil.getResourceId(activity, "bdp_layout_net_error", "id"));
        this.titleLayout = (LinearLayout) decorView.findViewById(ResourceUtil.getResourceId(activity, "auth_h5_title", "id"));
        this.loadingText = (TextView) decorView.findViewById(ResourceUtil.getResourceId(activity, "bdp_web_view_loading", "id"));
        WebSettings settings = this.webView.getSettings();
        // JavaScript is required for the page to reach JsBridge at all.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        JsBridge jsBridge = new JsBridge();
        // The page's script must use exactly this name to reach the bridge.
        this.webView.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading text is hidden once progress passes 85, before the load is complete;
                // the visibility check avoids redundant updates.
                if (newProgress > 85 && loadingText != null && loadingText.getVisibility() != View.GONE) {
                    loadingText.setVisibility(View.GONE);
                }
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Addresses that do not begin with "http" (which also covers "https") do not show
                // the loading text.
                if (!(pageUrl.startsWith("http") || pageUrl.startsWith("https"))) {
                    return;
                }
                super.onPageStarted(view, pageUrl, favicon);
                loadingText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is swapped for the error layout, and the retry button
                // reloads the address that failed.
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                Button button = (Button) errorLayout.findViewById(ResourceUtil.getResourceId(activity, "bdp_btn_retry", "id"));
                // A new click listener is set on each error, so retry always targets the most
                // recent failing address.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler httpAuthHandler, String host, String realm) {
                httpAuthHandler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, httpAuthHandler, host, realm);
            }

            @Override
            @SuppressLint({"NewApi"})
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default handling cancels loads whose certificate fails validation.
                super.onReceivedSslError(view, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // Web addresses are loaded in this same view and the navigation is marked as
                // handled; for other schemes, false lets the WebView handle the load itself.
                if (pageUrl.startsWith("http") || pageUrl.startsWith("https")) {
                    view.loadUrl(pageUrl);
                    return true;
                }
                return false;
            }
        });

        // Runs after every layout pass, including those caused by the keyboard resizing the
        // window.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredHeight = titleLayout.getMeasuredHeight();
                // Example: with a screen height of 1920 and dp2px(94) giving 282, the height is
                // 1638; in portrait it becomes 1146, and with a 150-pixel title each of the three
                // views gets 996.
                int screenHeight = DensityUtil.getScreenHeight(activity) - DensityUtil
                        .dp2px(activity, 94);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenHeight = (int) (screenHeight * 0.7d);
                }
                // Setting the same heights again would request another layout, and so another
                // call here, without end.
                if (webView.getLayoutParams().height == screenHeight - measuredHeight) {
                    // Even when no resize is needed, the keyboard check still runs on each pass.
                    adjustForKeyboard(AuthenticateH5Controller.this, decorView);
                    return;
                }
                // The error layout, page and loading text all get the same height, so each one
                // fills the same area when it is shown.
                ViewGroup.LayoutParams errorParams = errorLayout.getLayoutParams();
                errorParams.height = screenHeight - measuredHeight;
                errorLayout.setLayoutParams(errorParams);
                ViewGroup.LayoutParams webParams = webView.getLayoutParams();
                webParams.height = screenHeight - measuredHeight;
                webView.setLayoutParams(webParams);
                ViewGroup.LayoutParams loadingParams = loadingText.getLayoutParams();
                loadingParams.height = screenHeight - measuredHeight;
                loadingText.setLayoutParams(loadingParams);
                adjustForKeyboard(AuthenticateH5Controller.this, decorView);
            }
        });
        return decorView;
    }

    /**
     * Moves the content up when the visible window shrinks (soft keyboard shown)
     * and back down when it grows again.
     */
    public static void adjustForKeyboard(AuthenticateH5Controller controller, View decorView) {
        // Static, so the controller is passed in explicitly. The first call only records the
        // baseline. Later changes of 200 pixels or less do nothing and leave the baseline
        // unchanged. For example, with a baseline of 1800, a drop to 1000 (800 less) moves
        // ll_content up by 48 dp, and a return to 1800 puts the margin back to 0; each move stores
        // the new height as the baseline.
        Rect windowRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(windowRect);
        int windowHeight = windowRect.height();
        if (controller.lastWindowHeight == 0) {
            controller.lastWindowHeight = windowHeight;
            return;
        }
        if (controller.lastWindowHeight == windowHeight) {
            return;
        }
        if (controller.lastWindowHeight - windowHeight > 200) {
            LinearLayout content = (LinearLayout) decorView.findViewById(ResourceUtil.getResourceId(controller.host.activity, "ll_content", "id"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            params.topMargin = -DensityUtil.dp2px(controller.getAppContext(), 48);
            content.setLayoutParams(params);
            controller.lastWindowHeight = windowHeight;
            return;
        }

        if (windowHeight - controller.lastWindowHeight > 200) {
            LinearLayout content = (LinearLayout) decorView.findViewById(ResourceUtil.getResourceId(controller.host.activity, "ll_content", "id"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            params.topMargin = 0;
            content.setLayoutParams(params);
            controller.lastWindowHeight = windowHeight;
        }
    }

    @Override
    public final void onViewCreated(Activity activity, View contentView) {
        // Logs that the screen was shown before the page starts loading.
        Analytics.getInstance(host.activity).track("authenticate_view_show");

        this.closeButton.setOnClickListener(this);
        try {
            // Parameters are built only for a signed-in user: guests are identified as "guest_"
            // plus their guest id, and everyone else by username.
            UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();
            if (currentUser != null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                String bdUid = "";
                if (currentUser.guest) {
                    bdUid = "guest_" + currentUser.guestId;
                } else {
                    bdUid = currentUser.username;
                }
                JSONObject personJson = new JSONObject()
                        .put("accessToken", this.accessToken)
                        .put("bdUid", bdUid)
                        .put("bdUss", currentUser.bduss)
                        .put("from", this.from)
                        .put("sessionID", ProtocolContext.getInstance().getSessionKeys() == null ? null : new String(ProtocolContext.getInstance().getSessionKeys().sessionId, java.nio.charset.StandardCharsets.UTF_8))
                        .put("appId", ProtocolContext.getInstance().appId)
                        .put("sDKVersion", "1.6.0.2")
                        .put("fWVersion", Build.VERSION.RELEASE).put("phoneType", Build.MODEL).put("resolution", metrics.widthPixels + "x" + metrics.heightPixels).put("network", String.valueOf(BaseRequest.isWifiConnected(activity) ? 1 : 0));
                BaseRequest.isJailbroken();
                // The jailbreak field is sent as the constant "0".
                this.params = personJson.put("jailbreak", "0").put("channelID", ProtocolContext.getInstance().getChannel()).toString();
                // The plaintext JSON is replaced by its encrypted form, which is the value the
                // page receives.
                this.params = new ParamEncryptor().encrypt(this.params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer stringBuffer = new StringBuffer(this.url);
        try {
            // With nobody signed in there are no parameters to send.
            if (this.params != null) {
                // The encrypted text is URL-encoded so that the query stays well-formed whatever
                // characters it contains.
                stringBuffer.append("?param=" + URLEncoder.encode(this.params, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.webView.loadUrl(stringBuffer.toString());
    }

    @Override
    public final boolean onBackPressed() {
        // The back key counts as closing the page: the listener is told first, and then the click
        // is logged.
        listener.onClose();
        Analytics.getInstance(host.activity).track("authenticate_close_click");
        return false;
    }

    @Override
    public final void onClick(View v) {
        // Only the close button is handled; other views set their own listeners.
        if (v == closeButton) {
            listener.onClose();
            Analytics.getInstance(host.activity).track("authenticate_close_click");
        }
    }

    /**
     * onClose is called when the user dismisses the page; onAuthResult is called on the main
     * thread only when the page reports ResultCode "0".
     */
    public interface AuthenticateListener {
        void onClose();

        void onAuthResult(RealNameResult realNameResult);
    }
}
