/*
 * Runnable that TagManager posts to the main thread so that resumeAndRecord runs there and queues
 * tag 1.
 */
package com.baidu.platformsdk.message;

final class FlushTask implements Runnable {
    private final TagManager manager;
    FlushTask(TagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        toStartUpload(manager);
    }

    private static void toStartUpload(TagManager manager) {
        manager.resumeAndRecord();
    }
}
