package com.baidu.platformsdk.utils;

import android.util.Log;

/**
 * SDK log output. The two-argument forms write a tagged message. The no-argument forms are
 * called where the message was left out; they write the place they were called from.
 */
public final class Logger {

    private static final String TAG = "BaiduPlatformSDK";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log() {
        Log.i(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void traceEvent() {
        Log.v(TAG, caller());
    }

    public static void dump() {
        Log.d(TAG, caller());
    }

    public static void flush() {
        Log.d(TAG, caller());
    }

    // The first stack frame outside this class, as "Class.method:line".
    private static String caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!Logger.class.getName().equals(element.getClassName())) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
