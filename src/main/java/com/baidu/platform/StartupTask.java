/*
 * Marks the session as in stage 1 with the splash running, then schedules SplashDismisser relative
 * to the startTime recorded by initSdk.
 */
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
        long delay;
        long startTime = session.startTime;
        session.stage = 1;
        session.splashRunning = true;
        // Keep the splash visible for at least three seconds after start
        long elapsed = System.currentTimeMillis() - startTime;
        // For example, an elapsed 1200 ms gives a delay of 1800 ms. An elapsed time of 3000 ms or
        // more, or a negative one after a clock change, gives no delay.
        if (elapsed >= 0 && 3000 > elapsed) {
            delay = 3000 - elapsed;
        } else {
            delay = 0;
        }
        new Handler().postDelayed(new SplashDismisser(session), delay);
    }
}
