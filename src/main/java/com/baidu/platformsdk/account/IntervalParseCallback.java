/*
 * Turns a text value in minutes into milliseconds for the wrapped ICallback<Long>; e.g. "10"
 * becomes 10 * 60 * 1000 = 600000. Empty or non-numeric text yields status -2 with null, and the
 * incoming status is not consulted.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

public final class IntervalParseCallback implements ICallback<String> {
    private final ICallback<Long> callback;
    private final ConfigCache cache;

    public IntervalParseCallback(ConfigCache cache, ICallback<Long> callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onCallback(int status, String result, String data) {
        // With no wrapped callback the result is dropped.
        if (callback != null) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    // Negative numbers parse and pass through; parse errors fall to the -2 branch
                    // below.
                    long interval = Long.parseLong(data) * 60 * 1000;
                    callback.onCallback(0,
                            "",
                            interval);
                    return;
                }
            } catch (Exception ignored) {
            }
            callback.onCallback(
                    -2,
                    "AnnounceTimeInterval: format error",
                    null);
        }
    }
}
