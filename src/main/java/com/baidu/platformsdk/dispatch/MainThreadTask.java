/*
 * Base for tasks whose lifecycle hooks run on the main thread through a Handler built on the main
 * Looper. dispatchStart and dispatchCleanup each post a runnable and return at once, so the hook
 * runs later, in posting order.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base task whose lifecycle callbacks are posted to the main thread.
 */
public abstract class MainThreadTask implements Cancellable {
    public Context appContext;

    public Handler mainHandler;

    public MainThreadTask(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        // Keeps the application context rather than the caller's own context, so a long-lived task
        // does not hold an Activity; a null context throws NullPointerException here.
        appContext = context.getApplicationContext();
    }

    public abstract void onStart(Context context);
    public abstract void onError(Context context, int errCode, String errMsg);
    public abstract void onEnd(Context context);
    public void onCleanup(Context context) {}
    public void onCancel() {
        cancel();
    }

    @Override
    public void cancel() {}

    public final void dispatchStart() {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    onStart(appContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public final void dispatchCleanup() {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    onCleanup(appContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
