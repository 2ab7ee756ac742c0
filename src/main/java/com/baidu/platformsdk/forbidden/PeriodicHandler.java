/*
 * A Handler that calls onTick on a target at a fixed interval until stopped, holding the target
 * only weakly. start posts the first message carrying count as the starting tick. Each handled
 * message ticks and then reposts a copy with the tick one higher. stop removes pending messages
 * and calls onFinish.
 */
package com.baidu.platformsdk.forbidden;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class PeriodicHandler<T> extends Handler {
    public boolean running;
    public WeakReference<T> ref;
    public long interval = 1000L;
    public int count = 0;

    public abstract void onTick(T target, int tick);

    public abstract void onFinish(T target);

    public PeriodicHandler(T target) {
        this.ref = new WeakReference<>(target);
    }

    public final void start() {
        T target = this.ref.get();
        if (target != null) {
            this.running = true;
            Message message = this.obtainMessage();
            message.what = 0;
            message.arg1 = this.count;
            this.sendMessageDelayed(message, this.interval);
        }
    }

    public final void stop() {
        this.running = false;
        this.removeMessages(0);
        T target = this.ref.get();
        if (target != null) {
            this.onFinish(target);
        }
    }

    @Override
    public void handleMessage(Message message) {
        T target = this.ref.get();
        // If the target has been collected, the chain ends silently without onFinish. With count 0
        // and the default 1000 ms, ticks 0, 1, 2 arrive about a second apart.
        if (target != null && this.running) {
            this.onTick(target, message.arg1);
            message.arg1 = message.arg1 + 1;
            Message next = this.obtainMessage();
            next.copyFrom(message);
            this.sendMessageDelayed(next, this.interval);
        }
    }
}
