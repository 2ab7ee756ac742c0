package com.baidu.platform;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the platform's JSON messages to the listener registered for them, on the main thread:
 * the init result, the float window's messages (2005 change account) and the session messages
 * (1004 session failed).
 */
public final class EventBus {

    private static SdkListener initListener;
    private static SdkListener suspendListener;
    private static SdkListener sessionListener;
    private static Handler mainHandler;

    private EventBus() {
    }

    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void registerInitListener(SdkListener listener) {
        initListener = listener;
    }

    public static void dispatchInitResult(String message) {
        deliver(initListener, message);
    }

    public static void registerSuspendListener(SdkListener listener) {
        suspendListener = listener;
    }

    public static void post(String message) {
        deliver(suspendListener, message);
    }

    /** Sets (or with null clears) the listener of the session messages that {@link #send} delivers. */
    public static void setSessionListener(SdkListener listener) {
        sessionListener = listener;
    }

    public static void send(String message) {
        deliver(sessionListener, message);
    }

    private static void deliver(final SdkListener listener, final String message) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onMessage(message);
            return;
        }
        init();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(message);
            }
        });
    }
}
