/*
 * A MainThreadTask whose end and cleanup steps configure the account library. Both steps go
 * through registerCallbacks, which installs a global callback and then initializes
 * SapiAccountManager from the passport config held by ProtocolContext. onStart and onError are
 * left to subclasses, and cancellation does nothing.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;

import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.passport.PassportConfig;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GlobalCallback;

public abstract class PassportInitializer extends MainThreadTask {

    public PassportInitializer(Context context) {
        super(context);
    }

    @Override
    public abstract void onStart(Context context);

    @Override
    public abstract void onError(Context context, int code, String message);

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onEnd(Context context) {
        registerCallbacks(context);
    }

    @Override
    public final void onCleanup(Context context) {
        PassportInitializer.registerCallbacks(context);
    }

    /**
     * Each call replaces any earlier global callback and then initializes at once. The callback
     * runs init again, without re-registering, whenever the library reports that it needs
     * initializing.
     */
    public static void registerCallbacks(final Context context) {
        SapiAccountManager.setGlobalCallback(new GlobalCallback() {
            @Override
            public final void onLoginStatusChange() {
            }

            @Override
            public final void onLogoutSuccess(SapiAccount account) {
                super.onLogoutSuccess(account);
            }

            @Override
            public final void onNeedInitPassSdk() {
                PassportInitializer.init(context);
            }
        });
        init(context);
    }

    public static void init(Context context) {
        PassportConfig config = ProtocolContext.getInstance().getPassportConfig();
        // Without a config from ProtocolContext the library is still initialized, using a fallback
        // with fixed values and the "gamesdk" product line.
        if (config == null) {
            Logger.debug("BaiduPlatformSDK", "baidu passport init failed");
            config = new PassportConfig();
            config.appId = "YOUR_PASSPORT_APP_ID";
            config.appKey = "YOUR_PASSPORT_APP_KEY";
            config.tpl = "gamesdk";
        }

        Logger.debug("BaiduPlatformSDK", "baidu passport init");
        // Only the product-line info comes from config. The remaining keys, IDs and flags are
        // fixed in this call.
        SapiConfiguration configuration = (new SapiConfiguration.Builder(context)).setProductLineInfo(config.tpl, config.appId, config.appKey).sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET_KEY", 1).oneKeyLoginConfig("YOUR_ONE_KEY_LOGIN_APP_ID", "YOUR_ONE_KEY_LOGIN_APP_SECRET").wxAppID("YOUR_WX_APP_ID").qqAppID("YOUR_QQ_APP_ID").debug(true).setSupportFaceLogin(false).build();
        SapiAccountManager.getInstance().init(configuration);
    }
}
