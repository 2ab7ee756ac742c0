/*
 * Estimates server time by anchoring a server timestamp to the monotonic elapsed-realtime clock at
 * sync time, and uses the device clock until a sync has happened.
 */
package com.baidu.platformsdk.config;

import android.os.SystemClock;

public final class ServerTime {

    public static long elapsedBase;
    public static long wallClockBase;
    public static long serverTime;

    public static synchronized long getServerTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }

        // After a sync at 1,000,000 with elapsed time 5,000, a read at elapsed 8,000 gives
        // 1,003,000.
        return SystemClock.elapsedRealtime() - elapsedBase
                + serverTime;
    }

    public static synchronized void syncServerTime(long time) {
        serverTime = time;
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    /**
     * Before any sync, the argument is ignored and the current device time is returned.
     */
    public static synchronized long toServerTime(long elapsedTime) {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }
        return elapsedTime - elapsedBase + serverTime;
    }
}
