/*
 * Polls every 100 ms until the splash view is present and the app is in the foreground. It then
 * removes the splash views, recycles the bitmap, cancels the dialog and dispatches the init result
 * with message type 1. An exception during this also dispatches the result, so the init listener
 * is told even when teardown fails.
 */
package com.baidu.platform;

import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.platform.core.CommonParams;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.util.AppUtils;
import com.baidu.platform.view.SplashView;

public final class SplashDismisser implements Runnable {
    private final SdkSession session;
    private final int messageType;

    public SplashDismisser(SdkSession session) {
        this.session = session;
        this.messageType = 1;
    }

    @Override
    public final void run() {
        // Once splashRunning is false, a later run does nothing except the stat call, so the
        // result is dispatched only once per splash.
        if (session.splashRunning) {
            try {
                if (session.splashView != null && AppUtils.isForeground(session.context)) {
                    SplashView splashView = session.splashView;
                    splashView.removeAllViews();
                    Bitmap bitmap = splashView.bitmap;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Cleared before the dialog is cancelled, so the splash counts as gone even if
                    // cancel throws.
                    session.splashView = null;
                    try {
                        session.splashDialog.cancel();
                    } catch (Exception unused) {
                    }
                    System.gc();
                    CommonParams.getInstance();
                    EventBus.dispatchInitResult(MessageFactory.createInitResult(messageType));
                    session.splashRunning = false;
                } else {
                    // Reposts itself; new Handler() uses the current thread's looper, the same one
                    // that ran this task.
                    new Handler().postDelayed(this, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonParams.getInstance();
                EventBus.dispatchInitResult(MessageFactory.createInitResult(messageType));
                session.splashRunning = false;
            }
        }
        StatLogger.getInstance();
    }
}
