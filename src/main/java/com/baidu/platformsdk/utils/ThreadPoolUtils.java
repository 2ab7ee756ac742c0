package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors: a shared pool for file work, and new single-thread executors for callers
 * that shut theirs down.
 */
public final class ThreadPoolUtils {

    private static ExecutorService executor;

    private ThreadPoolUtils() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
