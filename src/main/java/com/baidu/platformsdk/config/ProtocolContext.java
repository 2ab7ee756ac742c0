/*
 * Holds the process-wide protocol state that requests share, reached through getInstance: session
 * id and key, user token, passport config, channel, app id and account session. Requests read the
 * session keys when they build and decode packets, and the login, logout and invalid-login
 * handlers update or clear them along with the account session. Access to session keys, user token
 * and passport config is synchronized on the instance. The account session is bound lazily by
 * resolvePlatformType, and most account methods use it without a null check, so that call must
 * come first.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.account.AccountRecord;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.passport.PassportConfig;
import com.baidu.platformsdk.pay.channel.PayChannelManager;
import com.baidu.platformsdk.utils.Logger;

public final class ProtocolContext {

    public String accessKey;
    public SessionKeys sessionKeys;
    public Codec codec = new Codec();
    public RsaKeyHolder rsaKeyHolder;
    public PassportConfig passportConfig;
    public String channel;
    public String extraInfo;
    public String userToken = "";
    public int platformType;
    public AccountSession accountSession;
    public long appId;

    public ProtocolContext() {
    }

    /**
     * Returns the single instance created when InstanceHolder is first loaded.
     */
    public static ProtocolContext getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Hands the preload work to PreloadTask's shared executor rather than running it on the
     * calling thread.
     */
    public static void startPreload(final Context context) {
        PreloadTask task = new PreloadTask();
        PreloadTask.executor.submit(new PreloadTask.LoadRunnable(task, context));
    }

    public static void onServerCommand(Context context, String jsonString) {
        new ErrorDescHelper().checkVersionAsync(context, jsonString);
    }

    public static void notifyPayChannel(Context context, String jsonString) {
        new PayChannelManager().scheduleCacheUpdate(context, jsonString);
    }


    public static Pair<Integer, String> lookupResult(Context context, int resultCode) {
        new ErrorDescHelper();
        return ErrorDescHelper.getErrorDesc(context, resultCode);
    }


    /**
     * Saves the auth info stamped with the server-adjusted time from ServerTime.
     */
    public final void connectWithTime(Context context, AuthInfo authInfo) {
        accountSession.saveAuthInfo(context, authInfo, ServerTime.getServerTime());
    }


    /**
     * Starts the keep-alive alarm only for a non-null user. The first login on the device also
     * uploads tag 74 once, guarded by the LoginBefore flag. The login user is set even when it is
     * null.
     */
    public final void startKeepAlive(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            new StringBuilder("start keep alive:").append(SystemClock.elapsedRealtime());
            Logger.trace();
            KeepAliveAlarm.start(context);

            if (!ConfigReader.getInstance(context).getBoolean("LoginBefore")) {
                TagManager.addTagAndUpload(context, TagBase.create(74));
                ConfigReader.getInstance(context).putBoolean("LoginBefore", true);
            }
        }
        accountSession.setLoginUser(context, userInfo);
    }

    public final synchronized void setPassportConfig(PassportConfig config) {
        this.passportConfig = config;
    }

    public final synchronized void setSessionKeys(SessionKeys key) {
        sessionKeys = key;
    }

    public final synchronized void setUserToken(String token) {
        this.userToken = token;
    }

    public final synchronized PassportConfig getPassportConfig() {
        return passportConfig;
    }

    /**
     * Cancels keep-alive and clears the session keys, so needsLogin becomes true, then disposes
     * the account session.
     */
    public final void onLoggedOut(Context context) {
        KeepAliveAlarm.cancelTick(context);

        setSessionKeys(null);
        disposeClient(context);
    }


    public final void updateLoginUser(Context context, UserInfo userInfo) {
        accountSession.updateLoginUser(context, userInfo);
    }


    /**
     * Falls back to the codec's default when the channel is null or empty.
     */
    public final String getChannel() {
        if (!TextUtils.isEmpty(channel))
            return channel;
        return codec.getDefaultChannel();
    }


    public final void disposeClient(Context context) {
        accountSession.dispose(context);
    }

    public final synchronized String getUserToken() {
        return userToken;
    }

    public final synchronized SessionKeys getSessionKeys() {
        return sessionKeys;
    }


    /**
     * True until session keys are set; onLoggedOut clears them again.
     */
    public final synchronized boolean needsLogin() {
        return sessionKeys == null;
    }


    public final AccountRecord fetchSession(Context context, AuthInfo authInfo) {
        return accountSession.getRecord(context, authInfo);
    }

    /**
     * Unlike the other account methods, this one null-checks accountSession, so it can run before
     * resolvePlatformType.
     */
    public final void onLoginInvalid(Context context) {
        Log.i("GameService", "ProtocolContext LoginStateInvalid");
        SchemeWhitelist.notifySessionInvalid(context);
        AccountSession accountSession = this.accountSession;
        if (accountSession != null) {
            accountSession.invalidateLogin(context);
        }
    }


    /**
     * Binds the shared AccountSession and initializes it on first use. The returned type comes
     * from the account session; the platformType field is only logged.
     */
    public final int resolvePlatformType() {
        if (accountSession == null) {
            accountSession = AccountSession.Holder.INSTANCE;
            accountSession.init();
        }

        Log.i("BDPlaform", "BDPlatformType: " + platformType + "_" + accountSession.getPlatformType());

        return accountSession.getPlatformType();
    }

    public static final class InstanceHolder {
        public static ProtocolContext instance = new ProtocolContext();
    }
}
