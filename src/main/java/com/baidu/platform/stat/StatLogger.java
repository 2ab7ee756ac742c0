package com.baidu.platform.stat;

import android.content.Context;

import com.baidu.platform.SdkSession;
import com.baidu.platformsdk.utils.Analytics;

/**
 * The platform's statistics events; each one is counted by Analytics.
 */
public final class StatLogger {

    private static final StatLogger INSTANCE = new StatLogger();

    private StatLogger() {
    }

    public static StatLogger getInstance() {
        return INSTANCE;
    }

    /** Logs the event against the session's context; nothing is logged before the SDK has one. */
    public static void logEvent(String event) {
        SdkSession session = SdkSession.getInstance();
        Context context = session.context != null ? session.context : session.application;
        if (context != null) {
            logEvent(context, event);
        }
    }

    public static void logEvent(Context context, String event) {
        Analytics.getInstance(context).onEvent(event);
    }

    public static void onEvent(Context context, String event) {
        logEvent(context, event);
    }
}
