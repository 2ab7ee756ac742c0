/*
 * Runs a Callable on the shared task executor and reports its value to an optional callback. A
 * non-null result arrives with code 0 and "ok". A null result arrives with code 0x80000000 and no
 * message.
 */
package com.baidu.platformsdk.dispatch;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.config.RequestManager;

import java.util.concurrent.Callable;

public final class CallableTask<T> {
    public Callable<T> task;
    public ICallback<T> callback;

    public CallableTask(Callable<T> task, ICallback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public final void execute() {
        RequestManager.getTaskExecutor().submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    T result = CallableTask.this.task.call();
                    if (CallableTask.this.callback == null) {
                        return;
                    }

                    if (result == null) {
                        CallableTask.this.callback.onCallback(0x80000000, null, null);
                    } else {
                        CallableTask.this.callback.onCallback(0, "ok", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
