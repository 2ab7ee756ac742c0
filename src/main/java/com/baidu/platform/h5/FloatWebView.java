/*
 * Hosts a web page inside a floating panel. load inflates a portrait or landscape layout, wires
 * the title bar, loading and error views, configures the WebView and starts loading the address.
 * It then attaches a chrome client for progress and title and an H5WebViewClient for navigation
 * and errors. Page script reaches native features through JsBridge, whose methods run off the UI
 * thread and hand view changes to the handler by message code. Load errors, reported by the web
 * client or the page, store currentUrl, set loadFailed and swap the web view for the retry view.
 * APK downloads go through the system download manager and record the last download in shared
 * preferences, so DownloadReceiver, registered in the constructor and unregistered in onDestroy,
 * can open the installer when it completes.
 */
package com.baidu.platform.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.EventBus;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.SdkSession;
import com.baidu.platform.core.CommonParams;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platform.ui.dialog.LoginAdDialogManager;
import com.baidu.platform.util.AppUtils;
import com.baidu.platform.util.ConfigReader;
import com.baidu.platform.util.DisplayConfig;
import com.baidu.platform.util.ParamEncoder;
import com.baidu.platform.util.ResourceUtils;
import com.baidu.platform.widget.BaseFloatView;
import com.baidu.platform.widget.PageProgressDialog;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于展示内嵌html的FloatView.
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public final class FloatWebView extends BaseFloatView {

	// url
    public String	url;
    // Last address reported as failing, set by onNetError and by the web client's onReceivedError;
    // the retry button reloads it.
    public String	currentUrl;
    /* the page the web view is loading now (set on the UI thread, read by the bridge) */
    public volatile String pageUrl;

    /* 基准布局元素 */
    public LinearLayout headerLayout;

    /* 标题栏 */
    public TextView 	 titleView;
    public ImageView	 closeButton;
    public ImageView	 backButton;

    /* loading背景 */
    public View		 loadingView;

    /* web视图 */
    public WebView 	 webView;
    // Shown in place of the web view while loadFailed is set; the retry button hides it again.
    public View		 netErrorView;
    public Button		 retryButton;
    public ScrollView   scrollView;

    /* 进入加载框 */
    public PageProgressDialog progressDialog = null;
    // Content of the progress dialog, inflated once in load and handed to the dialog when
    // showProgressView first creates it; progressText is its message line.
    public View		   progressView	  = null;
    public TextView 	   progressText	  = null;

    /* 自定义toast */
    public Toast		toast;
    // Custom layout reused by every bridge toast: the Toast is built on first use, and later calls
    // only swap the text in toastText.
    public View 		toastView;
    public TextView	toastText;

    // Registered in the constructor only when a context is present, and unregistered in onDestroy
    // under the same condition, so the two calls stay paired.
    public DownloadReceiver receiver;

    // 公共参数
    public String		   publicParams;

    // 加载失败
    public String 		   errorUrl;
    // Set when a load error is reported and cleared by retry; while it is set, reaching 100%
    // progress does not make the web view visible again.
    public boolean 	   loadFailed = false;

    // Visible window height, in pixels, at the layout listener's last accepted change; 0 means no
    // sample has been taken yet.
    public int lastHeight   = 0;
    // Records which layout load inflated; it picks the keyboard height threshold and the header
    // margin resources.
    public boolean landscape = true;

    public LayoutInflater inflater;

    // Context given at construction; the bridge casts it to Activity for payment and for the
    // dialog check, so it must be an Activity when those run.
    public Context context;

    /**
     * 构造函数
     * @param context
     */
    public FloatWebView(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (this.context != null)
		{
			// Listens for download-complete broadcasts so DownloadReceiver can open the installer
			// for the download that DownloadStarter queued last.
			receiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			this.context.registerReceiver(receiver, filter);
		}
    }

    // Takes the address to open as data; null keeps any earlier url. Every view the bridge,
    // handler and listeners use is looked up here, so load must run before any of them fires. The
    // public parameters are fetched and encoded once here and served later by getPublicParameter.
    @Override
    public final void load(Object data) {
        if(data != null) {
            this.url = (String) data;
        }

        publicParams = CommonParams.getInstance().getPublicParams();

        ParamEncoder encoder = new ParamEncoder();
        this.publicParams = encoder.encode(this.publicParams);

        // The landscape layout is used only when the session is landscape and the display config's
        // screen mode is 1; every other case gets the portrait layout.
        if(SdkSession.getInstance().isLandscape() && DisplayConfig.screenMode == 1) {
            this.container = (ViewGroup) View.inflate(context, ResourceUtils.getLayoutId(context, "bd_floatview_landscape_h5"), null);
            this.landscape = true;
        }else{
		    this.container = (ViewGroup) View.inflate(context, ResourceUtils.getLayoutId(context, "bd_floatview_h5"), null);
            this.landscape = false;
        }
		// Watches the visible window height to detect the soft keyboard and moves the header's top
		// margin. Example: in portrait, lastHeight 1800 and a new height of 900 is a drop of 900,
		// over 200, and 900 is under 1000, so the keyboard margin is applied; rising back to 1800
		// restores the normal margin.
		this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
                FloatWebView.this.container.getWindowVisibleDisplayFrame(r);
				int height = r.height();

				// The first layout pass only records the baseline height.
				if(lastHeight == 0) {
					lastHeight = height;
					return;
				}

                if(lastHeight == height) {
                    return;
                }

				/* 当键盘被弹出时，cancel标题栏上的那部分空闲空间 */
				if(lastHeight - height > 200) {
                    // The margin only shrinks when little height remains: under 600 in landscape
                    // or under 1000 in portrait. A larger remaining height leaves the header alone
                    // but still falls through and stores the new baseline.
                    if((FloatWebView.this.landscape  && height < 600)
                    || (!FloatWebView.this.landscape && height < 1000)) {
                        try {
                            LinearLayout header =
                                    (LinearLayout) FloatWebView.this.container.findViewById(ResourceUtil.getIdentifier(context, "bd_layout_prefecture_header", "id"));
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();

                            if(FloatWebView.this.landscape) {
                                layoutParams.topMargin = (int) context.getResources().getDimension(ResourceUtil.getIdentifier(context, "bd_op_land_margin_keyboard_top", "dimen"));
                            }else{
                                layoutParams.topMargin = (int) context.getResources().getDimension(ResourceUtil.getIdentifier(context, "bd_op_portrait_keyboard_top", "dimen"));
                            }

                            header.setLayoutParams(layoutParams);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(height - lastHeight > 200) {
					try {
                        LinearLayout header =
                                (LinearLayout) FloatWebView.this.container.findViewById(ResourceUtil.getIdentifier(context, "bd_layout_prefecture_header", "id"));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();

                        if(FloatWebView.this.landscape) {
                            layoutParams.topMargin = (int) context.getResources().getDimension(ResourceUtil.getIdentifier(context, "bd_op_land_margin_top", "dimen"));
                        }else{
                            layoutParams.topMargin = (int) context.getResources().getDimension(ResourceUtil.getIdentifier(context, "bd_op_portrait_top", "dimen"));
                        }
						
						header.setLayoutParams(layoutParams);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// Changes of 200 or less, in either direction, return before lastHeight is
					// updated, so the baseline stays put and small changes add up against it.
					return;
				}

				lastHeight = height;
			}
		});
        // The remaining views come from the layout chosen above; the progress and toast views are
        // inflated on their own because a dialog and a toast show them.
        this.headerLayout = (LinearLayout)findView(ResourceUtils.getId(context, "bd_layout_prefecture_header"));

        this.titleView 	  = (TextView)headerLayout.findViewById(ResourceUtils.getId(context, "bd_tv_title"));
        this.titleView.setText(getString("bd_float_view_title"));

        this.closeButton  = (ImageView)headerLayout.findViewById(ResourceUtils.getId(context, "bd_web_iv_close"));
        this.closeButton.setOnClickListener(closeListener);

        this.backButton   = (ImageView)headerLayout.findViewById(ResourceUtils.getId(context, "bd_iv_web_back"));
        this.backButton.setOnClickListener(backListener);

        this.loadingView  = findView(ResourceUtils.getId(context, "float_web_view_loading"));

        this.progressView = inflater.inflate(ResourceUtils.getLayoutId(context, "bd_common_progress_small"), null);
        this.progressText = (TextView)progressView.findViewById(ResourceUtils.getId(context, "tv_progress_small_title"));

        this.scrollView   = (ScrollView)findView(ResourceUtils.getId(context, "bd_scrollview"));

        this.toastView	  = inflater.inflate(ResourceUtils.getLayoutId(context, "bd_floatview_custom_toast"), null);
        this.toastText 	  = (TextView)toastView.findViewById(ResourceUtils.getId(context, "textView"));

        netErrorView 	  = (LinearLayout)findView(ResourceUtils.getId(context, "bd_layout_net_error"));
        retryButton 	  = (Button)findView(ResourceUtils.getId(context, "bd_btn_retry"));
        // Retry hides the error view and clears loadFailed before reloading, so the chrome
        // client's 100% callback can show the web view again; nothing reloads if no failing
        // address was recorded.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrorView.setVisibility(View.GONE);
                loadFailed = false;
                if(currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
            }
        });

        webView = (WebView)findView(ResourceUtils.getId(context, "float_web_view"));
        WebSettings webSettings = webView.getSettings();
        // Script must be enabled for page code to reach the bridge registered below; a text zoom
        // of 100 keeps page text from following the system font scale.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);

        String defaultDesc = webSettings.getUserAgentString();
        // Appends a fixed token to the stock user agent, so every request from this view carries
        // it.
        StringBuffer buffer = new StringBuffer(defaultDesc).append(" BaiduMgame/1.6.0.2");
        webSettings.setUserAgentString(buffer.toString());

        JsBridge jsBridge = new JsBridge();
        // Exposes JsBridge to page script under a fixed global name; any page loaded here can call
        // its methods, which is why getAccessToken checks the page origin first.
        this.webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        this.webView.setDownloadListener(new DownloadStarter());
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);

        // The first load sends the address itself as Referer, plus a Gray header in gray mode, the
        // same headers shouldOverrideUrlLoading adds to later http links.
        if(!TextUtils.isEmpty(url)) {
            try {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", url);
                if(SdkSettings.SettingsHolder.instance.grayMode) {
					extraHeaders.put("Gray", "1");
                }
                webView.loadUrl(url, extraHeaders);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Past 85% the loading cover is hidden; the web view turns visible only at 100%
                // and only when no error was reported, so a failed page stays behind the error
                // view.
                if(newProgress > 85) {
                    if(loadingView != null && loadingView.getVisibility() != View.GONE) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

                if(newProgress == 100) {
                    if(webView != null && webView.getVisibility() != View.VISIBLE && !loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the current title text unchanged.
                if(title != null) {
                    titleView.setText(title);
                }
            }
        });
		// The web client keeps a back reference to this view to reach its title, error view, flags
		// and context.
		this.webView.setWebViewClient(new H5WebViewClient(this));
    }

    @Override
    public final void onDestroy() {
        if(progressDialog != null) {
            progressDialog = null;
        }
        if(receiver != null && context != null)
		{
			context.unregisterReceiver(receiver);
		}
    }

	@Override
	public final void onHide() {
		if (this.webView != null) {
			if(!TextUtils.isEmpty(this.webView.getUrl()) && this.webView.getUrl().contains("certification")) {
				super.onHide();
			} else {
				super.onHide();
			}
		}
	}

    // Object handed to page script; its methods are called on a WebView background thread.
    // setTitle, showBackButton and onNetError therefore pass their view changes to the UI thread
    // through handler. Several methods lock on the bridge instance, which serialises only those
    // methods against each other.
    public final class JsBridge {
    	@JavascriptInterface
		public void h5GuideInstall() {
		}

        @JavascriptInterface
        public boolean hasBindPhoneNum() {//是否绑定过手机号
            // Any exception from the SDK check is reported to the page as not bound.
            boolean hasBindPhoneNum = false;
            try {
                hasBindPhoneNum = BDGameSDK.hasBindPhoneNum(SdkSession.getInstance().context);
            } catch (Exception e) {
                hasBindPhoneNum = false;
            }
            return hasBindPhoneNum;
        }

        @JavascriptInterface
        public void bindPhoneNumber() {//绑定或者变更手机接口
        	StatLogger.getInstance();
        	StatLogger.getInstance();
        	StatLogger.onEvent(context, "cp_account_bind_phonenumber");
            // Users who already have a bound number get the change flow; all others get the
            // first-time bind flow.
            if(BDGameSDK.hasBindPhoneNum(SdkSession.getInstance().context)) {
                BDGameSDK.changeBindPhoneNum(SdkSession.getInstance().context);
            } else {
                BDGameSDK.bindPhoneNum(SdkSession.getInstance().context);
            }
        }

        @JavascriptInterface
        public void modifyPassword() {//修改密码接口
        	StatLogger.getInstance();
        	StatLogger.getInstance();
        	StatLogger.onEvent(context, "cp_account_modify_password");
            BDGameSDK.modifyPassword(SdkSession.getInstance().context);
        }

        @JavascriptInterface
        public void changeAccount() {//切换帐号接口
        	StatLogger.getInstance();
        	StatLogger.getInstance();
        	StatLogger.onEvent(context, "cp_account_change_accountid");
            // Finishes the launcher activity first, then posts message 2005 on the event bus; the
            // switch itself is left to whatever handles that message.
            SdkSession.getInstance().launcher.activity.finish();

	        CommonParams.getInstance();
	        EventBus.post(MessageFactory.create(2005));
        }

        @JavascriptInterface
        public String getSDKVersion() {
            return "1.6.0.2";
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            // Posted to handler because script calls arrive off the UI thread; empty titles are
            // ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(title) && titleView != null) {
                        titleView.setText(title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshUnReadMessage(final int unRead) {
            PlatformSdk.sendUnreadCount(unRead);
        }

        @JavascriptInterface
        public String getAccessToken() {
            // Returns the login token only while the page being loaded shares scheme, host and
            // port with the address load opened. pageUrl is set by the web client at each page
            // start, so a page reached by navigating to another origin gets null.
            if(!isOpenedOrigin(pageUrl)) {
                return null;
            }
            return BDGameSDK.getLoginAccessToken();
        }

        @JavascriptInterface
        public void showToast(final String msg) {
            // Empty messages show nothing. The custom Toast is built once and reused, so a later
            // call replaces the text of a toast that may still be on screen.
            if(TextUtils.isEmpty(msg)) return;

            if(toast == null) {
                toast = new Toast(context);

                toastText.setText(msg);
                toast.setView(toastView);
            }else{
                toastText.setText(msg);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        @JavascriptInterface
        public void showBackButton(boolean isShow) {
            // Message 1 shows the back button; message 0 hides it while keeping its space.
            handler.sendEmptyMessage(isShow ? 1 : 0);
        }

        @JavascriptInterface
        public void showProgressView(String msg) {
            // The dialog is created on first use and kept for later calls; an empty msg keeps the
            // previous text.
            if(progressDialog == null) {
                progressDialog = new PageProgressDialog(context);
                progressDialog.setContentView(progressView);
            }
            if(progressText != null && !TextUtils.isEmpty(msg)) {
                progressText.setText(msg);
            }
            progressDialog.show();
        }

        @JavascriptInterface
        public void closeProgressView() {
            // Skips the dismiss while the activity is finishing and swallows any failure from
            // dismiss itself; context must be an Activity, or the cast throws.
            if(context != null && !((Activity) context).isFinishing()) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch(Exception e) {}
                }
            }
        }

        @JavascriptInterface
        public void closeFloatView() {
            SdkSession.getInstance().launcher.activity.finish();
        }

        @JavascriptInterface
        public void openQQ(String args) {
            // The argument is appended to a fixed chat URI and opened; when neither client package
            // is installed, a localised message is shown as a toast instead.
            if(hasQqInstalled(context)) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=".concat(String.valueOf(args));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }else{
                String noQqUrl = context.getResources().getString(ResourceUtils.getStringId(context, "bd_opertioan_no_qq"));
                showToast(noQqUrl);
            }
        }

        @JavascriptInterface
        @SuppressLint("NewApi")
        public void copy(String args) {
            // Puts the argument on the system clipboard as plain text, replacing what was there.
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", args);
            clip.setPrimaryClip(clipData);
        }

        @JavascriptInterface
        public void startH5Game(final String packageName) {
            synchronized (this) {
                // Only http, https or whitelisted prefixes are opened, as decided by isAllowedUri;
                // an empty value is ignored.
                if(TextUtils.isEmpty(packageName) || !isAllowedUri(packageName)) return;
                Uri uri = Uri.parse(packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void startApp(final String packageName) {
            PackageManager packageManager = context.getPackageManager();
            // The package manager returns null for an unknown package or one with no launcher
            // activity, and then nothing starts.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if(intent != null) {
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public boolean isInstall(String packageName) {
        	synchronized (this) {
        		PackageInfo packageInfo = null;
                try {
                    // A package that is not installed throws NameNotFoundException, which becomes
                    // false.
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // do nothing
                }
                return packageInfo != null;
			}
        }

        @JavascriptInterface
        public void enterDownLoadManager() {
        	synchronized (this) {
			}
        }

        @JavascriptInterface
        public void downloadGame(String url, final String s_name, String packageName,
                String image_url, String s_author, String cp, final String action) {
        	synchronized (this) {
			}
        }
        
        @JavascriptInterface
        public synchronized int getDownLoadNum() {
            return 0;
        }

        @JavascriptInterface
        public void pay(final String out_trader, final String goods_desc, final String total_fee,
                final String extend, final boolean purchaseBaiduGoods) {
            // Builds an order from the page's values. total_fee must be a whole number of cents,
            // so 600 is 600 cents; a value that fails to parse lands in the catch below, and
            // neither a payment nor a callback happens. The ratio is fixed at 1, and the
            // cooperator uid is the logged-in user's id.
            synchronized (this) {
                try {
                    PayOrderInfo info = new PayOrderInfo();
                    info.setCooperatorOrderSerial(out_trader);
                    info.setProductName(goods_desc);
                    info.setTotalPriceCent(Long.parseLong(total_fee));
                    info.setRatio(1);
                    info.setExtInfo(extend);
                    info.setCpUid(BDGameSDK.getLoginUid());
                    if(purchaseBaiduGoods) {
                    	info.isPurchaseBaiduGoods = "true";
                    }
					IResponse<Object> iResponse = new IResponse<Object>() {
						@Override
						public void onResponse(final int resultCode, final String resultDesc,
								final Object extraData) {
							// Codes -31, -30 and 0 each pick their own message, and any other code
							// keeps the default text; the code is then passed to the page's global
							// androidPayCallback function.
							String result = "订单已经提交，支付结果未知";
							if(resultCode == -31) {
								result = "支付失败：" + resultDesc;
							} else if(resultCode == -30) {
								result = "取消支付";
							} else if(resultCode == 0) {
								result = "支付成功:" + resultDesc;
							}
                    		Toast.makeText(context, result,
                                    Toast.LENGTH_LONG).show();
							webView.loadUrl("javascript:androidPayCallback(" + resultCode + ")");
						}
					};
					// context must be an Activity for this cast.
					BDGameSDK.pay(((Activity) context), info, null, (IResponse) iResponse);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void onTag(String tag)
        {
        	// Forwards the page's tag string unchanged to the analytics singleton for this view's
        	// context.
        	Analytics.getInstance(FloatWebView.this.context)
        		.onTag(tag);
        }

        @JavascriptInterface
        public void getRechargeHistory() {
            // Does nothing while the session has no context.
            if(SdkSession.getInstance().context != null) {
                BDGameSDK.enterRechargeHistory(SdkSession.getInstance().context);
            }
        }

        @JavascriptInterface
        public void dial(String args) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // Opens the dialer prefilled with the argument; String.valueOf turns a null argument
            // into the text null.
            intent.setData(Uri.parse("tel:".concat(String.valueOf(args))));
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void openFullWebView(String args) {
            // Opens the address in a full-screen web activity; the portrait variant below passes
            // true as the extra flag.
            FullWebViewActivity.show(context, args);
        }
        
        @JavascriptInterface
        public void openFullPortraitWebView(String args) {
            FullWebViewActivity.show(context, args, true);
        }
        @JavascriptInterface
        public boolean isHorizontalScreen() {
        	return SdkSession.getInstance().isLandscape();
        }
        
        @JavascriptInterface
        public String getPublicParameter() {
        	// Returns the encoded parameters prepared by load; before load has run, it falls back
        	// to the raw, unencoded ones.
        	if (publicParams != null)
            {
                return publicParams;
            }
            return CommonParams.getInstance().getPublicParams();
        }
        
        @JavascriptInterface
        public void onRealNameAuthResult(String jsonResult) {
        	try {
        		// Only a ResultCode of "0" is stored. The JSON gets the local real-name version
        		// added and is saved under the OAuth id it carries, and then the current user's
        		// auth status and expiry are updated. A missing key throws JSONException before
        		// anything is saved.
        		JSONObject result = new JSONObject(jsonResult);
        		String resultCode = result.getString("ResultCode");
				if (resultCode.equals("0")) {
					String oauthId = result.getString("BaiduOauthID");
					result.put("realNameAuthVer", ConfigReader.getRealNameAuthVersion(context));
					ConfigReader.saveRealNameAuthResult(context, oauthId, result.toString());

                    RealNameResult realNameResult = RealNameResult.parse(jsonResult);
                    UserInfo userInfo = AccountSession.Holder.INSTANCE.getCurrentUser();
                    if (userInfo != null)
                    {
                    	// Status and expiry come from a parsed copy of the same JSON; an empty
                    	// expiry leaves authTime as it was.
                    	userInfo.authStatus = Integer.parseInt(realNameResult.resultCode);
                    	if (!TextUtils.isEmpty(realNameResult.expireTime)) {
                    		userInfo.authTime = Long.parseLong(realNameResult.expireTime);
                    	}
                    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @JavascriptInterface
        public void sessionFailedCallBack() {
            // Points the login-ad dialog manager at the launcher activity before using it, sends
            // message 1004 on the event bus, then calls the manager's closeAndBroadcast.
            LoginAdDialogManager.getInstance().activity = SdkSession.getInstance().launcher.activity;
            LoginAdDialogManager manager = LoginAdDialogManager.getInstance();

            CommonParams.getInstance();
            EventBus.send(MessageFactory.create(1004));
            manager.closeAndBroadcast();
        }

        @JavascriptInterface
        public boolean isGrayMode() {
            return SdkSettings.SettingsHolder.instance.grayMode;
        }
        
        @JavascriptInterface
        public void onNetError(String args) {
        	// Records the address for retry, but an address not starting with http (the test also
        	// covers https) is ignored and leaves loadFailed alone. Otherwise the flag is set
        	// here, and message 2 hides the web view and shows the error view on the UI thread.
        	currentUrl = args;
            if(!currentUrl.startsWith("http") && !currentUrl.startsWith("https"))
            {
                return;
            }

            loadFailed = true;

            handler.sendEmptyMessage(2);
        }
        
        @JavascriptInterface
		public void uploadImage(String url, String data, String errorUrl) {
			synchronized (this) {
				// Keeps errorUrl on the view and broadcasts the upload address and JSON payload
				// with a fixed action through the session context; no upload happens in this
				// method.
				FloatWebView.this.errorUrl = errorUrl;
				Intent uploadImageIntent = new Intent();
				uploadImageIntent.setAction("com.duoku.uploadimg");
				uploadImageIntent.putExtra("upload_url", url);
				uploadImageIntent.putExtra("json", data);
				SdkSession.getInstance().context.sendBroadcast(uploadImageIntent);
			}
		}
    }

    // Runs view changes requested by the bridge on the looper of the thread that constructed this
    // view. Codes: 1 shows and 0 hides the back button, and 2 clears the cache, hides the web view
    // and shows the error view.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1 && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }else if(msg.what == 0 && backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            } else if(msg.what == 2) {
                if(webView != null) {
                    // clearCache(true) also removes disk-cached files, so a retry fetches the page
                    // again.
                    webView.clearCache(true);
                    webView.setVisibility(View.GONE);
                }
                if(netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // Close finishes the session's launcher activity, which takes the whole panel with it; any
    // exception, such as when no launcher activity is set, is logged and ignored.
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                SdkSession.getInstance().launcher.activity.finish();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	 goBackOrClose();
        }
    };
    
    /**
     * 若页面不可回退，则直接关闭
     */
    public final void goBackOrClose() {
    	if (null != webView) {
    		if (webView.canGoBack()) {
    			webView.goBack();
    		} else {
    			// Closing goes through the close button's listener, so both paths finish the
    			// launcher activity the same way.
    			closeButton.performClick();
    		}
    	}
    }

    /** Whether address has the scheme, host and port of the page this view was opened with. */
    public final boolean isOpenedOrigin(String address) {
        // Before load sets url, or for a null address, nothing matches.
        if (TextUtils.isEmpty(url) || address == null) {
            return false;
        }
        Uri expected = Uri.parse(url);
        Uri actual = Uri.parse(address);
        // The host is compared ignoring case; scheme and port must match exactly. getPort gives -1
        // when no port is written, so an address that spells out the default port does not match
        // one that leaves it out. An opened url with no host never matches.
        return expected.getHost() != null
                && expected.getHost().equalsIgnoreCase(actual.getHost())
                && TextUtils.equals(expected.getScheme(), actual.getScheme())
                && expected.getPort() == actual.getPort();
    }

    /** Whether uri is a web address or starts with a scheme of the server's list, as a link in the page must. */
    public static boolean isAllowedUri(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        // The scheme check ignores case, but the whitelist prefixes below are matched
        // case-sensitively against the whole string.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        // The server list is one string of prefixes joined by '#'. Empty entries are skipped
        // because every string starts with the empty string and would match.
        String schemeList = SchemeWhitelist.getAllowedSchemes();
        if (!TextUtils.isEmpty(schemeList)) {
            for (String allowed : schemeList.split("#")) {
                if (!TextUtils.isEmpty(allowed) && uri.startsWith(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Walks every installed package, comparing names without regard to case against two fixed
    // client package names; returns true on the first hit.
    public static boolean hasQqInstalled(Context context) {
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pkgName = packageInfo.get(i).packageName;
                if (pkgName.equalsIgnoreCase("com.tencent.qqlite")
                		|| pkgName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    // Handles downloads the page triggers. Each one is queued with the system download manager as
    // an APK under the download folder, unless a file with the derived name is already there; in
    // that case the installer opens at once. The last queued id and its id#name record go to
    // shared preferences for DownloadReceiver.
    @SuppressLint("NewApi")
	public final class DownloadStarter implements DownloadListener {
    	
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        	if (context == null) {
        		return;
        	}
        	
        	try {
        		if (url == null) {
        			return;
        		}
            	
            	DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                Request request = new Request(Uri.parse(url));
                // Both network types are allowed; the second notification setting replaces the
                // first, so the notification stays during the download and after it completes.
                request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Every download is typed as an APK, whatever mimetype the callback reported.
                request.setMimeType("application/vnd.android.package-archive");
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);

				File downloadDir = new File(AppUtils.downloadPath);
				if (!downloadDir.exists() || !downloadDir.isDirectory()) {
					downloadDir.mkdirs();
				}

        		// Derives the file name from the last "apk" in the URL. For
        		// .../files/game.apk?v=2, prefix runs up to game.apk, start is its last slash, and
        		// name becomes game.apk. With no "apk" at all, prefix stays null and the system
        		// guesses a name. An "apk" with no slash before it uses the whole prefix as the
        		// name.
        		int end = url.lastIndexOf("apk");
        		int start = 0;
        		String name = null;
        		String prefix = null;
                if(end != -1) {
                	prefix = url.substring(0, end + 3);
                	start = prefix.lastIndexOf('/');
                }
        		if (start != -1 && prefix != null) {
        			if(end != -1 && end > start) {
        				name = prefix.substring(start + 1, end + 3);
        			} else {
        				name = prefix.substring(start + 1);
        			}

        			if(name != null) {
        				// An existing file with the derived name is opened in the installer, and
        				// nothing is downloaded.
        				File downloadFile = new File(AppUtils.downloadPath + name);
        				if(downloadFile.exists()) {
        					Intent intent = new Intent();
        	                intent.setAction(android.content.Intent.ACTION_VIEW);
        	                Uri path = Uri.fromFile(downloadFile);
        	                intent.setDataAndType(path, "application/vnd.android.package-archive");
                			context.startActivity(intent);
                    		return;
        				}
        				
        				request.setDestinationInExternalPublicDir(AppUtils.downloadDirName, name);
        			}
        		} else {
                    request.setDestinationInExternalPublicDir(AppUtils.downloadDirName,
                            prefix != null ? prefix : URLUtil.guessFileName(url, contentDisposition, mimetype));
        		}
        		
        		// Only the newest id is kept: each enqueue overwrites download_id, so
        		// DownloadReceiver acts only on the last download started. When no name was
        		// derived, name is null and the record ends in the text null.
        		long downloadId = downloadManager.enqueue(request);

        		SharedPreferences spDownloadId = context.getSharedPreferences("download_id_list", Context.MODE_PRIVATE);
        		spDownloadId.edit().putLong("download_id", downloadId).commit();
        		
        		StringBuffer sb = new StringBuffer();
        		sb.append(downloadId).append("#").append(name);

        		spDownloadId.edit().putString("download_install", sb.toString().trim()).commit();
        	} catch(Exception e) {}
        }
    }

	// Opens the installer when the finished download is the one DownloadStarter stored last; other
	// completions are ignored.
	@SuppressLint("NewApi")
	public final class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The missing-extra default of -1 cannot equal the stored id, whose own default is 0
			// before any download, so broadcasts without an id are ignored.
			long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			SharedPreferences spDownloadId = context.getSharedPreferences("download_id_list", Context.MODE_PRIVATE);
			long storedId = spDownloadId.getLong("download_id", 0L);

			if (storedId == completedId) {
				try {
					String name = spDownloadId.getString("download_install", null);
					if(name != null) {
						String[] datas = name.split("#");
						// The record must split into exactly two parts, with the first equal to
						// the stored id; then the named file is opened from the download folder.
						// Example: record 42#game.apk with stored id 42 opens downloadPath plus
						// game.apk.
						if(datas != null && datas.length == 2) {
							String downloadId = datas[0];
							name = datas[1];

							if(name != null && downloadId.equals(String.valueOf(storedId))) {
								File file = new File(AppUtils.downloadPath + name);
	        					if(file.exists()) {
	        						Intent downloadInstall = new Intent();
	        		                downloadInstall.setAction(android.content.Intent.ACTION_VIEW);
	        		                Uri path = Uri.fromFile(file);
	        		                downloadInstall.setDataAndType(path, "application/vnd.android.package-archive");
	        		                FloatWebView.this.context.startActivity(downloadInstall);
									return;
	        					}
							}
						}
					}

					// Otherwise the file is found through the download manager's URI for that id;
					// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context need not be
					// an Activity.
					DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = downloadManager.getUriForDownloadedFile(storedId);

					install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
