/*
 * Runs one request as a main-thread task. onStart creates a fresh RequestManager and sends the
 * stored request with the callback. cancel marks that manager as cancelled and drops it, and
 * onError reports a failure to the callback with null data. The manager exists only after onStart,
 * so cancelling before then has no effect.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.RequestManager;

public final class CallbackTask<T> extends MainThreadTask {
    public RequestManager requestManager;
    public BaseRequest<T> request;
    public ICallback<T> callback;

    public CallbackTask(Context context, BaseRequest<T> request, ICallback<T> callback) {
        super(context);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        if (requestManager != null) {
            requestManager.cancelled = true;
            requestManager = null;
        }
    }

    @Override
    public final void onStart(Context context) {
        requestManager = RequestManager.create();
        requestManager.send(request, callback);
    }

    @Override
    public final void onError(Context context, int code, String message) {
        if (callback != null) {
            callback.onCallback(code, message, null);
        }
    }

    @Override
    public final void onEnd(Context context) {}
}
