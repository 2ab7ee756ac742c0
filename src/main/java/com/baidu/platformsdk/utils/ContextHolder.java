package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Keeps the application context the SDK was started with.
 */
public final class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
