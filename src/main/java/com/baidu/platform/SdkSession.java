/*
 * Process-wide state shared by PlatformSdk and its tasks. It holds the context and config from
 * initSdk, the float view, the splash view and dialog with their running flag, stage and start
 * time, the listener for login refreshes and the container launcher. getInstance creates the
 * single instance lazily under the class lock.
 */
package com.baidu.platform;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.baidu.gamesdk.login.SdkBootstrap;
import com.baidu.platform.container.ContainerLauncher;
import com.baidu.platform.h5.FloatView;
import com.baidu.platform.view.FullscreenDialog;
import com.baidu.platform.view.SplashView;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;

import java.util.logging.Logger;

@SuppressLint({"HandlerLeak"})
public final class SdkSession {
    public static SdkSession instance;
    // Static and separate from context: checkGuestLogin sets it, and sendUnreadCount, getAdPlaceId
    // and ad loading read it.
    public static Context appContext;
    public Application application;
    public FloatView floatView;
    public SdkConfig config;
    public int stage;
    public SdkListener listener;
    public Context context;
    public Logger logger = Logger.getLogger(PlatformSdk.class.getName());
    public long startTime;
    public ContainerLauncher launcher = new ContainerLauncher();
    public SplashView splashView;
    public FullscreenDialog splashDialog;
    // Starts true; StartupTask sets it true again, and SplashDismisser clears it once the init
    // result is dispatched.
    public boolean splashRunning = true;

    public static synchronized SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    public final void initPlatformCallback(final Context context) {
        SchemeWhitelist.getInstance();
        SchemeWhitelist.startGuestUpgrade(getInstance().context, new ICallback() {
            @Override
            public final void onCallback(int code, String str, Object data) {
                // Only result code 0 shows the suspend window, using the context passed in rather
                // than the session context.
                if (code == 0) {
                    SdkBootstrap.showSuspendWindow(context);
                }
            }
        }, 1);
    }

    public final boolean isLandscape() {
        // Landscape unless a config exists and asks for portrait, so a missing config counts as
        // landscape.
        return this.config == null || this.config.orientation != SdkConfig.ORIENTATION_PORTRAIT;
    }

    public final void releaseFloatView() {
        if (this.floatView == null) {
            return;
        }
        this.floatView.release();
        // Cleared after release, so a second call returns early instead of releasing twice.
        this.floatView = null;
    }
}
