/*
 * Holds an error code and message for a task and, when run, passes them to the task's onError with
 * its application context; exceptions are printed and swallowed.
 */
package com.baidu.platformsdk.dispatch;

public final class ErrorRunnable implements Runnable {
    public final MainThreadTask task;
    public final int code;
    public final String message;

    public ErrorRunnable(MainThreadTask task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            task.onError(task.appContext, code, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
