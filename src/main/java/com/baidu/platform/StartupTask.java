package com.baidu.platform;

import android.content.Context;
import android.os.Handler;

public final class StartupTask extends GuardedTask {
    private final Context context;
    private final SdkSession session;

    public StartupTask(SdkSession session, Context context) {
        this.session = session;
        this.context = context;
    }

    @Override
    public final void execute() {
        long j;
        SdkSession sdkSession = session;
        long startTime = sdkSession.startTime;
        sdkSession.stage = 1;
        sdkSession.splashRunning = true;
        // Keep the splash visible for at least three seconds after start
        long currentTimeMillis = System.currentTimeMillis() - startTime;
        if (currentTimeMillis >= 0 && 3000 > currentTimeMillis) {
            j = 3000 - currentTimeMillis;
        } else {
            j = 0;
        }
        new Handler().postDelayed(new SplashDismisser(sdkSession), j);
    }
}
