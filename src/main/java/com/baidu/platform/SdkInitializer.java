package com.baidu.platform;

/**
 * Starts the platform's start-up task, and makes sure the session has a context before an SDK
 * screen is opened.
 */
public final class SdkInitializer {

    public void start(GuardedTask task) {
        task.runOnce();
    }

    /** A screen opened before initSdk (or after a null context) uses the application context. */
    public static void ensureInit() {
        SdkSession session = SdkSession.getInstance();
        if (session.context == null) {
            session.context = session.application;
        }
    }
}
