/*
 * Logs a guest in without contacting the server. It reuses the stored UserInfo or creates a random
 * guest, starts keep-alive with it, saves it and clears the session keys. It then clears any
 * cached guest request on a background executor.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.utils.Analytics;

import java.util.UUID;

public final class GuestLoginHelper {
    public static void loginAsGuest(Context context) {
        UserInfo user = UserInfo.load(context);
        // A stored user of any kind is reused unchanged. Only when none exists is a guest built
        // and the nativeGuest flag set.
        if (user == null) {
            user = new UserInfo();
            // A random UUID with its dashes removed gives 32 hex characters, used as both uuid and
            // userId. shortId is the first 8, for example 3f2a9c1e from 3f2a9c1e7b... .
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            user.uuid = uuid;
            user.userId = uuid;
            user.shortId = uuid.substring(0, 8);
            user.name = "";
            user.guest = true;
            AuthInfo authInfo = new AuthInfo();
            authInfo.loginType = 0;
            authInfo.accountType = "0";
            authInfo.uid = "0";

            user.authInfo = authInfo;
            ConfigReader.getInstance(context).put("nativeGuest", true);
        }

        // Keep-alive starts with the user before it is saved, and the session keys are set to null
        // afterwards.
        ProtocolContext.getInstance().startKeepAlive(context, user);
        user.save(context);
        ProtocolContext.getInstance().setSessionKeys(null);

        syncGuest(context);
        Analytics.getInstance(context).onEvent("guest_set_offline");
    }

    public static void syncGuest(final Context context) {
        // Only the submission is guarded here; the cache check and clear run later on
        // RequestManager's executor thread.
        try {
            RequestManager.getRequestExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    boolean hasCache = RequestManager.hasCache(context, RequestManager.GUEST_CACHE_KEY);
                    if (hasCache)
                        RequestManager.clearCache(context, RequestManager.GUEST_CACHE_KEY);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
