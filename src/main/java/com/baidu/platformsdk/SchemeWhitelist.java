package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.GuestLoginHelper;
import com.baidu.platformsdk.account.LoginParams;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.KeepAliveAlarm;
import com.baidu.platformsdk.config.OnlineTimeRequest;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.LoginTask;
import com.baidu.platformsdk.dispatch.MainThreadTask;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.mode.SdkMode;
import com.baidu.platformsdk.pay.checkout.PaymentFlow;
import com.baidu.platformsdk.pay.checkout.balance.BalanceHolder;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.order.OrderStatusRequest;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The platform singleton behind {@code GameSdkFacade}: each method does the job that the
 * BDGameSDK call routed to it names.
 */
public class SchemeWhitelist {

    private static SchemeWhitelist instance;

    private static Context appContext;
    private static SessionListener sessionListener;
    /** Told of every request RequestManager sends. */
    public InvokeLogger invokeLogger;
    /** Told the outcome of the init handshake started by initialize: 0 once the session is set. */
    public ICallback<Void> initListener;
    private final List<ICallback<Long>> onlineTimeListeners = new ArrayList<ICallback<Long>>();

    private SchemeWhitelist() {
    }

    public static synchronized SchemeWhitelist getInstance() {
        if (instance == null) {
            instance = new SchemeWhitelist();
        }
        return instance;
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        ProtocolContext.getInstance().resolvePlatformType();
    }

    public static void init() {
        getInstance();
    }

    public String getVersion() {
        return "1.6.0.2";
    }

    /** Asks the server for a newer game version; the answer goes to callback. */
    public static boolean checkUpdate(Context context,
            ICallback<GameUpdateModel> callback) {
        return PassportApi.checkUpdate(context, callback) != null;
    }

    /**
     * Takes the app id, app key and domain into the request layer and starts the init handshake;
     * its outcome goes to initListener.
     */
    public void initialize(Context context, SdkConfig config) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        ProtocolContext protocol = ProtocolContext.getInstance();
        protocol.appId = config.appId;
        protocol.accessKey = config.appKey;
        protocol.channel = protocol.codec.getDefaultChannel();
        ClientConfig.sdkMode = config.domain == SdkConfig.Domain.DEBUG ? SdkMode.DEBUG : SdkMode.defaultMode;
        new LoginTask(context, new InitHandshake(context)).start();
    }

    public void setInvokeLogger(InvokeLogger logger) {
        this.invokeLogger = logger;
    }

    /**
     * A game event: the numeric event id is the tag id, the properties go in the tag's extend.
     */
    public void onTag(Context context, String eventId, JSONObject properties) {
        TagBase tag = TagBase.create(Integer.parseInt(eventId));
        tag.extend = properties;
        TagManager.addTagAndUpload(context, tag);
    }

    /**
     * Anti-addiction query: reports to the server and answers with the online time it returned.
     */
    public boolean queryOnlineTime(final ICallback<Long> callback) {
        OnlineTimeRequest request = OnlineTimeRequest.create(appContext, "");
        RequestManager.getInstance().send(request, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                if (callback != null) {
                    callback.onCallback(resultCode, resultDesc, AccountSession.Holder.INSTANCE.getOnlineTime());
                }
            }
        });
        return true;
    }

    /**
     * Anti-addiction listener: told the online time after each keep-alive report.
     */
    public void addOnlineTimeListener(ICallback<Long> listener) {
        synchronized (onlineTimeListeners) {
            onlineTimeListeners.add(listener);
        }
    }

    void notifyOnlineTime(int resultCode, String resultDesc) {
        List<ICallback<Long>> listeners;
        synchronized (onlineTimeListeners) {
            listeners = new ArrayList<ICallback<Long>>(onlineTimeListeners);
        }
        long onlineTime = AccountSession.Holder.INSTANCE.getOnlineTime();
        for (ICallback<Long> listener : listeners) {
            listener.onCallback(resultCode, resultDesc, onlineTime);
        }
    }

    public static void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Called when a response says the login session is invalid (header codes 2 and 18).
     */
    public static void notifySessionInvalid(final Context context) {
        final SessionListener listener = sessionListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.notifyLogin(context);
            }
        });
    }

    /**
     * The app schemes the init answer allowed, each followed by "#".
     */
    public static String getAllowedSchemes() {
        if (appContext == null) {
            return "";
        }
        return appContext.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getString("support_scheme_data", "");
    }

    /**
     * Session teardown: the keep-alive reports stop.
     */
    public void stopKeepAlive(Context context) {
        KeepAliveAlarm.cancelTick(context);
    }

    /**
     * The suspend window is loaded synchronously: the login user is refreshed with the server first.
     */
    public boolean isSuspendWindowSynchronous() {
        return true;
    }

    /**
     * The suspend window could not be loaded after login: the login is undone.
     */
    public void logoutAfterSuspendWindowFailure(Context context) {
        logout(context);
    }

    // ---- account ----

    /**
     * Login: the login screens (the saved account signs in again when there is one, else passport,
     * one-key or guest sign-in), then the real-name check. callback: 0, -1002 cancel, -1001 failure.
     */
    public void login(Context context, ICallback callback) {
        Bundle args = new Bundle();
        Bundle info = new Bundle();
        info.putSerializable("bdp_autologin_info", savedLogin(context));
        args.putBundle("bdp_autologin_info", info);
        BDContainerActivity.start(context, BDContainerActivity.VIEW_LOGIN, args, -1002, new LoginResult(context, callback));
    }

    /**
     * Offline guest login (weak-network mode): the saved user or a new local guest.
     */
    public void loginLocal(Context context, ICallback callback) {
        GuestLoginHelper.loginAsGuest(context);
        if (callback != null) {
            callback.onCallback(0, context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_login", "string")), null);
        }
    }

    /**
     * Logout: the access token is cleared from the saved user, the passport session and the
     * protocol session end.
     */
    public void logout(Context context) {
        PassportApi.clearToken(context);
        SapiAccountManager.getInstance().logout();
        ProtocolContext.getInstance().onLoggedOut(context);
    }

    public void logout() {
        logout(appContext);
    }

    /**
     * Change account: the account login screen, then the real-name check; the user signed in so
     * far stays when it is left.
     */
    public void changeAccount(Context context, ICallback callback) {
        BDContainerActivity.start(context, BDContainerActivity.VIEW_CHANGE_ACCOUNT, null, -1002, new LoginResult(context, callback));
    }

    /** Whether a user is signed in. */
    public boolean isLoggedIn() {
        return AccountSession.Holder.INSTANCE.isLoggedIn(appContext);
    }

    public BDPlatformUser getCurrentUser(Context context) {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user == null || user.invalid) {
            return null;
        }
        BDPlatformUser platformUser = new BDPlatformUser();
        platformUser.setUid(user.userId);
        platformUser.setDisplayName(TextUtils.isEmpty(user.name) ? user.username : user.name);
        platformUser.setBaiduAccountName(user.username);
        platformUser.setBaiduBDUSS(user.bduss);
        platformUser.setBaiduOAuthAccessToken(user.accessToken);
        platformUser.setBaiduOAuthUid(user.authInfo == null ? null : user.authInfo.uid);
        platformUser.setGuest(user.guest);
        platformUser.setThirdPartyUser(user.authInfo != null && user.authInfo.loginType > 1);
        platformUser.setUserType(user.guest ? BDPlatformUser.UserType.Unknown : BDPlatformUser.UserType.Baidu);
        return platformUser;
    }

    /** The access token of the signed-in user. */
    public String getSessionId() {
        UserInfo user = signedInUser();
        return user == null ? null : user.accessToken;
    }

    /** The uid of the signed-in user. */
    public String getLoginUid() {
        return getUid();
    }

    public static String getUid() {
        UserInfo user = signedInUser();
        return user == null ? null : user.userId;
    }

    /** The channel the SDK reports. */
    public String getChannel(Context context) {
        return ProtocolContext.getInstance().getChannel();
    }

    /**
     * Asks the server the signed-in user's real-name state (0 not verified, 1 verified). false
     * when nobody is signed in.
     */
    public boolean queryAuthStatus(Context context, final ICallback<Integer> callback) {
        final UserInfo user = signedInUser();
        if (user == null) {
            return false;
        }
        PassportApi.verifyRealName(context, user.userId, "1", new ICallback<RealNameResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, RealNameResult data) {
                Integer state = null;
                if (resultCode == 0 && data != null) {
                    state = Integer.valueOf(data.resultCode);
                    user.authStatus = state;
                }
                if (callback != null) {
                    callback.onCallback(resultCode, resultDesc, state);
                }
            }
        });
        return true;
    }

    /** Whether the signed-in user has a bound phone. */
    public boolean isPhoneBound() {
        UserInfo user = signedInUser();
        return user != null && user.phoneBound;
    }

    /** Change the bound phone: verify the old phone, then bind the new one. */
    public void changeBoundPhone(Context context) {
        BDContainerActivity.start(context, BDContainerActivity.VIEW_CHANGE_PHONE, null, -1002, null);
    }

    /** Bind a phone. */
    public void bindPhone(Context context) {
        BDContainerActivity.start(context, BDContainerActivity.VIEW_BIND_PHONE, null, -1002, null);
    }

    /** The modify-password page of the passport. */
    public void modifyPassword(Context context) {
        WebActivity.show(context, context.getString(ResourceUtil.getIdentifier(context, "bdp_account_modify_password", "string")), ClientConfig.passwordUrl);
    }

    /**
     * Guest upgrade: the guest binds an account (mode 3: before a payment). callback gets 0 once
     * bound.
     */
    public static void startGuestUpgrade(Context context, ICallback callback, int mode) {
        Bundle args = new Bundle();
        args.putInt(BDContainerActivity.ARG_UPGRADE_TYPE, mode);
        BDContainerActivity.start(context, BDContainerActivity.VIEW_UPGRADE, args, -1002, callback);
    }

    public void upgradeGuest(Context context, ICallback callback, int mode) {
        startGuestUpgrade(context, callback, mode);
    }

    /**
     * The server dropped the session: the login ends.
     */
    public void logoutInvalidSession(Context context) {
        logout(context);
    }

    private static UserInfo signedInUser() {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        return user == null || user.invalid ? null : user;
    }

    /**
     * The saved account that can sign in again with its token, or null.
     */
    private static LoginParams savedLogin(Context context) {
        UserInfo saved = UserInfo.load(context);
        if (saved == null || saved.invalid || saved.authInfo == null || TextUtils.isEmpty(saved.authInfo.token)
                || TextUtils.isEmpty(saved.accessToken)) {
            return null;
        }
        LoginParams params = new LoginParams();
        params.guest = saved.guest;
        params.user = saved.authInfo;
        params.loginType = String.valueOf(saved.authInfo.loginType);
        params.accountName = TextUtils.isEmpty(saved.name) ? saved.username : saved.name;
        return params;
    }

    /**
     * After a login screen signed someone in, the real-name check runs when the server turned it
     * on; a failed check signs the user out again.
     */
    private final class LoginResult implements ICallback<Object> {
        private final Context context;
        private final ICallback callback;

        LoginResult(Context context, ICallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCallback(final int resultCode, final String resultDesc, Object data) {
            if (resultCode != 0 || !SdkSettings.SettingsHolder.instance.realNameAuthOpen) {
                deliver(resultCode, resultDesc);
                return;
            }
            BDContainerActivity.start(context, BDContainerActivity.VIEW_REAL_NAME, null, -1001, new ICallback<Object>() {
                @Override
                public void onCallback(int code, String desc, Object result) {
                    if (code != 0) {
                        logout(context);
                        deliver(code, desc);
                    } else {
                        deliver(0, resultDesc);
                    }
                }
            });
        }

        private void deliver(int code, String desc) {
            if (callback != null) {
                callback.onCallback(code, desc, null);
            }
        }
    }

    private final class InitHandshake extends MainThreadTask {

        InitHandshake(Context context) {
            super(context);
        }

        @Override
        public void onStart(Context context) {
            if (initListener != null) {
                initListener.onCallback(0, "ok", null);
            }
        }

        @Override
        public void onError(Context context, int errCode, String errMsg) {
            if (initListener != null) {
                initListener.onCallback(errCode, errMsg, null);
            }
        }

        @Override
        public void onEnd(Context context) {
        }
    }

    // ---- pay ----

    /**
     * Opens the pay center for the order in the host activity. The result (0 paid, -3002 failed,
     * -3003 submitted, -3001 closed without a result) reaches callback with the order.
     */
    public boolean pay(Context context, PayOrderInfo order, String token, ICallback callback) {
        if (order == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putParcelable("order", order);
        BDContainerActivity.start(context, BDContainerActivity.VIEW_PAY, args, -3001, callback);
        return true;
    }

    /**
     * Runs in the host activity: builds the checkout for the order and the current user and starts
     * it with the balance query, which opens the cashier.
     */
    public static void startPayCenter(ControllerManager host, PayOrderInfo order) {
        PaymentFlow flow = new PaymentFlow(host);
        PassportInfo passport = new PassportInfo();
        passport.cooperatorOrderSerial = order.getCooperatorOrderSerial();
        passport.merchandiseName = order.getProductName();
        passport.currencyName = order.getProductName();
        passport.amountCent = order.getTotalPriceCent();
        passport.amountFixed = order.getTotalPriceCent() > 0;
        passport.exchangeRate = order.getRatio();
        passport.cpUid = order.getCpUid();
        passport.purchaseFlag = order.isPurchaseBaiduGoods;
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user != null) {
            passport.uid = user.userId;
            passport.userName = user.name;
            passport.valid = !user.guest;
        }
        PayChannels payInfo = new PayChannels();
        payInfo.amount = order.getTotalPriceCent();
        payInfo.extInfo = order.getExtInfo();
        flow.passportInfo = passport;
        flow.payInfo = payInfo;
        flow.channelInfo = PayDispatcher.obtainConfig();
        BalanceHolder balanceView = new BalanceHolder(host.activity);
        balanceView.listener = new PaymentFlow.BalanceViewListener(flow);
        balanceView.retryListener = new PaymentFlow.RetryListener(flow);
        flow.balanceView = balanceView;
        flow.queryBalance();
    }

    /**
     * Asks the server for the status of the order; callback gets the PaymentRecord (null on
     * error). False when no user is logged in.
     */
    public boolean queryPayOrderStatus(Context context, String orderNo, ICallback callback) {
        if (AccountSession.Holder.INSTANCE.getCurrentUser() == null) {
            return false;
        }
        OrderStatusRequest request = OrderStatusRequest.create(context, AccountSession.Holder.INSTANCE.getAccessToken(), orderNo);
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /** Opens the recharge history (the Baidu-bean detail pages) in the host activity. */
    public void enterRechargeHistory(Context context) {
        BDContainerActivity.start(context, BDContainerActivity.VIEW_RECHARGE_HISTORY, null, 0, null);
    }
}
