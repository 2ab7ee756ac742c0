package com.baidu.platformsdk;

/**
 * A callback that can be cancelled: once {@link #cancelled} is set (a screen closing cancels its
 * pending requests), results that still arrive are dropped.
 */
public final class CallbackTask<T> implements ICallback<T> {

    public volatile boolean cancelled;

    private final ICallback<T> callback;

    private CallbackTask(ICallback<T> callback) {
        this.callback = callback;
    }

    public static <T> CallbackTask<T> create(ICallback<T> callback) {
        return new CallbackTask<T>(callback);
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, T resultData) {
        if (cancelled || callback == null) {
            return;
        }
        callback.onCallback(resultCode, resultDesc, resultData);
    }
}
