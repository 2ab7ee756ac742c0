/*
 * Runs the activity configuration preload: load builds a fresh ActivityConfigLoader on every call
 * and passes it the context. LoadRunnable binds a task and a context so the load can be handed to
 * an executor.
 */
package com.baidu.platformsdk.config;

import android.content.Context;

import com.baidu.platformsdk.pay.checkout.notice.activity.ActivityConfigLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preloading started after a successful init: queues the activity configuration load.
 */
public final class PreloadTask {
    /**
     * Single-threaded, so runnables submitted here run one at a time, in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void load(Context context) {
        new ActivityConfigLoader().preload(context);
    }

    public static final class LoadRunnable implements Runnable {
        public final PreloadTask task;
        public final Context context;

        public LoadRunnable(PreloadTask task, Context context) {
            this.task = task;
            this.context = context;
        }

        @Override
        public final void run() {
            task.load(context);
        }
    }
}
