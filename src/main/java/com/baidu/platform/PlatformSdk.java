/*
 * Static entry points of the platform layer, all working on one shared SdkSession. initSdk stores
 * context and config, shows a full-screen splash dialog and hands a StartupTask to the launcher's
 * initializer. It also persists app settings and starts push, diagnostics and optional ad loading;
 * SplashDismisser later closes the splash and reports the init result. checkGuestLogin creates the
 * float view and handles guest reminders, and refreshLoginUser stores the listener that
 * LoginCallback later uses. The remaining methods show the exit dialog, open the announcement
 * container, broadcast unread counts, post messages and resolve ad place ids.
 */
package com.baidu.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platform.container.ContainerLauncher;
import com.baidu.platform.container.ViewType;
import com.baidu.platform.h5.FloatView;
import com.baidu.platform.model.FloatConfig;
import com.baidu.platform.request.MessageRequest;
import com.baidu.platform.request.RefreshRequest;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.dialog.ConfirmClickListener;
import com.baidu.platform.ui.dialog.DialogCancelClickListener;
import com.baidu.platform.ui.dialog.DialogDismissClickListener;
import com.baidu.platform.ui.dialog.HotGameClickListener;
import com.baidu.platform.ui.dialog.LoginAdDialogManager;
import com.baidu.platform.ui.dialog.SdkStateHolder;
import com.baidu.platform.util.AppUtils;
import com.baidu.platform.util.ConfigReader;
import com.baidu.platform.util.DeviceIds;
import com.baidu.platform.util.DisplayConfig;
import com.baidu.platform.util.MessageUtils;
import com.baidu.platform.util.ResourceUtils;
import com.baidu.platform.view.FullscreenDialog;
import com.baidu.platform.view.SplashView;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.AdPlaceIdStore;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlatformSdk {
    /**
     * The instance SdkSession.getInstance returns, captured when this class is initialised; every
     * method below reads or writes it.
     */
    public static SdkSession session = SdkSession.getInstance();

    /**
     * Supplies the application that sendRequest and refreshLoginUser pass to their request
     * builders.
     */
    public static void setApplication(Application application) {
        session.application = application;
    }

    /**
     * Must run before the methods that read session.context or session.config. With a null context
     * or config it returns early and stores nothing; a toast appears only when the context is
     * present and the config is missing.
     */
    public static void initSdk(Context context, SdkConfig sdkConfig, SdkListener sdkListener) {
        SdkSession sdkSession = session;
        // The mere presence of logcontroller.json on external storage turns logging on, and this
        // check runs even when the arguments turn out invalid.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcontroller.json").exists()) {
            DisplayConfig.logEnabled = true;
        }
        if (context == null || sdkConfig == null) {
            if (context != null) {
                ToastUtil.show(context, context.getResources().getString(ResourceUtils.getStringId(context, "bd_init_error")));
            }
            return;
        } else {
            sdkSession.context = context;
            sdkSession.config = sdkConfig;
        }
        // The init listener is registered before the startup task starts, and that task leads to
        // SplashDismisser dispatching the init result.
        EventBus.registerInitListener(sdkListener);
        if (sdkSession.context != null) {
            sdkSession.splashView = new SplashView(sdkSession.context);
            sdkSession.splashDialog = new FullscreenDialog(sdkSession.context, ResourceUtils.getStyleId(sdkSession.context, "bd_fullscreen_dialog"));
            // Not cancelable, so Back cannot close the splash; SplashDismisser cancels it.
            sdkSession.splashDialog.setCancelable(false);
            sdkSession.splashDialog.setContentView(sdkSession.splashView);
            // show() can throw, for example when the context cannot host a window; the failure is
            // swallowed and startup continues without a visible splash.
            try {
                sdkSession.splashDialog.show();
            } catch (Exception unused) {
            }
        }
        // StartupTask measures elapsed time from this value to keep the splash up for at least
        // 3000 ms.
        sdkSession.startTime = System.currentTimeMillis();
        // The initializer decides when the task runs; the task then schedules the splash
        // dismissal.
        sdkSession.launcher.initializer.start(new StartupTask(sdkSession, context));
        ConfigReader.getInstance(sdkSession.context).put("mAppid", sdkSession.config.appId);
        ConfigReader.getInstance(sdkSession.context).put("mAppkey", sdkSession.config.appKey);
        ConfigReader configReader = ConfigReader.getInstance(sdkSession.context);
        // The mode's numeric value is stored, written through the raw preferences editor and
        // committed synchronously.
        int gameMode = sdkSession.config.mode.value;
        SharedPreferences.Editor editor = configReader.preferences.edit();
        editor.putInt("mGameMode", gameMode);
        editor.commit();
        ConfigReader.getInstance(sdkSession.context).put("enableAds", sdkSession.config.enableAds);
        // Any exception from push setup escapes to the outer handler below, so initSdk still
        // reaches the first-start check.
        try {
            PushManager.startWork(sdkSession.context, 0, sdkSession.config.appKey);
            PushManager.setDefaultNotificationBuilder(sdkSession.context, new BasicPushNotificationBuilder());
            Log.i("Push", "enable = " + PushManager.isPushEnabled(sdkSession.context));
            try {
                // Diagnostics run only when MessageUtils reports them enabled; any failure inside
                // is printed and does not stop the ad-loading step.
                if (MessageUtils.isEnabled()) {
                    if (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).exists()) {
                        try {
                            // An existing config_baidu.json is deleted and rewritten as an empty
                            // JSON object; write errors are only printed.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json");
                            if (file.exists()) {
                                file.delete();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json");
                            fileOutputStream.write("{}".getBytes());
                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    MessageUtils.put("", "");
                    MessageUtils.put("", "1.6.0.2");
                    MessageUtils.put("", "");
                    MessageUtils.put("", sdkSession.context.getPackageName());
                    MessageUtils.put("game_appid", ConfigReader.getInstance(sdkSession.context).getString("mAppid"));
                    MessageUtils.put("game_appkey", ConfigReader.getInstance(sdkSession.context).getString("mAppkey"));
                    MessageUtils.put("game_versionCode", sdkSession.context.getPackageManager().getPackageInfo(sdkSession.context.getPackageName(), 0).versionCode + "");
                    MessageUtils.put("game_versionName", sdkSession.context.getPackageManager().getPackageInfo(sdkSession.context.getPackageName(), 0).versionName);
                    MessageUtils.put("", MessageUtils.getRuntimeInfo());
                    // Records whether initSdk was called on the main thread, as the string true or
                    // false.
                    MessageUtils.put("", (Looper.myLooper() == Looper.getMainLooper()) + "");
                    MessageUtils.put("udid", DeviceIds.getUdid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ad loading is tried only when the SDK reports mobile-ad support; if the class cannot
            // be loaded or instantiated, the failure is logged and ignored.
            if (BDGameSDK.isSupportMobAd()) {
                try {
                    AdLoader adLoader = (AdLoader) Class.forName("").newInstance();
                    // Uses the static appContext, which checkGuestLogin sets, rather than the
                    // context passed to initSdk.
                    adLoader.setContext(SdkSession.appContext);
                    adLoader.init();
                } catch (Exception unused2) {
                    Log.i("OPlatform", "no mobad sdk");
                }
            }
        } catch (Exception unused3) {
            Log.i(" OPlatform", "");
        }
        // The first-start event is logged once per stored preferences: appFirstStart is then saved
        // as true, so later calls skip it.
        if (!ConfigReader.getInstance(sdkSession.context).getBoolean("appFirstStart")) {
            StatLogger.getInstance();
            StatLogger.logEvent("");
            ConfigReader.getInstance(sdkSession.context).put("appFirstStart", true);
        }
    }

    public static void registerSuspendCallback(SdkListener sdkListener) {
        // The diagnostics entry is written before the listener is handed to EventBus.
        MessageUtils.put("SuspendWindowCallBack悬浮窗回调方法", "true");
        EventBus.registerSuspendListener(sdkListener);
    }

    public static void setSessionCallback(SdkListener sdkListener) {
        EventBus.setSessionListener(sdkListener);
    }

    /**
     * The dialog is built and shown only when backDialogType is 0; for any other type no dialog
     * appears, but the stat event below is still logged. Every button listener shares the
     * LoginAdDialogManager singleton and this dialog.
     */
    public static void showExitDialog(Activity activity, OnGameExitListener exitListener) {
        final LoginAdDialogManager loginAdDialogManager;
        boolean isLogined = BDGameSDK.isLogined();
        if (DisplayConfig.backDialogType == 0) {
            loginAdDialogManager = LoginAdDialogManager.getInstance();
            Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "bd_dialog_style_new"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(ResourceUtils.getLayoutId(activity, "bd_dialog_back_default"));
            // Ids are resolved by name at runtime. The cancel and close views are used without
            // null checks, so the layout must contain them, while the confirm, hot-game and layout
            // views may be absent.
            final TextView cancelView = (TextView) dialog.findViewById(ResourceUtils.getId(activity, "bd_tv_cancel"));
            final TextView confirmView = (TextView) dialog.findViewById(ResourceUtils.getId(activity, ""));
            final TextView hotGameView = (TextView) dialog.findViewById(ResourceUtils.getId(activity, ""));
            final RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(ResourceUtils.getId(activity, ""));
            ImageView closeView = (ImageView) dialog.findViewById(ResourceUtils.getId(activity, "bd_iv_back_close"));
            // The close icon is offered only to logged-in users.
            if (isLogined) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
            if (relativeLayout != null) relativeLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new DialogDismissClickListener(loginAdDialogManager, dialog));
            if (hotGameView != null) hotGameView.setOnClickListener(new HotGameClickListener(loginAdDialogManager, dialog, activity));
            cancelView.setOnClickListener(new DialogCancelClickListener(loginAdDialogManager, dialog));
            if (confirmView != null) confirmView.setOnClickListener(new ConfirmClickListener(loginAdDialogManager, dialog, exitListener));
            // A finishing activity cannot host the dialog, so in that case it is built but never
            // shown.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
        StatLogger.getInstance();
        StatLogger.getInstance();
        StatLogger.logEvent(activity, "");
    }

    public static void dismissDialog() {
        LoginAdDialogManager.getInstance().closeAndBroadcast();
    }

    /**
     * Expects an Activity context, since the cast throws for any other Context. After the early
     * checks it always replaces the float view. Then, for a logged-in guest outside weak-line
     * mode, it either starts the guest-upgrade flow at once or reminds at most once per calendar
     * day.
     */
    public static void checkGuestLogin(Context context) {
        SdkSession sdkSession = session;
        // Stored before the null check, so a null argument also clears the static context.
        SdkSession.appContext = context;
        if (context == null) {
            Log.e("OPlatform", "context is null");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Toast.makeText(context, "activity is finishing", Toast.LENGTH_SHORT).show();
            return;
        }
        // A user who is not logged in is sent to the app's launch activity with CLEAR_TOP, but
        // execution continues and the float view is still created.
        if (!BDGameSDK.isLogined()) {
            Toast.makeText(context, "user unlogin", Toast.LENGTH_SHORT).show();
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName(context));
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntentForPackage);
        }
        // The old float view is released first, so only one exists at a time.
        sdkSession.releaseFloatView();
        SdkStateHolder.getInstance().enabled = true;
        sdkSession.floatView = new FloatView(context);
        // Guest handling is skipped when there are no settings or the mode is WEAK_LINE.
        if (BDGameSDK.getSetting() == null || BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            return;
        }
        BDPlatformUser loginUser = BDGameSDK.getLoginUser(SdkSession.getInstance().context);
        if (loginUser == null || !loginUser.isGuest()) {
            return;
        }
        // When showIsGuestforbidNote returns true, the upgrade flow starts immediately and the
        // stored date is left untouched.
        if (VisitorBindActivity.showIsGuestforbidNote(context)) {
            sdkSession.initPlatformCallback(context);
            return;
        }
        // The guest reminder is only repeated once the stored date differs from today
        String savedDate = ConfigReader.getInstance(context).getString("current_date");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's date is written before the comparison, so any later call on the same day finds
        // today stored and does nothing.
        ConfigReader.getInstance(context).put("current_date", today);
        // An empty saved date means the first check: no reminder starts, only today is saved. A
        // saved date equal to today also does nothing, and any other date starts the upgrade once.
        if (TextUtils.isEmpty(savedDate)) {
            ConfigReader.getInstance(context).put("current_date", today);
        } else if (TextUtils.isEmpty(savedDate) || today.equals(savedDate)) {
        } else {
            sdkSession.initPlatformCallback(context);
        }
    }

    /**
     * Opens the announcement view in the container using the session context; it depends on
     * FloatView.loginInfo, which LoginCallback sets.
     */
    public static void prepare() {
        SdkSession sdkSession = session;
        FloatConfig floatConfig = FloatView.loginInfo;
        // Without a notice URL the notice page has nothing to show.
        if (floatConfig == null || TextUtils.isEmpty(floatConfig.url)) {
            return;
        }
        ContainerLauncher launcher = sdkSession.launcher;
        launcher.prepare(sdkSession.context, new Intent(sdkSession.context, BDContainerActivity.class));
        launcher.showView(ViewType.VT_AnnounceView);
    }

    /**
     * Sends only after checkGuestLogin has set the static appContext, but broadcasts through
     * session.context, which initSdk sets. The enabled flag is raised before the broadcast.
     */
    public static void sendUnreadCount(int unreadCount) {
        SdkSession sdkSession = session;
        if (SdkSession.appContext != null) {
            SdkStateHolder.getInstance().enabled = true;
            Intent intent = new Intent("com.baidu.ACTION_MESSAGE_REFRESH");
            intent.putExtra("unreadCount", unreadCount);
            sdkSession.context.sendBroadcast(intent);
        }
    }

    /**
     * Posts a non-empty message with the current access token and drops the response through
     * NoopCallback. A null or empty message sends nothing, and any exception while building or
     * sending is printed and swallowed.
     */
    public static void sendRequest(String message) {
        SdkSession sdkSession = session;
        try {
            Application application = sdkSession.application;
            NoopCallback noopCallback = new NoopCallback(sdkSession);
            if (!TextUtils.isEmpty(message)) {
                MessageRequest request = MessageRequest.create(application, AccountSession.Holder.INSTANCE.getAccessToken(), message);
                RequestManager.getInstance().send(request, CallbackHelper.wrap(noopCallback));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows any exception from the release, so callers need no error handling.
     */
    public static void releaseFloatView() {
        try {
            session.releaseFloatView();
        } catch (Exception unused) {
        }
    }

    /**
     * The listener is stored first, even when no request is sent, because LoginCallback reads
     * session.listener when the response arrives. The request is sent only for a logged-in user
     * with the configured orientation, so initSdk must already have set config.
     */
    public static void refreshLoginUser(SdkListener sdkListener) {
        SdkSession sdkSession = session;
        sdkSession.listener = sdkListener;
        if (BDGameSDK.isLogined() && BDGameSDK.getLoginUser(sdkSession.context) != null) {
            int orientation = sdkSession.config.orientation;
            Log.i("Changer", "");
            LoginCallback loginCallback = new LoginCallback(sdkSession);
            RefreshRequest request = RefreshRequest.create(sdkSession.application, AccountSession.Holder.INSTANCE.getAccessToken(), orientation);
            RequestManager.getInstance().send(request, CallbackHelper.wrap(loginCallback));
        }
    }

    /**
     * Maps the ad type to a preference key and a default id, then looks up a stored id under that
     * key. Any other type falls to the default branch, which sets only the default id.
     */
    public static String getAdPlaceId(BDGameSDK.AdPlaceIdType adPlaceIdType) {
        String key = "";
        String defaultId;
        switch (adPlaceIdType) {
            case BANNER:
                key = "";
                defaultId = "";
                break;
            case INTERSTITIAL:
                key = "";
                defaultId = "";
                break;
            case REWARD:
                key = "";
                defaultId = "";
                break;
            default:
                defaultId = "";
                break;
        }
        ProtocolContext.getInstance();
        // A stored id takes precedence over the built-in default
        String placeId = AdPlaceIdStore.get(SdkSession.appContext, key);
        // A null or empty stored id falls back to the default for the type.
        return TextUtils.isEmpty(placeId) ? defaultId : placeId;
    }

    /**
     * The same version string that initSdk records in the diagnostics map.
     */
    public static String getSdkVersion() {
        return "1.6.0.2";
    }
}
