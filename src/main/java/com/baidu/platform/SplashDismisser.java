package com.baidu.platform;

import android.graphics.Bitmap;

import com.baidu.platform.message.CommonParams;
import com.baidu.platform.message.MessageFactory;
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
        while (session.splashRunning) {
            try {
                Thread.sleep(100L);
                if (session.splashView != null && AppUtils.isForeground(session.context)) {
                    SplashView splashView = session.splashView;
                    splashView.removeAllViews();
                    Bitmap bitmap = splashView.bitmap;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    session.splashView = null;
                    try {
                        session.splashDialog.cancel();
                    } catch (Exception unused) {
                    }
                    System.gc();
                    CommonParams.getInstance();
                    EventBus.dispatchInitResult(MessageFactory.createInitResult(messageType));
                    session.splashRunning = false;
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
