/*
 * Starts the platform SDK and the post-login suspend window through PlatformSdk, turning its JSON
 * string messages into IResponse result codes. initSdk builds an SdkConfig from the settings and
 * passes an InitCallback. When init_state is 1, that callback installs a listener on
 * SchemeWhitelist and calls GameSdkFacade.init, and the listener then sets up SessionManager's
 * CallbackDispatcher and reports success or failure. showLoginWindow and showSuspendWindow both go
 * through registerSuspendWindow, which asks PlatformSdk to refresh the login user. A
 * SuspendWindowResponder may retry that refresh once before it reports -10 and logs out.
 */
package com.baidu.gamesdk.login;

import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.SdkConfig;
import com.baidu.platform.SdkListener;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;

import org.json.JSONObject;

public final class SdkBootstrap {

    /**
     * A new responder is made on each call, so each registration gets its own failure count. The
     * response may be null.
     */
    public static void registerSuspendWindow(Context context, IResponse<Void> response) {
        SdkListener listener = SuspendWindowResponder.create(context, response);

        PlatformSdk.refreshLoginUser(listener);
    }

    public static SdkConfig buildConfig(BDGameSDKSetting settings) {
        SdkConfig config = new SdkConfig();

        // Any mode other than ONLINE maps to SINGLE.
        config.mode = BDGameSDKSetting.SDKMode.ONLINE == settings.getMode()
                ? SdkConfig.Mode.ONLINE
                : SdkConfig.Mode.SINGLE;
        // The app id is converted with String.valueOf, so for example 12345 becomes "12345".
        config.appId = String.valueOf(settings.getAppID());
        config.appKey = settings.getAppKey();
        config.enableAds = settings.isEnableAds();

        BDGameSDKSetting.Orientation orientation = settings.getOrientation();

        // Only PORTRAIT gives portrait; every other orientation falls to landscape. The
        // orientation must not be null, since a switch on a null enum throws NullPointerException.
        switch (orientation) {
            case PORTRAIT:
                config.orientation = SdkConfig.ORIENTATION_PORTRAIT;
                break;
            default:
                config.orientation = SdkConfig.ORIENTATION_LANDSCAPE;
                break;
        }

        return config;
    }

    public static void showSuspendWindow(Context context) {

        // In synchronous mode the silent handler has no callback and does not call attachContext
        // on failure. Otherwise the response is null, so the responder never retries: its first
        // failure reports nothing and goes straight to logoutAfterSuspendWindowFailure.
        // prepareExit is then called at once, without waiting for the refresh.
        if (GameSdkFacade.isSuspendWindowSynchronous()) {
            SdkBootstrap.registerSuspendWindow(context, LoginResponseHandler.createSilent(context));
        } else {
            SdkBootstrap.registerSuspendWindow(context, null);

            GameSdkFacade.prepareExit();
        }
    }

    public static void initSdk(Context context, final BDGameSDKSetting setting, final IResponse<Void> response) {
        Log.i("Platform", "Version: " + PlatformSdk.getSdkVersion());

        // PlatformSdk.initSdk reports back asynchronously through this listener's onMessage.
        SdkListener listener = InitCallback.create(context, setting, response);

        SdkConfig sdkConfig = buildConfig(setting);

        PlatformSdk.initSdk(context, sdkConfig, listener);
    }

    public static void showLoginWindow(Context context, IResponse<Void> response) {
        // In synchronous mode the caller hears only after the refresh finishes, as code 0 or -21
        // through LoginResponseHandler. In asynchronous mode the caller is told code 0 at once,
        // whatever the refresh later returns.
        if (GameSdkFacade.isSuspendWindowSynchronous()) {
            Log.i("login", "synchronous load SuspendWindonw");
            SdkBootstrap.registerSuspendWindow(context, LoginResponseHandler.createWithCallback(context, response));
        } else {
            Log.i("login", "asynchronous load SuspendWindonw");
            SdkBootstrap.registerSuspendWindow(context, null);

            GameSdkFacade.prepareExit();

            if (null != response) {
                String message = StringResources.getLocalizedString(context, "bd_game_login_success");
                response.onResponse(0, message, null);
            }
        }
    }

    /**
     * One of the two PlatformCallbacks that CallbackDispatcher holds. While its state is on, it is
     * the session callback registered with PlatformSdk.
     */
    public static final class OPlatformCallback extends SdkListener implements PlatformCallback {
        public Context context;
        public SessionHandler listener;

        public OPlatformCallback(Context context, SessionHandler listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public final void onMessage(String message) {
            int code = 0;

            try {
                JSONObject json = new JSONObject(message);
                code = json.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();

                // A message that can't be parsed is dropped without telling the listener.
                return;
            }

            // Only state code 1004 with a listener set is forwarded. It passes itself, so the
            // dispatcher can leave it open while dismissing the others.
            if (1004 == code && null != this.listener) {
                this.listener.handle(this.context, this);
            }
        }

        @Override
        public final void dismiss() {
            PlatformSdk.dismissDialog();
        }

        @Override
        public final void onStateChanged(boolean state) {
            if (state) {
                PlatformSdk.setSessionCallback(this);
            } else {
                // A false state clears the registered session callback.
                PlatformSdk.setSessionCallback(null);
            }
        }

        @Override
        public final String getName() {
            return "OPlatform";
        }
    }

    public static final class SuspendWindowResponder extends SdkListener {
        /**
         * The count builds up over retries on the same instance, because a retry reuses this
         * object.
         */
        public int failCount = 0;
        public Context context;
        public IResponse<Void> response;

        public SuspendWindowResponder(Context context, IResponse<Void> response) {
            this.context = context;
            this.response = response;
        }

        public static SuspendWindowResponder create(Context context, IResponse<Void> response) {
            return new SuspendWindowResponder(context, response);
        }

        /**
         * With a response set, the first failure makes failCount 1 and calls refreshLoginUser
         * again with this listener. A second failure makes it 2, reports -10 and logs out. With no
         * response set, the first failure already logs out.
         */
        private void handleFailure(String message) {
            ++this.failCount;

            Log.i("BDGameSDK", "ShowSuspendWindonw Fail " + this.failCount);

            // Retries once, while a response is set and only this failure has been counted
            boolean shouldRetry = null != this.response && this.failCount <= 1;

            if (!shouldRetry) {
                if (null != this.response) {
                    this.response.onResponse(-10, message, null);
                }

                // The logout runs whether or not a response was given.
                GameSdkFacade.logoutAfterSuspendWindowFailure(this.context);

                return;
            }

            PlatformSdk.refreshLoginUser(this);
        }

        @Override
        public final void onMessage(String message) {
            int code = 0;

            try {
                JSONObject json = new JSONObject(message);
                // Unlike the other listeners, a parse failure does not return here. code keeps its
                // initial 0 and is compared like any other value.
                code = json.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (MessageFactory.STATE_REFRESH_SUCCESS == code) {
                Log.i("BDGameSDK", "ShowSuspendWindonw Success");

                if (null != this.response) {
                    this.response.onResponse(0, null, null);
                }
            } else {
                // The localized failure text is looked up here and passed on, so the final -10
                // report carries it.
                String text = StringResources.getLocalizedString(this.context, "bd_game_login_suspend_window_fail");

                this.handleFailure(text);
            }
        }
    }

    public static final class OPSdkCallback extends SdkListener {
        public Context context;
        public IResponse<Void> response;

        public OPSdkCallback(Context context, IResponse<Void> response) {
            this.context = context;
            this.response = response;
        }

        @Override
        public final void onMessage(String message) {
            int code = 0;

            try {
                JSONObject json = new JSONObject(message);
                code = json.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }

            // Only state code 2005 starts an account change; any other code is only logged. An
            // unparsable message returns before this point.
            if (2005 == code) {
                GameSdkFacade.changeAccount(this.context, this.response);
            } else {
                Log.e("op sdk", "IOPSDKCallBack response code is : " + code);
            }
        }
    }

    /**
     * Implements the raw IResponse, so extraData arrives as Object. createSilent has no callback
     * and skips attachContext on failure, while createWithCallback has both.
     */
    public static final class LoginResponseHandler implements IResponse {
        public boolean logoutOnFailure = true;
        public IResponse<Void> callback;
        public Context context;

        public LoginResponseHandler(Context context, boolean logoutOnFailure, IResponse<Void> callback) {
            this.callback = callback;
            this.context = context;
            this.logoutOnFailure = logoutOnFailure;
        }

        public static IResponse<Void> createSilent(Context context) {
            return new LoginResponseHandler(context, false, null);
        }

        public static IResponse<Void> createWithCallback(Context context, IResponse<Void> response) {
            return new LoginResponseHandler(context, true, response);
        }

        @Override
        public final void onResponse(int resultCode, String resultDesc, Object extraData) {
            // On success it calls prepareExit, then reports 0 with the localized success text. On
            // failure it reports -21 and passes the platform's resultDesc through unchanged.
            if (0 == resultCode) {
                GameSdkFacade.prepareExit();

                if (null != this.callback) {
                    String desc = StringResources.getLocalizedString(context, "bd_game_login_success");
                    this.callback.onResponse(0, desc, null);
                }
            } else {
                if (this.logoutOnFailure) {
                    // Called only when the flag was set at construction.
                    GameSdkFacade.attachContext(context);
                }

                if (null != this.callback) {
                    this.callback.onResponse(-21, resultDesc, null);
                }
            }
        }
    }

    public static final class InitCallback extends SdkListener {
        public BDGameSDKSetting setting;
        public IResponse<Void> response;
        public Context context;

        public InitCallback(Context context, BDGameSDKSetting setting, IResponse<Void> response) {
            this.setting = setting;
            this.response = response;
            this.context = context;
        }

        public static InitCallback create(Context context, BDGameSDKSetting setting, IResponse<Void> response) {
            return new InitCallback(context, setting, response);
        }

        private void onInitSuccess() {
            // Replaces any earlier dispatcher on the singleton. notifyState(true) calls
            // onStateChanged(true) on both callbacks, so OPlatformCallback registers itself with
            // PlatformSdk.setSessionCallback.
            SessionManager manager = SessionManager.InstanceHolder.instance;

            manager.dispatcher = new SessionManager.CallbackDispatcher(manager);
            manager.dispatcher.notifyState(true);

            if (null != this.response) {
                String message = StringResources.getLocalizedString(this.context, "bd_game_init_success");
                this.response.onResponse(0, message, null);
            }
        }

        private void onInitFail() {
            if (null != this.response) {
                String message = StringResources.getLocalizedString(this.context, "bd_game_init_fail");
                // Init failure is reported as -10 with a localized message.
                this.response.onResponse(-10, message, null);
            }
        }

        @Override
        public final void onMessage(String message) {
            int state = 0;

            try {
                JSONObject json = new JSONObject(message);
                state = json.getInt("init_state");
            } catch (Exception e) {
                this.onInitFail();
                return;
            }

            // init_state must be exactly 1. A parse error or any other value, including a missing
            // key, fails init without calling GameSdkFacade.init.
            if (state != 1) {
                this.onInitFail();
                return;
            }

            // The result follows the init handshake that GameSdkFacade.init starts.
            SchemeWhitelist.getInstance().initListener = new ICallback<Void>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Void resultData) {
                    if (resultCode == 0) {
                        onInitSuccess();
                    } else {
                        onInitFail();
                    }
                }
            };
            GameSdkFacade.init(this.context, this.setting);
        }
    }
}
