/*
 * When run, calls the task's onEnd with its application context, printing and swallowing any
 * exception instead of rethrowing it.
 */
package com.baidu.platformsdk.dispatch;

public final class EndRunnable implements Runnable {
    public final MainThreadTask task;

    public EndRunnable(MainThreadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.onEnd(task.appContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
