package com.baidu.platformsdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the SDK's named statistics events (one count per event name) and logs each one. The
 * callers reach it under several names: getInstance/of/with, onEvent/track/event/onTag.
 */
public final class Analytics {

    private static final String TAG = "BaiduPlatformSDK";
    private static Analytics instance;

    private final Context context;
    private final Map<String, Integer> counts = new HashMap<>();

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public static Analytics of(Context context) {
        return getInstance(context);
    }

    public static Analytics with(Context context) {
        return getInstance(context);
    }

    public void onEvent(String event) {
        onEvent(event, null);
    }

    /** Records one occurrence of {@code event}; {@code label} is logged with it. */
    public void onEvent(String event, String label) {
        if (event == null) {
            return;
        }
        int count;
        synchronized (counts) {
            Integer old = counts.get(event);
            count = old == null ? 1 : old + 1;
            counts.put(event, count);
        }
        Log.d(TAG, "event " + event + (label == null ? "" : " " + label) + " #" + count
                + " (" + context.getPackageName() + ")");
    }

    public void track(String event) {
        onEvent(event, null);
    }

    public void event(String event) {
        onEvent(event, null);
    }

    public void onTag(String tag) {
        onEvent(tag, null);
    }
}
