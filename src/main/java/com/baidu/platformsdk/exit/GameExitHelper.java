package com.baidu.platformsdk.exit;

import android.app.Activity;

import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platform.PlatformSdk;

/**
 * BDGameSDK.gameExit: shows the platform's exit dialog; its confirm button reaches the listener.
 */
public final class GameExitHelper {

    private GameExitHelper() {
    }

    public static void showExitDialog(Activity activity, OnGameExitListener listener) {
        PlatformSdk.showExitDialog(activity, listener);
    }
}
