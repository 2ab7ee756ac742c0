package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps a callback so that its result is delivered on the main thread. Results produced on a
 * worker thread are posted to the main looper; results produced on the main thread are delivered
 * at once. A null callback is allowed: the result is then dropped.
 */
public final class CallbackHelper<T> implements ICallback<T> {

    private static Handler mainHandler;

    private final ICallback<T> callback;

    private CallbackHelper(ICallback<T> callback) {
        this.callback = callback;
    }

    public static <T> CallbackHelper<T> wrap(ICallback<T> callback) {
        if (callback instanceof CallbackHelper) {
            return (CallbackHelper<T>) callback;
        }
        return new CallbackHelper<T>(callback);
    }

    @Override
    public void onCallback(final int resultCode, final String resultDesc, final T resultData) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onCallback(resultCode, resultDesc, resultData);
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(resultCode, resultDesc, resultData);
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
