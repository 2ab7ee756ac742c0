/*
 * Static facade over the platform singleton returned by SchemeWhitelist.getInstance(). Most
 * methods pass straight through, wrapping the caller's IResponse in one of the nested ICallback
 * adapters. Those adapters translate platform result codes into the facade's own codes: for
 * example, payment -3001 becomes -30 and login -1002 becomes -20. On success, several adapters
 * open the login window through SdkBootstrap instead of answering the caller directly. init builds
 * an SdkConfig from a BDGameSDKSetting and initializes the platform with it.
 */
package com.baidu.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.util.AppUtils;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.InvokeLogger;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.SdkConfig;
import com.baidu.platformsdk.SessionListener;
import com.baidu.platformsdk.pay.order.PaymentRecord;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.SdkSettings;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * BDGameSDK 外观类
 *
 */
public final class GameSdkFacade {

    public static boolean enabled = true;
    public static Intent pendingIntent;
    /**
     * Bound to the main looper when the class loads, so anything posted to it runs on the UI
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getAdPlaceId(BDGameSDK.AdPlaceIdType type) {
        return PlatformSdk.getAdPlaceId(type);
    }

    /**
     * 注册 Activity 回调的方法
     *
     * @param activity 当前 Activity
     */
    public static void registerActivityCallback(Activity activity, IResponse<Void> response) {
        SchemeWhitelist.getInstance();
        final ActivityCallback callback = ActivityCallback.create(activity, response);
        final ICallback relay = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object resultData) {
                callback.onCallback(resultCode, resultDesc, resultData);
            }
        };
        // Events reach ActivityCallback through two anonymous relays. The outer relay is stored in
        // the AccountSession holder, replacing any earlier one, so only the most recently
        // registered activity and response are served.
        AccountSession.Holder.INSTANCE.callback = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object resultData) {
                relay.onCallback(resultCode, resultDesc, resultData);
            }
        };
    }

    /**
     * 将上下文 attach 到 sdk 的方法
     *
     * @param context 上下文
     */
	public static void attachContext(Context context){

		// Calls the platform logout for this context. AuthCallback uses this in mode 2 before it
		// reports a user cancel.
		SchemeWhitelist.getInstance().logout(context);
	}

	/**
     * 初始化接口
     *
     * @param context 上下文
     * @param setting 设置项
     */
    public static void init(Context context, BDGameSDKSetting setting) {
        Log.i("OPlatform", "Version: " + SchemeWhitelist.getInstance().getVersion());

        SchemeWhitelist platform = SchemeWhitelist.getInstance();
		SdkConfig config = new SdkConfig();

        config.appId = setting.getAppID();
        config.appKey = setting.getAppKey();
        config.appInfo = AppUtils.getAppInfo();
		// equals is called on the constant, so a null domain is safe and falls to ONLINE; only
		// DEBUG selects the debug domain.
		config.domain = BDGameSDKSetting.Domain.DEBUG.equals(setting.getDomain()) ? SdkConfig.Domain.DEBUG : SdkConfig.Domain.ONLINE;
        // PORTRAIT maps to 1, and every other value, including null, maps to 0.
        boolean isPortrait = BDGameSDKSetting.Orientation.PORTRAIT.equals(setting.getOrientation());
        config.setOrientation(isPortrait ? 1 : 0);

        // The config is fully populated before this call. Fields set on config afterwards are not
        // part of what is passed here.
        platform.initialize(context, config);

        SchemeWhitelist.getInstance().setInvokeLogger(new InvokeLogger()
        {
            @Override
            public final void onInvoke(int act, String url)
            {
                Hashtable params = new Hashtable();
                params.put("act", String.valueOf(act));
                params.put("url", url);
            }
        });
    }

    public static void changeAccount(Context ctx, IResponse<Void> response) {

        // AuthCallback starts in mode 1: on success it opens the login window, and it reports -21
        // only for the localized authentication-failed text.
        SchemeWhitelist.getInstance().changeAccount(ctx, AuthCallback.create(ctx, response));
    }

    /**
     * 提供游戏自定义事件 log 处理的接口
     *
     * @param context 当前上下文
     * @param eventId 事件 ID
     * @param map 该事件的一些属性
     */
    public static void logEvent(Context context, String eventId, Map<String, String> map) {
        // If either the event id or the map is empty, the platform call is skipped. The error is
        // logged with a new Exception so the stack trace shows the caller.
        if (!TextUtils.isEmpty(eventId) && !map.isEmpty() && map.size() != 0) {
            try {
                // Failures from building the JSON or from tagging the event are logged, not
                // thrown, so the caller never sees them.
                JSONObject jsonObject = new JSONObject(map);
                SchemeWhitelist.getInstance().onTag(context, eventId, jsonObject);
            } catch (Exception e) {
                Log.e("bdp_ontag", "Exception: eventId or map is error", e);
            }
        } else {
            Log.e("bdp_ontag", "Exception: eventId or map is empty", new Exception());
        }
    }

    /**
     * 判断SDK是否完成初始化
     *
     * @return 是否完成初始化
     */
    public static boolean isInitialized() {
        return SchemeWhitelist.getInstance().isLoggedIn();
    }

    public static boolean pay(Context ctx, PayOrderInfo orderInfo, String token,
                              IResponse<PayOrderInfo> response) {
        BDPlatformUser user = SchemeWhitelist.getInstance().getCurrentUser(ctx);
        SdkSettings settings = SdkSettings.SettingsHolder.instance;
        // An unset or empty exitMode counts as "1", so only an explicit "0" selects the
        // guest-upgrade path below.
        String exitMode = !TextUtils.isEmpty(settings.exitMode) ? settings.exitMode : "1";
        boolean isLite = exitMode.equals("0");
        // For a guest user in mode "0", the guest upgrade is shown first with mode 3. The
        // payment then starts from PaymentCallback, and only if that step returns 0. In that case
        // this method returns true without calling pay() yet.
        if (isLite && user != null && user.isGuest()) {
            SchemeWhitelist.getInstance().upgradeGuest(ctx,
                    new PaymentCallback(ctx, orderInfo, token, response), 3);
            return true;
        }
        // Non-guest users, and any user when exitMode is not "0", pay directly, and the platform's
        // boolean is returned as is.
        return SchemeWhitelist.getInstance().pay(ctx, orderInfo, token, PayResultCallback.wrap(response));
    }

    public static boolean queryPayOrderStatus(Context ctx, String orderNumber,
                                        IResponse<PaymentRecord> response) {
        return SchemeWhitelist.getInstance().queryPayOrderStatus(ctx, orderNumber, OrderStatusCallback.wrap(response));
    }

    public static boolean queryOnlineTime(IResponse<Long> response) {
        return SchemeWhitelist.getInstance().queryOnlineTime(new ResponseCallback(response));
    }

    public static String getLoginUid() {
        return SchemeWhitelist.getInstance().getLoginUid();
    }

    public static void stopKeepAlive(Context context) {
        SchemeWhitelist.getInstance().stopKeepAlive(context);
    }

    public static void login(Context context, IResponse<Void> response) {

        // login and loginLocal both use LoginCallback, so they map result codes the same way.
        SchemeWhitelist.getInstance().login(context, LoginCallback.create(context, response));
    }

    public static void addOnlineTimeListener(IResponse<Long> response) {
        SchemeWhitelist.getInstance().addOnlineTimeListener(new ResponseCallback(response));
    }

    public static BDPlatformUser getCurrentUser(Context context) {
        return SchemeWhitelist.getInstance().getCurrentUser(context);
    }

    public static String getSessionId() {
        return SchemeWhitelist.getInstance().getSessionId();
    }

    public static void loginLocal(Context context, IResponse<Void> response) {

        SchemeWhitelist.getInstance().loginLocal(context, LoginCallback.create(context, response));
    }

    public static String getSdkVersion() {
        return SchemeWhitelist.getInstance().getVersion();
    }

    public static void modifyPassword(Context context) {
        SchemeWhitelist.getInstance().modifyPassword(context);
    }

    public static boolean queryAuthStatus(Context ctx, IResponse<Integer> response) {
        return SchemeWhitelist.getInstance().queryAuthStatus(ctx, ResponseCallback.wrap(response));
    }

    public static String getChannel(Context context) {
        return SchemeWhitelist.getInstance().getChannel(context);
    }

    public static boolean hasBindPhoneNum() {
        return SchemeWhitelist.getInstance().isPhoneBound();
    }

    public static void changeBindPhoneNum(Context context) {
        SchemeWhitelist.getInstance().changeBoundPhone(context);
    }

    public static boolean isSuspendWindowSynchronous() {
        return SchemeWhitelist.getInstance().isSuspendWindowSynchronous();
    }

    public static void prepareExit() {
    }

    public static void bindPhoneNum(Context context) {

        SchemeWhitelist.getInstance().bindPhone(context);
    }

    public static void preloadPaymentModule() {
        // Reading the holder's static field forces SessionManager.InstanceHolder to load and
        // initialize; the local variable is not used further.
        SessionManager sessionManager = SessionManager.InstanceHolder.instance;
    }

    public static void logoutInvalidSession(Context context) {

        SchemeWhitelist.getInstance().logoutInvalidSession(context);
    }

    public static void preloadAccountModule() {
        // Same effect as preloadPaymentModule: the read only triggers initialization of the holder
        // class.
        SessionManager sessionManager = SessionManager.InstanceHolder.instance;
    }

    public static void enterRechargeHistory(Context context) {
        SchemeWhitelist.getInstance().enterRechargeHistory(context);
    }

    public static void logoutAfterSuspendWindowFailure(Context context) {
        SchemeWhitelist.getInstance().logoutAfterSuspendWindowFailure(context);
    }

    public static boolean isAdSdkAvailable() {
        try {
            // Probing by class name lets this run without the ad library on the classpath.
            // ClassNotFoundException turns into false, and no other exception is caught.
            Class.forName("com.baidu.mobads.AdView");
            return true;
        } catch (ClassNotFoundException cnfe) {
            return false;
        }
    }

    /**
     * Acts only on code 0, by opening the login window for the stored activity and response. Every
     * other code is logged and dropped, so the caller gets no answer for failures.
     */
    public static final class ActivityCallback implements ICallback {
        public Activity activity;
        public IResponse<Void> response;

        public ActivityCallback(Activity activity, IResponse<Void> response) {
            super();
            this.activity = activity;
            this.response = response;
        }

        public static ActivityCallback create(Activity activity, IResponse<Void> response) {
            return new ActivityCallback(activity, response);
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            Log.i("Changer", "onCallback arg0 :" + resultCode);
            if (resultCode == 0) {
                SdkBootstrap.showLoginWindow(this.activity, this.response);
            }
        }
    }

    /**
     * Passes the code, description and data through untouched. With a null response, every
     * callback does nothing.
     */
    public static final class ResponseCallback<T> implements ICallback<T> {

        public IResponse<T> response;

        public ResponseCallback(IResponse<T> response) {
            super();
            this.response = response;
        }

        /**
         * Typed factory for the Integer case, which queryAuthStatus uses.
         */
        public static ICallback<Integer> wrap(IResponse<Integer> response) {
            return new ResponseCallback<Integer>(response);
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, T resultData) {
            if (null != this.response) {
                this.response.onResponse(resultCode, resultDesc, resultData);
            }
        }
    }

    /**
     * Links a SessionHandler to the platform. While enabled, it is installed as the platform's
     * static SessionListener. Disabling it clears that static listener outright, whichever
     * instance set it.
     */
    public static final class ListenerAdapter implements PlatformCallback, SessionListener {

        public Context context;
        public SessionHandler listener;

        public ListenerAdapter(Context context, SessionHandler listener) {
            super();
            this.context = context;
            this.listener = listener;
        }

        @Override
        public final void dismiss() {
            // Ends the whole platform session through the no-argument logout; the stored context
            // is not used.
            SchemeWhitelist.getInstance().logout();
        }

        @Override
        public final void notifyLogin(Context context) {
            if (listener != null) {
                // The handler receives this adapter as well, so it can call dismiss or change
                // registration through onStateChanged.
                listener.handle(context, this);
            }
        }

        @Override
        public final void onStateChanged(boolean enabled) {
            SchemeWhitelist.getInstance();
            if (enabled) {
                SchemeWhitelist.setSessionListener(this);
            } else {
                SchemeWhitelist.setSessionListener((SessionListener) null);
            }
        }

        @Override
        public final String getName() {
            // Returns a fixed label; it does not depend on the context or listener.
            return "91";
        }
    }

    public static final class OrderStatusCallback implements ICallback {

        public IResponse<PaymentRecord> response;

        public OrderStatusCallback(IResponse<PaymentRecord> response) {
            super();
            this.response = response;
        }

        public static OrderStatusCallback wrap(IResponse<PaymentRecord> response) {
            return new OrderStatusCallback(response);
        }

        /**
         * Both branches forward the code and the cast data unchanged. Any non-PaymentRecord data fails
         * the cast.
         */
        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            if (null != this.response) {
                switch (resultCode) {
                    case 0:
                        this.response.onResponse(resultCode, resultDesc, (PaymentRecord) resultData);
                        break;
                    default:
                        this.response.onResponse(resultCode, resultDesc, (PaymentRecord) resultData);
                        break;
                }
            }
        }
    }

    /**
     * Runs after the guest upgrade step in pay(). On success it shows the suspend window and then
     * starts the real payment. On failure it reports -30 with the original order info. That is the
     * same code PayResultCallback gives for -3001.
     */
    public static final class PaymentCallback implements ICallback {

        public Context context;
        public PayOrderInfo orderInfo;
        public String token;
        public IResponse<PayOrderInfo> response;

        public PaymentCallback(Context context, PayOrderInfo orderInfo, String token,
                        IResponse<PayOrderInfo> response) {
            super();
            this.context = context;
            this.orderInfo = orderInfo;
            this.token = token;
            this.response = response;
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            // Code 0 from the upgrade step counts as success. The caller gets no response from
            // this branch; the final result arrives later through PayResultCallback.
            if (resultCode == 0) {
                SdkBootstrap.showSuspendWindow(this.context);
                SchemeWhitelist.getInstance().pay(this.context, this.orderInfo, this.token,
                        PayResultCallback.wrap(this.response));
            } else if (null != this.response) {
                this.response.onResponse(-30, resultDesc, this.orderInfo);
            }
        }
    }

    public static final class PayResultCallback implements ICallback {
        public IResponse<PayOrderInfo> response;

        public PayResultCallback(IResponse<PayOrderInfo> response) {
            super();
            this.response = response;
        }

        public static PayResultCallback wrap(IResponse<PayOrderInfo> response) {
            return new PayResultCallback(response);
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            if (null != this.response) {
                // Example: platform -3002 reaches the caller as -31, -3001 as -30, 0 stays 0, and
                // any other code such as -1 becomes -32. The data is cast to PayOrderInfo for
                // every code, so it must be null or a PayOrderInfo.
                switch (resultCode) {
                    case -3002:
                        resultCode = -31;
                        break;
                    case -3001:
                        resultCode = -30;
                        break;
                    case 0:
                        resultCode = 0;
                        break;
                    default:
                        resultCode = -32;
                }
                this.response.onResponse(resultCode, resultDesc, (PayOrderInfo) resultData);
            }
        }
    }

    public static final class LoginCallback implements ICallback {
        public IResponse<Void> response;
        public Context context;

        public LoginCallback(Context context, IResponse<Void> response) {
            super();
            this.response = response;
            this.context = context;
        }

        public static LoginCallback create(Context context, IResponse<Void> response) {
            return new LoginCallback(context, response);
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            // Only three codes are handled. On 0 the login window opens and answers the caller
            // itself; -1002 maps to -20 and -1001 to -21. Any other code reaches no one.
            if (resultCode == 0) {
                SdkBootstrap.showLoginWindow(this.context, this.response);
            } else if (resultCode == -1002) {
                if (response != null) {
                    response.onResponse(-20, resultDesc, null);
                }
            } else if (resultCode == -1001) {
                if (response != null) {
                    response.onResponse(-21, resultDesc, null);
                }
            }
        }
    }

    public static final class AuthCallback implements ICallback {

        public IResponse<Void> response;
        public Context context;
        /**
         * The constructor always sets 1, and nothing in this file changes it. The mode 2 branch
         * runs only if a caller assigns this public field.
         */
        public int mode;

        public AuthCallback(Context context, IResponse<Void> response) {
            super();
            this.response = response;
            this.context = context;
            this.mode = 1;
        }

        public static AuthCallback create(Context context, IResponse<Void> response) {
            return new AuthCallback(context, response);
        }

        @Override
        public final void onCallback(int resultCode, String resultDesc, Object resultData) {
            try {

                Log.i("Changer", "onCallback arg0 :" + resultCode);

                if (resultCode == 0) {
                    SdkBootstrap.showLoginWindow(context, response);
                    return;
                }

                // In mode 1 the caller hears -21 only when resultDesc equals the localized
                // authentication-failed text. A null resultDesc throws at equals, and the catch
                // below absorbs it, so no response is sent.
                if (mode == 1) {
                    String desc = StringResources.getLocalizedString(context,
                            "bdp_account_authenticate_failed");
                    if (resultDesc.equals(desc) && response != null) {
                        response.onResponse(
                                -21,
                                resultDesc,
                                null);
                    }
                } else if (mode == 2) {

                    // Mode 2 logs out first, then reports -21 with the localized user-cancel text
                    // instead of the platform's description.
                    GameSdkFacade.attachContext(context);

                    if (null != this.response) {
                        response.onResponse(
                                -21,
                                StringResources.getLocalizedString(context,
                                        "bd_game_login_user_cancel"), null);
                    }

                }
            } catch (Exception e) {
                // Exceptions from the handler, including any thrown by the caller's response, are
                // printed and not rethrown, so the platform's callback thread never sees them.
                e.printStackTrace();
            }
        }
    }
}
