/*
 * Holds process-wide SDK state and service endpoints as static fields, and the static initializer
 * fills in the defaults. reset clears the session fields and restores the two call URLs, while
 * appKey, debugEnabled, locale and the password, security and reset-pay-password URLs keep their
 * current values.
 */
package com.baidu.platformsdk.config;

import com.baidu.platformsdk.mode.SdkMode;

import java.util.Locale;

// Global client configuration and service URLs
public final class ClientConfig {
    public static int sdkMode;
    public static int screenMode;
    public static boolean debugEnabled;
    public static String accessToken;
    public static String userName;
    public static String userId;
    public static final Locale locale;

    /**
     * These two URLs are volatile, so a replacement made through setGameCallUrl or the reset
     * methods is visible to other threads. The request classes read gameCallUrl both when they are
     * built and when they choose their channel.
     */
    public static volatile String gameCallUrl;
    public static volatile String cashCallUrl;
    public static String resetPayPwdUrl;
    public static String passwordUrl;
    public static String securityUrl;
    public static String appKey;
    public static String userActionUrl;
	
    static {
        sdkMode = SdkMode.defaultMode;
        locale = Locale.US;

        ClientConfig.appKey = "YOUR_APP_KEY";
        ClientConfig.userActionUrl = "https://mg.gameservice.example/member-union/useraction/call";
        ClientConfig.gameCallUrl = "https://mg.gameservice.example/member-union/game/call";
        ClientConfig.cashCallUrl = "https://mg.gameservice.example/member-cash/game/call";
        ClientConfig.passwordUrl = "http://wappass.passport.example/wp/wappassword?adapter=3&skin=";
        ClientConfig.securityUrl = "http://wappass.passport.example/wp/security?adapter=3&skin=";
        ClientConfig.resetPayPwdUrl = "https://mpay.payservice.example/storemobile/SDKV3/PayPwd/reSet.shtml?AccessToken=";
    }

    /**
     * Returns the mode fields to their defaults and drops the logged-in user's token, name and id.
     * Both call URLs go back to their starting endpoints through resetUrls.
     */
    public static void reset() {
        sdkMode = SdkMode.defaultMode;
        screenMode = 0;
        accessToken = null;
        userName = null;
        userId = null;
        resetUrls();
    }

    public static void setGameCallUrl(String gameCallUrl) {
        ClientConfig.gameCallUrl = gameCallUrl;
    }

    /**
     * These literals repeat the ones in the static initializer, so a reset lands on exactly the
     * starting endpoints; if one copy is edited, the other must be edited too.
     */
    public static void resetUrls() {
        ClientConfig.gameCallUrl = "https://mg.gameservice.example/member-union/game/call";
        ClientConfig.cashCallUrl = "https://mg.gameservice.example/member-cash/game/call";
    }

    /**
     * Restores only the cash endpoint and leaves any replaced gameCallUrl in place.
     */
    public static void resetCashCallUrl() {
        ClientConfig.cashCallUrl = "https://mg.gameservice.example/member-cash/game/call";
    }
}
