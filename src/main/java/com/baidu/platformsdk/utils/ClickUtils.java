package com.baidu.platformsdk.utils;

import android.os.SystemClock;

/**
 * Rejects repeated taps: a click counts only when at least 500 ms have passed since the last
 * click that counted.
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtils() {
    }

    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isValidClick();
    }
}
