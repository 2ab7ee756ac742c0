/*
 * Runnable that TagManager posts to the main thread so that stopNow runs there, discarding pending
 * tags.
 */
package com.baidu.platformsdk.message;

final class StopTask implements Runnable {
    private final TagManager manager;
    StopTask(TagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        toStopNow(manager);
    }

    private static void toStopNow(TagManager manager) {
        manager.stopNow();
    }
}
