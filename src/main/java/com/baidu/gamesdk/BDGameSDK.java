/*
 * A static front for a game SDK: each account, payment and query call checks whether a remote
 * IGameService binder is held in mIService and forwards the call over it, or else runs the local
 * GameSdkFacade code. The required order is initApplication from Application.onCreate, then init
 * from the first Activity, then login. conn fills mIService when the service connects and clears
 * it on disconnect, and its remote init chains into CallbackActivity.login and then
 * serviceResponse. Results that come back on binder threads are posted to the stored activity's UI
 * thread before listeners run. The static fields activity, gameSetting and the callbacks are the
 * state that all of these paths share.
 */
package com.baidu.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.baidu.android.common.util.DeviceId;
import com.baidu.gamesdk.login.CallbackActivity;
import com.baidu.gamesdk.login.GameSdkFacade;
import com.baidu.gamesdk.login.SdkBootstrap;
import com.baidu.gamesdk.login.SessionManager;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.util.AppUtils;
import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.pay.order.PaymentRecord;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.aidl.IGameCallback;
import com.baidu.platformsdk.aidl.IGameService;
import com.baidu.platformsdk.aidl.InitParams;
import com.baidu.platformsdk.aidl.PayParams;
import com.baidu.platformsdk.aidl.RemoteUser;
import com.baidu.platformsdk.dispatch.PassportInitializer;
import com.baidu.platformsdk.exit.GameExitHelper;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.ContextHolder;
import com.baidu.platformsdk.utils.UpdateHelper;
import com.baidu.platformsdk.widget.AppForceCloseDialog;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BDGameSDK {
    /**
     * Passed unchanged to GameSdkFacade.getAdPlaceId by getMobAdPlaceId to pick which ad slot's id
     * is returned.
     */
    public enum AdPlaceIdType {
        BANNER,//横幅广告
        INTERSTITIAL,//插屏广告
        REWARD//激励广告
    }

    /**
     * Written only by setHorizontalLogin and defaults to true.
     */
    public static boolean horizontalLogin = true;
    /**
     * Set only by initApplication. init and the local branch of conn's onServiceConnected throw a
     * RuntimeException while it is false, which is what enforces the call order.
     */
    public static boolean appInitialized;
    /**
     * The branch switch for every dual-path method. It is non-null only between onServiceConnected
     * and onServiceDisconnected, and while it is null each call takes the local GameSdkFacade
     * path.
     */
    public static IGameService mIService;
    /**
     * Set true in onServiceConnected; nothing in this class sets it back to false, so it stays
     * true after a disconnect.
     */
    public static boolean isConnected;

    /**
     * Becomes true only when serviceResponse runs, which is after the remote init and the client
     * login have both finished.
     */
    public static boolean isServiceConnected;

    /**
     * Stays the empty string until the asynchronous identifier callback started in init reports a
     * supported supplier, so an early reader sees "".
     */
    public static String oaid = "";

    public static BDGameSDKSetting getGameSetting() {
        return gameSetting;
    }

    /**
     * Assigned in init. getGameSetting and getSetting both return this same reference, and conn
     * dereferences it, so the service must not connect before init has run.
     */
    public static BDGameSDKSetting gameSetting;

    /**
     * Initialises the identifier library that init later queries through MdidSdkHelper. Any
     * exception is printed and swallowed so the start-up sequence goes on.
     */
    public static void attachBaseContext(Context base) {
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in this order: drop the suspend callback, release the float view, stop keep-alive
     * on the session context, then clear the listener and the dispatcher. The old invalid listener
     * has its enabled flag turned off as well as being unlinked. The dispatcher is told false
     * before its field is nulled.
     */
    public static void destroy() {
        SessionManager sessionManager = SessionManager.InstanceHolder.instance;
        PlatformSdk.registerSuspendCallback(null);
        PlatformSdk.releaseFloatView();
        GameSdkFacade.stopKeepAlive(sessionManager.context);
        SessionManager.SessionInvalidListener sessionInvalidCallback = sessionManager.invalidListener;
        if (sessionInvalidCallback != null) {
            sessionInvalidCallback.enabled = false;
        }
        sessionManager.invalidListener = null;
        SessionManager.CallbackDispatcher dispatcher = sessionManager.dispatcher;
        if (dispatcher != null) {
            dispatcher.notifyState(false);
        }
        sessionManager.dispatcher = null;
    }

    /**
     * 获取游戏内公告信息
     */
    public static void getAnnouncementInfo(Context context) {
        Log.i("GameService", "getAnnouncementInfo  native");
        PlatformSdk.prepare();
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * 跳转到修改密码页面
     *
     * @param context
     */
    public static void modifyPassword(Context context) {
        // Like the other dual-path methods, a RemoteException is only printed, so the caller gets
        // no sign that the remote call failed.
        if (mIService != null) {
            Log.i("GameService", "start modifyPassword");
            try {
                mIService.modifyPassword();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "modifyPassword  native");
            GameSdkFacade.modifyPassword(context);
        }
    }

    /**
     * 跳转到充值记录页面
     *
     * @param context
     */
    public static void enterRechargeHistory(Context context) {
        if (mIService != null) {
            Log.i("GameService", "start enterRechargeHistory");
            try {
                mIService.enterRechargeHistory();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "enterRechargeHistory  native");
            GameSdkFacade.enterRechargeHistory(context);

        }

    }


    /**
     * 跳转到更改绑定手机号页面
     */
    public static void changeBindPhoneNum(Context context) {
        if (mIService != null) {
            Log.i("GameService", "start changeBindPhoneNum");
            try {
                mIService.changeBindPhoneNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "changeBindPhoneNum  native");
            GameSdkFacade.changeBindPhoneNum(context);

        }

    }

    public static void showFloatView(Activity context) {
        // Shows nothing here itself; the work is handed to PlatformSdk.checkGuestLogin with the
        // given activity.
        PlatformSdk.checkGuestLogin(context);
    }

    public static void closeFloatView(Activity context) {
        PlatformSdk.releaseFloatView();
    }

    //请求用户是否已经绑定手机号信息
    public static boolean hasBindPhoneNum(Context context) {
        // The remote path returns false when the binder call throws, which callers can't tell
        // apart from a real "not bound".
        if (mIService != null) {
            Log.i("GameService", "start hasBindPhoneNum");
            try {
                return mIService.hasBindPhoneNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "hasBindPhoneNum  native");
            return GameSdkFacade.hasBindPhoneNum();

        }
        return false;
    }

    //绑定手机号
    public static void bindPhoneNum(Context context) {
        if (mIService != null) {
            Log.i("GameService", "start bindPhoneNum");
            try {
                mIService.bindPhoneNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "bindPhoneNum  native");
            GameSdkFacade.bindPhoneNum(context);

        }

    }

    //切换账号
    public static void changeAccount() {
        // Uses the session context and accountChangeListener. That listener is null until
        // setSuspendWindowChangeAccountListener stores one.
        GameSdkFacade.changeAccount(SessionManager.InstanceHolder.instance.context, accountChangeListener);
    }

    //请求用户是否已经实名认证
    public static boolean queryLoginUserAuthenticateState(Context context, final IResponse<Integer> response) {
        // On the remote path the method returns true as soon as the request is sent, even if the
        // send throws. The answer arrives later on the stored activity's UI thread, so init must
        // have set activity. authState is parsed with Integer.parseInt, so "1" becomes 1, while
        // null or non-numeric text throws NumberFormatException inside the Runnable.
        if (mIService != null) {
            Log.i("GameService", "start queryLoginUserAuthenticateState");
            try {
                mIService.queryLoginUserAuthenticateState(new IGameCallback.Stub() {

                    @Override
                    public void onResult(int resultCode, String resultMsg, final String authState) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                response.onResponse(resultCode, resultMsg, Integer.parseInt(authState));
                            }
                        });
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            Log.i("GameService", "queryLoginUserAuthenticateState  native");
            return GameSdkFacade.queryAuthStatus(context, response);
        }
    }


//-----------------------------SDK接口-----------------------------------------------

    public static Activity activity;
    /**
     * Stored by init and returned by getInitCallback. The local branch of onServiceConnected hands
     * it to SdkBootstrap.initSdk.
     */
    public static IResponse<Void> initCallback;
    /**
     * Stored by login and loginLocal. serviceResponse calls it without a null check, so login must
     * come before the remote login finishes.
     */
    public static IResponse<Void> loginCallback;
    /**
     * Null until setSuspendWindowChangeAccountListener runs; changeAccount passes it as it stands.
     */
    public static IResponse<Void> accountChangeListener = null;
    /**
     * The last link of the remote start-up chain, run by CallbackActivity.login. It marks the
     * service connected, passes the result code and text to loginCallback with no data, then opens
     * the login window on the session context.
     */
    public static IResponse<Void> serviceResponse = new IResponse<Void>() {

        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {

            Log.i("Changer", "login " + "获取悬浮窗数据 ： iResponseGameService");
            isServiceConnected = true;
            BDGameSDK.getLoginCallback().onResponse(resultCode, resultDesc, null);
            SdkBootstrap.showLoginWindow(SessionManager.InstanceHolder.instance.context, null);
        }

    };

    /**
     * On connect it builds InitParams from gameSetting and AppUtils and calls the remote init.
     * That callback ignores the result it gets and always starts the client login with
     * serviceResponse, which makes the chain remote init, then client login, then serviceResponse,
     * then loginCallback.
     */
    public static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, IBinder service) {
            // 调用 Stub.asInterface 将IBinder 实例再次转为 IGameService
            // 在本地，以类型安全的方式使用服务进程中，定义的函数
            mIService = IGameService.Stub.asInterface(service);
            isConnected = true;
            Log.i("GameService", "GameService init start");
            if (mIService != null) {
                Log.i("GameService", "GameService init start");
                InitParams myParams = new InitParams();
                myParams.appId = BDGameSDK.getGameSetting().getAppID();
                myParams.appKey = BDGameSDK.getGameSetting().getAppKey();
                myParams.versionName = AppUtils.getVersionName();
                myParams.channelId = AppUtils.getChannelId();

                // Only Domain.RELEASE maps to the release domain; every other setting value is
                // sent as DEBUG.
                myParams.domain = BDGameSDK.getGameSetting().getDomain() == BDGameSDKSetting.Domain.RELEASE ? InitParams.DomainType.RELEASE : InitParams.DomainType.DEBUG;
                // PORTRAIT is sent as 0 and any other orientation as 1.
                myParams.setOrientation(BDGameSDK.getGameSetting().getOrientation() == BDGameSDKSetting.Orientation.PORTRAIT ? 0 : 1);
                try {
                    mIService.init(myParams, new IGameCallback.Stub() {
                        @Override
                        public void onResult(int resultCode, String resultText, String extraData) {
                            Log.i("GameService", "start client login");
                            CallbackActivity.login(BDGameSDK.getActivity(), "", getServiceResponse());
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // This branch is reached when asInterface yields null. It repeats the local steps
                // of init: the initialisation check, the session tag, the session context only if
                // it is still unset, then SdkBootstrap.initSdk.
                Log.i("GameService", "init client native");

                if (!BDGameSDK.isInitialized()) {
                    throw new RuntimeException("please call initApplication method in you Application frist");
                }
                SessionManager.InstanceHolder.instance.tag = BDGameSDK.getGameSetting().getAppKey();
                SessionManager sessionManager = SessionManager.InstanceHolder.instance;
                if (sessionManager.context == null) {
                    sessionManager.context = BDGameSDK.getActivity();
                }
                SdkBootstrap.initSdk(BDGameSDK.getActivity(), BDGameSDK.getGameSetting(), BDGameSDK.getInitCallback());
            }

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Clearing the binder sends all later calls to the local path; isConnected is left
            // unchanged.
            mIService = null;
        }
    };

    public static IResponse getServiceResponse() {
        return serviceResponse;
    }

    public static IResponse getInitCallback() {
        return initCallback;
    }

    public static BDGameSDKSetting getSetting() {
        return gameSetting;
    }

    /**
     * 在Activity的onCreate(Bundle) 方法中调用
     *
     * @param activity
     */
    public static void init(Activity activity, BDGameSDKSetting bdGameSDKSetting, IResponse<Void> listener) {
        // The activity, setting and listener are stored before the appInitialized check, so they
        // are already set even when it throws. The session context is only filled when it is still
        // null, which leaves in place the application context that initApplication stored.
        Context appContext = activity.getApplicationContext();
        PassportInitializer.registerCallbacks(appContext);

        Log.i("BDGameSDK", "Version: " + GameSdkFacade.getSdkVersion());
        BDGameSDK.activity = activity;
        BDGameSDK.gameSetting = bdGameSDKSetting;
        initCallback = listener;

        if (!appInitialized) {
            throw new RuntimeException("please call initApplication method in you Application first");
        }

        SessionManager.InstanceHolder.instance.tag = bdGameSDKSetting.getAppKey();
        SessionManager sessionManager = SessionManager.InstanceHolder.instance;
        if (sessionManager.context == null) {
            sessionManager.context = activity;
        }
        SdkBootstrap.initSdk(activity, bdGameSDKSetting, listener);
        ContextHolder.getInstance().init(activity.getApplicationContext());

        // A JSONException is swallowed, so the tag may go out with an extend object that lacks
        // CUID or AppId.
        JSONObject extend = new JSONObject();
        try {
            extend.put("CUID", DeviceId.getCUID(activity));
            extend.put("AppId", bdGameSDKSetting.getAppID());
        } catch (JSONException e) {
        }
        TagBase tagBase = TagBase.create(1);
        tagBase.extend = extend;
        TagManager.startTag(activity, tagBase);
        //如果没有初始化过,上传初始化打点
        if (!ConfigReader.getInstance(activity).getBoolean("InitBefore")) {
            // This tag is sent only while the stored InitBefore flag is false. The flag is written
            // right after, so later init calls skip it.
            TagManager.startTag(activity, TagBase.create(73));
            ConfigReader.getInstance(activity).putBoolean("InitBefore", true);//将初始化标志设置为true
        }

        try {
            // The identifier lookup is asynchronous; oaid is updated only when a non-null supplier
            // reports support, and any exception from setup is printed and ignored.
            MdidSdkHelper.InitSdk(appContext, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier != null && idSupplier.isSupported() == true) {
                        oaid = idSupplier.getOAID();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 必须在Application的oncreate中调用
     */
    public static void initApplication(Application application) {
        // Must run first. It stores the application context for SessionManager, sets up
        // PlatformSdk and SchemeWhitelist, and raises appInitialized before attachBaseContext
        // runs.
        SessionManager.InstanceHolder.instance.context = application.getApplicationContext();
        PlatformSdk.setApplication(application);
        SchemeWhitelist.getInstance();
        SchemeWhitelist.init(application);
        appInitialized = true;
        attachBaseContext(application);
    }

    /**
     * 登录
     */
    public static void login(IResponse<Void> listener) {
        // Relies on the static activity that init set. The listener is also kept as loginCallback
        // so that serviceResponse can reach it on the remote path.
        Analytics.getInstance(activity).onEvent("login");
        PassportInitializer.registerCallbacks(activity);
        loginCallback = listener;
        GameSdkFacade.login(activity, listener);
    }

    public static IResponse getLoginCallback() {
        return loginCallback;
    }

    public static void loginLocal(IResponse<Void> listener) {
        // Acts only in WEAK_LINE mode. In any other mode the listener is neither stored nor
        // called, and getSetting must already be non-null.
        if (BDGameSDK.getSetting().getMode() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            loginCallback = listener;
            GameSdkFacade.loginLocal(activity, listener);
        }
    }

    /**
     * The dialog is shown only once init has set the static activity, but it is built on the
     * activity argument. Its button runs destroy, finishes that activity, kills the process and
     * exits the VM.
     */
    public static void forceCloseDialog(final Activity activity) {
        try {
            if (BDGameSDK.activity != null) {
                AppForceCloseDialog dialog = new AppForceCloseDialog(activity);
                dialog.setButtonA(new View.OnClickListener() {
                    public void onClick(View v) {
                        BDGameSDK.destroy();
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public static boolean pay(final Activity activity, PayOrderInfo params, String signStr, IResponse<PayOrderInfo> listener) {
        // This overload always takes the local path, whether or not a service is bound.
        return GameSdkFacade.pay(activity, params, signStr, listener);
    }

    /**
     * The remote path copies six order fields into PayParams and passes null where the local path
     * passes signStr. It returns true even if the send throws, and the listener later gets the
     * code and text with null data on the UI thread.
     */
    public static boolean pay(final PayOrderInfo params, String signStr, final IResponse<PayOrderInfo> listener) {
        if (mIService != null) {
            Log.i("pay=============", "start client pay");
            final PayParams payParams = new PayParams();
            payParams.setCooperatorOrderSerial(params.getCooperatorOrderSerial());
            payParams.productName = params.getProductName();
            payParams.totalPriceCent = params.getTotalPriceCent();
            payParams.ratio = params.getRatio();
            payParams.extInfo = params.getExtInfo();
            payParams.cpUid = params.getCpUid();

            try {
                mIService.pay(payParams, null, new IGameCallback.Stub() {
                    @Override
                    public void onResult(final int resultCode, final String resultText, String extraData) {
                        Log.i("pay=============", "pay onResponse");
                        BDGameSDK.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResponse(resultCode, resultText, null);
                            }
                        });
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return GameSdkFacade.pay(SessionManager.InstanceHolder.instance.context, params, signStr, listener);
        }
    }

    /**
     * 登出
     */
    public static void logout() {
        // The remote path asks the service to log out; the local path hands the session context to
        // GameSdkFacade.attachContext.
        if (mIService != null) {
            Log.i("GameService", "start client logout");
            try {
                mIService.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            GameSdkFacade.attachContext(SessionManager.InstanceHolder.instance.context);
        }

    }

    /**
     * 设置SessionID失效时的监听器
     */
    public static void setSessionInvalidListener(IResponse<Void> listener) {
        Log.i("GameService", "setSessionInvalidListener client  native");
        // Each call wraps the listener in a new SessionInvalidListener and replaces the previous
        // one; destroy disables and clears it.
        SessionManager.InstanceHolder.instance.invalidListener = new SessionManager.SessionInvalidListener(listener);
    }

    public static boolean queryAntiAddiction(Activity context, IResponse<Long> listener) {
        // Returns whatever GameSdkFacade.queryOnlineTime reports; the activity argument plays no
        // part.
        return GameSdkFacade.queryOnlineTime(listener);
    }

    /**
     * @param listener 设置防沉迷监听
     */

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        GameSdkFacade.addOnlineTimeListener(listener);
        Log.d("BDGameSDKLog", "接入防沉迷逻辑");
    }

    public static boolean queryGameUpdateInfo(Activity activity) {
        Log.d("BDGameSDKLog", "游戏升级检测");
        // getInstance is called before the static checkUpdate, the same order initApplication uses
        // before init; the update dialog is driven by UpdateHelper.UpdateCallback.
        SchemeWhitelist.getInstance();

        return SchemeWhitelist.checkUpdate(activity, new UpdateHelper.UpdateCallback(activity));
    }

    public static boolean queryGameUpdateInfo(Context context, ICallback<GameUpdateModel> callback) {
        Log.d("BDGameSDKLog", "游戏升级检测");
        SchemeWhitelist.getInstance();

        return SchemeWhitelist.checkUpdate(context, callback);
    }

    //请求AccessToken
    public static String getLoginAccessToken() {
        // When the remote call throws, the literal "AccessToken error" comes back instead of null,
        // so callers must compare against it. The local path returns the session id.
        if (mIService != null) {
            Log.i("GameService", "start client getLoginAccessToken");
            try {
                return mIService.getLoginAccessToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return "AccessToken error";
        } else {
            return GameSdkFacade.getSessionId();
        }

    }

    public static void isInstallGameHelp(Context context, IResponse<Void> listener) {
        // The helper app is the package that CallbackActivity hands the remote jobs to.
        boolean installed = WxPayManager.getVersionCode(context, WxPayManager.PLUGIN_PACKAGE) != 0;
        // Reports synchronously: a version code of 0 means not installed and gives -1, any other
        // code gives 0.
        listener.onResponse(installed ? 0 : -1, null, null);
    }

    //请求Uid
    public static String getLoginUid() {

        // When the remote call throws, the literal "loginUid error" comes back instead of null;
        // the local path asks GameSdkFacade.
        if (mIService != null) {
            Log.i("GameService", "start client getLoginUid");
            try {
                return mIService.getLoginUid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return "loginUid error";
        } else {
            return GameSdkFacade.getLoginUid();

        }

    }

    //获取登录用户信息
    public static BDPlatformUser getLoginUser(Context context) {
        // Returns null when the service reports no user or the call fails with a RemoteException.
        if (mIService != null) {
            // Copies each field from RemoteUser, turning a null bduss into "". userType codes 1, 2
            // and 3 map to the first three named types in order, and any other code, for example 0
            // or 7, becomes Unknown.
            BDPlatformUser user = new BDPlatformUser();
            try {
                RemoteUser remoteUser = mIService.getLoginUser();
                if (remoteUser == null) {
                    return null;
                }
                user.setBaiduAccountName(remoteUser.accountName);
                user.setBaiduBDUSS(remoteUser.bduss == null ? "" : remoteUser.bduss);
                user.setBaiduOAuthAccessToken(remoteUser.oauthAccessToken);
                user.setBaiduOAuthUid(remoteUser.oauthUid);
                user.setDisplayName(remoteUser.displayName);
                user.setGuest(remoteUser.guest);
                user.setThirdPartyUser(remoteUser.thirdPartyUser);
                user.setUid(remoteUser.uid);
                BDPlatformUser.UserType userType;
                switch (remoteUser.userType) {
                    case 1:
                        userType = BDPlatformUser.UserType.Baidu;
                        break;
                    case 2:
                        userType = BDPlatformUser.UserType.Duoku;
                        break;
                    case 3:
                        userType = BDPlatformUser.UserType._91;
                        break;
                    default:
                        userType = BDPlatformUser.UserType.Unknown;
                        break;
                }
                user.setUserType(userType);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
            return user;
        } else {
            return GameSdkFacade.getCurrentUser(context);
        }
    }

    // 是否已调用initApplication
    public static boolean isInitialized() {
        return appInitialized;
    }

    //查询用户是否已处于登录状态
    public static boolean isLogined() {
        // Returns false when the remote call throws; the local path returns
        // GameSdkFacade.isInitialized().
        if (mIService != null) {
            Log.i("GameService", "start client isLogined");
            try {
                return mIService.isLogined();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return GameSdkFacade.isInitialized();
        }
    }

    //获取登录渠道
    public static String getChannel(Context context) {
        Log.i("GameService", "getChannel  native");
        return GameSdkFacade.getChannel(context);
    }

    //游戏退出
    public static void gameExit(Activity activity, OnGameExitListener listener) {
        // The exit dialog and the listener callbacks are handled entirely by GameExitHelper.
        GameExitHelper.showExitDialog(activity, listener);
    }

    /**
     * @param placeIdType 根据广告位名称获取对应广告id
     */

    public static String getMobAdPlaceId(AdPlaceIdType placeIdType) {

        return GameSdkFacade.getAdPlaceId(placeIdType);
    }

    //是否支持广告
    public static boolean isSupportMobAd() {
        return GameSdkFacade.isAdSdkAvailable();
    }

    public static void reportUserData(String xml) {
        PlatformSdk.sendRequest(xml);
    }

    public static void onResume(Activity activity) {
        // A resume only triggers preloading of the account module.
        GameSdkFacade.preloadAccountModule();
    }

    public static void onPause(Activity activity) {
        // A pause only triggers preloading of the payment module.
        GameSdkFacade.preloadPaymentModule();
    }

    @SuppressLint("NewApi")
    public static void onTag(String tag, Map<String, String> clickValue) {
        // The remote path flattens the map into a JSON array of key/value objects, so
        // {"level":"3"} becomes [{"key":"level","value":"3"}] in keySet order. Any exception,
        // including a JSONException or a RemoteException, is printed and dropped. The local path
        // passes the map as it is.
        if (mIService != null) {
            Log.i("GameService", "start onTag");
            try {

                JSONArray array = new JSONArray();
                Set<String> set = clickValue.keySet();
                JSONObject entry;
                for (String key : set) {
                    entry = new JSONObject();
                    entry.put("key", key);
                    entry.put("value", clickValue.get(key));
                    array.put(entry);
                }

                Log.i("GameService", "onTag json:" + array.toString());
                mIService.onTag(tag, array.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("GameService", "onTag  native");
            GameSdkFacade.logEvent(SessionManager.InstanceHolder.instance.context, tag, clickValue);

        }

    }

    //获取悬浮框数据
    public static void showFloatView(Activity activity, int showType, String url, String publicParams) {
        // The listener given here is empty, so whatever result CallbackActivity reports is
        // discarded.
        CallbackActivity.showFloatView(activity, showType, url, publicParams, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
            }
        });
    }

    public static void setHorizontalLogin(boolean horizontal) {
        horizontalLogin = horizontal;
    }


    //查询订单状态接口,cp 主动调用接口查询订单状态
    public static boolean queryPayOrderStatus(String orderNumber, IResponse<PaymentRecord> listener) {

        // Always local, and it runs against the session context rather than an Activity.
        return GameSdkFacade.queryPayOrderStatus(SessionManager.InstanceHolder.instance.context, orderNumber, listener);
    }


    // 设置悬浮窗切换账号监听
    public static void setSuspendWindowChangeAccountListener(Activity activity, final IResponse<Void> listener) {
        // Stores the listener for changeAccount, registers it as PlatformSdk's suspend callback
        // (which destroy removes) and with GameSdkFacade's activity callbacks.
        accountChangeListener = listener;
        PlatformSdk.registerSuspendCallback(new SdkBootstrap.OPSdkCallback(activity, listener));
        GameSdkFacade.registerActivityCallback(activity, listener);
    }

}
