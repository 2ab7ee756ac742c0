package com.baidu.platformsdk.mode;

/**
 * The SDK's run modes, held as ints in ClientConfig.sdkMode: the normal (online) mode, the debug
 * mode (requests carry a Debug header, the pay center title shows DEBUG) and the callback mode
 * (orders carry the game's callback URL).
 */
public final class SdkMode {

    public static final int defaultMode = 0;
    public static final int DEBUG = 1;
    public static final int CALLBACK = 2;

    private SdkMode() {
    }
}
