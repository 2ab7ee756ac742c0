package com.baidu.platformsdk;

/**
 * Pairs the screen that shows a server dialog with the callback told how it ended:
 * {@link ErrorDialogActivity#CODE_CONTINUE} goes on with the request, any other code ends it.
 */
public final class ErrorDialogInvoker {
    public final ICallback callback;
    public final Class<?> activityClass;

    public ErrorDialogInvoker(ICallback callback, Class<?> activityClass) {
        this.callback = callback;
        this.activityClass = activityClass;
    }

    public void onResult(int code) {
        if (callback != null) {
            callback.onCallback(code, "", null);
        }
    }
}
